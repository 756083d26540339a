/*
 * Builds a dialog anchored to the bottom of the screen that lists text items above a cancel
 * button. The constructor only captures the default display. builder inflates the layout, wires
 * cancel to dismiss and creates the Dialog, so it must run before setCancelable,
 * setCanceledOnTouchOutside or show, which all use the dialog field. addSheetItem only records
 * items; show turns them into TextViews each time it runs, then shows the dialog.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentevio.songsong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen (layout toast_view_actionsheet): a list of
 * items and a cancel button. Call builder() first. Item listeners get a 1-based index.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    private List<SheetItem> sheetItemList;
    /**
     * Its width sets the sheet's minimum width, and its height caps the item list at half the
     * screen.
     */
    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_actionsheet, null);
        // The sheet spans the whole screen width.
        view.setMinimumWidth(display.getWidth());
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses the dialog without calling any item listener.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y set to 0 puts the full-width sheet flush against the
        // bottom edge of the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        // Like the other setters, this needs builder to have created the dialog first.
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds an item; a null colour means Blue.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            OnSheetItemClickListener listener) {
        // The list is created on the first add, so a sheet with no items keeps it null and shows
        // only the cancel button.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // Returning here also skips removeAllViews, so with no items the content stays as
        // inflated.
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        int size = sheetItemList.size();
        float density = context.getResources().getDisplayMetrics().density;
        // 45dp in pixels, rounded to nearest: at density 3.0, 45 * 3 + 0.5 = 135.5, which gives
        // 135.
        int itemHeight = (int) (45 * density + 0.5f);
        // Too many items: the list scrolls within half the screen height.
        if (size * itemHeight > display.getHeight() / 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content
                    .getLayoutParams();
            // For example, 10 items at 135px need 1350px. On a 1920px-high display that exceeds
            // 960, so the scroll view is fixed at 960 and the list scrolls.
            params.height = display.getHeight() / 2;
            sLayout_content.setLayoutParams(params);
        }
        // Clearing first stops a repeated show from adding the items twice.
        lLayout_content.removeAllViews();
        // Counting from 1 makes index the 1-based position that listeners receive; get(i - 1) maps
        // it back to the list.
        for (int i = 1; i <= size; i++) {
            // A final copy is needed so the anonymous listener captures this iteration's value.
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i - 1);
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(android.R.color.white);
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(context.getResources().getColor(color.getColorRes()));
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            // A 1px gap lets the list's line-coloured background show between items.
            itemParams.topMargin = i > 1 ? 1 : 0;
            textView.setLayoutParams(itemParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before dismiss, so it sees the dialog still showing.
                        listener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView);
        }
    }

    public void show() {
        // Items are laid out on every show, so items added after an earlier show appear the next
        // time.
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 1-based position of the item in the order it was added
         */
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * The only colour; a null colour passed to addSheetItem also resolves to it.
         */
        Blue(R.color.dwtedx_action_sheet_blue);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getColorRes() {
            return colorRes;
        }
    }
}
