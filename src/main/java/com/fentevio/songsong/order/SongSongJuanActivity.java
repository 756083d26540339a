/*
 * Shows a list of SsGiftInfo items fetched from SongSongService each time the screen resumes, and
 * hands the tapped item back to the caller as a JSON string. The caller supplies a price through
 * GIFTINFO_PRICE, which goes to the adapter and also gates selection: a tap is accepted only when
 * the item's getFull() does not exceed that price, otherwise nothing happens. The list is created
 * once in onCreate and shared with the adapter, so each refresh clears and refills it in place.
 */
package com.fentevio.songsong.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.order.adapter.MyJuanAdapter;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SongSongJuanActivity extends BaseActivity implements CommonTitle.OnTitleClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Page name passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause so
	 * the two calls pair up.
	 */
	private final String mPageName = "SongSongJuanActivity";
	private CommonTitle mCommonTitle;
	private ListView mListView;
	private MyJuanAdapter mAdapter;
	private List<SsGiftInfo> mSsGiftInfoList;
	private double mGiftinfoPrice;
	public static final String CHOOSE_GIFTINFO = "choose_giftinfo";
	/**
	 * Incoming price limit; when the extra is absent it defaults to 0, so only items with
	 * getFull() of 0 or less can be picked.
	 */
	public static final String GIFTINFO_PRICE = "giftinfo_price";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songsongjuan);
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		mCommonTitle.setOnTitleClickListener(this);
		mGiftinfoPrice = getIntent().getDoubleExtra(GIFTINFO_PRICE, 0);
		mSsGiftInfoList = new ArrayList<SsGiftInfo>();
		mListView = (ListView) findViewById(R.id.my_juan_listview);
		mAdapter = new MyJuanAdapter(this, mSsGiftInfoList, mGiftinfoPrice);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onTitleClick(int type) {
		if (type == 0) {
			finish();
		}
	}

	/**
	 * Refills the same list object the adapter holds, so notifyDataSetChanged is enough to redraw.
	 * An empty result shows the tips view and hides the list; a non-empty one does the reverse.
	 */
	private void getMemberQGift() {
		SaDataProccessHandler<Void, Void, List<SsGiftInfo>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SsGiftInfo>>(
				this) {
			@Override
			public void onSuccess(List<SsGiftInfo> data) {
				mSsGiftInfoList.clear();
				mSsGiftInfoList.addAll(data);
				mAdapter.notifyDataSetChanged();
				findViewById(R.id.my_juan_tips).setVisibility(
						mSsGiftInfoList.size() == 0 ? View.VISIBLE
								: View.INVISIBLE);
				mListView.setVisibility(mSsGiftInfoList.size() != 0 ? View.VISIBLE
						: View.INVISIBLE);
			}
		};
		SongSongService.getInstance().getMemberQGift(dataVerHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With a price of 50, an item whose getFull() is 30 is returned with RESULT_OK, while one
		// at 60 is ignored and the screen stays open.
		if (mSsGiftInfoList.get(position).getFull() <= mGiftinfoPrice) {
			Intent intentResult = new Intent();
			intentResult.putExtra(CHOOSE_GIFTINFO, ParseJsonToObject
					.getJsonFromObj(mSsGiftInfoList.get(position)).toString());
			setResult(Activity.RESULT_OK, intentResult);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from another screen refreshes the list.
		getMemberQGift();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
