/*
 * Runs the friends tab. It loads the friend list into a ContactAdapter, deletes a friend after
 * confirmation, uploads phone contacts, and opens search, detail or invite screens. onResume and
 * onHiddenChanged both call checkLoginAndLoad, which acts only while this tab is checked in
 * HomeActivity and reloads when the logged-in id differs from loadedMemberId. Every list reply
 * passes through showFriends, which drops replies for a member who is no longer logged in.
 * Contacts are read on an AsyncTask, guarded by uploading, before being posted to the server.
 */
package com.fentevio.songsong.ui.friends;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.ContactAdapter;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.ContactBean;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.person.InvateActivity;
import com.fentevio.songsong.widget.IosAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页"好友"tab：好友列表（按拼音首字母分组）、上传通讯录、删除好友、搜索添加送送用户。
 * 由 HomeActivity 承载：切回本 tab 时 setNeedLogin(true)，联系人变更广播(4)时 refreshContacts()
 */
public class FriendsCenterFragment extends BaseFragment {

    /**
     * onActivityResult matches this code to spot a cancelled login started from this tab.
     */
    public static final int REQUEST_CODE_LOGIN = 77;

    private ListView mContact_list;
    private View mNo_data;
    private View mSearch;
    private View mContact_button;
    private View mAdd_friend_img;
    private ContactAdapter adapter;

