/*
 * Lets the user pick a place by drilling down a city hierarchy. The top-level list loads once from
 * onCreate. Each tapped entry appends its name to the header text, and its children replace the
 * list contents. A non-zero title action returns that accumulated text in the "CityString" extra
 * with RESULT_OK. The back key returns RESULT_CANCELED with no extra, and flag 0 just finishes.
 */
package com.fentevio.songsong.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.SysCityInfo;
import com.fentevio.songsong.profile.adapter.CityAdapter;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener,
		CommonTitle.OnTitleClickListener, AdapterView.OnItemClickListener {
	private TextView mCurrentTextView;
	private ListView mListView;
	private CommonTitle mCommonTitle;
	private CityAdapter mAdapter;
	/**
	 * Backing list owned by mAdapter: it is only changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<SysCityInfo> mSysCityInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		mCommonTitle.setOnTitleClickListener(this);
		mCurrentTextView = (TextView) findViewById(R.id.detail_name_textView);
		mSysCityInfoList = new ArrayList<SysCityInfo>();
		mListView = (ListView) findViewById(R.id.send_type_listview);
		mAdapter = new CityAdapter(this, mSysCityInfoList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getCities();

	}

	@Override
	public void onTitleClick(int flag) {
		if (flag == 0) {
			finish();
			
		}else{			
			setBackResult(RESULT_OK,mCurrentTextView.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	
	private void getCities() {
		
		SaDataProccessHandler<Void, Void, List<SysCityInfo>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SysCityInfo>>(
				this) {

			@Override
			public void onSuccess(List<SysCityInfo> data) {
				// Appends without clearing; it runs once from onCreate while the list is still
				// empty.
				mSysCityInfoList.addAll(data);
				mAdapter.notifyDataSetChanged();
				
			}

		};
		SongSongService.getInstance().getCities(dataVerHandler);
	}
	
	private void queryChildListByCityId(long cityId) {
		
		SaDataProccessHandler<Void, Void, List<SysCityInfo>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<SysCityInfo>>(
				this) {

			@Override
			public void onSuccess(List<SysCityInfo> data) {
				// Replaces the whole level, so the previous entries are no longer shown or
				// tappable after a pick.
				mSysCityInfoList.clear();
				mSysCityInfoList.addAll(data);
				mAdapter.notifyDataSetChanged();
				
			}

		};
		SongSongService.getInstance().queryChildListByCityId(cityId,dataVerHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Names are joined with no separator: picking "A" then "B" leaves "AB" after whatever text
		// the header already had.
		mCurrentTextView.setText(mCurrentTextView.getText()
					+ mSysCityInfoList.get(position).getName());
		// The list still holds the tapped level here, because the child request replaces it only
		// in its onSuccess.
		queryChildListByCityId(mSysCityInfoList.get(position).getId());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown;
		// Only the first back event is handled here; auto-repeats of a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setBackResult(RESULT_CANCELED,null);
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
	
	/**
	 * A null text adds no extra, so the caller finds no "CityString"; the screen finishes in both
	 * cases.
	 */
	private void setBackResult(int resultCode,String checkList) {
		Intent intentResult = new Intent();
		if(checkList !=null)
			intentResult.putExtra("CityString", checkList);
		setResult(resultCode, intentResult);
		finish();
	}
}
