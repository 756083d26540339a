/*
 * Runs the order-confirmation screen for one gift. It reads the gift and order mode from the
 * launching Intent, shows the price and fills an OrderGenerateInfo, and lets the user apply
 * credit, red-packet and coin balances before paying with Alipay or WeChat Pay. setTotalPrice
 * rebuilds the payable total from the base price whenever a balance checkbox changes or the screen
 * resumes. Submitting sends the order, refreshes ApplicationData.mSsMemberInfo, and then either
 * opens WXPayEntryActivity directly or confirms the order through payOrderIsSuccess and starts the
 * chosen payment. Alipay results return through mHandler, and the screen closes if login is
 * cancelled or does not succeed.
 */
package com.fentevio.songsong.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.utlis.PayResult;
import com.google.gson.Gson;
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
import com.fentevio.songsong.utility.AddressSharePerference;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.utility.PayUtil;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivityCopy extends BaseActivity implements CommonTitle.OnTitleClickListener,View.OnClickListener{
	/**
	 * Request code for the LoginActivity started from onCreate; onActivityResult uses it to close
	 * the screen when the user is still not logged in.
	 */
	public static final int REQUEST_CODE_LOGIN = 777;
	private CommonTitle commonTitle;
	private final String mPageName = "SubmitOrderActivity";
	private Button mOrderSubmitButton;
	private TextView mGoodsnameTxt,mXiaojiTxt;
	/**
	 * Gift being ordered, parsed from the GIFT_JSON extra in onCreate; its price and category type
	 * drive the totals and which sections are shown.
	 */
	private SsGiftInfo mSsGiftInfo;
	/**
	 * Gift picked on the SSJUAN_REQUEST_CODE screen; onActivityResult resets it to null when its
	 * price is above the current total.
	 */
	private SsGiftInfo mSscoinGiftInfo;
	private EditText mOrderNameEdittext;
	private EditText mOrderPhoneEdittext;
	private EditText mOrderAddressEdittext;
	/**
	 * Request body that onCreate, onResume, setTotalPrice and orderGenerate fill in turn before
	 * orderGenerate sends it to the server.
	 */
	private OrderGenerateInfo mOrderGenerateInfo;
	/**
	 * Extra keys that a caller puts on the Intent that launches this screen; onCreate reads each
	 * of them.
	 */
	public static final String GIFT_JSON = "giftJson";
	public static final String GIFT_CUSTOMID = "giftCustomId";
	public static final String GIFT_TYPE = "giftmType";
	public static final String GIFT_TAG = "giftmTag";
	public static final String GIFT_COLLECT_PAYED = "payed";
	public static final String GIFT_COLLECT_TOMEMBERID = "tomemberId";
	/**
	 * Request codes for the address picker and the gift picker, matched in onActivityResult.
	 */
	public static int ADDRESS_REQUEST_CODE = 7;
	public static int SSJUAN_REQUEST_CODE = 77;
	private int mType;
	private long mCustomId;
	/**
	 * Balances in yuan, reloaded from the cached member in onResume and rounded to two places by
	 * CommonUtility.twoPlaces.
	 */
	private double mCoinAccount;
	private double mRedwalletAccount;
	private double mCreditAccount;
	private TextView mSongsongCoinEdittext,mSongsongIntegralEdittext,mSongsongRedwalletEdittext;
	private CheckBox mSongsongCoinIcon,mSongsongIntegralIcon,mSongsongRedwalletIcon,mAlipayBox,mWxBox;
	private RelativeLayout mAlipayRelative,mWxRelative;
	private TextView mTotalPriceTtextView;
	/**
	 * Selected payment method: 1 for Alipay, 2 for WeChat Pay, set by the payment rows in onClick
	 * and read in payOrderIsSuccess.
	 */
	private int mPayType = 1;
	/**
	 * Order mode from GIFT_TAG: 2 makes collect_payed the total, 1 and 2 hide the address, and
	 * only 0 validates the receiver.
	 */
	private int mTag;
	private float collect_payed;
	private long toMemberId;
	private TextView mOrderConfirmName,mOrderConfirmAccount;
	/**
	 * Clickable rows whose taps go to onClick; onCreate registers this activity as the listener
	 * for each of them.
	 */
	private int[] mClickView=new int [] {R.id.order_name_p_icon_textview, R.id.order_songsong_coin_layout,R.id.order_songsong_redwallet_layout,R.id.order_songsong_integral_layout};

	

	/**
	 * Sets up the views and seeds the order from the Intent before anything is shown. The launch
	 * extras default to 0 when absent, and GIFT_JSON must parse because the code dereferences
	 * mSsGiftInfo right afterwards. The total set here is provisional, because onResume reruns
	 * setTotalPrice once the user is logged in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		commonTitle=(CommonTitle)findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		mType = getIntent().getIntExtra(GIFT_TYPE, 0);
		mCustomId = getIntent().getLongExtra(GIFT_CUSTOMID, 0);
		mTag = getIntent().getIntExtra(GIFT_TAG, 0);
		collect_payed = getIntent().getFloatExtra(GIFT_COLLECT_PAYED, 0);
		toMemberId=getIntent().getLongExtra(GIFT_COLLECT_TOMEMBERID, 0);
		try {
			mSsGiftInfo = ParseJsonToObject.getObject(SsGiftInfo.class,
					new JSONObject(getIntent().getStringExtra(GIFT_JSON)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mOrderSubmitButton = (Button) findViewById(R.id.order_submit_button);
		mOrderSubmitButton.setOnClickListener(this);
		mOrderNameEdittext = (EditText) findViewById(R.id.order_name_edittext);
		mOrderPhoneEdittext = (EditText) findViewById(R.id.order_phone_edittext);
		mOrderAddressEdittext = (EditText) findViewById(R.id.order_address_edittext);
		mGoodsnameTxt = (TextView) findViewById(R.id.order_goodsname_edittext);
		mXiaojiTxt = (TextView) findViewById(R.id.order_xiaoji_edittext);
		mAlipayRelative=(RelativeLayout)findViewById(R.id.order_confirm_alipay_relative);
		mAlipayRelative.setOnClickListener(this);
		mWxRelative=(RelativeLayout)findViewById(R.id.order_confirm_wx_relative);
		mWxRelative.setOnClickListener(this);
		mAlipayBox=(CheckBox)findViewById(R.id.order_confirm_alipay);
		mWxBox=(CheckBox)findViewById(R.id.order_confirm_wx);
		mTotalPriceTtextView = (TextView) findViewById(R.id.order_total_price_p_icon_textview);
		// Shown price: mTag 2 uses collect_payed; otherwise mType 1 adds 18 to the gift price, so
		// a price of 100 displays as the currency sign plus the formatted 118.
		if (mTag == 2) {
			mTotalPriceTtextView.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(collect_payed));
			mXiaojiTxt.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(collect_payed));
		}
		else{
			if(mType==1){
				mTotalPriceTtextView.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(mSsGiftInfo.getPrice()+18f));
				mXiaojiTxt.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(mSsGiftInfo.getPrice()+18f));
			}else{
				mTotalPriceTtextView.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));
				mXiaojiTxt.setText(getString(R.string.rmb) + CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));
			}
		}
		mGoodsnameTxt.setText(mSsGiftInfo.getName());
		mOrderGenerateInfo = new OrderGenerateInfo();
		mOrderGenerateInfo.setTag(mTag);
		mOrderGenerateInfo.setType(mType);
		mOrderGenerateInfo.setCustomId(mCustomId);
		mOrderGenerateInfo.setGiftId(mSsGiftInfo.getId() + "");
		mOrderGenerateInfo.setGiftName(mSsGiftInfo.getName());
		mOrderGenerateInfo.setCategoryType(mSsGiftInfo.getCategoryType());
		mOrderGenerateInfo.setPrice(CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));
		// The order's total follows the same rule as the displayed price, so the screen and the
		// request start out with the same amount.
		if (mTag == 2) {
			mOrderGenerateInfo.setTotalPrice(CommonUtility.twoPlaces(collect_payed));
			mOrderGenerateInfo.setToMemberId(toMemberId);
		}
		else{
			if(mType==1){
				mOrderGenerateInfo.setTotalPrice(CommonUtility.twoPlaces(mSsGiftInfo.getPrice()+18f));
			}else{
				mOrderGenerateInfo.setTotalPrice(CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));
			}
		}
		mSongsongCoinEdittext=(TextView)findViewById(R.id.order_songsong_coin_edittext);
		mSongsongCoinIcon=(CheckBox)findViewById(R.id.order_songsong_coin_p_icon);
		mSongsongIntegralEdittext=(TextView)findViewById(R.id.order_songsong_integral_edittext);
		mSongsongIntegralIcon=(CheckBox)findViewById(R.id.order_songsong_integral_p_icon);
		mSongsongRedwalletEdittext=(TextView)findViewById(R.id.order_songsong_reredwalletdwallet_edittext);
		mSongsongRedwalletIcon=(CheckBox)findViewById(R.id.order_songsong_redwallet_p_icon);
		
		if(1==mTag||mSsGiftInfo.getCategoryType()==2||2==mTag){//这些情况下不显示收货地址
				findViewById(R.id.address_linear).setVisibility(View.GONE);
         }else{
        	 String addres_str=AddressSharePerference.getAddress(this); 
        	 Log.e("add default", addres_str+ "      -------------");
        	 if(!TextUtils.isEmpty(addres_str)){
        		 SsMemberAddressInfo ssMemberAddressInfo=new Gson().fromJson(addres_str, SsMemberAddressInfo.class);
               	mOrderNameEdittext.setText(ssMemberAddressInfo.getName());
               	mOrderPhoneEdittext.setText(ssMemberAddressInfo.getMobile());
               	mOrderAddressEdittext.setText(ssMemberAddressInfo.getArea()+ssMemberAddressInfo.getAddress());
        	 }
        	 findViewById(R.id.address_linear).setVisibility(View.VISIBLE);
         }
		
		for(int colum_i:mClickView){
			findViewById(colum_i).setOnClickListener(this);
		}
	
		/**判断是否登录，没有登录弹出登录界面*/
		
		if(!super.isLogin()){
			Intent intent = new Intent(SubmitOrderActivityCopy.this, LoginActivity.class);
			startActivityForResult(intent,REQUEST_CODE_LOGIN);
		}

	}

	/**
	 * Runs on every return to the screen. When logged in, it reloads the member id and balances
	 * from ApplicationData, unchecks all three balance boxes and recomputes the total, so
	 * deductions chosen earlier are cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		if (isLogin()) {
			mOrderGenerateInfo.setMemberId(ApplicationData.mSsMemberInfo
					.getId());
			mCoinAccount=Double.parseDouble(CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo
					.getCoin()));
			mSongsongCoinIcon.setChecked(false);
			mRedwalletAccount=Double.parseDouble(CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo
					.getRedpacket()));
			mSongsongRedwalletIcon.setChecked(false);
			// Credit points are scaled by 0.01 to yuan, so 250 points count as 2.50.
			mCreditAccount=Double.parseDouble(CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo
                    .getCredit()*0.01));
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
	 * Handles the address picker, the gift picker and login on RESULT_OK; on RESULT_CANCELED only
	 * the login request matters and closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode==ADDRESS_REQUEST_CODE){
				try {
					// The picked address comes back as JSON under "choose_address" and fills the
					// three receiver fields.
					SsMemberAddressInfo mSsMemberAddressInfo=ParseJsonToObject.getObject(SsMemberAddressInfo.class,
							new JSONObject(data.getStringExtra("choose_address")));
					mOrderNameEdittext.setText(mSsMemberAddressInfo.getName());
					mOrderPhoneEdittext.setText(mSsMemberAddressInfo.getMobile());
					mOrderAddressEdittext.setText(mSsMemberAddressInfo.getArea()+mSsMemberAddressInfo.getAddress());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(requestCode==SSJUAN_REQUEST_CODE){
				try {
					mSscoinGiftInfo = ParseJsonToObject.getObject(SsGiftInfo.class,
							new JSONObject(data.getStringExtra("choose_giftinfo")));
					// The picked gift is accepted only when the current total is at least its
					// price; a total of 50 with a gift priced 60 is rejected with a toast.
					if(mOrderGenerateInfo.getTotalPrice()>=mSscoinGiftInfo.getPrice()){
						setTotalPrice();
					}else{
						mSscoinGiftInfo=null;
						Toast.makeText(SubmitOrderActivityCopy.this, R.string.songsong_juan_error, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (requestCode == REQUEST_CODE_LOGIN) {
				if (!super.isLogin()) {
					finish();
				}
			}
		}else if(resultCode==RESULT_CANCELED){
             if (requestCode == REQUEST_CODE_LOGIN) {
            	 finish();
			}
		}

	}

	/**
	 * Title ID 0 closes the screen; other IDs are ignored.
	 */
	@Override
	public void onTitleClick(int ID) {
		switch (ID) {
		case 0:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * The two payment rows keep their checkboxes mutually exclusive and record mPayType. Each
	 * balance row flips its checkbox and recomputes the total.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_confirm_alipay_relative:
			mAlipayBox.setChecked(true);
			mWxBox.setChecked(false);
			mPayType=1;
			break;
		case R.id.order_confirm_wx_relative:
			mAlipayBox.setChecked(false);
			mWxBox.setChecked(true);
			mPayType=2;
			break;
		case R.id.order_submit_button:
			orderGenerate();
			break;
		case R.id.order_name_p_icon_textview:
			// Opens the address list in choose mode; the selection returns under
			// ADDRESS_REQUEST_CODE.
			Intent intent=new Intent(SubmitOrderActivityCopy.this,MyAddressActivity.class);
			intent.putExtra("is_choose_address", true);
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);
			break;
		case R.id.order_songsong_coin_layout:
			mSongsongCoinIcon.setChecked(mSongsongCoinIcon.isChecked()?false:true);
			setTotalPrice();
			break;
		case R.id.order_songsong_redwallet_layout:
			mSongsongRedwalletIcon.setChecked(mSongsongRedwalletIcon.isChecked()?false:true);
			setTotalPrice();
			break;
		case R.id.order_songsong_integral_layout:
			mSongsongIntegralIcon.setChecked(mSongsongIntegralIcon.isChecked()?false:true);
			setTotalPrice();
			break;
			
		}

	}

	/**
	 * Copies the receiver fields into the order and sends it. Validation runs only when mTag is 0
	 * and the category type is not 2. An empty receiver or an invalid phone number shows a toast
	 * and returns without a request.
	 */
	private void orderGenerate() {
		mOrderGenerateInfo.setReceiver(mOrderNameEdittext.getText().toString());
		mOrderGenerateInfo.setReceiverMobile(mOrderPhoneEdittext.getText()
				.toString());
		mOrderGenerateInfo.setAddress(mOrderAddressEdittext.getText()
				.toString());
		if (mTag == 0&&mSsGiftInfo.getCategoryType()!=2) {
			if (CommonUtility.isEmpty(mOrderGenerateInfo.getReceiver())) {
				Toast.makeText(SubmitOrderActivityCopy.this, R.string.order_address_error, Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (!CommonUtility
					.isPhoneNumberValid(mOrderGenerateInfo.getReceiverMobile())) {
				Toast.makeText(SubmitOrderActivityCopy.this, R.string.order_mobile_error, Toast.LENGTH_SHORT)
						.show();
				return;
			}

		}

		// On success the reply is stamped with mTag. States 1, 2 and 7 go straight to the result
		// screen with aliPayResult true after the member refresh. Any other state continues to
		// payment through the SsOrderInfo overload.
		SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
				this) {

			@Override
			public void onSuccess(SsOrderInfo data) {
				data.setTag(mTag);
				if (1 == data.getState() || 2 == data.getState()
						|| 7 == data.getState()) {
					Intent intent = new Intent(SubmitOrderActivityCopy.this,
							WXPayEntryActivity.class);
					intent.putExtra("isAliPay", true);
					intent.putExtra("aliPayResult", true);
					WXPayEntryActivity.mSsOrderInfo = data;
					getMemberInfoAfterPay(intent);
				} else {
					getMemberInfoAfterPay(data);
				}
			}

		};
		SongSongService.getInstance().orderGenerate(mOrderGenerateInfo,
				dataVerHandler);
	}

	/**
	 * Refreshes the cached member after the order, then opens the given result screen. A null
	 * member reply leaves the screen where it is.
	 */
	private void getMemberInfoAfterPay(final Intent intent) {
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

	/**
	 * Refreshes the cached member in the same way, then continues to payOrderIsSuccess with the
	 * server's order; a null member reply stops the flow.
	 */
	private void getMemberInfoAfterPay(final SsOrderInfo ssdata) {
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
	 * Recomputes the payable total from the base price each time, then deducts credit, then red
	 * packet, then coin. Each stage reads the total the previous stage left, so the order decides
	 * which balance absorbs the amount. Example: total 30 with credit 10, red packet 25 and coin 5
	 * all checked gives 20 after credit, 0.00 after the red packet (20 used), and 0 coin used.
	 * Category type 2 clears all three boxes and shows a toast instead.
	 */
	private void setTotalPrice()
	{
		if(mSsGiftInfo.getCategoryType()==2){
			mSongsongIntegralIcon.setChecked(false);
			mSongsongRedwalletIcon.setChecked(false);
			mSongsongCoinIcon.setChecked(false);
			Toast.makeText(SubmitOrderActivityCopy.this, R.string.songsong_juan_error1, Toast.LENGTH_SHORT).show();
		}else{
		// Base total matches onCreate: collect_payed for mTag 2, otherwise the price plus 18 for
		// mType 1 or the bare price.
		if(mTag==2){
            mOrderGenerateInfo.setTotalPrice(collect_payed);
        }
		else {
            if(mType==1){
                mOrderGenerateInfo.setTotalPrice(mOrderGenerateInfo.getPrice() + 18);
            }else{
                mOrderGenerateInfo.setTotalPrice(mOrderGenerateInfo.getPrice());
            }
		}
		// When the total is above the credit value, all of the member's credit points are
		// recorded. Otherwise only enough points to cover the total are recorded: 3.20 against
		// 5.00 of credit records 320 points and a total of 0.00.
		if (mSongsongIntegralIcon.isChecked()) {
			if (mOrderGenerateInfo.getTotalPrice() > mCreditAccount) {
				
				String totalPrice =CommonUtility.twoPlaces(mOrderGenerateInfo
						.getTotalPrice() - mCreditAccount);
				mOrderGenerateInfo.setTotalPrice(totalPrice);
				mOrderGenerateInfo.setCredit(ApplicationData.mSsMemberInfo
						.getCredit());
				mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo
						.getCredit()
						+ "积分抵"
						+ CommonUtility.twoPlaces(mCreditAccount>0?mCreditAccount:0)
						+ "元"
						+ " (已使用"
						+ mCreditAccount
						+ "元)");
				mTotalPriceTtextView
						.setText(getString(R.string.rmb) + totalPrice);
			} else {
				double oddBouns = mCreditAccount - mOrderGenerateInfo.getTotalPrice();
				double usinsNum = mOrderGenerateInfo.getTotalPrice();
				String totalPrice = "0.00";
				mOrderGenerateInfo.setTotalPrice(totalPrice);
				mOrderGenerateInfo.setCredit((int)Math.round(usinsNum*100));
				mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo
						.getCredit()
						+ "积分抵"
						+ CommonUtility.twoPlaces(mCreditAccount>0?mCreditAccount:0)
						+ "元"
						+ " (已使用"
						+ CommonUtility.twoPlaces(usinsNum)
						+ "元)");
				mTotalPriceTtextView
						.setText(getString(R.string.rmb) + totalPrice);
			}
		} else {
			// Credit unchecked: no credit recorded, and the total is only reformatted for the next
			// stage.
			String totalPrice = CommonUtility.twoPlaces(mOrderGenerateInfo.getTotalPrice());
			mOrderGenerateInfo.setTotalPrice(totalPrice);
			mOrderGenerateInfo.setCredit(0);
			mSongsongIntegralEdittext.setText(ApplicationData.mSsMemberInfo
					.getCredit()
					+ "积分抵" + CommonUtility.twoPlaces(mCreditAccount>0?mCreditAccount:0)
					+ "元");
			mTotalPriceTtextView
			.setText(getString(R.string.rmb) + totalPrice);
		}
		// Red packet follows the same pattern as credit but records the amount used in yuan: the
		// whole balance when the total is larger, otherwise exactly the remaining total.
		if (mSongsongRedwalletIcon.isChecked()) {
			if (mOrderGenerateInfo.getTotalPrice() > mRedwalletAccount) {
				String totalPrice = CommonUtility.twoPlaces(mOrderGenerateInfo
						.getTotalPrice() - mRedwalletAccount);
				mOrderGenerateInfo.setTotalPrice(totalPrice);
				mOrderGenerateInfo.setRedWallet(mRedwalletAccount);
				mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包"
						+ " (已使用" + mRedwalletAccount + "元)");
				mTotalPriceTtextView
						.setText(getString(R.string.rmb) + totalPrice);
			} else {
				double oddBouns = mRedwalletAccount - mOrderGenerateInfo.getTotalPrice();
				double usinsNum = mOrderGenerateInfo.getTotalPrice();
				String totalPrice = "0.00";
				mOrderGenerateInfo.setTotalPrice(totalPrice);
				mOrderGenerateInfo.setRedWallet(usinsNum);
				mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包"
						+ " (已使用"
						+ CommonUtility.twoPlaces(usinsNum) + "元)");
				mTotalPriceTtextView
						.setText(getString(R.string.rmb) + totalPrice);
			}
		} else {
			String totalPrice = CommonUtility.twoPlaces(mOrderGenerateInfo.getTotalPrice());
			mOrderGenerateInfo.setTotalPrice(totalPrice);
			mOrderGenerateInfo.setRedWallet(0d);
			mSongsongRedwalletEdittext.setText(mRedwalletAccount + "红包币抵" + mRedwalletAccount
					+ "元");
			mTotalPriceTtextView
			.setText(getString(R.string.rmb) + totalPrice);
		}
		// Coin is deducted last from whatever the earlier stages left, again recording the full
		// balance or just the remaining total.
		if (mSongsongCoinIcon.isChecked()) {
			if (mOrderGenerateInfo.getTotalPrice() > mCoinAccount) {
				String totalPrice = CommonUtility.twoPlaces(mOrderGenerateInfo.getTotalPrice() - mCoinAccount);
				mOrderGenerateInfo.setTotalPrice(totalPrice);
				mOrderGenerateInfo.setSscoin(mCoinAccount);
				mSongsongCoinEdittext.setText(mCoinAccount + "送送币"
						+ " (已使用" + mCoinAccount + "元)");
				mTotalPriceTtextView
						.setText(getString(R.string.rmb) + totalPrice);
			} else {
				double oddBouns = mCoinAccount - mOrderGenerateInfo.getTotalPrice();
				double usinsNum = mOrderGenerateInfo.getTotalPrice();
				String totalPrice = "0.00";
				mOrderGenerateInfo.setTotalPrice(totalPrice);
				mOrderGenerateInfo.setSscoin(usinsNum);
				mSongsongCoinEdittext.setText(mCoinAccount + "送送币"
						+ " (已使用" + CommonUtility.twoPlaces(usinsNum) + "元)");
				mTotalPriceTtextView
						.setText(getString(R.string.rmb) + totalPrice);
			}
		} else {
			String totalPrice = CommonUtility.twoPlaces(mOrderGenerateInfo.getTotalPrice());
			mOrderGenerateInfo.setTotalPrice(totalPrice);
			mOrderGenerateInfo.setSscoin(0d);
			mSongsongCoinEdittext.setText(mCoinAccount + "送送币抵" + mCoinAccount
					+ "元");
			mTotalPriceTtextView
			.setText(getString(R.string.rmb) + totalPrice);
		}
		}
	}

	/**
	 * Broadcast types 0 and 1 both close the screen; other types reach only the superclass.
	 */
	@Override
	protected void onBroadcastReceive(int type, Intent intent) {
		super.onBroadcastReceive(type, intent);
		if (type == 0) {
			finish();
		}
		if (1==type) {
			finish();
		}

	}
	
	/**
	 * Sends the order to the server first. On success it stores the reply in
	 * WXPayEntryActivity.mSsOrderInfo, then starts payment using the name, total and id of the
	 * order passed in. Alipay results are delivered to mHandler, and WeChat Pay gets the total
	 * cast to int.
	 */
	public void payOrderIsSuccess(SsOrderInfo mSsOrderInfo)
	{
		SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
				this) {

			@Override
			public void onSuccess(SsOrderInfo data) {
				WXPayEntryActivity.mSsOrderInfo = data;
				PayUtil payUtil = PayUtil.from(SubmitOrderActivityCopy.this);
                if(mPayType==1){
                    payUtil.aliPay(mSsOrderInfo.getGiftName(),
                            mSsOrderInfo.getGiftName(), mSsOrderInfo.getTotalPrice()
                                    , mSsOrderInfo.getId(), mHandler);
                }else if(mPayType==2){
                    payUtil.payWX(mSsOrderInfo.getId(),(int)mSsOrderInfo.getTotalPrice(), mSsOrderInfo.getGiftName());
                }
				
			}

		};
		SongSongService.getInstance().payOrderIsSuccess(mSsOrderInfo,
				dataVerHandler);
	}
	
	/**
	 * Receives the Alipay result as message what 1, with msg.obj as the raw result string that
	 * PayResult parses. Success and failure both open WXPayEntryActivity with aliPayResult true or
	 * false, while a pending result only shows a toast and stays on this screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SubmitOrderActivityCopy.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SubmitOrderActivityCopy.this,
							WXPayEntryActivity.class);
					intent.putExtra("isAliPay", true);
					intent.putExtra("aliPayResult", true);
					startActivity(intent);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SubmitOrderActivityCopy.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(SubmitOrderActivityCopy.this, "支付失败", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(SubmitOrderActivityCopy.this,
								WXPayEntryActivity.class);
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
		};
	};
}
