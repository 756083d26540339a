/*
 * Second step of password recovery: it requests an SMS code for the stored phone number as soon as
 * its view is built, then accepts the typed code and moves on. After each successful request, a
 * one-second Handler loop counts down on the resend button, which stays disabled until the count
 * reaches zero. The countdown value is a static field, so every instance of this fragment shares
 * it.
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

public class FindPassReCodeFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_findpassrecode, container, false);

        mSecurityCodeButton = (TextView) view.findViewById(R.id.security_code_button);
        mSecurityCodeButton.setOnClickListener(this);
        mRecode = (Button) view.findViewById(R.id.profile_recode);
        mRecode.setOnClickListener(this);
        mRecodeEdittext = (EditText) view.findViewById(R.id.code_edittext);
        mMobileTipButton = (TextView) view.findViewById(R.id.mobile_tip_button);
        // A code is requested each time the view is created, before the user presses anything.
        getSMSCode();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending tick so the runnable stops touching this fragment's views once they
        // are destroyed.
        mHandler.removeCallbacks(timerRunnable);
        super.onDestroyView();
    }

    private EditText mRecodeEdittext;
    private Button mRecode;
    private TimerRunnable timerRunnable;
    private Handler mHandler = new Handler();
    /**
     * Static, so the countdown value outlives this instance and is shared by all instances.
     */
    private static int waitSecond = 0;
    private TextView mSecurityCodeButton;
    private TextView mMobileTipButton;

    @Override
    public void onClick(View v) {
        FindPassActivity mFindPassActivity = (FindPassActivity) getActivity();
        String mcode = mRecodeEdittext.getText().toString();
        switch (v.getId()) {
            case R.id.security_code_button:
                getSMSCode();
                break;
            case R.id.profile_recode:
                if (CommonUtility.isEmpty(mcode))
                    Toast.makeText(mFindPassActivity, "亲，请输入验证码呢！", Toast.LENGTH_SHORT).show();
                else {
                    // Setting -1 makes the next pending tick stop quietly, without re-enabling the
                    // resend button.
                    waitSecond = -1;
                    mFindPassActivity.setMcode(mcode);
                    mFindPassActivity.setFragmentIndicator(3);
                }
                break;
        }
    }

    private void getSMSCode() {
        final FindPassActivity mFindPassActivity = (FindPassActivity) getActivity();
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>((FindPassActivity) getActivity()) {
            @Override
            public void onSuccess(Void data) {
                // The reply can arrive after the fragment was detached, and in that case its views
                // and activity are left alone.
                if (!FindPassReCodeFragment.this.isAdded())
                    return;
                mMobileTipButton.setText("验证码已发送至" + ((FindPassActivity) FindPassReCodeFragment.this.getActivity()).getMobile());
                // Starting from 60, ticks show 60 down to 1 at one-second steps, and the tick that
                // sees 0 restores the label and re-enables the button; the button therefore stays
                // disabled for about 61 seconds.
                waitSecond = 60;
                FindPassReCodeFragment.this.timerRunnableRun();
                mSecurityCodeButton.setEnabled(false);
            }

        };
        SongSongService.getInstance().getMcode(mFindPassActivity.getMobile(), "3", dataVerHandler);
    }

    private synchronized void timerRunnableRun() {
        if (timerRunnable == null)
            timerRunnable = new TimerRunnable();
        // Removing first keeps at most one tick pending, so a new successful request restarts the
        // countdown instead of running two at once.
        mHandler.removeCallbacks(timerRunnable);
        mHandler.postDelayed(timerRunnable, 1000);
    }

    // Counts the resend countdown down once per second; -1 means the countdown was cancelled.
    private class TimerRunnable implements Runnable {
        @Override
        public void run() {
            // The loop reschedules only while the value is above zero.
            if (waitSecond > 0) {
                timerRunnableRun();
                mSecurityCodeButton.setText(waitSecond + getString(R.string.second));
            } else {
                if (-1 != waitSecond) {
                    mSecurityCodeButton.setText(getString(R.string.profile_register_getrecoede));
                    mSecurityCodeButton.setEnabled(true);
                }
            }
            // The decrement runs on every path, so a cancelled -1 becomes -2 and no further tick
            // is posted.
            waitSecond--;
        }
    }
}
