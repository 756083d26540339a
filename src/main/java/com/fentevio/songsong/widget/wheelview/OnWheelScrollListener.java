package com.fentevio.songsong.widget.wheelview;

/**
 * Reports when a WheelView starts and stops scrolling. Position changes go to
 * OnWheelChangedListener instead.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
