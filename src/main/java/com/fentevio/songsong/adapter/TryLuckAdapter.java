/*
 * Lists try-your-luck activities by title only, reusing the message-list row layout with its other
 * fields hidden.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.TryLuckBean;

import java.util.List;

/**
 * 试试手气列表：每行显示一个活动标题（沿用消息列表的行布局）
 */
public class TryLuckAdapter extends BaseAdapter {
	private List<TryLuckBean> list;
	private LayoutInflater mInflater;

	public TryLuckAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<TryLuckBean> list) {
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
		MyView view;
		if (convertView == null) {
			view = new MyView();
			convertView = mInflater.inflate(R.layout.message_list_item, parent, false);
			// The content, time and unread marker are hidden once at inflation; every row hides
			// the same views, so recycled rows stay correct.
			view.title = (TextView) convertView.findViewById(R.id.title);
			// 活动没有内容、时间和未读数
			convertView.findViewById(R.id.content).setVisibility(View.GONE);
			convertView.findViewById(R.id.time).setVisibility(View.GONE);
			convertView.findViewById(R.id.red_point).setVisibility(View.GONE);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		// Only the title is rebound per row.
		view.title.setText(list.get(position).getTitle());
		return convertView;
	}

	private class MyView {
		private TextView title;
	}
}
