/*
 * Runs the signed-in user's profile screen: a header with avatar, background picture, balance,
 * credit and id, above one list that shows five paged gift tabs picked with a radio group. Tab
 * changes, pull-to-refresh, resume and re-show all go through reloadTab, which clears the tab's
 * page cache and asks the service for page 0. The load-more callback then asks for later pages,
 * and each response callback appends to that cache and tells the load-more controller whether more
 * pages exist. Tapping the avatar or background starts a camera or album pick, then a crop into
 * one shared temp file, then an upload; a broadcast receiver and onResume keep the message icon
 * and member info current.
 */
package com.fentevio.songsong.ui.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.GoodsAllAdapter;
import com.fentevio.songsong.adapter.GoodsGridAdapter;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.UserGiftBean;
import com.fentevio.songsong.profile.ProfileActivity;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.message_center.MessageListActivity;
import com.fentevio.songsong.ui.money_center.CreditCenterMainActivity;
import com.fentevio.songsong.ui.money_center.MoneyCenterMainActivity;
import com.fentevio.songsong.ui.task_center.MyTaskActivity;
import com.fentevio.songsong.utility.CommonBitmapUtility;
import com.fentevio.songsong.utility.CommonConstants;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.utility.loadmore.MyLoadMoreController;
import com.fentevio.songsong.utility.loadmore.MyLoadMoreHandler;
import com.fentevio.songsong.widget.ActionSheetDialog;
import com.fentevio.songsong.widget.CircleImageView;
import com.fentevio.songsong.widget.my_pulltorefresh.MyClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fragment is the profile tab inside HomeActivity; most requests pass getActivity() cast to
 * HomeActivity or BaseFragmentActivity, so it must be hosted by such an activity.
 */
public class PersonCenterFragment extends BaseFragment {

    /**
     * Request codes are compared in onActivityResult; REQUEST_CODE_PROJECT marks a return from
     * ProfileActivity and REQUEST_CODE_LOGIN a return from LoginActivity.
     */
    public static final int REQUEST_CODE_PROJECT = 777;
    public static final int REQUEST_CODE_LOGIN = 77;
    MyClassicFrameLayout ptrFrameLayout;
    ListView headerGridView;
    LinearLayout headerLayout;
    ImageView headerBg;
    private TextView mSs_id_txt;
    private Button mTry_btn;
    private Button mTask_btn;
    private TextView mMoney_txt;
    private TextView mInt_txt;
    private CircleImageView mPhoto_img;
    private TextView mUsername;
    private RadioGroup mContainerRadioGroup;
    RelativeLayout titleLayout;
    private Button mSetting;
    private Button mMessage;
    private MyLoadMoreController myLoadMoreController;
    private LinearLayout mMoney_linear;
    private LinearLayout mCredit_linear;

    /**
     * One adapter per tab, indexed 1..5 for tabs 0..4; tab 0 alone uses the grid adapter. Each is
     * created lazily on the first successful response for its tab and dropped by resetState.
     */
    GoodsGridAdapter myGridAdapter1;
    GoodsAllAdapter myGridAdapter2;
    GoodsAllAdapter myGridAdapter3;
    GoodsAllAdapter myGridAdapter4;
    GoodsAllAdapter myGridAdapter5;

    /**
     * Per-tab caches of loaded pages; null means the tab has not been loaded since its last
     * reload, which onResume uses to decide whether to fetch and onLoadMore uses to skip paging.
     */
    private UserGiftBean wantBean;
    private UserGiftBean recieveBean;
    private UserGiftBean sendBean;
    private UserGiftBean collectBean;
    private UserGiftBean allBean;

    /**
     * Request codes for the picture chain: album pick or camera capture, then crop;
     * onActivityResult routes each result to the next step.
     */
    private static final int REQUEST_SELECT_PHOTO = 1001;// 选择图片
    private static final int REQUEST_CAMERA = 1002;
    private static final int REQUEST_PIC_CROP = 1003;
    /**
     * File name of the shared temp image in CommonConstants.SONGSONG_IMAGES; it is also sent as
     * the file name in both upload calls.
     */
    private String CAMERA_FILE_NAME = "img_temp_crop.jpg";

