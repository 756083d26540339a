/*
 * Abstract FragmentActivity base with the same broadcast hook, lazily created ProgressDialog,
 * login check and resource-string helper as BaseActivity, plus MobclickAgent resume and pause
 * reporting. The receiver for "Broadcast_SongSong" is registered in onCreate and unregistered in
 * onDestroy, and it forwards the type extra to onBroadcastReceive. Progress dialog calls and error
 * dialogs are posted through a Handler created with the activity, so callers on any thread reach
 * the main thread.
 */
package com.fentevio.songsong.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.fentevio.songsong.connect.ErrorDilaog;
import com.fentevio.songsong.connect.ProgressDialog;
import com.fentevio.songsong.connect.SAException;
import com.fentevio.songsong.entity.ApplicationData;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 类功能说明 <br>
 * 继承这个类需要负责具体的Fragment管理，如果只需要单个页面展示的甬实现进度展示和错误展示
 * 
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

  

    private static final String TAG = "BaseFragmentActivity";

    // 进度条
    private ProgressDialog mProgressDialog = null;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("Broadcast_SongSong");
        registerReceiver(mProadcastReceiver, filter);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered without a check; the receiver is assigned at construction and registered in
        // onCreate.
        unregisterReceiver(mProadcastReceiver);
        super.onDestroy();
    }


	@Override
	protected void onResume() {
		super.onResume();
		// Reports each resume and pause of every subclass to MobclickAgent.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    private BroadcastReceiver mProadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The type defaults to -1 when the broadcast carries no "Broadcast_SongSong_Type"
            // extra.
            onBroadcastReceive(
                    intent.getIntExtra("Broadcast_SongSong_Type", -1), intent);
        }
    };


    public String getStringFromResources(int resourseId) {
        String tempStr = getResources().getString(resourseId);
        if (tempStr == null) {
            Log.d("error", "getString from    Resources error!!!");
            tempStr = "";
        }
        return tempStr;
    }

    protected void onBroadcastReceive(int type, Intent intent) {

    }

    /*
     * ============================ 进度相关 ===============================
     */

    /**
     * 获取进度框.
     *
     * @return the progress dialog.
     */
    public ProgressDialog getProgressDialog() {
        // Lazily created once and shared by the show and cancel methods.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, null);
        }
        return mProgressDialog;
    }

    /**
     * Show progress dialog.
     */
    public void showProgressDialog() {

    	// Posted to the main thread, so background callers can show the dialog.
    	handler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = getProgressDialog();
                }
                mProgressDialog.show();
            }
        });
    
    }

    /**
     * Cancel progress dialog.
     */
    public void cancelProgressDialog() {
    	handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling is skipped when the dialog was never created.
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
        	
            }
        });
    }


    /**
     * Handler error.
     *
     * @param exception
     *            the exception
     */
    public boolean handlerError(final SAException exception) {
        // Logs on the caller's thread right away, while the dialog is posted to the main thread;
        // it always returns true.
        Log.w(TAG, exception);
    	handler.post(new Runnable() {
            @Override
            public void run() {
            	ErrorDilaog.showErrorDiloag(BaseFragmentActivity.this, exception);
        	
            }
        });
        return true;
    }

    /**
     * 
     * 方法说明 : <br>
     * 是否已登录
     */
    public boolean isLogin() {
        // Logged in means member info is present and its id is greater than 0.
        return ApplicationData.mSsMemberInfo != null
                && ApplicationData.mSsMemberInfo.getId() > 0;
    }

}
