/*
 * Collects a password, its confirmation and a birthday, then submits them for the account flow
 * chosen by the host RegisterActivity. onClick checks the fields in a fixed order and stops at the
 * first failure with a toast. Only when every check passes does it choose register, registerUmeng
 * or bindMobile from the activity's type. Each of these reads the mobile number and code already
 * stored in the activity and calls SongSongService with a handler. On success the handler stores
 * the returned member in ApplicationData, saves its id and finishes the activity, while
 * showBirthday fills the birthday field through a wheel dialog.
 */
package com.fentevio.songsong.session;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.widget.IosAlertDialog;
import com.fentevio.songsong.widget.JudgeDate;
import com.fentevio.songsong.widget.ScreenInfo;
import com.fentevio.songsong.widget.WheelMain;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 注册确定密码填写页面
 */
public class RegisterPassFragment extends BaseFragment implements
		View.OnClickListener {
	// 密码框
	private EditText mPassView;
	// 密码确定框
	private EditText mRePassView;
	// 选择注册生日按钮
	private TextView mRegisterBirthday;
	// 注册按钮
	private Button mRegisterButton;
	//中间生日选择框
	private WheelMain wheelMain;
	/**
	 * Uses the same pattern that JudgeDate checks in showBirthday, so a date already in the
	 * birthday field can be parsed back into the picker.
	 */
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_registerpass, container,
				false);
		mPassView = (EditText) view.findViewById(R.id.profile_pass_view);
		mRePassView = (EditText) view.findViewById(R.id.profile_repass_view);
		mRegisterBirthday = (TextView) view
				.findViewById(R.id.profile_register_birthday);
		// Both the birthday field and the submit button route to onClick, which tells them apart
		// by view id.
		mRegisterBirthday.setOnClickListener(this);
		mRegisterButton = (Button) view.findViewById(R.id.profile_recode);
		mRegisterButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity mRegisterActivity = (RegisterActivity) getActivity();
		// Both password fields are read on every click, but only the submit branch uses them.
		String pass = mPassView.getText().toString();
		String repass = mRePassView.getText().toString();
		switch (v.getId()) {
		case R.id.profile_register_birthday:
			//选择生日
			showBirthday();
			break;
		case R.id.profile_recode:
			//判断密码与确定密码
			if (CommonUtility.isEmpty(pass)) {
				Toast.makeText(mRegisterActivity, "亲，请设置密码！",
						Toast.LENGTH_SHORT).show();
			} else if (CommonUtility.isEmpty(repass)) {
				Toast.makeText(mRegisterActivity, "亲，请确认密码！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!pass.equals(repass)) {
					Toast.makeText(mRegisterActivity, "亲，两次输入的密码不相同！",
							Toast.LENGTH_SHORT).show();
				} else {
					//判断生日选择
					if (CommonUtility.isEmpty(mRegisterBirthday.getText().toString())) {
						Toast.makeText(mRegisterActivity, "亲，请设置你的生日哦！",
								Toast.LENGTH_SHORT).show();
					}else{
						// The type is compared as a string: "1" goes to mobile registration, "2"
						// to the third-party flow and "4" to binding. Any other value, null
						// included, ends the click with no request and no message.
						if ("1".equals(mRegisterActivity.getType())) {
							//手机注册
							register(pass,mRegisterBirthday.getText().toString());
						} else if ("2".equals(mRegisterActivity.getType())) {
							//第三方注册
							registerUmeng(pass,mRegisterBirthday.getText().toString());
						}else if("4".equals(mRegisterActivity.getType())){
							//用户绑定
							bindMobile(pass,mRegisterBirthday.getText().toString());
						}
					}
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 选择出生年月
	 */
	private void showBirthday(){
		final View timepickerview = LayoutInflater.from(getActivity()).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		// The picker opens on the date already in the field when it is a valid yyyy-MM-dd string,
		// otherwise on today's date, because the Calendar keeps its current time when parsing is
		// skipped or throws.
		String time =mRegisterBirthday.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a field holding 1990-03-15 seeds the wheel with 1990,
		// 2, 15.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		IosAlertDialog dialog = new IosAlertDialog(getActivity()).builder()
				.setTitle("请选择出生年月").setView(timepickerview)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm copies the wheel's selection into the field, which onClick later checks
				// for emptiness and sends as the birthday.
				mRegisterBirthday.setText(wheelMain.getTime());
			}
		});
		dialog.show();
	}

	
	/**
	 * 注册调用接口
	 */
	private void register(String pass,String birthday) {
		RegisterActivity mRegisterActivity = (RegisterActivity) getActivity();
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				mRegisterActivity) {
			@Override
			public void onSuccess(SsMemberInfo data) {
				// The member becomes the global session before its id is persisted. Only this flow
				// also reports the sign-in to MobclickAgent analytics with the member id.
				ApplicationData.mSsMemberInfo = data;
				MobclickAgent.onProfileSignIn(String.valueOf(ApplicationData.mSsMemberInfo.getId()));
				// In all three success handlers, init with the current activity is called before
				// setmMemberId.
				MemberIDSharedPreferences.init(getActivity());
				MemberIDSharedPreferences.setmMemberId(data.getId());
				Toast.makeText(getActivity(), "亲，注册成功！", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		};
		// Sends the mobile number and code collected on earlier steps through the activity,
		// together with the type, password and birthday; the handler receives the result.
		SongSongService.getInstance().register(
				mRegisterActivity.getMobile(), mRegisterActivity.getMcode(),
				mRegisterActivity.getType(), pass,birthday, dataVerHandler);
	}
	
	/**
	 * 注册调用接口
	 */
	private void registerUmeng(String pass,String birthday) {
		RegisterActivity mRegisterActivity = (RegisterActivity) getActivity();
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				mRegisterActivity) {
			@Override
			public void onSuccess(SsMemberInfo data) {
				ApplicationData.mSsMemberInfo = data;
				MemberIDSharedPreferences.init(getActivity());
				MemberIDSharedPreferences.setmMemberId(data.getId());
				Toast.makeText(getActivity(), "亲，注册成功！", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		};
		// Works like register but also passes the activity's third-party account info, and its
		// success path skips the analytics sign-in.
		SongSongService.getInstance().registerUmeng(
				mRegisterActivity.getMobile(), mRegisterActivity.getMcode(),
				mRegisterActivity.getType(), pass,mRegisterActivity.getmUmengAccountInfo(),birthday, dataVerHandler);
	}
	
	/**
	 * 绑定手机号
	 */
	private void bindMobile(String pass,String birthday){
		RegisterActivity mRegisterActivity = (RegisterActivity) getActivity();
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				mRegisterActivity) {
			@Override
			public void onSuccess(SsMemberInfo data) {
				ApplicationData.mSsMemberInfo = data;
				MemberIDSharedPreferences.init(getActivity());
				MemberIDSharedPreferences.setmMemberId(data.getId());
				Toast.makeText(getActivity(), "亲，绑定成功！", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		};
		// Binding sends the same fields as register; on success the toast reports binding instead
		// of registration.
		SongSongService.getInstance().bindMobile(
				mRegisterActivity.getMobile(), mRegisterActivity.getMcode(),
				mRegisterActivity.getType(), pass,birthday, dataVerHandler);
		
	}
}