    /**
     * Uri of the temp file, set in onCreateView; it is the camera output, the crop output and the
     * source decoded before upload.
     */
    Uri imageUri;
    /**
     * 0 when the avatar was tapped, 1 when the background was tapped, -1 before any pick; it picks
     * the crop size and which upload runs after cropping.
     */
    private int current_choose_type = -1;
    /**
     * When true, showing this fragment while signed out opens LoginActivity; it is set false once
     * login is cancelled or ProfileActivity returns OK, so the login screen is not opened again on
     * every resume.
     */
    private boolean needLogin = true;
    /**
     * Index of the selected tab, 0..4; it starts at 4 to match the all_button that resetState
     * checks.
     */
    private int currentTabIndex = 4;

    //cut bg
    Bitmap bitmap;

    /**
     * Static request to jump to a tab when the fragment is next resumed or shown: 2 selects the
     * send tab, any other value except -1 selects the all tab, and -1 means no request; it is
     * cleared after use.
     */
    public static int CHECK_TAB = -1;

    /**
     * Listens for "Broadcast_SongSong" actions; only extra type 3 is acted on: the message button
     * turns red and member info is fetched again if a user is signed in.
     */
    private BroadcastReceiver mProadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("Broadcast_SongSong_Type", -1);
            if (type == 3) {
                Log.e("new msg!", "!!!!");
                // mMessage is null until onCreateView runs, yet the receiver is registered from
                // onAttach, so a broadcast can arrive before the views exist.
                if (null != mMessage) {
                    mMessage.setBackgroundResource(R.drawable.user_messagered);
                    if (isLogin()) {
                        getMemberInfo(ApplicationData.mSsMemberInfo.getId());
                    }
                }
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Registering on the activity here and unregistering in onDetach pairs the receiver with
        // the attach/detach cycle, so every attach must be followed by a detach.
        IntentFilter filter = new IntentFilter();
        filter.addAction("Broadcast_SongSong");
        activity.registerReceiver(mProadcastReceiver, filter);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(mProadcastReceiver);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated separately and added to the list as a header view, so it scrolls
        // with the gift rows instead of staying fixed.
        View view = inflater.inflate(R.layout.personal_center_layout, null);
        headerGridView = (ListView) view.findViewById(R.id.headgrid);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        mMessage = (Button) view.findViewById(R.id.message);
        mSetting = (Button) view.findViewById(R.id.setting);
        mUsername = (TextView) view.findViewById(R.id.username);

        headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_layout, null);

        // The "header" tag is what onScroll looks for to recognise the header among the list's
        // child views.
        headerLayout.setTag("header");

