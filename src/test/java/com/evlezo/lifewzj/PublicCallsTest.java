/*
 * Covers shared helpers: LazyFragment loading its data only once, Md5Utils, the message and alert
 * dialogs from DialogUtils, and HackyViewPager's lock. The field initializer builds a fresh
 * FragmentActivity for each test instance.
 */
package com.evlezo.lifewzj;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlezo.lifewzj.base.LazyFragment;
import com.evlezo.lifewzj.widget.ninegrid.HackyViewPager;
import com.evlezo.utils.DialogUtils;
import com.evlezo.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);

    /**
     * Counts initData calls, so the test can see how often LazyFragment loads.
     */
    public static class Lazy extends LazyFragment {
        int loads;

        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        protected void initViews() {
        }

        protected void initData() {
            loads++;
        }
    }

    Lazy add(boolean visible) {
        Lazy f = new Lazy();
        f.setUserVisibleHint(visible);
        // The visibility hint is set before commitNow adds the fragment, so it is in place when
        // the view is created.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void lazyFragmentLoadsOnce() {
        Lazy shown = add(true);
        assertEquals(1, shown.loads);
        Lazy later = add(false);
        assertEquals(0, later.loads);
        later.setUserVisibleHint(true);
        later.setUserVisibleHint(false);
        later.setUserVisibleHint(true);
        a.getSupportFragmentManager().beginTransaction().detach(later).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(later).commitNow();
        // Repeated hint toggles and a detach and reattach leave the count at one.
        assertEquals(1, later.loads);
    }

    @Test
    public void md5AndDialogs() {
        // The empty string gives its standard MD5 digest, and null gives null.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));
        assertNull(Md5Utils.md5(null));
        DialogUtils.showMessageDialog(a, "T", "M");
        assertEquals("M", message());
        // The title is not in android.R.id.message, so it is found among the dialog window's
        // texts.
        assertTrue(TestApi.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("T\n"));
        DialogUtils.showAlertDialog(a, "A");
        assertEquals("A", message());
    }

    String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void lockStopsPaging() {
        HackyViewPager p = new HackyViewPager(a);
        p.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            public Object instantiateItem(ViewGroup c, int i) {
                View v = new View(a);
                c.addView(v);
                return v;
            }
        });
        a.setContentView(p);
        // A fixed 1000x1000 layout gives the pager a real page width, so the drag distance counts.
        p.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 1000, 1000);
        // Locked, the same swipe leaves page 0; after toggleLocked unlocks the pager, it moves to
        // page 1.
        p.setLocked(true);
        drag(p);
        assertEquals(0, p.getCurrentItem());
        p.toggleLocked();
        drag(p);
        assertEquals(1, p.getCurrentItem());
    }

    static void drag(View v) {
        // Sends five events 20 ms apart at y 500: down at x 900, three moves, then up at x 100, an
        // 800 px leftward swipe.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 900 - i * 200, 500, 0));
        }
    }
}
