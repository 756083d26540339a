/*
 * Shows the status of one group-gift order, identified by the "orderId" intent extra and fetched
 * once from SongSongService when the screen is created. onCreate binds the views, then
 * getCollectState sends the request. Its success callback fills in the gift, the price and the
 * paid and unpaid amounts, the receiver and the contributor list. It also starts a countdown and
 * picks which buttons and status image are visible from the order state. The countdown timer is a
 * field shared with onDestroy, which stops it when the screen is destroyed.
 */
package com.fentevio.songsong.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.PayedAdapter;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.CollectFriendOrderBean;
import com.fentevio.songsong.entity.CollectListBean;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.CountTimer;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.widget.CommonTitle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CollectInvateMoreActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
	/**
	 * Defaults to 0 when the intent has no "orderId" extra, and that 0 is still sent to the
	 * service.
	 */
	long orderId;
	/**
	 * Set only in the fetch success callback, so it stays null until a non-null response arrives.
	 */
	CollectListBean collectListBean;
	private CommonTitle mCommon_title;
	// 第一个布局
	private ImageView mGoods_pic;
	private TextView mGoods_name_txt;
	private TextView mGoods_price;

	// 收礼人
	private TextView mReciever_txt;

	// 邀请赠送布局
	private TextView mPay_already_txt;
	private TextView mElse_price_txt;
	private TextView mLeft_time_txt;
	private ListView mPay_list;
	/**
	 * Their visibility is set from the order state in getCollectState; until the response arrives
	 * they keep their layout defaults.
	 */
	private Button mInvatemore_btn, mRemake_btn, mGiveup_btn, mInvateknow_btn;
	private ImageView state_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coufenzi_detail);
		orderId = getIntent().getLongExtra("orderId", 0);
		bindViews();
		// Must follow bindViews, because the fetch callback writes straight into the bound views.
		getCollectState(orderId);
	}

	private void bindViews() {
		mCommon_title = (CommonTitle) findViewById(R.id.common_title);
		mCommon_title.setOnTitleClickListener(this);

		mGoods_pic = (ImageView) findViewById(R.id.goods_pic);
		mGoods_name_txt = (TextView) findViewById(R.id.goods_name_txt);
		mGoods_price = (TextView) findViewById(R.id.goods_price);
		mPay_already_txt = (TextView) findViewById(R.id.pay_already_txt);
		mElse_price_txt = (TextView) findViewById(R.id.else_price_txt);
		mLeft_time_txt = (TextView) findViewById(R.id.left_time_txt);
		mPay_list = (ListView) findViewById(R.id.pay_list);
		mInvatemore_btn = (Button) findViewById(R.id.invatemore_btn);
		mRemake_btn = (Button) findViewById(R.id.remake_btn);
		mGiveup_btn = (Button) findViewById(R.id.giveup_btn);
		mInvateknow_btn = (Button) findViewById(R.id.invateknow_btn);
		state_img = (ImageView) findViewById(R.id.state_img);
		mReciever_txt = (TextView) findViewById(R.id.reciever_txt);

		mInvatemore_btn.setOnClickListener(onClickListener);
		mRemake_btn.setOnClickListener(onClickListener);
		mGiveup_btn.setOnClickListener(onClickListener);
		mInvateknow_btn.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves all four buttons and dispatches on the clicked view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			switch (v.getId()) {
			// 我知道了
			case R.id.invateknow_btn:
				finish();
				break;

			case R.id.invatemore_btn:
				// Hands the same order id to the choose screen, then finishes this one so it is
				// not left in the back stack.
				intent.setClass(CollectInvateMoreActivity.this, CollectOrderChooseActivity.class);
				intent.putExtra("orderId", orderId);
				JSONObject jsonObject = new JSONObject();
				startActivity(intent);
				finish();
				break;

			case R.id.remake_btn:
				// A tap before the order has loaded does nothing.
				if (collectListBean != null) {
					intent.setClass(CollectInvateMoreActivity.this, GiftDetailActivity.class);
					// The gift detail page URL is the web page base plus the gift id, passed under
					// the "figtUrl" key.
					String figtUrl = ServiceAPI.WEB_API_PAGE + "/secondSs-giftDetail?id=" + collectListBean.getGift().getId();
					intent.putExtra("figtUrl", figtUrl);
					startActivity(intent);
				}
				break;

			// 取消订单
			case R.id.giveup_btn:
				// The screen closes only after the service reports success, in the handler inside
				// cancelOrder.
				cancelOrder(orderId);
				break;

			default:
				break;
			}

		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created only when the order still has time left, so it can be null here.
		if(countTimer != null){
			countTimer.stop();
		}
	}

	@Override
	public void onTitleClick(int whichside) {
		// Only side 0 is handled, and it closes the screen; every other value is ignored.
		switch (whichside) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

	// 取消订单
	private void cancelOrder(long orderId) {
		SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
				CollectInvateMoreActivity.this) {
			@Override
			public void onSuccess(Void result) {
				// On failure nothing here runs, so the screen stays open.
				showToast("订单取消成功！");
				finish();
			}
		};
		SongSongService.getInstance().cancelCollect(orderId, dataVerHandler);
	}

	/**
	 * Assigned only in getCollectState, and stopped in onDestroy.
	 */
	CountTimer countTimer;

	// 获取凑份子当前状态
	private void getCollectState(long orderId) {
		SaDataProccessHandler<Void, Void, CollectListBean> dataVerHandler = new SaDataProccessHandler<Void, Void, CollectListBean>(
				CollectInvateMoreActivity.this) {
			@Override
			public void onSuccess(CollectListBean result) {
				// A null result leaves every view as laid out.
				if (result != null) {
					collectListBean=result;
					CollectListBean.Gift gift =result.getGift();
					CollectListBean.Order order = result.getOrder();
					List<CollectFriendOrderBean> list = result.getList();
					mGoods_name_txt.setText(gift.getName());
					// Type 1 adds the custom fee to the gift price, for example price 100 and
					// custom fee 20 show 120.00 with the fee 20 in brackets. The fee itself is not
					// passed through twoPlaces.
					if (order.getType() == 1) {
						mGoods_price.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(gift.getPrice()+order.getCustomPrice())
								+ "(包含定制费用" +getString(R.string.rmb)+ order.getCustomPrice() + ")");
					}else {
						mGoods_price.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(gift.getPrice()));
					}

					mPay_already_txt.setText("已付" + CommonUtility.twoPlaces(order.getPayedPrice()) + "元");
					mReciever_txt.setText("收礼人：" + order.getReceiver());
					mElse_price_txt.setText("还差" + CommonUtility.twoPlaces(order.getUnPayPrice()) + "元");
					ImageLoaderUtility.displayHomeImage(CollectInvateMoreActivity.this, gift.getIcon(), mGoods_pic);

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						long now_mill = System.currentTimeMillis();
						//设置日期格式
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date now = new Date(now_mill);
						// The creation time must match the pattern above; a ParseException skips
						// the countdown and falls through to the list and state handling.
						Date date = df.parse(order.getCreateTimeStr());
						// 创建后48小时内有效
						long l = date.getTime() + 172800000 - now.getTime();
						// An expired order clears the text and creates no timer.
						if (l < 0) {
							mLeft_time_txt.setText("");
						}else {
							countTimer = new CountTimer(l, new CountTimer.CountTimeCallBack() {
								
								@Override
								public void onFinish() {
									mLeft_time_txt.setText("已超时");
								}
								
								@Override
								public void onChange(String obj) {
									mLeft_time_txt.setText("倒计时：" + obj);
								}
							});
							countTimer.start();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// With no contributors, the ListView gets no adapter and stays empty.
					if (list == null || list.size() == 0) {
					}else {
						List<String> strings = new ArrayList<String>();
						for (int i = 0; i < list.size(); i++) {
							CollectFriendOrderBean collectFriendOrderBean = list.get(i);
							float money = collectFriendOrderBean.getPayedPrice();
							String money_str = CommonUtility.twoPlaces(money);
							// Each row joins the member name, the paid label and the amount
							// formatted to two places.
							strings.add(collectFriendOrderBean.getTogetherMemberName() + "已支付" + money_str);
						}
						payedAdapter = new PayedAdapter(CollectInvateMoreActivity.this);
						mPay_list.setAdapter(payedAdapter);
						payedAdapter.setData(strings);
					}
					// Hidden by default; only states 0 and 7 show it again, so a timer started for
					// other states runs unseen.
					mLeft_time_txt.setVisibility(View.INVISIBLE);
					// 根据不同的状态展示
					int state = (int) result.getOrder().getState();
					// States 0 and 7 allow inviting more or cancelling. States 1 to 4 show the
					// complete image and the close button. States 5 and 6 show the uncomplete
					// image and the gift detail button.
					switch (state) {
					// 未完成
					case 0:
					case 7:
						mInvatemore_btn.setVisibility(View.VISIBLE);
						mRemake_btn.setVisibility(View.GONE);
						mGiveup_btn.setVisibility(View.VISIBLE);
						mInvateknow_btn.setVisibility(View.GONE);
						state_img.setVisibility(View.GONE);
						mLeft_time_txt.setVisibility(View.VISIBLE);
						break;
						// 已完成
					case 1:
					case 2:
					case 3:
					case 4:
						mInvatemore_btn.setVisibility(View.GONE);
						mRemake_btn.setVisibility(View.GONE);
						mGiveup_btn.setVisibility(View.GONE);
						mInvateknow_btn.setVisibility(View.VISIBLE);
						state_img.setVisibility(View.VISIBLE);
						state_img.setImageResource(R.drawable.collect_complete);
						break;
						// 未完成
					case 5:
					case 6:
						mInvatemore_btn.setVisibility(View.GONE);
						mRemake_btn.setVisibility(View.VISIBLE);
						mGiveup_btn.setVisibility(View.GONE);
						mInvateknow_btn.setVisibility(View.GONE);
						state_img.setVisibility(View.VISIBLE);
						state_img.setImageResource(R.drawable.collect_uncomplete);
						break;

					// Unknown states keep the layout's default button visibility.
					default:
						break;
					}
				}
			}
		};
		SongSongService.getInstance().getCollectState(orderId, dataVerHandler);
	}

	/**
	 * Created only when the contributor list is non-empty.
	 */
	PayedAdapter payedAdapter;
}
