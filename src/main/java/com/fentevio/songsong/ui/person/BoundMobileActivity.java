/*
 * Binds a mobile number to the current member. The user requests an SMS code, enters it together
 * with a new password, and submits. One shared click listener dispatches by view id to validation,
 * getSMSCode or bindMobile, while two text watchers drive the clear icons and the submit button.
 * After a code is sent, a self-reposting TimerRunnable on mHandler counts the code button down
 * using the static waitSecond. A successful bind replaces the cached member and saves the id,
 * mobile and password to preferences before closing.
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
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.provider.UserAccountSharedPreferences;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.umeng.socialize.utils.Log;

public class BoundMobileActivity extends BaseActivity {

	/** 验证码重新获取的倒计时秒数 **/
	private static int waitSecond = 0;
	private ImageView mProfile_home_photo;
	private EditText mMobile_edittext;
	private EditText mVerify_edittext;
	private EditText mPass_edittext;
	private TextView mSecurity_code_button;
	private Button mProfile_login;
	private LinearLayout mTitle_back_btn;
	private TextView mTitle_back_btn_content;
	private LinearLayout mTitle_rightBtn;
	private TextView mTitle_rightBtn_content;
	private TextView mTitle_text;
	private ImageView mClear1;
	private ImageView mClear2;
	/**
	 * Carries the one-second countdown ticks; onDestroy clears its queue.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boundmobile);
		bindViews();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the countdown stops touching views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void bindViews() {
		mClear2 = (ImageView) findViewById(R.id.clear2);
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
		mProfile_login = (Button) findViewById(R.id.profile_login);
		// Submit stays disabled until the password field has text; the watcher on mPass_edittext
		// toggles it.
		mProfile_login.setEnabled(false);

		mTitle_back_btn.setOnClickListener(onClickListener);
		mSecurity_code_button.setOnClickListener(onClickListener);
		mClear1.setOnClickListener(onClickListener);
		mClear2.setOnClickListener(onClickListener);
		mProfile_login.setOnClickListener(onClickListener);

		mVerify_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon for the code field shows only while that field has text.
				if (!TextUtils.isEmpty(s.toString())) {
					mClear1.setVisibility(View.VISIBLE);
				} else {
					mClear1.setVisibility(View.GONE);
				}
			}
		});

		mPass_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Password text both shows the second clear icon and enables submit. Clearing the
				// field through mClear2 disables submit again through this same watcher.
				if (!TextUtils.isEmpty(s.toString())) {
					mClear2.setVisibility(View.VISIBLE);
					mProfile_login.setEnabled(true);
				} else {
					mClear2.setVisibility(View.GONE);
					mProfile_login.setEnabled(false);
				}
			}
		});

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All three fields are read and trimmed on every click, even for buttons that ignore
			// them.
			String mobile = mMobile_edittext.getText().toString().trim();
			String code = mVerify_edittext.getText().toString().trim();
			String pass = mPass_edittext.getText().toString().trim();

			switch (v.getId()) {
			case R.id.title_back_btn:
				BoundMobileActivity.this.finish();
				break;
			case R.id.security_code_button:
				Log.e("tag", mobile);
				// An invalid number stops here with a toast, so no code is requested and the
				// countdown does not start.
				if (!CommonUtility.isPhoneNumberValid(mobile)) {
					Toast.makeText(BoundMobileActivity.this, "亲，请输入正确的手机号呢！",
							Toast.LENGTH_SHORT).show();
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
			case R.id.profile_login:
				// Checks run in order and stop at the first failure: phone number, code, empty
				// password, then password length.
				if(!CommonUtility.isPhoneNumberValid(mobile)){
					Toast.makeText(BoundMobileActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT)
							.show();
					break ;
				}
				if(CommonUtility.isEmpty(code)){
					Toast.makeText(BoundMobileActivity.this, "亲，请输入验证码呢！", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if(CommonUtility.isEmpty(pass)){
					Toast.makeText(BoundMobileActivity.this, "亲，请设置密码！", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// Accepts 6 to 16 characters after trimming. For example, "12345" (5) is rejected,
				// "123456" and any 16-character password pass, and 17 characters are rejected.
				if(pass.length()<6||pass.length()>16){
					Toast.makeText(BoundMobileActivity.this, "密码长度必须大于6位且不少于16位！", Toast.LENGTH_SHORT)
					.show();
					break;
				}
				bindMobile(code,mobile,pass);
				break;
			default:
				break;
			}
		}
	};
	private void bindMobile(String code,String mobile,final String pass) {
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				BoundMobileActivity.this) {

			@Override
			public void onSuccess(SsMemberInfo data) {
				// The server's member replaces the cache. Id and mobile are saved from the
				// response, not from the form; a reply without a member keeps the cache.
				if (data != null) {
					ApplicationData.mSsMemberInfo = data;
					MemberIDSharedPreferences.init(BoundMobileActivity.this);
					MemberIDSharedPreferences.setmMemberId(data.getId());
					UserAccountSharedPreferences.init(BoundMobileActivity.this);
					UserAccountSharedPreferences.setAccount(data.getMobile());
					// The saved password is the pass argument that was sent with the request.
					UserAccountSharedPreferences.setPsw(pass);
				}
				// The toast and finish run even when data is null, so the screen then closes
				// without the cache being updated.
				Toast.makeText(BoundMobileActivity.this, "亲，绑定成功！", Toast.LENGTH_SHORT)
				.show();
				BoundMobileActivity.this.finish();
			}
		};

		// Sends the same fixed "4" that getMcode uses, with an empty string as the fifth argument.
		SongSongService.getInstance().bindMobile(mobile, code, "4", pass, "", dataVerHandler);
	}

	/**
	 * 获取短信验证码
	 */
	private void getSMSCode() {

		SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
				BoundMobileActivity.this) {

			@Override
			public void onSuccess(Void data) {
				// The countdown starts only after the server accepts the request. The button stays
				// disabled until the timer reaches zero.
				waitSecond = 60;
				timerRunnableRun();
				mSecurity_code_button.setEnabled(false);
			}
		};

		// The number is read again from the field here, trimmed the same way as in the click
		// listener.
		SongSongService.getInstance().getMcode(
				mMobile_edittext.getText().toString().trim(), "4",
				dataVerHandler);
	}

	private class TimerRunnable implements Runnable {

		@Override
		public void run() {

			// Trace from waitSecond = 60: each tick with a positive value reposts itself, shows
			// the value, then decrements, so the button reads 60 down to 1 over about a minute.
			// The tick that sees 0 restores the fetch text, enables the button and does not
			// repost. Its decrement leaves -1, which the else-if skips if a tick ever runs again.
			if (waitSecond > 0) {
				timerRunnableRun();
				mSecurity_code_button.setText(waitSecond
						+ getString(R.string.second));
			} else if (-1 != waitSecond) {
				mSecurity_code_button
						.setText(getString(R.string.profile_register_getrecoede));
				mSecurity_code_button.setEnabled(true);
			}
			waitSecond--;
		}
	}

	private TimerRunnable timerRunnable;

	/**
	 * Creates the single TimerRunnable on first use and posts it one second ahead; that same
	 * instance is reposted on every tick.
	 */
	private synchronized void timerRunnableRun() {
		if (timerRunnable == null) {
			timerRunnable = new TimerRunnable();
		}
		mHandler.postDelayed(timerRunnable, 1000);
	}

}
