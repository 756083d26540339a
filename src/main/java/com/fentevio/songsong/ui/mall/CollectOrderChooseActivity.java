/*
 * Shows one collect order and lets the user finish it: cancel it, pay the rest alone, or invite
 * others to chip in. onCreate reads orderId from the intent and fires two independent service
 * requests: one fills the goods, prices, status label and a 48-hour countdown, and one decides
 * which share icons stay visible. The loaded CollectListBean is kept in a field so the click
 * handlers can build the gift name and the self-pay payload from it. Inviting a friend in the app,
 * or sharing successfully to WeChat, Weibo, QQ or SMS, opens CollectInvateMoreActivity for the
 * same orderId and closes this screen.
 */
package com.fentevio.songsong.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.CollectGiftDetailBean;
import com.fentevio.songsong.entity.CollectListBean;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.order.PayCollectSubmitOrderActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.person.ChooseFriendActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.CountTimer;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.utility.UMShareUtil;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectOrderChooseActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle mCommon_title;
    private ImageView mGoods_pic;
    private TextView mGoods_name_txt;
    private TextView mGoods_price;
    private TextView mGoods_fav;
    private TextView mElse_price_txt;
    private TextView mPay_real_txt;
    private TextView mState_txt;
    private TextView mLeft_time_txt;
    private TextView mCancel_txt;
    private TextView mPay_self;
    private TextView mInvate_txt;

    ImageView mSs_img;
    ImageView mWx_img;
    ImageView mQq_img;
    ImageView mMsg_img;
    ImageView mWb_img;

    UMShareUtil umShareUtil;

    SsGiftInfo mSsGiftInfo;
    /**
     * Null until getCollectState succeeds; click handlers check it before reading the gift or
     * order.
     */
    CollectListBean collectListBean;
    CollectGiftDetailBean collectGiftDetailBean;
    /**
     * Created only when the order still has time left, and stopped in onDestroy.
     */
    public CountTimer countTimer;
    /**
     * Taken from the "orderId" extra, or 0 when the extra is absent, and passed to every service
     * call and follow-up screen.
     */
    private long orderId;

    /**
     * Stays -1 until the order state arrives, then holds the raw state code from the server.
     */
    int state = -1;
    /**
     * Set from the service response. When false, the QQ, SMS and Weibo icons are hidden and only
     * the in-app and WeChat invites remain.
     */
    boolean alipayToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coufenzi_choose);

        orderId = getIntent().getLongExtra("orderId", 0);
        umShareUtil = UMShareUtil.getInstance();

        bindViews();
        // The two requests are not ordered against each other, so the share icons may change after
        // the order details have already been drawn.
        getAlipayToggle();
        getCollectState(orderId);

    }

    /**
     * Looks up every view and routes the cancel, pay-self, invite and five share icons through the
     * single onClickListener.
     */
    private void bindViews() {
        mCommon_title = (CommonTitle) findViewById(R.id.common_title);
        mCommon_title.setOnTitleClickListener(this);
        mGoods_pic = (ImageView) findViewById(R.id.goods_pic);
        mGoods_name_txt = (TextView) findViewById(R.id.goods_name_txt);
        mGoods_price = (TextView) findViewById(R.id.goods_price);
        mGoods_fav = (TextView) findViewById(R.id.goods_fav);
        mElse_price_txt = (TextView) findViewById(R.id.else_price_txt);
        mState_txt = (TextView) findViewById(R.id.state_txt);
        mCancel_txt = (TextView) findViewById(R.id.cancel_txt);
        mPay_self = (TextView) findViewById(R.id.pay_self);
        mInvate_txt = (TextView) findViewById(R.id.invate_txt);

        mLeft_time_txt = (TextView) findViewById(R.id.left_time_txt);
        mPay_real_txt = (TextView) findViewById(R.id.pay_real_txt);

        mSs_img = (ImageView) findViewById(R.id.ss_img);
        mWx_img = (ImageView) findViewById(R.id.wx_img);
        mQq_img = (ImageView) findViewById(R.id.qq_img);
        mMsg_img = (ImageView) findViewById(R.id.msg_img);
        mWb_img = (ImageView) findViewById(R.id.wb_img);

        mCancel_txt.setOnClickListener(onClickListener);
        mPay_self.setOnClickListener(onClickListener);
        mInvate_txt.setOnClickListener(onClickListener);

        mSs_img.setOnClickListener(onClickListener);
        mWx_img.setOnClickListener(onClickListener);
        mQq_img.setOnClickListener(onClickListener);
        mMsg_img.setOnClickListener(onClickListener);
        mWb_img.setOnClickListener(onClickListener);

    }

    @Override
    public void onTitleClick(int type) {
        switch (type) {
            case 0:
                finish();
                break;
        }
    }

    /**
     * One handler for all clickable views, dispatching on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until the order data has loaded, shares go out without a gift name.
            String gift_name = "";
            if (collectListBean != null) {
                gift_name = collectListBean.getGift().getName();
            }

            // Every platform shares the same page URL, built from the current member id and this
            // orderId.
            String shareUrl = ServiceAPI.WEB_API_PAGE + "/secondMember-toWxCollectOrder?" + "memberId=" + ApplicationData.mSsMemberInfo.getId()
                    + "&orderId=" + orderId;

            switch (v.getId()) {
                case R.id.cancel_txt:
                    cancelOrder(orderId);
                    break;
                case R.id.pay_self:
                    // Self-pay does nothing until the order has loaded, because the payload below
                    // needs its gift and order data.
                    if (collectListBean != null) {
                        Intent intent = new Intent(CollectOrderChooseActivity.this, PayCollectSubmitOrderActivity.class);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("categoryType", collectListBean.getGift().getCategoryType());
                            jsonObject.put("id", collectListBean.getGift().getId());
                            jsonObject.put("name", collectListBean.getGift().getName());
                            // The price sent is the order's unpaid remainder, not the gift's full
                            // price, so the payment screen charges only what is still missing.
                            jsonObject.put("price", collectListBean.getOrder().getUnPayPrice());
                            intent.putExtra("giftJson", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("orderId", orderId);
                        // Along with the gift JSON and orderId, type 0 is passed to
                        // PayCollectSubmitOrderActivity.
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                    break;
                case R.id.ss_img:
                    // The friend picker returns its choice through onActivityResult under request
                    // code 1001, which then notifies that friend.
                    Intent intent = new Intent(CollectOrderChooseActivity.this, ChooseFriendActivity.class);
                    startActivityForResult(intent, 1001);
                    break;
                case R.id.wx_img:

                    // Only a successful share moves on to CollectInvateMoreActivity and closes
                    // this screen. A failed share leaves the user here to try again.
                    umShareUtil.shareWX(CollectOrderChooseActivity.this, gift_name, getString(R.string.share_collect), shareUrl, "", new UMShareUtil.OnShareCallBack() {
                        @Override
                        public void onSuccess(SHARE_MEDIA platform) {
                            Intent intent = new Intent(CollectOrderChooseActivity.this, CollectInvateMoreActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFail(SHARE_MEDIA platform) {
                        }
                    });
                    break;
                case R.id.wb_img:

                    umShareUtil.shareWB(CollectOrderChooseActivity.this, gift_name, getString(R.string.share_collect), shareUrl, "", new UMShareUtil.OnShareCallBack() {
                        @Override
                        public void onSuccess(SHARE_MEDIA platform) {
                            Intent intent = new Intent(CollectOrderChooseActivity.this, CollectInvateMoreActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFail(SHARE_MEDIA platform) {
                        }
                    });
                    break;
                case R.id.qq_img:

                    umShareUtil.shareQQ(CollectOrderChooseActivity.this, gift_name, getString(R.string.share_collect), shareUrl, "", new UMShareUtil.OnShareCallBack() {
                        @Override
                        public void onSuccess(SHARE_MEDIA platform) {
                            Intent intent = new Intent(CollectOrderChooseActivity.this, CollectInvateMoreActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFail(SHARE_MEDIA platform) {
                        }
                    });
                    break;
                case R.id.msg_img:

                    umShareUtil.shareMSG(CollectOrderChooseActivity.this, gift_name, getString(R.string.share_collect), shareUrl, "", new UMShareUtil.OnShareCallBack() {
                        @Override
                        public void onSuccess(SHARE_MEDIA platform) {
                            Intent intent = new Intent(CollectOrderChooseActivity.this, CollectInvateMoreActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFail(SHARE_MEDIA platform) {
                        }
                    });
                    break;

            }
        }
    };

    /**
     * Fetches the order and, on success, fills every order view, starts the countdown and sets the
     * status label. A null response leaves the views untouched.
     */
    private void getCollectState(long orderId) {
        SaDataProccessHandler<Void, Void, CollectListBean> dataVerHandler = new SaDataProccessHandler<Void, Void, CollectListBean>(this) {
            @Override
            public void onSuccess(CollectListBean data) {
                if (data != null) {
                    collectListBean = data;
                    CollectListBean.Gift gift = data.getGift();
                    CollectListBean.Order order = data.getOrder();
                    data.getList();
                    mGoods_name_txt.setText(gift.getName());
                    // Type 1 orders show the gift price plus the custom price. For example, a gift
                    // of 100 with a custom price of 20 shows 120 formatted by twoPlaces, followed
                    // by the custom fee of 20 in parentheses.
                    if(order.getType() == 1){
                        mGoods_price.setText(CollectOrderChooseActivity.this.getString(R.string.rmb) + CommonUtility.twoPlaces(gift.getPrice() + order.getCustomPrice()) + "(包含定制费用" + CollectOrderChooseActivity.this.getString(R.string.rmb) + order.getCustomPrice() + ")");
                    } else {
                        mGoods_price.setText(CollectOrderChooseActivity.this.getString(R.string.rmb) + CommonUtility.twoPlaces(gift.getPrice()));
                    }

                    // Paid and remaining amounts come straight from the order, not from
                    // subtracting prices here.
                    mPay_real_txt.setText(CommonUtility.twoPlaces(order.getPayedPrice()));
                    mElse_price_txt.setText("还差" + CommonUtility.twoPlaces(order.getUnPayPrice()) + "元");
                    mGoods_fav.setText(gift.getCollectCount() + "");

                    ImageLoaderUtility.displayHomeImage(CollectOrderChooseActivity.this, gift.getIcon(), mGoods_pic);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        long now_mill = System.currentTimeMillis();
                        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date now = new Date(now_mill);

                        // createTimeStr must match "yyyy-MM-dd HH:mm:ss". If it doesn't parse, the
                        // stack trace is printed, no countdown starts, and the code goes on to set
                        // the status.
                        Date date = df.parse(order.getCreateTimeStr());
                        // The order expires 48 hours (172,800,000 ms) after creation. An order
                        // created 10 hours ago leaves 38 hours, or 136,800,000 ms.
                        long leftMillis = date.getTime() + 1000 * 60 * 60 * 48 - now.getTime();  // 到期
                        // A past deadline shows the timed-out text at once instead of starting a
                        // timer.
                        if (leftMillis < 0) {
                            mLeft_time_txt.setText("已超时");
                        } else {
                            // CountTimer calls onChange with formatted remaining time while it
                            // runs, and onFinish when it reaches zero.
                            countTimer = new CountTimer(leftMillis, new CountTimer.CountTimeCallBack() {
                                @Override
                                public void onChange(String timeText) {
                                    mLeft_time_txt.setText(timeText + "后订单失效");
                                }

                                @Override
                                public void onFinish() {
                                    mLeft_time_txt.setText("已超时");
                                }
                            });
                            countTimer.start();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The countdown starts above before the state is known, so here the label is
                    // hidden by default and shown again only for states 0 and 7.
                    state = (int) data.getOrder().getState();
                    String state_str = "";
                    mLeft_time_txt.setVisibility(View.INVISIBLE);
                    // Codes 0 and 7 share one label. Codes outside 0 to 7 leave the label empty.
                    switch (state) {
                        case 0:
                        case 7:
                            state_str = "进行中";
                            mLeft_time_txt.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            state_str = "已付款";
                            break;
                        case 2:
                            state_str = "已兑换";
                            break;
                        case 3:
                            state_str = "已发货";
                            break;
                        case 4:
                            state_str = "已收货";
                            break;
                        case 5:
                            state_str = "已取消";
                            break;
                        case 6:
                            state_str = "已退款";
                            break;
                    }
                    mState_txt.setText(state_str);
                }
            }
        };
        SongSongService.getInstance().getCollectState(orderId, dataVerHandler);
    }

    /**
     * Asks the service for a boolean that controls the extra share icons. Only a false answer
     * changes the UI.
     */
    private void getAlipayToggle(){
        SaDataProccessHandler<Void, Void, Boolean> dataVerHandler = new SaDataProccessHandler<Void, Void, Boolean>(this) {
            @Override
            public void onSuccess(Boolean data) {
                alipayToggle = data;
                if(!alipayToggle){
                    mQq_img.setVisibility(View.GONE);
                    mMsg_img.setVisibility(View.GONE);
                    mWb_img.setVisibility(View.GONE);

                }

            }
        };
        SongSongService.getInstance().getAliPayToggle(dataVerHandler);
    }

    // 取消凑份子
    private void cancelOrder(long orderId) {
        // On success, shows a confirmation toast and closes the screen. The handler defines no
        // failure action.
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void data) {
                showToast("订单取消成功！");
                finish();
            }
        };
        SongSongService.getInstance().cancelCollect(orderId, dataVerHandler);
    }

    // 通知好友
    private void notifyFriend(long friendId) {
        // On success, moves to CollectInvateMoreActivity for this orderId, the same as a
        // successful external share.
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void data) {
                showToast("已向好友发送凑份子请求！");
                Intent intent = new Intent(CollectOrderChooseActivity.this, CollectInvateMoreActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        };
        // Sends the invite from the current member to the chosen friend for this order. The other
        // arguments are passed as fixed values.
        SongSongService.getInstance().shareMsg(5, friendId, ApplicationData.mSsMemberInfo.getId(), 0, orderId, dataVerHandler);
    }


    @Override
    protected void onBroadcastReceive(int type, Intent intent) {
        super.onBroadcastReceive(type, intent);
        switch (type) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countTimer != null) {
            countTimer.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                if (resultCode == RESULT_OK) {
                    FriendBean friendBean = (FriendBean) data.getSerializableExtra("friend");
                    notifyFriend(friendBean.getFId());
                }
            }
        }
    }
}
