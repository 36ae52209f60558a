/*
 * Drives the search screen against the test API server. Typing a keyword and pressing the
 * keyboard's search action saves it to the search history table and opens the result screen with
 * it as the "searchMsg" extra. search() and opened() read that started intent, and rows() reads
 * the history list's cursor rows. The tests pin the history rules: newest first, at most ten
 * shown, a repeated keyword moved to the top and an empty keyword ignored, plus tap, delete-all
 * and cancel.
 */
package com.evlezo.lifewzj;

import android.content.Intent;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.db.SearchHistoryDao;
import com.evlezo.lifewzj.model.bean.SearchHistoryInfo;
import com.evlezo.lifewzj.ui._category.SearchActivity;
import com.evlezo.lifewzj.ui._category.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity a;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    private void open() {
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = (ListView) a.findViewById(R.id.list_search_content);
    }

    /** Searches text with the keyboard's search action; answers the keyword of the screen opened. */
    private String search(String text) {
        EditText input = (EditText) a.findViewById(R.id.edit_search_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return opened();
    }

    private String opened() {
        Intent next = shadowOf(a).getNextStartedActivity();
        // When no activity was started, as for an empty keyword, this gives null instead of
        // failing.
        if (next == null) return null;
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("searchMsg");
    }

    private String rows() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Column 1 of each history cursor row holds the keyword.
            s.append(((Cursor) list.getItemAtPosition(i)).getString(1)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void searchSavesAndOpensResults() throws Exception {
        open();
        assertEquals("T恤", search("T恤"));
        // The history list fills asynchronously, so the test waits for the one saved entry.
        TestApi.await(() -> TestApi.texts(list).equals("T恤\n"));
    }

    @Test
    public void historyNewestTenDeduplicatedTapDeleteCancel() throws Exception {
        SearchHistoryDao dao = MainApplication.getInstance().getDaoSession().getSearchHistoryDao();
        for (int i = 0; i < 12; i++) dao.insert(new SearchHistoryInfo(null, "k" + i));
        open();
        // Twelve rows are stored, but only the ten newest show, newest first.
        assertEquals("k11 k10 k9 k8 k7 k6 k5 k4 k3 k2", rows());
        assertEquals("k5", search("k5"));
        assertEquals("k5 k11 k10 k9 k8 k7 k6 k4 k3 k2", rows());
        // Searching an existing keyword moves it to the top without adding a row, so the count
        // stays 12.
        assertEquals(12, dao.count());
        // An empty keyword opens nothing and saves nothing.
        assertNull(search(""));
        assertEquals(12, dao.count());
        // Position 2 of "k5 k11 k10 …" is k10; tapping it opens it like a search and moves it to
        // the top.
        list.performItemClick(null, 2, 0);
        assertEquals("k10", opened());
        assertEquals("k10 k5 k11 k9 k8 k7 k6 k4 k3 k2", rows());
        // The delete icon empties both the shown list and the table.
        a.findViewById(R.id.image_search_delete).performClick();
        assertEquals(0, list.getCount());
        assertEquals(0, dao.count());
        a.findViewById(R.id.text_search_cancel).performClick();
        assertTrue(a.isFinishing());
    }
}
