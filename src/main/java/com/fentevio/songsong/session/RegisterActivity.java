/*
 * Runs a registration flow in three steps (phone number, verification code, password) by swapping
 * fragments into one container through setFragmentIndicator. The fragments move the flow forward
 * themselves and leave what they collect on this activity through its setters.
 * RegisterMobileFragment, for example, stores the phone number before switching to step 2. The
 * MTYPE extra selects plain registration or third-party sign-up: for "2", the UMENGINFO JSON is
 * turned back into a UmengAccountInfo. ISFORCE true keeps the user from backing out.
 */
package com.fentevio.songsong.session;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.entity.UmengAccountInfo;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements
		CommonTitle.OnTitleClickListener {

	private BaseFragment mRegisterMobileFragment, mRegisterPassFragment,
			mRegisterReCodeFragment;
	private String type; // 1:注册 2: 第三方快捷登录
	private CommonTitle mCommonTitle;
	private String mobile, mcode, password;
	private UmengAccountInfo mUmengAccountInfo;
	private CommonTitle back;
	private boolean isForce=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// back and mCommonTitle are both looked up from the same common_title view.
		back = (CommonTitle) findViewById(R.id.common_title);
		type = getIntent().getStringExtra("MTYPE");
		isForce = getIntent().getBooleanExtra("ISFORCE", false);
		// When ISFORCE is true, the left title button is hidden, and onKeyDown also consumes the
		// back key.
		if(isForce)
			back.setmLeftBtnVisible(false);
 
		if ("2".equals(type)) {
			String jsonObject = getIntent().getStringExtra("UMENGINFO");
			try {
				mUmengAccountInfo = ParseJsonToObject.getObject(
						UmengAccountInfo.class, new JSONObject(jsonObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		mCommonTitle.setTitleText(getIntent().getStringExtra("TITLENAME"));
		mCommonTitle.setOnTitleClickListener(this);

		// Each step's fragment is created once here and reused on every switch. The flow starts at
		// step 1.
		mRegisterMobileFragment = new RegisterMobileFragment();
		mRegisterPassFragment = new RegisterPassFragment();
		mRegisterReCodeFragment = new RegisterReCodeFragment();
		setFragmentIndicator(1);

	}

	@Override
	public void onTitleClick(int type) {
		// The parameter hides the type field. 0 is the only value acted on here, and it closes the
		// activity.
		if (type == 0) {
			finish();
		}
	}

	@SuppressLint("Recycle")
	public void setFragmentIndicator(int checkedId) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// 1, 2 and 3 select the mobile, code and password fragments. Any other value commits an
		// empty transaction, so the current step stays shown.
		switch (checkedId) {
		case 1:
			transaction.replace(R.id.register_framelayout,
					mRegisterMobileFragment); // 手机号
			break;

		case 2:
			transaction.replace(R.id.register_framelayout,
					mRegisterReCodeFragment); // 验证码
			break;
		case 3:
			transaction.replace(R.id.register_framelayout,
					mRegisterPassFragment); // 设置密码
			break;

		default:
			break;
		}
		if (transaction != null) {
			// commitAllowingStateLoss lets a switch go through even after the state has been
			// saved, instead of throwing.
			transaction.commitAllowingStateLoss();
		}
	}

	// -------------------------------------------------------get set----------------------------------------------

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMcode() {
		return mcode;
	}

	public void setMcode(String mcode) {
		this.mcode = mcode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UmengAccountInfo getmUmengAccountInfo() {
		return mUmengAccountInfo;
	}

	public void setmUmengAccountInfo(UmengAccountInfo mUmengAccountInfo) {
		this.mUmengAccountInfo = mUmengAccountInfo;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While isForce is set, back presses are consumed and only hide the left button again, so
		// the back key cannot leave this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isForce) {
			back.setmLeftBtnVisible(false);
		} else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
