/*
 * Shows saved search terms from a database cursor in a list. newView inflates a row and stores a
 * holder in its tag, and bindView reads the current cursor row into a SearchHistoryInfo by the
 * DAO's column names. Only the history text is shown.
 */
package com.evlezo.lifewzj.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.db.SearchHistoryDao;
import com.evlezo.lifewzj.model.bean.SearchHistoryInfo;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 搜索过的历史记录适配器
 */
public class SearchHistoryAdapter extends CursorAdapter
{
	private Context context;

	private LayoutInflater inflater;

	public SearchHistoryAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Runs only when a new row is needed, so the holder and the scaling are set up once here
		// and bindView reuses them.
		View view = inflater.inflate(R.layout.item_search_layout, parent, false);
		SearchHistoryViewHolder viewHolder = new SearchHistoryViewHolder(view);
		view.setTag(viewHolder);

		AutoUtils.autoSize(view);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) view.getTag();

		SearchHistoryInfo historyInfo = new SearchHistoryInfo();
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
		// the query must select both the Id and History columns.
		historyInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(SearchHistoryDao.Properties.Id.columnName)));
		historyInfo.setHistory(cursor.getString(cursor.getColumnIndexOrThrow(SearchHistoryDao.Properties.History.columnName)));
		viewHolder.historyView.setText(historyInfo.getHistory());
	}

	class SearchHistoryViewHolder
	{
		private TextView historyView;

		public SearchHistoryViewHolder(View view)
		{
			this.historyView = (TextView) view.findViewById(R.id.text_item_search_history);
		}
	}
}
