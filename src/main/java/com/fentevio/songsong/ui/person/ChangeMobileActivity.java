/*
 * Lets a logged-in member replace the account's mobile number with one verified by an SMS code.
 * Requesting a code calls getSMSCode, which on success disables the code button and starts a
 * one-second countdown driven by TimerRunnable through mHandler. Submitting number and code calls
 * changeMobile. On success the member state is cleared, the push binding is updated and the
 * activity finishes with RESULT_OK. The static waitSecond counter is the state shared between the
 * success callback and the runnable.
 */
package com.fentevio.songsong.ui.person;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.push.MyPushMessageReceiver;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.socialize.utils.Log;

public class ChangeMobileActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	private CommonTitle commonTitle;
	
	private EditText mMobile_edittext;
    private TextView mSecurity_code_button;
    private EditText mVerify_edittext;
    private ImageView mClear1;
    private Button mProfile_login;

    private TimerRunnable timerRunnable;
    /**
     * Seconds left on the countdown: 60 starts it, 0 triggers the button reset, and -1 means idle.
     * Being static, it is one value for all instances of this activity.
     */
    private static int waitSecond = 0;
    /**
     * Created on the thread that builds the activity, so posted countdown ticks run there and may
     * update views.
     */
    private Handler mHandler = new Handler();
    
    private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemobile_layout);
		bindViews();
	}
	
	private void bindViews(){
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		mMobile_edittext = (EditText) findViewById(R.id.mobile_edittext);
    	mSecurity_code_button = (TextView) findViewById(R.id.security_code_button);
    	mVerify_edittext = (EditText) findViewById(R.id.verify_edittext);
    	mClear1 = (ImageView) findViewById(R.id.clear1);
    	mProfile_login = (Button) findViewById(R.id.profile_login);
		mSecurity_code_button.setOnClickListener(onClickListener);
		mClear1.setOnClickListener(onClickListener);
		mProfile_login.setOnClickListener(onClickListener);
		// Shows the clear icon only while the code field holds text; tapping clear1 empties the
		// field, which hides the icon again through this watcher.
		mVerify_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s.toString())){
					mClear1.setVisibility(View.VISIBLE);
				}else {
					mClear1.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * One handler for every clickable view; both fields are read and trimmed on each click, even
	 * for buttons that use neither.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
        public void onClick(View v) {
            String mobile = mMobile_edittext.getText().toString().trim();
			String code = mVerify_edittext.getText().toString().trim();
            switch (v.getId()) {
                case R.id.title_back_btn:
                    finish();
                    break;
                // A code is requested only for a number that passes
                // CommonUtility.isPhoneNumberValid; otherwise a toast is shown and no request is
                // sent.
                case R.id.security_code_button:
                    Log.e("tag", mobile);
                    if(!CommonUtility.isPhoneNumberValid(mobile)){
                	    Toast.makeText(ChangeMobileActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
                	    break;
                    }
                    getSMSCode();
                    break;

                case R.id.clear1:
                    mVerify_edittext.setText("");
                    break;
                // Checks run in order, valid number and then non-empty code; the first failure
                // shows its toast and stops, so only one message appears.
                case R.id.profile_login:
                    if(!CommonUtility.isPhoneNumberValid(mobile)){
                	    Toast.makeText(ChangeMobileActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
                	    break;
                    }
                    if(CommonUtility.isEmpty(code)){
                        Toast.makeText(ChangeMobileActivity.this, "亲，请输入验证码呢！", Toast.LENGTH_SHORT).show();
                	   	break;
                    }
                    changeMobile(mobile,code);
                    break;
                default:
                    break;
            }
        }
	};
	
	/**
	 * Asks the server to move the current member to the new number, proving it with newMcode.
	 * ApplicationData.mSsMemberInfo must be non-null, since its id is read to build the request.
	 */
	public void changeMobile(String mobile,String newMcode) {

        SaDataProccessHandler<Void, Void,SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void,SsMemberInfo>(
                this) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                // A null result is ignored, leaving the screen open and the state unchanged.
                if (null != data) {
                	ApplicationData.mSsMemberInfo = data;
                    showToast("修改成功，请重新登录！");

					//调用绑定推送接口

					MyPushMessageReceiver.changePushBind("",""+ApplicationData.mSsMemberInfo.getId());
					// The push rebind above reads the member id, so it must run before this line
					// clears it. After that, both the in-memory member and the stored member ID
					// are dropped.
					ApplicationData.mSsMemberInfo = null;
					MemberIDSharedPreferences.init(ChangeMobileActivity.this);
					MemberIDSharedPreferences.clear();
					setResult(RESULT_OK);
					finish();
                    
                }
            }
        };

        SongSongService.getInstance().modifyMobile("" + ApplicationData.mSsMemberInfo.getId(), mobile, newMcode, dataVerHandler);

    }
	
	
	/**
	 * Requests an SMS code for the trimmed number with type "6". The button is disabled and the
	 * 60-second countdown started only on success, so a failed request leaves the button usable.
	 */
	private void getSMSCode() {
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
                this) {
            @Override
            public void onSuccess(Void data) {
                waitSecond = 60;
                timerRunnableRun();
                mSecurity_code_button.setEnabled(false);
            }
        };

        SongSongService.getInstance().getMcode(mMobile_edittext.getText().toString().trim(), "6", dataVerHandler);
    }
	
	/**
	 * Schedules one tick a second later, reusing a single TimerRunnable; each tick calls back here
	 * while time remains, which keeps the chain going.
	 */
	private synchronized void timerRunnableRun() {
        if(timerRunnable == null) {
            timerRunnable = new TimerRunnable();
        }
        mHandler.postDelayed(timerRunnable, 1000);
    }
	
	/**
	 * Trace from 60: ticks label the button 60, 59, down to 1 and reschedule. The tick that finds
	 * 0 restores the label and enables the button, then the counter drops to -1 and nothing more
	 * is posted. A tick that finds -1 leaves the button alone.
	 */
	private class TimerRunnable implements Runnable {
        @Override
        public void run() {
            if(waitSecond > 0) {
                timerRunnableRun();
                mSecurity_code_button.setText(waitSecond + getString(R.string.second));
            } else if(-1 != waitSecond) {
                mSecurity_code_button.setText(getString(R.string.profile_register_getrecoede));
                mSecurity_code_button.setEnabled(true);
            }
            waitSecond--;
        }
    }

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so it cannot run against this destroyed activity's
		// views.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onTitleClick(int type) {
		if (type == 0) finish();
	}
}
