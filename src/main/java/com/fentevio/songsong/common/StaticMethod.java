/*
 * Attaches a text watcher to a price field so that its text keeps at most two digits after the
 * decimal point, and a leading point gets a zero put in front of it.
 */
package com.fentevio.songsong.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 公用静态方法
 */
public class StaticMethod {

    /**
     * 金额输入框：小数点后最多两位，以"."开头时补"0"
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.startsWith(".")) {
                    // the change re-enters this method with the new text
                    s.insert(0, "0");
                    return;
                }
                int point = text.indexOf('.');
                // Example: in "12.345" the point is at 2, and 6 - 2 - 1 = 3 > 2, so characters 5
                // to 6 are deleted, leaving "12.34". The delete re-enters this method, which then
                // finds two decimals and stops.
                if (point >= 0 && text.length() - point - 1 > 2) {
                    s.delete(point + 3, text.length());
                }
            }
        });
    }
}
