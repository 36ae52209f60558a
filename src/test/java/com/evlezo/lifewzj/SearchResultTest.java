/*
 * Drives the search result screen under Robolectric against the test API server, with a user
 * signed in before each test. open() starts the screen with a keyword extra and waits out the
 * first page, after which rows(), list and state read the goods list and its ProgressLayout. The
 * tests check the item click into goods detail, paging through the load-more footer (including a
 * failed page and its retry), pull-to-refresh, and the empty and error states of the first page.
 */
package com.evlezo.lifewzj;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.ui._category.SearchResultActivity;
import com.evlezo.lifewzj.ui.activity.WebActivity;
import com.evlezo.lifewzj.widget.ProgressLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    private SearchResultActivity a;
    private ListView list;
    private ProgressLayout state;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    /**
     * Each call replaces a, list and state, so a test may open the screen more than once. The wait
     * ends once the first page request has been answered, whether it succeeded or failed.
     */
    private void open(String keyword) throws Exception {
        a = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("searchMsg", keyword)).setup().get();
        list = (ListView) a.findViewById(R.id.list_searchresult_content);
        state = (ProgressLayout) a.findViewById(R.id.progress_searchresult_layout);
        TestApi.await(() -> !state.isLoading());
    }

    /** Goods rows shown, the load-more footer left out. */
    private int rows() {
        // The load-more footer counts as a ListView item, so without subtracting it a 10-goods
        // page would count 11.
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void keywordResultsOpenDetailAndBoxCloses() throws Exception {
        open("T恤");
        assertEquals("T恤", ((EditText) a.findViewById(R.id.edit_searchresult_input)).getText().toString());
        assertEquals(3, rows());
        // Position 1 is the second goods row; the server data puts goods 25 there, and the detail
        // URL also carries an openId.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("goods/detail?goodsId=25&openId="));
        // Tapping the search box on this screen finishes it instead of editing the keyword in
        // place.
        a.findViewById(R.id.edit_searchresult_input).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pagesAppendAndRefreshReloadsFirstPage() throws Exception {
        open("连衣裙");
        assertEquals(10, rows());
        // Selecting the last row reaches the footer and loads the next page. The count goes from
        // 10 to 20, then to 23 once the short last page arrives.
        list.setSelection(rows() - 1);
        TestApi.await(() -> rows() == 20);
        list.setSelection(rows() - 1);
        TestApi.await(() -> rows() == 23);
        ((PtrFrameLayout) a.findViewById(R.id.ptrlayout_searchresult_pull)).autoRefresh();
        TestApi.await(() -> rows() == 10);

        // Logging the token out on the server directly makes the next page request fail, while the
        // app still holds the old session.
        TestApi.post("api/user/logout", "token", UserSession.getCurrentUser().getToken());
        list.setSelection(rows() - 1);
        // The footer sits at adapter position rows(), so getView there returns the footer view
        // itself.
        View footer = list.getAdapter().getView(rows(), null, list);
        TestApi.await(() -> TestApi.texts(footer).equals("加载失败，点击重试\n"));
        // A failed later page only changes the footer; the state layout stays on its content.
        assertTrue(state.isContent());
        // A fresh sign-in saves a new token, so the retry from the footer loads page two again.
        TestApi.signIn();
        footer.performClick();
        TestApi.await(() -> rows() == 20);
    }

    @Test
    public void noMatchAndFailedFirstPageStates() throws Exception {
        open("没有这种商品");
        assertTrue(TestApi.texts(state).contains(a.getString(R.string.oh_you_did_find_something)));
        // With the server stopped, the second open fails its first page and shows the network
        // error state.
        TestApi.stop();
        open("T恤");
        assertTrue(TestApi.texts(state).contains(a.getString(R.string.your_network_seems_to_have_been_attacked)));
    }
}
