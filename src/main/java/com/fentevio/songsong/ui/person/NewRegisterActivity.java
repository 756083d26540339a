/*
 * Handles both phone registration and binding a third-party Umeng account to a phone, chosen by
 * the MTYPE extra ("1" or "2"). The user first requests an SMS code; on success a countdown driven
 * by mHandler and TimerRunnable keeps the code button disabled. Submitting checks the phone, the
 * code and a 6 to 16 character password, saves account and password to
 * UserAccountSharedPreferences, then calls register or registerUmeng. Either success path stores
 * the returned member in ApplicationData and its id in MemberIDSharedPreferences, rebinds push,
 * may open the birthday screen, and finishes. With ISFORCE set, neither the back button nor the
 * back key can leave the screen.
 */
package com.fentevio.songsong.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.fentevio.songsong.entity.UmengAccountInfo;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.provider.UserAccountSharedPreferences;
import com.fentevio.songsong.push.MyPushMessageReceiver;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册绑定共同界面，1注册，2绑定
 */
public class NewRegisterActivity extends BaseActivity{
    private EditText mMobile_edittext;
    private TextView mSecurity_code_button;
    private EditText mVerify_edittext;
    private ImageView mClear1;
    private EditText mPass_edittext;
    private ImageView mClear2;
    private Button mProfile_login;
    /**
     * Main-thread handler that posts the countdown ticks; onDestroy clears everything it still
     * holds.
     */
    private Handler mHandler = new Handler();
    private TimerRunnable timerRunnable;
    /**
     * Seconds left on the SMS countdown. It starts at 0, is set to 60 when a code is sent, drops
     * by one each tick, and ends at -1 once the countdown is over.
     */
    private int waitSecond = 0;
    private LinearLayout mTitle_rightBtn;
    private TextView mTitle_rightBtn_content;
    private TextView mTitle_text;
    private ImageView mProfile_home_photo;
    /**
     * MTYPE extra, "1" to register or "2" to bind. It is also sent as the use type when requesting
     * the SMS code.
     */
    private String type;
    /**
     * Filled only for type "2", from the UMENGINFO JSON; it stays null if parsing fails.
     */
    private UmengAccountInfo mUmengAccountInfo;
    private LinearLayout mTitle_back_btn;
    private TextView mTitle_back_btn_content;
    /**
     * When true, neither the title back button nor the back key closes this screen.
     */
    private boolean isForce = false;
    String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newregister);
        bindViews();
        type = getIntent().getStringExtra("MTYPE");
        isForce = getIntent().getBooleanExtra("ISFORCE", false);
        if(isForce) {
            mTitle_back_btn.setVisibility(View.INVISIBLE);
        }
        titleName = getIntent().getStringExtra("TITLENAME");
        if(!TextUtils.isEmpty(titleName)){
            mTitle_text.setText(titleName);
            // Only this exact title also relabels the submit button; any other non-empty title
            // changes just the heading.
            if(titleName.equals("绑定手机")){
                mProfile_login.setText(titleName);
            }
        }
        if("2".equals(type)) {
            String mUmengAccountInfoString = getIntent().getStringExtra("UMENGINFO");
            // A JSONException is only printed, so registerUmeng can later send a null account
            // info.
            try {
                mUmengAccountInfo = ParseJsonToObject.getObject(UmengAccountInfo.class,new JSONObject(mUmengAccountInfoString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews() {
        mTitle_text = (TextView) findViewById(R.id.title_text);
        mTitle_back_btn= (LinearLayout) findViewById(R.id.title_back_btn);
        mTitle_back_btn_content= (TextView) findViewById(R.id.title_back_btn_content);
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
        // Submit starts disabled and only the password watcher below enables it.
        mProfile_login.setEnabled(false);

        mTitle_back_btn.setOnClickListener(onClickListener);
        mSecurity_code_button.setOnClickListener(onClickListener);
        mClear1.setOnClickListener(onClickListener);
        mClear2.setOnClickListener(onClickListener);
        mProfile_login.setOnClickListener(onClickListener);
        mVerify_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The verify field only toggles its clear icon; it has no effect on whether submit
                // is enabled.
                if(!TextUtils.isEmpty(editable.toString())){
                    mClear1.setVisibility(View.VISIBLE);
                }else {
                    mClear1.setVisibility(View.GONE);
                }
            }
        });
        mPass_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Password text controls both its clear icon and the submit button. The phone and
                // code are checked only when submit is clicked.
                if(!TextUtils.isEmpty(editable.toString())){
                    mClear2.setVisibility(View.VISIBLE);
                    mProfile_login.setEnabled(true);
                }else {
                    mClear2.setVisibility(View.GONE);
                    mProfile_login.setEnabled(false);
                }
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // All three fields are read and trimmed on every click, including clicks that do not
            // use them.
            String mobile = mMobile_edittext.getText().toString().trim();
            String code = mVerify_edittext.getText().toString().trim();
            String pass = mPass_edittext.getText().toString().trim();
            switch (view.getId()){
                case R.id.title_back_btn:
                    finish();
                    break;
                case R.id.security_code_button:
                    Log.e("tag", mobile);
                    // A code is requested only for a number CommonUtility accepts; getSMSCode
                    // reads the field again itself.
                    if (CommonUtility.isPhoneNumberValid(mobile)) {
                        getSMSCode();
                    } else {
                        Toast.makeText(NewRegisterActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.clear1:
                    mVerify_edittext.setText("");
                    break;
                case R.id.clear2:
                    mPass_edittext.setText("");
                    break;
                //绑定或注册
                case R.id.profile_login:
                    // The checks run in order, and the first one that fails shows a toast and
                    // returns without saving anything.
                    if (!CommonUtility.isPhoneNumberValid(mobile)) {
                        Toast.makeText(NewRegisterActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (CommonUtility.isEmpty(code)) {
                        Toast.makeText(NewRegisterActivity.this, "亲，请输入验证码呢！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (CommonUtility.isEmpty(pass)) {
                        Toast.makeText(NewRegisterActivity.this, "亲，请设置密码！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Trimmed lengths 6 to 16 inclusive pass. For example, 5 is rejected, 6 and 16
                    // are accepted, and 17 is rejected.
                    if (pass.length() < 6 || pass.length() > 16) {
                        Toast.makeText(NewRegisterActivity.this, "密码长度必须大于6位且不少于16位！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Account and password are saved before the request is sent, so they stay
                    // stored even if the server call then fails.
                    UserAccountSharedPreferences.init(NewRegisterActivity.this);
                    UserAccountSharedPreferences.setAccount(mobile);
                    UserAccountSharedPreferences.setPsw(pass);

                    // Any other type value saves the credentials but sends no request.
                    if ("1".equals(type)) {
                        // 注册
                        register(mobile,pass,code);
                    } else if("2".equals(type)) {
                        // 绑定
                        registerUmeng(mobile,pass,code);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 第三方登录注册成功
    private void registerUmeng(String mobile, String pass, String code) {
        // On success, the reply becomes the global member and its id is persisted before push is
        // rebound, since changePushBind reads the id from ApplicationData.
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(NewRegisterActivity.this) {
            @Override
            public void onSuccess(SsMemberInfo ssMemberInfo) {
                ApplicationData.mSsMemberInfo = ssMemberInfo;
                MemberIDSharedPreferences.init(NewRegisterActivity.this);
                MemberIDSharedPreferences.setmMemberId(ssMemberInfo.getId());
                Toast.makeText(NewRegisterActivity.this, "亲，注册成功！", Toast.LENGTH_SHORT).show();
                // 跟新百度PUSH绑定
                MyPushMessageReceiver.changePushBind(ApplicationData.BAIDU_CHANNELID, ApplicationData.mSsMemberInfo.getId() + "");
                // Binding opens the birthday screen only when the returned member has no birthday,
                // while register always opens it.
                if(TextUtils.isEmpty(ApplicationData.mSsMemberInfo.getBirthday())) {
                    goSetBirthday();
                }
                // finish() runs after startActivity, so the birthday screen stays open while this
                // one closes.
                finish();
            }
        };
        // Passes the type field (which is "2" on this path) and the Umeng info parsed in onCreate,
        // which may be null.
        SongSongService.getInstance().registerUmeng(mobile, code, type, pass, mUmengAccountInfo, "", dataVerHandler);

    }

    // 注册
    private void register(String mobile,String pass,String code) {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(NewRegisterActivity.this) {
            @Override
            public void onSuccess(SsMemberInfo ssMemberInfo) {
                ApplicationData.mSsMemberInfo = ssMemberInfo;
                //友盟统计id
                MobclickAgent.onProfileSignIn(String.valueOf(ApplicationData.mSsMemberInfo.getId()));
                MemberIDSharedPreferences.init(NewRegisterActivity.this);
                MemberIDSharedPreferences.setmMemberId(ssMemberInfo.getId());
                Toast.makeText(NewRegisterActivity.this, "亲，注册成功！", Toast.LENGTH_SHORT).show();
                // 跟新百度PUSH绑定
                MyPushMessageReceiver.changePushBind(ApplicationData.BAIDU_CHANNELID, ApplicationData.mSsMemberInfo.getId() + "");
                goSetBirthday();
                finish();
            }
        };
        // Use type is the literal "1" here, not the type field.
        SongSongService.getInstance().register(mobile, code, "1", pass, "", dataVerHandler);
    }

    public void goSetBirthday() {
        Intent intent = new Intent(this, ChangeBirthDatActivity.class);
        // isFirstRegister tells the birthday screen it was opened straight after sign-up.
        intent.putExtra("isFirstRegister", true);
        startActivity(intent);
    }

    //获取验证码{mobile:手机号,useType:使用用途（1注册，2绑定手机）}
    private void getSMSCode() {

        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void aVoid) {
                // The first tick runs one second later and shows 60; see TimerRunnable for the
                // full countdown.
                waitSecond = 60;
                timerRunnableRun();
                // Keeping the button disabled blocks a second code request while the countdown
                // runs.
                mSecurity_code_button.setEnabled(false);
            }
        };
        // Sends the trimmed phone and type as the use type; the countdown starts only if this
        // succeeds.
        SongSongService.getInstance().getMcode(mMobile_edittext.getText().toString().trim(), type, dataVerHandler);
    }

    /**
     * A single TimerRunnable is reused, so the one removeCallbacksAndMessages call in onDestroy
     * cancels whichever tick is pending. Each call schedules exactly one tick one second ahead.
     */
    private synchronized void timerRunnableRun() {
        if (timerRunnable == null) {
            timerRunnable = new TimerRunnable();
        }
        mHandler.postDelayed(timerRunnable, 1000);
    }

    private class TimerRunnable implements Runnable {

        @Override
        public void run() {

            // Trace from 60: ticks show 60, 59, down to 1, and each one schedules the next. After
            // the tick showing 1 the value is 0, so the next tick restores the label, re-enables
            // the button, and leaves -1 with nothing scheduled. The -1 check stops any later run
            // from touching the button again.
            if (waitSecond > 0) {
                timerRunnableRun();
                mSecurity_code_button.setText(waitSecond + getString(R.string.second));
            } else if (-1 != waitSecond){

                mSecurity_code_button
                        .setText(getString(R.string.profile_register_getrecoede));
                mSecurity_code_button.setEnabled(true);
            }
            waitSecond--;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so a forced screen can only be left through a
        // successful register or bind.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && isForce) {
            mTitle_back_btn.setVisibility(View.INVISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none runs against this destroyed activity's views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
