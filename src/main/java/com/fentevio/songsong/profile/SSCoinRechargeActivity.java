/*
 * Runs a recharge page in two modes. When a SsRechargePresent is passed as "recharge", the amount
 * is fixed to that tier; otherwise the user types a whole-number amount. Pressing pay makes
 * recharge() check the amount and the chosen method and ask ssBReCharge for a record; pay() then
 * starts Alipay or WeChat with that record's id. Alipay results arrive in mHandler, while WeChat
 * results are read in onResume from the static flags, which are set outside this class. Either
 * success goes through onRechargeSuccess. A login page is opened first when nobody is logged in.
 */
package com.fentevio.songsong.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.utlis.PayResult;
import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.SsMemberVirtualCurrencyRecord;
import com.fentevio.songsong.entity.SsRechargePresent;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.PayUtil;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

/**
 * 充值：带 "recharge"(SsRechargePresent) 时按该档位充值红包（金额固定），否则输入送送币充值金额。
 * ssBReCharge 生成充值记录后用支付宝或微信支付，成功后刷新会员信息并返回 RESULT_OK。
 */
public class SSCoinRechargeActivity extends BaseActivity implements
        CommonTitle.OnTitleClickListener, View.OnClickListener {
    /**
     * 微信支付结果由 wxapi.WXPayEntryActivity 回调：本页发起微信支付时置 isWXSSCoinRecharge，
     * 回调时写入 isWXPayResult
     */
    public static boolean isWXSSCoinRecharge = false;
    /**
     * Only onResume reads and clears this, and only while mWaitWxResult is set. pay() sets it
     * false before starting WeChat, so a true value left over from an earlier payment cannot count
     * as this one's success.
     */
    public static boolean isWXPayResult = false;

    /**
     * onActivityResult matches this code to tell the login result apart from any other result.
     */
    public static final int REQUEST_CODE_LOGIN = 777;
    /**
     * The same name goes to MobclickAgent in onResume and onPause, so each page start pairs with a
     * page end.
     */
    private final String mPageName = "SSCoinRechargeActivity";

    private CommonTitle commonTitle;
    private EditText mPayEdittext;
    private TextView mPayTextview;
    private TextView mBalanceTextview;
    private RelativeLayout mAlipayRelative, mWxRelative;
    private CheckBox mAlipayBox, mWxBox;
    private Button mPayButton;

    /**
     * When this is non-null the page is in tier mode. That changes the title and amount in
     * onCreate, the amounts and charge id in recharge(), and the payment name in pay().
     */
    private SsRechargePresent mSsRechargePresent;
    /**
     * 0 未选，1 支付宝，2 微信
     */
    private int mPayType = 0;
    /**
     * 已发起微信支付、等待回到本页时读取结果
     */
    private boolean mWaitWxResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sscoin_recharge);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        mPayTextview = (TextView) findViewById(R.id.sscoin_recharge_pay_textview);
        mPayEdittext = (EditText) findViewById(R.id.sscoin_recharge_pay_edittext);
        mBalanceTextview = (TextView) findViewById(R.id.sscoin_recharge_pay_balance_edittext);
        mAlipayRelative = (RelativeLayout) findViewById(R.id.sscoin_recharge_alipay_relative);
        mAlipayRelative.setOnClickListener(this);
        mWxRelative = (RelativeLayout) findViewById(R.id.sscoin_recharge_wx_relative);
        mWxRelative.setOnClickListener(this);
        mAlipayBox = (CheckBox) findViewById(R.id.sscoin_recharge_alipay);
        mWxBox = (CheckBox) findViewById(R.id.sscoin_recharge_wx);
        mPayButton = (Button) findViewById(R.id.sscoin_recharge_pay);
        mPayButton.setOnClickListener(this);

        // Without the extra this stays null and the page takes a typed amount.
        mSsRechargePresent = (SsRechargePresent) getIntent().getSerializableExtra("recharge");
        if (mSsRechargePresent != null) {
            // 红包档位：金额固定为该档的充值额
            commonTitle.setTitleText("红包充值");
            mPayTextview.setText("充值金额(元)");
            mPayEdittext.setText("" + mSsRechargePresent.getRecharge());
            // The field is locked because recharge() reads the tier, not the field, in this mode.
            mPayEdittext.setEnabled(false);
            // For example, a tier with recharge 100 and present 20 shows 100 in the field and a
            // total of 120 in this text.
            mBalanceTextview.setText("送" + mSsRechargePresent.getPresent() + "元红包，共到账"
                    + (mSsRechargePresent.getRecharge() + mSsRechargePresent.getPresent()) + "元红包");
        } else {
            commonTitle.setTitleText(getString(R.string.profile_coin_recharge));
            mPayTextview.setText(getString(R.string.profile_coin_recharge_num));
        }

        // Showing the balance reads the logged-in member, so here it runs only when logged in.
        // Otherwise it waits for the login result in onActivityResult.
        if (!isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            showBalance();
        }
    }

    private void showBalance() {
        // In tier mode this text view already holds the bonus text set in onCreate, so it is left
        // alone. isLogin() guards the read of ApplicationData.mSsMemberInfo.
        if (mSsRechargePresent == null && isLogin()) {
            mBalanceTextview.setText("当前送送币余额"
                    + CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo.getCoin()) + "元");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // 从微信返回：WXPayEntryActivity 已写入结果；没有回调则按未支付处理
        if (mWaitWxResult) {
            // All three flags are cleared before acting, so a later onResume does not handle the
            // same WeChat attempt again. Coming back without a true result counts as failure.
            mWaitWxResult = false;
            isWXSSCoinRecharge = false;
            if (isWXPayResult) {
                isWXPayResult = false;
                onRechargeSuccess();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag so it does not outlive this page.
        isWXSSCoinRecharge = false;
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 works as back; every other type is ignored.
        if (type == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            // 未登录无法充值，放弃登录则关闭本页
            if (resultCode == RESULT_OK && isLogin()) {
                showBalance();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sscoin_recharge_alipay_relative:
                // The two rows act as exclusive toggles. Tapping the row that is already checked
                // clears both and resets mPayType to 0. Tapping the other row checks it, unchecks
                // its partner and sets mPayType to 1 or 2.
                if (mAlipayBox.isChecked()) {
                    mAlipayBox.setChecked(false);
                    mWxBox.setChecked(false);
                    mPayType = 0;
                } else {
                    mAlipayBox.setChecked(true);
                    mWxBox.setChecked(false);
                    mPayType = 1;
                }
                break;
            case R.id.sscoin_recharge_wx_relative:
                if (mWxBox.isChecked()) {
                    mAlipayBox.setChecked(false);
                    mWxBox.setChecked(false);
                    mPayType = 0;
                } else {
                    mAlipayBox.setChecked(false);
                    mWxBox.setChecked(true);
                    mPayType = 2;
                }
                break;
            case R.id.sscoin_recharge_pay:
                recharge();
                break;
            default:
                break;
        }
    }

    /**
     * 校验金额与支付方式后生成充值记录
     */
    private void recharge() {
        // These are final so the anonymous handler below can pass numerical to pay().
        final int numerical;
        final int allNumerical;
        final long chargeId;
        if (mSsRechargePresent != null) {
            chargeId = mSsRechargePresent.getId();
            numerical = mSsRechargePresent.getRecharge();
            allNumerical = mSsRechargePresent.getRecharge() + mSsRechargePresent.getPresent();
        } else {
            String str = mPayEdittext.getText().toString().trim();
            // Empty text, or text that does not parse as an int (such as "12.5" or a value past
            // int range), stays 0 and is rejected below.
            int num = 0;
            if (!TextUtils.isEmpty(str)) {
                try {
                    num = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    num = 0;
                }
            }
            // A typed recharge sends charge id 0 and equal paid and total amounts. For example,
            // typing 50 sends (0, 50, 50).
            chargeId = 0;
            numerical = num;
            allNumerical = num;
        }
        // The amount is checked before the method, so an empty field is reported first.
        if (numerical <= 0) {
            Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPayType == 0) {
            Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs once the server has answered. The record id it returns, not chargeId, is what the
        // payment carries.
        SaDataProccessHandler<Void, Void, SsMemberVirtualCurrencyRecord> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberVirtualCurrencyRecord>(
                this) {
            @Override
            public void onSuccess(SsMemberVirtualCurrencyRecord data) {
                if (data == null) {
                    showToast("充值订单生成失败");
                } else {
                    // Only numerical is paid, so in tier mode the present part is not charged. For
                    // example, a 100+20 tier pays 100.
                    pay(data.getId(), numerical);
                }
            }
        };
        SongSongService.getInstance().ssBReCharge(chargeId, numerical, allNumerical, dataVerHandler);
    }

    /**
     * 按充值记录 id 付款：支付宝结果回到 mHandler，微信结果由 WXPayEntryActivity 写入 isWXPayResult
     */
    private void pay(long recordId, int price) {
        // The same name is used as both subject and body for Alipay, and as the description for
        // WeChat.
        String name = mSsRechargePresent != null ? "红包充值" : "送送币充值";
        PayUtil payUtil = PayUtil.from(this);
        if (mPayType == 1) {
            // Clearing the flag keeps an Alipay payment from being taken for a WeChat one by
            // whoever reads the flag.
            isWXSSCoinRecharge = false;
            payUtil.aliPay(name, name, price, recordId, mHandler);
        } else if (mPayType == 2) {
            // The old result is cleared before the flags are raised and before payWX starts, so
            // onResume sees only this attempt's outcome.
            isWXPayResult = false;
            isWXSSCoinRecharge = true;
            mWaitWxResult = true;
            payUtil.payWX(recordId, price, name);
        }
    }

    /**
     * Created while the activity is being constructed, so results handled here run on that thread
     * and can show toasts and finish the page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PayUtil.SDK_PAY_FLAG: {
                    // msg.obj must be the String result that PayUtil posts under SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // "9000" 支付成功，"8000" 结果确认中，其他为失败
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SSCoinRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        onRechargeSuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(SSCoinRechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SSCoinRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 充值成功：结果置为 RESULT_OK，刷新会员信息后关闭
     */
    private void onRechargeSuccess() {
        // The result is set before the network refresh, so it is already in place when finish()
        // runs in the callback.
        setResult(RESULT_OK);
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
                this) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                if (data != null) {
                    // A null reply keeps the old member info. The page still reports success and
                    // closes, because the payment has already succeeded.
                    ApplicationData.mSsMemberInfo = data;
                }
                showToast("充值成功");
                finish();
            }
        };
        // Needs a logged-in member, because the id is read from ApplicationData.mSsMemberInfo.
        SongSongService.getInstance().getMemberInfo(ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }
}
