/*
 * Shows the paid-contribution lines, one ready-made string per row, in the platform's single-line
 * list item layout.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 凑份子已支付列表：每行一句"某某已支付xx"
 */
public class PayedAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater mInflater;

	public PayedAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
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
		if (convertView == null) {
			// Recycled rows are reused as-is, and text1 is overwritten on every call.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
		return convertView;
	}
}
