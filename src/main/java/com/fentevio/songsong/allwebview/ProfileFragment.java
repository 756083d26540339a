/*
 * Builds a profile screen that pairs a WebView listing the member's gift orders with a native
 * header showing nickname, avatar, coin, red packet and credit. On each onResume a logged-out user
 * is sent to LoginActivity for a result; otherwise the order page is loaded or reloaded and member
 * info is fetched again from the server. The static CHECK_PAGE carries across activities which
 * order tab to show: the JavaScript bridge methods set it before opening a follow-up screen, and
 * the next onResume loads the matching type and resets it to -1. onActivityResult acts on the
 * login and settings results by loading the order page or switching HomeActivity's tab.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.profile.ProfileActivity;
import com.fentevio.songsong.profile.SSCoinRechargeActivity;
import com.fentevio.songsong.profile.SSCreditExchangeActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.money_center.MoneyCenterMainActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.widget.ActionSheetDialog;
import com.fentevio.songsong.widget.CircleImageView;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    public static final int REQUEST_CODE_LOGIN = 77;
    public static final int REQUEST_CODE_PROJECT = 777;
    /**
     * Static, so it survives while other activities are in front; -1 means no pending tab, and 0
     * to 3 select the order type loaded on the next resume.
     */
    public static int CHECK_PAGE = -1;
    private final static String TAG = "WebViewUrl";
    private WebView mWebview;
    private TextView mProfileCoin;
    private TextView mProfilecredit;
    private TextView tvCoin;
    private TextView tvCredit;
    private TextView mProfileName;
    private TextView mProfileRedwallet;
    private TextView mProfileset;
    private CircleImageView mHomePhoto;
    /**
     * True until the first load, so the first resume loads a URL instead of reloading an empty
     * WebView.
     */
    private boolean isFirstin=true;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        mProfileset = (TextView) view.findViewById(R.id.profileset);
        mProfileset.setOnClickListener(this);

        mHomePhoto = (CircleImageView) view.findViewById(R.id.profile_home_photo);
        mHomePhoto.setOnClickListener(this);

        mProfileName = (TextView) view.findViewById(R.id.profilename);

        mProfileCoin = (TextView) view.findViewById(R.id.text123);
        tvCoin = (TextView) view.findViewById(R.id.textCoin);

        mProfileRedwallet = (TextView) view.findViewById(R.id.text_redwallet);

        mProfilecredit = (TextView) view.findViewById(R.id.tex1t123);
        tvCredit = (TextView) view.findViewById(R.id.textCredit);


        ProgressBar mProgressBar;

        // 对webview进行初始化
        mProgressBar = (ProgressBar) view.findViewById(R.id.songsong_progressbar);// 网页加载进度条

        mWebview = (WebView) view.findViewById(R.id.songsong_webview);

        mWebview.getSettings().setJavaScriptEnabled(true);      // 支持javascript
        mWebview.getSettings().setSupportZoom(true);  // 设置可以支持缩放 不支持缩放为false
        mWebview.getSettings().setUseWideViewPort(true);  // 扩大比例的缩放
        mWebview.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
        mWebview.setInitialScale(1);

        mWebview.setWebViewClient(new AllWebViewClient());  // 关联webview跳转事件

        AllWebChromeClient mAllWebChromeClient = new AllWebChromeClient(mProgressBar);
        mWebview.setWebChromeClient(mAllWebChromeClient);

        // 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 绑定控件 设置监听
        view.findViewById(R.id.profile_sscoin).setOnClickListener(this);
        view.findViewById(R.id.profile_credit).setOnClickListener(this);
        view.findViewById(R.id.title_gift_detail_car).setOnClickListener(this);


        return view;
    }

    /**
     * 网页加载每次回调初始化页面
     */
    @Override
    public void onResume() {

        super.onResume();
        if (super.isLogin()){
            // Loads a URL on first entry or when a bridge method has set CHECK_PAGE; otherwise it
            // just reloads the current page. For example, after goToReSendGift sets 1, the next
            // resume loads type=1 and resets the value.
            if(isFirstin || CHECK_PAGE != -1) {
                // The type 0 default also covers CHECK_PAGE -1 on first entry and any value
                // outside 0 to 3.
                String loadUrl = ServiceAPI.WEB_API_PAGE + "/member-queryUCGift?type=" + "0" + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                if (CHECK_PAGE == 0) {
                    loadUrl = ServiceAPI.WEB_API_PAGE + "/member-queryUCGift?type=" + "0" + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                } else if (CHECK_PAGE == 1) {
                    loadUrl = ServiceAPI.WEB_API_PAGE + "/member-queryUCGift?type=" + "1" + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                } else if (CHECK_PAGE == 2) {
                    loadUrl = ServiceAPI.WEB_API_PAGE + "/member-queryUCGift?type=" + "2" + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                } else if(CHECK_PAGE==3){
                    loadUrl = ServiceAPI.WEB_API_PAGE + "/member-queryUCGift?type=" + "3" + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
                }
                // Reset so later resumes fall into the reload branch.
                CHECK_PAGE = -1;
                Log.w(TAG, loadUrl);
                mWebview.loadUrl(loadUrl);
                isFirstin=false;
            }else
                mWebview.reload();

            // 让网页调用Android方法
            mWebview.addJavascriptInterface(this, "songsong");
            // 设置头像 昵称
            mProfileName.setText(ApplicationData.mSsMemberInfo.getNickname());
            ImageLoaderUtility.displayUserHeadImage(getActivity(), ApplicationData.mSsMemberInfo.getIcon(), mHomePhoto);

            getMemberInfo(ApplicationData.mSsMemberInfo.getId());
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // The outcome arrives in onActivityResult under REQUEST_CODE_LOGIN.
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * After a successful login it loads the type 0 order page; a cancelled login switches
     * HomeActivity to the send_gift tab, and so does RESULT_OK coming back from ProfileActivity
     * (REQUEST_CODE_PROJECT).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 如果登陆成功 则刷新页面
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            String loadUrl = ServiceAPI.WEB_API_PAGE + "/member-queryUCGift?type=" + "0" + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
            Log.w(TAG, loadUrl);
            mWebview.loadUrl(loadUrl);
            // 让网页调用Android方法
            mWebview.addJavascriptInterface(this, "songsong");
        }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_LOGIN) {
            ((HomeActivity) getActivity()).checkRadiogroup(R.id.send_gift);
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PROJECT) {
            ((HomeActivity) getActivity()).checkRadiogroup(R.id.send_gift);
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()){
            case R.id.title_gift_detail_car:
                Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.profileset:
                Intent intent1 = new Intent(getActivity(), ProfileActivity.class);
                // Started for a result so that RESULT_OK from ProfileActivity can switch the home
                // tab in onActivityResult.
                startActivityForResult(intent1,REQUEST_CODE_PROJECT);
                break;
            case R.id.profile_sscoin:
                selectCoin();
                break;
            case R.id.profile_credit:
                startActivity(new Intent(getActivity(), SSCreditExchangeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 回退上一页
     */
    public boolean goBack() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return false;
    }

    /**
     * Fetches member info asynchronously, replaces the shared ApplicationData.mSsMemberInfo with
     * the result, and refreshes the header from it; the host must be HomeActivity because of the
     * cast.
     */
    private void getMemberInfo(long uid) {

        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>((HomeActivity) getActivity()) {

            @Override
            public void onSuccess(SsMemberInfo data) {

                // A null response leaves both the cached member and the header unchanged.
                if (data != null) {
                    ApplicationData.mSsMemberInfo = data;
                    mProfileName.setText(ApplicationData.mSsMemberInfo.getNickname());
                    // Positive balances are shown with two decimals via twoPlaces; zero or a
                    // negative value is shown as "0".
                    if (ApplicationData.mSsMemberInfo.getCoin() > 0) {
                        mProfileCoin.setText("送送币:");
                        tvCoin.setText( CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo.getCoin()));
                    } else {
                        mProfileCoin.setText("送送币:");
                        tvCoin.setText("0");
                    }
                    // ORs in the underline flag so the paint's existing flags are kept.
                    tvCoin.getPaint().setFlags(tvCoin.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

                    if (ApplicationData.mSsMemberInfo.getRedpacket() > 0) {
                        mProfileRedwallet.setText("红包" + ":" + CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo.getRedpacket()));
                    } else {
                        mProfileRedwallet.setText("红包:0");
                    }
                    if (ApplicationData.mSsMemberInfo.getCredit() > 0) {
                        mProfilecredit.setText("积分:");
                        // Credit is shown as a raw number with no decimal formatting.
                        tvCredit.setText( ApplicationData.mSsMemberInfo.getCredit()+"");
                    } else {
                        mProfilecredit.setText("积分:");
                        tvCredit.setText("0");
                    }
                    tvCredit.getPaint().setFlags(tvCredit.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);      //下划线

                    ImageLoaderUtility.displayUserHeadImage(getActivity(), ApplicationData.mSsMemberInfo.getIcon(), mHomePhoto);
                }
            }
        };

        SongSongService.getInstance().getMemberInfo(uid, dataVerHandler);
    }

    /**
     * Action sheet with two entries: the first opens SSCoinRechargeActivity and the second opens
     * MoneyCenterMainActivity; tapping outside dismisses it.
     */
    private void selectCoin() {
        new ActionSheetDialog(getActivity())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("充值", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(getActivity(),SSCoinRechargeActivity.class));
                            }
                        })
                .addSheetItem("提现", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(getActivity(),MoneyCenterMainActivity.class));
                            }
                        }).show();
    }

    //在Js中的跳转方法
    @JavascriptInterface
    public void goToBuyGift(String orderID) {
        Log.e("goToBuyGift","goToBuyGift");
        // Type 2 is the order tab the WebView loads when this fragment next resumes.
        CHECK_PAGE = 2;
        Intent intent = new Intent(getActivity(), BuyGiftActivity.class);
        intent.putExtra("orderId", orderID);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goToReSendGift(String orderID) {
        Log.e("goToReSendGift","goToReSendGift");
        // Type 1 is loaded when this fragment next resumes; the opened screen receives ORDER_TYPE
        // 3 alongside the order id.
        CHECK_PAGE = 1;
        Intent intent = new Intent(getActivity(), RecieveGiftSecondActivity.class);
        intent.putExtra("orderId", orderID);
        intent.putExtra(RecieveGiftSecondActivity.ORDER_TYPE, 3);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goToExchange(String orderID) {
        Log.e("goToExchange","goToExchange");
        // Type 0 is loaded when this fragment next resumes.
        CHECK_PAGE = 0;
        Intent intent = new Intent(getActivity(), ExchangeActivity.class);
        intent.putExtra("orderId", orderID);
        startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void goToGiftDetail(String giftId) {
        Log.e("goToGiftDetail","goToGiftDetail");
        // Leaves CHECK_PAGE untouched, so the next resume simply reloads the current page.
        super.goToGiftDetail(giftId);

    }


}
