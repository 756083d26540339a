/*
 * Shows the logged-in member's received gifts in a WebView and lets the page call back through
 * "songsong" to sell, exchange, resend, view an e-card or open gift details. refresh runs on
 * resume while this tab is selected and whenever the fragment is unhidden. It loads the page when
 * the member changes, and otherwise reloads. mLoadedMemberId tracks whose page is shown; 0 means
 * none. When logged out it blanks any old page and, while needLogin is true, opens login for a
 * result. Cancelling login clears needLogin and switches the host to the send tab.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.session.LoginActivity;

/**
 * 收礼tab：当前会员收到的礼物网页（/member-queryUCGift?type=0&memberId=）。
 * 网页通过"songsong"调用变卖、兑换、转送（打开RecieveGiftSecondActivity）、查看贺卡和礼物详情。
 * 未登录时打开登录页，取消登录则回到送礼tab。
 */
public class ReceiveGiftFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to tell the login result apart from others.
     */
    public static final int REQUEST_CODE_LOGIN = 77;
    private static final String TAG = "WebViewUrl";

    private WebView mWebview;
    /** 未登录时是否弹出登录页；取消登录后为false，HomeActivity再次切到本tab时置为true */
    private boolean needLogin = true;
    /** 当前页面所属会员，0表示尚未加载 */
    private long mLoadedMemberId = 0;

    public ReceiveGiftFragment() {
        super();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receivegift, container, false);

        ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.songsong_progressbar);
        mWebview = (WebView) view.findViewById(R.id.songsong_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.setInitialScale(1);
        mWebview.setWebViewClient(new AllWebViewClient());
        mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 让网页调用Android方法
        mWebview.addJavascriptInterface(this, "songsong");
        // A new view starts without a page, so the next refresh does a full load instead of a
        // reload.
        mLoadedMemberId = 0;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume fires even when this tab is not the visible one, so loading is limited to the
        // selected tab.
        if (isSelectedTab()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * 已登录：首次（或换了会员）加载收礼页，否则刷新；未登录：清空页面，需要时打开登录页
     */
    private void refresh() {
        if (mWebview == null) {
            return;
        }
        if (isLogin()) {
            long memberId = ApplicationData.mSsMemberInfo.getId();
            // For example, member 42 replacing member 7 loads
            // "/member-queryUCGift?type=0&memberId=42"; the same member only reloads.
            if (mLoadedMemberId != memberId) {
                String loadUrl = ServiceAPI.WEB_API_PAGE + "/member-queryUCGift?type=" + "0"
                        + "&memberId=" + memberId;
                Log.w(TAG, loadUrl);
                mWebview.loadUrl(loadUrl);
                mLoadedMemberId = memberId;
            } else {
                mWebview.reload();
            }
        } else {
            // Blanks the page and clears history so back cannot return to the previous member's
            // gifts.
            if (mLoadedMemberId != 0) {
                // 退出登录后不再显示上一个会员的礼物
                mWebview.loadUrl("about:blank");
                mWebview.clearHistory();
                mLoadedMemberId = 0;
            }
            // After a cancelled login needLogin stays false, so the login page is not reopened on
            // every refresh until setNeedLogin(true).
            if (needLogin) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }
        }
    }

    private boolean isSelectedTab() {
        // Inside HomeActivity the selected radio button decides; in any other host, being visible
        // counts as selected.
        if (getActivity() instanceof HomeActivity) {
            return ((HomeActivity) getActivity()).getCheckedId() == R.id.receive_gift;
        }
        return !isHidden();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-OK result from this login request counts as a cancel; success is handled by
        // the later onResume.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode != Activity.RESULT_OK) {
            // 取消登录：不再弹出，回到送礼tab
            needLogin = false;
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).checkRadiogroup(R.id.send_gift);
            }
        }
        // 登录成功后由onResume加载页面
    }

    /**
     * 返回按钮回到上一页
     */
    public boolean goBack() {
        // When no member page is loaded the history is cleared first, so canGoBack is false and
        // back goes to the host.
        if (mWebview != null && mLoadedMemberId == 0) {
            // 未登录时只显示空白页，不能回到上一个会员的页面
            mWebview.clearHistory();
        }
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return false;
    }

    /**
     * 网页调用：变卖礼物（orderIds可为逗号分隔的多个订单）
     */
    @JavascriptInterface
    public void goToSale(String orderIds) {
        // Type codes for RecieveGiftSecondActivity: 1 sell, 2 exchange, 3 resend; for sell the id
        // string may list several orders separated by commas.
        openSecond(orderIds, 1);
    }

    /**
     * 网页调用：兑换礼物
     */
    @JavascriptInterface
    public void goToExchange(String orderId) {
        openSecond(orderId, 2);
    }

    /**
     * 网页调用：转送礼物
     */
    @JavascriptInterface
    public void goToReSendGift(String orderId) {
        openSecond(orderId, 3);
    }

    /**
     * 网页调用：查看礼物附带的电子贺卡
     */
    @JavascriptInterface
    public void goToEcard(String customId) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtra(CommonWebActivity.TARGET_TITLE, "电子贺卡");
        // The customId from the page is appended to the URL as given, without encoding.
        intent.putExtra(CommonWebActivity.TARGET_URL,
                ServiceAPI.WEB_API_PAGE + "/secondMember-toECardView?customId=" + customId);
        startActivity(intent);
    }

    private void openSecond(String orderId, int orderType) {
        Log.e("ReceiveGift", "orderId:" + orderId + " type:" + orderType);
        // Calls from the page are dropped when the fragment is detached or no member is logged in.
        if (getActivity() == null || !isLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), RecieveGiftSecondActivity.class);
        intent.putExtra(RecieveGiftSecondActivity.ORDER_ID, orderId);
        intent.putExtra(RecieveGiftSecondActivity.ORDER_TYPE, orderType);
        startActivity(intent);
    }
}
