/*
 * Single-choice list of relation groups. A tapped row only reports its position through
 * RelationCallBack. The page must update each bean's choose flag and call setData again for the
 * check boxes to change.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.RelationBean;

import java.util.List;

/**
 * 关系（好友分组）单选列表：点击一行回调 onCheck，由页面更新选中状态后重新 setData
 */
public class RelationAdapter extends BaseAdapter {
	private List<RelationBean> list;
	private LayoutInflater mInflater;
	private RelationCallBack callBack;

	public interface RelationCallBack {
		void onCheck(int position);
	}

	public RelationAdapter(Context context, RelationCallBack callBack) {
		mInflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	public void setData(List<RelationBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyView view;
		if (convertView == null) {
			view = new MyView();
			convertView = mInflater.inflate(R.layout.relation_item_layout, parent, false);
			view.name = (TextView) convertView.findViewById(R.id.content_txt);
			view.check = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		RelationBean bean = list.get(position);
		view.name.setText(bean.getName());
		// The check box only mirrors bean.isChoose(); it changes when the data does, not when the
		// row is tapped.
		view.check.setChecked(bean.isChoose());
		// The listener is rebound on every call, so a recycled row reports its current position
		// rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback, taps are ignored.
				if (callBack != null) {
					callBack.onCheck(position);
				}
			}
		});
		return convertView;
	}

	private class MyView {
		private TextView name;
		private CheckBox check;
	}
}
