/*
 * Resets an account password by proving control of the phone number with an SMS code. Requesting a
 * code calls getSMSCode, which on success disables the code button and starts a one-second
 * countdown. TimerRunnable runs that countdown through mHandler and the static waitSecond counter.
 * The submit button stays disabled until the password field holds text. On click, number, code and
 * password are validated in turn, and findPassWord sends all three and closes the screen on
 * success.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.umeng.socialize.utils.Log;

public class ChangePswActivity extends BaseActivity {

    private TextView mTitle_text;
	private LinearLayout mTitle_back_btn;
	private TextView mTitle_back_btn_content;
	private LinearLayout mTitle_rightBtn;
	private TextView mTitle_rightBtn_content;
	private ImageView mProfile_home_photo;
    private EditText mMobile_edittext;
    private TextView mSecurity_code_button;
    private EditText mVerify_edittext;
    private ImageView mClear1;
    private EditText mPass_edittext;
    private ImageView mClear2;
    private Button mProfile_login;

    private TimerRunnable timerRunnable;
    /**
     * Countdown state: 60 starts it, 0 resets the code button and -1 is idle. Being static, it is
     * shared by all instances of this activity.
     */
    private static int waitSecond = 0;
    private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsw);
		bindViews();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void bindViews(){
		mTitle_text = (TextView) findViewById(R.id.title_text);
    	mTitle_back_btn = (LinearLayout) findViewById(R.id.title_back_btn);
    	mTitle_back_btn_content = (TextView) findViewById(R.id.title_back_btn_content);
    	mTitle_rightBtn = (LinearLayout) findViewById(R.id.title_rightBtn);
    	mTitle_rightBtn_content = (TextView) findViewById(R.id.title_rightBtn_content);
    	mProfile_home_photo = (ImageView) findViewById(R.id.profile_home_photo);
    	mMobile_edittext = (EditText) findViewById(R.id.mobile_edittext);
    	mSecurity_code_button = (TextView) findViewById(R.id.security_code_button);
    	mVerify_edittext = (EditText) findViewById(R.id.verify_edittext);
    	mClear1 = (ImageView) findViewById(R.id.clear1);
    	mPass_edittext = (EditText) findViewById(R.id.pass_edittext);
    	mClear2 = (ImageView) findViewById(R.id.clear2);
    	mProfile_login = (Button) findViewById(R.id.profile_login);
    	// Starts disabled; the password watcher below is what enables it.
    	mProfile_login.setEnabled(false);
		mTitle_back_btn.setOnClickListener(onClickListener);
		mSecurity_code_button.setOnClickListener(onClickListener);
		mClear1.setOnClickListener(onClickListener);
		mClear2.setOnClickListener(onClickListener);
		mProfile_login.setOnClickListener(onClickListener);
		// Keeps the clear icon for the code field in step with whether that field has text.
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
		
		// Watches the raw, untrimmed password text, so any character, even a space, enables submit
		// and shows clear2. The trimmed checks in the click handler still decide whether the
		// request is sent.
		mPass_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s.toString())){
					mClear2.setVisibility(View.VISIBLE);
					mProfile_login.setEnabled(true);
				}else {
					mClear2.setVisibility(View.GONE);
					mProfile_login.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * One listener for all clickable views; all three fields are read and trimmed on every click.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
        public void onClick(View v) {
            String mobile = mMobile_edittext.getText().toString().trim();
			String code = mVerify_edittext.getText().toString().trim();
			String pass = mPass_edittext.getText().toString().trim();
            switch (v.getId()) {
                case R.id.title_back_btn:
                    finish();
                    break;
                case R.id.security_code_button:
                    Log.e("tag", mobile);
                    if(!CommonUtility.isPhoneNumberValid(mobile)){
                	    Toast.makeText(ChangePswActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
                	    break;
                    }
                    getSMSCode();
                    break;

                case R.id.clear1:
                    mVerify_edittext.setText("");
                    break;
                case R.id.clear2:
                    mPass_edittext.setText("");
                    break;
                // Checks run in order and stop at the first failure: valid number, non-empty code,
                // non-empty password, then length.
                case R.id.profile_login:
                    if(!CommonUtility.isPhoneNumberValid(mobile)){
                	    Toast.makeText(ChangePswActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
                	    break;
                    }
                    if(CommonUtility.isEmpty(code)){
                        Toast.makeText(ChangePswActivity.this, "亲，请输入验证码呢！", Toast.LENGTH_SHORT).show();
                	   	break;
                    }
					if(CommonUtility.isEmpty(pass)){
						Toast.makeText(ChangePswActivity.this, "亲，请设置密码！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Both bounds are inclusive on the trimmed text: 6 and 16 characters pass,
					// while 5 or 17 are rejected.
					if(pass.length()<6 || pass.length()>16){
						Toast.makeText(ChangePswActivity.this, "密码长度必须大于6位且不少于16位！", Toast.LENGTH_SHORT).show();
						break;
					}
					findPassWord(pass);
                    break;
                default:
                    break;
            }
        }
	};
	
	/**
	 * Sends the number and code, re-read and trimmed from their fields, together with the
	 * already-checked password. The screen closes only in onSuccess, so otherwise the entered
	 * values remain for another try.
	 */
	private void findPassWord(String pass) {

        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void data) {
            	Toast.makeText(ChangePswActivity.this, "亲，密码修改成功！", Toast.LENGTH_SHORT).show();
            	finish();
            }
        };

        SongSongService.getInstance().findPassWord(mMobile_edittext.getText().toString().trim(), mVerify_edittext
                .getText().toString().trim(), pass, dataVerHandler);
    }
	
	/**
	 * Sends the trimmed number with code type "3". The button is disabled and the countdown
	 * started only after the request succeeds.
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

        SongSongService.getInstance().getMcode(mMobile_edittext.getText().toString().trim(), "3", dataVerHandler);
    }
	
	/**
	 * Posts the single reused TimerRunnable one second ahead; the runnable calls back here to
	 * continue the chain.
	 */
	private synchronized void timerRunnableRun() {
        if(timerRunnable == null) {
            timerRunnable = new TimerRunnable();
        }
        mHandler.postDelayed(timerRunnable, 1000);
    }
	
	/**
	 * From 60, ticks label the button 60 down to 1 and reschedule. The tick that finds 0 restores
	 * the label, enables the button and leaves the counter at -1, with nothing more posted.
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
}
