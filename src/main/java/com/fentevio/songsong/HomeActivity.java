/*
 * Hosts the app's five bottom tabs, each a RadioButton whose checked-change listener swaps one
 * fragment into R.id.container. Selecting a tab hides every existing tab fragment, unchecks the
 * other four buttons, then either adds a new fragment under a fixed tag or shows the existing one,
 * and records the button id in mLastNavItemId. That id drives back-key handling, is saved across
 * recreation, and lets broadcasts, the "goReg" extra and checkRadiogroup switch tabs by checking a
 * button. On creation the activity also starts Baidu push work and asks SongSongService whether a
 * newer APK exists.
 */
package com.fentevio.songsong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.android.pushservice.PushSettings;
import com.fentevio.songsong.allwebview.MallFragment;
import com.fentevio.songsong.allwebview.ReceiveGiftFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.VersionInfo;
import com.fentevio.songsong.push.BaiduPushUtil;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.friends.FriendsCenterFragment;
import com.fentevio.songsong.ui.person.PersonCenterFragment;
import com.fentevio.songsong.updateapp.UpdateService;
import com.fentevio.songsong.widget.IosAlertDialog;

public class HomeActivity extends BaseFragmentActivity {
	public static final	int REQUEST_CODE_LOGIN = 0x4d;
	private RadioButton send_radio;
	private RadioButton recieve_radio;
	private RadioButton mall_radio;
	private RadioButton person_radio;
	private RadioButton friend_radio;
	private Fragment mSendGiftFragment; // 发红包

	private Fragment mReceiveGiftFragment; // 收红包
	private Fragment mHomeFragment; // 首页tab
	private Fragment mProfileFragment; // 我的tab
	private Fragment mFriendsFragment; // 好友tab

	/**
	 * Id of the radio button whose fragment is showing; -1 until the first tab is selected, and
	 * onBackPressed does nothing while it is -1.
	 */
	private int mLastNavItemId = -1;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long mlastBackKeyTime = 0;
	/**
	 * true : 启动后切换到个人中心
	 */
	private boolean goReg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		goReg = getIntent().getBooleanExtra("goReg", false);
		send_radio = (RadioButton) findViewById(R.id.send_gift);
		recieve_radio = (RadioButton) findViewById(R.id.receive_gift);
		mall_radio = (RadioButton) findViewById(R.id.home_radio);
		person_radio = (RadioButton) findViewById(R.id.profile_title_text);
		friend_radio = (RadioButton) findViewById(R.id.friends_text);

		setFragmentIndicator();

		// On a fresh start, checking send_radio fires the listener, which creates and adds
		// SendGiftFragment. After recreation the FragmentManager has already restored the
		// fragments, so they are looked up by the same tags the listener used when adding them.
		if (savedInstanceState == null) {
			send_radio.setChecked(true);
		} else {
			mSendGiftFragment = getSupportFragmentManager().findFragmentByTag("send_gift");
			mReceiveGiftFragment = getSupportFragmentManager().findFragmentByTag("receive_gift");
			mHomeFragment = getSupportFragmentManager().findFragmentByTag("home");
			mProfileFragment = getSupportFragmentManager().findFragmentByTag("profile");
			mFriendsFragment = getSupportFragmentManager().findFragmentByTag("friends");
			mLastNavItemId = savedInstanceState.getInt("last_nav_item_id", -1);
		}

		// baidu push
        PushSettings.enableDebugMode(getApplicationContext(), true);
        BaiduPushUtil.startWork(this);
        
        checkUpdate();

