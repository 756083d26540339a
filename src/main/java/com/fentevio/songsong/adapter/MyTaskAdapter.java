/*
 * Lists tasks, one row per task showing its content text, and caches the row's TextView in a tag
 * holder for reuse.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.SSTaskBean;

import java.util.List;

/**
 * 任务列表：每行显示任务内容
 */
public class MyTaskAdapter extends BaseAdapter {
	private List<SSTaskBean> list;
	private LayoutInflater mInflater;

	public MyTaskAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<SSTaskBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that is still null (before setData) shows as empty instead of failing.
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
			convertView = mInflater.inflate(R.layout.task_item_layout, parent, false);
			view.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		// The text is set on every call, so a recycled row never keeps the previous task's
		// content.
		view.content.setText(list.get(position).getContent());
		return convertView;
	}

	private class MyView {
		private TextView content;
	}
}
