/*
 * Collects the phone number for step 1 of RegisterActivity. Pressing profile_recode checks the
 * number and the agreement check box, then stores the number on the activity and switches it to
 * step 2.
 */
package com.fentevio.songsong.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.utility.CommonUtility;

public class RegisterMobileFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText mMobileView;
	private Button mRecode;
	private CheckBox mCheckBox;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registermobile,
				container, false);
		mRecode = (Button) view.findViewById(R.id.profile_recode);
		mRecode.setOnClickListener(this);
		mMobileView = (EditText) view.findViewById(R.id.profile_mobile_view);
		mCheckBox = (CheckBox) view.findViewById(R.id.order_confirm_alipay);
		return view;
	}

	@Override
	public void onClick(View v) {

		// The cast requires the host to be RegisterActivity; under any other host a click throws
		// ClassCastException.
		RegisterActivity mRegisterActivity = (RegisterActivity) getActivity();
		String mobile = mMobileView.getText().toString();
		switch (v.getId()) {
		case R.id.profile_recode:
			// The number is checked before the agreement box, so only the first problem found is
			// reported.
			if (!CommonUtility.isPhoneNumberValid(mobile)) {
				Toast.makeText(mRegisterActivity, "亲，请输入正确的手机号呢！",
						Toast.LENGTH_SHORT).show();
			} else if (!mCheckBox.isChecked()) {
				Toast.makeText(mRegisterActivity, "亲，请同意送送使用须知！",
						Toast.LENGTH_SHORT).show();
			} else {
				// setMobile runs before setFragmentIndicator(2), so the number is already on the
				// activity when the code step is shown.
				mRegisterActivity.setMobile(mobile);
				mRegisterActivity.setFragmentIndicator(2);
			}
			break;

		default:
			break;
		}

	}

}
