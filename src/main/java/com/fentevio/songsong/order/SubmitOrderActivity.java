/*
 * Turns one or more gifts, passed in as a JSON array, into a single order and submits it through
 * SongSongService. onCreate merges the gifts into a summary SsGiftInfo, with names joined by
 * commas and the price taken from the GIFT_TOTAL_TAG extra, and fills mOrderGenerateInfo, the
 * shared state that every later step edits. The total follows one rule throughout: when mTag is 2
 * it is collect_payed, when mType is 1 it is the price plus SELF_MADE_PRICE, and otherwise it is
 * the price. onClick starts the address picker, card editor, SongSongJuan picker and login screen,
 * and onActivityResult applies what they return. A successful submission opens
 * SubmitOrderConfirmActivity and closes this screen.
 */
package com.fentevio.songsong.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fentevio.songsong.R;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.OrderGenerateInfo;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsMemberAddressInfo;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.mutilmedia.MadeGiftActivity;
import com.fentevio.songsong.profile.MyAddressActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.utility.AddressSharePerference;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener, View.OnClickListener {
	private final String mPageName = "SubmitOrderActivity";
	/**
	 * Request codes that let onActivityResult tell apart results from login, address, SongSongJuan
	 * and card screens.
	 */
	public static final int REQUEST_CODE_LOGIN = 777;
	public static int ADDRESS_REQUEST_CODE = 7, SSJUAN_REQUEST_CODE = 77;
	private CommonTitle commonTitle;
	private ImageView mModify_img, mPreview_img;
	private LinearLayout mNamesLinear;
	private RelativeLayout mAlipayRelative, mWxRelative;
	private CheckBox mAlipayBox, mWxBox;
	private Button mOrderSubmitButton;
	private EditText mOrderNameEdittext, mOrderPhoneEdittext,
			mOrderAddressEdittext;
	private TextView mOrderConfirmName, mOrderConfirmAccount, mGoodsnameTxt,
			mXiaojiTxt, mCard_txt;
	private LinearLayout mEle_card_linear;
	private int mPayType = 1;
	private List<SsGiftInfo> mSsGiftInfos;
	/**
	 * Both come from the starting intent. mTag 2 switches pricing to collect_payed, mTag 0 shows
	 * the remark and card rows, and mTag 1 or 2 hides the address section. mType 1 adds
	 * SELF_MADE_PRICE to the total.
	 */
	private int mType, mTag;
	private long mCustomId;
	private OrderGenerateInfo mOrderGenerateInfo;
	/**
	 * mSsGiftInfo is the merged summary of all gifts; mSscoinGiftInfo holds the picked
	 * SongSongJuan item, and is set back to null when it is rejected.
	 */
	private SsGiftInfo mSsGiftInfo, mSscoinGiftInfo;
	public static final int REQUEST_CODE_CARD = 778;
	/**
	 * Every id here gets this activity as its click listener in onCreate.
	 */
	private int[] mClickView = { R.id.order_name_p_icon_textview,
			R.id.order_songsong_coin_layout, R.id.order_songsong_redwallet_layout,
			R.id.order_songsong_integral_layout, R.id.my_juan_layour };
	
	public static final String GIFT_JSON = "giftJson";
	public static final String GIFT_TYPE = "giftmType";
	public static final String GIFT_CUSTOMID = "giftCustomId";
	public static final String GIFT_TAG = "giftmTag";
	public static final String GIFT_TOTAL_TAG = "giftTotalmTag";
	public static final String GIFT_COLLECT_PAYED = "payed";
	public static final String GIFT_COLLECT_TOMEMBERID = "tomemberId";

	/**
	 * False until the first card result arrives; it is passed to MadeGiftActivity as "hasRecord"
	 * and limits the first-card display changes to one run.
	 */
	boolean hasCard = false;
	private float collect_payed;
	private long toMemberId;
	EditText mRemark_edt;
	RelativeLayout mRemark_rel;
	private boolean isFromShopCart = false;
	/**
	 * With a base price of 100, an mType 1 order totals 100 + 18 = 118.00.
	 */
	public static final float SELF_MADE_PRICE = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);

		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		mType = getIntent().getIntExtra(GIFT_TYPE, 0);
		mCustomId = getIntent().getLongExtra(GIFT_CUSTOMID, 0);
		mTag = getIntent().getIntExtra(GIFT_TAG, 0);
		collect_payed = getIntent().getFloatExtra(GIFT_COLLECT_PAYED, 0);
		toMemberId = getIntent().getLongExtra(GIFT_COLLECT_TOMEMBERID, 0);
		isFromShopCart = getIntent().getBooleanExtra("isFromShopCart", false);
		float totalPrice = getIntent().getFloatExtra(GIFT_TOTAL_TAG, 0);
		try {
			mSsGiftInfos = ParseJsonToObject.getObjectList(SsGiftInfo.class,
					new JSONArray(getIntent().getStringExtra(GIFT_JSON)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mSsGiftInfo = new SsGiftInfo();
		mOrderGenerateInfo = new OrderGenerateInfo();
		// The summary price is the GIFT_TOTAL_TAG extra itself; the per-item prices are only
		// displayed.
		mSsGiftInfo.setPrice(totalPrice);
		findViewById(R.id.order_line).setVisibility(View.GONE);
		mCard_txt = (TextView) findViewById(R.id.card_txt);
		mPreview_img = (ImageView) findViewById(R.id.preview_img);
		mModify_img = (ImageView) findViewById(R.id.modify_img);
		mRemark_edt = (EditText) findViewById(R.id.remark_edittext);
		mRemark_rel = (RelativeLayout) findViewById(R.id.remark_rel);
		if (mTag == 0) {
			mRemark_rel.setVisibility(View.VISIBLE);
		}
		mPreview_img.setOnClickListener(this);
		mModify_img.setOnClickListener(this);
		mOrderSubmitButton = (Button) findViewById(R.id.order_submit_button);
		mOrderSubmitButton.setOnClickListener(this);
		mOrderNameEdittext = (EditText) findViewById(R.id.order_name_edittext);
		mOrderPhoneEdittext = (EditText) findViewById(R.id.order_phone_edittext);
		mOrderAddressEdittext = (EditText) findViewById(R.id.order_address_edittext);
		mEle_card_linear = (LinearLayout) findViewById(R.id.ele_card_linear);
		mEle_card_linear.setOnClickListener(this);
		mGoodsnameTxt = (TextView) findViewById(R.id.order_goodsname_edittext);
		mXiaojiTxt = (TextView) findViewById(R.id.order_xiaoji_edittext);
		mAlipayRelative = (RelativeLayout) findViewById(R.id.order_confirm_alipay_relative);
		mAlipayRelative.setOnClickListener(this);
		mWxRelative = (RelativeLayout) findViewById(R.id.order_confirm_wx_relative);
		mWxRelative.setOnClickListener(this);
		mAlipayBox = (CheckBox) findViewById(R.id.order_confirm_alipay);
		mWxBox = (CheckBox) findViewById(R.id.order_confirm_wx);
		mNamesLinear = (LinearLayout) findViewById(R.id.names_linear);
		mNamesLinear.removeAllViews();
		String ids = "";
		for (int i = 0; i < mSsGiftInfos.size(); i++) {
			SsGiftInfo ssGiftInfo = mSsGiftInfos.get(i);
			View name_linear = LayoutInflater.from(this).inflate(
					R.layout.goods_name_item, null);
			TextView name_txt = (TextView) name_linear
					.findViewById(R.id.order_goodsname_edittext);
			TextView xiaoji_txt = (TextView) name_linear
					.findViewById(R.id.order_xiaoji_edittext);
			name_txt.setText(ssGiftInfo.getName());
			xiaoji_txt.setText(getString(R.string.rmb)
					+ CommonUtility.twoPlaces(ssGiftInfo.getPrice()));
			mNamesLinear.addView(name_linear);
			// Gifts named "A" and "B" yield the summary name "A,B".
			mSsGiftInfo.setName(i == 0 ? ssGiftInfo.getName() : mSsGiftInfo.getName() + "," + ssGiftInfo.getName());
			// The first item sets the category, and each later item whose category is not 2
			// overwrites it. For categories [2, 1, 2] the result is 1, and it stays 2 only when
			// every item is 2.
			if (i == 0 || ssGiftInfo.getCategoryType() != 2) mSsGiftInfo.setCategoryType(ssGiftInfo.getCategoryType());

			// Gift ids 5 and 9 produce "5,9".
			if (i == 0)
				ids = ids +ssGiftInfo.getId();
			else
				ids = ids+ "," +ssGiftInfo.getId();
		}

		mGoodsnameTxt.setText(mSsGiftInfo.getName());

		mOrderGenerateInfo.setTag(mTag);
		mOrderGenerateInfo.setType(mType);
		mOrderGenerateInfo.setCustomId(mCustomId);
		mOrderGenerateInfo.setGiftId(ids);
		mOrderGenerateInfo.setGiftName(mSsGiftInfo.getName());
		mOrderGenerateInfo.setCategoryType(mSsGiftInfo.getCategoryType());
		mOrderGenerateInfo.setPrice(CommonUtility.twoPlaces(mSsGiftInfo
				.getPrice()));
		// The same pricing rule appears in setTotalPrice. Here it is rounded with twoPlaces, so
		// with mType 1 a price of 100 gives 118.00.
		if (mTag == 2) {
			mOrderGenerateInfo
					.setTotalPrice(CommonUtility.twoPlaces(collect_payed));
			mOrderGenerateInfo.setToMemberId(toMemberId);
		} else {
			if (mType == 1) {
				mOrderGenerateInfo
						.setTotalPrice(CommonUtility.twoPlaces((mSsGiftInfo
								.getPrice() + SELF_MADE_PRICE)));
			} else {
				mOrderGenerateInfo
						.setTotalPrice(CommonUtility.twoPlaces(mSsGiftInfo
								.getPrice()));
			}
		}

		// The subtotal label follows the same three cases as the stored total.
		if (mTag == 2) {
			mXiaojiTxt.setText(getString(R.string.rmb)
					+ CommonUtility.twoPlaces(collect_payed));
		} else if (mType == 1) {
			mXiaojiTxt.setText(getString(R.string.rmb)
					+ CommonUtility.twoPlaces((mSsGiftInfo.getPrice() + SELF_MADE_PRICE)));
		} else {
			mXiaojiTxt.setText(getString(R.string.rmb)
					+ CommonUtility.twoPlaces(mSsGiftInfo.getPrice()));
		}

		if (mTag == 2 || mTag == 0) {
			mEle_card_linear.setVisibility(View.VISIBLE);
		}
		// The address section is hidden for mTag 1 or 2, or when the merged category is 2.
		// Otherwise it is prefilled from the stored default address JSON, with area and address
		// joined without a separator.
		if (1 == mTag
				|| 2 == mSsGiftInfo.getCategoryType() || 2 == mTag) {
			findViewById(R.id.address_linear).setVisibility(View.GONE);
		} else {
			String addres_str = AddressSharePerference.getAddress(this);
			Log.e("add default", addres_str+"      -------------");
			if (!TextUtils.isEmpty(addres_str)) {
				SsMemberAddressInfo ssMemberAddressInfo = new Gson()
						.fromJson(addres_str, SsMemberAddressInfo.class);
				mOrderNameEdittext.setText(ssMemberAddressInfo.getName());
				mOrderPhoneEdittext.setText(ssMemberAddressInfo.getMobile());
				mOrderAddressEdittext.setText(ssMemberAddressInfo.getArea()
						+ ssMemberAddressInfo.getAddress());
			}
			findViewById(R.id.address_linear).setVisibility(View.VISIBLE);
		}

		for (int id : mClickView) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.my_juan_layour).setVisibility(View.VISIBLE);
		// Login is requested after the screen is built. Its result is handled in onActivityResult,
		// where a cancel closes this screen.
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
		// The member id is set here, not in onCreate, because login can finish after onCreate. The
		// total is then recomputed from the stored price.
		if (super.isLogin()) {
			mOrderGenerateInfo.setMemberId(ApplicationData.mSsMemberInfo
					.getId());
			setTotalPrice();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == ADDRESS_REQUEST_CODE) {
				try {
					SsMemberAddressInfo mSsMemberAddressInfo = ParseJsonToObject
							.getObject(SsMemberAddressInfo.class, new JSONObject(
									data.getStringExtra("choose_address")));
					mOrderNameEdittext.setText(mSsMemberAddressInfo.getName());
					mOrderPhoneEdittext.setText(mSsMemberAddressInfo
							.getMobile());
					mOrderAddressEdittext.setText(mSsMemberAddressInfo
							.getArea()
							+ mSsMemberAddressInfo.getAddress());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (requestCode == SSJUAN_REQUEST_CODE) {
				try {
					mSscoinGiftInfo = ParseJsonToObject.getObject(
							SsGiftInfo.class,
							new JSONObject(data
									.getStringExtra(SongSongJuanActivity.CHOOSE_GIFTINFO)));
					// The picked item is kept only if the current total is at least its
					// getPrice(); otherwise it is discarded and an error toast is shown.
					if (mOrderGenerateInfo.getTotalPrice() >= mSscoinGiftInfo
							.getPrice()) {
						setTotalPrice();
						((TextView) findViewById(R.id.my_juan_name)).setText(mSscoinGiftInfo.getName());
					} else {
						mSscoinGiftInfo = null;
						Toast.makeText(this, R.string.songsong_juan_error,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A login that returns OK while still not logged in also closes the screen.
			if (requestCode == REQUEST_CODE_LOGIN && !super.isLogin()) {
				finish();
			}
			// Every card result updates the type and custom id. Only the first one also rewrites
			// the subtitle, recomputes the total, shows the preview and modify icons, and hides
			// the card text.
			if (requestCode == REQUEST_CODE_CARD) {
				mType = data.getIntExtra(GIFT_TYPE, 0);
				mCustomId = data.getLongExtra(GIFT_CUSTOMID, 0);
				mOrderGenerateInfo.setType(mType);
				mOrderGenerateInfo.setCustomId(mCustomId);
				if (!hasCard) {
					mXiaojiTxt
							.setText(getString(R.string.rmb)
									+ CommonUtility
											.twoPlaces(mTag == 2 ? collect_payed : (mSsGiftInfo.getPrice() + SELF_MADE_PRICE)));
					setTotalPrice();
					hasCard = true;
					mPreview_img.setVisibility(View.VISIBLE);
					mModify_img.setVisibility(View.VISIBLE);
					mCard_txt.setVisibility(View.INVISIBLE);
				}
			}
		} else if (Activity.RESULT_CANCELED == resultCode) {
			// Backing out of login leaves nothing to order for, so the screen closes.
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				finish();
				break;
			}
		}
	}

	@Override
	public void onTitleClick(int type) {
		if (type == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_name_p_icon_textview:
			Intent intent = new Intent(SubmitOrderActivity.this,
					MyAddressActivity.class);
			intent.putExtra("is_choose_address", true);
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);
			break;
		// Both the card row and the modify icon open the card editor, passing whether a card was
		// already made.
		case R.id.ele_card_linear:
		case R.id.modify_img:
			Intent card_intent = new Intent(this, MadeGiftActivity.class);
			card_intent.putExtra("hasRecord", hasCard);
			startActivityForResult(card_intent, REQUEST_CODE_CARD);
			break;
		case R.id.preview_img:
			Intent cardPreviewInten = new Intent(SubmitOrderActivity.this,
					CommonWebActivity.class);
			cardPreviewInten.putExtra("title", "预览");
			// With customId 42 the URL ends in
			// "/secondMember-toECardView?customId=42&isPreview=1".
			cardPreviewInten.putExtra("url",
					ServiceAPI.WEB_API_PAGE + "/secondMember-toECardView"
							+ "?customId=" + mCustomId + "&isPreview=1");
			startActivity(cardPreviewInten);
			break;
		case R.id.order_submit_button:
			orderGenerate();
			break;
		case R.id.my_juan_layour:
			Intent juanIntent = new Intent(this, SongSongJuanActivity.class);
			// The current total becomes the price limit that SongSongJuanActivity checks against
			// each item's getFull().
			juanIntent.putExtra(SongSongJuanActivity.GIFTINFO_PRICE, mOrderGenerateInfo.getTotalPrice());
			startActivityForResult(juanIntent, SSJUAN_REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the form into mOrderGenerateInfo, trimming only the remark, then submits
	 * asynchronously. When validation fails it shows a toast and returns before any request is
	 * sent.
	 */
	private void orderGenerate() {
		mOrderGenerateInfo.setReceiver(mOrderNameEdittext.getText().toString());
		mOrderGenerateInfo.setReceiverMobile(mOrderPhoneEdittext.getText()
				.toString());
		mOrderGenerateInfo.setAddress(mOrderAddressEdittext.getText()
				.toString());
		mOrderGenerateInfo.setRemark(mRemark_edt.getText().toString().trim());
		// Receiver and phone are checked only for mTag 0 orders whose merged category is not 2,
		// the same orders that show the address section.
		if (mTag == 0 && mSsGiftInfo.getCategoryType() != 2) {
			if (CommonUtility.isEmpty(mOrderGenerateInfo.getReceiver())) {
				Toast.makeText(this, R.string.order_address_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CommonUtility.isPhoneNumberValid(mOrderGenerateInfo
					.getReceiverMobile())) {
				Toast.makeText(this, R.string.order_mobile_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
				SubmitOrderActivity.this) {
			@Override
			public void onSuccess(SsOrderInfo data) {
				// A null result leaves the user on this screen. Otherwise the order, total, cart
				// flag and gift list are passed on before this screen closes.
				if (data != null) {
					Intent intent = new Intent(SubmitOrderActivity.this,
							SubmitOrderConfirmActivity.class);
					intent.putExtra("orderInfo", data);
					intent.putExtra("totalPrice",
							mOrderGenerateInfo.getTotalPrice());
					intent.putExtra("isFromShopCart", isFromShopCart);
					intent.putExtra("gifts",(Serializable) mSsGiftInfos);
					startActivity(intent);
					finish();
				}
			}
		};
		SongSongService.getInstance().orderGenerate(mOrderGenerateInfo,
				dataVerHandler);
	}

	/**
	 * Recomputes the total from the already-rounded stored price. With mType 1 and a stored price
	 * of 20, the total becomes 38.
	 */
	private void setTotalPrice() {
		if (mTag == 2) {
			mOrderGenerateInfo.setTotalPrice(collect_payed);
		} else {
			if (mType == 1) {
				mOrderGenerateInfo
						.setTotalPrice((mOrderGenerateInfo.getPrice() + SELF_MADE_PRICE));
			} else {
				mOrderGenerateInfo.setTotalPrice(mOrderGenerateInfo.getPrice());
			}
		}
	}

	@Override
	protected void onBroadcastReceive(int type, Intent intent) {
		super.onBroadcastReceive(type, intent);
		// Broadcast types 0 and 1 both close the screen; other types only reach the base class.
		if (type == 0) {
			finish();
		}
		if (1 == type) {
			finish();
		}
	}
}
