/*
 * Shows the payment step for an existing order. It reads an order id, a mode flag and a gift as
 * JSON from the launching intent, shows the gift price, and lets the logged-in member offset that
 * price with points, red packet and coin balances before paying the rest through Alipay or WeChat.
 * Balances are loaded from the global member record on each resume, and setTotalPrice rewrites the
 * shared OrderGenerateInfo whenever a deduction box changes. Submitting sends the order to the
 * server and refreshes the member record. It then either opens the result page directly or records
 * payment info and starts the chosen payment SDK, whose Alipay result comes back through mHandler.
 */
package com.fentevio.songsong.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.utlis.PayResult;
import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.OrderGenerateInfo;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsMemberAddressInfo;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.profile.MyAddressActivity;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.utility.PayUtil;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PayCollectSubmitOrderActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener, View.OnClickListener {
	/**
	 * Intent extra keys; only GIFT_JSON is read here, and onCreate uses the parsed gift right
	 * after parsing, so that extra must be present and hold valid JSON.
	 */
	public static final String GIFT_CUSTOMID = "giftCustomId";
	public static final String GIFT_JSON = "giftJson";
	public static final String GIFT_TAG = "giftmTag";
	public static final String GIFT_TYPE = "giftmType";
	/**
	 * Request code for the login screen; onActivityResult closes this page when that request is
	 * cancelled or comes back without a logged-in member.
	 */
	public static final int REQUEST_CODE_LOGIN = 777;
	/**
	 * Request code for choosing an address; the chosen entry comes back as JSON in the
	 * choose_address extra.
	 */
	public static int ADDRESS_REQUEST_CODE = 7;
	public static int SSJUAN_REQUEST_CODE = 77;
	private final String mPageName = "SubmitOrderActivity";
	private CommonTitle commonTitle;
	private EditText mOrderNameEdittext;
	private EditText mOrderPhoneEdittext;
	private EditText mOrderAddressEdittext;
	private TextView mTotalPriceTtextView;
	private TextView mSongsongCoinEdittext;
	private CheckBox mSongsongCoinIcon;
	private TextView mSongsongIntegralEdittext;
	private CheckBox mSongsongIntegralIcon;
	private TextView mSongsongRedwalletEdittext;
	private CheckBox mSongsongRedwalletIcon;

	private TextView mOrderConfirmName;
	private TextView mOrderConfirmAccount;
	/**
	 * Spendable balances in yuan, loaded in onResume and rounded to two places; mCreditAccount is
	 * the point balance divided by 100.
	 */
	private double mCoinAccount;
	private double mRedwalletAccount;
	private double mCreditAccount;
	private Button mOrderSubmitButton;
	/**
	 * Holds the base price, the amount still due and each deduction; setTotalPrice rewrites it and
	 * orderGenerate sends it to the server.
	 */
	private OrderGenerateInfo mOrderGenerateInfo;
	private SsGiftInfo mSscoinGiftInfo;
	private long orderId;
	private RelativeLayout mAlipayRelative, mWxRelative;
	private CheckBox mAlipayBox, mWxBox;
	/**
	 * 0 means no payment method chosen, 1 Alipay, 2 WeChat; only the two payment rows in onClick
	 * change it.
	 */
	private int mPayType = 0;
	private TextView mGoodsnameTxt, mXiaojiTxt;
	SsGiftInfo mSsGiftInfo;
	/**
	 * Views whose clicks onClick handles: the address picker and the three deduction toggles.
	 */
	private int[] mClickView = new int[] { R.id.order_name_p_icon_textview,
			R.id.order_songsong_coin_layout,
			R.id.order_songsong_redwallet_layout,
			R.id.order_songsong_integral_layout };
	/**
	 * Read from the type extra: 0 submits through collectOrderGenerate, any other value through
	 * payHelpFriend.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		commonTitle.setTitleText("确认支付");
		// Missing extras fall back to order id 0 and mode 0.
		orderId = getIntent().getLongExtra("orderId", 0l);
		type=getIntent().getIntExtra("type", 0);
		try {
			mSsGiftInfo = ParseJsonToObject.getObject(
					SsGiftInfo.class,
					new JSONObject(getIntent().getStringExtra(
							GIFT_JSON)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the payment section is shown; the address fields stay bound and can still be filled
		// from the address picker.
		findViewById(R.id.address_linear).setVisibility(View.GONE);
		findViewById(R.id.pay_linear).setVisibility(View.VISIBLE);

		mOrderSubmitButton = (Button) findViewById(R.id.order_submit_button);
		mOrderSubmitButton.setOnClickListener(this);
		mOrderSubmitButton.setText("确认支付");

		mOrderNameEdittext = (EditText) findViewById(R.id.order_name_edittext);
		mOrderPhoneEdittext = (EditText) findViewById(R.id.order_phone_edittext);
		mOrderAddressEdittext = (EditText) findViewById(R.id.order_address_edittext);
		mGoodsnameTxt = (TextView) findViewById(R.id.order_goodsname_edittext);
		mXiaojiTxt = (TextView) findViewById(R.id.order_xiaoji_edittext);
		mAlipayRelative = (RelativeLayout) findViewById(R.id.order_confirm_alipay_relative);
		mAlipayRelative.setOnClickListener(this);
		mWxRelative = (RelativeLayout) findViewById(R.id.order_confirm_wx_relative);
		mWxRelative.setOnClickListener(this);
		mAlipayBox = (CheckBox) findViewById(R.id.order_confirm_alipay);
		mWxBox = (CheckBox) findViewById(R.id.order_confirm_wx);

		mTotalPriceTtextView = (TextView) findViewById(R.id.order_total_price_p_icon_textview);
		mTotalPriceTtextView.setText(getString(R.string.rmb)
				+ CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));

		mXiaojiTxt.setText(getString(R.string.rmb)
				+ CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));

		mGoodsnameTxt.setText(mSsGiftInfo.getName());

		// Base price and total both start at the gift price, so with no deduction chosen the full
		// price is due.
		mOrderGenerateInfo = new OrderGenerateInfo();

		mOrderGenerateInfo.setPrice(CommonUtility.twoPlaces(mSsGiftInfo
				.getPrice()));
		mOrderGenerateInfo.setTotalPrice(CommonUtility.twoPlaces(mSsGiftInfo
				.getPrice()));

		mSongsongCoinEdittext = (TextView) findViewById(R.id.order_songsong_coin_edittext);
		mSongsongCoinIcon = (CheckBox) findViewById(R.id.order_songsong_coin_p_icon);
		mSongsongIntegralEdittext = (TextView) findViewById(R.id.order_songsong_integral_edittext);
		mSongsongIntegralIcon = (CheckBox) findViewById(R.id.order_songsong_integral_p_icon);
		mSongsongRedwalletEdittext = (TextView) findViewById(R.id.order_songsong_reredwalletdwallet_edittext);
		mSongsongRedwalletIcon = (CheckBox) findViewById(R.id.order_songsong_redwallet_p_icon);

		for (int id : mClickView) {
			findViewById(id).setOnClickListener(this);
		}
		// With no member logged in, login opens first; the balances are filled in by onResume once
		// this page is shown again.
		if (!super.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// All three boxes are cleared before recomputing, so each resume with a logged-in member
		// restarts with no deductions applied.
		if (isLogin()) {
			mCoinAccount = Double.parseDouble(CommonUtility
					.twoPlaces(ApplicationData.mSsMemberInfo.getCoin()));
			mSongsongCoinIcon.setChecked(false);
			mRedwalletAccount = Double.parseDouble(CommonUtility
					.twoPlaces(ApplicationData.mSsMemberInfo.getRedpacket()));
			mSongsongRedwalletIcon.setChecked(false);
			// Points are scaled by 0.01 here, so 250 points give 2.50 yuan.
			mCreditAccount = Double.parseDouble(CommonUtility
					.twoPlaces(ApplicationData.mSsMemberInfo.getCredit() * 0.01));
			mSongsongIntegralIcon.setChecked(false);
			setTotalPrice();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Handed to PayUtil.aliPay; the case with what 1 parses the Alipay result string carried in
	 * msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				// Only 9000 and 8000 are told apart; a pending 8000 just shows a toast and stays
				// here, while success and every other status open the result page with
				// aliPayResult set to true or false.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayCollectSubmitOrderActivity.this,
							"支付成功", Toast.LENGTH_SHORT).show();
					// 答赠，支付成功后跳转页面

			        Intent intent=new Intent(PayCollectSubmitOrderActivity.this,WXPayEntryActivity.class);
			        WXPayEntryActivity.isFromShoppingCart = false;
			        intent.putExtra("isAliPay", true);
			        intent.putExtra("aliPayResult", true);
			        startActivity(intent);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayCollectSubmitOrderActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayCollectSubmitOrderActivity.this,
								"支付失败", Toast.LENGTH_SHORT).show();
						// 答赠，支付失败后跳转页面
						Intent intent=new Intent(PayCollectSubmitOrderActivity.this,WXPayEntryActivity.class);
				        WXPayEntryActivity.isFromShoppingCart = false;
				        intent.putExtra("isAliPay", true);
				        intent.putExtra("aliPayResult", false);
				        startActivity(intent);
					}
				}
				break;
			}

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK and RESULT_CANCELED are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADDRESS_REQUEST_CODE) {
				try {
					SsMemberAddressInfo mSsMemberAddressInfo = ParseJsonToObject
							.getObject(
									SsMemberAddressInfo.class,
									new JSONObject(data
											.getStringExtra("choose_address")));
					mOrderNameEdittext.setText(mSsMemberAddressInfo.getName());
					mOrderPhoneEdittext.setText(mSsMemberAddressInfo
							.getMobile());
					mOrderAddressEdittext.setText(mSsMemberAddressInfo
							.getAddress());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A login that reports success but leaves no logged-in member still closes this page,
			// since the balances need a member.
			if (requestCode == REQUEST_CODE_LOGIN && !super.isLogin()) {
				finish();
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == REQUEST_CODE_LOGIN) {
				finish();
			}
		}
	}

	@Override
	public void onTitleClick(int type) {
		// Title type 0 closes the page; other title actions do nothing here.
		if (type == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_confirm_alipay_relative:
			// Tapping the selected method clears both boxes and resets to 0; tapping the other
			// selects it and clears the first, so at most one box is checked.
			if (mAlipayBox.isChecked()) {
				mAlipayBox.setChecked(false);
				mWxBox.setChecked(false);
				mPayType = 0;
			} else {
				mAlipayBox.setChecked(true);
				mWxBox.setChecked(false);
				mPayType = 1;
			}
			break;
		case R.id.order_confirm_wx_relative:
			if (mWxBox.isChecked()) {
				mAlipayBox.setChecked(false);
				mWxBox.setChecked(false);
				mPayType = 0;
			} else {
				mAlipayBox.setChecked(false);
				mWxBox.setChecked(true);
				mPayType = 2;
			}
			break;
		case R.id.order_submit_button:
			// A zero total, reached when deductions cover the whole price, may be submitted
			// without a payment method.
			if (mPayType == 0 && mOrderGenerateInfo.getTotalPrice() > 0) {
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
				break;
			}
			orderGenerate();
			break;
		case R.id.order_name_p_icon_textview:
			Intent intent = new Intent(this, MyAddressActivity.class);
			intent.putExtra("is_choose_address", true);
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);
			break;
		case R.id.order_songsong_coin_layout:
			// Each deduction toggle recomputes the total at once, so mOrderGenerateInfo always
			// matches the boxes.
			mSongsongCoinIcon.setChecked(!mSongsongCoinIcon.isChecked());
			setTotalPrice();
			break;
		case R.id.order_songsong_redwallet_layout:
			mSongsongRedwalletIcon.setChecked(!mSongsongRedwalletIcon
					.isChecked());
			setTotalPrice();
			break;
		case R.id.order_songsong_integral_layout:
			mSongsongIntegralIcon
					.setChecked(!mSongsongIntegralIcon.isChecked());
			setTotalPrice();
			break;
		}
	}

	/**
	 * Submits the order with the current deductions, then branches on the order state the server
	 * returns.
	 */
	private void orderGenerate() {
		SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
				this) {

			@Override
			public void onSuccess(SsOrderInfo data) {

				// States 1 and 2 are treated as paid: the member record is refreshed and the
				// result page opens as a success. Any other state goes on to record payment info
				// and start the chosen SDK.
				if (1 == data.getState() || 2 == data.getState()) {
					Intent intent=new Intent(PayCollectSubmitOrderActivity.this,WXPayEntryActivity.class);
			        intent.putExtra("isAliPay", true);
			        intent.putExtra("aliPayResult", true);
			        WXPayEntryActivity.mSsOrderInfo=data;
			        WXPayEntryActivity.isFromShoppingCart = false;
					getMemberInfoAfterPay(intent); // 状态为1或2时，刷新会员信息后跳转支付结果页
				} else
					
					getMemberInfoAfterPay(data); // 刷新会员信息后继续选择支付方式付款

			}
		};
		// Mode 0 sends the total left after deductions; the friend-help call sends the undeducted
		// base price with the same deduction amounts. Credit is cast to int in both.
		if(type==0){
			SongSongService.getInstance().collectOrderGenerate(orderId,
					ApplicationData.mSsMemberInfo.getId() + "",
					mOrderGenerateInfo.getTotalPrice() + "",
					mOrderGenerateInfo.getSscoin() + "",
					mOrderGenerateInfo.getRedWallet() + "",
					(int) mOrderGenerateInfo.getCredit(), 
					dataVerHandler);
		}else{
			//帮好友答赠
			SongSongService.getInstance().payHelpFriend(
					orderId,
					ApplicationData.mSsMemberInfo.getId() + "",
					mOrderGenerateInfo.getPrice() + "",
					mOrderGenerateInfo.getSscoin() + "",
					mOrderGenerateInfo.getRedWallet() + "",
					(int) mOrderGenerateInfo.getCredit(), 
					dataVerHandler);
		}
	}

	/**
	 * 获取会员信息后跳转
	 */
	private void getMemberInfoAfterPay(final Intent intent) {
		// Replaces the global member record before moving on, so later pages see the balances
		// after this order; a null reply leaves the page where it is.
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				this) {
			@Override
			public void onSuccess(SsMemberInfo data) {
				if (data != null) {
					ApplicationData.mSsMemberInfo = data;
					startActivity(intent);
				}
			}
		};
		SongSongService.getInstance().getMemberInfo(
				ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
	}
	private void getMemberInfoAfterPay(final SsOrderInfo ssdata) {
		// Same refresh as the Intent overload, but then calls payOrderIsSuccess with the order the
		// server returned; a null member reply stops the flow here.
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				this) {
			@Override
			public void onSuccess(SsMemberInfo data) {
				if (data != null) {
					ApplicationData.mSsMemberInfo = data;
					payOrderIsSuccess(ssdata);
				}
			}
		};
		SongSongService.getInstance().getMemberInfo(
				ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
	}

	/**
	 * 计算需要支付的总额，依次用已勾选的积分、红包、送送币抵扣
	 */
	private void setTotalPrice() {
		// Category 2 gifts take no deductions: every box is cleared, a toast explains it if any
		// was ticked, and mOrderGenerateInfo is left as it is.
		if (mSsGiftInfo.getCategoryType() == 2) {
			boolean chosen = mSongsongIntegralIcon.isChecked()
					|| mSongsongRedwalletIcon.isChecked()
					|| mSongsongCoinIcon.isChecked();
			mSongsongIntegralIcon.setChecked(false);
			mSongsongRedwalletIcon.setChecked(false);
			mSongsongCoinIcon.setChecked(false);
			if (chosen) {
				Toast.makeText(PayCollectSubmitOrderActivity.this,
						R.string.songsong_juan_error1, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Starts from the base price each time, then applies points, red packet and coin in
			// that order, each taking at most what is still due. Example: price 10.00 with 3.00 in
			// points, 5 in red packet and 5 in coin, all ticked. Points leave 7.00, the red packet
			// leaves 2.00, and coin covers the last 2.00, so the total is 0.00 with sscoin 2.00.
			mOrderGenerateInfo.setTotalPrice(mOrderGenerateInfo.getPrice());
			String price;
			if (mSongsongIntegralIcon.isChecked()) {
				// When points are worth less than what is due, the whole point balance is sent as
				// credit and only the rest stays due.
				if (mOrderGenerateInfo.getTotalPrice() > mCreditAccount) {
					price = CommonUtility
							.twoPlaces(mOrderGenerateInfo.getTotalPrice()
									- mCreditAccount);
					mOrderGenerateInfo.setTotalPrice(price);
					mOrderGenerateInfo
							.setCredit(ApplicationData.mSsMemberInfo.getCredit());
					mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo
							.getCredit()
							+ "积分抵"
							+ CommonUtility
									.twoPlaces(mCreditAccount > 0 ? mCreditAccount
											: 0) + "元"+" (已使用"+mCreditAccount+"元)");
					mTotalPriceTtextView.setText(getString(R.string.rmb)
							+ price);
				} else {
					double d = mCreditAccount - mOrderGenerateInfo.getTotalPrice();
					double usinsNum = mOrderGenerateInfo.getTotalPrice();
					price = "0.00";
					mOrderGenerateInfo.setTotalPrice(price);
					// Credit is sent in points at 100 points per yuan. Example: a remaining total
					// of 2.00 gives 200. The value is rounded to the nearest point.
					mOrderGenerateInfo.setCredit((int) Math.round(100 * usinsNum));
					mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo
							.getCredit()
							+ "积分抵"
							+ CommonUtility
									.twoPlaces(mCreditAccount > 0 ? mCreditAccount
											: 0) + "元"+" (已使用"+usinsNum+"元)");
					mTotalPriceTtextView.setText(getString(R.string.rmb)
							+ price);
				}
			} else {

				// Unticked points send 0 credit and only reformat the total to two places.
				price = CommonUtility
						.twoPlaces(mOrderGenerateInfo.getTotalPrice());
				mOrderGenerateInfo.setTotalPrice(price);
				mOrderGenerateInfo.setCredit(0);
				mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo
						.getCredit()
						+ "积分抵"
						+ CommonUtility
								.twoPlaces(mCreditAccount > 0 ? mCreditAccount
										: 0) + "元");
				mTotalPriceTtextView.setText(getString(R.string.rmb)
						+ price);
			}

			if (mSongsongRedwalletIcon.isChecked()) {
				// Capped like points: the full red packet balance when it is smaller than what is
				// due, otherwise only the amount due.
				if (mOrderGenerateInfo.getTotalPrice() > mRedwalletAccount) {
					price = CommonUtility
							.twoPlaces(mOrderGenerateInfo.getTotalPrice()
									- mRedwalletAccount);
					mOrderGenerateInfo.setTotalPrice(price);
					mOrderGenerateInfo.setRedWallet(mRedwalletAccount);
					mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包"
							+ " (已使用" + mRedwalletAccount + "元)");
					mTotalPriceTtextView.setText(getString(R.string.rmb)
							+ price);
				} else {
					double d = mRedwalletAccount - mOrderGenerateInfo.getTotalPrice();
					double usinsNum = mOrderGenerateInfo.getTotalPrice();
					price = "0.00";
					mOrderGenerateInfo.setTotalPrice(price);
					mOrderGenerateInfo.setRedWallet(usinsNum);
					mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包"
							+ " (已使用" + CommonUtility.twoPlaces(usinsNum) + "元)");
					mTotalPriceTtextView.setText(getString(R.string.rmb)
							+ price);
				}
			} else {
				price = CommonUtility
						.twoPlaces(mOrderGenerateInfo.getTotalPrice());
				mOrderGenerateInfo.setTotalPrice(price);
				// Unticked, the red packet sends 0 and the total passes on unchanged.
				mOrderGenerateInfo.setRedWallet(0);
				mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包币抵"
						+ mRedwalletAccount + "元");
				mTotalPriceTtextView.setText(getString(R.string.rmb)
						+ price);
			}

			if (mSongsongCoinIcon.isChecked()) {
				// Coin is applied last, so it only sees what points and red packet left; the same
				// cap applies.
				if (mOrderGenerateInfo.getTotalPrice() > mCoinAccount) {
					price = CommonUtility
							.twoPlaces(mOrderGenerateInfo.getTotalPrice()
									- mCoinAccount);
					mOrderGenerateInfo.setTotalPrice(price);
					mOrderGenerateInfo.setSscoin(mCoinAccount);
					mSongsongCoinEdittext.setText(mCoinAccount + "送送币"
							+ " (已使用" + mCoinAccount + "元)");
					mTotalPriceTtextView.setText(getString(R.string.rmb)
							+ price);
				} else {
					double d = mCoinAccount - mOrderGenerateInfo.getTotalPrice();
					double usinsNum = mOrderGenerateInfo.getTotalPrice();
					price = "0.00";
					mOrderGenerateInfo.setTotalPrice(price);
					mOrderGenerateInfo.setSscoin(usinsNum);
					mSongsongCoinEdittext.setText(mCoinAccount + "送送币"
							+ " (已使用" + CommonUtility.twoPlaces(usinsNum) + "元)");
					mTotalPriceTtextView.setText(getString(R.string.rmb)
							+ price);
				}
			} else {
				price = CommonUtility
						.twoPlaces(mOrderGenerateInfo.getTotalPrice());
				mOrderGenerateInfo.setTotalPrice(price);
				// Unticked, coin sends 0 and the total stays as the earlier steps left it.
				mOrderGenerateInfo.setSscoin(0);
				mSongsongCoinEdittext.setText(mCoinAccount + "送送币抵"
						+ mCoinAccount + "元");
				mTotalPriceTtextView.setText(getString(R.string.rmb)
						+ price);
			}

		}
	}

	@Override
	protected void onBroadcastReceive(int type, Intent intent) {
		super.onBroadcastReceive(type, intent);
		// Broadcast types 0 and 1 both close this page; other types are left to the base class.
		if (type == 0) {
			finish();
		}
		if (1 == type) {
			finish();
		}
	}

	/**
	 * 提交成功后添加支付信息
	 */
	public void payOrderIsSuccess(final SsOrderInfo mSsOrderInfo) {
		// The payment SDK starts only after the server accepts the payment info. The price, id and
		// gift name given to the SDK come from the order passed in, while the server's reply is
		// what WXPayEntryActivity receives.
		SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
				this) {
			@Override
			public void onSuccess(SsOrderInfo data) {
				// With no method chosen, which happens when a zero total is submitted but the
				// server reports a state other than 1 or 2, only a toast is shown.
				if (mPayType == 0) {
					showToast("请选择支付方式！");
				} else {
					WXPayEntryActivity.mSsOrderInfo=data;
					WXPayEntryActivity.isFromShoppingCart = false;
					PayUtil payUtil = PayUtil
							.from(PayCollectSubmitOrderActivity.this);
					// Only the Alipay path reports back through mHandler; the WeChat call here
					// takes no handler.
					if (mPayType == 1) {
						payUtil.aliPay(mSsOrderInfo.getGiftName(),
								mSsOrderInfo.getGiftName(),
								mSsOrderInfo.getTotalPrice(),
								mSsOrderInfo.getId(), mHandler);

					} else if (mPayType == 2) {
						payUtil.payWX(mSsOrderInfo.getId(),
								mSsOrderInfo.getTotalPrice(),
								mSsOrderInfo.getGiftName());
					}
				}
			}
		};
		SongSongService.getInstance().payOrderIsSuccess(mSsOrderInfo,
				dataVerHandler);
	}
}
