/*
 * Gives each fragment subclass a login check based on the shared ApplicationData member, a toast
 * helper that posts its work to a handler, and a method that web pages can call to open a gift's
 * detail screen. The toast and gift methods both check getActivity() first, so a call made after
 * the fragment has detached does nothing.
 */
package com.fentevio.songsong.base;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.service.ServiceAPI;

/**
 * 
 * 类功能说明 <br>
 * Fragment基类：登录判断、提示，以及网页（addJavascriptInterface(this, "songsong")）调用的公共方法
 *
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * showToast relies on it to run toast calls on that thread.
     */
    private Handler handler = new Handler();

    /**
     * 
     * 方法说明 : <br>
     * 是否已登录
     */
    public boolean isLogin() {
        // Both checks are needed: a member object whose id is 0 or less still counts as logged
        // out.
        return ApplicationData.mSsMemberInfo != null
                && ApplicationData.mSsMemberInfo.getId() > 0;
    }

    public void showToast(final String content) {
        // Posting instead of showing directly lets callers on other threads, such as the
        // JavaScript bridge thread, request a toast. The activity is checked when the runnable
        // runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 网页调用：打开礼物详情，giftId 为礼物id（GiftDetailActivity 按 GIFT_URL 读取详情页地址）
     */
    @JavascriptInterface
    public void goToGiftDetail(String giftId) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
        // Example: giftId "12" gives WEB_API_PAGE + "/secondSs-giftDetail?id=12"; the id is
        // appended as given, with no encoding.
        intent.putExtra(GiftDetailActivity.GIFT_URL, ServiceAPI.WEB_API_PAGE + "/secondSs-giftDetail?id=" + giftId);
        startActivity(intent);
    }
}
