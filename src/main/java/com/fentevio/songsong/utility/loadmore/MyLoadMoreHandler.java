/*
 * Callbacks for MyLoadMoreController: onLoadMore fetches the next page, and onScroll receives each
 * scroll event.
 */
package com.fentevio.songsong.utility.loadmore;

import android.widget.AbsListView;

public interface MyLoadMoreHandler {
    void onLoadMore();
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    void onRetry();

}
