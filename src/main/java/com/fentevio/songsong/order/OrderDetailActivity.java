/*
 * Shows a read-only detail screen for one order, which arrives as a serialized SsOrderInfo under
 * the "orderInfo" Intent extra. onCreate sets the layout and title listener, reads the extra,
 * calls bindViews to resolve every view, then copies the receiver, phone, address, gift name,
 * price, courier, tracking number and creation time into text views. Both the title's type-0
 * action and the bottom button only close the activity, so the screen never modifies the order.
 */
package com.fentevio.songsong.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.widget.CommonTitle;

public class OrderDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle mCommon_title;
    private LinearLayout mAddress_linear;
    private TextView mOrder_name_textview;
    private TextView mOrder_name_edittext;
    private TextView mOrder_phone_textview;
    private TextView mOrder_phone_edittext;
    private TextView mOrder_address_textview;
    private TextView mOrder_address_edittext;
    private TextView mOrder_goodsname_textview;
    private TextView mOrder_goodsname_edittext;
    private TextView mOrder_xiaoji_textview;
    private TextView mOrder_xiaoji_edittext;
    private TextView mOrder_company_textview;
    private TextView mOrder_companyname_edittext;
    private TextView mOrder_num_textview;
    private TextView mOrder_numname_edittext;
    private Button mOrder_submit_button;
    private TextView mOrder_time_edittext;
    /**
     * Resolved from the same R.id.common_title as mCommon_title, but only this reference is given
     * the title click listener.
     */
    private CommonTitle commonTitle;
    /**
     * Stays null when the launching Intent carries no "orderInfo" extra; every text view then
     * keeps the text defined in the layout.
     */
    private SsOrderInfo ssOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        Intent intent = getIntent();
        // getSerializableExtra returns null for a missing key, so the cast is safe only in the
        // sense that a null passes through; a different Serializable type would throw
        // ClassCastException here.
        ssOrderInfo = (SsOrderInfo) intent.getSerializableExtra("orderInfo");
        // Must run before filling the fields below, because every view field is null until
        // bindViews resolves it.
        bindViews();
        if (ssOrderInfo != null) {
            mOrder_goodsname_edittext.setText(ssOrderInfo.getGiftName());
            mOrder_address_edittext.setText(ssOrderInfo.getAddress());
            mOrder_name_edittext.setText(ssOrderInfo.getReceiver());
            mOrder_phone_edittext.setText(ssOrderInfo.getReceiverMobile());
            // The subtotal is the R.string.rmb text followed by CommonUtility.twoPlaces applied to
            // the order price.
            mOrder_xiaoji_edittext.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(ssOrderInfo.getPrice()));
            // Courier name and tracking number are written only when non-empty, so an order
            // without shipping data keeps the layout's placeholder text instead of showing a
            // blank.
            if (!TextUtils.isEmpty(ssOrderInfo.getPostName())) {
                mOrder_companyname_edittext.setText(ssOrderInfo.getPostName());
            }
            if (!TextUtils.isEmpty(ssOrderInfo.getPostNumber())) {
                mOrder_numname_edittext.setText(ssOrderInfo.getPostNumber());
            }
            mOrder_time_edittext.setText(ssOrderInfo.getCreateTimeStr());
        }
    }

    private void bindViews() {
        mCommon_title = (CommonTitle) findViewById(R.id.common_title);
        mAddress_linear = (LinearLayout) findViewById(R.id.address_linear);
        mOrder_name_textview = (TextView) findViewById(R.id.order_name_textview);
        mOrder_name_edittext = (TextView) findViewById(R.id.order_name_edittext);
        mOrder_phone_textview = (TextView) findViewById(R.id.order_phone_textview);
        mOrder_phone_edittext = (TextView) findViewById(R.id.order_phone_edittext);
        mOrder_address_textview = (TextView) findViewById(R.id.order_address_textview);
        mOrder_address_edittext = (TextView) findViewById(R.id.order_address_edittext);
        mOrder_goodsname_textview = (TextView) findViewById(R.id.order_goodsname_textview);
        mOrder_goodsname_edittext = (TextView) findViewById(R.id.order_goodsname_edittext);
        mOrder_xiaoji_textview = (TextView) findViewById(R.id.order_xiaoji_textview);
        mOrder_xiaoji_edittext = (TextView) findViewById(R.id.order_xiaoji_edittext);
        mOrder_company_textview = (TextView) findViewById(R.id.order_company_textview);
        mOrder_companyname_edittext = (TextView) findViewById(R.id.order_companyname_edittext);
        mOrder_num_textview = (TextView) findViewById(R.id.order_num_textview);
        mOrder_numname_edittext = (TextView) findViewById(R.id.order_numname_edittext);
        mOrder_submit_button = (Button) findViewById(R.id.order_submit_button);
        mOrder_time_edittext = (TextView) findViewById(R.id.order_time_edittext);
        // The submit button is the only view wired to onClickListener; all the other fields are
        // display-only.
        mOrder_submit_button.setOnClickListener(onClickListener);
    }

    /**
     * Shared click handler keyed on view id; any id other than the submit button is ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_submit_button:
                    // The submit button does no submission here; it simply closes the screen,
                    // returning to whatever activity launched it.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onTitleClick(int type) {
        // 0 is the title's back button
        switch (type) {
            case 0:
                finish();
                break;
            // Any other title action type is ignored, leaving the screen open.
            default:
                break;
        }

    }

}
