/*
 * Lists earlier search terms; tapping a row copies that term into the given search box and moves
 * the cursor to its end.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevio.songsong.R;

import java.util.List;

/**
 * 搜索历史：点击一条把它填入搜索框
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater mInflater;
	private EditText searchView;

	/**
	 * Keeps the caller's list; there is no setData, so later changes to that list appear only
	 * after notifyDataSetChanged.
	 */
	public SearchHistoryAdapter(Context context, List<String> list, EditText searchView) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.searchView = searchView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView view;
		if (convertView == null) {
			view = new MyView();
			convertView = mInflater.inflate(R.layout.search_history_item, parent, false);
			view.text = (TextView) convertView.findViewById(R.id.search_history_text);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		// The term is captured per bind, so the tap fills in the text this row currently shows.
		final String text = list.get(position);
		view.text.setText(text);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setText(text);
				// Places the cursor after the inserted text so the user can keep typing.
				searchView.setSelection(searchView.getText().length());
			}
		});
		return convertView;
	}

	private class MyView {
		private TextView text;
	}
}
