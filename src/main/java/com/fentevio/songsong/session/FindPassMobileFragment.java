/*
 * First step of password recovery: it takes a phone number, validates it, stores it on the host
 * activity and moves to the code step.
 */
package com.fentevio.songsong.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.utility.CommonUtility;

public class FindPassMobileFragment extends BaseFragment implements View.OnClickListener {

    private EditText mMobileView;
    private Button mRecode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_findpassmobile, container, false);
        mRecode = (Button) view.findViewById(R.id.profile_recode);
        mRecode.setOnClickListener(this);
        mMobileView = (EditText) view.findViewById(R.id.profile_mobile_view);
        return view;
    }

    @Override
    public void onClick(View v) {
        FindPassActivity mFindPassActivity = (FindPassActivity) getActivity();
        String mobile = mMobileView.getText().toString();
        switch (v.getId()) {
            case R.id.profile_recode:
                // An invalid number only shows a toast and keeps this step on screen.
                if (!CommonUtility.isPhoneNumberValid(mobile))
                    Toast.makeText(mFindPassActivity, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
                else {
                    // The number must be stored before switching, because the code step requests
                    // an SMS for it as soon as its view is created.
                    mFindPassActivity.setMobile(mobile);
                    mFindPassActivity.setFragmentIndicator(2);
                }
                break;
        }

    }

}
