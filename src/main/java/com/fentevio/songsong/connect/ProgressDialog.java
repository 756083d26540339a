/*
 * Builds a progress dialog from a custom style and layout that does not close on an outside touch,
 * shows the message view only when a message is given, and makes show() skip finishing activities
 * and dialogs already showing.
 */
package com.fentevio.songsong.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentevio.songsong.R;

/**
 * 类功能说明 <br>
 * 请求中的进度框；msg 为 null 时只显示转圈
 */
public class ProgressDialog extends Dialog {

    /**
     * Kept only so that show() can check whether an Activity host is finishing.
     */
    private final Context mContext;

    public ProgressDialog(Context context, String msg) {
        super(context, R.style.custom_progress_dialog);
        this.mContext = context;
        setContentView(R.layout.custom_progress_dialog);
        setCanceledOnTouchOutside(false);
        TextView msgView = (TextView) findViewById(R.id.prograss_dlg_msg);
        // With null, the message view keeps whatever visibility the layout gives it.
        if (msg != null) {
            msgView.setText(msg);
            msgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A finishing activity has no window to show in, so nothing is shown then.
     */
    @Override
    public void show() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Repeated calls while the dialog is visible do nothing, so no second show happens.
        if (!isShowing()) {
            super.show();
        }
    }
}
