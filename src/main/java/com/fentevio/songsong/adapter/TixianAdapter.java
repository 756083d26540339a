/*
 * Lists withdrawal records, each row showing the amount with the currency prefix and the request
 * time. The context is kept to read that prefix string.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.TixianBean;

import java.util.List;
import java.util.Locale;

/**
 * 提现记录列表：金额和申请时间
 */
public class TixianAdapter extends BaseAdapter {
	private List<TixianBean> list;
	private Context context;
	private LayoutInflater mInflater;

	public TixianAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(List<TixianBean> list) {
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
			convertView = mInflater.inflate(R.layout.tixian_list_item, parent, false);
			view.money = (TextView) convertView.findViewById(R.id.money);
			view.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		TixianBean bean = list.get(position);
		// Locale.US keeps a dot as the decimal separator and two decimals; for example 12.5
		// becomes "12.50" after the rmb prefix.
		view.money.setText(context.getString(R.string.rmb)
				+ String.format(Locale.US, "%.2f", bean.getPrice()));
		// Shows the creation time through its own toString; a null time shows empty.
		view.time.setText(bean.getCreateTime() == null ? "" : bean.getCreateTime().toString());
		return convertView;
	}

	private class MyView {
		private TextView money;
		private TextView time;
	}
}
