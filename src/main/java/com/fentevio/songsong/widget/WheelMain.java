/*
 * Fills three WheelViews found in the given view with NumericWheelAdapters and links them.
 * initDateTimePicker must run before getTime, because it finds the wheels and sets their ranges.
 * It clamps the year to START_YEAR..endYear, sets the month and day, and adds one listener to the
 * year and month wheels that rebuilds the day wheel. getTime reads the three current indexes back
 * and turns them into a date text.
 */
package com.fentevio.songsong.widget;

import android.view.View;

import com.fentevio.songsong.R;
import com.fentevio.songsong.widget.wheelview.NumericWheelAdapter;
import com.fentevio.songsong.widget.wheelview.OnWheelChangedListener;
import com.fentevio.songsong.widget.wheelview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels of the timepicker layout. The years run from 1950 to this year;
 * the day wheel follows the chosen year and month.
 */
public class WheelMain {

    private static final int START_YEAR = 1950;

    /** Screen height in pixels; when set before initDateTimePicker it sizes the wheel text. */
    public int screenheight;

    private final View view;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private int endYear;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * Shows the date; month is zero-based (0 = January).
     */
    public void initDateTimePicker(int year, int month, int day) {
        // endYear is at least START_YEAR, so the year adapter always has at least one item; a
        // requested 1930 is shown as 1950, and a future year is shown as this year.
        endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), START_YEAR);
        year = Math.min(Math.max(year, START_YEAR), endYear);

        wvYear = (WheelView) view.findViewById(R.id.year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(view.getContext(), START_YEAR, endYear);
        yearAdapter.setLabel("年");
        wvYear.setViewAdapter(yearAdapter);
        wvYear.setCyclic(false);
        // The wheel index is the year minus START_YEAR, so 1996 is item 46.
        wvYear.setCurrentItem(year - START_YEAR);

        wvMonth = (WheelView) view.findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(view.getContext(), 1, 12, "%02d");
        monthAdapter.setLabel("月");
        wvMonth.setViewAdapter(monthAdapter);
        wvMonth.setCyclic(true);
        // A zero-based month matches the index in the 1..12 adapter; because the month wheel is
        // cyclic, an out-of-range month wraps, so 12 becomes item 0.
        wvMonth.setCurrentItem(month);

        wvDay = (WheelView) view.findViewById(R.id.day);
        wvDay.setCyclic(true);
        // updateDays must run before the day is set so the day adapter exists. The day is
        // one-based, and on this cyclic wheel day 31 in a 30-day month wraps to item 0.
        updateDays();
        wvDay.setCurrentItem(day - 1);

        // The listeners are added after the starting items are set, so those setCurrentItem calls
        // do not trigger updateDays.
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(dayUpdater);
        wvMonth.addChangingListener(dayUpdater);

        if (screenheight > 0) {
            // The integer division happens first, so a 1920-pixel screen gives 1920 / 100 * 3 = 57
            // pixels of text, and the rows are twice that height.
            int textSize = screenheight / 100 * 3;
            wvYear.setTextSize(textSize);
            wvMonth.setTextSize(textSize);
            wvDay.setTextSize(textSize);
        }
    }

    /** Day wheel 1..days of the chosen month, e.g. 29 for February 1996. */
    private void updateDays() {
        // clear() drops the current date and time fields, so only the year, month and day set next
        // decide the month length.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(view.getContext(), 1,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
        dayAdapter.setLabel("日");
        // setViewAdapter pulls a day that no longer exists back to the month's last day, without
        // notifying listeners; for example, 31 January moved to February 1996 becomes 29.
        wvDay.setViewAdapter(dayAdapter);
        if (wvDay.getCurrentItem() >= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            wvDay.setCurrentItem(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
        }
    }

    /** The chosen date as "yyyy-MM-dd". */
    public String getTime() {
        // Locale.US keeps ASCII digits whatever the device locale is; items 46, 1 and 28 give
        // "1996-02-29".
        return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
                wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }
}
