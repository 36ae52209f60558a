/*
 * Robolectric tests of MainActivity's Find tab against the test API server. A page cached in prefs
 * is shown first, then replaced by page 1, which is saved back. The nine-image grid lays out its
 * cells and opens PhotoImageActivity. Scrolling to the end loads more pages until a short page
 * ends with 没有更多了. A failed first load shows a header refresh, and a failed next page shows a
 * retry footer. HeaderViewAdapter's position shift and change forwarding are also checked
 * directly, without MainActivity. setUp starts the server and signs in.
 */
package com.evlezo.lifewzj;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.bean.FindInfo;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.lifewzj.ui.activity.PhotoImageActivity;
import com.evlezo.lifewzj.widget.HeaderViewAdapter;
import com.evlezo.lifewzj.widget.RecyclerViewUtils;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.PrefsUtils;
import com.network.okhttp.OkHttpUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFeedTest {
    /**
     * main, list and ptr are set by openFind, so each test must call it before using them.
     */
    MainActivity main;
    RecyclerView list;
    PtrFrameLayout ptr;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    /**
     * Fetches page n straight from the server with the signed-in token, giving raw JSON to compare
     * with what the list shows.
     */
    String page(int n) throws Exception {
        return TestApi.post("api/found/list", "token", UserSession.getCurrentUser().getToken(), "pageIndex", "" + n);
    }

    /**
     * Returns the content text of entry i on a fetched page.
     */
    String text(String page, int i) {
        return JsonUtils.fromJson(page, FindInfo.class).getData().get(i).getContent();
    }

    void openFind() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_find).performClick();
        // The list exists only once the Find tab is inflated, so the await also assigns it.
        TestApi.await(() -> (list = (RecyclerView) main.findViewById(R.id.recycler_find_list)) != null);
        ptr = (PtrFrameLayout) main.findViewById(R.id.ptr_layout_find_pull);
    }

    ViewGroup grid(int position) {
        return (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.grid_item_find_nine);
    }

    int items() {
        // Subtracting 2 removes the header and footer rows. With one 10-entry page the adapter
        // count is 12, and items() gives 10.
        return list.getAdapter().getItemCount() - 2;
    }

    void scroll(Callable<Boolean> then) throws Exception {
        // Waiting until auto refresh has ended makes the scroll trigger load-more instead of
        // racing the refresh.
        TestApi.await(() -> !ptr.isAutoRefresh());
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApi.await(then);
    }

    @Test
    public void feedShowsCacheThenPages() throws Exception {
        String page2 = page(2);
        // Page 2 is stored as find_data, so its text appearing before page 1 shows that the cached
        // page is rendered first.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "find_data", page2);
        openFind();
        TestApi.await(() -> TestApi.texts(list).contains(text(page2, 0)));
        String page1 = page(1);
        TestApi.await(() -> TestApi.texts(list).contains(text(page1, 0)));
        // After the refresh the list holds page 1's 10 entries, and the cache holds page 1's raw
        // JSON.
        assertEquals(10, items());
        assertEquals(page1, PrefsUtils.getString(main, "find_data"));

        ViewGroup grid = grid(1), grid4 = grid(2);
        // Entry 1's grid has 5 images and entry 2's has 4. With 5 images the third cell is still
        // in the top row. With 4 images the third cell starts a second row at left 0, so a 4-image
        // grid runs two per row.
        assertEquals("5 4", grid.getChildCount() + " " + grid4.getChildCount());
        assertTrue(grid.getChildAt(2).getTop() == 0 && grid4.getChildAt(2).getLeft() == 0 && grid4.getChildAt(2).getTop() > 0);
        grid.getChildAt(2).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoImageActivity.class.getName(), photo.getComponent().getClassName());
        // Clicking the third cell passes index 2 and all 5 URLs of that entry.
        assertEquals(2, photo.getIntExtra("INTENT_IMAGE_POSITION_TAG", -1));
        assertEquals(5, photo.getStringArrayListExtra("INTENT_IMAGE_URL_TAG").size());

        // Pages hold 10 entries: page 2 brings the total to 20, and page 3 adds 5 to make 25.
        scroll(() -> items() == 20);
        scroll(() -> items() == 25);
        // Page 3 has fewer than 10 entries, so after its last entry (index 4) the footer reads
        // 没有更多了.
        scroll(() -> TestApi.texts(list).endsWith(text(page(3), 4) + "\n没有更多了\n"));
    }

    @Test
    public void failedPages() throws Exception {
        // With the server stopped, the first load fails and the header refresh text appears.
        TestApi.stop();
        openFind();
        TextView refresh = (TextView) main.findViewById(R.id.text_find_header_refresh);
        TestApi.await(() -> refresh.getVisibility() == View.VISIBLE && !ptr.isAutoRefresh());
        TestApi.server();
        TestApi.signIn();
        // After restarting and signing in, tapping refresh loads page 1 and hides the header text.
        refresh.performClick();
        TestApi.await(() -> items() == 10 && refresh.getVisibility() == View.GONE);
        TestApi.stop();
        try {
            // The first scroll waits until no call is running and the main looper is idle, so the
            // failure has been delivered. The next scroll then expects the retry footer.
            scroll(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle());
            scroll(() -> TestApi.texts(list).contains("加载失败，点击重试"));
        } finally {
            TestApi.server();
        }
        TestApi.signIn();
        // Position 11 is the footer (header at 0, entries 1–10). Tapping it retries page 2, giving
        // 20 entries.
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        TestApi.await(() -> items() == 20);
    }

    @Test
    public void headerAdapterWrapsChangingList() {
        List<Integer> data = new ArrayList<>();
        // The inner adapter reads the mutable data list directly, so data must change before each
        // notify call.
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public int getItemCount() {
                return data.size();
            }

            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                ((TextView) holder.itemView).setText("item" + data.get(i));
            }
        };
        HeaderViewAdapter wrapper = new HeaderViewAdapter(inner);
        List<String> events = new ArrayList<>();
        // Records the wrapper's insert and remove events as +start,count and -start,count.
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                events.add("+" + start + "," + count);
            }

            public void onItemRangeRemoved(int start, int count) {
                events.add("-" + start + "," + count);
            }
        });
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(wrapper);
        for (String text : new String[]{"head", "foot"}) {
            TextView fixed = new TextView(view.getContext());
            fixed.setText(text);
            if (text.equals("head")) RecyclerViewUtils.addHeaderView(view, fixed);
            else RecyclerViewUtils.addFooter(view, fixed);
        }
        data.addAll(Arrays.asList(1, 2, 3));
        inner.notifyItemRangeInserted(0, 3);
        data.remove(1);
        inner.notifyItemRemoved(1);
        // Positions are shifted by the one header: inserting inner rows 0–2 reaches observers as
        // +1,3, and removing inner row 1 becomes -2,1.
        assertEquals("[+1,3, -2,1]", events.toString());
        assertEquals("head\nitem1\nitem3\nfoot\n", layout(view));
        // Once the footer is removed, a full refresh shows the new item last with no footer line
        // after it.
        RecyclerViewUtils.removeFooter(view);
        data.add(4);
        inner.notifyDataSetChanged();
        assertEquals("head\nitem1\nitem3\nitem4\n", layout(view));
    }

    String layout(RecyclerView view) {
        // Measures and lays out at a fixed 300x900 so rows are bound even though the view is not
        // attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 900);
        return TestApi.texts(view);
    }
}
