/*
 * Hosts a WebView that shows the logged-in member's shopping cart page and exposes this activity
 * to the page's scripts under the name "songsong". onCreate loads the cart only when isLogin()
 * holds; otherwise it starts LoginActivity for result, and onActivityResult loads the page on
 * success or closes the screen on cancel. Page scripts call back into orderGenerate,
 * orderGenerateTag, goToGiftDetail and showSendChoice to move to the order, gift and collect
 * screens. showSendChoice stores its JSON in collect_json, and gotoCollect reads it later,
 * possibly after a round trip through ChooseFriendActivity with request code 1001.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.OrderGenerateInfo;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.order.SubmitOrderActivity;
import com.fentevio.songsong.order.SubmitOrderConfirmActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.mall.CollectOrderDetailActivity;
import com.fentevio.songsong.ui.person.ChooseFriendActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingCartActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{
	/**
	 * Request code for the login screen; onActivityResult compares against the literal 77, which
	 * is the same value.
	 */
	public static final int REQUEST_CODE_LOGIN = 77;
	private static final String TAG="WebViewUrl";
	private WebView mWebview;
	private CommonTitle commonTitle;
	/**
	 * Gift JSON saved by showSendChoice and read by gotoCollect; it stays null until a page script
	 * has called showSendChoice.
	 */
	private String collect_json;
	/**
	 * Page name reported to MobclickAgent as page start and end in onResume and onPause.
	 */
	private final String mPageName = "ShoppingCartActivity";
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		commonTitle = (CommonTitle)findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		ProgressBar bar=(ProgressBar)findViewById(R.id.songsong_progressbar);
		mWebview=(WebView)findViewById(R.id.songsong_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		// Together with the wide viewport and overview mode, this starts the page zoomed out to
		// fit the screen width.
		mWebview.setInitialScale(1);
		mWebview.setWebViewClient(new AllWebViewClient());
		mWebview.setWebChromeClient(new AllWebChromeClient(bar));
		mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// When not logged in, nothing is loaded here; the cart page is loaded only in
		// onActivityResult once login returns RESULT_OK.
		if (!isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		} else {
			// The member id is appended as a query value; for example, id 42 gives WEB_API_PAGE +
			// "/secondMember-myNewShoppingCart?memberId=42".
			String loadUrl=ServiceAPI.WEB_API_PAGE+"/secondMember-myNewShoppingCart?memberId="+ApplicationData.mSsMemberInfo.getId();
			Log.w(TAG, loadUrl);
			mWebview.loadUrl(loadUrl);
			// Makes every @JavascriptInterface method of this activity callable from page scripts
			// as songsong.xxx, including showProgressDialog and cancelProgressDialog inherited
			// from BaseActivity.
			mWebview.addJavascriptInterface(this, "songsong");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login repeats the load that onCreate skipped.
		if (resultCode == Activity.RESULT_OK && requestCode == 77) {
			String loadUrl=ServiceAPI.WEB_API_PAGE+"/secondMember-myNewShoppingCart?memberId="+ApplicationData.mSsMemberInfo.getId();
			Log.w(TAG, loadUrl);
			mWebview.loadUrl(loadUrl);
			mWebview.addJavascriptInterface(this, "songsong");
		}
		// A cancelled login closes the cart, because the page needs a member id.
		if (resultCode == Activity.RESULT_CANCELED && requestCode == 77) {
			finish();
		}
		// 如果从选择朋友界面返回
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			// Result from ChooseFriendActivity; the chosen friend is combined in gotoCollect with
			// the JSON kept from the earlier showSendChoice call.
			FriendBean friendBean = (FriendBean) data
					.getSerializableExtra("friend");
			gotoCollect(friendBean);
		}
	}
	
	@Override
	public void onTitleClick(int type) {
		// Type 0 closes the screen and type 1 clears the cart; any other value does nothing.
		if(type == 0){
			finish();
		}
		if(type == 1){
			clearShop();
		}
	}
	@Override
	protected void onBroadcastReceive(int type, Intent intent) {
		super.onBroadcastReceive(type, intent);
		// Broadcast type 0, delivered through BaseActivity's receiver, closes this screen; other
		// types, including -1 for a missing extra, are ignored.
		if (type == 0) {
			finish();
		}
	}
	/**
	 * Sends the member id as a string; on success it shows a toast and reloads the page so it
	 * reflects the emptied cart.
	 */
	public void clearShop(){
		SaDataProccessHandler<Void, Void, Void> dataVerHandler=new SaDataProccessHandler<Void, Void, Void>(this) {
			@Override
			public void onSuccess(Void data) {
				showToast("已清空购物车！");
				mWebview.reload();
			}
		};
		SongSongService.getInstance().clearShop(
				ApplicationData.mSsMemberInfo.getId()+"",dataVerHandler);
	}
	/**
	 * On a non-null order it passes the order, the total price, the shop-cart flag and the gift
	 * list to the confirm screen, then finishes; a null result leaves the cart open.
	 */
	private void submitOrder(final OrderGenerateInfo mOrderGenerateInfo, final List<SsGiftInfo> mSsGiftInfos) {
		SaDataProccessHandler<Void, Void, SsOrderInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsOrderInfo>(
				this) {
			@Override
			public void onSuccess(SsOrderInfo data) {
				if (data != null) {
					Intent intent = new Intent();
					intent.setClass(ShoppingCartActivity.this,
							SubmitOrderConfirmActivity.class);
					intent.putExtra("orderInfo", data);
					intent.putExtra("totalPrice", mOrderGenerateInfo.getTotalPrice());
					intent.putExtra("isFromShopCart", true);
					intent.putExtra("gifts", (Serializable) mSsGiftInfos);
					startActivity(intent);
					finish();
				}
			}
		};
		dataVerHandler.setNeedShowDialog(false);
		SongSongService.getInstance().orderGenerate(mOrderGenerateInfo, dataVerHandler);
	}

	/**
	 * 
	 * 方法说明 :跳转到点选式下单：提交订单 <br>
	 */
	@JavascriptInterface
	public void orderGenerate(final String json, final String totalPrice) {
		Log.e("orderGenerate", "js" + json + "            totalPrice:"
				+ totalPrice);
	 Intent intent = new Intent(this,
	 SubmitOrderActivity.class);
	 // totalPrice arrives as text and is parsed with Float.valueOf, so a non-numeric value throws
	 // NumberFormatException; the gift JSON is passed on unparsed.
	 intent.putExtra("giftTotalmTag", Float.valueOf(totalPrice));
	 intent.putExtra("giftJson", json);
	 intent.putExtra("isFromShopCart", true);
	 startActivity(intent);
	}

	@JavascriptInterface
	public void orderGenerateTag(String json, String totalPrice) {
		Log.e("orderGenerateTag", "js" + json);
		try {
			// Malformed JSON throws JSONException, which is caught below, so no order is
			// submitted.
			final List<SsGiftInfo> mSsGiftInfos = ParseJsonToObject.getObjectList(SsGiftInfo.class,
					new JSONArray(json));
			// Joins the gift ids with commas; for example, ids 5, 9 and 12 give "5,9,12", and an
			// empty array gives "".
			String ids = "";
			for (int i = 0; i < mSsGiftInfos.size(); i++) {
				SsGiftInfo ssGiftInfo = mSsGiftInfos.get(i);
				if (i == 0) {
					ids += ssGiftInfo.getId();
				} else {
					ids += "," + ssGiftInfo.getId();
				}
			}

			final OrderGenerateInfo mOrderGenerateInfo = new OrderGenerateInfo();
			// Both price and totalPrice get the same value, rounded by CommonUtility.twoPlaces.
			mOrderGenerateInfo.setTag(1);
			mOrderGenerateInfo.setType(0);
			mOrderGenerateInfo.setCustomId(0L);
			mOrderGenerateInfo.setGiftId(ids);
			mOrderGenerateInfo.setPrice(CommonUtility.twoPlaces(Float
					.valueOf(totalPrice)));
			mOrderGenerateInfo.setTotalPrice(CommonUtility.twoPlaces(Float
					.valueOf(totalPrice)));
			mOrderGenerateInfo.setMemberId(ApplicationData.mSsMemberInfo.getId());
			// JavaScript interface calls run on a WebView background thread, so the network
			// request and its screen change are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					submitOrder(mOrderGenerateInfo,mSsGiftInfos);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void goToGiftDetail(String id) {
		Intent intent = new Intent(this, GiftDetailActivity.class);
		intent.putExtra("figtUrl", ServiceAPI.WEB_API_PAGE + "/secondSs-giftDetail?id=" + id);
		startActivity(intent);

	}

	@JavascriptInterface
	public void showSendChoice(final String json) {
		Log.e("showSendChoice", "js" + json);
		// Stored before the dialog is shown, because either choice ends in gotoCollect, which
		// reads this field.
		collect_json = json;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(ShoppingCartActivity.this, R.style.AlertDialogStyle);
				View view = LayoutInflater.from(ShoppingCartActivity.this).inflate(
						R.layout.choose_sendtarget_dialog, null);
				View manBtn = view.findViewById(R.id.man_btn);
				View womanBtn = view.findViewById(R.id.woman_btn);
				final ImageView man_c = (ImageView) view.findViewById(R.id.man_c);
				final ImageView woman_c = (ImageView) view.findViewById(R.id.woman_c);
				View.OnClickListener onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first button builds a FriendBean from the logged-in member's own
						// mobile, nickname and id and goes straight to gotoCollect; the second
						// opens ChooseFriendActivity, and onActivityResult continues under code
						// 1001.
						switch (v.getId()) {
						case R.id.man_btn:
							man_c.setImageResource(R.drawable.redpoint_selected);
							woman_c.setImageResource(R.drawable.redpoint_unselected);
							FriendBean friendBean = new FriendBean();
							friendBean.setFriendMobile(ApplicationData.mSsMemberInfo.getMobile());
							friendBean.setFNickname(ApplicationData.mSsMemberInfo
									.getNickname());
							friendBean.setFId(ApplicationData.mSsMemberInfo.getId());
							gotoCollect(friendBean);
							break;
						case R.id.woman_btn:
							man_c.setImageResource(R.drawable.redpoint_unselected);
							woman_c.setImageResource(R.drawable.redpoint_selected);
							// 选择朋友
							Intent intent = new Intent(ShoppingCartActivity.this,
									ChooseFriendActivity.class);
							startActivityForResult(intent, 1001);
							break;

						default:
							break;

						}
						// Runs after either branch, so the dialog closes as the next screen opens.
						dialog.dismiss();
					}
				};
				manBtn.setOnClickListener(onClickListener);
				womanBtn.setOnClickListener(onClickListener);
				Display display = ((WindowManager) ShoppingCartActivity.this
						.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				// Dialog content width is 85% of the display width; for example, 1080 px gives 918
				// px.
				view.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.85),
						FrameLayout.LayoutParams.WRAP_CONTENT));
				dialog.setContentView(view);
				dialog.show();
			}
		});
	}

	/**
	 * Shared end of both send choices; it pairs the recipient with the JSON kept in collect_json.
	 */
	public void gotoCollect(FriendBean friendBean) {
		Intent intent = new Intent(this, CollectOrderDetailActivity.class);
		intent.putExtra("friendBean", friendBean);
		intent.putExtra("giftJson", collect_json);
		startActivity(intent);

	}
	/**
	 * Starts analytics page tracking; onPause ends it with the same page name.
	 */
	public void onResume() {
		super.onResume();
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);
	}
	 public void onPause() {
		super.onPause();
			MobclickAgent.onPageEnd(mPageName);
			 MobclickAgent.onPause(this);
	}
}
