/*
 * Shows the result of paying for a gift order and, after a successful instant order, a screen for
 * sending the gift on. The order arrives through the static mSsOrderInfo. onCreate maps its buy
 * type to order_type, lets the WeChat API hand any payment response to onResp, then calls
 * payResult with the WeChat result, the Alipay result or a forced success. payResult either sends
 * the app-wide "Broadcast_SongSong" broadcast, whose types 0 and 1 also close this activity
 * through onBroadcastReceive, or inflates the result layout. Clicks on that layout open the e-card
 * maker, the card preview, a share dialog, a friend picker or the order list, and onActivityResult
 * handles what those screens return.
 */
package com.fentevio.songsong.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.mutilmedia.MadeGiftActivity;
import com.fentevio.songsong.profile.SSCoinRechargeActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.mall.CollectOrderChooseActivity;
import com.fentevio.songsong.ui.person.ChooseFriendActivity;
import com.fentevio.songsong.ui.person.PersonCenterFragment;
import com.fentevio.songsong.utility.UMShareUtil;
import com.fentevio.songsong.widget.ActionSheetDialog;
import com.fentevio.songsong.widget.ChooseFriendDialog;
import com.fentevio.songsong.widget.CommonTitle;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IWXAPIEventHandler so that the WeChat API can deliver payment responses to onResp,
 * and takes title clicks to treat the back item like the back key.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,
        View.OnClickListener, CommonTitle.OnTitleClickListener {
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Request codes for the contact picker and the e-card maker; the in-app friend picker uses the
     * separate literal 1001, so all three can be told apart in onActivityResult.
     */
    private static final int REQUEST_CODE_MOBILE = 10001;
    private static final int REQUEST_CODE_CARD = 10002;

    private IWXAPI api;

    /**
     * Static, so it must be assigned before this activity starts; every later step reads the order
     * from here, and when it is null onCreate only shows a toast and broadcasts type 1.
     */
    public static SsOrderInfo mSsOrderInfo;

    private ImageView mPreview_img;
    private ImageView mModify_img;
    private TextView mOrderPayResult;
    private Button mOrderSendPay;
    private Button mOrderViewPay;
    private TextView mOrderName;
    private TextView mOrderAccount;
    /**
     * Starts false and becomes true only when onResp sees errCode 0 outside a coin recharge, so a
     * missing or unrecognised response counts as failure.
     */
    private boolean mWXPayResult;
    public boolean mAlipayResult;
    public boolean mIsAlipay;
    /**
     * Set by decideType; if the buy type is not 0, 1 or 2 it keeps its default 0, which equals
     * TYPE_NORMAL.
     */
    public int order_type;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FAST = 1;
    public static final int TYPE_MADE = 2;
    public static final int TYPE_COLLECTORDER = 3;
    LinearLayout ele_card_linear;

    private CommonTitle commonTitle;

    //电子贺卡的编码
    private long cardId;

    /**
     * Filled from the contact picker or the number sheet before messageSend runs, and read again
     * inside that request's success callback.
     */
    private String phoneNumber;
    //分享短信的文字
    private String textShear;

    public static final String ALIPAY_RESULT = "aliPayResult";
    public static final String IS_ALIPAY = "isAliPay";

    /**
     * Static, so it outlives this activity; when true, a successful instant order skips the result
     * screen and broadcasts type 0 with sub_choose 2. Nothing here resets it.
     */
    public static boolean isFromShoppingCart = false;

    /**
     * Umeng social service under the key "com.umeng.share"; it supplies SSO handlers for
     * onActivityResult and holds the share panel setup built by setShare.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        // Without an order there is nothing to show, so the type 1 broadcast is sent, which also
        // finishes this activity.
        if (mSsOrderInfo == null) {
            Toast.makeText(this, "无效的订单参数", Toast.LENGTH_SHORT).show();
            setBackBroadcast(1);
        } else {
            decideType(mSsOrderInfo);
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            // Runs before payResult so that a payment response carried by the launching intent can
            // reach onResp and set mWXPayResult before it is read below.
            api.handleIntent(getIntent(), this);
            mIsAlipay = getIntent().getBooleanExtra(IS_ALIPAY, false);
            // When this extra is true, both payment results are ignored and the order is handled
            // as paid.
            isFromUcenter = getIntent().getBooleanExtra("isFromUcenter", false);

            Log.e("tag", "order_type:" + order_type + "  mIsAlipay:" + mIsAlipay + "   mAlipayResult:" + getIntent().getBooleanExtra(ALIPAY_RESULT, false));
            if (!isFromUcenter) {
                if (mIsAlipay) {
                    // The Alipay outcome comes from the intent extra, defaulting to false when
                    // absent.
                    mAlipayResult = getIntent().getBooleanExtra(ALIPAY_RESULT, false);
                    payResult(mAlipayResult);
                } else {
                    payResult(mWXPayResult);
                }
            } else {
                payResult(true);
            }
        }
    }

    public boolean isFromUcenter = false;

    /**
     * Maps buy type and detail type to order_type. Example: buyType 1 with type 1 gives TYPE_MADE,
     * buyType 1 with type 0 gives TYPE_FAST, buyType 2 gives TYPE_COLLECTORDER, and buyType 5
     * leaves order_type unchanged.
     */
    private void decideType(SsOrderInfo mSsOrderInfo) {
        //普通订单
        if (mSsOrderInfo.getBuyType() == 0) {
            order_type = TYPE_NORMAL;
        }
        //即时订单
        else if (mSsOrderInfo.getBuyType() == 1) {
            //定造(区别详情类型）
            if (mSsOrderInfo.getType() == 1) {
                order_type = TYPE_MADE;
            } else {
                order_type = TYPE_FAST;
            }
        }
        //公礼订单
        else if (mSsOrderInfo.getBuyType() == 2) {
            order_type = TYPE_COLLECTORDER;
        }
    }

    /**
     * Becomes true once the e-card maker returns RESULT_OK, and is sent to the maker as
     * "hasRecord" on later visits.
     */
    private boolean hasCard = false;

    @Override
    public void onTitleClick(int what) {
        // Title action 0 is handled like the back key: a type 1 broadcast that closes the screen.
        if (what == 0) {
            setBackBroadcast(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to Umeng's SSO handler first, when one matches the request code, so its
        // login flows finish whatever the local handling below does.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case REQUEST_CODE_MOBILE:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // Queries the contact row chosen in the picker; moveToFirst places the cursor
                    // on that row for getContactPhone, and the cursor is closed once the numbers
                    // are read.
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    // 通过Contacts表的id查询contacts_phone表
                    List<String> numList = getContactPhone(cursor);
                    cursor.close();
                    // With several numbers the user picks one from a sheet; otherwise the first
                    // number is used and the SMS step starts at once.
                    if (numList.size() > 1) {
                        selectPhoneNumber(numList);
                    } else {
                        phoneNumber = numList.get(0);
                        messageSend();
                    }
                }
                break;
            case REQUEST_CODE_CARD:
                if (resultCode == RESULT_OK) {
                    hasCard = true;
                    // Defaults to 0 when the maker sends no id; the value goes into the preview
                    // URL built in onClick.
                    cardId = data.getLongExtra("giftCustomId", 0);
                    //支付后如果成功制作了贺卡
                    mModify_img.setVisibility(View.VISIBLE);
                    mPreview_img.setVisibility(View.VISIBLE);
                    mCard_txt.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;

        }

        // Checked outside the switch because 1001 is the friend picker started in onSSChoose; the
        // returned FriendBean supplies the id to notify.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            FriendBean friendBean = (FriendBean) data.getSerializableExtra("friend");
            notifyFriend(friendBean.getFId());
        }
    }

    /**
     * 通知好友领取礼品
     *
     * @param friendId
     */
    private void notifyFriend(long friendId) {
        // Asks the server to send share message type 7 from the current member to the friend for
        // this order; on success it shows a toast and broadcasts type 0 with sub_choose 0, which
        // also closes this screen.
        SaDataProccessHandler<Void, Void, Void> dataVerHandler =
                new SaDataProccessHandler<Void, Void, Void>(this) {
                    @Override
                    public void onSuccess(Void result) {
                        showToast("已向好友赠送礼物！");
                        setBackBroadcast(0, 0);
                    }
                };
        SongSongService.getInstance().shareMsg(7, friendId, ApplicationData.mSsMemberInfo.getId(), 0L, mSsOrderInfo.getId(), dataVerHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent, and handleIntent passes any
        // payment response it carries on to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5 为微信支付回调类型
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case -2:
                    Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();

                    // During a coin recharge the result goes to SSCoinRechargeActivity's static
                    // flag and this screen finishes at once; otherwise it is kept in mWXPayResult.
                    // Error codes other than -2, 0 and -1 change nothing.
                    if (SSCoinRechargeActivity.isWXSSCoinRecharge) {
                        SSCoinRechargeActivity.isWXPayResult = false;
                        finish();
                    } else {
                        mWXPayResult = false;
                    }
                    break;
                case 0:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    if (SSCoinRechargeActivity.isWXSSCoinRecharge) {
                        SSCoinRechargeActivity.isWXPayResult = true;
                        finish();
                    } else {
                        mWXPayResult = true;
                    }
                    break;
                case -1:
                    Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT).show();
                    if (SSCoinRechargeActivity.isWXSSCoinRecharge) {
                        SSCoinRechargeActivity.isWXPayResult = false;
                        finish();
                    } else {
                        mWXPayResult = false;
                    }
                    break;
            }
        }
    }

    private TextView mCard_txt;

    /**
     * Normal and collect orders end here with a broadcast; only fast and made orders can show the
     * result screen. Example: a paid collect order with unpaid price 0 broadcasts 0 with
     * sub_choose 0, while one with 30 still unpaid opens CollectOrderChooseActivity for the order
     * and then broadcasts 0. Any failure broadcasts 1.
     */
    public void payResult(boolean isSuccess) {
        if (order_type != TYPE_FAST && order_type != TYPE_MADE) {
            if (isSuccess) {
                if (order_type == TYPE_NORMAL) {
                    setBackBroadcast(0, 0);
                } else if (order_type == TYPE_COLLECTORDER) {
                    //如果全部支付完成，就直接跳回首页
                    if (mSsOrderInfo.getUnPayPrice() == 0) {
                        setBackBroadcast(0, 0);
                    } else {
                        Intent intent = new Intent(this, CollectOrderChooseActivity.class);
                        intent.putExtra("orderId", mSsOrderInfo.getId());
                        startActivity(intent);
                        setBackBroadcast(0);
                    }
                }
            } else {
                setBackBroadcast(1);
            }
        } else {
            if (isSuccess) {
                if (isFromShoppingCart) {
                    setBackBroadcast(0, 2);
                } else {

                    // The layout is inflated only in this branch, so the views that onClick and
                    // onActivityResult touch exist only after a successful fast or made order that
                    // did not come from the shopping cart.
                    setContentView(R.layout.activity_pay_result);
                    commonTitle = (CommonTitle) findViewById(R.id.common_title);
                    commonTitle.setOnTitleClickListener(this);
                    mPreview_img = (ImageView) findViewById(R.id.preview_img);
                    mModify_img = (ImageView) findViewById(R.id.modify_img);
                    ele_card_linear = (LinearLayout) findViewById(R.id.ele_card_linear);
                    ele_card_linear.setOnClickListener(this);
                    mPreview_img.setOnClickListener(this);
                    mModify_img.setOnClickListener(this);
                    mCard_txt = (TextView) findViewById(R.id.card_txt);
                    //给自己制作的，不可以使用电子贺卡
                    if (order_type == TYPE_MADE) {
                        ele_card_linear.setVisibility(View.GONE);
                    }

                    mOrderPayResult = (TextView) findViewById(R.id.order_pay_result);
                    mOrderSendPay = (Button) findViewById(R.id.order_send_pay);
                    mOrderSendPay.setOnClickListener(this);
                    mOrderViewPay = (Button) findViewById(R.id.order_view_pay);
                    mOrderViewPay.setOnClickListener(this);
                    mOrderName = (TextView) findViewById(R.id.order_name_edittext);
                    mOrderAccount = (TextView) findViewById(R.id.order_account_edittext);
                    if (mSsOrderInfo != null) {
                        mOrderName.setText(mSsOrderInfo.getGiftName());
                        // The total price is shown after the currency string resource.
                        mOrderAccount.setText(getString(R.string.rmb) + mSsOrderInfo.getTotalPrice());

                    }
                }
            } else {
                setBackBroadcast(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 电子贺卡
            case R.id.ele_card_linear:
            // Both the card row and the edit icon open the maker; hasCard tells it whether a card
            // was already made, and its result comes back under REQUEST_CODE_CARD.
            case R.id.modify_img:
                //制作电子贺卡
                Intent intent = new Intent(this, MadeGiftActivity.class);
                intent.putExtra("hasRecord", hasCard);
                intent.putExtra("isElecard", true);
                intent.putExtra("orderId", mSsOrderInfo.getId());
                startActivityForResult(intent, REQUEST_CODE_CARD);
                break;
            case R.id.preview_img:
                //电子贺卡预览
                Intent intent2 = new Intent(this, CommonWebActivity.class);
                intent2.putExtra("title", "预览");
                intent2.putExtra("url", ServiceAPI.WEB_API_PAGE
                        + "/secondMember-toECardView?customId="
                        + cardId
                        + "&isPreview=1");
                startActivity(intent2);
                break;
            case R.id.order_send_pay:
                //选择分享方式发送给好友
                String title = getString(R.string.share_title);
                String wburl;
                String qqurl;
                String messageurl;
                StringBuffer url_sb = new StringBuffer();
                // Builds a suffix that is empty when the circulation id is 0; for id 15 it is
                // "&commodityCirculationId=15", appended to every share URL below.
                if (mSsOrderInfo.getCommodityCirculationId() == 0) {
                    url_sb.append("");
                } else {
                    url_sb.append("&commodityCirculationId=" + mSsOrderInfo.getCommodityCirculationId());
                }
                final String commodityCirculationId_str = url_sb.toString();

                // The Weibo, QQ and SMS links differ only in shareType (2, 3 and 4); all carry
                // sendType=2, the order id and the member id.
                wburl = ServiceAPI.WEB_API_PAGE
                        + "/secondMember-toWxShareForRegister?orderId=" +
                        mSsOrderInfo.getId() +
                        "&memberId=" + ApplicationData.mSsMemberInfo.getId() + "&shareType=2&sendType=2" + commodityCirculationId_str;
                qqurl = ServiceAPI.WEB_API_PAGE
                        + "/secondMember-toWxShareForRegister?orderId=" +
                        mSsOrderInfo.getId() +
                        "&memberId=" + ApplicationData.mSsMemberInfo.getId() + "&shareType=3&sendType=2" + commodityCirculationId_str;
                messageurl = ServiceAPI.WEB_API_PAGE
                        + "/secondMember-toWxShareForRegister?orderId=" +
                        mSsOrderInfo.getId() +
                        "&memberId=" + ApplicationData.mSsMemberInfo.getId() + "&shareType=4&sendType=2" + commodityCirculationId_str;
                final String content = "我用送送礼物送了“"
                        + mSsOrderInfo.getGiftName() + "”给你,请赶快领取吧！";
                final String picUrl = mSsOrderInfo.getGiftIcon();
                final UMShareUtil umShareUtil = UMShareUtil.getInstance();
                final String finalMessageurl = messageurl;
                final String finalQqurl = qqurl;
                final String finalWburl = wburl;
                ChooseFriendDialog chooseFriendDialog = new ChooseFriendDialog(WXPayEntryActivity.this,
                        new ChooseFriendDialog.ChooseFriendDialogCallBack() {
                            @Override
                            public void onWXChoose() {
                                // The WeChat link is built here instead, using the redirect page
                                // with isCollect=2 and shareType=1.
                                String url = ServiceAPI.WEB_API_PAGE
                                        + "/secondMember-toRedirectUrl?orderId=" +
                                        mSsOrderInfo.getId() +
                                        "&memberId=" + ApplicationData.mSsMemberInfo.getId() + "&isCollect=2&shareType=1&sendType=2" + commodityCirculationId_str;
                                Log.e("wxurl", url);
                                umShareUtil.shareWX(WXPayEntryActivity.this, content, title, url, picUrl, new UMShareUtil.OnShareCallBack() {
                                    @Override
                                    public void onSuccess(SHARE_MEDIA mPlatformName) {
                                        setBackBroadcast(0, 0);
                                    }

                                    @Override
                                    public void onFail(SHARE_MEDIA mPlatformName) {

                                    }
                                });
                                // The share is recorded right after it is started, without waiting
                                // for its callback; the record type matches the link's shareType.
                                recordShareFrom("" + mSsOrderInfo.getId(), 1);
                            }

                            @Override
                            public void onQQChoose() {
                                umShareUtil.shareQQ(WXPayEntryActivity.this, content, title, finalQqurl, picUrl, new UMShareUtil.OnShareCallBack() {
                                    @Override
                                    public void onSuccess(SHARE_MEDIA mPlatformName) {
                                        setBackBroadcast(0, 0);
                                    }

                                    @Override
                                    public void onFail(SHARE_MEDIA mPlatformName) {

                                    }
                                });
                                recordShareFrom("" + mSsOrderInfo.getId(), 3);
                            }

                            @Override
                            public void onWBChoose() {
                                // For Weibo the post text is the title string, the gift text and
                                // the link joined together.
                                umShareUtil.shareWB(WXPayEntryActivity.this, getString(R.string.share_wb_title) + content + finalWburl, title, finalWburl, picUrl, new UMShareUtil.OnShareCallBack() {
                                    @Override
                                    public void onSuccess(SHARE_MEDIA mPlatformName) {
                                        setBackBroadcast(0, 0);
                                    }

                                    @Override
                                    public void onFail(SHARE_MEDIA mPlatformName) {

                                    }
                                });
                                recordShareFrom("" + mSsOrderInfo.getId(), 2);
                            }

                            @Override
                            public void onMSGChoose() {
                                umShareUtil.shareMSG(WXPayEntryActivity.this, content, title, finalMessageurl, picUrl, new UMShareUtil.OnShareCallBack() {
                                    @Override
                                    public void onSuccess(SHARE_MEDIA mPlatformName) {
                                        setBackBroadcast(0, 0);
                                    }

                                    @Override
                                    public void onFail(SHARE_MEDIA mPlatformName) {

                                    }
                                });
                                recordShareFrom("" + mSsOrderInfo.getId(), 4);
                            }

                            @Override
                            public void onCircleChoose() {

                            }

                            @Override
                            public void onSSChoose() {
                                // The chosen friend comes back to onActivityResult under request
                                // code 1001 and is passed to notifyFriend.
                                Intent intent = new Intent(WXPayEntryActivity.this, ChooseFriendActivity.class);
                                startActivityForResult(intent, 1001);
                            }
                        }
                        , true, true, true, true, false);
                chooseFriendDialog.show();
                break;
            case R.id.order_view_pay:
                //查看订单
                if (mSsOrderInfo.getState() == 2) {
                    PersonCenterFragment.CHECK_TAB = 2;
                } else {
                    PersonCenterFragment.CHECK_TAB = 1;
                }

                setBackBroadcast(0);
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // Back does not call super; the type 1 broadcast closes this activity through
        // onBroadcastReceive.
        setBackBroadcast(1);
    }

    /**
     * Sends the shared "Broadcast_SongSong" action carrying the type under
     * "Broadcast_SongSong_Type"; receivers other than this one are outside this code.
     */
    private void setBackBroadcast(
            int customBroadcastActionType) {
        Intent intent = new Intent();
        intent.putExtra("Broadcast_SongSong_Type",
                customBroadcastActionType);
        intent.setAction("Broadcast_SongSong");
        CommonBroadcast.sendBroadcast(getApplicationContext(), intent);
    }

    /**
     * Same broadcast plus a "sub_choose" extra, for example 2 when a shopping-cart order succeeds
     * and 0 after a gift is sent.
     */
    private void setBackBroadcast(
            int customBroadcastActionType, int sub_choose) {
        Intent intent = new Intent();
        intent.putExtra("Broadcast_SongSong_Type",
                customBroadcastActionType);
        intent.setAction("Broadcast_SongSong");
        intent.putExtra("sub_choose", sub_choose);
        CommonBroadcast.sendBroadcast(getApplicationContext(), intent);
    }

    @Override
    protected void onBroadcastReceive(int customBroadcastActionType, Intent broadcastIntent) {
        super.onBroadcastReceive(customBroadcastActionType, broadcastIntent);

        // Types 0 and 1 both close this activity, so every setBackBroadcast call here also ends
        // it.
        if (0 == customBroadcastActionType) {
            finish();
        }

        if (1 == customBroadcastActionType) {
            finish();
        }
    }

    //短信发送
    private void messageSend() {
        // Reports the number and order to the server first; only on success does it open the
        // system SMS composer for phoneNumber with textShear, as set by addSMSPlatform, as the
        // body.
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void result) {

                //调用系统发短信的页面
                Uri uri = Uri.parse("smsto:" + phoneNumber);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.putExtra("sms_body", textShear);
                startActivity(sendIntent);
            }
        };
        SongSongService.getInstance().messageSend(phoneNumber,
                mSsOrderInfo.getId(), ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    /**
     * Reads HAS_PHONE_NUMBER on the current contact row; when it is positive, the phone table is
     * queried by contact id and each number is added with its spaces removed. A contact without
     * numbers gives an empty list, and a null number is added as null.
     */
    private List<String> getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        List<String> result = new ArrayList<String>();
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactId, null, null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    if (phoneNumber != null) {
                        phoneNumber = phoneNumber.trim().replaceAll(" ", "");
                    }
                    result.add(phoneNumber);
                }
            }
            // The phone cursor is closed here, while the contact cursor stays with the caller.
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return result;
    }

    private void selectPhoneNumber(final List<String> nomList) {
        ActionSheetDialog detail = new ActionSheetDialog(WXPayEntryActivity.this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        for (String nom : nomList) {
            detail.addSheetItem(nom, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            // Sheet item indexes are handled as 1-based, in the order the numbers
                            // were added, so the first item maps to nomList entry 0.
                            phoneNumber = nomList.get(which - 1);
                            messageSend();
                        }
                    });
        }
        detail.show();
    }

    /**
     * Builds the Umeng share panel: a custom SMS entry and WeChat are added and other platforms
     * removed before the panel opens. A completed post with code 200 triggers weixinSend.
     */
    private void setShare(SsOrderInfo mSsOrderInfo) {
        addSMSPlatform(mSsOrderInfo);
        mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);// 腾讯微博

        addWXPlatform(mSsOrderInfo);
        mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
        mController.getConfig().removePlatform(SHARE_MEDIA.SINA);

        mController.registerListener(new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    weixinSend();
                }
            }
        });
        mController.openShare(WXPayEntryActivity.this, false);
    }

    /**
     * Makes the same server call as messageSend, with the same number and order, but ignores the
     * result and opens no SMS screen.
     */
    private void weixinSend() {
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void result) {

            }
        };
        SongSongService.getInstance().messageSend(phoneNumber,
                mSsOrderInfo.getId(), ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    private void addSMSPlatform(SsOrderInfo mSsOrderInfo) {
        // Keeps the text in textShear, since messageSend later uses it as the SMS body.
        textShear = "我在送送给你送了“" + mSsOrderInfo.getGiftName()
                + "”。赶快下载送送App用手机号注册领取礼物吧！"
                + ServiceAPI.WEB_API_DOMAIN;
        mController.setShareContent(textShear);
        // Custom panel entry labelled for SMS; its click opens the contact picker, whose result
        // leads through onActivityResult to messageSend.
        CustomPlatform customPlatform = new CustomPlatform("copy_link", "短信",
                R.drawable.umeng_socialize_sms_on);
        customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
            @Override
            public void onClick(Context context, SocializeEntity entity,
                                SocializeListeners.SnsPostListener listener) {
                final Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_MOBILE);
            }
        };
        mController.getConfig().addCustomPlatform(customPlatform);
    }

    private void addWXPlatform(SsOrderInfo mSsOrderInfo) {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(WXPayEntryActivity.this,
                "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent
                .setShareContent("我在送送给你送了“"
                        + mSsOrderInfo.getGiftName()
                        + "”。赶快下载送送App使用微信登录领取吧！赶快领取吧,点击消息可快速领取！");
        weixinContent.setTitle("送送懂你，通情达理");
        // Example: order 8 gives ".../member-receiveGiftThird?orderId=8&loginType=1".
        weixinContent.setTargetUrl(ServiceAPI.WEB_API_PAGE
                + "/member-receiveGiftThird?orderId=" + mSsOrderInfo.getId()
                + "&loginType=1");
        weixinContent
                .setShareImage(new UMImage(this, mSsOrderInfo.getGiftIcon()));
        mController.setShareMedia(weixinContent);
    }

    /**
     * Logs which channel an order was shared through; the progress dialog is turned off so the
     * share flow is not covered, and success needs no action.
     */
    public void recordShareFrom(String id, int type) {
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void result) {

            }
        };
        dataVerHandler.setNeedShowDialog(false);
        SongSongService.getInstance().recordShareFrom("" + id, type, dataVerHandler);
    }
}
