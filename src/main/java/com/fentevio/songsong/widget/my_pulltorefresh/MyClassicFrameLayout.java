/*
 * Each constructor installs one ClassicHeader as both the header view and a UI handler of the
 * PtrFrameLayout. The frame then drives the header through the PtrUIHandler callbacks: reset,
 * prepare when a pull starts, position changes while pulling, begin when refreshing starts, and
 * complete when it ends. The arrow and the spinner are never visible at the same time, and the
 * title text follows the state. The arrow turns only while the finger is down and the pull crosses
 * the refresh line.
 */
package com.fentevio.songsong.widget.my_pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh frame with the app's own header (my_ptr_classic_default_header): an arrow that
 * turns when the pull passes the refresh line, a spinner while refreshing, and a status text.
 */
public class MyClassicFrameLayout extends PtrFrameLayout {

    public MyClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public MyClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Without the handler registration, the header would be laid out but never told about pull
        // states.
        ClassicHeader header = new ClassicHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /** The header view; it follows the frame's pull and refresh states. */
    private static class ClassicHeader extends FrameLayout implements PtrUIHandler {
        /**
         * Length of one arrow turn, in milliseconds.
         */
        private static final int ROTATE_TIME = 150;

        private final TextView mTitleTextView;
        private final View mRotateView;
        private final View mProgressBar;

        ClassicHeader(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.my_ptr_classic_default_header, this);
            mTitleTextView = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
            mRotateView = findViewById(R.id.ptr_classic_header_rotate_view);
            mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
            // onUIReset does not use its frame argument, so null works here; it leaves both icons
            // hidden and does not touch the title.
            onUIReset(null);
        }

        private void turnArrow(float rotation) {
            // Cancelling first stops a half-finished turn, so a quick drag back and forth animates
            // from the arrow's current angle to the new one.
            mRotateView.animate().cancel();
            mRotateView.animate().rotation(rotation).setDuration(ROTATE_TIME);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            mRotateView.animate().cancel();
            // The rotation is set straight to 0 without animation, so the next pull starts with
            // the arrow at its default angle.
            mRotateView.setRotation(0);
            mRotateView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            mProgressBar.setVisibility(INVISIBLE);
            mRotateView.setVisibility(VISIBLE);
            mTitleTextView.setVisibility(VISIBLE);
            // The prompt depends on the frame's pull-to-refresh mode; onUIPositionChange makes the
            // same choice when the pull goes back above the line.
            mTitleTextView.setText(frame.isPullToRefresh()
                    ? R.string.cube_ptr_pull_down_to_refresh : R.string.cube_ptr_pull_down);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            mRotateView.animate().cancel();
            mRotateView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            // Only the title changes here; it has been visible since prepare.
            mTitleTextView.setText(R.string.cube_ptr_refreshing);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            mRotateView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
            // The complete text stays until the next prepare replaces it.
            mTitleTextView.setText(R.string.cube_ptr_refresh_complete);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                       PtrIndicator indicator) {
            // The header reacts only while the finger is down in the prepare state; after release
            // or once refreshing starts, the arrow keeps its angle.
            if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
                return;
            }
            int offsetToRefresh = frame.getOffsetToRefresh();
            int currentPos = indicator.getCurrentPosY();
            int lastPos = indicator.getLastPosY();
            // A crossing is found by comparing this position with the last one. With
            // offsetToRefresh 100, a move from 105 to 95 turns the arrow back, a move from 95 to
            // 105 turns it over, and staying at 100 does nothing.
            if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
                // back above the refresh line
                mTitleTextView.setText(frame.isPullToRefresh()
                        ? R.string.cube_ptr_pull_down_to_refresh : R.string.cube_ptr_pull_down);
                turnArrow(0);
            } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
                // past the refresh line
                if (!frame.isPullToRefresh()) {
                    // In pull-to-refresh mode, the title is left as it is.
                    mTitleTextView.setText(R.string.cube_ptr_release_to_refresh);
                }
                turnArrow(180);
            }
        }
    }
}
