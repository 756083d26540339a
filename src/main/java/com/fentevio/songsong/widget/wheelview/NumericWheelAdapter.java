/*
 * Builds each item's text on demand from its index, without a stored list. Plain decimal is used
 * when no format is given.
 */
package com.fentevio.songsong.widget.wheelview;

import android.content.Context;

/**
 * Wheel items for the whole numbers minValue..maxValue (both included), e.g. 1..12 with the
 * format "%02d" gives "01".."12". A label set by setLabel follows every number.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        // A null label is stored as empty, so getItemText never appends the text "null".
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // For example, 1..12 gives 12 items; a maxValue below minValue gives zero or a negative
        // count.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItemText(int index) {
        // Indexes outside 0..count-1 return null, and WheelView skips null texts when it measures
        // and draws.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // String.format here uses the default locale, unlike WheelMain.getTime, which fixes
        // Locale.US.
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return text + label;
    }
}
