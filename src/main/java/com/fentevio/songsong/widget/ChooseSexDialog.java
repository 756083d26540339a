/*
 * Dialog subclass that only passes its constructor arguments on to Dialog and adds no views or
 * behaviour.
 */
package com.fentevio.songsong.widget;

import android.app.Dialog;
import android.content.Context;

public class ChooseSexDialog extends Dialog{

    public ChooseSexDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ChooseSexDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
