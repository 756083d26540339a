/*
 * Lets a logged-in member confirm payment for an order passed in by intent, with a single gift or
 * a shopping-cart list, and optionally offset the price with credit points, red-wallet balance and
 * coin balance. Each balance toggle makes setTotalPrice rebuild the amount still owed in
 * mOrderGenerateInfo, and onResume reloads balances from ApplicationData.mSsMemberInfo and clears
 * the toggles. Submitting sends mOrderGenerateInfo to the server and then refreshes the member.
 * Depending on the returned order state, it either opens WXPayEntryActivity directly or confirms
 * the order and starts the Alipay or WeChat SDK. Alipay results come back through mHandler.
 */
package com.fentevio.songsong.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.utlis.PayResult;
import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.OrderGeneratePayInfo;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.PayUtil;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SubmitOrderConfirmActivity extends BaseActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    private CommonTitle commonTitle;
    private final String mPageName = "SubmitOrderActivity";
    private Button mOrderSubmitButton;
    private RelativeLayout mAlipayRelative,mWxRelative;
    private CheckBox mAlipayBox,mWxBox;
    /**
     * Set only by the two payment rows in onClick, which behave as a radio pair that can also be
     * fully cleared. orderGenerate and payOrderIsSuccess read it.
     */
    private int mPayType=0;//0:不选、1:alipay、2:weixin
    /**
     * The request body for orderGeneratePay. Its total, credit, red wallet and coin fields are
     * rewritten by every setTotalPrice call. The member id is filled only in onResume once logged
     * in.
     */
    private OrderGeneratePayInfo mOrderGenerateInfo;
    /**
     * Undiscounted amount from the intent, defaulting to 0. setTotalPrice always restarts from
     * this value, so deductions never stack across toggles.
     */
    private double totalPrice;
    private TextView mTotalPriceTtextView, mGoodsnameTxt, mXiaojiTxt;
    private TextView mSongsongCoinEdittext, mSongsongIntegralEdittext,mSongsongRedwalletEdittext;
    /**
     * All three are in yuan. Credit points are converted at 100 points per yuan in onResume.
     */
    private double mCoinAccount, mCreditAccount, mRedwalletAccount;//现有账户余额
    private CheckBox mSongsongCoinIcon,mSongsongRedwalletIcon, mSongsongIntegralIcon;
    /**
     * The order's buy type, copied onto the order returned by orderGeneratePay as its tag.
     */
    int mTag;
    private List<SsGiftInfo> mSsGiftInfos;
    private SsOrderInfo ssOrderInfo;
    private SsGiftInfo mSscoinGiftInfo;
    private LinearLayout mNamesLinear;
    public static final int REQUEST_CODE_LOGIN = 777;
    /**
     * Views whose clicks are routed to onClick.
     */
    private int[] mClickView = new int[]{R.id.order_name_p_icon_textview, R.id.order_songsong_coin_layout,
            R.id.order_songsong_redwallet_layout, R.id.order_songsong_integral_layout};
    private boolean isFromShopCart = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setTitleText("确认支付");
        // The orderInfo extra must be present, because getBuyType is called on it without a null
        // check. gifts is read only when isFromShopCart is true.
        isFromShopCart = getIntent().getBooleanExtra("isFromShopCart", false);
        mSsGiftInfos = (List<SsGiftInfo>) getIntent().getSerializableExtra("gifts");
        ssOrderInfo = (SsOrderInfo) getIntent().getSerializableExtra("orderInfo");
        totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
        mTag = ssOrderInfo.getBuyType();
        mOrderSubmitButton = (Button) findViewById(R.id.order_submit_button);
        mOrderSubmitButton.setOnClickListener(this);
        mOrderSubmitButton.setText("确认支付");
        mGoodsnameTxt = (TextView) findViewById(R.id.order_goodsname_edittext);
        mXiaojiTxt = (TextView) findViewById(R.id.order_xiaoji_edittext);
        mAlipayRelative = (RelativeLayout) findViewById(R.id.order_confirm_alipay_relative);
        mAlipayRelative.setOnClickListener(this);
        mWxRelative = (RelativeLayout) findViewById(R.id.order_confirm_wx_relative);
        mWxRelative.setOnClickListener(this);
        mAlipayBox = (CheckBox) findViewById(R.id.order_confirm_alipay);
        mWxBox = (CheckBox) findViewById(R.id.order_confirm_wx);
        mTotalPriceTtextView = (TextView) findViewById(R.id.order_total_price_p_icon_textview);
        mTotalPriceTtextView.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(totalPrice));
        // For a cart order, one inflated row per gift shows its own name and price. Otherwise the
        // static row shows the order's gift name with the whole total.
        if(isFromShopCart){
            mNamesLinear = (LinearLayout)findViewById(R.id.names_linear);
            mNamesLinear.removeAllViews();
            for(int i=0;i<mSsGiftInfos.size();i++){
                SsGiftInfo ssGiftInfo = mSsGiftInfos.get(i);
                View name_linear = LayoutInflater.from(this).inflate(R.layout.goods_name_item,null);
                TextView name_txt = (TextView)name_linear.findViewById(R.id.order_goodsname_edittext);
                TextView xiaoji_txt = (TextView)name_linear.findViewById(R.id.order_xiaoji_edittext);
                name_txt.setText(ssGiftInfo.getName());
                xiaoji_txt.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(ssGiftInfo.getPrice()));
                mNamesLinear.addView(name_linear);
            }
        }else{
            mXiaojiTxt.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(totalPrice));
            mGoodsnameTxt.setText(ssOrderInfo.getGiftName());
        }

        // Order id and starting total are set here. Deductions and the member id are applied later
        // in onResume.
        mOrderGenerateInfo = new OrderGeneratePayInfo();
        mOrderGenerateInfo.setOrderId(ssOrderInfo.getId());
        mOrderGenerateInfo.setTotalPrice(totalPrice);
        mSongsongCoinEdittext = (TextView) findViewById(R.id.order_songsong_coin_edittext);
        mSongsongCoinIcon = (CheckBox) findViewById(R.id.order_songsong_coin_p_icon);
        mSongsongIntegralEdittext = (TextView) findViewById(R.id.order_songsong_integral_edittext);
        mSongsongIntegralIcon = (CheckBox) findViewById(R.id.order_songsong_integral_p_icon);
        mSongsongRedwalletEdittext = (TextView) findViewById(R.id.order_songsong_reredwalletdwallet_edittext);
        mSongsongRedwalletIcon = (CheckBox) findViewById(R.id.order_songsong_redwallet_p_icon);
        // The shared layout is reused with the address section hidden and the payment section
        // shown.
        findViewById(R.id.address_linear).setVisibility(View.GONE);
        findViewById(R.id.pay_linear).setVisibility(View.VISIBLE);
        for (int i : mClickView) {
            findViewById(i).setOnClickListener(this);
        }
        // Login runs for a result; onActivityResult closes this screen if login is cancelled or
        // still not in effect.
        if (!super.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            super.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
        // Runs on every resume, including right after returning from login. It picks up balances
        // that may have changed and clears all three toggles so the price restarts undiscounted.
        if (isLogin()) {
            mOrderGenerateInfo.setMemberId(ApplicationData.mSsMemberInfo.getId());
            // The balance is rounded through the two-place string from twoPlaces and parsed back
            // to double.
            mCoinAccount = Double.parseDouble(CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo.getCoin()));
            mSongsongCoinIcon.setChecked(false);
            mRedwalletAccount = Double.parseDouble(CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo.getRedpacket()));
            mSongsongRedwalletIcon.setChecked(false);
            // Points become yuan at 0.01 each; for example, 2550 points become 25.50.
            mCreditAccount = Double.parseDouble(CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo.getCredit() * 0.01));
            mSongsongIntegralIcon.setChecked(false);
            setTotalPrice();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from login only keeps the screen if the session is now logged in. A
        // cancelled login always finishes.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_LOGIN == requestCode) {
                if (!super.isLogin()) {
                    finish();
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            if (REQUEST_CODE_LOGIN == requestCode) {
                finish();
            }
        }
    }

    @Override
    public void onTitleClick(int type) {
        // Title click type 0 closes the screen; other types are ignored.
        if (type == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_confirm_alipay_relative:
                // Tapping the already selected method clears both boxes and resets mPayType to 0.
                // Tapping the other method selects it exclusively.
                if(mAlipayBox.isChecked()){
                    mAlipayBox.setChecked(false);
                    mWxBox.setChecked(false);
                    mPayType = 0;
                }else{
                    mAlipayBox.setChecked(true);
                    mWxBox.setChecked(false);
                    mPayType = 1;
                }
                break;
            case R.id.order_confirm_wx_relative:
                if(mWxBox.isChecked()){
                    mAlipayBox.setChecked(false);
                    mWxBox.setChecked(false);
                    mPayType = 0;
                }else{
                    mAlipayBox.setChecked(false);
                    mWxBox.setChecked(true);
                    mPayType = 2;
                }

                break;
            case R.id.order_submit_button:
                orderGenerate();
                break;
            case R.id.order_songsong_coin_layout:
                // Each balance row toggles its checkbox and recomputes the owed amount at once,
                // keeping the display and mOrderGenerateInfo in step.
                mSongsongCoinIcon.setChecked(!mSongsongCoinIcon.isChecked());
                setTotalPrice();
                break;
            case R.id.order_songsong_redwallet_layout:
                mSongsongRedwalletIcon.setChecked(!mSongsongRedwalletIcon.isChecked());
                setTotalPrice();
                break;
            case R.id.order_songsong_integral_layout:
                mSongsongIntegralIcon.setChecked(!mSongsongIntegralIcon.isChecked());
                setTotalPrice();
                break;
            default:
                break;
        }
    }

    /**
     * 生成订单支付状态改变
     */
    private void orderGenerate() {
        // A payment method is required only while something is still owed. When the balances cover
        // everything (total 0), the order is sent with mPayType 0.
        if (mOrderGenerateInfo.getTotalPrice() > 0 && mPayType==0) {
            showToast("请选择支付方式！");
        } else {
            SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(this) {
                @Override
                public void onSuccess(SsOrderInfo data) {
                    // The returned order gets the buy type captured in onCreate.
                    data.setTag(mTag);
                    // For states 1, 2 and 7, no SDK payment is started. The member is refreshed
                    // and WXPayEntryActivity opens with a successful Alipay-style result; every
                    // other state goes through payOrderIsSuccess and the payment SDK.
                    if ((1 == data.getState()) || (2 == data.getState()) || (7 == data.getState())) {
                        Intent intent = new Intent(SubmitOrderConfirmActivity.this,WXPayEntryActivity.class);
                        intent.putExtra("isAliPay",true);
                        intent.putExtra("aliPayResult",true);
                        // WXPayEntryActivity reads the order and cart flag from these static
                        // fields, so they are set before it can start.
                        WXPayEntryActivity.mSsOrderInfo=data;
                        WXPayEntryActivity.isFromShoppingCart=isFromShopCart;
                        getMemberInfoAfterPay(intent);
                    }else{
                        getMemberInfoAfterPay(data);
                    }
                }
            };
            SongSongService.getInstance().orderGeneratePay(mOrderGenerateInfo, dataVerHandler);
        }
    }


    /**
     * Refreshes the cached member after the order was placed, then starts the prepared intent. If
     * the server returns null, nothing starts.
     */
    private void getMemberInfoAfterPay(final Intent intent) {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                if (data != null) {
                    ApplicationData.mSsMemberInfo = data;
                    startActivity(intent);
                }
            }
        };
        // Needs ApplicationData.mSsMemberInfo to be non-null, which holds once login succeeded.
        SongSongService.getInstance().getMemberInfo(ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }


    /**
     * Same refresh as above, but afterwards it continues into payOrderIsSuccess for the given
     * order. It stops silently on a null member.
     */
    private void getMemberInfoAfterPay(final SsOrderInfo ssdata) {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                if (data != null) {
                    ApplicationData.mSsMemberInfo = data;
                    payOrderIsSuccess(ssdata);
                }
            }
        };
        SongSongService.getInstance().getMemberInfo(ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }


    /**
     * 账户情况
     */
    private void setTotalPrice() {
        String price;
        // Every recompute starts from the undiscounted total. Credit, then red wallet, then coin
        // are applied in that fixed order, each capped at what is still owed.
        mOrderGenerateInfo.setTotalPrice(totalPrice);
        /**
         * 1积分
         */
        if (mSongsongIntegralIcon.isChecked()) {
            // If the total exceeds the credit value, all credit is used. Example: total 50.00,
            // credit 30.00 gives 20.00 still owed.
            if (mOrderGenerateInfo.getTotalPrice() > mCreditAccount) {
                price = CommonUtility.twoPlaces((mOrderGenerateInfo.getTotalPrice() - mCreditAccount));
                mOrderGenerateInfo.setTotalPrice(price);
                // When all credit is used, the full point count is sent, not the rounded yuan
                // value.
                mOrderGenerateInfo.setCredit(ApplicationData.mSsMemberInfo.getCredit());
                mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo.getCredit() + "积分" + "抵" +
                        CommonUtility.twoPlaces(mCreditAccount > 0 ? mCreditAccount : 0) + "元" + " (已使用" + mCreditAccount + "元)");
                mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
            } else {
                double leftIntegral = mCreditAccount - mOrderGenerateInfo.getTotalPrice();
                double usinsNum = mOrderGenerateInfo.getTotalPrice();
                price = "0.00";
                mOrderGenerateInfo.setTotalPrice(price);
                // Partial use converts the yuan covered back to points, for example 12.34 yuan
                // becomes 1234 points.
                mOrderGenerateInfo.setCredit((int) Math.round(usinsNum * 100));
                mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo.getCredit() + "积分" + "抵" +
                        CommonUtility.twoPlaces(mCreditAccount > 0 ? mCreditAccount : 0) + "元" + " (已使用" + CommonUtility.twoPlaces(usinsNum) + "元)");
                mTotalPriceTtextView.setText(getString(R.string.rmb) + price);

            }
        } else {
            // Unchecked credit sends 0 points and only reformats the total to two places.
            price = CommonUtility.twoPlaces(mOrderGenerateInfo.getTotalPrice());
            mOrderGenerateInfo.setTotalPrice(price);
            mOrderGenerateInfo.setCredit(0);
            mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo.getCredit() + "积分" + "抵" + CommonUtility.twoPlaces(mCreditAccount > 0 ? mCreditAccount : 0) + "元");
            mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
        }

        /**
         * 2 红包币
         */
        if (mSongsongRedwalletIcon.isChecked()) {
            // Works on what is left after credit. Example: 20.00 owed with a red wallet of 25.00
            // takes the else branch, using 20.00 and leaving 0.00.
            if (mOrderGenerateInfo.getTotalPrice() > mRedwalletAccount) {
                price = CommonUtility.twoPlaces((mOrderGenerateInfo.getTotalPrice() - mRedwalletAccount));
                mOrderGenerateInfo.setTotalPrice(price);
                // The whole red-wallet balance is consumed when it is smaller than what is owed.
                mOrderGenerateInfo.setRedWallet(mRedwalletAccount);
                mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包" + " (已使用" + mRedwalletAccount + "元)");
                mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
            } else {
                double leftIntegral = mRedwalletAccount - mOrderGenerateInfo.getTotalPrice();
                double usinsNum = mOrderGenerateInfo.getTotalPrice();
                price = "0.00";
                mOrderGenerateInfo.setTotalPrice(price);
                mOrderGenerateInfo.setRedWallet(usinsNum);
                mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包" + " (已使用" + CommonUtility.twoPlaces(usinsNum) + "元)");
                mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
            }
        } else {
            price = CommonUtility.twoPlaces(mOrderGenerateInfo.getTotalPrice());
            mOrderGenerateInfo.setTotalPrice(price);
            mOrderGenerateInfo.setRedWallet(0);
            mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包币" + "抵" + mRedwalletAccount + "元");
            mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
        }


        /**
         * 3 送送币
         */
        if (mSongsongCoinIcon.isChecked()) {
            // Works on what is left after credit and red wallet. When earlier deductions already
            // reached 0.00, this comparison is false and the else branch sends a coin amount of 0.
            if (mOrderGenerateInfo.getTotalPrice() > mCoinAccount) {
                price = CommonUtility.twoPlaces((mOrderGenerateInfo.getTotalPrice() - mCoinAccount));
                mOrderGenerateInfo.setTotalPrice(price);
                mOrderGenerateInfo.setSscoin(mCoinAccount);
                mSongsongCoinEdittext.setText(mCoinAccount + "送送币" + " (已使用" + mCoinAccount + "元)");
                mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
            } else {
                double leftIntegral = mCoinAccount - mOrderGenerateInfo.getTotalPrice();
                double usinsNum = mOrderGenerateInfo.getTotalPrice();
                price = "0.00";
                mOrderGenerateInfo.setTotalPrice(price);
                mOrderGenerateInfo.setSscoin(usinsNum);
                mSongsongCoinEdittext.setText(mCoinAccount + "送送币" + " (已使用" + CommonUtility.twoPlaces(usinsNum) + "元)");
                mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
            }
        } else {
            // Unchecked coin sends 0 and only reformats the remaining total.
            price = CommonUtility.twoPlaces(mOrderGenerateInfo.getTotalPrice());
            mOrderGenerateInfo.setTotalPrice(price);
            mOrderGenerateInfo.setSscoin(0);
            mSongsongCoinEdittext.setText(mCoinAccount + "送送币" + "抵" + mCoinAccount + "元");
            mTotalPriceTtextView.setText(getString(R.string.rmb) + price);
        }
    }

    @Override
    protected void onBroadcastReceive(int type, Intent intent) {
        super.onBroadcastReceive(type, intent);
        // Broadcast types 0 and 1 both close this screen; other types only reach the base class.
        if (0 == type) {
            finish();
        }
        if (1 == type) {
            finish();
        }
    }

    /**
     * Reports the order to the server and, once that succeeds, starts the payment SDK chosen by
     * mPayType. It uses the order passed in, not the order from this response.
     */
    public void payOrderIsSuccess(final SsOrderInfo mSsOrderInfo) {
        SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(this) {
            @Override
            public void onSuccess(SsOrderInfo data) {
                // This can be reached with mPayType 0 when the total was fully covered but the
                // order state was not 1, 2 or 7. In that case only the toast appears.
                if(mPayType==0){
                    showToast("请选择支付方式！");
                }else {
                    // Set before the SDK starts, so WXPayEntryActivity can read the order when the
                    // payment result opens it.
                    WXPayEntryActivity.mSsOrderInfo = mSsOrderInfo;
                    WXPayEntryActivity.isFromShoppingCart = isFromShopCart;
                    PayUtil payUtil = PayUtil.from(SubmitOrderConfirmActivity.this);
                    if(mPayType==1) {
                        // Alipay reports back by posting its result string to mHandler.
                        payUtil.aliPay(mSsOrderInfo.getGiftName(), mSsOrderInfo.getGiftName(), mSsOrderInfo.getTotalPrice(), mSsOrderInfo.getId(), mHandler);
                    }else if(mPayType==2){
                        // The WeChat payment takes no handler here, so its result does not pass
                        // through mHandler.
                        payUtil.payWX(mSsOrderInfo.getId(),mSsOrderInfo.getTotalPrice(),mSsOrderInfo.getGiftName());
                    }
                }
            }
        };

        SongSongService.getInstance().payOrderIsSuccess(mSsOrderInfo, dataVerHandler);
    }
    /**
     * Receives the Alipay result posted by PayUtil.aliPay under what == 1. Other message codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SubmitOrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Opens WXPayEntryActivity with a successful result. The order itself is
                        // read from the static fields set in payOrderIsSuccess.
                        Intent intent = new Intent(SubmitOrderConfirmActivity.this,WXPayEntryActivity.class);
                        intent.putExtra("isAliPay",true);
                        intent.putExtra("aliPayResult",true);
                        startActivity(intent);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result only shows a toast and does not open the result
                            // screen.
                            Toast.makeText(SubmitOrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(SubmitOrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            // Any other status, including a cancel by the user, opens the result
                            // screen with aliPayResult false.
                            Intent intent = new Intent(SubmitOrderConfirmActivity.this,WXPayEntryActivity.class);
                            intent.putExtra("isAliPay",true);
                            intent.putExtra("aliPayResult",false);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
