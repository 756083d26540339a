/*
 * Shows another member's profile, passed in the "data" intent extra, and lets the current user add
 * that member as a friend, set a remark name, pick a relation group, and move on to gift sending
 * or the friend detail screen. onCreate binds views and builds the two dialogs, then starts two
 * service requests: the member's wish list, which fills up to four gift icons, and the friend
 * groups. When the groups arrive, getRelation asks whether the member is already a friend, which
 * sets isMyFriend, friendBean, the shown name and which buttons are visible. A relation is picked
 * in the list dialog, and the last list row opens an edit dialog for a custom name; temp_relation
 * holds the pending pick and current_relation the confirmed index. gropuId and groupName are sent
 * through modifyGroup right away for friends, or after a friend add succeeds.
 */
package com.fentevio.songsong.ui.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.RelationAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.RelationBean;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.UserGiftBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.widget.CommonTitle;

import java.util.List;

public class StrangerDetailActivity extends BaseActivity {
	/**
	 * Dialog listing the relation groups from relationBeans.
	 */
	Dialog listDialog;
	/**
	 * Dialog for typing a custom group name, opened from the list dialog's last row.
	 */
	Dialog editDialog;
	private CommonTitle mCommon_title;
	private ImageView mHead_img;
	private TextView mName_txt;
	private TextView mId_txt;
	private EditText mExtra_edt;
	private TextView mChange_txt;
	private ImageView mGift_img1;
	private ImageView mGift_img2;
	private ImageView mGift_img3;
	private ImageView mGift_img4;
	private Button mAdd_btn;
	private Button mSend_btn;
	private Button mIn_btn;
	private TextView mChoose_relation_txt;
	/**
	 * Row tapped in the list dialog but not yet saved; -1 means no row has been tapped.
	 */
	private int temp_relation = -1;
	/**
	 * Confirmed index into relationBeans, -1 until a save or a group match in getRelation sets it.
	 */
	private int current_relation = -1;
	/**
	 * Friend record for this member, set together with isMyFriend and the send/go button
	 * visibility.
	 */
	private FriendBean friendBean;
	/**
	 * Id of the chosen group; modifyGroup sends it, and the send button maps it to a gift sub-tab.
	 * It stays 0 until a group is chosen or loaded.
	 */
	long gropuId;
	String groupName;
	SsMemberInfo ssMemberInfo;
	RelationAdapter relationAdapter;
	List<RelationBean> relationBeans;
	private boolean isMyFriend;
	private String displayName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stranger_detail);
		// bindViews reads this at once, so the extra must be present.
		ssMemberInfo = (SsMemberInfo) getIntent().getSerializableExtra("data");
		bindViews();
		// Page 0 asks for the first page of the member's wish list.
		getMyWant(0);
		// Must run after bindViews, because its callback feeds relationAdapter, which initDialog
		// creates.
		getGroups();
	}

	private void bindViews() {
		mCommon_title = (CommonTitle) findViewById(R.id.common_title);
		mHead_img = (ImageView) findViewById(R.id.head_img);
		mName_txt = (TextView) findViewById(R.id.name_txt);
		mId_txt = (TextView) findViewById(R.id.id_txt);
		mExtra_edt = (EditText) findViewById(R.id.extra_edt);
		mChange_txt = (TextView) findViewById(R.id.change_txt);
		mGift_img1 = (ImageView) findViewById(R.id.gift_img1);
		mGift_img2 = (ImageView) findViewById(R.id.gift_img2);
		mGift_img3 = (ImageView) findViewById(R.id.gift_img3);
		mGift_img4 = (ImageView) findViewById(R.id.gift_img4);
		mAdd_btn = (Button) findViewById(R.id.add_btn);
		mSend_btn = (Button) findViewById(R.id.send_btn);
		mIn_btn = (Button) findViewById(R.id.go_btn);
		mChoose_relation_txt = (TextView) findViewById(R.id.choose_relation_txt);
		// Only the head image and id are filled here; the name text is set later by getRelation.
		ImageLoaderUtility.displayUserHeadImage(this, ssMemberInfo.getIcon(),
				mHead_img);
		mId_txt.setText(ssMemberInfo.getSongsongId());
		// 设置事件监听
		mChange_txt.setOnClickListener(onClickListener);
		mAdd_btn.setOnClickListener(onClickListener);
		mSend_btn.setOnClickListener(onClickListener);
		mIn_btn.setOnClickListener(onClickListener);
		mCommon_title.setOnTitleClickListener(onTitleClickListener);
		mChoose_relation_txt.setOnClickListener(onClickListener);

		// Creates relationAdapter and both dialogs before any service callback can use them.
		initDialog();
	}

	public void initDialog() {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The display size is used to size both dialogs relative to the screen.
		Display display = windowManager.getDefaultDisplay();

		// 修改关系的dialog
		View view_e = LayoutInflater.from(this).inflate(
				R.layout.edit_relation_layout, null);
		final EditText editText = (EditText) view_e
				.findViewById(R.id.relation_edit);
		view_e.findViewById(R.id.cancel_img).setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						editDialog.dismiss();
					}
				});

		// 保存
		view_e.findViewById(R.id.save_img).setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						String str = editText.getText().toString().trim();
						if (TextUtils.isEmpty(str)) {
							StrangerDetailActivity.this
									.showToast("名称不能为空！");
						} else {

							// Reached only from the list dialog's save on the last row, so the
							// last group's id is kept but the typed name replaces its name. For
							// example, with 12 groups, index 11 is used.
							current_relation = temp_relation;
							gropuId = relationBeans.get(current_relation).getId();
							groupName = str;
							// A non-friend's choice is only kept locally; add2Contact's success
							// later sends it through modifyGroup.
							if (isMyFriend) {
								modifyGroup();
							}
							mChoose_relation_txt.setText(groupName);
							editDialog.dismiss();
							// Closes the list dialog underneath as well, so both layers disappear
							// after a custom save.
							if (listDialog != null) {
								listDialog.dismiss();
							}
						}
					}
				});

		LinearLayout parent_rel_e = (LinearLayout) view_e
				.findViewById(R.id.parent);
		// 通过自定义的布局来生成Dialog
		editDialog = new Dialog(this, R.style.AlertDialogStyle);
		editDialog.setContentView(view_e);
		// Width is 80% of the screen, e.g. 1080 px gives 864 px; height wraps the content.
		parent_rel_e.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
		editDialog.setCanceledOnTouchOutside(false);

		// 选择关系的dialog
		View view = LayoutInflater.from(this).inflate(
				R.layout.choose_relation_layout, null);

		view.findViewById(R.id.cancel_img).setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						listDialog.dismiss();
					}
				});

		// 保存
		view.findViewById(R.id.save_img).setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// -1 means no row has been tapped since the screen opened.
						if (temp_relation < 0) {
							StrangerDetailActivity.this
									.showToast("请选择关系后保存！");
						} else {
							// The last row is the custom-name entry: the edit dialog opens on top,
							// and the list dialog stays open until the edit is saved.
							if (temp_relation == (relationBeans.size() - 1)) {
								editDialog.show();
							} else {
								current_relation = temp_relation;
								gropuId = relationBeans.get(current_relation)
										.getId();
								groupName = relationBeans
										.get(current_relation).getName();
								mChoose_relation_txt.setText(groupName);
								if (isMyFriend) {
									modifyGroup();
								}
								listDialog.dismiss();
							}
						}
					}
				});

		ListView listView = (ListView) view.findViewById(R.id.list);
		relationAdapter = new RelationAdapter(this,
				new RelationAdapter.RelationCallBack() {

					@Override
					public void onCheck(int position) {
						// Only records the pending pick; nothing is committed until save is
						// pressed.
						temp_relation = position;
						for (int i = 0; i < relationBeans.size(); i++) {
							RelationBean bean = relationBeans.get(i);
							if (i == position) {
								bean.setIsChoose(true);
							} else {
								bean.setIsChoose(false);
							}
						}
						// Redraws the list with exactly the tapped row checked.
						relationAdapter.setData(relationBeans);
					}
				});
		listView.setAdapter(relationAdapter);

		LinearLayout parent_rel = (LinearLayout) view.findViewById(R.id.parent);
		listDialog = new Dialog(this, R.style.AlertDialogStyle);
		listDialog.setContentView(view);
		parent_rel.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), (int) (display.getHeight() * 0.6)));
		listDialog.setCanceledOnTouchOutside(false);
	}

	CommonTitle.OnTitleClickListener onTitleClickListener = new CommonTitle.OnTitleClickListener() {
		@Override
		public void onTitleClick(int type) {
			// Type 0 is the back action; other title actions are ignored here.
			if (type == 0) {
				finish();
			}
		}

	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_txt:
				String extra_name = mExtra_edt.getText().toString().trim();
				if (TextUtils.isEmpty(extra_name)) {
					StrangerDetailActivity.this.showToast("备注不能为空哦！");
				} else {
					// length() counts UTF-16 chars, so up to 20 Chinese characters pass.
					if (extra_name.length() > 20) {
						StrangerDetailActivity.this.showToast("备注不能超过20个字哦！");
					} else {
						// For non-friends the remark is only shown; add2Contact reads mName_txt
						// and sends it as the remark with the friend request.
						if (isMyFriend) {
							mName_txt.setText(extra_name);
							updateNick(friendBean.getId(), extra_name);
						} else {
							mName_txt.setText(extra_name);
						}
					}
				}
				break;

			case R.id.choose_relation_txt:
				// 打开前标记当前已选的关系
				if (current_relation != -1) {
					if (relationBeans != null) {
						for (int i = 0; i < relationBeans.size(); i++) {
							RelationBean relationBean = relationBeans.get(i);
							if (current_relation == i) {
								relationBean.setIsChoose(true);
							} else {
								relationBean.setIsChoose(false);
							}
						}
						relationAdapter.setData(relationBeans);
					}
				}
				listDialog.show();
				break;
			case R.id.add_btn:
				add2Contact(ssMemberInfo.getId());
				break;
			case R.id.send_btn:
				// Does nothing until the member is a friend.
				if (friendBean != null) {
					// 按关系分组选择送礼页的子标签
					int index = 0;
					if (gropuId != 9999L) {
						if (gropuId == 1L
								|| gropuId == 3L
								|| gropuId == 5L) {
							index = 1;
						} else if (gropuId == 2L
								|| gropuId == 4L
								|| gropuId == 6L) {
							index = 2;
						} else if (gropuId == 7L
								|| gropuId == 8L
								|| gropuId == 9L) {
							index = 3;
						} else if (gropuId == 10L
								|| gropuId == 11L) {
							index = 5;
						}
					}
					swichSend(StrangerDetailActivity.this, index);
				}
				break;
			case R.id.go_btn:
				// Uses the same extras as the success path of add2Contact, with displayName from
				// getRelation or add2Contact.
				Intent intent = new Intent(StrangerDetailActivity.this,
						FriendDetaiActivity.class);
				intent.putExtra("friendId", friendBean.getFId());
				intent.putExtra("fNickname", displayName);
				intent.putExtra("fssNickname", friendBean.getfSsNickname());
				intent.putExtra("id", friendBean.getId());
				startActivity(intent);
				break;
			default:
				break;

			}
		}
	};

	public void getMyWant(int currentPage) {

		Log.e("start getMyWant", "currentPage:" + currentPage);
		SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>(
				this) {
			@Override
			public void onSuccess(UserGiftBean data) {
				// A null response or list leaves every gift image unchanged.
				if (data != null && data.getList() != null) {
					for (int i = 0; i < data.getList().size(); i++) {
						SsGiftInfo ssGiftInfo = (SsGiftInfo) data.getList().get(i);
						// Shows at most the first four gifts; the loop stops at i == 4.
						if (i > 3) {
							break;
						}
						if (i == 0) {
							mGift_img1.setVisibility(View.VISIBLE);
							ImageLoaderUtility.displayUserHeadImage(
									StrangerDetailActivity.this,
									ssGiftInfo.getIcon(), mGift_img1);
						}
						if (i == 1) {
							mGift_img2.setVisibility(View.VISIBLE);
							ImageLoaderUtility.displayUserHeadImage(
									StrangerDetailActivity.this,
									ssGiftInfo.getIcon(), mGift_img2);
						}
						if (i == 2) {
							mGift_img3.setVisibility(View.VISIBLE);
							ImageLoaderUtility.displayUserHeadImage(
									StrangerDetailActivity.this,
									ssGiftInfo.getIcon(), mGift_img3);
						}
						if (i == 3) {
							mGift_img4.setVisibility(View.VISIBLE);
							ImageLoaderUtility.displayUserHeadImage(
									StrangerDetailActivity.this,
									ssGiftInfo.getIcon(), mGift_img4);
						}
					}
				}
			}
		};

		// Passes the viewed member's id, so the list is that member's wishes, not the user's own.
		SongSongService.getInstance().getMyWant(currentPage, ssMemberInfo.getId(),
				dataVerHandler);
	}

	public void add2Contact(long id) {
		// Does nothing if the member is already a friend.
		if (!isMyFriend) {

			// The remark sent is whatever the name text shows: a typed remark, or the nickname set
			// by getRelation.
			String extra_name = mName_txt.getText().toString().trim();

			SaDataProccessHandler<Void, Void, FriendBean> dataVerHandler = new SaDataProccessHandler<Void, Void, FriendBean>(
					this) {
				@Override
				public void onSuccess(FriendBean data) {
					if (data != null) {
						// Runs before isMyFriend changes and sends the current gropuId and
						// groupName. If nothing was chosen, these are 0 and null.
						modifyGroup();
						friendBean = data;
						isMyFriend = true;
						mSend_btn.setVisibility(View.VISIBLE);
						mIn_btn.setVisibility(View.VISIBLE);
						mAdd_btn.setVisibility(View.GONE);
						// Type 4 is the same type that sendContactUpdateBroadcast uses.
						sendNotifyBroadcast(4);

						// The name falls back from FNickname to fName, then to fSsNickname, then
						// to the fixed default.
						displayName = TextUtils.isEmpty(data.getFNickname()) ? data
								.getfName() : data.getFNickname();
						if (TextUtils.isEmpty(displayName)) {
							displayName = data.getfSsNickname();
						}
						if (TextUtils.isEmpty(displayName)) {
							displayName = "送送用户";
						}

						Intent intent = new Intent(StrangerDetailActivity.this,
								FriendDetaiActivity.class);
						intent.putExtra("friendId", data.getFId());
						intent.putExtra("fNickname", displayName);
						intent.putExtra("fssNickname", data.getfSsNickname());
						intent.putExtra("id", data.getId());
						startActivity(intent);
					}
				}
			};

			SongSongService.getInstance().addSSFriend(
					"" + ApplicationData.mSsMemberInfo.getId(),
					id, extra_name, dataVerHandler);
		}
	}

	public void swichSend(Context context, int index) {
		Intent intent = new Intent();
		// Type 2 with choose 0 and sub_choose index; onBroadcastReceive in this class finishes on
		// type 2.
		intent.putExtra("Broadcast_SongSong_Type", 2);
		intent.setAction("Broadcast_SongSong");
		intent.putExtra("choose", 0);
		intent.putExtra("sub_choose", index);
		CommonBroadcast.sendBroadcast(context, intent);
	}

	/**
	 * 通知刷新
	 */
	private void sendNotifyBroadcast(int customBroadcastActionType) {
		Intent intent = new Intent();
		intent.putExtra("Broadcast_SongSong_Type",
				customBroadcastActionType);
		intent.setAction("Broadcast_SongSong");
		CommonBroadcast.sendBroadcast(getApplicationContext(), intent);
	}

	@Override
	protected void onBroadcastReceive(int type, Intent intent) {
		super.onBroadcastReceive(type, intent);
		// Closes this screen when a type-2 broadcast arrives, such as the one swichSend sends.
		if (2 == type) {
			finish();
		}
	}

	public void getGroups() {

		SaDataProccessHandler<Void, Void, List<RelationBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<RelationBean>>(
				this) {
			@Override
			public void onSuccess(List<RelationBean> data) {
				if (data != null) {
					// getRelation is chained here so its group matching sees the loaded list.
					relationBeans = data;
					relationAdapter.setData(relationBeans);
					getRelation();
				}
			}
		};

		SongSongService.getInstance().getFriendGroups(dataVerHandler);
	}

	public void modifyGroup() {

		SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
				this) {
			@Override
			public void onSuccess(Void data) {
			}
		};

		SongSongService.getInstance().modifyGroup(
				ApplicationData.mSsMemberInfo.getId(), ssMemberInfo.getId(), gropuId,
				groupName, dataVerHandler);
	}

	public void getRelation() {

		SaDataProccessHandler<Void, Void, FriendBean> dataVerHandler = new SaDataProccessHandler<Void, Void, FriendBean>(
				this) {
			@Override
			public void onSuccess(FriendBean data) {
				if (data != null) {
					friendBean = data;
					isMyFriend = true;
					mSend_btn.setVisibility(View.VISIBLE);
					mIn_btn.setVisibility(View.VISIBLE);
					mAdd_btn.setVisibility(View.GONE);

					displayName = TextUtils.isEmpty(data.getFNickname()) ? data
							.getfName() : data.getFNickname();
					if (TextUtils.isEmpty(displayName)) {
						displayName = data.getfSsNickname();
					}
					if (TextUtils.isEmpty(displayName)) {
						displayName = "送送用户";
					}
					mName_txt.setText(displayName);

					if (relationBeans != null) {
						for (int i = 0; i < relationBeans.size(); i++) {
							RelationBean relationBean = relationBeans.get(i);
							// Matches by group id; current_relation stays unchanged when no row
							// matches.
							if (data.getGroupId() == relationBean.getId()) {
								current_relation = i;
								relationBean.setIsChoose(true);
								break;
							}
						}
					}

					// Group id 0 means no group, so the label and any previous gropuId are left as
					// they are.
					if (data.getGroupId() != 0) {
						gropuId = data.getGroupId();
						groupName = data.getGroupName();
						mChoose_relation_txt.setText(groupName);
					}

				} else {
					// A null response means "not a friend", so the member's own nickname is shown
					// and the add button returns.
					displayName = ssMemberInfo.getNickname();
					mName_txt.setText(ssMemberInfo.getNickname());
					isMyFriend = false;
					friendBean = null;
					mSend_btn.setVisibility(View.GONE);
					mIn_btn.setVisibility(View.GONE);
					mAdd_btn.setVisibility(View.VISIBLE);
				}
			}
		};

		SongSongService.getInstance().getRelation(
				ApplicationData.mSsMemberInfo.getId(), ssMemberInfo.getId(),
				dataVerHandler);
	}

	public void updateNick(long id, String nickname) {

		SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(
				this) {

			@Override
			public void onSuccess(Void data) {
				showToast("修改备注成功！");
				// Tells the calling screen that a remark changed.
				setResult(RESULT_OK);
				sendContactUpdateBroadcast();
			}
		};

		// Uses the friend record id (friendBean.getId()), not the member id.
		SongSongService.getInstance().updateFriend("" + id, nickname, dataVerHandler);
	}

	private void sendContactUpdateBroadcast() {
		Intent intent = new Intent();
		intent.putExtra("Broadcast_SongSong_Type", 4);
		intent.setAction("Broadcast_SongSong");
		CommonBroadcast.sendBroadcast(getApplicationContext(), intent);
	}

}
