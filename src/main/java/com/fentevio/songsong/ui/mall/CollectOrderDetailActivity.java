/*
 * Builds a group-gift order from a gift and a recipient passed in the launching Intent. onCreate
 * parses the gift JSON and reads the FriendBean, and closes the page if either is missing.
 * Otherwise it shows the gift and, when the user is not logged in, starts LoginActivity for a
 * result. The pay button runs collectOrder, which fills an OrderGenerateInfo from mSsGiftInfo,
 * mFriendBean and the remark and sends it through SongSongService.getCollectDetail. On a positive
 * order id it hands that id to CollectOrderChooseActivity and closes this page; a canceled login
 * also closes it.
 */
package com.fentevio.songsong.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.CollectGiftDetailBean;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.OrderGenerateInfo;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起凑份子：礼物来自 "giftJson"（网页传来的礼物 JSON），收礼人来自 "friendBean"。
 * 确认后用 getCollectDetail（member-collectOrder）生成公礼订单，再到 CollectOrderChooseActivity 邀请好友/自付。
 */
public class CollectOrderDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    /**
     * Request code shared by both login launches; onActivityResult matches on it to decide whether
     * to close this page.
     */
    public static final int REQUEST_CODE_LOGIN = 777;
    /**
     * 公礼订单（buyType 2）
     */
    private static final int COLLECT_TAG = 2;

    private CommonTitle mCommon_title;
    private ImageView mGoods_pic;
    private TextView mGoods_name_txt;
    private TextView mGoods_price;
    private TextView mGoods_reciever;
    private EditText mRemark_edt;
    private Button mPay_btn;

    /**
     * Read once in onCreate; both are non-null whenever showGift or collectOrder runs, because
     * onCreate finishes the activity before showing anything if either is null.
     */
    private SsGiftInfo mSsGiftInfo;
    private FriendBean mFriendBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coufenzi);

        mFriendBean = (FriendBean) getIntent().getSerializableExtra("friendBean");
        mSsGiftInfo = parseGift(getIntent().getStringExtra("giftJson"));

        bindViews();
        if (mSsGiftInfo == null || mFriendBean == null) {
            showToast("礼物信息有误");
            finish();
            return;
        }
        showGift();

        // Login is prompted only after the gift is on screen; if the user backs out,
        // onActivityResult closes this page.
        if (!isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * 网页传来的可能是单个礼物对象，也可能是礼物数组（取第一个）
     */
    private SsGiftInfo parseGift(String json) {
        // Null or empty text gives null, which makes onCreate show the error toast and finish.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String text = json.trim();
            JSONObject jsonObject;
            // A leading bracket after trimming selects array parsing: "[{...},{...}]" uses only
            // the first object, and "[]" gives null.
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                if (array.length() == 0) {
                    return null;
                }
                jsonObject = array.getJSONObject(0);
            } else {
                jsonObject = new JSONObject(text);
            }
            return ParseJsonToObject.getObject(SsGiftInfo.class, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void bindViews() {
        mCommon_title = (CommonTitle) findViewById(R.id.common_title);
        mCommon_title.setOnTitleClickListener(this);
        mGoods_pic = (ImageView) findViewById(R.id.goods_pic);
        mGoods_name_txt = (TextView) findViewById(R.id.goods_name_txt);
        mGoods_price = (TextView) findViewById(R.id.goods_price);
        mGoods_reciever = (TextView) findViewById(R.id.goods_reciever);
        mRemark_edt = (EditText) findViewById(R.id.remark_edittext);
        mPay_btn = (Button) findViewById(R.id.pay_btn);
        mPay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectOrder();
            }
        });
    }

    private void showGift() {
        mGoods_name_txt.setText(mSsGiftInfo.getName());
        mGoods_price.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));
        mGoods_reciever.setText("收礼人：" + getReceiverName());
        ImageLoaderUtility.displayHomeImage(this, mSsGiftInfo.getIcon(), mGoods_pic);
    }

    private String getReceiverName() {
        // Falls back from nickname to name to mobile, and to an empty string when the mobile is
        // null, so neither the label nor the order's receiver field gets null from here.
        if (!TextUtils.isEmpty(mFriendBean.getFNickname())) {
            return mFriendBean.getFNickname();
        }
        if (!TextUtils.isEmpty(mFriendBean.getfName())) {
            return mFriendBean.getfName();
        }
        return mFriendBean.getFriendMobile() == null ? "" : mFriendBean.getFriendMobile();
    }

    /**
     * 生成公礼订单，成功后进入邀请/支付页
     */
    private void collectOrder() {
        // Checked again at press time because the entry check only prompts;
        // ApplicationData.mSsMemberInfo is read below, so without a login the login screen is
        // shown and no order is sent.
        if (!isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
            return;
        }
        // The same two-place price string is used for both unit price and total, since the order
        // holds one gift.
        String price = CommonUtility.twoPlaces(mSsGiftInfo.getPrice());
        OrderGenerateInfo orderGenerateInfo = new OrderGenerateInfo();
        orderGenerateInfo.setTag(COLLECT_TAG);
        orderGenerateInfo.setType(0);
        orderGenerateInfo.setCustomId(0L);
        orderGenerateInfo.setGiftId("" + mSsGiftInfo.getId());
        orderGenerateInfo.setGiftName(mSsGiftInfo.getName());
        orderGenerateInfo.setCategoryType(mSsGiftInfo.getCategoryType());
        orderGenerateInfo.setMemberId(ApplicationData.mSsMemberInfo.getId());
        orderGenerateInfo.setToMemberId(mFriendBean.getFId());
        orderGenerateInfo.setReceiver(getReceiverName());
        orderGenerateInfo.setReceiverMobile(mFriendBean.getFriendMobile());
        orderGenerateInfo.setRemark(mRemark_edt.getText().toString().trim());
        orderGenerateInfo.setPrice(price);
        orderGenerateInfo.setTotalPrice(price);

        SaDataProccessHandler<Void, Void, CollectGiftDetailBean> dataVerHandler = new SaDataProccessHandler<Void, Void, CollectGiftDetailBean>(this) {
            @Override
            public void onSuccess(CollectGiftDetailBean data) {
                // A missing result or an id of zero or less counts as failure and keeps the user
                // on this form.
                if (data == null || data.getId() <= 0) {
                    showToast("凑份子订单生成失败");
                    return;
                }
                Intent intent = new Intent(CollectOrderDetailActivity.this, CollectOrderChooseActivity.class);
                intent.putExtra("orderId", data.getId());
                startActivity(intent);
                // Finishing removes this form from the back stack, so the created order is
                // continued only from CollectOrderChooseActivity.
                finish();
            }
        };
        SongSongService.getInstance().getCollectDetail(orderGenerateInfo, dataVerHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 放弃登录则关闭本页
        if (requestCode == REQUEST_CODE_LOGIN && (resultCode != RESULT_OK || !isLogin())) {
            finish();
        }
    }

    @Override
    public void onTitleClick(int type) {
        if (type == 0) {
            finish();
        }
    }

    @Override
    protected void onBroadcastReceive(int type, Intent intent) {
        super.onBroadcastReceive(type, intent);
        if (type == 0) {
            finish();
        }
    }
}