        // Runs after the listeners are attached, so checking the profile button builds or shows
        // PersonCenterFragment.
        if (goReg) {
			checkRadiogroup(R.id.profile_title_text);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated activity knows which tab was active and does not rebuild it on a
		// repeated selection.
		outState.putInt("last_nav_item_id", mLastNavItemId);
	}
	private void checkUpdate() {
        
        // The handler runs when the version check succeeds; getIsLatest() != 0 opens the update
        // dialog. If getIsForce() is 1, the dialog cannot be cancelled and has no cancel button,
        // so the user can only start the download.
        SaDataProccessHandler<Void, Void, VersionInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, VersionInfo>(HomeActivity.this) {
            @Override
            public void onSuccess(final VersionInfo data) {
                if (data.getIsLatest() != 0) {
                	IosAlertDialog dialog = new IosAlertDialog(HomeActivity.this).builder()
                			.setTitle(getResources().getString(R.string.newtip))
                			.setMsg(data.getContent());

                	// 强制更新时不可取消
                	if(data.getIsForce() == 1) {
                		dialog.setCancelable(false);
                	} else {
                		dialog.setNegativeButton(getResources().getString(R.string.updateCancel),
                				new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						}) ;
                	}
                	
                	dialog.setPositiveButton(
                            getResources().getString(R.string.updateOk),
                            new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									 // UpdateService receives the app name and the download URL
									 // from the server response.
									 Intent intent = new Intent(
                                             HomeActivity.this,
                                             UpdateService.class);
                                     intent.putExtra("Key_App_Name",
                                             "SongSong");
                                     intent.putExtra("Key_Down_Url",
                                             data.getUrl());
                                     startService(intent);
								}
						}).show();
                }
            }
        };
        // The installed APK version code is sent to the service, which decides whether an update
        // exists.
        SongSongService
                .getInstance()
                .checkForUpdate(
                        UpdateService.getAPKVersionCode(HomeActivity.this),
                        dataVerHandler);
    }
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// For the send, receive and mall tabs, the fragment's goBack() is asked first; if it
		// returns true the press is consumed. Otherwise a press counts as an exit only within 2000
		// ms of the previous toast. Example: a press at t=10000 with mlastBackKeyTime 0 differs by
		// 10000, so popBackStackImmediate runs; if it returns false a toast shows and the time
		// becomes 10000. A second press at 11500 differs by 1500, so super.onBackPressed() runs.
		// If popBackStackImmediate returns true, the else branch also calls super.onBackPressed().
		switch (mLastNavItemId) {
		case R.id.send_gift:
			if (((SendGiftFragment)mSendGiftFragment).goBack()) {
				
			} else {
				if (Math.abs(System.currentTimeMillis() - mlastBackKeyTime) > 2000
						&& !getFragmentManager().popBackStackImmediate()) {
					mlastBackKeyTime = System.currentTimeMillis();
					Toast.makeText(HomeActivity.this, "再按一次返回键退出送送", Toast.LENGTH_SHORT)
							.show();
				} else {
					super.onBackPressed();
				
				}
			}
			break;
		case R.id.receive_gift:
			if (((ReceiveGiftFragment)mReceiveGiftFragment).goBack()) {
				
			} else {
				if (Math.abs(System.currentTimeMillis() - mlastBackKeyTime) > 2000
						&& !getFragmentManager().popBackStackImmediate()) {
					mlastBackKeyTime = System.currentTimeMillis();
					Toast.makeText(HomeActivity.this, "再按一次返回键退出送送", Toast.LENGTH_SHORT)
							.show();
				} else {
					super.onBackPressed();
				
				}
			}
			break;
			
		case R.id.home_radio:
			if (((MallFragment)mHomeFragment).goBack()) {
				
			} else {
				if (Math.abs(System.currentTimeMillis() - mlastBackKeyTime) > 2000
						&& !getFragmentManager().popBackStackImmediate()) {
					mlastBackKeyTime = System.currentTimeMillis();
					Toast.makeText(HomeActivity.this, "再按一次返回键退出送送", Toast.LENGTH_SHORT)
							.show();
				} else {
					super.onBackPressed();
				
				}
			}
			break;
		// Profile and friends tabs have no goBack() step and go straight to the double-press
		// check.
		case R.id.profile_title_text:
			if (Math.abs(System.currentTimeMillis() - mlastBackKeyTime) > 2000
					&& !getFragmentManager().popBackStackImmediate()) {
				mlastBackKeyTime = System.currentTimeMillis();
				Toast.makeText(HomeActivity.this, "再按一次返回键退出送送", Toast.LENGTH_SHORT)
						.show();
			} else {
				super.onBackPressed();
			
			}
			break;
		case R.id.friends_text:
			if (Math.abs(System.currentTimeMillis() - mlastBackKeyTime) > 2000
					&& !getFragmentManager().popBackStackImmediate()) {
				mlastBackKeyTime = System.currentTimeMillis();
				Toast.makeText(HomeActivity.this, "再按一次返回键退出送送", Toast.LENGTH_SHORT)
						.show();
			} else {
				super.onBackPressed();
			
			}
			break;

		default:
			break;
		}
	}

	private void setFragmentIndicator() {
		send_radio.setOnCheckedChangeListener(onCheckedChangeListener);
		recieve_radio.setOnCheckedChangeListener(onCheckedChangeListener);
		mall_radio.setOnCheckedChangeListener(onCheckedChangeListener);
		person_radio.setOnCheckedChangeListener(onCheckedChangeListener);
		friend_radio.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The setChecked(false) calls on the sibling buttons below fire this same listener
			// with isChecked false; returning here keeps them from starting transactions.
			if (!isChecked) {
				return;
			}
			int checkedId = buttonView.getId();
			// Re-selecting the current tab is ignored, so no fragment is hidden or re-added.
			if (mLastNavItemId == checkedId) {
				return;
			}

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// All existing tab fragments are hidden first, so after the switch only the selected
			// one is visible.
			hideFragments(transaction);

			switch (checkedId) {
			case R.id.send_gift:
				recieve_radio.setChecked(false);
				mall_radio.setChecked(false);
				person_radio.setChecked(false);
				friend_radio.setChecked(false);
				if (mSendGiftFragment == null) {
					mSendGiftFragment = new SendGiftFragment();
					transaction.add(R.id.container, mSendGiftFragment, "send_gift");
				} else {
					transaction.show(mSendGiftFragment);
				}
				break;
			case R.id.receive_gift:
				send_radio.setChecked(false);
				mall_radio.setChecked(false);
				person_radio.setChecked(false);
				friend_radio.setChecked(false);
				if (mReceiveGiftFragment == null) {
					mReceiveGiftFragment = new ReceiveGiftFragment();
					transaction.add(R.id.container, mReceiveGiftFragment, "receive_gift");
				} else {
					 ((ReceiveGiftFragment)mReceiveGiftFragment).setNeedLogin(true);
					transaction.show(mReceiveGiftFragment);
				}
				break;
			case R.id.home_radio:
				recieve_radio.setChecked(false);
				send_radio.setChecked(false);
				person_radio.setChecked(false);
				friend_radio.setChecked(false);
				if (mHomeFragment == null) {
					mHomeFragment = new MallFragment();
					transaction.add(R.id.container, mHomeFragment, "home");
				} else {
					transaction.show(mHomeFragment);
				}
				break;
			case R.id.profile_title_text:
				recieve_radio.setChecked(false);
				mall_radio.setChecked(false);
				send_radio.setChecked(false);
				friend_radio.setChecked(false);
				if (mProfileFragment == null) {
					mProfileFragment = new PersonCenterFragment();
					transaction.add(R.id.container, mProfileFragment, "profile");
				} else {
					((PersonCenterFragment)mProfileFragment).setNeedLogin(true);
					transaction.show(mProfileFragment);
				}
				break;
			case R.id.friends_text:
				recieve_radio.setChecked(false);
				mall_radio.setChecked(false);
				person_radio.setChecked(false);
				send_radio.setChecked(false);
				if (mFriendsFragment == null) {
					mFriendsFragment = new FriendsCenterFragment();
					transaction.add(R.id.container, mFriendsFragment, "friends");
				} else {
					((FriendsCenterFragment)mFriendsFragment).setNeedLogin(true);
					transaction.show(mFriendsFragment);
				}
				break;

			default:
				break;
			}
			if (transaction != null) {
				// Commits even after onSaveInstanceState, because broadcasts and network callbacks
				// may switch tabs at that point.
				transaction.commitAllowingStateLoss();
			}
			// Updated only after the commit, so the guard above compares against the previously
			// shown tab.
			mLastNavItemId = checkedId;
		}
	};

	/**
	 * 隐藏Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each fragment is hidden only if it has been created; a never-selected tab has a null
		// field.
		if (mSendGiftFragment != null) {
			transaction.hide(mSendGiftFragment);
		}
		if (mReceiveGiftFragment != null) {
			transaction.hide(mReceiveGiftFragment);
		}
		if (mHomeFragment != null) {
			transaction.hide(mHomeFragment);
		}
		if (mProfileFragment != null) {
			transaction.hide(mProfileFragment);
		}
		if (mFriendsFragment != null) {
			transaction.hide(mFriendsFragment);
		}
	}

	/**
	 * The id must be one of the five tab RadioButtons in this layout; setting it checked runs the
	 * tab listener, which is how code outside the listener switches tabs.
	 */
	public void checkRadiogroup(int id) {
		((RadioButton) findViewById(id)).setChecked(true);
	}

	/**
	 * Returns -1 if no tab has been selected yet.
	 */
	public int getCheckedId() {
		return mLastNavItemId;
	}

	@Override
	protected void onBroadcastReceive(int type, Intent intent) {
		super.onBroadcastReceive(type, intent);
		Log.e("Recieve---->", "type     --" + type);
		// Type 4 asks an existing friends fragment to reload contacts; it is skipped if the
		// friends tab was never opened.
		if(4 == type) {
			if(mFriendsFragment!=null) {
				((FriendsCenterFragment)mFriendsFragment).refreshContacts();
			}
		}
		if(5== type) {
			if(mFriendsFragment!=null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				// Removed and nulled, so the next friends selection builds a new
				// FriendsCenterFragment; if the friends tab is shown, a new one is added now.
				transaction.remove(mFriendsFragment);
				mFriendsFragment = null;
				if (mLastNavItemId == R.id.friends_text) {
					mFriendsFragment = new FriendsCenterFragment();
					transaction.add(R.id.container, mFriendsFragment, "friends");
				}
				transaction.commitAllowingStateLoss();
			}
		}
		// Type 0 opens the profile tab. The static PersonCenterFragment.CHECK_TAB is set only when
		// the intent carries "sub_choose".
		if(type == 0) {
			int sub_choose = intent.getIntExtra("sub_choose", -1);

			Log.e("Recieve---->", "--" + sub_choose);
			if(sub_choose != -1) {
				PersonCenterFragment.CHECK_TAB = sub_choose;
			}
				checkRadiogroup(R.id.profile_title_text);
		}
		// Type 2 maps "choose" 0..3 to the send, receive, mall and profile tabs; any other value
		// does nothing. Example: choose=3 with sub_choose=1 sets CHECK_TAB to 1, then checks the
		// profile button. In this branch CHECK_TAB is written even when sub_choose is -1.
		if (2==type) {
			 int choose = intent.getIntExtra("choose", -1);
			 int sub_choose = intent.getIntExtra("sub_choose", -1);

			Log.e("Recieve---->", choose + "     --" + sub_choose);
			switch (choose) {
			case 0:
				// The tab is checked first so the listener has assigned mSendGiftFragment before
				// selectScene is called on it.
				checkRadiogroup(R.id.send_gift);
				if (mSendGiftFragment != null) {
					((SendGiftFragment) mSendGiftFragment)
							.selectScene(sub_choose);
				}
				break;
			case 1:
				checkRadiogroup(R.id.receive_gift);
				break;
			case 2:
				checkRadiogroup(R.id.home_radio);
				break;
			case 3:
				PersonCenterFragment.CHECK_TAB = sub_choose;
				checkRadiogroup(R.id.profile_title_text);
				break;
			default:
				break;
			}
			
		}
	}
	
	
	

}
