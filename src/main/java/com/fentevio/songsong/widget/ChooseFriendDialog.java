/*
 * Shows a share dialog anchored to the bottom of the screen. The constructor flags decide which
 * share icons appear. Each tap on an icon calls the matching method of one callback and then
 * closes the dialog. The ss_img icon is not tied to any flag, so it stays visible and clickable
 * whatever flags are passed.
 */
package com.fentevio.songsong.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentevio.songsong.R;

public class ChooseFriendDialog extends Dialog {
    private ImageView mSs_img;
    private ImageView mCircle_img;
    private ImageView mMsg_img;
    private ImageView mQq_img;
    private ImageView mWb_img;
    private ImageView mWx_img;
    private LinearLayout mSs_linear;
    private LinearLayout mThird_linear;
    private RelativeLayout mCircle_rel;
    private View mBlank_view;

    public ChooseFriendDialog(Context context, ChooseFriendDialogCallBack chooseFriendDialogCallBack,
                              boolean showWX, boolean showWB,boolean showQQ, boolean showSMS, boolean showCircle) {
        // The dialog style comes from the app's style resource; content must be set before
        // findViewById can find the child views.
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.share_dialog);

        this.chooseFriendDialogCallBack = chooseFriendDialogCallBack;

        mSs_linear = (LinearLayout) findViewById(R.id.ss_linear);
        mSs_img = (ImageView) findViewById(R.id.ss_img);
        mThird_linear = (LinearLayout) findViewById(R.id.third_linear);
        mCircle_rel = (RelativeLayout) findViewById(R.id.circle_rel);
        mBlank_view = findViewById(R.id.blank_view);
        // The whole third-party row is hidden only when all five flags are false; otherwise each
        // icon is hidden one by one below.
        if (!showWX && !showWB && !showQQ && !showSMS && !showCircle) {

            mThird_linear.setVisibility(View.GONE);
        } else {
            mThird_linear.setVisibility(View.VISIBLE);
        }
        mWx_img = (ImageView) findViewById(R.id.wx_img);

        mQq_img = (ImageView) findViewById(R.id.qq_img);
        mMsg_img = (ImageView) findViewById(R.id.msg_img);
        mWb_img = (ImageView) findViewById(R.id.wb_img);
        mCircle_img = (ImageView) findViewById(R.id.circle_img);

        // Field initializers run after super() returns but before this body, so onClickListener is
        // already set here. Icons later set to GONE keep their listener but cannot be tapped.
        mWx_img.setOnClickListener(onClickListener);
        mSs_img.setOnClickListener(onClickListener);
        mQq_img.setOnClickListener(onClickListener);
        mMsg_img.setOnClickListener(onClickListener);
        mWb_img.setOnClickListener(onClickListener);
        mCircle_img.setOnClickListener(onClickListener);


        if (!showWX) {
            mWx_img.setVisibility(View.GONE);
        }
        if (!showWB) {
            mWb_img.setVisibility(View.GONE);
        }
        if (!showQQ) {
            mQq_img.setVisibility(View.GONE);
        }
        if (!showSMS) {
            mMsg_img.setVisibility(View.GONE);
        }
        // The circle row is made visible only here; when showCircle is false it keeps the
        // visibility set in the layout. Raising the blank spacer's weight to 4 relies on
        // blank_view sitting in a LinearLayout, or the cast throws ClassCastException.
        if (showCircle) {
            mCircle_rel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams blank_view_parms = (LinearLayout.LayoutParams) mBlank_view.getLayoutParams();
            blank_view_parms.weight = 4;
            mBlank_view.setLayoutParams(blank_view_parms);
        }


        // Bottom-left gravity with zero x and y offsets pins the window to the bottom-left corner
        // of the screen.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
    }

    /**
     * Set in the constructor; may be null, in which case taps only dismiss.
     */
    ChooseFriendDialogCallBack chooseFriendDialogCallBack;

    /**
     * Picks the callback method by view id. The dialog is dismissed after every tap, even when the
     * callback is null or the id matches no case.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wx_img:
                    if (chooseFriendDialogCallBack != null) {
                        chooseFriendDialogCallBack.onWXChoose();
                    }
                    break;
                case R.id.ss_img:
                    if (chooseFriendDialogCallBack != null) {
                        chooseFriendDialogCallBack.onSSChoose();
                    }
                    break;
                case R.id.wb_img:
                    if (chooseFriendDialogCallBack != null) {
                        chooseFriendDialogCallBack.onWBChoose();
                    }
                    break;
                case R.id.qq_img:
                    if (chooseFriendDialogCallBack != null) {
                        chooseFriendDialogCallBack.onQQChoose();
                    }
                    break;
                case R.id.msg_img:
                    if (chooseFriendDialogCallBack != null) {
                        chooseFriendDialogCallBack.onMSGChoose();
                    }
                    break;
                case R.id.circle_img:
                    if (chooseFriendDialogCallBack != null) {
                        chooseFriendDialogCallBack.onCircleChoose();
                    }
                    break;

            }
            ChooseFriendDialog.this.dismiss();
        }
    };

    /**
     * One method for each tappable icon, called before the dialog closes.
     */
    public interface ChooseFriendDialogCallBack {
        public void onWXChoose();

        public void onSSChoose();

        public void onWBChoose();

        public void onQQChoose();

        public void onMSGChoose();

        public void onCircleChoose();
    }

}
