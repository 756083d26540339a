/*
 * Hosts the wealth screen. A radio group switches money_container between SSBMainFragment and
 * HBMainFragment, and a title click of type 0 closes the activity. An intent carrying a FriendBean
 * under SEND_TAG skips the tabs, hides the coin tab and opens HongbaoSendFragment for that friend.
 * On every resume, refresh reloads the member info and writes the coin and red-packet balances
 * into the two tab labels.
 */
package com.fentevio.songsong.ui.money_center;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SAException;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;

public class MoneyCenterMainActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener
{
	SSBMainFragment ssbFragment;
	HBMainFragment hbFragment;
	CommonTitle commonTitle;
	RadioButton mSSb_btn, mHb_Btn;
	private RadioGroup mContainerRadioGroup;

	/**
	 * Intent extra key for a friend to send a red packet to directly.
	 */
	public static final String SEND_TAG="send";
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			setCurrentTab(checkedId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wealth_layout);


		commonTitle =  (CommonTitle) findViewById(R.id.common_title);
		mSSb_btn =  (RadioButton) findViewById(R.id.ssb_button);
		mHb_Btn =  (RadioButton) findViewById(R.id.hb_button);
		commonTitle.setOnTitleClickListener(this);

		mContainerRadioGroup = (RadioGroup) this.findViewById(R.id.container_radiogroup);
		mContainerRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		FriendBean friendBean= (FriendBean) getIntent().getSerializableExtra(SEND_TAG);
		if(friendBean==null){
			setCurrentTab(R.id.ssb_button);

		}else{
			mSSb_btn.setVisibility(View.GONE);
			// The group listener is already set, so if this check changes the selection it runs
			// setCurrentTab and commits HBMainFragment first; the transaction below then replaces
			// it with the send page.
			mHb_Btn.setChecked(true);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			HongbaoSendFragment hongbaoSendFragment = new HongbaoSendFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data",friendBean);
			hongbaoSendFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.money_container, hongbaoSendFragment);
			fragmentTransaction.commit();

		}

	}

	public void refresh(){
		getMemberInfo(ApplicationData.mSsMemberInfo.getId());
	}
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void setCurrentTab(int checkedId)
	{
		// Each call builds a new fragment and replaces whatever is in money_container; an unknown
		// id commits an empty transaction.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (checkedId)
		{
			case R.id.ssb_button:
				ssbFragment = new SSBMainFragment();
				transaction.replace(R.id.money_container, ssbFragment);
				break;

			case R.id.hb_button:
				hbFragment = new HBMainFragment();
				transaction.replace(R.id.money_container, hbFragment);
				break;

			default:
				break;
		}
		transaction.commit();
	}

	/**
	 * 隐藏fragment
	 */
	private void hideFragments(FragmentTransaction transaction)
	{

		if (ssbFragment != null)
		{
			transaction.hide(ssbFragment);
		}

		if (hbFragment != null)
		{
			transaction.hide(hbFragment);
		}
	}


	@Override
	public void onTitleClick(int type)
	{
		// Only type 0 is handled; other title clicks are ignored.
		if (type == 0){

			finish();

		}
	}

	private void getMemberInfo(long id) {
		SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this) {

			@Override
			public void onSuccess(SsMemberInfo ssMemberInfo) {

				// A null reply keeps the cached member info, and the labels are rewritten from
				// ApplicationData either way.
				if(ssMemberInfo!=null){
					ApplicationData.mSsMemberInfo = ssMemberInfo;

				}

				mSSb_btn.setText("送送币:"+ApplicationData.mSsMemberInfo.getCoin());
				mHb_Btn.setText("红包:"+ApplicationData.mSsMemberInfo.getRedpacket());
			}

			// Both hooks are overridden with empty bodies, so a failed request leaves the labels
			// and the cached info as they were.
			@Override
			public void onPreExecute() {

			}

			@Override
			public void handlerError(SAException error) {

			}
		};

		SongSongService.getInstance().getMemberInfo(id, dataVerHandler);
	}
}
