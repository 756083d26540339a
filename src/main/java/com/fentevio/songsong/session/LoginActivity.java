/*
 * Signs a member in either with phone number and password or through the WEIXIN, QQ or SINA
 * platforms of the Umeng social SDK, then closes with a result for the caller. Password login
 * checks the fields, stores them locally and calls SongSongService.login. Third-party login runs
 * doOauthVerify, then getPlatformInfo, fills the shared mUmengAccountInfo and hands it to
 * loginUmeng, which calls SongSongService.loginUmeng. A completed sign-in puts the member in
 * ApplicationData and its id in MemberIDSharedPreferences before setBackResult(RESULT_OK) finishes
 * the activity. A third-party account for which the server returns no member is sent to
 * registration instead.
 */
package com.fentevio.songsong.session;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.person.BoundMobileActivity;
import com.fentevio.songsong.ui.person.ChangePswActivity;
import com.fentevio.songsong.ui.person.NewRegisterActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

/**
 * 登录 Activity
 * 
 * @ClassName LoginActivity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone number and password inputs: onCreate prefills them from UserAccountSharedPreferences,
     * and login() reads and validates them.
     */
    private EditText mMobileEdittext, mPassEdittext;
    private Button mLoginButton;
    private TextView mReget_pass;
    /**
     * Social SDK controller used by all three third-party buttons. onCreate registers the SSO
     * handlers on its config, and onActivityResult looks them up again by request code.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    private ImageView mSinaLogin, mWeiXiLogin, mQQLogin;

    /**
     * A single account record reused by every third-party attempt. Each platform's callbacks write
     * the fields that platform provides and set a tag ("wx", "qq" or "wb") before loginUmeng sends
     * the whole record to the server.
     */
    private UmengAccountInfo mUmengAccountInfo;
    private CommonTitle commonTitle;

    /**
     * The SSO handlers are registered before any button is wired, so a platform click always finds
     * its handler. The inputs are then filled with the last stored account and password.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 新浪微博
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // addToSocialSDK registers the QQ handler with the SDK so that doOauthVerify for
        // SHARE_MEDIA.QQ can use it. The WEIXIN handler below is registered the same way.
        qqSsoHandler.addToSocialSDK();

        // 微信
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        findViewById(R.id.title_back_btn).setOnClickListener(this);
        mLoginButton = (Button) findViewById(R.id.profile_login);
        mLoginButton.setOnClickListener(this);
        mMobileEdittext = (EditText) findViewById(R.id.mobile_edittext);
        mPassEdittext = (EditText) findViewById(R.id.pass_edittext);
        mReget_pass = (TextView) findViewById(R.id.profile_reget_pass);
        mReget_pass.setOnClickListener(this);
        findViewById(R.id.profile_regirter).setOnClickListener(this);

        mSinaLogin = (ImageView) findViewById(R.id.sina_login);
        mSinaLogin.setOnClickListener(this);
        mWeiXiLogin = (ImageView) findViewById(R.id.winxi_login);
        mWeiXiLogin.setOnClickListener(this);
        mQQLogin = (ImageView) findViewById(R.id.qq_login);
        mQQLogin.setOnClickListener(this);

        mUmengAccountInfo = new UmengAccountInfo();

        // init is called with this context before the static getters are read. login() and
        // loginUmeng() call it again before each write.
        UserAccountSharedPreferences.init(this);
        String account_str = UserAccountSharedPreferences.getAccount();
        String pass_str = UserAccountSharedPreferences.getPsw();
        // A field is filled only when a value was stored, and the cursor is moved to the end of
        // the text. For example, a stored 11-digit number puts the cursor at position 11, so
        // typing continues after it.
        if (!TextUtils.isEmpty(account_str)) {
            mMobileEdittext.setText(account_str);
            mMobileEdittext.setSelection(account_str.length());
        }
        if (!TextUtils.isEmpty(pass_str)) {
            mPassEdittext.setText(pass_str);
            mPassEdittext.setSelection(pass_str.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If BaseActivity reports a login whenever this screen resumes, for example after
        // returning from a registration or binding screen started below, the activity closes at
        // once with RESULT_OK.
        if (super.isLogin()) {
            setBackResult(RESULT_OK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        // SSO authorization returns through this callback. The handler registered for this request
        // code gets the result so the SDK can finish the authorization and call the listener
        // passed to doOauthVerify. Request codes with no handler are not handled here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Dispatches every click target wired in onCreate. The three platform cases follow one chain:
     * authorize, fetch the profile, fill mUmengAccountInfo, then loginUmeng().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.profile_login:
                login();
                break;
            case R.id.profile_reget_pass: {
                // Forgotten-password screen; only its title is passed, as the TITLENAME extra.
                Intent intent = new Intent(LoginActivity.this, ChangePswActivity.class);
                intent.putExtra("TITLENAME", getString(R.string.profile_find_pass));
                startActivity(intent);
            }
                break;

            case R.id.winxi_login:
                // onStart shows the progress dialog. Each end of the chain cancels it: error,
                // cancel, a failed profile fetch, or success just before loginUmeng.
                mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        showProgressDialog();
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // Only the WEIXIN flow stores an access token, read from the authorization
                        // bundle. The remaining fields come from the profile fetched below.
                        mUmengAccountInfo.setToken(value.get("access_token").toString());

                        mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN,
                                new SocializeListeners.UMDataListener() {

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onComplete(int status, Map<String, Object> info) {
                                        // Status 200 with a non-null map is the only success case.
                                        // Any other status is shown in a toast and logged, and the
                                        // chain stops without calling loginUmeng.
                                        if (status == 200 && info != null) {
                                            mUmengAccountInfo.setIcon(info.get("headimgurl").toString());
                                            mUmengAccountInfo.setNickname(info.get("nickname").toString());
                                            mUmengAccountInfo.setOpenId(info.get("openid").toString());
                                            mUmengAccountInfo.setTag("wx");
                                            // WEIXIN fills both openId and unionId from the
                                            // profile map, with tag "wx".
                                            mUmengAccountInfo.setUnionId(info.get("unionid").toString());
                                            StringBuilder sb = new StringBuilder();
                                            Set<String> keys = info.keySet();
                                            for (String key : keys) {
                                                // Every profile entry is written to the debug log as
                                                // one key=value line.
                                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                                            }
                                            Log.d("TestData", sb.toString());

                                            // The dialog is cancelled before loginUmeng starts the
                                            // server request.
                                            cancelProgressDialog();
                                            loginUmeng();
                                        } else {
                                            Log.d("TestData", "发生错误：" + status);
                                            Toast.makeText(LoginActivity.this, "发生错误：" + status, Toast.LENGTH_SHORT)
                                                    .show();
                                            cancelProgressDialog();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                    }
                });
                break;
            case R.id.qq_login:
                // Same chain as WEIXIN, except that QQ's ids come from the authorization bundle
                // instead of the profile.
                mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        showProgressDialog();
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {

                        // A missing bundle or an empty uid counts as a failed authorization: it
                        // shows a toast, and no profile is fetched.
                        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {

                            // The bundle's openid goes into openId and its uid into unionId. The
                            // profile call below adds only icon and nickname.
                            mUmengAccountInfo.setOpenId(value.getString("openid"));
                            mUmengAccountInfo.setTag("qq");
                            mUmengAccountInfo.setUnionId(value.getString("uid"));

                            mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ,
                                    new SocializeListeners.UMDataListener() {

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onComplete(int status, Map<String, Object> info) {
                                            if (status == 200 && info != null) {
                                                // QQ and SINA profiles use the keys
                                                // profile_image_url and screen_name, where WEIXIN
                                                // uses headimgurl and nickname.
                                                mUmengAccountInfo.setIcon(info.get("profile_image_url").toString());
                                                mUmengAccountInfo.setNickname(info.get("screen_name").toString());
                                                StringBuilder sb = new StringBuilder();
                                                Set<String> keys = info.keySet();
                                                for (String key : keys) {
                                                    sb.append(key + "=" + info.get(key).toString() + "\r\n");
                                                }
                                                Log.d("TestData", sb.toString());

                                                cancelProgressDialog();
                                                loginUmeng();
                                            } else {
                                                Log.d("TestData", "发生错误：" + status);
                                                Toast.makeText(LoginActivity.this, "发生错误：" + status, Toast.LENGTH_SHORT)
                                                        .show();
                                                cancelProgressDialog();
                                            }
                                        }
                                    });

                        } else {
                            // Failed authorization still cancels the dialog that onStart showed.
                            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                            cancelProgressDialog();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                    }
                });
                break;

            case R.id.sina_login:
                // Same chain again, except that SINA ignores the authorization bundle and reads
                // everything, ids included, from the profile.
                mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        showProgressDialog();
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {

                        mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA,
                                new SocializeListeners.UMDataListener() {

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onComplete(int status, Map<String, Object> info) {
                                        if (status == 200 && info != null) {
                                            mUmengAccountInfo.setIcon(info.get("profile_image_url").toString());
                                            mUmengAccountInfo.setNickname(info.get("screen_name").toString());
                                            // SINA has a single uid, which is stored as both
                                            // unionId and openId, with tag "wb".
                                            mUmengAccountInfo.setUnionId(info.get("uid").toString());
                                            mUmengAccountInfo.setTag("wb");
                                            mUmengAccountInfo.setOpenId(info.get("uid").toString());
                                            StringBuilder sb = new StringBuilder();
                                            Set<String> keys = info.keySet();
                                            for (String key : keys) {
                                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                                            }
                                            Log.d("TestData", sb.toString());

                                            cancelProgressDialog();

                                            loginUmeng();
                                        } else {
                                            Log.d("TestData", "发生错误：" + status);
                                            Toast.makeText(LoginActivity.this, "发生错误：" + status, Toast.LENGTH_SHORT)
                                                    .show();
                                            cancelProgressDialog();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                    }
                });
                break;
            // Plain registration uses MTYPE "1", while loginUmeng opens the same screen with "2"
            // and the third-party account.
            case R.id.profile_regirter:
                Intent intent = new Intent(LoginActivity.this, NewRegisterActivity.class);
                intent.putExtra("TITLENAME", getString(R.string.profile_register));
                intent.putExtra("MTYPE", "1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 执行登录操作
     */
    private void login() {
        final String mobile = mMobileEdittext.getText().toString();
        final String pass = mPassEdittext.getText().toString();

        // Checks run in this order and stop at the first failure: empty phone, invalid phone,
        // empty password. A request is sent only when all three pass.
        if (CommonUtility.isEmpty(mobile)) {
            Toast.makeText(LoginActivity.this, "亲，请输入手机号！", Toast.LENGTH_SHORT).show();
        } else if (!CommonUtility.isPhoneNumberValid(mobile)) {
            Toast.makeText(LoginActivity.this, "亲，请输入正确的手机号呢！", Toast.LENGTH_SHORT).show();
        } else if (CommonUtility.isEmpty(pass)) {
            Toast.makeText(LoginActivity.this, "亲，请输入密码！", Toast.LENGTH_SHORT).show();
        } else {
            // 本地缓存
            UserAccountSharedPreferences.init(this);
            // The account and password are stored before the request is made. onCreate therefore
            // prefills them on the next visit, whether this sign-in succeeds or not.
            UserAccountSharedPreferences.setAccount(mobile);
            UserAccountSharedPreferences.setPsw(pass);

            // Only onSuccess is overridden; any other outcome is left to SaDataProccessHandler's
            // own handling.
            SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
                    this) {
                @Override
                public void onSuccess(SsMemberInfo data) {
                    // 缓存到单例
                    ApplicationData.mSsMemberInfo = data;

                    // 缓存to本地
                    MemberIDSharedPreferences.init(LoginActivity.this);
                    // The id returned by the server is cached next to the ApplicationData copy of
                    // the member.
                    MemberIDSharedPreferences.setmMemberId(data.getId());
                    Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells whichever screen started this one for a result that the user
                    // is now signed in.
                    setBackResult(RESULT_OK);
                }

            };
            // The values sent are the same mobile and pass just written to preferences.
            SongSongService.getInstance().login(mobile, pass, dataVerHandler);

        }
    }

    /**
     * Sends the filled mUmengAccountInfo to SongSongService.loginUmeng and branches on the
     * returned member. A null member means no account is linked yet. A member without a mobile
     * must bind one. Any other member completes the sign-in like login(), but stores the member's
     * mobile as the account rather than a typed number.
     */
    private void loginUmeng() {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
                this) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                // No member for this third-party account: the user goes to registration, and this
                // activity stays open underneath.
                if (data == null) {
                    // 去注册
                    Intent intent = new Intent(LoginActivity.this, NewRegisterActivity.class);
                    intent.putExtra("TITLENAME", getString(R.string.profile_bond_mobile));
                    // The record travels as a JSON string under UMENGINFO, with MTYPE "2".
                    // RegisterActivity reads these same two extras and rebuilds the record with
                    // ParseJsonToObject.getObject.
                    intent.putExtra("UMENGINFO", ParseJsonToObject.getJsonFromObj(mUmengAccountInfo).toString());
                    intent.putExtra("MTYPE", "2");
                    startActivity(intent);
                } else {
                    // 存入单例
                    ApplicationData.mSsMemberInfo = data;

                    // A member with no mobile is kept in ApplicationData, but nothing is written
                    // to preferences and the activity does not finish here. The user is asked to
                    // bind a mobile first.
                    if (TextUtils.isEmpty(data.getMobile())) {
                        // 提示去绑定
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage("您尚未绑定手机，为了您的账号安全，请点击确定完成绑定");
                        builder.setTitle("提示");
                        // Back and outside taps cannot dismiss the dialog, so its confirm button
                        // is the only way forward.
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LoginActivity.this, BoundMobileActivity.class);
                                intent.putExtra("TITLENAME", getString(R.string.profile_bond_mobile));
                                intent.putExtra("MTYPE", "4");
                                // The binding screen receives MTYPE "4" and ISFORCE true.
                                // RegisterActivity handles an ISFORCE of true by hiding its back
                                // button and consuming the back key.
                                intent.putExtra("ISFORCE", true);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // 缓存帐号到本地
                        UserAccountSharedPreferences.init(LoginActivity.this);
                        // The member's mobile becomes the stored account. No password is written
                        // on this path, because a third-party sign-in has none.
                        UserAccountSharedPreferences.setAccount(data.getMobile());

                        // 缓存用户ID
                        MemberIDSharedPreferences.init(LoginActivity.this);
                        MemberIDSharedPreferences.setmMemberId(data.getId());

                        Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                        setBackResult(RESULT_OK);
                    }
                }
            }
        };
        SongSongService.getInstance().loginUmeng(mUmengAccountInfo, dataVerHandler);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back-key event becomes RESULT_CANCELED plus finish, and returning true
        // consumes it. Repeats from a held key, and all other keys, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setBackResult(RESULT_CANCELED);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The back key, onResume and both success paths end through here, while the title back button
     * calls finish() alone. The result carries an empty Intent, so callers receive only the code.
     */
    private void setBackResult(int result) {
        Intent intentResult = new Intent();
        setResult(result, intentResult);
        finish();
    }
}
