/*
 * Wraps a Dialog that holds the toast_view_alertdialog layout and fills it through chained
 * setters. The constructor only keeps the context and the default display. builder() inflates the
 * view, finds every child and creates the dialog, and the setters write straight into those
 * children, so builder() must run before any setter or show(). setTitle, setMsg and the two button
 * setters only raise flags, and show() turns those flags into visibility, so a part that was never
 * set stays hidden. setView makes its group visible at once instead.
 */
package com.fentevio.songsong.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;

/**
 * iOS-style alert: title, message (or a custom view) and one or two buttons (layout
 * toast_view_alertdialog). Call builder() first; each button runs its listener, then dismisses.
 */
public class IosAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private LinearLayout dialog_Group;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    private Display display;
    /**
     * The four flags start false and only show() reads them; builder() does not reset them, so
     * they carry over if builder() runs again on the same object.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public IosAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is kept for builder(), which sizes the card from its width.
        display = windowManager.getDefaultDisplay();
    }

    public IosAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every optional part starts GONE here, and show() decides which of them become visible.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
        dialog_Group.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // setCancelable and show() use this dialog, so they too depend on builder() having run.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // With a 1080-pixel-wide display, the card below is (int) (1080 * 0.85) = 918 pixels wide,
        // and its height wraps its content.
        dialog.setContentView(view);
        // The card takes 85% of the screen width.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        // Only the flag is raised here; the text view stays hidden until show().
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    /**
     * Puts a custom view (for example a date picker) where the message would be.
     */
    public IosAlertDialog setView(View view) {
        // Any earlier custom view is dropped, so repeated calls keep only the last view.
        dialog_Group.removeAllViews();
        dialog_Group.addView(view);
        dialog_Group.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        // Each call replaces the click handler, so only the last listener given is used; a null
        // listener gives a button that only closes the dialog.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after the listener returns, so the listener still runs
                // while the dialog is open.
                dialog.dismiss();
            }
        });
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        // The fallback goes through setPositiveButton, which sets showPosBtn, so the visibility
        // lines below show that OK button.
        if (!showPosBtn && !showNegBtn) {
            // No button given: a single OK button that just closes the dialog.
            setPositiveButton(context.getString(R.string.ok), null);
        }
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons appears only when both buttons are shown.
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
