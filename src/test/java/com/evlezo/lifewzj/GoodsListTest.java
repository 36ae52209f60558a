/*
 * Drives the goods list screen under Robolectric, signed in against TestApi's server, and checks
 * what the user sees. open builds GoodsListActivity for main_id 1 and a chosen sub_id, then stores
 * the list and progress views that the helpers read. The list adapter holds the goods plus one
 * trailing footer row that shows load-more status. Each sub_id gets a different server answer: 101
 * pages through 23 goods, 102 returns 3 and 103 returns none. The tests cover paging,
 * pull-to-refresh, row clicks, empty, short and failing loads, commission rows per level, and
 * ProgressLayout on its own.
 */
package com.evlezo.lifewzj;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.adapter.GoodsListAdapter;
import com.evlezo.lifewzj.model.bean.GoodsListBean;
import com.evlezo.lifewzj.model.bean.GoodsShareData;
import com.evlezo.lifewzj.ui._category.GoodsListActivity;
import com.evlezo.lifewzj.ui._category.GoodsShareActivity;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.lifewzj.ui.dialog.ShareGoodsDialog;
import com.evlezo.lifewzj.widget.ProgressLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    /**
     * Reassigned by every open call, so later assertions always look at the screen opened most
     * recently.
     */
    GoodsListActivity activity;
    ListView list;
    ProgressLayout progress;

    /**
     * Runs before each test, so every test starts signed in; emptyShortAndFailedPages logs out and
     * signs in again partway through.
     */
    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    /**
     * Only create() runs before the loading check, so it sees the state set in onCreate before any
     * response can arrive. The remaining lifecycle steps then make the window visible, so the
     * ListView lays out rows.
     */
    void open(String sub) {
        ActivityController<GoodsListActivity> c = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("main_id", "1").putExtra("sub_id", sub)).create();
        activity = c.get();
        list = (ListView) activity.findViewById(R.id.list_goodslist_content);
        progress = (ProgressLayout) activity.findViewById(R.id.progress_goodslist_layout);
        assertTrue(progress.isLoading());
        c.start().postCreate(null).resume().visible();
    }

    /**
     * The adapter count includes the footer row, so a count of 11 means 10 goods.
     */
    int goods() {
        return list.getAdapter().getCount() - 1;
    }

    /**
     * Builds the footer view fresh from the adapter, so its text reflects the current load-more
     * state even when the row is off screen.
     */
    View footer() {
        ListAdapter a = list.getAdapter();
        return a.getView(a.getCount() - 1, null, list);
    }

    /**
     * Texts are joined with a newline after each one, which is why the expected strings below end
     * in a newline.
     */
    String screen() {
        return TestApi.texts(activity.getWindow().getDecorView());
    }

    /**
     * Selecting the last goods row scrolls to the bottom, which triggers the next page load; with
     * 10 goods it selects position 9.
     */
    void toEnd() {
        list.setSelection(goods() - 1);
    }

    @Test
    public void pagesRefreshesOpensAndCloses() throws Exception {
        open("101");
        // Also waits for more than one laid-out child, so screen() has rows to read.
        TestApi.await(() -> goods() == 10 && list.getChildCount() > 1);
        assertTrue(progress.isContent());
        assertTrue(screen().startsWith("连衣裙\n法式碎花连衣裙\n¥129.00\n一级佣金：\n12.90\n二级佣金：\n6.45\n友情文案"));
        // An empty footer after the first page means more pages are still expected.
        assertEquals("", TestApi.texts(footer()));
        toEnd();
        TestApi.await(() -> goods() == 20);
        toEnd();
        // The third page adds only 3 goods (20 to 23), so the footer switches to its end-of-list
        // text.
        TestApi.await(() -> goods() == 23 && TestApi.texts(footer()).equals("没有更多了\n"));
        PtrFrameLayout ptr = (PtrFrameLayout) activity.findViewById(R.id.ptrlayout_goodslist_pull);
        // Scrolls back to the top and waits for it before autoRefresh, since the refresh is tested
        // from the first row.
        list.setSelection(0);
        TestApi.await(() -> list.getFirstVisiblePosition() == 0);
        ptr.autoRefresh();
        // Refreshing replaces the list with the first page only, so the count drops from 23 back
        // to 10.
        TestApi.await(() -> goods() == 10 && !ptr.isRefreshing());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The detail URL carries the first item's goodsId and the signed-in user's openId.
        assertEquals(TestApi.server().baseUrl() + "goods/detail?goodsId=1&openId=" + UserSession.getCurrentUser().getOpenId(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.image_goodslist_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyShortAndFailedPages() throws Exception {
        open("103");
        // Sub 103 returns no goods, so the layout shows its empty state with an action button.
        TestApi.await(() -> progress.isEmpty());
        assertTrue(screen().contains("采购在路上迷路了，敬请期待\n继续逛逛\n"));
        activity.findViewById(R.id.progress_state_button).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The empty state's button opens MainActivity on tab index 2.
        assertEquals(2, main.getIntExtra("tab_index", -1));

        open("102");
        TestApi.await(() -> goods() == 3);
        // Three goods is a short page, so the end-of-list footer shows at once with no scrolling.
        assertEquals("没有更多了\n", TestApi.texts(footer()));

        open("101");
        TestApi.await(() -> goods() == 10 && list.getChildCount() > 1);
        // Logging the token out on the server makes only the next page request fail. The first
        // page stays, so the layout remains in content state and the failure shows in the footer.
        TestApi.post("api/user/logout", "token", UserSession.getCurrentUser().getToken());
        toEnd();
        TestApi.await(() -> TestApi.texts(footer()).equals("加载失败，点击重试\n"));
        assertTrue(progress.isContent());
        TestApi.signIn();
        // After signing in again, clicking the footer retries the same page and brings the count
        // to 20.
        footer().performClick();
        TestApi.await(() -> goods() == 20);

        open("101");
        TestApi.await(() -> goods() == 10 && list.getChildCount() > 1);
        // With the server stopped, load-more fails the same way and keeps the 10 goods. A fresh
        // open then cannot load any first page and shows the network error state, which has no
        // button.
        TestApi.stop();
        toEnd();
        TestApi.await(() -> TestApi.texts(footer()).equals("加载失败，点击重试\n"));
        assertTrue(progress.isContent());
        assertEquals(10, goods());
        open("101");
        TestApi.await(() -> progress.isError());
        assertTrue(screen().contains("您的网络好像出了点问题\n快去检查一下吧\n"));
        assertFalse(screen().contains("继续逛逛"));
    }

    @Test
    public void rowActionsAndCommissionRows() throws Exception {
        open("101");
        TestApi.await(() -> goods() == 10);
        // Copy link puts the plain detail URL on the clipboard, without openId, and shows a toast.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_item_goodslist_copylink).performClick();
        assertEquals(TestApi.server().baseUrl() + "goods/detail?goodsId=1",
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("商品链接已复制", ShadowToast.getTextOfLatestToast());
        // Row 2 is the third item, so the share screen gets goods id 3, its title and two
        // serialized share sets.
        list.getAdapter().getView(2, null, list).findViewById(R.id.layout_item_goodslist_friendtext).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3", share.getStringExtra("goods_id"));
        assertEquals("雪纺印花连衣裙", share.getStringExtra("share_title"));
        List<GoodsShareData> sets = (List<GoodsShareData>) share.getSerializableExtra("share_data");
        assertEquals(2, sets.size());
        assertEquals(4, sets.get(0).getPicture().size());
        assertEquals("闺蜜都在买的雪纺印花连衣裙", sets.get(1).getContent());
        assertEquals(1, sets.get(1).getPicture().size());
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_item_goodslist_shareproducts).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareGoodsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Unwraps HeaderViewListAdapter to reach GoodsListAdapter. Each bean uses the loop's level
        // as both its first and its eighth constructor argument.
        GoodsListAdapter adapter = (GoodsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<GoodsListBean> beans = new ArrayList<>();
        for (int level = 0; level <= 4; level++) {
            beans.add(new GoodsListBean(level, "", "1", "", "a", "b", "c", level, "", "", "", "", null, null, null));
        }
        adapter.setGoods(beans);
        // Expected visible commission rows per level: level 2 shows rows 1 and 2, giving "12";
        // levels 0 and 4 show none.
        String[] shown = {"", "1", "12", "123", ""};
        for (int level = 0; level <= 4; level++) {
            View row = adapter.getView(level, null, list);
            String rows = "";
            int[] ids = {R.id.layout_itemgoodslist_commission1, R.id.layout_itemgoodslist_commission2, R.id.layout_itemgoodslist_commission3};
            for (int i = 0; i < 3; i++) {
                // Appends the 1-based index of each visible commission row.
                rows += row.findViewById(ids[i]).getVisibility() == View.VISIBLE ? i + 1 : "";
            }
            assertEquals(shown[level], rows);
        }
    }

    @Test
    public void progressLayoutStates() {
        // Built directly on a plain Activity; the view added to it becomes the content that the
        // states hide and show.
        ProgressLayout layout = new ProgressLayout(Robolectric.setupActivity(android.app.Activity.class));
        View content = new View(layout.getContext());
        layout.addView(content);
        View loading = layout.findViewById(R.id.progress_loading);
        View title = layout.findViewById(R.id.progress_state_title);
        TextView button = (TextView) layout.findViewById(R.id.progress_state_button);
        layout.showLoading();
        assertTrue(layout.isLoading() && !layout.isContent());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        // showState with a non-empty title counts as the error state and shows no button.
        layout.showState(null, "t", "m");
        assertTrue(layout.isError() && !layout.isLoading());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        boolean[] clicked = {false};
        // An empty title gives the empty state instead and hides the title, while the button takes
        // the given label and click listener.
        layout.showStateWithAction(null, "", "m", "go", v -> clicked[0] = true);
        assertTrue(layout.isEmpty() && !layout.isError());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("go", button.getText().toString());
        button.performClick();
        assertTrue(clicked[0]);
        layout.showContent();
        assertTrue(layout.isContent() && !layout.isEmpty());
        assertEquals(View.VISIBLE, content.getVisibility());
        // showContent hides the whole state panel, which is the title's parent.
        assertEquals(View.GONE, ((View) title.getParent()).getVisibility());
    }
}
