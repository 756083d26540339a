package com.fentevio.songsong.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;

/**
 * Common title bar (layout common_titlebar): a back button on the left, the title in the middle
 * and an optional action button on the right. XML attributes come from styleable common_title.
 * Clicks are reported to OnTitleClickListener: 0 = left/back button, 1 = right button.
 */
public class CommonTitle extends FrameLayout {

    public interface OnTitleClickListener {
        void onTitleClick(int type);
    }

    private TextView mTitleText;
    private LinearLayout mLeftBtn;
    private TextView mLeftBtnContent;
    private LinearLayout mRightBtn;
    private TextView mRightBtnContent;
    private OnTitleClickListener mListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_titlebar, this, true);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mLeftBtn = (LinearLayout) findViewById(R.id.title_back_btn);
        mLeftBtnContent = (TextView) findViewById(R.id.title_back_btn_content);
        mRightBtn = (LinearLayout) findViewById(R.id.title_rightBtn);
        mRightBtnContent = (TextView) findViewById(R.id.title_rightBtn_content);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.common_title);
        String text = a.getString(R.styleable.common_title_text);
        if (text != null) {
            mTitleText.setText(text);
        }
        if (a.hasValue(R.styleable.common_title_text_size)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.common_title_text_size, 0));
        }
        if (a.hasValue(R.styleable.common_title_btn_text_size)) {
            float size = a.getDimension(R.styleable.common_title_btn_text_size, 0);
            mLeftBtnContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mRightBtnContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        // Left button: the layout's default text unless a text or an image is given.
        String leftText = a.getString(R.styleable.common_title_left_btn_text);
        int leftImage = a.getResourceId(R.styleable.common_title_left_btn_image_id, 0);
        if (leftText != null || leftImage != 0) {
            mLeftBtnContent.setText(leftText == null ? "" : leftText);
        }
        if (leftImage != 0) {
            mLeftBtnContent.setBackgroundResource(leftImage);
        }
        setmLeftBtnVisible(a.getBoolean(R.styleable.common_title_left_btn_visible, true));

        // Right button: shown only when it has a text or an image, unless told otherwise.
        String rightText = a.getString(R.styleable.common_title_right_btn_text);
        int rightImage = a.getResourceId(R.styleable.common_title_right_btn_image_id, 0);
        if (rightText != null) {
            mRightBtnContent.setText(rightText);
        }
        if (rightImage != 0) {
            mRightBtnContent.setBackgroundResource(rightImage);
        }
        boolean rightVisible = a.getBoolean(R.styleable.common_title_right_btn_visible,
                rightText != null || rightImage != 0);
        mRightBtn.setVisibility(rightVisible ? View.VISIBLE : View.INVISIBLE);

        Drawable bg = a.getDrawable(R.styleable.common_title_bg);
        if (bg != null) {
            // getChildAt(0) is the inflated bar itself
            getChildAt(0).setBackgroundDrawable(bg);
        }
        a.recycle();

        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleClick(0);
                } else if (getContext() instanceof Activity) {
                    // No listener: the back button just closes the screen.
                    ((Activity) getContext()).finish();
                }
            }
        });
        mRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleClick(1);
                }
            }
        });
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    public void setmLeftBtnVisible(boolean visible) {
        mLeftBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the right button with the given text, text colour and background drawable.
     */
    public void setRightText(String text, int color, int bgDrawable) {
        mRightBtnContent.setText(text);
        mRightBtnContent.setTextColor(color);
        mRightBtnContent.setBackgroundResource(bgDrawable);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right button as an image (no text).
     */
    public void setRightTextBg(int drawable) {
        mRightBtnContent.setText("");
        mRightBtnContent.setBackgroundResource(drawable);
        mRightBtn.setVisibility(View.VISIBLE);
    }
}
