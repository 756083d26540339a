/*
 * Shows voice and text messages as rows in a vertical LinearLayout. setMsgData copies the items
 * and shows either all of them or only the first. A voice item with no local file path has no row
 * at first: getView starts a download and returns null. When the download finishes, the Handler
 * records the path on the matching stored items and adds a row for it. Downloads run one after
 * another, so their rows arrive in the order they were requested.
 */
package com.fentevio.songsong.mutilmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.utility.VoiceDownloadTask;
import com.fentevio.songsong.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MutilmediaListView extends LinearLayout{

	/**
	 * When true, each addMsg, including those from finished downloads, replaces all rows with the
	 * single new one.
	 */
	private boolean isListView = false;
	private ArrayList<MutilmediaMsgInfo> mData;
	public MutilmediaListView(Context context) {
		this(context, null);
	}

	public MutilmediaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mData = new ArrayList<MutilmediaMsgInfo>();
	}
	public void setIsListView(boolean listview) {
		isListView = listview;
	}
	/**
	 * data must not be null, because addAll runs before the later null check. For example, with
	 * three items and showDetail false, only the first is shown; if it still needs downloading,
	 * its row appears later through the Handler.
	 */
	public void setMsgData(ArrayList<MutilmediaMsgInfo> data, boolean showDetail){
		mData.clear();
		mData.addAll(data);
		if (showDetail) {
			showChild();
		} else {
			removeAllViews();
			if (data!=null && data.size()>0) {
				View viewChead = getView(data.get(0));
				if (viewChead!=null)
					addView(viewChead);
			}
		}
	}
	
	/**
	 * Rebuilds from the copy made in setMsgData, so items added only through addMsg are not
	 * included.
	 */
	public void showDetail(){
		showChild();
	}
	public void addMsg(MutilmediaMsgInfo data)
	{
		if (isListView)
			removeAllViews();
		View viewChead = getView(data);
		if (viewChead!=null)
			addView(viewChead);
	}
	
	public void addUri(String uri){
	}
	
	private void showChild()
	{
		// With no stored items it returns before clearing, so any rows already shown stay.
		if (mData==null || mData.size()<=0)
			return;
		removeAllViews();
		for (int i=0;i<mData.size();i++) {
			View viewChead = getView(mData.get(i));
			if (viewChead!=null)
				addView(viewChead);
		}
	}
	
	/**
	 * Bound to the looper of the creating thread. The downloaded local path arrives under
	 * "response", is kept on the stored items of that file and becomes a new voice message that
	 * carries only that path.
	 */
	Handler mHandler = new Handler(){
		 @Override
	    public void handleMessage(Message msg) {
			 switch (msg.what) {
				case WHAT_GET_VOICES:
					String valString = msg.getData().getString("response");
					// The stored item of this file keeps the path, so a rebuild shows it without
					// downloading it again.
					String fileName = "/" + new File(valString).getName();
					// Matching with the leading slash means a download named b.amr matches
					// .../b.amr but not .../xb.amr.
					for (MutilmediaMsgInfo stored : mData) {
						if (stored.mAudioUrl != null && stored.mAudioUrl.endsWith(fileName))
							stored.setPath(valString);
					}
					MutilmediaMsgInfo voiceMsgData = new MutilmediaMsgInfo();
					voiceMsgData.setPath(valString);
					// Goes through addMsg, so with isListView set this row replaces the ones
					// already shown.
					addMsg(voiceMsgData);
					break;
	
				default:
					break;
				}
		 }
	 };
	 /**
	  * The download task is given this code, and handleMessage reacts only to it.
	  */
	 private static final int WHAT_GET_VOICES = 7053;
	 @SuppressLint("NewApi")
	public void getVoices(String url)
	 {
		 // A null or empty url starts nothing, so that item never gets a row.
		 if (url!=null && !"".equals(url)){
			 VoiceDownloadTask task = new VoiceDownloadTask(mHandler, url, WHAT_GET_VOICES);
			 // Below API 11 the default execute is used. From API 11 the serial executor runs
			 // downloads one at a time in the order they were submitted. The argument is the url
			 // tail from its last "/", slash included, so url must contain "/" or substring(-1)
			 // throws.
			 if (Build.VERSION.SDK_INT<11) {
				 task.execute(url.substring(url.lastIndexOf("/")));
			 } else {
				 task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, url.substring(url.lastIndexOf("/")));
			 }
		 }
	 }
	 /**
	  * Returns null for a voice item that has no local path, after starting its download; every
	  * caller here skips null.
	  */
	 private View getView(MutilmediaMsgInfo voiceMsgData) {
			LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = mInflater.inflate(R.layout.voice_input_view_item, null);
			CircleImageView mUserIntoHeadView = (CircleImageView)convertView.findViewById(R.id.user_into_head_view);

			TextView mtextViewMsg = (TextView)convertView.findViewById(R.id.voice_msg_item_msg);
			TextView mtextViewTime = (TextView)convertView.findViewById(R.id.voice_msg_item_time);
			TextView mKeyBordViewMsg = (TextView)convertView.findViewById(R.id.keybord_msg_item_msg);
			LinearLayout mVoiceMsgLinear =(LinearLayout)convertView.findViewById(R.id.voice_msg_linear);
			LinearLayout mKeyBordMsgLinear =(LinearLayout)convertView.findViewById(R.id.keybord_msg_linear);
			// The avatar is loaded from a fixed address, not from the message or the member.
			ImageLoaderUtility.displayUserHeadImage(getContext(),"http://head.example/avatar.jpg?imageView2/1/w/90/h/90/q/100",mUserIntoHeadView);
			// type 1 is a text message
			if (1==voiceMsgData.mType)
			{
				mKeyBordViewMsg.setText(voiceMsgData.mTextConntent);
				mVoiceMsgLinear.setVisibility(View.GONE);
				mKeyBordMsgLinear.setVisibility(View.VISIBLE);
			}
			else
			{
				// An item whose path is null or empty is downloaded again each time a row is built
				// for it, until the Handler stores the path.
				if (voiceMsgData.mVoiceFilePath==null || "".equals(voiceMsgData.mVoiceFilePath)) {
					getVoices(voiceMsgData.mAudioUrl);
					return null;
				}else {
					// The tag carries the file path along with the view that is handed to
					// SoundPlayer on click.
					mtextViewMsg.setTag(voiceMsgData.mVoiceFilePath);
					// Width in pixels cycles every 30 units of length: 5 gives 150, 29 gives 390,
					// and 35 wraps back to 150.
					mtextViewMsg.setWidth(voiceMsgData.mLength % 30 * 10 + 100);
					// A length of 0 or less leaves the bubble without a click action.
					if (voiceMsgData.mLength > 0){
						mtextViewMsg.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								SoundPlayer player = SoundPlayer.getInstence();
								player.start(v);
							}
						});
					}
					// Shows the length followed by a double quote, for example 12".
					mtextViewTime.setText(voiceMsgData.mLength+"\"");
					mVoiceMsgLinear.setVisibility(View.VISIBLE);
					mKeyBordMsgLinear.setVisibility(View.GONE);
				}
			}
			return convertView;

		}
}
