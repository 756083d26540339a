/*
 * Draws the rows itself in onDraw, centered on a middle band marked by two lines and shifted by
 * scrollingOffset. Its state is currentItem plus an offset of about one row or less. Touches go to
 * a GestureDetector: drags call doScroll directly, while flings, taps and the final snap run a
 * Scroller that the scrollStep runnable advances every STEP_DELAY ms. doScroll folds the offset
 * into whole items and notifies the changing listeners as items pass. startScrolling and
 * finishScrolling bracket each gesture for the scrolling listeners. The justifying flag separates
 * a free fling, which snaps when it ends, from a snap or tap scroll, which ends the gesture.
 */
package com.fentevio.songsong.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of the adapter's texts with the current item
 * in the middle row. Dragging or flinging scrolls it, tapping a row scrolls that row to the
 * middle, and it always comes to rest on a whole item. A cyclic wheel runs from the last item
 * back to the first.
 */
public class WheelView extends View {

    /**
     * Length in ms of a snap or tap scroll; STEP_DELAY spaces the scroller steps about one frame
     * apart.
     */
    private static final int SCROLL_DURATION = 300;
    private static final int STEP_DELAY = 16;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelAdapter adapter;
    /**
     * The index drawn in the middle row; while the adapter has items, it stays in 0..count-1.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Always twice the text size; if the text size is 0, doScroll and onSingleTapUp do nothing.
     */
    private int itemHeight;

