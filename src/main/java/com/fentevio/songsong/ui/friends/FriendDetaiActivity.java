/*
 * Shows a friend's profile: a header with avatar, background, id and money and credit totals,
 * above a list of gift items split over five tabs and fetched page by page from SongSongService
 * for friendId. onCreate reads the ids from the Intent, puts the header into the ListView, wires
 * the click, tab and pull-to-refresh listeners, and asks for the relation group. onResume fetches
 * member info, and the first response that allows public display loads tab 0. Each tab keeps its
 * own UserGiftBean accumulator and adapter: reloadTab clears the accumulator and requests page 0,
 * and load-more raises the page counter and requests the next page. Scrolling copies the bottom
 * slice of the header background into the title bar.
 */
package com.fentevio.songsong.ui.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.GoodsGridAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.UserGiftBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.money_center.CreditCenterMainActivity;
import com.fentevio.songsong.ui.money_center.MoneyCenterMainActivity;
import com.fentevio.songsong.ui.person.ChangeNameActivity;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.utility.loadmore.MyLoadMoreController;
import com.fentevio.songsong.utility.loadmore.MyLoadMoreHandler;
import com.fentevio.songsong.widget.CircleImageView;
import com.fentevio.songsong.widget.my_pulltorefresh.MyClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class FriendDetaiActivity extends BaseActivity {

    private CircleImageView mPhoto_img;
    private Button mSetting;
    private TextView mMessage;
    private TextView mUsername;
    private Button mTry_btn;
    private Button mTask_btn;
    private RadioGroup mContainerRadioGroup;
    private TextView mSs_id_txt;
    private TextView mMoney_txt;
    private TextView mInt_txt;
    private ImageView mSend_gift_btn;
    
    /**
     * Friend whose data every request loads; 0 when the "friendId" extra is absent.
     */
    private long friendId;
    private String fNickname;
    private String fssNickname;
    /**
     * Second identifier from the Intent, used only as the target of updateNick after a rename.
     */
    private long id;
    /**
     * Null until getMemberInfo succeeds; the try, task and tab handlers check it before acting.
     */
    private SsMemberInfo friendData;
    ImageView mChange_nick;
    
    /**
     * Per-tab accumulators for tabs 0 to 4. Null means the tab restarts, and its next non-empty
     * response creates a fresh bean; otherwise new items are appended to the bean's list, and its
     * currentPage drives load-more.
     */
    private UserGiftBean wantBean;
    private UserGiftBean recieveBean;
    private UserGiftBean sendBean;
    private UserGiftBean collectBean;
    private UserGiftBean allBean;
    
    /**
     * myGridAdapter is the placeholder set in onCreate; myGridAdapter1 to myGridAdapter5 are
     * created lazily by tabs 0 to 4 and swapped into the list when page 0 arrives.
     */
    GoodsGridAdapter myGridAdapter;
    GoodsGridAdapter myGridAdapter1;
    GoodsGridAdapter myGridAdapter2;
    GoodsGridAdapter myGridAdapter3;
    GoodsGridAdapter myGridAdapter4;
    GoodsGridAdapter myGridAdapter5;
    private MyLoadMoreController myLoadMoreController;
    
    private String CAMERA_FILE_NAME = CommonUtility.getTempImageName();
    private static final int REQUEST_SELECT_PHOTO = 1001;
    private static final int REQUEST_CAMERA = 1002;
    private static final int REQUEST_PIC_CROP = 1003;
    /**
     * Request code for ChangeNameActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CHANGENAME = 1004;
    private int current_choose_type = -1;
    ListView headerGridView;
    LinearLayout headerLayout;
    private LinearLayout mMoney_linear;
    private LinearLayout mCredit_linear;
    private TextView mUser_hide;
    ImageView headerBg;
    RelativeLayout titleLayout;
    /**
     * Index 0 to 4 of the visible tab. The radio listener sets it before reloadTab, and each
     * response handler compares against it to drop pages for a tab the user has left.
     */
    private int currentTabIndex = 0;
    /**
     * Lets the member-info handler load tab 0 only once, not on every onResume.
     */
    boolean isFirstIn = true;
    MyClassicFrameLayout ptrFrameLayout;

    public static final int REQUEST_CODE_LOGIN = 77;
    public static final int REQUEST_CODE_PROJECT = 777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_detail_layout);
        
        // Missing long extras default to 0; a missing or empty fNickname falls back to
        // fssNickname, e.g. "" and "X" give "X".
        friendId = getIntent().getLongExtra("friendId", 0);
        fNickname = getIntent().getStringExtra("fNickname");
        fssNickname = getIntent().getStringExtra("fssNickname");
        if (TextUtils.isEmpty(fNickname)) {
            fNickname = fssNickname;
        }
        id = getIntent().getLongExtra("id", 0);
        
        headerGridView = (ListView) findViewById(R.id.headgrid);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mMessage = (TextView) findViewById(R.id.message);
        mSetting = (Button)findViewById(R.id.setting);
        mUsername = (TextView) findViewById(R.id.username);
        mChange_nick = (ImageView) findViewById(R.id.change_name);
        
        
        // Inflated without a parent and tagged "header" so onScroll can recognise it as the list's
        // first child; the tag must match the string tested there.
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.friend_header_layout, null);
        headerLayout.setTag("header");
        mSs_id_txt = (TextView) headerLayout.findViewById(R.id.ss_id_txt);
        mMoney_txt = (TextView) headerLayout.findViewById(R.id.money_txt);
        mInt_txt = (TextView) headerLayout.findViewById(R.id.int_txt);
        mSend_gift_btn = (ImageView) headerLayout.findViewById(R.id.send_gift_btn);
        mPhoto_img = (CircleImageView) headerLayout.findViewById(R.id.photo_img);
        mTry_btn = (Button)headerLayout.findViewById(R.id.try_btn);
        mTask_btn = (Button) headerLayout.findViewById(R.id.task_btn);
        mMoney_linear = (LinearLayout) headerLayout.findViewById(R.id.money_linear);
        mCredit_linear = (LinearLayout) headerLayout.findViewById(R.id.credit_linear);
        mUser_hide = (TextView) headerLayout.findViewById(R.id.user_hide);
        mContainerRadioGroup = (RadioGroup) headerLayout.findViewById(R.id.container_radiogroup);
        mContainerRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        headerBg = (ImageView) headerLayout.findViewById(R.id.background);
        myGridAdapter = new GoodsGridAdapter();
        // The header is added before setAdapter, which older ListView versions require.
        headerGridView.addHeaderView(headerLayout);
        headerGridView.setAdapter(myGridAdapter);
        ptrFrameLayout = (MyClassicFrameLayout) findViewById(R.id.ptr_layout);
        // Pull-to-refresh reloads the current tab from page 0; the indicator is closed right after
        // the request is issued, not when its response arrives.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadTab(currentTabIndex);
                ptrFrameLayout.refreshComplete();
            }
            
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when PtrDefaultHandler finds the ListView scrolled to
                // its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, headerGridView, header);
            }
        });
        
        
        mTry_btn.setOnClickListener(onClickListener);
        mTask_btn.setOnClickListener(onClickListener);
        
        headerBg.setOnClickListener(onClickListener);
        mMessage.setOnClickListener(onClickListener);
        mSetting.setOnClickListener(onClickListener);
        mChange_nick.setOnClickListener(onClickListener);
        mUsername.setOnClickListener(onClickListener);
        mSend_gift_btn.setOnClickListener(onClickListener);
        
        // The controller watches the same ListView; its handler's onScroll also drives the title
        // background.
        myLoadMoreController = new MyLoadMoreController(this, headerGridView, myLoadMoreHandler);
        // Relation is fetched once; until it returns, groupId stays 0 and send-gift uses
        // switchType 0.
        getRelation();
    }
    
    /**
     * Fetches the friend's SsMemberInfo and fills the header. When isDisplayInfo() is 0, the
     * totals are shown and tab 0 is loaded on the first call; any other value hides the totals,
     * shows the hidden notice and clears the placeholder adapter.
     */
    private void getMemberInfo(long id) {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this){

            @Override
            public void onSuccess(SsMemberInfo data) {
                if (data != null) {
                    friendData = data;
                    mUsername.setText(fNickname);
                    if(friendData.isDisplayInfo() == 0){
                        // Zero or negative credit is shown as "0".
                        if(friendData.getCredit() > 0){
                            mInt_txt.setText(friendData.getCredit() + "");
                        }else{
                            mInt_txt.setText("0");
                        }
                        // Money is coin plus redpacket formatted by CommonUtility.twoPlaces; when
                        // neither is above zero, "0" is shown.
                        if(friendData.getCoin() > 0 || friendData.getRedpacket() > 0){
                            mMoney_txt.setText(CommonUtility.twoPlaces(friendData.getCoin() + friendData.getRedpacket()));
                        }else{
                            mMoney_txt.setText("0");
                        }
                        if(isFirstIn){
                            isFirstIn = false;
                            getMyWant(0);
                        }
                    }else{
                        mMoney_linear.setVisibility(View.INVISIBLE);
                        mCredit_linear.setVisibility(View.INVISIBLE);
                        mUser_hide.setVisibility(View.VISIBLE);
                        myGridAdapter.setData(null);
                    }
                    // Id, avatar and background are set whether or not the totals are public.
                    mSs_id_txt.setText(friendData.getSongsongId() );
                    ImageLoaderUtility.displayUserHeadImage(FriendDetaiActivity.this, friendData.getIcon(), mPhoto_img);
                    ImageLoaderUtility.displayUserBgImage(FriendDetaiActivity.this, friendData.getBackgroundPic(), headerBg);
                }
            }
           
        };
        SongSongService.getInstance().getMemberInfo(id, dataVerHandler);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the header is refreshed, for example after
        // ChangeNameActivity closes.
        getMemberInfo(friendId);

    }
    
    
    
    MyLoadMoreHandler myLoadMoreHandler =
            new MyLoadMoreHandler() {
                @Override
                public void onRetry() {
                }

                // Once the header scrolls under the title bar, show the matching slice of the header background there
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    float firstTop = 0;
                    float firstHeight = 0;
                    View firstView = view.getChildAt(0);
                    if (firstView != null && firstView instanceof ViewGroup) {

                        ViewGroup firstGroup = (ViewGroup) firstView;

                        String tag;
                        // A tag that is not a String throws ClassCastException here; the catch
                        // returns and leaves the title background as it was.
                        try {
                            tag = (String) firstGroup.getTag();
                        } catch (Exception e) {
                            return;
                        }

                        // Proceeds only when the first visible row is a ViewGroup
                        // tagged "header". Any other row leaves the title background unchanged.
                        if (!TextUtils.isEmpty(tag) && tag.equals("header")) {

                            ViewGroup headerGroup = firstGroup;

                            // The measured title height is the threshold for how much of the
                            // header may remain visible before cropping starts.
                            float titleLayoutHeight = titleLayout.getMeasuredHeight();

                            if (headerGroup != null) {
                                firstTop = firstGroup.getTop();

                                View firstChild = headerGroup.getChildAt(0);
                                if (firstChild != null) {
                                    firstHeight = firstChild.getHeight();
                                }
                            }
                            // movDis is how far the header has scrolled up. Example: header child
                            // 600 px, title 120 px, top -500: 600 - 500 = 100 is at most 120, so
                            // the crop uses per = 120 / 600 = 0.2, the bottom fifth of the
                            // background.
                            float movDis = Math.abs(firstTop);
                            if (firstHeight - movDis <= titleLayoutHeight) {

                                // The previous slice is recycled before a new one replaces it; the
                                // field keeps the slice currently on the title bar.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) headerBg.getDrawable();
                                if(bitmapDrawable != null){
                                    float per = Math.abs(titleLayoutHeight / firstHeight);
                                    bitmap = cropBitmap(bitmapDrawable, per);
                                    titleLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                }
                            } else {
                                // While more of the header than the title height is visible, the
                                // title bar stays transparent.
                                titleLayout.setBackgroundColor(getResources().getColor(
                                        android.R.color.transparent));
                            }
                        }
                    }
                }

                @Override
                public void onLoadMore() {
                    // Advances the current tab's page counter and requests that page, e.g. a
                    // counter of 2 becomes 3 and page 3 is requested. With a null bean (nothing
                    // loaded yet, or just reset), no request is made.
                    switch(currentTabIndex){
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
                    }
                }
            };
            
    /**
     * Clears the tab's accumulator so the next response rebuilds the list, resets the load-more
     * controller, and requests page 0. An index outside 0 to 4 does nothing.
     */
    public void reloadTab(int index){
        switch(index){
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
        }
    }
            
            
            
    /**
     * 获取我的心愿信息
     */
    public void getMyWant(final int currentPage) {
        // Loads the friend's wish items (tab 0) for the given page; the handler below applies the
        // response only while tab 0 is still selected.
        Log.e("start getMyWant", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>(this) {

            @Override
            public void onSuccess(UserGiftBean data) {
                // Drops the response if the user switched tabs while it was in flight.
                if (currentTabIndex != 0) {
                    return;
                }
                if (myGridAdapter1 == null) {
                    myGridAdapter1 = new GoodsGridAdapter();
                }
                // Page 0 swaps this tab's adapter into the list, replacing the placeholder or
                // another tab's adapter.
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter1);
                }
                // The first non-empty response stores its list in a new bean; later pages are
                // appended to that list, and the adapter is handed the whole list again.
                if (data != null && data.getList() != null && data.getList().size() != 0) {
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
                    // Load-more stays enabled only while the server says more pages remain.
                    myLoadMoreController.onLoadFinish(data.isEnd()? false : true);
                } else {
                    // An empty page 0 clears the list and shows the no-more-data toast; an empty
                    // later page only stops load-more.
                    if (currentPage == 0) {
                        myGridAdapter1.setData(null);
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
           
        };
        SongSongService.getInstance().getMyWant(currentPage, friendId, dataVerHandler);
    }
    
    /**
     * 好友收到的礼物信息
     */
    public void getMyRecieve(final int currentPage) {
        // Same flow as getMyWant for tab 1, using recieveBean and myGridAdapter2.
        Log.e("start getMyRecieve", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>(this) {

            @Override
            public void onSuccess(UserGiftBean data) {
                if (currentTabIndex != 1) {
                    return;
                }
                if (myGridAdapter2 == null) {
                    myGridAdapter2 = new GoodsGridAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter2);
                }
                if (data != null && data.getList() != null && data.getList().size() != 0) {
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
                    myLoadMoreController.onLoadFinish(data.isEnd() ?  false:true);
                } else {
                    if (currentPage == 0) {
                        myGridAdapter2.setData(null);
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMyRecieve(currentPage, friendId, dataVerHandler);
    }
    
    /**
     * 好友送出的礼物
     */
    public void getMySend(final int currentPage) {
        // Same flow as getMyWant for tab 2, using sendBean and myGridAdapter3.
        Log.e("start getMySend", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>(this) {

            @Override
            public void onSuccess(UserGiftBean data) {
                if (currentTabIndex != 2) {
                    return;
                }
                if (myGridAdapter3 == null) {
                    myGridAdapter3 = new GoodsGridAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter3);
                }
                if (data != null && data.getList() != null && data.getList().size() != 0) {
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
                    myLoadMoreController.onLoadFinish(data.isEnd() ? false:true);
                } else {
                    if (currentPage == 0) {
                        myGridAdapter3.setData(null);
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMySend(currentPage, friendId, dataVerHandler);
        
    }
    
    /**
     * 好友的收藏
     */
    public void getMyCollect(final int currentPage) {
        // Same flow as getMyWant for tab 3, using collectBean and myGridAdapter4.
        Log.e("start getMyCollect", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>(this) {

            @Override
            public void onSuccess(UserGiftBean data) {
                if (currentTabIndex != 3) {
                    return;
                }
                if (myGridAdapter4 == null) {
                    myGridAdapter4 = new GoodsGridAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter4);
                }
                if (data != null && data.getList() != null && data.getList().size() != 0) {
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
                    myLoadMoreController.onLoadFinish(data.isEnd() ? false:true);
                } else {
                    if (currentPage == 0) {
                        myGridAdapter4.setData(null);
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMyCollect(currentPage, friendId, dataVerHandler);
    }
    
    /**
     * 好友所有的礼物
     */
    public void getMyAll(final int currentPage) {
        // Same flow as getMyWant for tab 4, using allBean and myGridAdapter5; the service method
        // is named getMyALL.
        Log.e("start getMyAll", "currentPage:" + currentPage);
        SaDataProccessHandler<Void, Void, UserGiftBean> dataVerHandler = new SaDataProccessHandler<Void, Void, UserGiftBean>(this) {

            @Override
            public void onSuccess(UserGiftBean data) {
                if (currentTabIndex != 4) {
                    return;
                }
                if (myGridAdapter5 == null) {
                    myGridAdapter5 = new GoodsGridAdapter();
                }
                if (currentPage == 0) {
                    Log.e("reset ad", "reset ad");
                    headerGridView.setAdapter(myGridAdapter5);
                }
                if (data != null && data.getList() != null && data.getList().size() != 0) {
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
                    myLoadMoreController.onLoadFinish(data.isEnd() ? false:true);
                } else {
                    if (currentPage == 0) {
                        myGridAdapter5.setData(null);
                        showToast(getString(R.string.no_more_data));
                    }
                    myLoadMoreController.onLoadFinish(false);
                }
            }
        };
        SongSongService.getInstance().getMyALL(currentPage, friendId, dataVerHandler);
        
    }
    
    /**
     * Sends a new remark for the given friend. An empty name or one longer than 20 characters only
     * shows a toast and sends nothing. On success it sets RESULT_OK for the caller and broadcasts
     * a contact update. The id is sent as its decimal string.
     */
    public void updateNick(long friendId, String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            showToast("备注不能为空哦！");
        } else if (nickname.length() > 20) {
            showToast("备注不能超过20个字哦！");
        } else {
            SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
                @Override
                public void onSuccess(Void data) {
                    showToast("修改备注成功！");
                    setResult(RESULT_OK);
                    FriendDetaiActivity.this.sendContactUpdateBroadcast();
                }
               
            };
            SongSongService.getInstance().updateFriend(friendId + "", nickname, dataVerHandler);
        }
    }
    
    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CHANGENAME:
            if (resultCode == RESULT_OK) {
                // The new name is shown locally before the server call in updateNick finishes;
                // that call uses the id field.
                String newname = data.getStringExtra("newname");
                fNickname = newname;
                mUsername.setText(newname);
                updateNick(id, newname);
            }
            break;
        }
    }

    /**
     * Slice currently shown as the title background; replaced and recycled by onScroll.
     */
    Bitmap bitmap;
    
    /**
     * Returns the bottom fraction per of the drawable's bitmap at full width. Example: height 500,
     * per 0.2 gives y = (int)(500 * 0.8) = 400 and a height of 100, so rows 400 to 499. per must
     * keep y at 0 or more and the height at least 1, or Bitmap.createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap cropBitmap(BitmapDrawable bitmapDrawable, float per){
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, (int)(bitmap.getHeight() * (1 - per)), bitmap.getWidth(), (int)(bitmap.getHeight() * per), null, false);
        return bitmap2;
    }
    
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
            // The message view closes the screen.
            case R.id.message:
                finish();
                break;
            // Both the name text and the pencil icon open ChangeNameActivity with the name
            // currently shown; its result comes back through REQUEST_CHANGENAME.
            case R.id.username:
            case R.id.change_name:
                intent = new Intent(FriendDetaiActivity.this, ChangeNameActivity.class);
                intent.putExtra("title_str", "更改备注");
                intent.putExtra("name_str", mUsername.getText().toString());
                startActivityForResult(intent, REQUEST_CHANGENAME);
                break;
            case R.id.send_gift_btn:
                // Maps groupId to the broadcast's sub_choose: 1, 3 or 5 give 1; 2, 4 or 6 give 2;
                // 7, 8 or 9 give 3; 10 or 11 give 5; 9999 and any other value, including 0 before
                // getRelation returns, give 0.
                int switchType = 0;
                if(groupId == 9999){
                    // switchType stays 0
                }else if(groupId == 1 || groupId == 3 || groupId == 5){
                    switchType = 1;
                }else if(groupId == 2 || groupId == 4 || groupId == 6) {
                    switchType = 2;
                }else if(groupId == 7 || groupId == 8 || groupId == 9){
                    switchType = 3;
                }else if(groupId == 10 || groupId == 11){
                    switchType = 5;
                }
                swichSend(FriendDetaiActivity.this,switchType);
                break;
            case R.id.try_btn:
                // The try and task buttons pass a FriendBean built from friendData and the current
                // nickname under the "send" extra, to MoneyCenterMainActivity and
                // CreditCenterMainActivity respectively.
                FriendBean friendBean = new FriendBean();
                // friendData is set only after member info arrives; before that these buttons
                // do nothing.
                if (friendData == null) {
                    break;
                }
                friendBean.setFId(friendData.getId());
                friendBean.setFNickname(fNickname);
                friendBean.setFriendIcon(friendData.getIcon());
                friendBean.setFriendMobile(friendData.getMobile());
                intent = new Intent(FriendDetaiActivity.this, MoneyCenterMainActivity.class);
                intent.putExtra("send", friendBean);
                startActivity(intent);
                break;
            case R.id.task_btn:
                FriendBean friendBean2 = new FriendBean();
                if (friendData == null) {
                    break;
                }
                friendBean2.setFId(friendData.getId());
                friendBean2.setFNickname(fNickname);
                friendBean2.setFriendIcon(friendData.getIcon());
                friendBean2.setFriendMobile(friendData.getMobile());
                intent = new Intent(FriendDetaiActivity.this, CreditCenterMainActivity.class);
                intent.putExtra("send", friendBean2);
                startActivity(intent);
                break;
            default:
                break;
            }
        }

    };
    

    @Override
    protected void onBroadcastReceive(int type, Intent intent) {
        super.onBroadcastReceive(type, intent);
        // Broadcast type 2, the same type swichSend emits, closes this screen.
        if(2 == type){
            finish();
        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Tab changes are ignored until member info has arrived, and while the friend's info
            // is hidden. currentTabIndex is set before reloadTab so the response handler's tab
            // check passes.
            if(friendData != null && friendData.isDisplayInfo() == 0){
                switch (checkedId) {
                case R.id.xinyuan_button:
                    currentTabIndex = 0;
                    reloadTab(0); //心愿
                    break;
                case R.id.get_button:  //得到
                    currentTabIndex = 1;
                    reloadTab(1);
                    break;
                case R.id.send_button: //发送
                    currentTabIndex = 2;
                    reloadTab(2);
                    break;
                case R.id.cou_button:  //收藏
                    currentTabIndex = 3;
                    reloadTab(3);
                    break;
                case R.id.all_button: //所有的信息
                    currentTabIndex = 4;
                    reloadTab(4);
                    break;
                }
            }
        }
    };
    
    long groupId;
    /**
     * Needs ApplicationData.mSsMemberInfo set to the logged-in user, since its id is read
     * directly. Stores the friend's groupId on success; if the call fails, groupId keeps its
     * previous value.
     */
    public void getRelation() {
        SaDataProccessHandler<Void, Void, FriendBean> dataVerHandler = new SaDataProccessHandler<Void, Void, FriendBean>(this) {
            @Override
            public void onSuccess(FriendBean data) {
                if (data != null) {
                    groupId = data.getGroupId();
                }
            }
        };
        SongSongService.getInstance().getRelation(ApplicationData.mSsMemberInfo.getId(), friendId, dataVerHandler);
    }
    
    /**
     * Emits action "Broadcast_SongSong" with type 2, choose 0 and sub_choose set to switchType
     * through CommonBroadcast.
     */
    public void swichSend(Context context, int switchType) {

        Intent intent = new Intent();
        intent.putExtra("Broadcast_SongSong_Type", 2);
        intent.setAction("Broadcast_SongSong");
        intent.putExtra("choose", 0);
        intent.putExtra("sub_choose", switchType);
        CommonBroadcast.sendBroadcast(context, intent);
    }
    
    /**
     * Emits type 4 on the same action from the application context, with no other extras.
     */
    private void sendContactUpdateBroadcast() {
        Intent broadCastintent = new Intent();
        broadCastintent.putExtra("Broadcast_SongSong_Type", 4);
        broadCastintent.setAction("Broadcast_SongSong");
        CommonBroadcast.sendBroadcast(getApplicationContext(), broadCastintent);
    }
}
