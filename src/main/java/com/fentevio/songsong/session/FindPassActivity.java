/*
 * Runs a three-step password recovery flow inside one container: phone entry, then SMS code entry,
 * then a new password. The fragments call setFragmentIndicator themselves to move to the next
 * step. The activity also holds the values gathered along the way. So the phone number must be
 * stored before step 2 requests a code, and the code must be stored before step 3 submits the
 * reset.
 */
package com.fentevio.songsong.session;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.widget.CommonTitle;

public class FindPassActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle mCommonTitle;

    private BaseFragment mFindPassMobileFragment;
    private BaseFragment mFindPassReCodeFragment;
    private BaseFragment mFindPassFragment;

    private String mobile;
    private String mcode;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
        // The title comes from the launching intent's "TITLENAME" extra, and the screen reuses the
        // register layout, whose register_framelayout hosts each step.
        mCommonTitle.setTitleText(getIntent().getStringExtra("TITLENAME"));
        mCommonTitle.setOnTitleClickListener(this);

        // Each step is created once here, and every later replace swaps in the same instance.
        mFindPassMobileFragment = new FindPassMobileFragment();
        mFindPassFragment = new FindPassFragment();
        mFindPassReCodeFragment = new FindPassReCodeFragment();
        // Starts at step 1, phone entry.
        setFragmentIndicator(1);
    }

    @Override
    public void onTitleClick(int type) {
        // Only type 0 is handled, which closes the whole flow; other title clicks do nothing.
        switch (type) {
            case 0:
                finish();
                break;
        }
    }


    @SuppressLint("Recycle")
    public void setFragmentIndicator(int whichIsDefault) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 1 shows phone entry, 2 shows code entry and 3 shows the new password step; any other
        // value commits an empty transaction and leaves the current step on screen.
        switch (whichIsDefault) {
            case 1:
                transaction.replace(R.id.register_framelayout, mFindPassMobileFragment);//用一个新的Fragment来换掉原来的；
                break;
            case 2:
                transaction.replace(R.id.register_framelayout, mFindPassReCodeFragment);//用一个新的Fragment来换掉原来的；
                break;
            case 3:
                transaction.replace(R.id.register_framelayout, mFindPassFragment);//用一个新的Fragment来换掉原来的；
                break;
        }
        // commitAllowingStateLoss lets a step change go through even after the activity state was
        // saved, but that change can be lost if the activity is later recreated.
        if (transaction != null)
            transaction.commitAllowingStateLoss();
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

}
