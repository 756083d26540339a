/*
 * Searches gifts either by category or by typed keyword, showing results in a web page, with a
 * locally stored history list shown when no result page is open. When useKeyword is false,
 * onCreate loads a category search at once; otherwise it shows the history list, and doSearch
 * later hides it, stores the typed text and loads the keyword search. Result pages call
 * goToGiftDetail through the "songsong" script bridge to open a gift. Each resume refreshes the
 * cart badge from the server for a logged-in member and hides it otherwise.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.SearchHistoryAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.provider.SearchHistorySharedPreferences;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.widget.xview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView mBackTextView;

    private ImageView mSearchTextView;

    private EditText mSearchView;

    private XListView mListView;

    private List<String> mSearchText;

    private SearchHistoryAdapter mSearchTextAdapter;

    private View mHistoryTextView;

    private TextView searchHistoryClear;

    private String searchText;

    private WebView mWebview;

    private static final String TAG = "WebViewUrl";

    private final String mPageName = "SearchActivity";

    private String categoryId;

    private String priceIntervalId;

    /**
     * Defaults to true when the intent lacks the extra, so only an explicit false opens the
     * category search directly.
     */
    boolean useKeyword = false;

    private TextView mCart_num;
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.fentevio.songsong.R.layout.activity_search);

        categoryId = getIntent().getStringExtra("categoryId");
        priceIntervalId = getIntent().getStringExtra("priceIntervalId");
        useKeyword = getIntent().getBooleanExtra("useKeyword", true);

        mCart_num = (TextView) findViewById(R.id.cart_num);
        mListView = (XListView) findViewById(com.fentevio.songsong.R.id.search_history_listView);
        mListView.setXListViewListener(this);
        mHistoryTextView = findViewById(com.fentevio.songsong.R.id.search_history_textview);

        mBackTextView = (TextView) findViewById(com.fentevio.songsong.R.id.search_back_btn);
        mBackTextView.setOnClickListener(this);
        mSearchTextView = (ImageView) findViewById(com.fentevio.songsong.R.id.search_rightBtn);
        mSearchTextView.setOnClickListener(this);
        mSearchView = (EditText) findViewById(com.fentevio.songsong.R.id.search_text);
        mSearchView.setOnClickListener(this);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // IME search actions usually arrive with a null event, while a hardware Enter key
                // delivers both a down and an up event; searching only on null or ACTION_DOWN runs
                // one search per press, and returning true consumes the up event as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        doSearch();
                    result = true;
                }
                return result;
            }
        });

        // 从本地取得搜索历史记录
        SearchHistorySharedPreferences.init(this);
        mSearchText = SearchHistorySharedPreferences.getmString();

        mSearchTextAdapter = new SearchHistoryAdapter(SearchActivity.this, mSearchText, mSearchView);

        searchHistoryClear = (TextView) findViewById(com.fentevio.songsong.R.id.search_history_clear_textview);
        searchHistoryClear.setOnClickListener(this);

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
        // A category search adds priceIntervalId only when it is non-empty, for example
        // categoryId=5 and priceIntervalId=2 gives homeSearch?categoryId=5&priceIntervalId=2.
        if(!useKeyword) {
            String loadUrl = ServiceAPI.WEB_API_PAGE + "/secondSs-homeSearch?categoryId=" + categoryId;
            if (!CommonUtility.isEmpty(priceIntervalId)) {
                loadUrl += "&priceIntervalId=" + priceIntervalId;
            }
            Log.w(TAG, loadUrl);
            mWebview.loadUrl(loadUrl);
        } else {
            setSearchHistory();
        }
    }

    /**
     * Releases and re-initialises the preferences store so the list is reread from storage, for
     * example right after clear(). The clear button is shown only when history exists, pull
     * refresh and load-more are turned off, and the web view is hidden.
     */
    private void setSearchHistory() {
        SearchHistorySharedPreferences.relese();
        SearchHistorySharedPreferences.init(this);
        mSearchText = SearchHistorySharedPreferences.getmString();

        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mHistoryTextView.setVisibility(View.VISIBLE);
        if (mSearchText.size() > 0) {
            searchHistoryClear.setVisibility(View.VISIBLE);
        } else {
            searchHistoryClear.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.VISIBLE);
        mSearchTextAdapter = new SearchHistoryAdapter(SearchActivity.this, mSearchText, mSearchView);
        mListView.setAdapter(mSearchTextAdapter);
        mWebview.setVisibility(View.GONE);
    }

    /**
     * The trimmed text is URL-encoded twice: "a b" becomes "a+b" after the first pass and "a%2Bb"
     * after the second. An empty input stays empty through both passes, so the empty check below
     * still catches it.
     */
    public void doSearch() {
        searchText = mSearchView.getText().toString().trim();

        try {
            searchText = URLEncoder.encode(searchText, "UTF-8");
            searchText = URLEncoder.encode(searchText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if ("".equals(searchText)) {
            Toast.makeText(SearchActivity.this, getString(R.string.search_emp_text), Toast.LENGTH_SHORT).show();
        } else {
            // 存储搜索的本地历史
            SearchHistorySharedPreferences.setmString(mSearchView.getText().toString().trim());
            mHistoryTextView.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);

            String loadUrl = ServiceAPI.WEB_API_PAGE + "/secondSs-homeSearch?keyword=" + searchText;
            Log.w(TAG, loadUrl);
            mWebview.loadUrl(loadUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right-hand button opens the shopping cart, not a search; searching starts only
            // from the keyboard action.
            case R.id.search_rightBtn:
                Intent intent = new Intent(SearchActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.search_back_btn:
                finish();
                break;
            case R.id.search_history_clear_textview:
                // 清空搜索的本地历史
                SearchHistorySharedPreferences.clear();
                setSearchHistory();
                break;
            default:
                break;
        }
    }

    /**
     * The list has pull refresh and load-more turned off, so these listener methods have nothing
     * to do.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Broadcast type 0 closes this screen; every other type gets only the base handling.
     */
    @Override
    protected void onBroadcastReceive(int type, Intent intent) {
        super.onBroadcastReceive(type, intent);
        switch (type) {
            case 0:
                this.finish();
                break;

            default:
                break;
        }
    }
    
    @JavascriptInterface
    public void goToGiftDetail(String id){
    	Intent intent = new Intent(SearchActivity.this, GiftDetailActivity.class);
    	// The gift page URL travels under the extra key "figtUrl", and GiftDetailActivity must read that
    	// exact key.
    	intent.putExtra("figtUrl", ServiceAPI.WEB_API_PAGE + "/secondSs-giftDetail?id=" + id);
    	startActivity(intent);
    	
    }

    /**
     * The server's count drives the badge: -1 and 0 hide it, and any other value, for example 3,
     * shows it with the text "3".
     */
    private void getCartNum(long MemberId) {
        SaDataProccessHandler<Void, Void, Integer> dataVerHandler = new SaDataProccessHandler<Void, Void, Integer>(
                this) {

            @Override
            public void onSuccess(Integer t) {
                if (-1 != t && t != 0) {
                    Log.e("num", "" + t);
                    mCart_num.setVisibility(View.VISIBLE);
                    mCart_num.setText(t + "");
                } else {
                    mCart_num.setVisibility(View.GONE);
                }
            }
        };
        SongSongService.getInstance().getCartNum(MemberId + "", dataVerHandler);


    }

    /**
     * Runs on each return to the screen, so the cart badge picks up changes made in the cart
     * activity; isLogin is checked first because the member id is read only when logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(SearchActivity.this);
        if (isLogin())
            getCartNum(ApplicationData.mSsMemberInfo.getId());
        else
            mCart_num.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(SearchActivity.this);
    }
}
