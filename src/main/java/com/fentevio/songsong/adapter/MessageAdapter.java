/*
 * Lists message categories with a title, message text, date, unread badge and an icon chosen by
 * message type. setData replaces the list and refreshes the view. getView inflates
 * message_list_item only when there is no recycled row, and keeps the row's child views in a
 * MyView holder stored in the row tag.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.MessagesBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessagesBean> list; 
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the bean most recently bound; each getView call overwrites it.
	 */
	private MessagesBean MessageBean;
	
	public MessageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context=context;
	}
	public void setData(List<MessagesBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// Null or empty lists both give zero rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Not null-guarded, so it expects setData to have supplied a list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView view;

		if (convertView == null) {
			view = new MyView();
			convertView = mInflater.inflate(R.layout.message_list_item,
					null);
			view.title = (TextView) convertView.findViewById(R.id.title);
			view.content = (TextView) convertView.findViewById(R.id.content);
			view.time = (TextView) convertView.findViewById(R.id.time);
			view.img = (ImageView) convertView.findViewById(R.id.img);
			view.red_point = (TextView) convertView.findViewById(R.id.red_point);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			MessageBean = list.get(position);
			view.title.setText(MessageBean.getTitle());
			view.content.setText(MessageBean.getMessage());
			// Keeps the first ten characters as the date; a string shorter than ten throws
			// StringIndexOutOfBoundsException.
			view.time.setText(MessageBean.getCreateTimeStr().substring(0, 10));
			int unread = MessageBean.getUnReadCount();
			// A zero count hides the badge; any other value shows it with the count as text.
			if(unread == 0){
				view.red_point.setVisibility(View.GONE);
			}else{
				view.red_point.setVisibility(View.VISIBLE);
				view.red_point.setText(""+unread);
			}
			// Types 1 to 8 each pick an icon; any other value sets no image, so a recycled row
			// keeps its earlier icon.
			switch (MessageBean.getMessageType()) {
			case 1:
				view.img.setImageResource(R.drawable.msg_birth);
				break;
			case 2:
				view.img.setImageResource(R.drawable.msg_wealth);
				break;
			case 3:
				view.img.setImageResource(R.drawable.msg_travel);
				break;
			case 4:
				view.img.setImageResource(R.drawable.msg_activity);
				break;
			case 5:
				view.img.setImageResource(R.drawable.msg_chat);
				break;
			case 6:
				view.img.setImageResource(R.drawable.msg_newfriend);
				break;
			case 7:
				view.img.setImageResource(R.drawable.msg_recieve);
				break;
			case 8:
				view.img.setImageResource(R.drawable.msg_share);
				break;
			}
		}
		return convertView;
	}
	
	private class MyView{
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView red_point;
		private ImageView img;
	}



}
