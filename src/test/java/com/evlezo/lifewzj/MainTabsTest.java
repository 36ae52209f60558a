/*
 * Checks MainActivity's four bottom tabs: which tagged fragment is visible, which icon and label
 * are selected, what the shop WebView loads, and how a new intent or recreation picks the tab.
 * tab() optionally clicks, waits for the target fragment to be visible, and asserts that every
 * other existing fragment is hidden. findRedDot seeds the cached find data in prefs before each
 * launch and reads the red dot over the find tab.
 */
package com.evlezo.lifewzj;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.utils.PrefsUtils;
import com.evlezo.utils.TabNavigator;
import com.network.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * The three arrays run in parallel by tab index: shop, find, category, user.
     */
    static final int[] TABS = {R.id.layout_main_shop, R.id.layout_main_find, R.id.layout_main_category, R.id.layout_main_user};
    static final int[] ICONS = {R.id.image_main_shop, R.id.image_main_find, R.id.image_main_category, R.id.image_main_user};
    static final int[] LABELS = {R.id.text_main_shop, R.id.text_main_find, R.id.text_main_category, R.id.text_main_user};
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    /**
     * An index of -1 skips the click and only checks the current tab. The category tab has no
     * fragment of its own and shows tag_shop.
     */
    Fragment tab(int index, String tag) throws Exception {
        if (index >= 0) main.findViewById(TABS[index]).performClick();
        TestApi.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        for (String t : new String[]{"tag_shop", "tag_find", "tag_user"}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(t);
            assertTrue(t, f == null || f.isHidden() == !t.equals(tag));
        }
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    void selected(int index) {
        for (int i = 0; i < 4; i++) {
            assertEquals(i == index, main.findViewById(ICONS[i]).isSelected());
            assertEquals(i == index, main.findViewById(LABELS[i]).isSelected());
        }
    }

    @Test
    public void tabsShowTheirFragments() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Fragment shop = tab(-1, "tag_shop");
        selected(0);
        WebView web = (WebView) main.findViewById(R.id.web_shop_content);
        String openId = UserSession.getCurrentUser().getOpenId();
        // The first shop load ends with the index page parameters and the user's openId.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("indexCopy&p=commission&m=ewei_shop&do=plugin&isApp=true&fakeOpenId=" + openId));

        // Category reuses the shop fragment and WebView and loads the category page into it.
        assertSame(shop, tab(2, "tag_shop"));
        selected(2);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("p=categoryCopy02"));
        // Blanking the page and clicking category again shows that a repeat click does not reload.
        web.loadUrl("about:blank");
        tab(2, "tag_shop");
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        Fragment find = tab(1, "tag_find");
        selected(1);
        tab(3, "tag_user");
        selected(3);
        assertSame(shop, tab(0, "tag_shop"));
        selected(0);
        // Returning to the shop tab loads the index page again.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("indexCopy"));

        TabNavigator.startMainTab(main, 1, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent from startMainTab is delivered to the same activity, which switches to find
        // and reuses its existing fragment.
        controller.newIntent(intent);
        assertSame(find, tab(-1, "tag_find"));
        selected(1);

        // After recreation the activity comes back on the shop tab.
        main = controller.recreate().get();
        tab(-1, "tag_shop");
        selected(0);
    }

    @Test
    public void findRedDot() throws Exception {
        String token = UserSession.getCurrentUser().getToken();
        // The caches are the first page as served, an empty string, the second page, and a
        // one-item list with a blank id. Only the first keeps the dot hidden.
        String[] caches = {TestApi.post("api/found/list", "token", token, "pageIndex", "1"), "",
                TestApi.post("api/found/list", "token", token, "pageIndex", "2"), "{\"status\":true,\"data\":[{\"foundId\":\" \"}]}"};
        for (String cache : caches) {
            PrefsUtils.putString(RuntimeEnvironment.getApplication(), "find_data", cache);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View dot = main.findViewById(R.id.view_main_find_point);
            // Waits until no OkHttp call is running and the main looper is idle, so the dot
            // reflects the finished comparison.
            TestApi.await(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle());
            assertEquals(cache, cache == caches[0] ? View.GONE : View.VISIBLE, dot.getVisibility());
        }
        main.findViewById(R.id.layout_main_find).performClick();
        // Opening the find tab hides the dot.
        assertEquals(View.GONE, main.findViewById(R.id.view_main_find_point).getVisibility());
    }
}
