/*
 * Lists activity messages as cards, each with a time, a title, a main image and up to two extra
 * entries. Tapping the image or an entry opens CommonWebActivity with that part's own title and
 * URL through goToWeb. setData replaces the list and refreshes the view. getView reuses a MyView
 * holder stored in the row tag. The row layout also holds comment, logistics and button sections,
 * which are hidden on every bind so that only the activity section shows.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.entity.SSMsgActivityBean;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.util.List;

public class MessageActivityDetailAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then returns 0.
	 */
	private List<SSMsgActivityBean> list; 
	private Context context;
	private LayoutInflater mInflater;
	

	
	public MessageActivityDetailAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context=context;
	}
	public void setData(List<SSMsgActivityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Not null-guarded like getCount, so it expects setData to have supplied a list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView view;

		if (convertView == null) {
			view = new MyView();
			convertView = mInflater.inflate(R.layout.message_detail_item,
					null);
			
			view.mTime = (TextView) convertView.findViewById(R.id.time);
			view.mCom_title = (TextView) convertView.findViewById(R.id.com_title);
			view.mCom_content = (TextView) convertView.findViewById(R.id.com_content);
			view.mLogistics_linear = (LinearLayout) convertView.findViewById(R.id.logistics_linear);
			view.mLogistics_state = (TextView) convertView.findViewById(R.id.logistics_state);
			view.mLogistics_name = (TextView) convertView.findViewById(R.id.logistics_name);
			view.mLogistics_company = (TextView) convertView.findViewById(R.id.logistics_company);
			view.mLogistics_number = (TextView) convertView.findViewById(R.id.logistics_number);
			view.mActivity_linear = (LinearLayout) convertView.findViewById(R.id.activity_linear);
			view.mTotal_img = (ImageView) convertView.findViewById(R.id.total_img);
			view.mActivity_title = (TextView) convertView.findViewById(R.id.activity_title);
			view.mList_linear = (LinearLayout) convertView.findViewById(R.id.list_linear);
			view.mSend_btn = (Button) convertView.findViewById(R.id.send_btn);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		// Final so the click listeners below can capture this row's bean.
		final SSMsgActivityBean MessageBean = list.get(position);
		String title = MessageBean.getTitle();
		String time = MessageBean.getCreateTimeStr();
		
		// Hidden on each bind because a recycled row may come in with any of these sections
		// visible.
		view.mCom_title.setVisibility(View.GONE);
		view.mLogistics_linear.setVisibility(View.GONE);
		view.mActivity_linear.setVisibility(View.VISIBLE);
		view.mSend_btn.setVisibility(View.GONE);
		view.mCom_content.setVisibility(View.GONE);
		
		view.mTime.setText(time);
		view.mActivity_title.setText(title);
		ImageLoaderUtility.displayImage(context, MessageBean.getIcon(), view.mTotal_img);
		
		// A new listener is set on each bind so a recycled row opens the current item's URL, not
		// an earlier one.
		view.mTotal_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToWeb(v.getContext(), MessageBean.getTitle(), MessageBean.getUrl());
			}
		});
		
		
		// Extra entries are added anew on every bind; without clearing first, a recycled row would
		// pile up entries from earlier positions.
		view.mList_linear.removeAllViews();
		
		// The second entry is added only when its title is non-empty; setPadding takes pixel
		// values, here 36 on all sides.
		if(!TextUtils.isEmpty(MessageBean.getTitleTwo())){
			View v = LayoutInflater.from(context).inflate(R.layout.msg_activity_item, null);
			((LinearLayout)v.findViewById(R.id.parent_linear)).setPadding(36, 36, 36, 36);
			TextView textView = (TextView) v.findViewById(R.id.title);
			ImageView img = (ImageView)v.findViewById(R.id.img);
			textView.setText(MessageBean.getTitleTwo());
			ImageLoaderUtility.displayFriendImage(context, MessageBean.getIconTwo(), img);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToWeb(v.getContext(), MessageBean.getTitleTwo(), MessageBean.getUrlTwo());
				}
			});
			view.mList_linear.addView(v);
		}
		
		if(!TextUtils.isEmpty(MessageBean.getTitleThree())){
			View v = LayoutInflater.from(context).inflate(R.layout.msg_activity_item, null);
			((LinearLayout)v.findViewById(R.id.parent_linear)).setPadding(36, 36, 36, 0);
			TextView textView = (TextView) v.findViewById(R.id.title);
			ImageView img = (ImageView)v.findViewById(R.id.img);
			textView.setText(MessageBean.getTitleThree());
			ImageLoaderUtility.displayFriendImage(context, MessageBean.getIconThree(), img);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToWeb(v.getContext(), MessageBean.getTitleThree(), MessageBean.getUrlThree());
				}
			});
			view.mList_linear.addView(v);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class MyView{
		private TextView mCom_title;
		private TextView mCom_content;
		private LinearLayout mLogistics_linear;
		private TextView mLogistics_state;
		private TextView mLogistics_name;
		private TextView mLogistics_company;
		private TextView mLogistics_number;
		private LinearLayout mActivity_linear;
		private ImageView mTotal_img;
		private TextView mActivity_title;
		private LinearLayout mList_linear;
		private Button mSend_btn;
		private TextView mTime;
	}
	
	
    /**
     * Starts the web screen with the title and URL under the extras "title" and "url"; callers
     * pass the tapped view's context.
     */
    public void goToWeb(Context context, String title, String url){
    	Intent intent = new Intent(context, CommonWebActivity.class);
    	intent.putExtra("title",title);
    	intent.putExtra("url",url);
    	context.startActivity(intent);
    }

}
