/*
 * Lets a member link a WeChat, QQ or Weibo account through the Umeng social SDK. onCreate
 * registers the Sina, QQ and WeChat SSO handlers on the shared UMSocialService and attaches this
 * activity as click listener to the three platform rows. Each click starts doOauthVerify for one
 * platform. On success, getPlatformInfo fetches the profile, its fields are written into the
 * single mUmengAccountInfo object, and bingThirdParty posts that object to the server. A progress
 * dialog opens in each onStart and is closed by every error, cancel and data callback, and
 * onActivityResult must hand SSO results back to the SDK for those callbacks to fire.
 */
package com.fentevio.songsong.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.SsMemberThird;
import com.fentevio.songsong.entity.UmengAccountInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 第三方帐号绑定
 */
public class BingThirdPartyActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener, View.OnClickListener {
	/**
	 * Row ids of the three platform rows; onCreate sets this activity as click listener on each,
	 * and onClick switches on the same ids.
	 */
	private int[] mEditView = { R.id.profile_bind_wx_layout,// 微信授权
			R.id.profile_bind_qq_layout,// QQ授权
			R.id.profile_bind_wb_layout// 微博授权
	};
	/**
	 * Umeng service obtained under the "com.umeng.login" descriptor; the SSO handler registration
	 * in onCreate and every OAuth and profile request in onClick go through this one instance.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * One account record shared by all three binding flows: each flow overwrites its fields and
	 * tag, then bingThirdParty sends whatever it currently holds.
	 */
	private UmengAccountInfo mUmengAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party);
		//设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加QQ支持
		UMQQSsoHandler qqo = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqo.addToSocialSDK();

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();

		// Created before the click listeners are attached, so every auth callback that writes into
		// it finds it non-null.
		mUmengAccountInfo = new UmengAccountInfo();
		for (int viewId : mEditView) {
			findViewById(viewId).setOnClickListener(this);
		}
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// When no SSO handler matches requestCode the result is left alone; otherwise
		// authorizeCallBack delivers it, so the UMAuthListener given to doOauthVerify gets its
		// onComplete, onError or onCancel.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		SaDataProccessHandler<Void, Void, List<SsMemberThird>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SsMemberThird>>(
				this) {
			@Override
			public void onSuccess(List<SsMemberThird> data) {

			}

		};
		SongSongService.getInstance().getClientMemberThird(dataVerHandler);
	}

	@Override
	public void onTitleClick(int flag) {
		// Only flag 0 closes the screen; any other flag does nothing here.
		if (flag == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_bind_wx_layout:
			// WeChat: the OAuth result bundle is not read; every account field comes from the
			// profile map fetched afterwards.
			mController.doOauthVerify(BingThirdPartyActivity.this,
					SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
							showProgressDialog();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(BingThirdPartyActivity.this, "授权错误",
									Toast.LENGTH_SHORT).show();
							cancelProgressDialog();
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// The progress dialog opened in onStart stays up through this second
							// request and is closed only in its onComplete.
							mController.getPlatformInfo(
									BingThirdPartyActivity.this,
									SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											// Status 200 with a non-null map counts as success;
											// any other outcome shows the status, e.g. status 500
											// gives the toast 发生错误：500.
											if (status == 200 && info != null) {
												// Each of headimgurl, nickname, openid and unionid
												// must be in the map, since get(...).toString() is
												// called on it with no null check.
												mUmengAccountInfo
														.setIcon(info.get(
																"headimgurl")
																.toString());
												mUmengAccountInfo
														.setNickname(info.get(
																"nickname")
																.toString());
												mUmengAccountInfo
														.setOpenId(info.get(
																"openid")
																.toString());
												// The tag marks which platform the ids belong to:
												// "wx", "qq" or "wb" in the three branches.
												mUmengAccountInfo.setTag("wx");
												mUmengAccountInfo
														.setUnionId(info.get(
																"unionid")
																.toString());

												// Writes every key=value pair, one per
												// CRLF-terminated line, to the TestData debug log;
												// this does not change what is sent.
												StringBuilder sb = new StringBuilder();
												Set<String> keys = info.keySet();
												for (String key : keys) {
													sb.append(key
															+ "="
															+ info.get(key)
																	.toString()
															+ "\r\n");
												}
												Log.d("TestData", sb.toString());
												cancelProgressDialog();
												// Sends mUmengAccountInfo as just filled; the
												// activity closes only from that request's
												// onSuccess.
												bingThirdParty();

											} else {
												Log.d("TestData", "发生错误："
														+ status);
												Toast.makeText(
														BingThirdPartyActivity.this,
														"发生错误：" + status,
														Toast.LENGTH_SHORT)
														.show();
												cancelProgressDialog();
											}

										}

									});
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(BingThirdPartyActivity.this, "授权取消",
									Toast.LENGTH_SHORT).show();
							cancelProgressDialog();
						}
					});
			break;
		case R.id.profile_bind_qq_layout:
			// QQ: unlike WeChat and Weibo, the ids come from the OAuth bundle itself and only icon
			// and nickname come from the profile map.
			mController.doOauthVerify(BingThirdPartyActivity.this,
					SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
							showProgressDialog();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(BingThirdPartyActivity.this, "授权错误",
									Toast.LENGTH_SHORT).show();
							cancelProgressDialog();
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {

							// A null bundle or an empty uid counts as failure and shows 授权失败
							// without any profile request.
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								// uid不为空，获取用户信息
								mUmengAccountInfo.setOpenId(value
										.getString("openid"));
								mUmengAccountInfo.setTag("qq");
								// The QQ uid is stored as the union id, while openid is read from
								// its own bundle key and is null if that key is absent.
								mUmengAccountInfo.setUnionId(value
										.getString("uid"));
								mController.getPlatformInfo(
										BingThirdPartyActivity.this,
										SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
											@Override
											public void onStart() {

											}

											@Override
											public void onComplete(int status,
													Map<String, Object> info) {
												if (status == 200
														&& info != null) {
													// profile_image_url and screen_name must be present
													// in the map, as with the WeChat keys.
													mUmengAccountInfo
															.setIcon(info
																	.get("profile_image_url")
																	.toString());
													mUmengAccountInfo
															.setNickname(info
																	.get("screen_name")
																	.toString());

													StringBuilder sb = new StringBuilder();
													Set<String> keys = info
															.keySet();
													for (String key : keys) {
														sb.append(key
																+ "="
																+ info.get(
																		key)
																		.toString()
																+ "\r\n");
													}
													Log.d("TestData",
															sb.toString());
													cancelProgressDialog();
													bingThirdParty();

												} else {
													Log.d("TestData", "发生错误："
															+ status);
													Toast.makeText(
															BingThirdPartyActivity.this,
															"发生错误：" + status,
															Toast.LENGTH_SHORT)
															.show();
													cancelProgressDialog();
												}
											}

										});
							} else {
								Toast.makeText(BingThirdPartyActivity.this, "授权失败",
										Toast.LENGTH_SHORT).show();
								cancelProgressDialog();
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(BingThirdPartyActivity.this, "授权取消",
									Toast.LENGTH_SHORT).show();
							cancelProgressDialog();
						}
					});
			break;
		case R.id.profile_bind_wb_layout:
			// Weibo: every field comes from the profile map, and its uid fills both openId and
			// unionId.
			mController.doOauthVerify(BingThirdPartyActivity.this,
					SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(BingThirdPartyActivity.this, "授权错误",
									Toast.LENGTH_SHORT).show();
							cancelProgressDialog();
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							mController.getPlatformInfo(
									BingThirdPartyActivity.this,
									SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											if (status == 200 && info != null) {

												mUmengAccountInfo
														.setIcon(info.get(
																"profile_image_url")
																.toString());
												mUmengAccountInfo
														.setNickname(info.get(
																"screen_name")
																.toString());
												mUmengAccountInfo.setOpenId(info.get("uid").toString());
												mUmengAccountInfo.setTag("wb");
												mUmengAccountInfo.setUnionId(info.get("uid").toString());
												StringBuilder sb = new StringBuilder();
												Set<String> keys = info.keySet();
												for (String key : keys) {
													sb.append(key
															+ "="
															+ info.get(key)
																	.toString()
															+ "\r\n");
												}
												Log.d("TestData", sb.toString());
												cancelProgressDialog();
												bingThirdParty();

											} else {
												Log.d("TestData", "发生错误："
														+ status);
												Toast.makeText(
														BingThirdPartyActivity.this,
														"发生错误：" + status,
														Toast.LENGTH_SHORT)
														.show();
												cancelProgressDialog();
											}

										}

									});

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(BingThirdPartyActivity.this, "授权取消",
									Toast.LENGTH_SHORT).show();
							cancelProgressDialog();
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
							showProgressDialog();
						}

					});
			break;

		default:
			break;
		}

	}

	/**
	 * 账户绑定
	 */
	private void bingThirdParty() {
		// On success the returned member record replaces the global ApplicationData.mSsMemberInfo
		// before the screen closes, so later readers of that field get the server's updated
		// record.
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
				this) {

			@Override
			public void onSuccess(SsMemberInfo data) {
				ApplicationData.mSsMemberInfo = data;
				Toast.makeText(BingThirdPartyActivity.this, "绑定成功！",
						Toast.LENGTH_SHORT).show();
				BingThirdPartyActivity.this.finish();

			}
		};
		SongSongService.getInstance().bingThirdParty(mUmengAccountInfo,
				dataVerHandler);
	}
}
