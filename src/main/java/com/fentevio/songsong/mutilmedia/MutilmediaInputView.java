/*
 * Combines a press-and-hold record button, a hint text and a row container for recorded messages.
 * Pressing starts SoundMeter on a file name built from the time and shows the indicator popup.
 * Releasing or cancelling stops it and keeps the result only if its length exceeds 1. The message
 * list is shared by reference with a MutilmediaMsgAdapter, whose getView builds each row, and the
 * rows are added to a plain LinearLayout by hand.
 */
package com.fentevio.songsong.mutilmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.ApplicationData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class MutilmediaInputView extends LinearLayout implements View.OnTouchListener{
	private MutilmediaMsgAdapter mAdapter;
	private ArrayList<MutilmediaMsgInfo> mData;
	private SoundMeter mSoundMeter;
	private Button  mBtnSpeak;
	private MutilmediaMsgInfo mVoiceMsgData;
	private MutilmediaInputIndicatorView mPopToast;
	private LinearLayout mListView;
	private TextView mContentHint;
	private String mHintText;
	public MutilmediaInputView(Context context) {
		this(context, null);
	}
	   
	/**
	 * Order matters: the layout is inflated before the lookups, and mData exists before
	 * initListLayout because the adapter keeps that list object.
	 */
	public MutilmediaInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.voice_input_view, this, true);
		mListView = (LinearLayout)findViewById(R.id.mutil_inpit_listview_content);
		mContentHint = (TextView)findViewById(R.id.mutil_inpit_listview_content_hint);
		mData = new ArrayList<MutilmediaMsgInfo>();
		initListLayout();
		mBtnSpeak = (Button)findViewById(R.id.mutil_inpit_btn_speak);
		mBtnSpeak.setOnTouchListener(this);
		mSoundMeter = new SoundMeter();
		mPopToast = new MutilmediaInputIndicatorView();
	}
	
	/**
	 * The adapter is rebuilt because it still holds the old list. The rows already in mListView
	 * are not rebuilt here; they change on the next addMsg.
	 */
	public void updateMsg(ArrayList<MutilmediaMsgInfo> msgs) {
		mData = msgs;
		initListLayout();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, including items flagged isDelete, unlike getmData.
	 */
	public ArrayList<MutilmediaMsgInfo> getMsgData(){
		return mData;
	}
	
	public JSONArray getBase64BMsgData() {
		JSONArray jsonArray = new JSONArray();
		for (int i=0; i<mAdapter.getmData().size();i++) {
			jsonArray.put(mData.get(i).getBase64Data());
		}
		return jsonArray;
	}
	
	/**
	 * Appends to the list the adapter shares, so getCount already includes the new item. All rows
	 * are then rebuilt from scratch with a null convertView, and deleted items are skipped. For
	 * example, with two items where one is deleted, adding a third shows two rows.
	 */
	public void addMsg(MutilmediaMsgInfo data)
	{
		mData.add(data);
		mListView.removeAllViews();
		for (int i=0; i<mAdapter.getCount();i++) {
			if (mData.get(i).isDelete) {
				continue;
			}
			mListView.addView(mAdapter.getView(i, null, mListView));
		}
	}
	/**
	 * GONE removes the record controls from layout, not just from view.
	 */
	public void showRecode(boolean show){
		findViewById(R.id.mutil_inpit_contrl).setVisibility(show?VISIBLE:GONE);
	}
	
	@SuppressLint({ "ShowToast", "SimpleDateFormat", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each press starts a fresh message stamped in milliseconds; it is kept only until
				// release.
				mVoiceMsgData = new MutilmediaMsgInfo();
				mVoiceMsgData.mRecTime = System.currentTimeMillis();
				// Gives names like songsong_voice_<year><month><day>_<hhmmss>.amr, so two presses
				// within the same second get the same name.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyMMdd_HHmmss");
				Date curDate = new Date(mVoiceMsgData.mRecTime);//获取当前时间
				String fileName = "songsong_voice_" + formatter.format(curDate)+".amr";
				mSoundMeter.start(fileName);
				// The popup is anchored to the parent view and centred in its window.
				mPopToast.show((View)getParent(), getContext());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An up or cancel event with no recording in progress only dismisses the popup.
				if (mVoiceMsgData != null) {
					String path = mSoundMeter.stop();
					mVoiceMsgData.setPath(path);
					// Only a length above 1 is kept. The list is cleared first, so at most one
					// recording is held, and a shorter recording only shows the toast.
					if (mVoiceMsgData.mLength > 1) {
						mData.clear();
						addMsg(mVoiceMsgData);
					} else {
						Toast.makeText(getContext(), "录音时长必须大于2s", Toast.LENGTH_SHORT).show();
					}
					// Cleared so a repeated up or cancel event cannot store the same message
					// twice.
					mVoiceMsgData = null;
				}
				mPopToast.dissmiss();
				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the button still gets its own touch
		// handling such as the pressed state.
		return false;
	}
	
	/**
	 * Reads the icon from ApplicationData.mSsMemberInfo, which must be set before this view is
	 * built, or the call throws a NullPointerException.
	 */
	private void initListLayout(){
		mAdapter = new MutilmediaMsgAdapter(getContext(), ApplicationData.mSsMemberInfo.getIcon(), mData);
	}
	/**
	 * Returns the adapter's filtered copy, which leaves out items flagged isDelete.
	 */
	public ArrayList<MutilmediaMsgInfo> getmData() {
		return mAdapter.getmData();
	}

	/**
	 * mHintText is only stored; the visible hint is the text set on mContentHint.
	 */
	public void setmHintText(String mHintText) {
		this.mHintText = mHintText;
		mContentHint.setText(mHintText);
	}
}
