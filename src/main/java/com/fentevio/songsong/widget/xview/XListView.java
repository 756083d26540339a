/*
 * Extends ListView with a stretchable header at the top and a stretchable footer at the bottom,
 * both driven by the raw vertical finger movement seen in onTouchEvent. A move grows the header
 * container's height or the footer content's bottom margin by deltaY divided by OFFSET_RADIO. On
 * release or cancel, a stretch past the header's natural height or past mLoadMoreDelta calls the
 * listener, then springBack starts the shared Scroller and computeScroll applies its falling value
 * each frame until the stretch is 0. The footer joins the list only in the first setAdapter call,
 * and mScrollBackHeader tells computeScroll which of the two the running animation resizes.
 */
package com.fentevio.songsong.widget.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.fentevio.songsong.R;

/**
 * A ListView with pull to refresh and load more. Pulling the top of the list down past the header's
 * height and letting go calls onRefresh; pulling the bottom up far enough and letting go, or
 * tapping the footer, calls onLoadMore. Either part can be switched off.
 */
public class XListView extends ListView {

    /** Finger travel per pixel of header or footer stretch. */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Spring-back length in milliseconds, the unit Scroller.startScroll takes.
     */
    private static final int SCROLL_DURATION = 400;
    /** Footer stretch in dp that loads more on release. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no baseline yet, set after each release or cancel; the next move then becomes the
     * baseline and contributes a delta of 0.
     */
    private float mLastY = -1;
    /**
     * One scroller serves both header and footer; its current Y is the height or margin to apply,
     * counting down to 0.
     */
    private Scroller mScroller;
    /**
     * Set by springBack and read by computeScroll; true while the running animation resizes the
     * header, false for the footer.
     */
    private boolean mScrollBackHeader;
    private IXListViewListener mListViewListener;

    private View mHeaderContainer;
    private View mHeaderContent;
    private TextView mHeaderHintView;
    /**
     * Pulling the container taller than this many pixels arms the refresh; it is read from layout
     * params, so the layout must give the content a fixed height rather than MATCH_PARENT or
     * WRAP_CONTENT, which read as negative.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHintView;
    /**
     * On a density of 2.0 this is 100 px of footer stretch.
     */
    private int mLoadMoreDelta;
    private boolean mEnablePullLoad = true;
    /**
     * Stops a second setAdapter call from adding another footer, and keeps pull-to-load off until
     * the footer is in the list.
     */
    private boolean mFooterAdded = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // the header is a wrapper row whose inner container grows from 0 while pulling
        LinearLayout headerView = new LinearLayout(context);
        // The parent is passed only so the layout's params are built; the container is then added
        // with height 0, so the header starts collapsed.
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, headerView, false);
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // Added as a header with no data that cannot be selected, so it is item 0, which is why
        // onTouchEvent tests getFirstVisiblePosition() == 0.
        addHeaderView(headerView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap loads more without any pull, but only while pull-loading is on and a
                // listener is set.
                if (mEnablePullLoad && mListViewListener != null) {
                    mListViewListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes last, once, before the adapter is set
        if (!mFooterAdded) {
            mFooterAdded = true;
            // Added before super.setAdapter so the list counts the footer as its last item, which
            // getLastVisiblePosition() == getCount() - 1 in onTouchEvent relies on.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides the content while its row keeps its space; the call below collapses that
        // row to 0.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // GONE makes the footer content take no space at all.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            setFooterBottomMargin(0);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped at 0: a header at 10 px dragged up 36 px gets 10 - 20 = -10, stored as 0.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
        // Same threshold onTouchEvent uses for onRefresh, so the hint reads ready exactly when
        // release would refresh.
        mHeaderHintView.setText(lp.height > mHeaderHeight
                ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
        // Same threshold onTouchEvent uses for onLoadMore.
        mFooterHintView.setText(lp.bottomMargin > mLoadMoreDelta
                ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    private void springBack(boolean header, int from) {
        // Nothing stretched means nothing to animate, so no scroll is started.
        if (from <= 0) {
            return;
        }
        mScrollBackHeader = header;
        // Animates Y from the current stretch down to 0; X stays 0 and is unused.
        mScroller.startScroll(0, from, 0, -from, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; postInvalidate asks for another frame, which calls
        // computeScroll again until the scroller finishes at 0.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBackHeader) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so resizing the header or moving the list under the
                // finger does not change the measured delta.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header wins when the list is at its top and either already open or the
                // finger moves down; the open-header clause lets an upward move shrink it, e.g. a
                // 36 px downward move grows it by 20 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the list pinned at the top while the header grows, instead of letting
                    // it scroll.
                    setSelection(0);
                } else if (mEnablePullLoad && mFooterAdded && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // Upward moves give a negative deltaY, so subtracting grows the margin: a 36
                    // px upward move adds 20 px.
                    setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RADIO));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the baseline so the next gesture starts fresh.
                mLastY = -1;
                int headerHeight = getHeaderVisibleHeight();
                if (headerHeight > 0) {
                    // The listener runs before the spring-back starts, and the header collapses to
                    // 0 whether or not it fired; a shorter pull only springs back.
                    if (mEnablePullRefresh && headerHeight > mHeaderHeight && mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                    springBack(true, headerHeight);
                }
                int footerMargin = getFooterBottomMargin();
                if (footerMargin > 0) {
                    // Likewise for the footer; if both are open, both springBack calls share the
                    // one scroller and the second one, for the footer, decides which is animated.
                    if (mEnablePullLoad && footerMargin > mLoadMoreDelta && mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                    springBack(false, footerMargin);
                }
                break;
        }
        // Passed on so the list still scrolls and taps still work; its result is returned
        // unchanged.
        return super.onTouchEvent(ev);
    }

    /**
     * Called when the list is pulled down to refresh or up to load more.
     */
    public interface IXListViewListener {
        /**
         * Called on release after the header was pulled past its natural height.
         */
        void onRefresh();

        /**
         * Called on a footer tap, or on release after the footer was pulled past mLoadMoreDelta.
         */
        void onLoadMore();
    }
}
