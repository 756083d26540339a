/*
 * Launch screen that picks the first real screen. With no saved member id (0 or less) it routes at
 * once. Otherwise it fetches the member's info, stores it in ApplicationData, and routes on
 * success or on error alike. Routing opens GuideActivity while the isFirstStart flag is true and
 * HomeActivity after that, then closes this screen.
 */
package com.fentevio.songsong.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.connect.SAException;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.guide.GuideActivity;

/**
 * 启动页: 首次启动进引导页, 之后进首页; 保存过的会员id先取回会员信息.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getmMemberId so that the saved id can be read.
		MemberIDSharedPreferences.init(this);
		long memberId = MemberIDSharedPreferences.getmMemberId();
		if (memberId <= 0) {
			goOn();
			return;
		}
		SongSongService.getInstance().getMemberInfo(memberId, new SaDataProccessHandler<Void, Void, SsMemberInfo>() {
			@Override
			public void onSuccess(SsMemberInfo result) {
				// Stored as received, including null.
				ApplicationData.mSsMemberInfo = result;
			}

			@Override
			public void onSuccessed() {
				super.onSuccessed();
				// goOn is called here and in handlerError, so the app leaves this screen whether
				// the request succeeds or fails.
				goOn();
			}

			@Override
			public void handlerError(SAException ex) {
				super.handlerError(ex);
				goOn();
			}
		});
	}

	private void goOn() {
		// This class never writes the flag; its default of true keeps sending users to the guide
		// until something stores false.
		boolean firstStart = SharedPreferenceUtil.getAppConfig(this).getBoolean("isFirstStart", true);
		startActivity(new Intent(this, firstStart ? GuideActivity.class : HomeActivity.class));
		finish();
	}
}
