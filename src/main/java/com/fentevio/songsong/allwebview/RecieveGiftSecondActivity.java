/*
 * Shows a web page for a gift that was sent on by another member, picking one of three page paths
 * from the order type extra, and exposes this activity to the page's scripts under the name
 * "songsong". Scripts call back to close the screen, choose a delivery address, open an e-card,
 * jump to the money center or start forwarding the gift. Forwarding opens a dialog whose choices
 * either share a link through UMShareUtil or pick an in-app friend through ChooseFriendActivity. A
 * picked friend or a successful share leads to weixinSend, which asks the server to resend the
 * order and, when a friend id is given, notifies that friend and closes. A chosen address is
 * pushed back into the page as JSON through chooseAddressCallback.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsMemberAddressInfo;
import com.fentevio.songsong.profile.MyAddressActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.money_center.MoneyCenterMainActivity;
import com.fentevio.songsong.ui.person.ChooseFriendActivity;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.utility.UMShareUtil;
import com.fentevio.songsong.widget.ChooseFriendDialog;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收二次赠送礼物页面、处理转送
 */
public class RecieveGiftSecondActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle commonTitle;

    private WebView mWebview;

    private static final String TAG = "WebViewUrl";

    private final String mPageName = "SaleActivity";

    /**
     * Order id from the launching intent; it is put into every page URL and parsed with
     * Long.parseLong in weixinSend, so it must be a decimal number string.
     */
    private String orderId;

    public static final String ORDER_ID = "orderId";

    public static final String ORDER_TYPE = "orderType";

    /**
     * Selects the page path in onCreate: 1 opens saleGift, 2 opens exchangeGift, 3 opens
     * reSendGift; a missing extra falls back to 1.
     */
    private int type = 1;
    /**
     * Shared by every share channel in the forwarding dialog; a successful share calls
     * weixinSend(0), and a zero friend id means the resend is requested without notifying a friend
     * or closing the screen.
     */
    UMShareUtil.OnShareCallBack onShareCallBack = new UMShareUtil.OnShareCallBack() {
        @Override
        public void onSuccess(SHARE_MEDIA platform) {
            // 分享成功后调用重发赠送
            weixinSend(0);
        }

        @Override
        public void onFail(SHARE_MEDIA platform) {

        }
    };
    /**
     * Request code for MyAddressActivity; it must stay distinct from 1001, the friend-chooser
     * request, because onActivityResult tells the two results apart only by this code.
     */
    public static int ADDRESS_REQUEST_CODE = 0x007;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale);

        commonTitle = (CommonTitle) findViewById(com.fentevio.songsong.R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        orderId = getIntent().getStringExtra(ORDER_ID);

        type = getIntent().getIntExtra(ORDER_TYPE, 1);

        ProgressBar mProgressBar = (ProgressBar) findViewById(com.fentevio.songsong.R.id.songsong_progressbar);
        mWebview = (WebView) findViewById(R.id.songsong_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.setInitialScale(1);

        mWebview.setWebViewClient(new AllWebViewClient());
        mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 这里的songsong是JS中指代被注入的当前java对象的名称，可自定义其名称
        // 如果targetSDK version >= 17,让JS可调用到方法必须要加@JavascriptInterface标签
        // 不加也可兼容 targetSDK version < 17 的应用，即兼容低版本SDK，但不能兼容高版上SDK
        mWebview.addJavascriptInterface(this, "songsong");

        String loadUrl = "";
        // Any type other than 1, 2 or 3 leaves loadUrl empty, and that empty string is what gets
        // loaded.
        switch (type) {
            case 1:
                loadUrl = ServiceAPI.WEB_API_PAGE + "/secondMember-saleGift?orderIds=" + orderId
                        + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                break;
            case 2:
                loadUrl = ServiceAPI.WEB_API_PAGE + "/secondMember-exchangeGift?orderId=" + orderId
                        + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                break;
            case 3:
                loadUrl = ServiceAPI.WEB_API_PAGE + "/secondMember-reSendGift?orderId=" + orderId
                        + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                break;
        }
        Log.w(TAG, loadUrl);
        mWebview.loadUrl(loadUrl);
    }

    @JavascriptInterface
    public void finishActivity() {
        this.finish();
    }

    /**
     * Called from page script, which runs off the UI thread, so the dialog is built and shown
     * inside runOnUiThread; the values it needs are captured as finals first.
     */
    @JavascriptInterface
    public void choseFriend(String giftId, String giftName, String giftIcon) {
        Log.e("chosef", "giftId:" + giftId + "   giftName:" + giftName + "    giftIcon:" + giftIcon);

        final String title = getString(com.fentevio.songsong.R.string.share_title);
        // Link used by the Weibo, QQ and SMS shares; the WeChat share builds its own redirect link
        // with isCollect=2 instead.
        final String url = ServiceAPI.WEB_API_PAGE + "/secondMember-toWxShareForRegister?orderId=" + orderId
                + "&memberId=" + ApplicationData.mSsMemberInfo.getId() + "&sendType=1";
        final String content = "我用送送礼物送了“" + giftName + "”给你,请赶快领取吧！";
        final String picUrl = giftIcon;

        final UMShareUtil umShareUtil = UMShareUtil.getInstance();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseFriendDialog chooseFriendDialog = new ChooseFriendDialog(RecieveGiftSecondActivity.this, new ChooseFriendDialog.ChooseFriendDialogCallBack() {
                    @Override
                    public void onSSChoose() {
                        Intent intent = new Intent(RecieveGiftSecondActivity.this, ChooseFriendActivity.class);
                        startActivityForResult(intent, 1001);
                    }

                    @Override
                    public void onCircleChoose() {

                    }

                    // The WeChat share gets its own redirect URL, while the other share channels
                    // reuse the register link built above.
                    @Override
                    public void onWXChoose() {
                        //微信好友
                        String wxUrl = ServiceAPI.WEB_API_PAGE + "/secondMember-toRedirectUrl?orderId=" + orderId
                                + "&memberId=" + ApplicationData.mSsMemberInfo.getId() + "&isCollect=2"
                                + "&sendType=1";
                        umShareUtil.shareWX(RecieveGiftSecondActivity.this, content, title, wxUrl, picUrl, onShareCallBack);
                    }

                    @Override
                    public void onWBChoose() {
                        // Weibo receives one text made of the share title resource, the gift
                        // message and the link appended together.
                        umShareUtil.shareWB(RecieveGiftSecondActivity.this, getString(R.string.share_wb_title) + content + url, title, url, picUrl, onShareCallBack);

                    }

                    @Override
                    public void onQQChoose() {
                        umShareUtil.shareQQ(RecieveGiftSecondActivity.this, content, title, url, picUrl, onShareCallBack);
                    }

                    @Override
                    public void onMSGChoose() {
                        umShareUtil.shareMSG(RecieveGiftSecondActivity.this, content, title, url, picUrl, onShareCallBack);

                    }
                }, true, true, true, true, false);
                chooseFriendDialog.show();
            }
        });
    }

    @Override
    public void onTitleClick(int type) {
        switch (type) {
            case 0:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Two results are handled: 1001 from the friend chooser, which resends to the chosen friend's
     * id, and ADDRESS_REQUEST_CODE from the address picker, which turns the chosen address into a
     * receiver JSON object for the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1001 == requestCode && Activity.RESULT_OK == resultCode) {
            FriendBean friendBean = (FriendBean) data.getSerializableExtra("friend");
            weixinSend(friendBean.getFId());

        }
        if (ADDRESS_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            try {
                Class<SsMemberAddressInfo> c = SsMemberAddressInfo.class;
                String strVal = data.getStringExtra("choose_address");
                // The address arrives as a JSON string under "choose_address" and is mapped onto
                // SsMemberAddressInfo; only name, mobile and address are passed on to the page.
                SsMemberAddressInfo mSsMemberAddressInfo = ParseJsonToObject.getObject(c, new JSONObject(strVal));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("receiver", mSsMemberAddressInfo.getName());
                jsonObject.put("receiverMobile", mSsMemberAddressInfo.getMobile());
                jsonObject.put("receiverAddress", mSsMemberAddressInfo.getAddress());
                // 以转义后的JS字符串字面量传入，避免地址中的引号破坏脚本
                mWebview.loadUrl("javascript:chooseAddressCallback(" + JSONObject.quote(jsonObject.toString()) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void chooseAddress() {
        Intent intent = new Intent(this, MyAddressActivity.class);
        intent.putExtra("is_choose_address", true);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    @JavascriptInterface
    public void goToEcard(String customId) {
        Log.e("customId:", "" + customId);
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("title", "电子贺卡");
        intent.putExtra("url", ServiceAPI.WEB_API_PAGE + "/secondMember-toECardView?customId=" + customId);
        startActivity(intent);
    }

    /**
     * Opens the money center and closes this page, so Back from there does not return here.
     */
    @JavascriptInterface
    public void goToCash() {
        Intent intent = new Intent(this, MoneyCenterMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 通过app接口给好友发送消息
     *
     * @param friendId 用户ID
     * @param orderId  赠送订单ID
     */
    private void notifyFriend(long friendId, long orderId) {
        // Runs without a progress dialog; on success it tells the page to run reSendGift() and
        // shows a confirmation toast, and the failure path is left to the handler's defaults.
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
                this) {

            @Override
            public void onSuccess(Void t) {
                mWebview.loadUrl("javascript:reSendGift()");
                showToast("已向好友转赠礼物！");
            }
        };
        dataVerHandler.setNeedShowDialog(false);

        SongSongService.getInstance().shareMsg(9, friendId, ApplicationData.mSsMemberInfo.getId(), 0, orderId, dataVerHandler);
    }

    /**
     * 调用重发赠送
     */
    private void weixinSend(final long friendId) {
        // The server returns an Integer status; only 0 counts as success, and only with a non-zero
        // friendId does it go on to notify that friend and finish.
        SaDataProccessHandler<Void, Void, Integer> dataVerHandler = new SaDataProccessHandler<Void, Void, Integer>(
                this) {

            @Override
            public void onSuccess(Integer t) {
                if (t == 0) {
                    if (friendId != 0) {
                        // Notifying is started before finish(), so the request is already queued
                        // when the activity closes; its success callback may then touch a page
                        // that is being torn down.
                        notifyFriend(friendId, Long.parseLong(orderId));
                        finish();
                    }
                }
            }
        };

        SongSongService.getInstance().reWeixinSend(Long.parseLong(orderId), ApplicationData.mSsMemberInfo.getId(), friendId, dataVerHandler);
    }


    /**
     * Reports page start and resume to the Umeng analytics agent under mPageName; onPause reports
     * the matching end, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(RecieveGiftSecondActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(RecieveGiftSecondActivity.this);
    }
}
