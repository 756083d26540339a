/*
 * Lays out a horizontal row of equal-width text tabs built from a list of strings, with one tab
 * drawn in the selected colours. setTabData rebuilds the child TextViews and tags each with its
 * index in the list. A tap passes that tag to setCurrentSelection, which recolours every child and
 * tells the listener when the index changes. Text size and padding are read only while tabs are
 * built, so their setters must run before setTabData. Colour setters take effect on the next
 * recolour.
 */
package com.fentevio.songsong.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.utility.DisplayUtil;

import java.util.List;

public class CustomTabIndicator extends LinearLayout {

    /**
     * Passed to TextView.setTextSize(float), so the unit is sp.
     */
    private float textSize = 16;
    private int backgroundColorSelected;
    private int backgroundColorUnSelected;
    private int textColorUnSelected;
    private int textColorSelected;
    /**
     * Density-independent value, converted with DisplayUtil.dip2px when tabs are built; defaults
     * to 0.
     */
    private int textPadding;

    /**
     * Each constructor sets the same default colours: selected tabs are white on black, unselected
     * tabs black on white.
     */
    public CustomTabIndicator(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        backgroundColorSelected = this.getContext().getResources().getColor(android.R.color.black);
        backgroundColorUnSelected = this.getContext().getResources().getColor(android.R.color.white);
        textColorUnSelected = this.getContext().getResources().getColor(android.R.color.black);
        textColorSelected = this.getContext().getResources().getColor(android.R.color.white);
    }

    public CustomTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);
        backgroundColorSelected = this.getContext().getResources().getColor(android.R.color.black);
        backgroundColorUnSelected = this.getContext().getResources().getColor(android.R.color.white);
        textColorUnSelected = this.getContext().getResources().getColor(android.R.color.black);
        textColorSelected = this.getContext().getResources().getColor(android.R.color.white);
    }

    public CustomTabIndicator(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(HORIZONTAL);
        backgroundColorSelected = this.getContext().getResources().getColor(android.R.color.black);
        backgroundColorUnSelected = this.getContext().getResources().getColor(android.R.color.white);
        textColorUnSelected = this.getContext().getResources().getColor(android.R.color.black);
        textColorSelected = this.getContext().getResources().getColor(android.R.color.white);
    }

    private List<String> data;
    /**
     * -1 until setTabData runs with at least one non-empty entry.
     */
    private int currentSelection = -1;

    /**
     * A null list is ignored and the old tabs stay.
     */
    public void setTabData(List<String> data, int defSelection) {
        if (data != null) {
            this.data = data;
            this.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                String content = data.get(i);
                // Empty entries are skipped but keep their index, so tags can have gaps:
                // ["A","","C"] yields two children tagged 0 and 2.
                if (TextUtils.isEmpty(content)) {
                    continue;
                }
                TextView textView = new TextView(getContext());
                // Zero width with weight 1 gives every tab an equal share of the row width.
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                textView.setText(content);
                textView.setTextSize(textSize);
                textView.setGravity(Gravity.CENTER);
                int padding = DisplayUtil.dip2px(getContext(), textPadding);
                textView.setPadding(padding, padding, padding, padding);
                textView.setLayoutParams(params);
                if (defSelection == i) {
                    textView.setTextColor(textColorSelected);
                    textView.setBackgroundColor(backgroundColorSelected);
                } else {
                    textView.setTextColor(textColorUnSelected);
                    textView.setBackgroundColor(backgroundColorUnSelected);
                }
                // Set inside the loop, so a list of only empty strings leaves the previous
                // selection unchanged.
                currentSelection = defSelection;
                textView.setTag(i);
                this.addView(textView);

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentSelection((Integer) v.getTag());
                    }
                });
            }
            // The listener is notified on build only when the default is 0; any other default is
            // applied without a callback.
            if (defSelection == 0 && CustomTabIndicatorChangeListener != null) {
                CustomTabIndicatorChangeListener.onChange(currentSelection);
            }
        }
    }

    public void setCurrentSelection(int selection) {
        // Only indices at or past the list size are rejected. A negative index passes, leaves
        // every tab unselected, and is reported as the new selection.
        if (data == null || selection >= data.size()) {
            return;
        }

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) this.getChildAt(i);
            // Compares against the tag, not the child position, because skipped empty entries
            // shift the children.
            if (selection == (Integer) textView.getTag()) {
                textView.setTextColor(textColorSelected);
                textView.setBackgroundColor(backgroundColorSelected);
            } else {
                textView.setTextColor(textColorUnSelected);
                textView.setBackgroundColor(backgroundColorUnSelected);
            }

        }

        // Tapping the tab that is already selected recolours the tabs but sends no callback.
        if(currentSelection !=selection) {
            currentSelection = selection;
            if (CustomTabIndicatorChangeListener != null) {
                CustomTabIndicatorChangeListener.onChange(currentSelection);
            }
        }
    }

    public int getSelection() {
        return currentSelection;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getBackgroundColorSelected() {
        return backgroundColorSelected;
    }

    public void setBackgroundColorSelected(int backgroundColorSelected) {
        this.backgroundColorSelected = backgroundColorSelected;
    }

    public int getBackgroundColorUnSelected() {
        return backgroundColorUnSelected;
    }

    public void setBackgroundColorUnSelected(int backgroundColorUnSelected) {
        this.backgroundColorUnSelected = backgroundColorUnSelected;
    }

    public int getTextColorUnSelected() {
        return textColorUnSelected;
    }

    public void setTextColorUnSelected(int textColorUnSelected) {
        this.textColorUnSelected = textColorUnSelected;
    }

    public int getTextColorSelected() {
        return textColorSelected;
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public interface CustomTabIndicatorChangeListener {
        public void onChange(int selection);
    }

    public int getTextPadding() {
        return textPadding;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    /**
     * The field shares the interface's name, so inside this class CustomTabIndicatorChangeListener
     * in an expression means this field.
     */
    private CustomTabIndicatorChangeListener CustomTabIndicatorChangeListener;

    public CustomTabIndicatorChangeListener getCustomTabIndicatorChangeListener() {
        return CustomTabIndicatorChangeListener;
    }

    public void setCustomTabIndicatorChangeListener(
            CustomTabIndicatorChangeListener customTabIndicatorChangeListener) {
        CustomTabIndicatorChangeListener = customTabIndicatorChangeListener;
    }
}