    /** Pixels the rows are moved from their rest place; positive shows earlier items. */
    private int scrollingOffset;
    /**
     * scrollingPerformed is true between startScrolling and finishScrolling, so listeners get one
     * start and one finish per gesture. justifying is true while a snap or tap scroll runs and
     * false during a fling.
     */
    private boolean scrollingPerformed;
    private boolean justifying;
    /**
     * The scroller's Y at the previous step; each step passes only the difference to doScroll, so
     * every scroll starts the scroller at 0.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        linePaint.setColor(LINE_COLOR);
        // The line is at least one pixel wide, and one density-independent pixel wide on denser
        // screens.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, holding the finger still before dragging does not stop the detector
        // from reporting scrolls.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /** Text size in pixels; the row height follows it. */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        // At 16sp with density 3, the text is 48 px and each row 96 px.
        itemHeight = size * 2;
        requestLayout();
        invalidate();
    }

    /** Sets the items. The current item is kept, or moved to the last item if it no longer exists. */
    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // The clamp does not notify the changing listeners; with an empty adapter the current item
        // becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to the item and tells the changing listeners. An index out of range wraps
     * round on a cyclic wheel and is ignored on another one.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // For example, with 12 items, index -1 gives ((-1 % 12) + 12) % 12 = 11, and index 13
            // gives 1.
            index = ((index % count) + count) % count;
        }
        // The offset is cleared even when the index is unchanged, so this call also snaps a partly
        // moved wheel back to rest.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        // Every item is measured on each pass, so measuring cost grows with the item count; the
        // width is the widest text plus one row height of margin.
        for (int i = 0; i < getItemsCount(); i++) {
            String text = adapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(text));
            }
        }
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        // For example, 5 rows of 96 px give 480 px plus padding; resolveSize lets the parent's
        // spec cap or fix that size.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this offset centers the text vertically on
        // each row's center line.
        float baseline = -(fm.ascent + fm.descent) / 2;
        float x = getWidth() / 2f;
        // One extra row is drawn on each side so rows sliding in at the edges show while
        // scrolling; with 5 visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // The row at i == 0 keeps the darker color even while it moves away from the center.
            textPaint.setColor(i == 0 ? CURRENT_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(text, x, centerY + i * itemHeight + scrollingOffset + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when the wheel is disabled or empty consumes the whole touch
        // sequence.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // The parent stops intercepting, so a scrolling container around the wheel does not
            // take over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // When the finger lifts after a plain drag, the detector does not report it as handled, so
        // the wheel snaps to the nearest item. A fling or tap on lift is handled and runs its own
        // scroll.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // a touch catches a running scroll
            removeCallbacks(scrollStep);
            // The partial offset stays; the later up event snaps it.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old Y minus the new Y, so it is negated: dragging down gives a
            // positive delta and shows earlier items.
            doScroll(Math.round(-distanceY));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            justifying = false;
            lastScrollY = 0;
            // The fling starts at 0 with bounds spanning the whole int range, so only friction
            // ends it, unless doScroll reports a non-cyclic end.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            runScroller();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (itemHeight == 0) {
                return false;
            }
            // Counts the rows between the center and the tap, allowing for the offset. With 96 px
            // rows, a 480 px tall wheel and offset 0, a tap at y 380 gives round(140 / 96) = 1,
            // the item just below the middle.
            int rows = Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / itemHeight);
            int target = currentItem + rows;
            if (rows == 0 || (!cyclic && (target < 0 || target >= getItemsCount()))) {
                return false;
            }
            startScrolling();
            // The distance brings the tapped item to the middle; when this method returns false,
            // the up event falls to justify instead.
            smoothScroll(-rows * itemHeight - scrollingOffset);
            return true;
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean stopped = false;
            // When computeScrollOffset is false, the scroller has finished, and no move is made on
            // this step.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                stopped = doScroll(y - lastScrollY);
                lastScrollY = y;
            }
            // Hitting the end of a non-cyclic wheel cuts a fling short, but a snap already under
            // way runs to its end.
            if (stopped && !justifying) {
                scroller.forceFinished(true);
            }
            // Steps repeat until the scroller finishes; a finished fling then snaps through
            // justify, and a finished snap or tap ends the gesture.
            if (!scroller.isFinished()) {
                postDelayed(this, STEP_DELAY);
            } else if (!justifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void runScroller() {
        // Removing any pending step first keeps a single step chain running.
        removeCallbacks(scrollStep);
        post(scrollStep);
    }

    /** Scrolls the rows by distance pixels, then stops. */
    private void smoothScroll(int distance) {
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        runScroller();
    }

    /** Scrolls to the nearest whole item. */
    private void justify() {
        int distance;
        // Snaps to the nearer item. With 96 px rows, an offset of 60 moves 36 more to land on the
        // earlier item, -60 moves -36, and 30 moves -30 back to rest.
        if (scrollingOffset > itemHeight / 2) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollingOffset;
        } else {
            distance = -scrollingOffset;
        }
        if (distance == 0) {
            // There is nothing to move, so the gesture ends at once.
            finishScrolling();
        } else {
            smoothScroll(distance);
        }
    }

    private void startScrolling() {
        // Listeners hear the start only once per gesture, however many drag events arrive.
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        invalidate();
        // A second call after the gesture has ended notifies no one.
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the rows by delta pixels; each whole item passed changes the current item.
     *
     * @return true if a non-cyclic wheel hit its first or last item
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        // With nothing to scroll, reporting stopped ends a fling at once.
        if (count == 0 || itemHeight == 0) {
            return true;
        }
        scrollingOffset += delta;
        // Java division truncates toward zero, so shift counts the whole rows passed in either
        // direction: with 96 px rows, an offset of 200 gives shift 2, the item moves back two, and
        // 8 px stay in the offset.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        boolean stopped = false;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // The shift is cut to the rows left before the first item; current item 1 with shift 3
            // becomes shift 1 and position 0.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= shift * itemHeight;
        // Any offset past the first or last item is dropped and reported as stopped, so a
        // non-cyclic wheel never drags beyond its ends.
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
            stopped = true;
        }
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            // Listeners get one change per call, even when a fast move passes several items, with
            // the old and the new index.
            notifyChanged(old, pos);
        }
        invalidate();
        return stopped;
    }
}
