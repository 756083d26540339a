/*
 * Lists the logged-in member's friends in a ContactAdapter. A tapped friend goes back to the
 * hosting activity as the "friend" extra with RESULT_OK, and the activity is then finished.
 * getFriends runs once from onCreateView and gives the adapter only entries with an FId above 0.
 * When nobody is logged in it only shows a toast, and the list stays empty.
 */
package com.fentevio.songsong.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.ContactAdapter;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.service.SongSongService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友（ChooseFriendActivity 内）：列出送送好友，点一行把 FriendBean 以 "friend" 返回 RESULT_OK 并关闭
 */
public class ChooseFriendFragment extends BaseFragment {

    private ListView mContact_list;
    private ContactAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_layout, container, false);
        mContact_list = (ListView) view.findViewById(R.id.contact_list);
        adapter = new ContactAdapter(getActivity());
        mContact_list.setAdapter(adapter);
        // The empty view shows until data arrives, and also when filtering leaves no entries.
        mContact_list.setEmptyView(view.findViewById(R.id.no_data));
        mContact_list.setFastScrollEnabled(true);
        mContact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent.getAdapter(), the adapter the ListView is
                // actually using.
                FriendBean friend = (FriendBean) parent.getAdapter().getItem(position);
                Activity activity = getActivity();
                // Returns quietly on a null item, or when the fragment is no longer attached to an
                // activity.
                if (friend == null || activity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("friend", friend);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        getFriends();
        return view;
    }

    private void getFriends() {
        if (!isLogin()) {
            showToast("请先登录");
            return;
        }
        SaDataProccessHandler<Void, Void, List<FriendBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<FriendBean>>((BaseFragmentActivity) getActivity()) {
            @Override
            public void onSuccess(List<FriendBean> data) {
                // 只能选已注册送送的好友（收礼、转赠都要对方的会员 id）
                List<FriendBean> members = new ArrayList<FriendBean>();
                if (data != null) {
                    for (FriendBean bean : data) {
                        // Drops null entries and entries with FId 0 or below. A list of two
                        // members and one unregistered contact therefore shows two rows.
                        if (bean != null && bean.getFId() > 0) {
                            members.add(bean);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.setData(members);
                }
            }
        };
        // The member id goes to the service as a string.
        SongSongService.getInstance().getFriends(ApplicationData.mSsMemberInfo.getId() + "", dataVerHandler);
    }
}
