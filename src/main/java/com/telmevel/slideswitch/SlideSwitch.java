package com.telmevel.slideswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a track with a white knob at its left (off) or right (on) end. The track takes
 * themeColor when on. A tap toggles it. Attributes (styleable slideswitch): themeColor, isOpen,
 * shape (rect = square track and knob, circle = round track and knob).
 */
public class SlideSwitch extends View {

    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private static final int DEFAULT_THEME_COLOR = 0xFF3EB94B;
    private static final int OFF_COLOR = 0xFFCCCCCC;

    private int themeColor;
    private boolean isOpen;
    private int shape;
    private SlideListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch, defStyle, 0);
        themeColor = a.getColor(R.styleable.slideswitch_themeColor, DEFAULT_THEME_COLOR);
        isOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
        shape = a.getInt(R.styleable.slideswitch_shape, SHAPE_RECT);
        a.recycle();
        setClickable(true);
    }

    /**
     * Turns the switch on or off. A change is reported to the listener, if one is set.
     */
    public void setState(boolean open) {
        if (isOpen == open) {
            return;
        }
        isOpen = open;
        invalidate();
        if (listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setState(!isOpen);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float inset = h / 12;
        paint.setColor(isOpen ? themeColor : OFF_COLOR);
        rect.set(0, 0, w, h);
        if (shape == SHAPE_CIRCLE) {
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(isOpen ? w - h / 2 : h / 2, h / 2, h / 2 - inset, paint);
        } else {
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            float left = isOpen ? w / 2 + inset : inset;
            rect.set(left, inset, left + w / 2 - 2 * inset, h - inset);
            canvas.drawRect(rect, paint);
        }
    }

    /** Told when the switch turns on (open) or off (close). */
    public interface SlideListener {
        void open();

        void close();
    }
}
