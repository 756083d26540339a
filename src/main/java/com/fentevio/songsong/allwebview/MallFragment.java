/*
 * Shows a shop screen with two panes that a radio group switches between: a WebView pane that
 * loads server pages, and a native pane of category tabs above a ViewPager. onCreateView sets up
 * the WebView and loads the market page, then builds the native pane through showToolsView. On its
 * first call showToolsView fetches the category list asynchronously and calls itself again once
 * the data arrives. Tabs and pages are kept in step: each tab's view id is its index, clicking a
 * tab moves the pager, and onPageSelected recolors the tabs and scrolls the tab column so the
 * chosen tab sits in the middle. Page scripts reach goToGiftDetail through the "songsong"
 * JavaScript bridge, and pull-to-refresh reloads the WebView.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentevio.songsong.Fragment_pro_type;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.SsCategoryInfo;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.my_pulltorefresh.MyClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 送送商城Fragment
 */
public class MallFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private final static String TAG = "WebViewUrl";

    private RadioGroup mContainerRadioGroup;    // 本地商城和网页商城的切换

    private RelativeLayout mWebviewRelativeLayout;  // 网页商城
    private LinearLayout mMallRelativeLayout;   // 本地商城
    /**
     * Pull-to-refresh container wrapped around the web pane; its handler in onCreateView reloads
     * mWebview.
     */
    MyClassicFrameLayout ptrFrameLayout;

    private WebView mWebview;

    // 本地商城
    private ScrollView scrollView;
    /**
     * Created only once mCatList is known, because getCount and getItem read the list directly.
     */
    private ShopAdapter shopAdapter;
    private ViewPager shop_pager;
    private LinearLayout toolsLayout;
    private LayoutInflater inflater;
    /**
     * Indexed the same way as mCatList, so index i is both tab i and pager page i.
     */
    private TextView[] toolsTextViews;
    /**
     * Lazily cached measurements, where 0 means not yet measured; scrllViewWidth actually holds
     * the scroll view's height (bottom minus top).
     */
    private int scrllViewWidth = 0, scrollViewMiddle = 0;
    private View[] views;

    /**
     * Stays null until the getCategoryList callback fills it; showToolsView uses null to decide
     * whether to fetch or to build tabs.
     */
    private List<SsCategoryInfo> mCatList;

    /**
     * Last selected page, so reselecting the same page skips the recolor and scroll; it starts at
     * 0 to match the tab highlighted in showToolsView.
     */
    private int currentItem = 0;

    /**
     * Builds one Fragment_pro_type per category; for example, page 2 receives the name of
     * mCatList[2] as "typename" and that category's sub-categories serialized to JSON as
     * "typejson".
     */
    private class ShopAdapter extends FragmentPagerAdapter {

        public ShopAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            Fragment fragment = new Fragment_pro_type();
            Bundle bundle = new Bundle();

            String str = ParseJsonToObject.getJsonFromObjList(mCatList.get(arg0).getSecChildren()).toString();
            bundle.putString("typename", mCatList.get(arg0).getName());
            bundle.putString("typejson", str);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            return mCatList.size();
        }
    }

    /**
     * Relies on showToolsView setting each tab view's id to its index, so clicking the view with
     * id 3 moves the pager to page 3.
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            shop_pager.setCurrentItem(arg0.getId());
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Skips setCurrentItem when the pager is already on this page, so the call is not
            // repeated for a page that was reached by swiping.
            if (shop_pager.getCurrentItem() != arg0) {
                shop_pager.setCurrentItem(arg0);// 把滑动到的页面设为当前页面
            }
            // The tab highlight and the centering scroll run only when the page actually changed.
            if (currentItem != arg0) {
                changeTextColor(arg0);
                changeTextLocation(arg0);
            }
            currentItem = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint ({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);

        mContainerRadioGroup = (RadioGroup) view.findViewById(R.id.container_radiogroup);
        mContainerRadioGroup.setOnCheckedChangeListener(this);

        mWebviewRelativeLayout = (RelativeLayout) view.findViewById(R.id.songsong_webview_layout);
        mMallRelativeLayout = (LinearLayout) view.findViewById(R.id.songsong_mall_layout);
        ptrFrameLayout = (MyClassicFrameLayout) view.findViewById(R.id.ptr_layout);

        ProgressBar mProgressBar;

        // 对webview进行初始化，并且加载网页端商城界面
        mProgressBar = (ProgressBar) view.findViewById(R.id.songsong_progressbar);// 网页加载进度条

        mWebview = (WebView) view.findViewById(R.id.songsong_webview);    // 网页商城显示控件

        mWebview.getSettings().setJavaScriptEnabled(true);      // 支持javascript
        mWebview.getSettings().setSupportZoom(true);  // 设置可以支持缩放 不支持缩放为false
        mWebview.getSettings().setUseWideViewPort(true);  // 扩大比例的缩放
        mWebview.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
        mWebview.setInitialScale(1);

        mWebview.setWebViewClient(new AllWebViewClient());  // 关联webview跳转事件

        mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));

        // 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Initial web page; the week, month and year radio buttons later replace it with ss-home
        // pages.
        setWebViewUrl(ServiceAPI.WEB_API_PAGE + "/secondSs-goToMarket");

        scrollView = (ScrollView) view.findViewById(R.id.tools_scrlllview);
        toolsLayout = (LinearLayout) view.findViewById(R.id.tools);
        shop_pager = (ViewPager) view.findViewById(R.id.goods_pager);

        // Kept in a field because showToolsView can run later from the network callback, after
        // onCreateView has returned.
        this.inflater = inflater;

        showToolsView();

        // Horizontal drags are left to the pager and the page instead of starting a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout arg0) {
                mWebview.reload();
                // Completes the refresh right after starting the reload, so the header retracts
                // without waiting for the page to finish loading.
                ptrFrameLayout.refreshComplete();
            }

            // 如果webview向上滚动到了显示的界面，则设置最外层视图无法拖动
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout arg0, View v, View arg2) {
                // Tests mWebview rather than the passed content view, so a pull is allowed only
                // when the web page is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(arg0, mWebview, arg2);
            }
        });

        return view;
    }

    /**
     * Loads the given URL, logs it, and registers this fragment under the name "songsong" so page
     * scripts can call its bridge methods such as goToGiftDetail.
     */
    @JavascriptInterface
    private void setWebViewUrl(String mall_url) {

        String url = mall_url;
        mWebview.loadUrl(url);
        Log.w(TAG, url);

        // 让Js调用Android
        mWebview.addJavascriptInterface(this, "songsong");
    }

    /**
     * Called from page JavaScript; giftId is appended as the id parameter, e.g. "12" gives
     * WEB_API_PAGE + "/secondSs-giftDetail?id=12", sent under the extra key "figtUrl".
     */
    @Override
    @JavascriptInterface
    public void goToGiftDetail(String giftId) {

        Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
        intent.putExtra("figtUrl", ServiceAPI.WEB_API_PAGE + "/secondSs-giftDetail?id=" + giftId);
        startActivity(intent);
    }

    // fragment 的bug修复
    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to set the support Fragment's private mChildFragmentManager to null
        // after detach; if the field is missing or cannot be accessed, the error is rethrown as a
        // RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Works in two phases: with no list it only starts the fetch, and the fetch's callback stores
     * the list and calls back in to inflate one tab per category and attach the pager.
     */
    private void showToolsView() {

        if(mCatList == null){

            getCategoryList();
        }
        else {

            shopAdapter = new ShopAdapter(getChildFragmentManager());

            toolsTextViews = new TextView[mCatList.size()];
            views = new View[mCatList.size()];

            for (int i = 0; i < mCatList.size(); i++) {

                // Inflated without a parent and then added to toolsLayout, one row per category.
                View view = inflater.inflate(R.layout.item_b_top_nav_layout, null);
                // The index becomes the view id, which toolsItemListener reads back as the page
                // number.
                view.setId(i);
                view.setOnClickListener(toolsItemListener);

                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(mCatList.get(i).getName());
                toolsLayout.addView(view);

                toolsTextViews[i] = textView;
                views[i] = view;
            }
            // Highlights the first tab before the pager is attached, matching the pager's initial
            // page 0.
            changeTextColor(0);
            initPager();
        }
    }

    private void getCategoryList(){

        // The handler is built with the host cast to HomeActivity, so this fragment must be hosted
        // by HomeActivity.
        SaDataProccessHandler<Void, Void, List<SsCategoryInfo>> dataVerHandler  = new SaDataProccessHandler<Void, Void, List<SsCategoryInfo>>((HomeActivity)getActivity()) {

            @Override
            public void onSuccess(List<SsCategoryInfo> data) {
                mCatList = data;
                showToolsView();
            }
        };
        SongSongService.getInstance().getCategoryList(dataVerHandler);
    }

    /**
     * Clears the highlight from every tab except id, then highlights id; an id outside the array
     * leaves every tab unhighlighted, because the lookup's exception is caught.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != id) {
                toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
                toolsTextViews[i].setTextColor(Color.BLACK);
            }
        }
        TextView toolTextView = null;
        try {
            toolTextView = toolsTextViews[id];
        } catch (Exception e) {
        }
        if (toolTextView != null) {
            toolTextView.setBackgroundResource(android.R.color.white);
            toolTextView.setTextColor(0xFFFF5D5E);
        }
    }

    private void initPager() {
        shop_pager.setAdapter(shopAdapter);
        shop_pager.setOnPageChangeListener(onPageChangeListener);
    }

    private void changeTextLocation(int clickPosition) {
        // Scroll offset that puts the tab's center at the viewport's middle; e.g. top 400,
        // viewport height 600 (middle 300) and tab height 80 give 400 - 300 + 40 = 140.
        int x = (views[clickPosition].getTop() - getScrollViewMiddle() + (getViewheight(views[clickPosition]) / 2));
        scrollView.smoothScrollTo(0, x);
    }

    private int getScrollViewMiddle() {
        // Computed once and reused; while the scroll view still measures 0 high, it is recomputed
        // on every call.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = this.getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    private int getScrollViewheight() {
        if (scrllViewWidth == 0) {
            scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
        }
        return scrllViewWidth;
    }

    private int getViewheight(View view) {
        return (view.getBottom() - view.getTop());
    }

    /**
     * The week, month and year buttons show the web pane and load ss-home with type 0, 1 or 2; the
     * all button shows the native pane and leaves the WebView as it is.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {

        switch (arg1) {
            case R.id.mall_week_button:
                mWebviewRelativeLayout.setVisibility(View.VISIBLE);
                mMallRelativeLayout.setVisibility(View.GONE);
                setWebViewUrl(ServiceAPI.WEB_API_PAGE + "/ss-home?type=" + "0");
                break;
            case R.id.mall_month_button:
                mWebviewRelativeLayout.setVisibility(View.VISIBLE);
                mMallRelativeLayout.setVisibility(View.GONE);
                setWebViewUrl(ServiceAPI.WEB_API_PAGE + "/ss-home?type=" + "1");
                break;
            case R.id.mall_year_button:
                mWebviewRelativeLayout.setVisibility(View.VISIBLE);
                mMallRelativeLayout.setVisibility(View.GONE);
                setWebViewUrl(ServiceAPI.WEB_API_PAGE + "/ss-home?type=" + "2");
                break;
            case R.id.mall_all_button:
                mWebviewRelativeLayout.setVisibility(View.GONE);
                mMallRelativeLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here; clicks on tabs go through toolsItemListener instead.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 返回按钮回到上一页
     */
    public boolean goBack() {
        // Returns true when the back press was used to go back in the WebView's history, and false
        // so the caller handles it otherwise.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return false;

    }
}
