/*
 * Shows a small centred popup with a recording icon while a voice note is being recorded. The icon
 * is made visible when the sound meter reports a level. Call show before onInfo can have any
 * effect. Each show builds a new popup, so callers pair it with dissmiss, which closes the popup
 * and drops both references.
 */
package com.fentevio.songsong.mutilmedia;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fentevio.songsong.R;

public class MutilmediaInputIndicatorView implements SoundMeter.OnSoundinforListener {
    private PopupWindow mPopToast;
    private ImageView   mRecImage; 
    
    public void show(View v, Context context) {
    	View toastView = LayoutInflater.from(context).inflate(R.layout.voice_input_rec_toast, null);
    	mRecImage = (ImageView)toastView.findViewById(R.id.voice_input_rec_icon);
        // The popup is built as focusable but made non-focusable on the next line, so the later
        // setting is the one that applies.
        mPopToast = new PopupWindow(toastView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);  
        // Not focusable or touchable, so touch events keep going to the window beneath, where the
        // press on the record button is still held.
        mPopToast.setFocusable(false);  
        mPopToast.setTouchable(false);  
        mPopToast.setOutsideTouchable(false);  
        mPopToast.setAnimationStyle(android.R.style.Animation_Dialog); 
        mPopToast.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    
    public void dissmiss() {
    	if (mPopToast != null) {
    		mPopToast.dismiss();
    	}
    	// Both references are cleared so a later onInfo call finds no image and does nothing.
    	mPopToast = null;
    	mRecImage = null;
    }

	@Override
	public void onInfo(int db) {
		// The reported level db is not used; any report only makes the icon visible.
		if (mRecImage != null) {
			mRecImage.setVisibility(View.VISIBLE);
		}
	}
}
