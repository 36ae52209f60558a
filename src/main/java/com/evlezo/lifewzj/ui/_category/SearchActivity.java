/*
 * Keeps a local search history and starts searches. The newest ten rows of the history table are
 * read into one cursor, which backs the list. Submitting from the keyboard and tapping an entry
 * both go through saveHistory. saveHistory moves the keyword to the top of the table, requeries
 * the cursor so the list refreshes, then opens the results screen with that keyword. The delete
 * button empties the table, and the activity owns the cursor until onDestroy closes it.
 */
package com.evlezo.lifewzj.ui._category;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.base.BaseActivity;
import com.evlezo.lifewzj.db.SearchHistoryDao;
import com.evlezo.lifewzj.model.adapter.SearchHistoryAdapter;
import com.evlezo.lifewzj.model.bean.SearchHistoryInfo;
import com.evlezo.utils.KeyboardUtils;
import com.evlezo.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener
{

    private EditText searchInput;
    private TextView cancelButton;
    private ImageView deleteButton;
    private ListView historyList;

    private SearchHistoryDao historyDao;
    private SearchHistoryAdapter historyAdapter;
    /**
     * This is shared by the list adapter, the click handlers and saveHistory. Each write to the
     * table is followed by requery() so that all of them see the same rows.
     */
    private Cursor resultCursor;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_category_search);
        searchInput = (EditText)findViewById(R.id.edit_search_input);
        cancelButton = (TextView)findViewById(R.id.text_search_cancel);
        deleteButton = (ImageView)findViewById(R.id.image_search_delete);
        historyList = (ListView)findViewById(R.id.list_search_content);

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        historyList.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    @Override
    protected void initData()
    {
        historyDao = MainApplication.getInstance().getDaoSession().getSearchHistoryDao();
        // newest ten entries
        resultCursor = MainApplication.getInstance().getDatabase()
                .query(historyDao.getTablename(), historyDao.getAllColumns(),
                        null, null, null, null,
                        "_id desc",
                        "0,10");
        historyAdapter = new SearchHistoryAdapter(this, resultCursor);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.text_search_cancel:
                finish();
                break;
            case R.id.image_search_delete:
                historyDao.deleteAll();
                // After deleteAll, the requery leaves the cursor empty, which clears the list.
                resultCursor.requery();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // position maps one-to-one to cursor rows, with the newest entry at 0.
        resultCursor.moveToPosition(position);
        final String history = resultCursor.getString(resultCursor
                .getColumnIndexOrThrow(SearchHistoryDao.Properties.History.columnName));
        searchInput.setText(history);
        // Re-saving the tapped entry moves it to the top of the history and opens its results.
        saveHistory(history);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        // Only the keyboard's search action is consumed. Any other action returns false and keeps
        // its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            KeyboardUtils.hideKeyboard(this);
            saveHistory(searchInput.getText().toString());
            return true;
        }

        return false;
    }

    private void saveHistory(final String history)
    {
        // An empty keyword is neither saved nor searched.
        if (StringUtils.isEmpty(history)) return;
        // drop an existing equal entry so the new one moves to the top
        for (int i = 0; i < resultCursor.getCount(); i++)
        {
            resultCursor.moveToPosition(i);
            SearchHistoryInfo info = new SearchHistoryInfo(resultCursor.getLong(resultCursor
                            .getColumnIndexOrThrow(SearchHistoryDao.Properties.Id.columnName)),
                    resultCursor.getString(resultCursor
                            .getColumnIndexOrThrow(SearchHistoryDao.Properties.History.columnName)));
            // The match uses String.equals, so it is exact and case-sensitive. Only the ten rows
            // in the cursor are checked, so an equal entry older than those stays in the table.
            if (info.getHistory().equals(history))
            {
                historyDao.delete(info);
                break;
            }
        }

        // A null id lets the insert assign a new key. Because the list is sorted by _id
        // descending, the keyword normally shows first once the cursor is requeried.
        SearchHistoryInfo newInfo = new SearchHistoryInfo(null, history);
        historyDao.insert(newInfo);
        resultCursor.requery();

        openSearchResult(history);
    }

    private void openSearchResult(String keyword)
    {
        startActivity(new Intent(this, SearchResultActivity.class)
                .putExtra("searchMsg", keyword));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("Search");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Search");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (resultCursor != null)
        {
            // The cursor is closed only here, so it stays valid for the whole life of the
            // activity.
            resultCursor.close();
        }
    }
}