    /**
     * 未登录时是否弹登录页；用户取消登录后置 false，直到 HomeActivity 再次切到本 tab
     */
    private boolean needLogin = true;
    /**
     * 已加载好友列表的会员 id，-1 表示尚未加载（换号或登出后重新加载）
     */
    private long loadedMemberId = -1;
    /**
     * True from the start of uploadContacts until onPostExecute. Confirming the upload again while
     * a read is running does nothing.
     */
    private boolean uploading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_center_layout, container, false);
        mContact_list = (ListView) view.findViewById(R.id.contact_list);
        mNo_data = view.findViewById(R.id.no_data);
        mSearch = view.findViewById(R.id.search);
        mContact_button = view.findViewById(R.id.contact_button);
        mAdd_friend_img = view.findViewById(R.id.add_friend_img);

        adapter = new ContactAdapter(getActivity());
        mContact_list.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including after resetState().
        mContact_list.setEmptyView(mNo_data);
        // 快速滚动条按字母分组定位（ContactAdapter 实现 SectionIndexer）
        mContact_list.setFastScrollEnabled(true);
        mContact_list.setOnItemClickListener(onItemClickListener);
        mContact_list.setOnItemLongClickListener(onItemLongClickListener);

        mSearch.setOnClickListener(onClickListener);
        mContact_button.setOnClickListener(onClickListener);
        mAdd_friend_img.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Search and the add icon open the same screen. All three buttons send a logged-out user to
     * login instead.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search:
                case R.id.add_friend_img:
                    if (isLogin()) {
                        startActivity(new Intent(getActivity(), SearchStrangerActivity.class));
                    } else {
                        startLogin();
                    }
                    break;
                case R.id.contact_button:
                    if (isLogin()) {
                        showUploadDialog();
                    } else {
                        startLogin();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 送送用户 → 好友详情；还不是送送用户的通讯录联系人 → 邀请（记录邀请）
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FriendBean friend = (FriendBean) parent.getAdapter().getItem(position);
            if (friend == null) {
                return;
            }
            // An FId above 0 marks a registered member. Any other row is a contact who can only be
            // invited.
            if (friend.getFId() > 0) {
                Intent intent = new Intent(getActivity(), FriendDetaiActivity.class);
                intent.putExtra("friendId", friend.getFId());
                // The same display-name helper the adapter uses is applied here, so the detail
                // page shows the name seen in the list.
                intent.putExtra("fNickname", ContactAdapter.getDisplayName(friend));
                intent.putExtra("fssNickname", friend.getfSsNickname());
                intent.putExtra("id", friend.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), InvateActivity.class);
                // The invite screen gets the row's record id and is asked to record the invite.
                intent.putExtra("needRecord", true);
                intent.putExtra("friendId", friend.getId());
                startActivity(intent);
            }
        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            FriendBean friend = (FriendBean) parent.getAdapter().getItem(position);
            if (friend != null) {
                showDeleteDialog(friend);
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    private void showDeleteDialog(final FriendBean friend) {
        IosAlertDialog dialog = new IosAlertDialog(getActivity()).builder()
                .setTitle("提示")
                .setMsg("确定删除好友“" + ContactAdapter.getDisplayName(friend) + "”？");
        // The cancel listener does nothing.
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only after confirmation. The list then reloads in
                // deleteContact's callback.
                deleteContact(friend);
            }
        });
        dialog.show();
    }

    private void showUploadDialog() {
        IosAlertDialog dialog = new IosAlertDialog(getActivity()).builder()
                .setTitle("提示")
                .setMsg("上传手机通讯录（姓名、号码、生日），找到已在送送的好友并提醒好友生日？");
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadContacts();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The guard inside decides whether anything happens.
        checkLoginAndLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a check. Hiding the tab changes nothing.
        if (!hidden) {
            checkLoginAndLoad();
        }
    }

    /**
     * 只在本 tab 正在显示时处理：已登录则（换号或首次）加载好友，未登录则清空并按需弹登录
     */
    private void checkLoginAndLoad() {
        // A hidden fragment is still resumed along with its activity. This check keeps an
        // invisible tab from opening login or loading data.
        if (isHidden() || !(getActivity() instanceof HomeActivity)
                || ((HomeActivity) getActivity()).getCheckedId() != R.id.friends_text) {
            return;
        }
        if (isLogin()) {
            // Reloads only when the member changes. The first load compares -1 with the real id,
            // and logging in as another account gives a new id. The same member keeps the current
            // list.
            if (loadedMemberId != ApplicationData.mSsMemberInfo.getId()) {
                refreshContacts();
            }
        } else {
            // On logout the previous member's friends are cleared from the screen.
            resetState();
            if (needLogin) {
                startLogin();
            }
        }
    }

    private void startLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private void resetState() {
        // -1 never matches a member id, so the next logged-in check reloads the list.
        loadedMemberId = -1;
        if (adapter != null) {
            adapter.setData(null);
        }
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * 重新拉取好友列表（好友增删改后的广播 4 也走这里）
     */
    public void refreshContacts() {
        // Returns without a request when logged out or detached from an activity.
        if (!isLogin() || getActivity() == null) {
            return;
        }
        // The id is captured at request time so showFriends can compare it with whoever is logged
        // in when the reply arrives.
        final long memberId = ApplicationData.mSsMemberInfo.getId();
        SaDataProccessHandler<Void, Void, List<FriendBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<FriendBean>>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(List<FriendBean> data) {
                showFriends(memberId, data);
            }
        };
        SongSongService.getInstance().getFriends(memberId + "", dataVerHandler);
    }

    private void showFriends(long memberId, List<FriendBean> data) {
        // Drops stale replies. For example, a request for member 5 that returns after logging in
        // as member 8 is not shown.
        if (adapter == null || !isLogin() || ApplicationData.mSsMemberInfo.getId() != memberId) {
            return;
        }
        // loadedMemberId is set only here, after data arrives. A request that never reaches
        // onSuccess leaves it unchanged, so the next check tries again.
        loadedMemberId = memberId;
        adapter.setData(data);
    }

    private void deleteContact(final FriendBean friend) {
        if (!isLogin()) {
            return;
        }
        SaDataProccessHandler<Void, Void, Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(Void data) {
                showToast("已删除");
                // Reloads so the removed friend disappears. This uses the same member-id guard as
                // every other load.
                refreshContacts();
            }
        };
        // The friend's record id (getId), not FId, identifies the row to delete.
        SongSongService.getInstance().deleteContact(ApplicationData.mSsMemberInfo.getId() + "", friend.getId(), dataVerHandler);
    }

    /**
     * 后台读取通讯录后上传；服务端返回上传后的好友列表
     */
    private void uploadContacts() {
        // A second request while a read is running, or while detached, is ignored.
        if (uploading || getActivity() == null) {
            return;
        }
        uploading = true;
        // The resolver is taken on the main thread, because getActivity() may be null by the time
        // the background work runs.
        final ContentResolver resolver = getActivity().getContentResolver();
        new AsyncTask<Void, Void, List<ContactBean>>() {
            @Override
            protected List<ContactBean> doInBackground(Void... params) {
                try {
                    return readPhoneContacts(resolver);
                } catch (SecurityException e) {
                    // 没有通讯录权限
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<ContactBean> contacts) {
                // Cleared first, so every outcome, including the early returns below, allows
                // another upload.
                uploading = false;
                // Drops the result if the fragment was detached or the user logged out during the
                // read.
                if (getActivity() == null || !isLogin()) {
                    return;
                }
                // null comes only from the SecurityException path. An empty list means the read
                // worked but found no numbers.
                if (contacts == null) {
                    showToast("无法读取通讯录，请在设置中允许送送访问通讯录");
                    return;
                }
                if (contacts.isEmpty()) {
                    showToast("通讯录中没有联系人");
                    return;
                }
                // The member is captured for the same stale-reply guard in showFriends.
                final long memberId = ApplicationData.mSsMemberInfo.getId();
                SaDataProccessHandler<Void, Void, List<FriendBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<FriendBean>>((BaseFragmentActivity) getActivity()) {
                    @Override
                    public void onSuccess(List<FriendBean> data) {
                        showToast("通讯录上传成功");
                        showFriends(memberId, data);
                    }
                };
                // The server replies with the friend list after the upload, and that list replaces
                // the adapter's data.
                SongSongService.getInstance().uploadContacts(memberId + "", contacts, dataVerHandler);
            }
        }.execute();
    }

    /**
     * 每个号码一条：姓名、号码（去掉空格、横线和 +86）、该联系人的生日（没有则为 null）
     */
    private static List<ContactBean> readPhoneContacts(ContentResolver resolver) {
        // The first pass maps contact id to birthday text. A contact with several birthday rows
        // keeps the last non-empty one.
        Map<Long, String> birthdays = new HashMap<Long, String>();
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Event.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Event.START_DATE},
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Event.TYPE + "=?",
                new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)},
                null);
        // query may return null, so each pass checks before reading. finally closes the cursor
        // even if reading throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String date = cursor.getString(1);
                    if (!TextUtils.isEmpty(date)) {
                        birthdays.put(cursor.getLong(0), date);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        List<ContactBean> contacts = new ArrayList<ContactBean>();
        Set<String> seen = new HashSet<String>();
        // The second pass reads every phone row. One contact with two numbers gives two entries.
        cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(2);
                    if (number == null) {
                        continue;
                    }
                    // Strips whitespace, hyphens and parentheses, then a leading +86. For example,
                    // "+86 123-4567" becomes "+861234567" and then "1234567".
                    number = number.replaceAll("[\\s\\-()]", "");
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    // Skips numbers that end up empty. seen.add returns false for a repeat, so a
                    // number shared by two contacts is kept once, with the first contact's name.
                    if (number.length() == 0 || !seen.add(number)) {
                        continue;
                    }
                    ContactBean bean = new ContactBean();
                    bean.setPhoneNum(number);
                    bean.setDesplayName(cursor.getString(1));
                    // The birthday is looked up by this row's contact id and stays null when the
                    // first pass found none.
                    bean.setBirthday(birthdays.get(cursor.getLong(0)));
                    contacts.add(bean);
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消登录：不再追着弹登录页，切回送礼 tab
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_CANCELED) {
            // Stays false until HomeActivity calls setNeedLogin(true) again.
            needLogin = false;
            // The tab switch happens only while this tab is visible in HomeActivity.
            if (getActivity() instanceof HomeActivity && !isHidden()) {
                ((HomeActivity) getActivity()).checkRadiogroup(R.id.send_gift);
            }
        }
    }
}
