/*
 * Shows the member's saved addresses in one of two modes, chosen by the IS_CHOOSE_ADDRESS extra.
 * In choose mode, a tap returns the address as JSON under CHOOSE_ADDRESS with RESULT_OK.
 * Otherwise, a row tap asks whether to make that address the default, and the adapter's onClick
 * opens AddAddressActivity to edit it. The list reloads in every onResume, so returning from add
 * or edit shows the changes. A guest is sent to LoginActivity first, and cancelling that login
 * closes this screen.
 */
package com.fentevio.songsong.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.SsMemberAddressInfo;
import com.fentevio.songsong.profile.adapter.MyAddressAdapter;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.utility.AddressSharePerference;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.IosAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址
 */
public class MyAddressActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener, AdapterView.OnItemClickListener {
	/**
	 * 选择地址
	 */
	public static final String IS_CHOOSE_ADDRESS = "is_choose_address";
	/**
	 * 选择地址回参
	 */
	public static final String CHOOSE_ADDRESS = "choose_address";

	/**
	 * Request code for the login screen; onActivityResult compares against it to close when login
	 * is cancelled.
	 */
	public static final int REQUEST_CODE_LOGIN = 77;

	/**
	 * Same name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause so the
	 * two calls pair up.
	 */
	private final String mPageName = "MyAddressActivity";

	private MyAddressAdapter mAdapter;
	private List<SsMemberAddressInfo> mAddressInfoList;
	private ListView mListView;
	/**
	 * 标示是否为选择地址
	 */
	private boolean mIsChooseAddress;

	private CommonTitle mCommonTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		mCommonTitle.setOnTitleClickListener(this);
		mCommonTitle.setRightTextBg(R.drawable.add_address);
		mAddressInfoList = new ArrayList<SsMemberAddressInfo>();
		mListView = (ListView) findViewById(R.id.my_adress_listview);

		mAdapter = new MyAddressAdapter(this, mAddressInfoList,
				onChooseDefaultCallback);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// 添加新地址
		this.findViewById(R.id.address_create).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(MyAddressActivity.this,
								AddAddressActivity.class));
					}
				});

		// Read after the adapter is built; it is only consulted when a row or callback is
		// triggered, so this order is enough.
		mIsChooseAddress = getIntent().getBooleanExtra(IS_CHOOSE_ADDRESS, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a cancelled login closes the screen; after a successful login onResume runs again
		// and loads the list.
		if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CODE_LOGIN) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Runs on each resume, including the first after onCreate, which is why onCreate does not
		// load the list itself.
		if (super.isLogin()) {
			// 获取常用地址列表
			getAddressList();
		} else {
			// 去登陆
			Intent intent = new Intent(MyAddressActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onTitleClick(int flag) {
		if (flag == 0) {
			finish();
		} else {
			// 新增地址
			startActivity(new Intent(this, AddAddressActivity.class));
		}
	}

	/**
	 * 常用地址列表
	 */
	private void getAddressList() {
		// Cleared when the request is sent, not in onSuccess.
		AddressSharePerference.clearAddress(this);

		SaDataProccessHandler<Void, Void, List<SsMemberAddressInfo>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SsMemberAddressInfo>>(
				this) {
			@Override
			public void onSuccess(List<SsMemberAddressInfo> data) {
				mAddressInfoList.clear();
				mAddressInfoList.addAll(data);
				mAdapter.notifyDataSetChanged();
				// Exactly one of the tip and the list is visible, and an empty result shows the
				// tip; INVISIBLE keeps the hidden view's layout space.
				findViewById(R.id.my_adress_tips).setVisibility(
						mAddressInfoList.size() == 0 ? View.VISIBLE
								: View.INVISIBLE);
				mListView
						.setVisibility(mAddressInfoList.size() != 0 ? View.VISIBLE
								: View.INVISIBLE);
			}
		};
		SongSongService.getInstance().getCommonAddressList(dataVerHandler);
	}

	/**
	 * Initialised as a field, so it already exists when onCreate hands it to the adapter.
	 */
	MyAddressAdapter.OnChooseDefaultCallback onChooseDefaultCallback = new MyAddressAdapter.OnChooseDefaultCallback() {

		@Override
		public void onChoose(int pos) {
			// pos indexes mAddressInfoList, the same list the adapter displays.
			setDefaultAddress(mAddressInfoList.get(pos).getId());
		}

		@Override
		public void onClick(int pos) {
			if (mIsChooseAddress) {
				Intent intentResult = new Intent();
				intentResult.putExtra(CHOOSE_ADDRESS,
						ParseJsonToObject.getJsonFromObj(mAddressInfoList.get(
								pos)).toString());
				setResult(RESULT_OK, intentResult);
				finish();
			} else {

				Intent intent = new Intent(MyAddressActivity.this,
						AddAddressActivity.class);

				// Edit mode passes the address both as JSON and as its id.
				intent.putExtra(
						"AddressEntity",
						ParseJsonToObject.getJsonFromObj(
								mAddressInfoList.get(pos)).toString());
				intent.putExtra("AddressId", mAddressInfoList.get(pos).getId());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same return path as the adapter's onClick in choose mode.
		if (mIsChooseAddress) {
			Intent intentResult = new Intent();
			intentResult.putExtra(CHOOSE_ADDRESS, ParseJsonToObject
					.getJsonFromObj(mAddressInfoList.get(position)).toString());
			setResult(RESULT_OK, intentResult);
			finish();
		} else {
			/* 弹出对话框 */
			IosAlertDialog dialog = new IosAlertDialog(this).builder()
					.setTitle(getResources().getString(R.string.tip))
					.setMsg(getResources().getString(R.string.profile_address_def));
			dialog.setNegativeButton(getResources().getString(R.string.cancel),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			dialog.setPositiveButton(getResources().getString(R.string.ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tapped address becomes the default only after the user confirms;
							// the cancel button does nothing.
							setDefaultAddress(mAddressInfoList.get(position)
									.getId());
						}
					});
			dialog.show();

		}
	}

	/**
	 * @param addressId
	 *            地址设为默认
	 */
	private void setDefaultAddress(long addressId) {

		SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
				this) {

			@Override
			public void onSuccess(Void data) {
				// 刷新地址列表
				getAddressList();
				Toast.makeText(MyAddressActivity.this,
						R.string.profile_address_suss, Toast.LENGTH_SHORT)
						.show();
			}
		};
		SongSongService.getInstance().setDefaultAddress(addressId,
				dataVerHandler);
	}
}
