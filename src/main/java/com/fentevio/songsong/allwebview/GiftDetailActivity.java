/*
 * Shows a gift detail web page in a WebView and exposes this activity to the page's JavaScript as
 * "songsong", so the page can ask for login, order submission, a recipient choice, a customer
 * service dialog or sharing. The page URL is built from the intent extra plus a memberId
 * parameter. Results come back through onActivityResult. A login result is passed into the page by
 * calling its webLoginCallback. A friend picked under request 1001 either opens the collect-order
 * screen or sends an in-app share, depending on choose_friend_type, which is set just before the
 * friend chooser is launched. The cart badge is refreshed on every resume and whenever the page
 * reports an addition to the cart.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.OrderGenerateInfo;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.order.SubmitOrderActivity;
import com.fentevio.songsong.order.SubmitOrderConfirmActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.mall.CollectOrderDetailActivity;
import com.fentevio.songsong.ui.person.ChooseFriendActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.utility.UMShareUtil;
import com.fentevio.songsong.widget.ChooseFriendDialog;
import com.fentevio.songsong.widget.ServiceDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used only to print the URL that onCreate loads.
     */
    private static final String TAG = "WebViewUrl";
    private final String mPageName = "GiftDetailActivity";

    /**
     * Request code for LoginActivity, launched by webLogin; on RESULT_OK, onActivityResult hands
     * the new member id to the page.
     */
    public static final int REQUEST_CODE_LOGIN = 77;

    private WebView mWebview;

    /**
     * Intent extra key for the page URL; onCreate appends "&memberId=..." to it, so the value is
     * expected to already carry a query string.
     */
    public static final String GIFT_URL = "figtUrl";


    private String giftUrl;
    /**
     * JSON from the page, kept by showSendChoice so that gotoCollect can still read it after the
     * round trip through ChooseFriendActivity.
     */
    private String collect_json;

    private ImageView mTitle_gift_detail_car;
     private TextView mCart_num;
     /**
      * Read in onActivityResult for request 1001; showSendChoice sets 0 and the in-app share
      * option in showShare sets 1 before each launch of the chooser.
      */
     private int choose_friend_type=0;//0代好友，1分享

    /**
     * Passed to every share call in showShare; both outcomes are ignored.
     */
    UMShareUtil.OnShareCallBack onShareCallBack=new UMShareUtil.OnShareCallBack() {
        @Override
        public void onSuccess(SHARE_MEDIA platform) {
        }
        @Override
        public void onFail(SHARE_MEDIA platform) {
        }
    };

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftdetail);

        mTitle_gift_detail_car = (ImageView) findViewById(R.id.title_gift_detail_car);
        mTitle_gift_detail_car.setOnClickListener(this);
         findViewById(R.id.title_gift_detail_back).setOnClickListener(this);
        findViewById(R.id.title_gift_detail_close).setOnClickListener(this);
        giftUrl = getIntent().getStringExtra(GIFT_URL);

        mCart_num = (TextView) findViewById(R.id.cart_num);


        ProgressBar bar = (ProgressBar) findViewById(R.id.songsong_progressbar);
         mWebview = (WebView) findViewById(R.id.songsong_webview);
         mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.setInitialScale(1);
        mWebview.setWebViewClient(new AllWebViewClient());
        mWebview.setWebChromeClient(new AllWebChromeClient(bar));
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        String loadUrl = "";

         // Guests are sent as member 0; for example, giftUrl ".../gift?id=5" with member 42 loads
         // ".../gift?id=5&memberId=42".
         if (isLogin()) {
            loadUrl = giftUrl + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
        } else {
            loadUrl = giftUrl + "&memberId=0";
        }
        Log.w(TAG, loadUrl);

        mWebview.loadUrl(loadUrl);
        // Only methods marked @JavascriptInterface are callable as songsong.name(...) from the
        // page; Android runs those calls on a WebView background thread, which is why the ones
        // that touch views post their work with runOnUiThread.
        mWebview.addJavascriptInterface(this, "songsong");
     }


    @Override
    public void onClick(View v) {
        // Back and close both end the activity; the cart icon opens the shopping cart.
        switch (v.getId()) {
            case R.id.title_gift_detail_back:
                 finish();
                break;
            case R.id.title_gift_detail_close:
                finish();
                break;
            case R.id.title_gift_detail_car:
                Intent intent = new Intent(this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBroadcastReceive(int type, Intent intent) {
        super.onBroadcastReceive(type, intent);
        // Only broadcast type 0 closes this screen; other types are handled by the base class
        // alone.
        switch (type) {
            case 0:
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the Umeng SSO handler for its request code, so
        // third-party authorization started by sharing can complete.
        UMSsoHandler ssoHandler = UMShareUtil.getInstance()
                .getSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    // Lets the page update to the logged-in state without a reload; the page must
                    // repeat the action that sent the user to login.
                    mWebview.loadUrl("javascript:webLoginCallback('" + ApplicationData.mSsMemberInfo.getId() + "')");
                    break;
            }
        }

        // 1001 is the request code that both showSendChoice and showShare use for
        // ChooseFriendActivity; the chosen friend comes back in the "friend" extra.
        if(requestCode==1001&&resultCode==RESULT_OK){
              final FriendBean friendBean = (FriendBean) data.getSerializableExtra("friend");

             if(choose_friend_type==0) {
                 gotoCollect(friendBean);
             }else{
                  // The gift id is the text after the first '?' when it starts with "id="; for
                  // example, "...?id=123" gives 123. With no '?', indexOf returns -1 and the whole
                  // URL is tested, so id stays 0.
                  int index=giftUrl.indexOf("?");
                 final String url=giftUrl.substring(index+1);
                  long id=0;
                  if (url.startsWith("id=")) {
                     String idStr = url.replace("id=", "");
                     id = Long.valueOf(idStr);
                 }
                 final long finalId = id;
                 // onActivityResult already runs on the UI thread, so runOnUiThread executes this
                 // at once.
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         notifyFriend(friendBean.getFId(), finalId);
                     }
                 });

             }
        }

    }

    /**
     * Relies on collect_json having been set by showSendChoice; the friend is either the current
     * member or one picked in the chooser.
     */
    public void gotoCollect(FriendBean friendBean) {
        Intent intent = new Intent(this, CollectOrderDetailActivity.class);
        intent.putExtra("friendBean", friendBean);
        intent.putExtra("giftJson", collect_json);
        startActivity(intent);
    }

    /**
     * Fetches the member's cart count; a result of 0 or -1 hides the badge, and any other value is
     * shown as the number.
     */
    private void getCartNum(long id) {
        SaDataProccessHandler<Void, Void, Integer> dataVerHandler = new SaDataProccessHandler<Void, Void, Integer>(this) {

            @Override
            public void onSuccess(Integer data) {
                if (-1 != data&&data!=0) {
                    mCart_num.setVisibility(View.VISIBLE);
                    Log.e("num", "" + data);
                    mCart_num.setText("" +data);
                } else {
                    mCart_num.setVisibility(View.GONE);
                }
            }
        };
        SongSongService.getInstance().getCartNum("" + id, dataVerHandler);

    }


    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
         // Walks back through the page's own history first and leaves the activity only when there
         // is none.
         if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {finish();}
    }


    /**
     * Generates the order without a progress dialog; a non-null result opens the confirmation
     * screen with the order and total price and closes this screen, while a null result leaves the
     * user here.
     */
    private void submitOrder(final OrderGenerateInfo mOrderGenerateInfo) {
        SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(this) {
            @Override
            public void onSuccess(SsOrderInfo data) {
                if (data != null) {

                    Intent intent = new Intent(GiftDetailActivity.this, SubmitOrderConfirmActivity.class);
                    intent.putExtra("orderInfo", data);
                    intent.putExtra("totalPrice", mOrderGenerateInfo.getTotalPrice());
                    startActivity(intent);
                    finish();
                }
            }
        };
        dataVerHandler.setNeedShowDialog(false);
        SongSongService.getInstance().orderGenerate(mOrderGenerateInfo, dataVerHandler);
    }



    /**
     * Unlike orderGenerateTag, this needs no login and no server call; it hands the raw JSON and
     * the total price, parsed as a float, to SubmitOrderActivity.
     */
    @JavascriptInterface
    public void orderGenerate(String json,String totalPrice) {
         Log.e("orderGenerate", "js" + json + "            totalPrice:" + totalPrice );
         Intent intent=new Intent(this, SubmitOrderActivity.class);
        intent.putExtra("giftTotalmTag", Float.valueOf(totalPrice));
          intent.putExtra("giftJson", json);
         startActivity(intent);
    }


    @JavascriptInterface
    public void orderGenerateTag(String json ,String totalPrice) {

        Log.e("orderGenerateTag", "js" + json);
        // Guests are sent to login and nothing is ordered; after webLoginCallback the page must
        // call again.
        if (!isLogin()) { webLogin(); return; }
        try {
            List<SsGiftInfo> mSsGiftInfos = ParseJsonToObject.getObjectList(SsGiftInfo.class, new JSONArray(json));

             // Builds a comma list of gift ids; for example, gifts 3, 7 and 9 give "3,7,9", and an
             // empty array gives "".
             String ids ="";
            for(int i=0;i<mSsGiftInfos.size();i++){
                SsGiftInfo ssGiftInfo=mSsGiftInfos.get(i);
                if(i==0) {
                    ids += ssGiftInfo.getId();
                }else{
                    ids +=","+ssGiftInfo.getId();
                }
            }


            // Tag 1, type 0 and customId 0 are fixed for this path; price and total both take
            // totalPrice rounded by twoPlaces.
            final OrderGenerateInfo mOrderGenerateInfo = new OrderGenerateInfo();
           mOrderGenerateInfo.setTag(1);
            mOrderGenerateInfo.setType(0);
            mOrderGenerateInfo.setCustomId(0L);

            mOrderGenerateInfo.setGiftId(ids);
            mOrderGenerateInfo.setPrice(CommonUtility.twoPlaces(Float.valueOf(totalPrice)));
            mOrderGenerateInfo.setTotalPrice(CommonUtility.twoPlaces(Float.valueOf(totalPrice)));
            mOrderGenerateInfo.setMemberId(ApplicationData.mSsMemberInfo.getId());
            // submitOrder starts activities and finishes this one, so it is posted from the
            // JavaScript thread to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitOrder(mOrderGenerateInfo);
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showSendChoice(String json) {
        Log.e("showSendChoice", "js" + json);
        if (!isLogin()) { webLogin(); return; }
        // Stored before the dialog so gotoCollect can use it at once or after the friend chooser
        // returns.
        collect_json =json;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(GiftDetailActivity.this, R.style.AlertDialogStyle);
                View view = LayoutInflater.from(GiftDetailActivity.this).inflate(
                        R.layout.choose_sendtarget_dialog, null);

                View manBtn = view.findViewById(R.id.man_btn);
                View womanBtn =view.findViewById(R.id.woman_btn);
                final ImageView man_c= (ImageView) view.findViewById(R.id.man_c);
                final ImageView woman_c= (ImageView) view.findViewById(R.id.woman_c);

                View.OnClickListener onClickListener=new  View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            // Sends the gift to the current member, using their own mobile,
                            // nickname and id, and goes straight to the collect screen.
                            case R.id.man_btn:

                                man_c.setImageResource(R.drawable.redpoint_selected);
                                woman_c.setImageResource(R.drawable.redpoint_unselected);
                                FriendBean friendBean = new FriendBean();
                                friendBean.setFriendMobile(ApplicationData.mSsMemberInfo.getMobile());
                                friendBean.setFNickname(ApplicationData.mSsMemberInfo.getNickname());
                                friendBean.setFId(ApplicationData.mSsMemberInfo.getId());
                               gotoCollect(friendBean);
                                break;
                            // Sets type 0 so the friend returned under 1001 is routed to
                            // gotoCollect.
                            case R.id.woman_btn:
                                man_c.setImageResource(R.drawable.redpoint_unselected);
                                woman_c.setImageResource(R.drawable.redpoint_selected);
                                choose_friend_type=0;
                                Intent intent = new Intent(GiftDetailActivity.this, ChooseFriendActivity.class);
                                startActivityForResult(intent, 1001);
                                break;
                            default:
                                break;
                        }

                        // Any click handled by this listener closes the dialog, whichever option
                        // was chosen.
                        dialog.dismiss();
                    }
                };
                manBtn.setOnClickListener(onClickListener);
                womanBtn.setOnClickListener(onClickListener);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The dialog is 85% of the screen width; for example, a 1080-pixel-wide display
                // gives 918 pixels.
                Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
                FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                        (int) (d.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(l);
                dialog.setContentView(view);
                dialog.show();
            }
        });

    }

    @JavascriptInterface
    public void showService() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServiceDialog serviceDialog = new ServiceDialog(GiftDetailActivity.this);
                serviceDialog.show();
            }
        });
    }
    @JavascriptInterface
    public void showShare(String icon,String name) {
        Log.e("webShare", "js"+ icon);
        final  String title=getResources().getString(R.string.share_title);
        final String content="我推荐" + name + "，你也来看看吧！" ;

         // Same gift id extraction as in onActivityResult; a URL without a matching "id=" part
         // shares id 0.
         int index=giftUrl.indexOf("?");
        String i_url=giftUrl.substring(index+1);

        long id=0;
        if (i_url.startsWith("id=")) {
            String idStr = i_url.replace("id=", "");
            id = Long.valueOf(idStr);
        }

        // Shared links point to the share page for the gift id rather than to the loaded giftUrl.
        final String url= ServiceAPI.WEB_API_PAGE+"/secondSs-shareGiftDetail?id="+id;
        final String imageurl =icon;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseFriendDialog  chooseFriendDialog = new ChooseFriendDialog(GiftDetailActivity.this, new ChooseFriendDialog.ChooseFriendDialogCallBack() {
                    @Override
                    public void onSSChoose() {
                        choose_friend_type=1;
                        Intent intent = new Intent(GiftDetailActivity.this, ChooseFriendActivity.class);
                        startActivityForResult(intent, 1001);
                    }

                    @Override
                    public void onWXChoose() {
                        UMShareUtil.getInstance().shareWX(GiftDetailActivity.this, content,title, url,imageurl, onShareCallBack);
                    }

                    @Override
                    public void onWBChoose() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Weibo receives the link appended to the text as well as in the
                                // URL argument.
                                UMShareUtil.getInstance().shareWB(GiftDetailActivity.this, content + url,title, url, imageurl, onShareCallBack);
                            }
                        });
                    }

                    @Override
                    public void onQQChoose() {
                        UMShareUtil.getInstance().shareQQ(GiftDetailActivity.this, content, title, url, imageurl, onShareCallBack);
                    }

                    @Override
                    public void onMSGChoose() {
                        UMShareUtil.getInstance().shareMSG(GiftDetailActivity.this,content , title, url,imageurl, onShareCallBack);
                    }

                    @Override
                    public void onCircleChoose() {
                        // The moments share uses the recommendation text as both its text and its
                        // title.
                        UMShareUtil.getInstance().shareCirCle(GiftDetailActivity.this,content , content,url,imageurl, onShareCallBack);
                    }
                },true,true,true,true,true);
                chooseFriendDialog.show();
            }
        });
    }

    /**
     * Sends the in-app share through shareMsg with the friend, the current member and the gift id,
     * without a progress dialog, and shows a toast on success.
     */
    private  void notifyFriend(long friendId,long giftId){
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {

            @Override
            public void onSuccess(Void data) {
                showToast("已向好友发送分享！");
            }
        };
        dataVerHandler.setNeedShowDialog(false);

        SongSongService.getInstance().shareMsg(8,friendId, ApplicationData.mSsMemberInfo.getId(),giftId,0L,dataVerHandler );
    }

    /**
     * Called both by the page and by the order and recipient methods for guests; the result is
     * handled under REQUEST_CODE_LOGIN.
     */
    @JavascriptInterface
    public void webLogin() {
        Intent intent = new Intent(GiftDetailActivity.this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Called by the page after an item is added; the badge refresh runs on the UI thread because
     * it changes a view.
     */
    @JavascriptInterface
    public void addCart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLogin()) {
                    getCartNum(ApplicationData.mSsMemberInfo.getId());
                } else {
                    mCart_num.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

        // Refreshing on every resume keeps the badge current after returning from the cart or
        // login screens.
        if (isLogin()) {
            getCartNum(ApplicationData.mSsMemberInfo.getId());
        } else {
            mCart_num.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing started by onPageStart in onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


}
