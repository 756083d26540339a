/*
 * Sends an SMS verification code to the activity's mobile number and collects the code the user
 * types, with the resend button locked behind a 60-second countdown. getSMSCode runs once when the
 * view is built and again on each resend tap. On success it sets the static waitSecond to 60 and
 * starts TimerRunnable, which reposts itself every second through mHandler. Because waitSecond is
 * static it is shared across instances, and a value of -1 stops the countdown without re-enabling
 * the button.
 */
package com.fentevio.songsong.session;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;

/**
 * 注册发送验证码页面
 */
public class RegisterReCodeFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView mSecurityCodeButton;
	private Button mRecode;
	private EditText mRecodeEdittext;
	private TextView mMobileTipButton;
	private Handler mHandler = new Handler();
	/**
	 * Above 0 it holds the seconds left, 0 ends the countdown on the next tick, and -1 ends it
	 * silently.
	 */
	private static int waitSecond = 0;
	private TimerRunnable timerRunnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registerrecode,
				container, false);
		mSecurityCodeButton = (TextView) view
				.findViewById(R.id.security_code_button);
		mSecurityCodeButton.setOnClickListener(this);

		mRecode = (Button) view.findViewById(R.id.profile_recode);
		mRecode.setOnClickListener(this);

		mRecodeEdittext = (EditText) view.findViewById(R.id.code_edittext);
		mMobileTipButton = (TextView) view.findViewById(R.id.mobile_tip_button);

		// 获取手机验证码
		getSMSCode();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marks the countdown stopped, so a pending tick neither reschedules itself nor updates
		// the button.
		waitSecond = -1;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity mRegisterActivity = (RegisterActivity) getActivity();
		String mcode = mRecodeEdittext.getText().toString();
		switch (v.getId()) {
		case R.id.security_code_button:
			// 重新发送验证码
			getSMSCode();
			break;
		case R.id.profile_recode:
			if (CommonUtility.isEmpty(mcode)) {
				Toast.makeText(mRegisterActivity, "亲，请输入验证码呢！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Stops the countdown before moving on. The code is kept in the activity, where
				// RegisterPassFragment reads it through getMcode, and indicator 3 is requested.
				waitSecond = -1;
				mRegisterActivity.setMcode(mcode);
				mRegisterActivity.setFragmentIndicator(3);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取手机验证码通用功能
	 */
	private void getSMSCode() {
		RegisterActivity mRegisterActivity = (RegisterActivity) getActivity();
		SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
				((RegisterActivity) getActivity())) {
			@Override
			public void onSuccess(Void data) {
				// The reply may arrive after the fragment has left its activity or lost its view,
				// and in that case the update is skipped.
				if (getActivity() == null || getView() == null) {
					return;
				}
				mMobileTipButton.setText("验证码已发送至"
						+ ((RegisterActivity) getActivity()).getMobile());
				waitSecond = 60;
				timerRunnableRun();
				mSecurityCodeButton.setEnabled(false);
			}
		};
		SongSongService.getInstance().getMcode(mRegisterActivity.getMobile(),
				mRegisterActivity.getType(), dataVerHandler);
	}

	/**
	 * Removing any pending tick before posting keeps at most one tick queued, so a resend during a
	 * countdown does not make it run twice as fast.
	 */
	private synchronized void timerRunnableRun() {
		if (timerRunnable == null) {
			timerRunnable = new TimerRunnable();
		}

		mHandler.removeCallbacks(timerRunnable);
		mHandler.postDelayed(timerRunnable, 1000);
	}

	private class TimerRunnable implements Runnable {
		public void run() {
			// Tracing from 60: each tick shows the current value and then decrements it, so the
			// button reads 60 down to 1. The tick that sees 0 restores the label, enables the
			// button and leaves -1, and no further tick is posted.
			if (waitSecond > 0) {
				timerRunnableRun();
				mSecurityCodeButton.setText(waitSecond
						+ getString(R.string.second));
			} else if (-1 != waitSecond) {
				mSecurityCodeButton
						.setText(getString(R.string.profile_register_getrecoede));
				mSecurityCodeButton.setEnabled(true);
			}
			waitSecond--;
		}
	}
}
