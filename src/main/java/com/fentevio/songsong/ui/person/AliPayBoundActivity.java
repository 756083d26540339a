/*
 * Lets the logged-in member bind or unbind an Alipay account, working against the cached member in
 * ApplicationData. resetUI reads that cache and switches the screen between two states: an
 * editable form when no account is bound, and a locked view when one is. It keeps hasBound in step
 * with that state. Both the bind button and the title's right action check hasBound to decide
 * whether to bind or unbind. Each request goes through SongSongService with a handler whose
 * onSuccess replaces the cached member, redraws the screen and closes it.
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
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;

public class AliPayBoundActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{
	
    /**
     * Runs timer ticks on the main thread; onDestroy empties its queue.
     */
    private Handler mHandler = new Handler();
    
    EditText mAccount;
    Button mBind_btn;
    private CommonTitle commonTitle;

    /** 倒计时剩余秒数 **/
    private static int waitSecond = 0;
    private TextView mSecurity_code_button;
    
    EditText mCode_edt;
    /**
     * True when the cached member already has an Alipay account. Only resetUI sets it, and it
     * decides whether a click binds or unbinds.
     */
    private boolean hasBound=false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ailipay_bound_layout);
		mAccount= (EditText) findViewById(R.id.account);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		mSecurity_code_button = (TextView) findViewById(R.id.bound);
		mCode_edt = (EditText) findViewById(R.id.code_edt);
		mBind_btn = (Button) findViewById(R.id.bind_btn);
		mBind_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hasBound){
					unbind();
				}else{
					bind();
				}
			}
		});
		mAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The background follows the text only while unbound: an empty account gives
				// alipay_btn2 and any text gives alipay_btn1. While bound, the watcher leaves
				// alipay_btn3 in place.
				if(!hasBound){
					 if(TextUtils.isEmpty(s.toString())){
						 mBind_btn.setBackgroundResource(R.drawable.alipay_btn2);
					 }else{
						 mBind_btn.setBackgroundResource(R.drawable.alipay_btn1);
					 }
				}
				
			}
		});
		// Must come after the watcher is added, so that the setText calls inside resetUI already
		// go through it.
		resetUI();
		
	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick so no Runnable touches the views after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	public void resetUI(){
		String alipay_str= ApplicationData.mSsMemberInfo.getAlipayAccount();
		String alipay_name_str=ApplicationData.mSsMemberInfo.getAccountName();
		// In both branches hasBound is set before mAccount.setText, which fires the watcher. In
		// the bound branch the watcher then keeps alipay_btn3. In the unbound branch it sees the
		// empty text and replaces alipay_btn1 with alipay_btn2.
		if(!TextUtils.isEmpty(alipay_str)){
			hasBound=true;
			mAccount.setEnabled(false);
			// The second field holds the account holder's real name, which is shown read-only once
			// bound.
			mCode_edt.setText(alipay_name_str);
			mCode_edt.setEnabled(false);
			mBind_btn.setBackgroundResource(R.drawable.alipay_btn3);
			mAccount.setText(alipay_str);
		}else{
			hasBound=false;
			mAccount.setEnabled(true);
			mCode_edt.setText("");
			mCode_edt.setEnabled(true);
			mBind_btn.setBackgroundResource(R.drawable.alipay_btn1);
			mAccount.setText("");
		}
	}
	private void bind(){
		 
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected
		// with a toast before any request is sent.
		String acc = mAccount.getText().toString().trim();
		String name = mCode_edt.getText().toString().trim();
		if(TextUtils.isEmpty(acc)){
			showToast("支付宝账户号码不能为空哦！");
		}else if(TextUtils.isEmpty(name)){
			showToast("真实姓名不能为空哦！");
		}else{
			SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
					this) {

				@Override
				public void onSuccess(SsMemberInfo data) {
					// A null member leaves the cache and the screen unchanged, and the activity
					// stays open with no toast.
					if (data != null) {
						showToast("绑定成功！");
						ApplicationData.mSsMemberInfo = data;
						resetUI();
						finish();
					}
				}
			};

			// The member id is sent as a decimal string taken from the cached member.
			SongSongService.getInstance().bindAli(ApplicationData.mSsMemberInfo.getId()+"",acc,name, dataVerHandler);
			
		}
		
		
	}
	
	private void unbind(){
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				this) {

			@Override
			public void onSuccess(SsMemberInfo data) {
				if (data != null) {
					ApplicationData.mSsMemberInfo = data;
					showToast("解绑成功！");
					resetUI();
					finish();
				}
			}
		};

		// Unbinding sends only the member id; the two input fields are not read.
		SongSongService.getInstance().unBindAli(ApplicationData.mSsMemberInfo.getId()+"", dataVerHandler);
		
		
	}
	
	private class TimerRunnable implements Runnable {
		@Override
		public void run() {

			if (waitSecond > 0) {
				timerRunnableRun();
				mSecurity_code_button.setText(waitSecond + getString(R.string.second));
			} else if (-1 != waitSecond) {
				mSecurity_code_button.setText(getString(R.string.profile_register_getrecoede));
				mSecurity_code_button.setEnabled(true);
			}
			waitSecond--;
		}
	}

	private TimerRunnable timerRunnable;
	private synchronized void timerRunnableRun() {
		if(timerRunnable == null) {
			timerRunnable = new TimerRunnable();
		}
		mHandler.postDelayed(timerRunnable, 1000);
	}
	@Override
	public void onTitleClick(int type) {
		// Type 0 closes the screen; type 1 does the same as the bind button.
		if (type == 0) {
			finish();
		} else if (type == 1) {
			if(hasBound){
				unbind();
			}else{
				bind();
			}
		}
	}

}