        mSs_id_txt = (TextView) headerLayout.findViewById(R.id.ss_id_txt);
        mMoney_linear = (LinearLayout) headerLayout.findViewById(R.id.money_linear);
        mCredit_linear = (LinearLayout) headerLayout.findViewById(R.id.credit_linear);
        mMoney_txt = (TextView) headerLayout.findViewById(R.id.money_txt);
        mInt_txt = (TextView) headerLayout.findViewById(R.id.int_txt);
        mUsername = (TextView) view.findViewById(R.id.username);
        mPhoto_img = (CircleImageView) headerLayout.findViewById(R.id.photo_img);
        mTry_btn = (Button) headerLayout.findViewById(R.id.try_btn);
        mTask_btn = (Button) headerLayout.findViewById(R.id.task_btn);
        ptrFrameLayout = (MyClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        mContainerRadioGroup = (RadioGroup) headerLayout.findViewById(R.id.container_radiogroup);
        mContainerRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        headerBg = (ImageView) headerLayout.findViewById(R.id.background);

        headerGridView.addHeaderView(headerLayout);
        mPhoto_img.setOnClickListener(onClickListener);
        mMoney_linear.setOnClickListener(onClickListener);
        mCredit_linear.setOnClickListener(onClickListener);
        mTry_btn.setOnClickListener(onClickListener);
        mTask_btn.setOnClickListener(onClickListener);
        headerBg.setOnClickListener(onClickListener);
        mMessage.setOnClickListener(onClickListener);
        mSetting.setOnClickListener(onClickListener);

        // The load-more controller watches headerGridView and calls back into myLoadMoreHandler
        // for both scroll events and page requests.
        myLoadMoreController = new MyLoadMoreController(getActivity(), headerGridView, myLoadMoreHandler);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads only the tab in view; refreshComplete is called right after the
                // request is issued rather than from the response callback.
                reloadTab(currentTabIndex);
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh may start only when the list can no longer scroll upward, using
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, headerGridView, header);
            }
        });

        // The temp file Uri is built once per view creation; the camera and crop intents both
        // write into this same file.
        File tmpFile = new File(CommonConstants.SONGSONG_IMAGES, CAMERA_FILE_NAME);
        imageUri = Uri.fromFile(tmpFile);

        return view;
    }

    /**
     * Clears everything tied to the signed-in user: list adapter, header texts, avatar, all five
     * adapters and page caches, and the tab selection.
     */
    public void resetState() {
        headerGridView.setAdapter(null);
        mUsername.setText("");
        mPhoto_img.setImageResource(R.drawable.default_head);
        mMoney_txt.setText("");
        mInt_txt.setText("");
        myGridAdapter1 = null;
        myGridAdapter2 = null;
        myGridAdapter3 = null;
        myGridAdapter4 = null;
        myGridAdapter5 = null;
        wantBean = null;
        recieveBean = null;
        sendBean = null;
        collectBean = null;
        allBean = null;
        currentTabIndex = 4;
        // Checking all_button fires onCheckedChangeListener, but that listener does nothing while
        // signed out, which is when resetState is called, so no request is sent here.
        mContainerRadioGroup.check(R.id.all_button);
    }

    /**
     * Tab indices are 0 xinyuan, 1 get, 2 send, 3 cou, 4 all; any other index is ignored. Nulling
     * the cache makes the page-0 callback build a new one instead of appending, and resetting the
     * controller clears its paging state before the fresh load.
     */
    public void reloadTab(int index) {
        switch (index) {
            case 0:
                wantBean = null;
                myLoadMoreController.reset();
                getMyWant(0);
                break;
            case 1:
                recieveBean = null;
                myLoadMoreController.reset();
                getMyRecieve(0);
                break;
            case 2:
                sendBean = null;
                myLoadMoreController.reset();
                getMySend(0);
                break;
            case 3:
                collectBean = null;
                myLoadMoreController.reset();
                getMyCollect(0);
                break;
            case 4:
                allBean = null;
                myLoadMoreController.reset();
                getMyAll(0);
                break;
            default:
                break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The avatar and the background share one picture chain; the argument becomes
                // current_choose_type, which sets crop size and upload target later.
                case R.id.photo_img:
                    selectPicture(0);
                    break;
                case R.id.message:
                    Intent intent = new Intent(getActivity(), MessageListActivity.class);
                    PersonCenterFragment.this.startActivity(intent);
                    break;
                case R.id.setting:
                    // ProfileActivity is started for a result; an OK result clears needLogin and
                    // switches HomeActivity to the send_gift tab in onActivityResult.
                    Intent intent6 = new Intent(getActivity(), ProfileActivity.class);
                    startActivityForResult(intent6, REQUEST_CODE_PROJECT);
                    break;
                case R.id.background:
                    selectPicture(1);
                    break;
                case R.id.money_linear:
                    Intent intent2 = new Intent(getActivity(), MoneyCenterMainActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.credit_linear:
                    Intent intent4 = new Intent(getActivity(), CreditCenterMainActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.try_btn:
                    Intent intent3 = new Intent(getActivity(), TryLuckActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.task_btn:
                    Intent intent5 = new Intent(getActivity(), MyTaskActivity.class);
                    startActivity(intent5);
                    break;
                default:
                    break;
            }
        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Tab changes are ignored while signed out, because every gift request reads the
            // member id from ApplicationData.mSsMemberInfo.
            if (isLogin()) {
                switch (checkedId) {
                    case R.id.xinyuan_button:
                        // currentTabIndex is stored before reloading so that load-more, refresh
                        // and onResume all act on the newly chosen tab.
                        currentTabIndex = 0;
                        reloadTab(0);
                        break;
                    case R.id.get_button:
                        currentTabIndex = 1;
                        reloadTab(1);
                        break;
                    case R.id.send_button:
                        currentTabIndex = 2;
                        reloadTab(2);
                        break;
                    case R.id.cou_button:
                        currentTabIndex = 3;
                        reloadTab(3);
                        break;
                    case R.id.all_button:
                        currentTabIndex = 4;
                        reloadTab(4);
                        break;
                    default:
                        break;
                }

            }
        }
    };


    /**
     * Fetches the member record for id and, on success, stores it as the app-wide
     * ApplicationData.mSsMemberInfo before filling the header; a null result leaves both
     * unchanged.
     */
    private void getMemberInfo(long id) {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>((HomeActivity) getActivity()) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                if (data != null) {
                    ApplicationData.mSsMemberInfo = data;
                    mUsername.setText(ApplicationData.mSsMemberInfo.getNickname());

                    // Coin and red packet are shown as one sum through CommonUtility.twoPlaces; if
                    // neither is above zero the text is "0". For example, coin 3 and red packet
                    // 1.5 show twoPlaces(4.5).
                    if (ApplicationData.mSsMemberInfo.getCoin() > 0 || ApplicationData.mSsMemberInfo.getRedpacket() > 0) {
                        mMoney_txt.setText(CommonUtility.twoPlaces(ApplicationData.mSsMemberInfo.getCoin() + ApplicationData.mSsMemberInfo.getRedpacket()));
                    } else {
                        mMoney_txt.setText("0");
                    }

                    if (ApplicationData.mSsMemberInfo.getCredit() > 0) {
                        mInt_txt.setText(ApplicationData.mSsMemberInfo.getCredit() + "");
                    } else {
                        mInt_txt.setText("0");
                    }
                    mSs_id_txt.setText(ApplicationData.mSsMemberInfo.getSongsongId());
                    // The avatar and background are loaded from the member record's picture
                    // references, so they change after an avatar upload once this method runs
                    // again.
                    ImageLoaderUtility.displayUserHeadImage(getActivity(), ApplicationData.mSsMemberInfo.getIcon(), mPhoto_img);
                    ImageLoaderUtility.displayUserBgImage(getActivity(), ApplicationData.mSsMemberInfo.getBackgroundPic(), headerBg);
                }
            }
        };
        SongSongService.getInstance().getMemberInfo(id, dataVerHandler);

    }

    /**
     * Asks for the unread message count and switches the message button icon: plain for -1 or 0,
     * red for any other count.
     */
    private void getUnreadMsg(long id) {
        SaDataProccessHandler<Void, Void, Integer> dataVerHandler = new SaDataProccessHandler<Void, Void, Integer>((HomeActivity) getActivity()) {
            @Override
            public void onSuccess(Integer data) {

                if (-1 == data || data == 0) {
                    mMessage.setBackgroundResource(R.drawable.user_message);
                } else {
                    Log.e("unread", data + "");
                    mMessage.setBackgroundResource(R.drawable.user_messagered);
                }

            }
        };
        SongSongService.getInstance().getUnReadMsg(id + "", dataVerHandler);

    }

    /**
     * Handles the list's scroll and paging callbacks from MyLoadMoreController: onScroll fades
     * header art into the title bar and onLoadMore asks for the next page of the tab in view.
     */
    MyLoadMoreHandler myLoadMoreHandler = new MyLoadMoreHandler() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            float titleLayoutHeight = 0, headerHeight = 0, headerTop = 0;
            // Looks at the first visible row's first child; only when that child is the ViewGroup
            // tagged "header" is the title bar background changed, so scroll events with other
            // rows on top leave it as it is.
            View firstView = view.getChildAt(0);
            if (firstView != null && firstView instanceof ViewGroup) {
                ViewGroup firstGroup = (ViewGroup) firstView;
                View headerContainer = firstGroup.getChildAt(0);
                if (headerContainer != null) {
                    String tag;
                    // A tag that is not a String makes the cast throw, and the method returns
                    // without changing the title bar.
                    try {
                        tag = (String) headerContainer.getTag();
                    } catch (Exception e) {
                        return;
                    }
                    if (headerContainer instanceof ViewGroup && !TextUtils.isEmpty(tag) && tag.equals("header")) {

                        ViewGroup c = (ViewGroup) headerContainer;
                        titleLayoutHeight = titleLayout.getMeasuredHeight();
                        if (c != null) {
                            // headerTop is the row's top edge and goes negative as the list
                            // scrolls up; headerHeight is the height of the header's first child,
                            // which holds the background picture.
                            headerTop = firstGroup.getTop();
                            View ad = c.getChildAt(0);
                            if (ad != null) {
                                headerHeight = ad.getHeight();
                            }
                        }
                        float movDis = Math.abs(headerTop);
                        // Once the part of the header still on screen is no taller than the title
                        // bar, the title bar shows the matching bottom strip of the background.
                        // Example: header 400px, title 100px, scrolled 320px gives 80 ≤ 100, so
                        // per = 100/400 = 0.25 and the bottom quarter of the picture is used.
                        if (headerHeight - movDis <= titleLayoutHeight) {
                            // The strip cut on the previous scroll event is recycled before a new
                            // one is cut, so the field holds at most one cropped bitmap.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            // The cast assumes headerBg shows a BitmapDrawable, which is the case
                            // when a picture was set from a Bitmap or by the image loader.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) headerBg.getDrawable();
                            if (bitmapDrawable != null) {
                                float per = Math.abs(titleLayoutHeight / headerHeight);
                                bitmap = cropBitmap(bitmapDrawable, per);
                                titleLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        } else {
                            // While more of the header than the title height is visible, the title
                            // bar is transparent over it.
                            titleLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                    }
                }
            }
        }

        @Override
        public void onLoadMore() {
            // Paging only continues a tab that already has a cache; with a null cache nothing is
            // requested. The page counter lives on the cache bean and is raised by one before the
            // request, so a bean at page 0 asks next for page 1.
            switch (currentTabIndex) {
                case 0:
                    if (wantBean != null) {
                        wantBean.setCurrentPage(wantBean.getCurrentPage() + 1);
                        getMyWant(wantBean.getCurrentPage());
                    }
                    break;
                case 1:
                    if (recieveBean != null) {
                        recieveBean.setCurrentPage(recieveBean.getCurrentPage() + 1);
                        getMyRecieve(recieveBean.getCurrentPage());
                    }
                    break;
                case 2:
                    if (sendBean != null) {
                        sendBean.setCurrentPage(sendBean.getCurrentPage() + 1);
                        getMySend(sendBean.getCurrentPage());
                    }
                    break;
                case 3:
                    if (collectBean != null) {
                        collectBean.setCurrentPage(collectBean.getCurrentPage() + 1);
                        getMyCollect(collectBean.getCurrentPage());
                    }
                    break;
                case 4:
                    if (allBean != null) {
                        allBean.setCurrentPage(allBean.getCurrentPage() + 1);
                        getMyAll(allBean.getCurrentPage());
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onRetry() {
        }

    };

    /**
     * Requests one page of tab 0 for the signed-in member. The callback sets up the adapter on
     * page 0, builds or extends wantBean, and reports to the load-more controller whether more
     * pages follow. The other four loaders follow the same steps with their own adapter and cache.
     */
    public void getMyWant(final int currentPage) {
        Log.e("start getMyWant", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(UserGiftBean data) {
                if (myGridAdapter1 == null) {
                    myGridAdapter1 = new GoodsGridAdapter();
                }
                // Page 0 attaches this tab's adapter to the list and empties it, so switching tabs
                // or refreshing replaces what was shown before any rows are added.
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter1);
                    myGridAdapter1.setData(null);
                }

                // A null response, a null list or an empty list all count as no data: a toast
                // appears only when the first page is empty, and paging stops.
                if (null != data && data.getList() != null && data.getList().size() != 0) {
                    // The first non-empty page starts the cache with the response's own list;
                    // later pages append to that list, and the adapter is given the whole list
                    // again each time.
                    if (wantBean == null) {
                        wantBean = new UserGiftBean();
                        wantBean.setIsEnd(data.isEnd());
                        wantBean.setList(data.getList());
                        myGridAdapter1.setData(wantBean.getList());
                    } else {
                        wantBean.setIsEnd(data.isEnd());
                        wantBean.getList().addAll(data.getList());
                        myGridAdapter1.setData(wantBean.getList());
                    }
                    // The controller is told to keep paging only while the server has not marked
                    // the list as ended.
                    myLoadMoreController.onLoadFinish(!data.isEnd());
                } else {
                    if (currentPage == 0) {
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMyWant(currentPage, ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    /**
     * Requests one page of tab 1 for the signed-in member, following the same page-0 reset,
     * cache-append and load-more steps as getMyWant, with myGridAdapter2 and recieveBean.
     */
    public void getMyRecieve(final int currentPage) {
        Log.e("start getMyRecieve", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(UserGiftBean data) {

                if (myGridAdapter2 == null) {
                    myGridAdapter2 = new GoodsAllAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter2);
                    myGridAdapter2.setData(null);
                }
                if (null != data && data.getList() != null && data.getList().size() != 0) {

                    if (recieveBean == null) {
                        recieveBean = new UserGiftBean();
                        recieveBean.setIsEnd(data.isEnd());
                        recieveBean.setList(data.getList());
                        myGridAdapter2.setData(recieveBean.getList());
                    } else {
                        recieveBean.setIsEnd(data.isEnd());
                        recieveBean.getList().addAll(data.getList());
                        myGridAdapter2.setData(recieveBean.getList());
                    }
                    myLoadMoreController.onLoadFinish(!data.isEnd());
                } else {
                    if (currentPage == 0) {
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMyRecieve(currentPage, ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    /**
     * Requests one page of tab 2 for the signed-in member, following the same steps as getMyWant,
     * with myGridAdapter3 and sendBean.
     */
    public void getMySend(final int currentPage) {
        Log.e("start getMySend", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(UserGiftBean data) {

                if (myGridAdapter3 == null) {
                    myGridAdapter3 = new GoodsAllAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter3);
                    myGridAdapter3.setData(null);
                }
                if (null != data && data.getList() != null && data.getList().size() != 0) {

                    if (sendBean == null) {
                        sendBean = new UserGiftBean();
                        sendBean.setIsEnd(data.isEnd());
                        sendBean.setList(data.getList());
                        myGridAdapter3.setData(sendBean.getList());
                    } else {
                        sendBean.setIsEnd(data.isEnd());
                        sendBean.getList().addAll(data.getList());
                        myGridAdapter3.setData(sendBean.getList());
                    }
                    myLoadMoreController.onLoadFinish(!data.isEnd());
                } else {
                    if (currentPage == 0) {
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMySend(currentPage, ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    /**
     * Requests one page of tab 3 for the signed-in member, following the same steps as getMyWant,
     * with myGridAdapter4 and collectBean.
     */
    public void getMyCollect(final int currentPage) {
        Log.e("start getMyCollect", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(UserGiftBean data) {

                if (myGridAdapter4 == null) {
                    myGridAdapter4 = new GoodsAllAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter4);
                    myGridAdapter4.setData(null);
                }
                if (null != data && data.getList() != null && data.getList().size() != 0) {

                    if (collectBean == null) {
                        collectBean = new UserGiftBean();
                        collectBean.setIsEnd(data.isEnd());
                        collectBean.setList(data.getList());
                        myGridAdapter4.setData(collectBean.getList());
                    } else {
                        collectBean.setIsEnd(data.isEnd());
                        collectBean.getList().addAll(data.getList());
                        myGridAdapter4.setData(collectBean.getList());
                    }
                    myLoadMoreController.onLoadFinish(!data.isEnd());
                } else {
                    if (currentPage == 0) {
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMyCollect(currentPage, ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    /**
     * Requests one page of tab 4, the default tab, for the signed-in member, following the same
     * steps as getMyWant, with myGridAdapter5 and allBean.
     */
    public void getMyAll(final int currentPage) {
        Log.e("start getMyAll", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(UserGiftBean data) {

                if (myGridAdapter5 == null) {
                    myGridAdapter5 = new GoodsAllAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter5);
                    myGridAdapter5.setData(null);
                }
                if (null != data && data.getList() != null && data.getList().size() != 0) {

                    if (allBean == null) {
                        allBean = new UserGiftBean();
                        allBean.setIsEnd(data.isEnd());
                        allBean.setList(data.getList());
                        myGridAdapter5.setData(allBean.getList());
                    } else {
                        allBean.setIsEnd(data.isEnd());
                        allBean.getList().addAll(data.getList());
                        myGridAdapter5.setData(allBean.getList());
                    }
                    myLoadMoreController.onLoadFinish(!data.isEnd());
                } else {
                    if (currentPage == 0) {
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMyALL(currentPage, ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    /**
     * Type 0 is the avatar and type 1 the background; other values are ignored. The type is stored
     * before the sheet opens because the later crop and upload steps read it from the field.
     */
    private void selectPicture(final int type) {
        if (type == 0 || type == 1) {
            current_choose_type = type;
            new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem(getString(R.string.add_comment_add_image_camera), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The camera writes its full-size picture into imageUri, and
                            // onActivityResult then crops that file in place.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //指定存储路径，这样就可以保存原图了
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    })
                    .addSheetItem(getString(R.string.add_comment_add_image_albums), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            //相册
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            // The album pick is limited to local images; its result Uri is cropped
                            // into imageUri.
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                        }
                    }).show();
        }
    }

    /**
     * Signed in: the cached nickname and avatar are shown at once while member info and the unread
     * count are fetched again. Signed out: the screen is cleared and, if needLogin is set and the
     * profile tab is selected in HomeActivity, LoginActivity is started.
     */
    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        if (super.isLogin()) {
            mUsername.setText(ApplicationData.mSsMemberInfo.getNickname());
            ImageLoaderUtility.displayUserHeadImage(getActivity(), ApplicationData.mSsMemberInfo.getIcon(), mPhoto_img);
            getMemberInfo(ApplicationData.mSsMemberInfo.getId());
            getUnreadMsg(ApplicationData.mSsMemberInfo.getId());
            // Tab loading on resume happens only when HomeActivity has the profile tab selected,
            // so resuming while another tab is in front sends no gift requests.
            if (((HomeActivity) getActivity()).getCheckedId() == R.id.profile_title_text) {
                // A pending CHECK_TAB selects a tab through the radio group, whose listener does
                // the reload. RadioGroup does not report re-checking the button already checked,
                // so in that case no reload happens.
                if (CHECK_TAB != -1) {
                    if (CHECK_TAB == 2) {
                        mContainerRadioGroup.check(R.id.send_button);
                    } else {
                        mContainerRadioGroup.check(R.id.all_button);
                    }
                    CHECK_TAB = -1;
                } else {
                    // Without a pending tab request, the current tab is fetched only when its
                    // cache is null, so a resume keeps the pages already loaded.
                    switch (currentTabIndex) {
                        case 0:
                            if (null == wantBean) {
                                reloadTab(0);
                            }
                            break;
                        case 1:
                            if (null == recieveBean) {
                                reloadTab(1);
                            }
                            break;
                        case 2:
                            if (null == sendBean) {
                                reloadTab(2);
                            }
                            break;
                        case 3:
                            if (null == collectBean) {
                                reloadTab(3);
                            }
                            break;
                        case 4:
                            if (null == allBean) {
                                reloadTab(4);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        } else {
            resetState();
            Log.e("onResume", "" + needLogin);
            if (needLogin && ((HomeActivity) getActivity()).getCheckedId() == R.id.profile_title_text) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }

        }
    }

    /**
     * Lets the host turn the automatic login prompt on or off; onResume and onHiddenChanged read
     * the flag.
     */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * On becoming visible while signed out, the screen is cleared and login may be prompted; while
     * signed in, a pending CHECK_TAB is applied. Other cases only pass the change on to the
     * superclass.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("tag", "onHiddenChanged hidden" + hidden);
        if (!hidden) {
            if (!super.isLogin()) {
                resetState();
                if (this.needLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            } else {
                if (CHECK_TAB != -1) {
                    if (CHECK_TAB == 2) {
                        mContainerRadioGroup.check(R.id.send_button);
                    } else {
                        mContainerRadioGroup.check(R.id.all_button);
                    }
                    CHECK_TAB = -1;
                    // Returning here skips super.onHiddenChanged when a pending tab was applied.
                    return;
                }
            }
        }
        super.onHiddenChanged(hidden);

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only successful results move the picture chain forward.
        if (-1 == resultCode) {
            // An album result is cropped from the picked Uri into imageUri; a result without a
            // data Uri is dropped.
            if (requestCode == REQUEST_SELECT_PHOTO) {//用户从相册、相机选择图片后，执行裁剪操作
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData(), imageUri);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                startPhotoZoom(imageUri, imageUri);
            } else if (REQUEST_PIC_CROP == requestCode) {//裁剪完成，显示图片，并上传
                if (imageUri != null) {
                    // The cropped file is decoded from imageUri; current_choose_type then picks
                    // the avatar upload for 0 or the background upload for 1.
                    Bitmap bitmap = decodeUriAsBitmap(imageUri);
                    if (current_choose_type == 0) {
                        uploadPhoto2(bitmap);
                    } else if (current_choose_type == 1) {
                        uploadPhoto(bitmap);
                    }
                }
            }
        }
        // 0 is Activity.RESULT_CANCELED: leaving login without signing in clears needLogin and
        // switches HomeActivity to the send_gift tab, so the login screen is not shown again at
        // once.
        if (resultCode == 0 && requestCode == REQUEST_CODE_LOGIN) {
            needLogin = false;
            ((HomeActivity) getActivity()).checkRadiogroup(R.id.send_gift);
        }

        // An OK result from ProfileActivity clears needLogin and switches HomeActivity to the
        // send_gift tab in the same way as a cancelled login.
        if (resultCode == -1 && requestCode == REQUEST_CODE_PROJECT) {
            Log.e("tag", "set false!!!!!!!!!!");
            needLogin = false;
            ((HomeActivity) getActivity()).checkRadiogroup(R.id.send_gift);
        }
    }

    /**
     * Starts the system crop action on fromUri and has it write a JPEG to toUri. With return-data
     * false the image is not carried in the result Intent; onActivityResult reads it back from
     * imageUri.
     */
    public void startPhotoZoom(Uri fromUri, Uri toUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        intent.putExtra("crop", "true");
        // The avatar crops square at 150x150; the background crops 2:1 at 800x400; any other type
        // adds no size extras.
        if (current_choose_type == 0) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
        } else if (current_choose_type == 1) {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 800);
            intent.putExtra("outputY", 400);
        }

        // 保存剪切后的图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", toUri);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);// 黑边

        intent.putExtra("return-data", false);
        // 剪切
        startActivityForResult(intent, REQUEST_PIC_CROP);

    }

    /**
     * Uploads the background picture as base64. On success the returned member record replaces the
     * app-wide one, and the local bitmap is shown in headerBg without a new download.
     */
    private void uploadPhoto(final Bitmap bmp) {
        final String imgData = CommonBitmapUtility.encodeTobase64(bmp);
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                ApplicationData.mSsMemberInfo = data;
                headerBg.setImageBitmap(bmp);
            }
        };
        SongSongService.getInstance().changeUserBg(imgData, CAMERA_FILE_NAME, dataVerHandler);

    }

    /**
     * Uploads the avatar as base64; on success member info is fetched again, and getMemberInfo
     * then shows the new avatar.
     */
    private void uploadPhoto2(final Bitmap bmp) {
        final String imgData = CommonBitmapUtility.encodeTobase64(bmp);
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(Void data) {
                getMemberInfo(ApplicationData.mSsMemberInfo.getId());
            }
        };
        SongSongService.getInstance().modifyMemberPic(imgData, CAMERA_FILE_NAME, dataVerHandler);
    }

    /**
     * Cuts the bottom fraction per of the drawable's bitmap at full width, with y = height × (1 −
     * per) and strip height = height × per; for a 400px-tall bitmap and per 0.25 that is y 300 and
     * height 100. per must lie in (0, 1] for the strip to stay inside the bitmap.
     */
    public static Bitmap cropBitmap(BitmapDrawable d, float per) {
        Bitmap bitmap = d.getBitmap();
        Bitmap ret = Bitmap.createBitmap(bitmap, 0,
                (int) (bitmap.getHeight() * (1 - per)), bitmap.getWidth(), (int) (bitmap.getHeight() * per), null, false);
        return ret;
    }

    /**
     * Opens the Uri through the content resolver and decodes it; it returns null if the file
     * cannot be opened, and BitmapFactory returns null when the data is not an image.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream in = getActivity()
                    .getContentResolver()
                    .openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

}
