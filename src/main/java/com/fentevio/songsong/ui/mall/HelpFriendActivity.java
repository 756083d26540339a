/*
 * Shows a friend's group-gift order and lets the user contribute part of the remaining amount.
 * onResume fetches the order state by orderId each time, and showCollect stores the result and
 * fills in the gift, progress, payer list and status. Depending on the state it either enables
 * paying and starts a countdown, or disables paying and shows a status label. payHelp checks the
 * entered amount against the unpaid remainder, then opens the payment screen with a small gift
 * JSON carrying that amount. The timer in countTimer is stopped before a new one starts and on
 * destroy, so one runs at a time.
 */
package com.fentevio.songsong.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.PayedAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.CollectFriendOrderBean;
import com.fentevio.songsong.entity.CollectListBean;
import com.fentevio.songsong.order.PayCollectSubmitOrderActivity;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.CountTimer;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.widget.CommonTitle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 帮好友凑份子：按 "orderId" 读取公礼订单状态（getCollectState），好友输入要出的金额后到
 * PayCollectSubmitOrderActivity（type 1 → payHelpFriend）用余额抵扣或支付宝/微信支付。
 */
public class HelpFriendActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle mCommon_title;
    private ImageView mGoods_pic;
    private TextView mGoods_name_txt;
    private TextView mGoods_price;
    private TextView mPay_friend;
    private TextView mReciever_txt;
    private ProgressBar mPay_pro;
    private TextView mPay_already_txt;
    private TextView mElse_price_txt;
    private TextView mLeft_time_txt;
    private ListView mPay_list;
    private EditText mPay_self_edt;
    private Button mPay_btn;

    /**
     * Defaults to 0 when the extra is absent; it is sent unchanged to getCollectState and
     * forwarded to the payment screen.
     */
    private long orderId;
    /**
     * Last loaded state with non-null gift and order; it stays null until the first such load,
     * which makes payHelp do nothing before then.
     */
    private CollectListBean collectListBean;
    /**
     * Running countdown, or null when none is active.
     */
    private CountTimer countTimer;
    private PayedAdapter payedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpfriend);
        orderId = getIntent().getLongExtra("orderId", 0);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页（包括支付返回）都重新读取订单状态
        getCollectState(orderId);
    }

    private void bindViews() {
        mCommon_title = (CommonTitle) findViewById(R.id.common_title);
        mCommon_title.setOnTitleClickListener(this);
        mGoods_pic = (ImageView) findViewById(R.id.goods_pic);
        mGoods_name_txt = (TextView) findViewById(R.id.goods_name_txt);
        mGoods_price = (TextView) findViewById(R.id.goods_price);
        mPay_friend = (TextView) findViewById(R.id.pay_friend);
        mReciever_txt = (TextView) findViewById(R.id.reciever_txt);
        mPay_pro = (ProgressBar) findViewById(R.id.pay_pro);
        mPay_already_txt = (TextView) findViewById(R.id.pay_already_txt);
        mElse_price_txt = (TextView) findViewById(R.id.else_price_txt);
        mLeft_time_txt = (TextView) findViewById(R.id.left_time_txt);
        mPay_list = (ListView) findViewById(R.id.pay_list);
        mPay_self_edt = (EditText) findViewById(R.id.pay_self_edt);
        mPay_btn = (Button) findViewById(R.id.pay_btn);

        payedAdapter = new PayedAdapter(this);
        mPay_list.setAdapter(payedAdapter);
        // 订单读取前不能付款
        mPay_btn.setEnabled(false);
        mPay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payHelp();
            }
        });
    }

    @Override
    public void onTitleClick(int type) {
        if (type == 0) {
            finish();
        }
    }

    /**
     * 校验金额（大于0且不超过还差的金额）后进入支付页，type 1 表示帮好友支付
     */
    private void payHelp() {
        if (collectListBean == null) {
            return;
        }
        CollectListBean.Gift gift = collectListBean.getGift();
        CollectListBean.Order order = collectListBean.getOrder();
        String str = mPay_self_edt.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            showToast("请输入凑份子金额");
            return;
        }
        double money;
        try {
            // The input goes through twoPlaces and back to double, so it is compared in the same
            // two-decimal form as unPay; text such as "abc" throws NumberFormatException in the
            // inner parse and is rejected.
            money = Double.parseDouble(CommonUtility.twoPlaces(Double.parseDouble(str)));
        } catch (NumberFormatException e) {
            showToast("请输入正确的金额");
            return;
        }
        double unPay = Double.parseDouble(CommonUtility.twoPlaces(order.getUnPayPrice()));
        if (money <= 0) {
            showToast("请输入正确的金额");
            return;
        }
        // An amount equal to the remainder is allowed: with 25.50 left, 25.50 passes and 25.51 is
        // refused, with the maximum shown.
        if (money > unPay) {
            showToast("最多还差" + CommonUtility.twoPlaces(unPay) + "元");
            return;
        }
        Intent intent = new Intent(this, PayCollectSubmitOrderActivity.class);
        // The JSON reuses the gift's id, name and category but replaces the price with this
        // contribution, so the payment screen receives the entered amount rather than the gift
        // price.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("categoryType", gift.getCategoryType());
            jsonObject.put("id", gift.getId());
            jsonObject.put("name", gift.getName());
            jsonObject.put("price", money);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra(PayCollectSubmitOrderActivity.GIFT_JSON, jsonObject.toString());
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    // 获取凑份子当前状态
    private void getCollectState(long orderId) {
        SaDataProccessHandler<Void, Void, CollectListBean> dataVerHandler = new SaDataProccessHandler<Void, Void, CollectListBean>(
                HelpFriendActivity.this) {
            @Override
            public void onSuccess(CollectListBean result) {
                // Incomplete responses are ignored, leaving the previous display and
                // collectListBean unchanged.
                if (result != null && result.getGift() != null && result.getOrder() != null) {
                    showCollect(result);
                }
            }
        };
        SongSongService.getInstance().getCollectState(orderId, dataVerHandler);
    }

    private void showCollect(CollectListBean result) {
        collectListBean = result;
        CollectListBean.Gift gift = result.getGift();
        CollectListBean.Order order = result.getOrder();

        mGoods_name_txt.setText(gift.getName());
        // For order type 1 the custom fee is added to the price: a gift of 100 with a custom fee
        // of 20 displays a total of 120, followed by the fee of 20 in brackets.
        if (order.getType() == 1) {
            mGoods_price.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(gift.getPrice() + order.getCustomPrice())
                    + "(包含定制费用" + getString(R.string.rmb) + CommonUtility.twoPlaces(order.getCustomPrice()) + ")");
        } else {
            mGoods_price.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(gift.getPrice()));
        }
        ImageLoaderUtility.displayHomeImage(this, gift.getIcon(), mGoods_pic);

        // A blank creator name falls back to a generic word for friend.
        String creator = TextUtils.isEmpty(order.getMemberName()) ? "好友" : order.getMemberName();
        mPay_friend.setText(creator + "邀请你一起凑份子");
        mReciever_txt.setText("收礼人：" + (order.getReceiver() == null ? "" : order.getReceiver()));
        mPay_already_txt.setText("已付" + CommonUtility.twoPlaces(order.getPayedPrice()) + "元");
        mElse_price_txt.setText("还差" + CommonUtility.twoPlaces(order.getUnPayPrice()) + "元");

        // 进度 = 已付 / (已付 + 还差)
        float all = order.getPayedPrice() + order.getUnPayPrice();
        mPay_pro.setMax(100);
        // With 30 paid and 70 left this gives 30 * 100 / 100 = 30; when both are zero the bar
        // stays at 0 instead of dividing by zero.
        mPay_pro.setProgress(all > 0 ? (int) (order.getPayedPrice() * 100 / all) : 0);

        List<String> strings = new ArrayList<String>();
        // The payer lines are rebuilt on every load; a null list passes an empty list to the
        // adapter.
        List<CollectFriendOrderBean> list = result.getList();
        if (list != null) {
            for (CollectFriendOrderBean bean : list) {
                strings.add(bean.getTogetherMemberName() + "已支付" + CommonUtility.twoPlaces(bean.getPayedPrice()));
            }
        }
        payedAdapter.setData(strings);

        int state = (int) order.getState();
        if (state == 0 || state == 7) {
            // 进行中：可以付款，显示倒计时
            mPay_btn.setEnabled(true);
            mPay_btn.setText("帮TA凑份子");
            mPay_self_edt.setEnabled(true);
            // Restarted on every load, which startCountDown does safely by stopping any earlier
            // timer first.
            startCountDown(order.getCreateTimeStr());
        } else {
            // Paying stays closed for any other state, and stopping the timer keeps an earlier
            // countdown from changing the label or the button afterward.
            mPay_btn.setEnabled(false);
            mPay_self_edt.setEnabled(false);
            mPay_btn.setText(getStateText(state));
            stopCountDown();
            mLeft_time_txt.setText("");
        }
    }

    private String getStateText(int state) {
        // States 1 to 6 have their own labels; any other value shows a generic not-payable label.
        switch (state) {
            case 1:
                return "已付款";
            case 2:
                return "已兑换";
            case 3:
                return "已发货";
            case 4:
                return "已收货";
            case 5:
                return "已取消";
            case 6:
                return "已退款";
            default:
                return "不可支付";
        }
    }

    /**
     * 创建后48小时内有效
     */
    private void startCountDown(String createTimeStr) {
        // Stopping first keeps a repeated onResume from leaving two timers updating the same
        // label.
        stopCountDown();
        // With no creation time the label is cleared and no timer runs, but paying stays enabled.
        if (TextUtils.isEmpty(createTimeStr)) {
            mLeft_time_txt.setText("");
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = df.parse(createTimeStr);
            // 172800000 ms is 48 × 3,600,000 ms; for an order created 2 hours ago, left is 46
            // hours, or 165,600,000 ms.
            long left = date.getTime() + 172800000L - System.currentTimeMillis();
            // An expired order disables paying here even though its state allowed it.
            if (left <= 0) {
                mLeft_time_txt.setText("已超时");
                mPay_btn.setEnabled(false);
                mPay_self_edt.setEnabled(false);
                return;
            }
            countTimer = new CountTimer(left, new CountTimer.CountTimeCallBack() {
                @Override
                public void onChange(String timeText) {
                    mLeft_time_txt.setText(timeText + "后订单失效");
                }

                @Override
                public void onFinish() {
                    mLeft_time_txt.setText("已超时");
                    // On expiry only the label and the pay button change; the amount field is left
                    // as it was.
                    mPay_btn.setEnabled(false);
                }
            });
            countTimer.start();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void stopCountDown() {
        if (countTimer != null) {
            countTimer.stop();
            countTimer = null;
        }
    }

    @Override
    protected void onBroadcastReceive(int type, Intent intent) {
        super.onBroadcastReceive(type, intent);
        // 支付完成（类型 0）后关闭本页
        if (type == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown once the activity is destroyed.
        stopCountDown();
    }
}
