/*
 * Shows a notice dialog anchored to the bottom-left of the screen and stretched to the display
 * width. Its one button, like any click that reaches the listener, closes it.
 */
package com.fentevio.songsong.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fentevio.songsong.R;

public class ServiceDialog extends Dialog {
    private Button know;

    public ServiceDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        View view = LayoutInflater.from(context).inflate(
                R.layout.service_dialog, null);
        // A minimum width equal to the display width makes the content span the whole screen.
        view.setMinimumWidth(display.getWidth());
        setContentView(view);

      know = (Button) findViewById(R.id.know);
        know.setOnClickListener(onClickListener);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
    }
    /**
     * Initialized before the constructor body runs, so it is already set when the button's
     * listener is attached.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The know case does nothing of its own; the dismiss below is what closes the dialog
            // for every click.
            switch (v.getId()) {
                case R.id.know:
                    break;

            }
            ServiceDialog.this.dismiss();
        }
    };
}
