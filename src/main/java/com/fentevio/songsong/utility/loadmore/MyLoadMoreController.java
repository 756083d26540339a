/*
 * Watches a ListView's scrolling and asks a MyLoadMoreHandler for the next page once the list
 * comes to rest at or near its bottom. onScroll records whether the visible window reaches the
 * second-to-last item and forwards every scroll event to the handler. onScrollStateChanged then
 * starts a load only when scrolling goes idle with that flag set. mIsLoading and mHasMore gate
 * repeat requests. The caller must call onLoadFinish after each load to clear the loading flag,
 * and reset to start over.
 */
package com.fentevio.songsong.utility.loadmore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fentevio.songsong.R;

public class MyLoadMoreController {

    private MyLoadMoreHandler loadMoreHandler;
    private ListView listView;
    private Context context;

    /**
     * True while the visible window reaches the bottom; set on every onScroll and read when
     * scrolling stops.
     */
    private boolean mIsEnd = false;
    private boolean mIsLoading = false;
    private boolean mHasMore = true;

    public MyLoadMoreController(Context activity, ListView listView, MyLoadMoreHandler mLoadMoreHandler) {
        this.loadMoreHandler = mLoadMoreHandler;
        this.listView = listView;
        this.context = activity;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //底部的时候如果空闲的就开始加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mIsEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 根据是否到过底部来判断滑到底部
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    mIsEnd = true;
                } else {
                    mIsEnd = false;
                }

                if (MyLoadMoreController.this.loadMoreHandler != null) {
                    MyLoadMoreController.this.loadMoreHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void onReachBottom() {
        Log.d("loadmore", "onReachBottom");
        // Skipped once onLoadFinish(false) has cleared mHasMore, or while a load started earlier
        // is still unfinished.
        if (mHasMore && !mIsLoading) {
            // 开始加载数据
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // With no handler the loading flag stays false, so the next idle stop at the bottom tries
        // again.
        if (loadMoreHandler != null && !mIsLoading) {
            mIsLoading = true;
            loadMoreHandler.onLoadMore();
        }
    }

    public void onLoadFinish(boolean hasMore) {
        // Uses the string resource as the default no-more text.
        onLoadFinish(hasMore, context.getResources().getString(R.string.cube_views_load_more_loaded_no_more));
    }

    public void onLoadFinish(boolean hasMore, String noMoreTxt) {
        // Clearing the flag here is what allows the next bottom stop to load again; the text only
        // decides whether a log line is written.
        mIsLoading = false;
        mHasMore = hasMore;
        if (!hasMore) {
            if (!TextUtils.isEmpty(noMoreTxt)) {
                Log.d("setText", "没有更多了");
            }
        } else {
            Log.d("setText", "加载中");
        }
    }

    /**
     * Restores the starting state so loading resumes, for example after the list data is replaced.
     */
    public void reset() {
        mIsEnd = false;
        mIsLoading = false;
        mHasMore = true;
    }
}
