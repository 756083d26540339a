/*
 * Adapts a shared list of messages to row views. Text items show their content, and voice items
 * show a sized bubble that plays through SoundPlayer on click. Rows are reused through a
 * ViewHolder kept in the view tag. Items are never removed from the list: performDismiss flags one
 * with isDelete after shrinking its row. getCount still counts flagged items, while getmData
 * returns only unflagged ones.
 */
package com.fentevio.songsong.mutilmedia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.widget.CircleImageView;

import java.util.ArrayList;

public class MutilmediaMsgAdapter extends BaseAdapter{

	/**
	 * The caller's list object itself, not a copy, so items the caller adds are counted by
	 * getCount at once.
	 */
	private ArrayList<MutilmediaMsgInfo> mData;
	
	private Context mContext;
	private PopupWindow popupWindow;
	private TextView copy, delete;
	private String mIcon;
	
	public MutilmediaMsgAdapter(Context context, String icon, ArrayList<MutilmediaMsgInfo> data){
		mContext = context;
		mData = data;
		mIcon = icon;
	}
	
	@Override
	public int getCount() {
		// Counts items flagged isDelete as well, so positions keep matching the list.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes if items before it are added or removed.
		return position;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated with no parent and gets its holder in the tag; a recycled row
		// reuses that holder and skips the lookups.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.voice_input_view_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mUserIntoHeadView = (CircleImageView)convertView.findViewById(R.id.user_into_head_view);
			viewHolder.mtextViewMsg = (TextView)convertView.findViewById(R.id.voice_msg_item_msg);
			viewHolder.mtextViewTime = (TextView)convertView.findViewById(R.id.voice_msg_item_time);
			viewHolder.mKeyBordViewMsg = (TextView)convertView.findViewById(R.id.keybord_msg_item_msg);
			viewHolder.mVoiceMsgLinear =(LinearLayout)convertView.findViewById(R.id.voice_msg_linear);
			viewHolder.mKeyBordMsgLinear =(LinearLayout)convertView.findViewById(R.id.keybord_msg_linear);
			viewHolder.mVoiceKeyBordLinear = (RelativeLayout)convertView.findViewById(R.id.voice_keybord_msg_relative_linear);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Every row shows the same avatar, taken from the icon given to the constructor.
		ImageLoaderUtility.displayUserHeadImage(mContext,mIcon,viewHolder.mUserIntoHeadView);
		final MutilmediaMsgInfo voiceMsgData = mData.get(position);
		// type 1 is a text message
		if (1==voiceMsgData.mType)
		{
			viewHolder.mKeyBordViewMsg.setText(voiceMsgData.mTextConntent);
			viewHolder.mVoiceMsgLinear.setVisibility(View.GONE);
			viewHolder.mKeyBordMsgLinear.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.mtextViewMsg.setTag(voiceMsgData.mVoiceFilePath);
			// The width follows the same formula as the list view: length 5 gives 150 pixels, and
			// 35 wraps to 150.
			viewHolder.mtextViewMsg.setWidth(voiceMsgData.mLength % 30 * 10 + 100);
			if (voiceMsgData.mLength > 0){
				viewHolder.mtextViewMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						SoundPlayer player = SoundPlayer.getInstence();
						player.start(v);
					}
				});
			}
			// Shows the item's length followed by a double quote.
			viewHolder.mtextViewTime.setText(mData.get(position).mLength+"\"");
			viewHolder.mVoiceMsgLinear.setVisibility(View.VISIBLE);
			viewHolder.mKeyBordMsgLinear.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@SuppressLint("NewApi")
	private void performDismiss(final View dismissView, final int dismissPosition) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(150);

		animator.start();

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mData.get(dismissPosition).isDelete = true;
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// The cast to Integer matches the ofInt animator above.
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				dismissView.setLayoutParams(lp);
			}
		});
	}
	
	/**
	 * Caches the row's child views so a recycled row is filled without calling findViewById again.
	 */
	public class ViewHolder{
		CircleImageView mUserIntoHeadView;
		TextView        mtextViewMsg;
		TextView        mtextViewTime;
		TextView        mKeyBordViewMsg;
		LinearLayout    mVoiceMsgLinear;
		LinearLayout    mKeyBordMsgLinear;
		RelativeLayout  mVoiceKeyBordLinear;
	}

	/**
	 * Builds a new list on each call without the flagged items; the item objects are shared, so
	 * changes to them show in both lists.
	 */
	public ArrayList<MutilmediaMsgInfo> getmData() {
		ArrayList<MutilmediaMsgInfo> mutilmediaMsgInfos = new ArrayList<MutilmediaMsgInfo>();
		for (MutilmediaMsgInfo mutilmediaMsgInfo : mData) {
			if (mutilmediaMsgInfo.isDelete)
				continue;
			mutilmediaMsgInfos.add(mutilmediaMsgInfo);
		}
		return mutilmediaMsgInfos;
	}
}
