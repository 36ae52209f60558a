/*
 * Robolectric tests of CategoryFragment hosted in a bare FragmentActivity, run against the test
 * API server. They check that the category list loads, that a row expands into its subcategory
 * grid and collapses, and that a grid cell or the search box starts GoodsListActivity or
 * SearchActivity. They also check that a token logged out on the server shows the 401 toast and
 * that an empty categories array gives no rows. setUp starts the server and signs in, and each
 * test attaches a fresh fragment with open().
 */
package com.evlezo.lifewzj;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.TransitionDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.evlezo.lifewzj.app.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.evlezo.lifewzj.ui._category.CategoryFragment;
import com.evlezo.lifewzj.ui._category.GoodsListActivity;
import com.evlezo.lifewzj.ui._category.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * This is the host from the latest open(); its started intents are read from it.
     */
    FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    View open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryFragment fragment = new CategoryFragment();
        // commitNow attaches the fragment synchronously, so getView is already non-null on return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void listsExpandsAndOpensGoods() throws Exception {
        View root = open();
        // The RecyclerView is child 1 inside the recycler_category_list container, not the
        // container itself.
        RecyclerView list = (RecyclerView) ((ViewGroup) root.findViewById(R.id.recycler_category_list)).getChildAt(1);
        // Rows arrive only after the category request completes, so the test waits for three
        // laid-out rows.
        TestApi.await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        View collapsed = row.findViewById(R.id.layout_item_category_collapsed);
        View expanded = row.findViewById(R.id.layout_item_category_expanded);
        ImageView image = (ImageView) row.findViewById(R.id.image_item_category_background);
        // The test waits until the row image holds a TransitionDrawable before clicking, so the
        // image load does not race the expansion.
        TestApi.await(() -> image.getDrawable() instanceof TransitionDrawable);
        assertEquals(View.GONE, expanded.getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, expanded.getVisibility());
        // Expansion starts from height 0 and then animates. The test sees VISIBLE at height 0
        // first, then waits for a positive height with the collapsed layout gone.
        assertEquals(0, expanded.getLayoutParams().height);
        TestApi.await(() -> collapsed.getVisibility() == View.GONE && expanded.getHeight() > 0);
        GridView grid = (GridView) row.findViewById(R.id.grid_item_category_sub);
        // The row text lists the category title followed by each subcategory label in grid order.
        assertEquals("女装\n连衣裙\nT恤\n半身裙\n", TestApi.texts(row));
        // The second cell should open GoodsListActivity with main_id 1 and sub_id 102 as strings.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("main_id"));
        assertEquals("102", next.getStringExtra("sub_id"));
        // A second click on the same row collapses it back to the collapsed layout.
        row.performClick();
        TestApi.await(() -> expanded.getVisibility() == View.GONE && collapsed.getVisibility() == View.VISIBLE);
        root.findViewById(R.id.text_category_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedTokenToastsError() throws Exception {
        // Logging out on the server invalidates the saved token, so the fragment's request is
        // refused and the toast shows code 401.
        TestApi.post("api/user/logout", "token", UserSession.getCurrentUser().getToken());
        open();
        TestApi.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("错误码：401", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListShowsNoRows() throws Exception {
        // Copies the server's data.json with categories replaced by an empty array into a temp
        // file.
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/apiserver/data.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        data.add("categories", new JsonArray());
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        TestApi.stop();
        // The property points at the edited copy. The server is stopped here and again in finally,
        // so the edited data is used only in this test.
        System.setProperty("apiserver.data", file.getPath());
        try {
            TestApi.signIn();
            RecyclerView list = (RecyclerView) ((ViewGroup) open().findViewById(R.id.recycler_category_list)).getChildAt(1);
            // The adapter is set only once the response is handled, so waiting for it comes before
            // checking the count.
            TestApi.await(() -> list.getAdapter() != null);
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // The property is cleared before stopping, so a later server start reads the default
            // data again.
            System.clearProperty("apiserver.data");
            TestApi.stop();
        }
    }
}
