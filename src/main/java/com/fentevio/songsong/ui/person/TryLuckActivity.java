/*
 * Loads a list of TryLuckBean entries for the signed-in member and, when one is tapped, opens its
 * url in CommonWebActivity with its title. onCreate connects the list view to a TryLuckAdapter and
 * calls initData. The success callback stores the returned list in tryLuckBeans and hands that
 * same list to the adapter, so a tapped position indexes tryLuckBeans directly.
 */
package com.fentevio.songsong.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.TryLuckAdapter;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.TryLuckBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;

import java.util.List;

public class TryLuckActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    CommonTitle commonTitle;
    ListView listView;
    TryLuckAdapter messageAdapter;
    /**
     * Null until the first successful load, and the same list object the adapter was given.
     */
    List<TryLuckBean> tryLuckBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        // The layout is shared with the message list, so this title is set in code.
        commonTitle.setTitleText("试试手气");
        listView = (ListView) findViewById(R.id.msg_list);
        messageAdapter = new TryLuckAdapter(TryLuckActivity.this);
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        initData();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(TryLuckActivity.this, CommonWebActivity.class);
            // Position i is valid here because the adapter and tryLuckBeans hold the same list.
            intent.putExtra("title", tryLuckBeans.get(i).getTitle());
            intent.putExtra("url", tryLuckBeans.get(i).getUrl());
            startActivity(intent);
        }
    };

    @Override
    public void onTitleClick(int i) {
        if (i == 0) {
            finish();
        }
    }

    private void initData() {
        SaDataProccessHandler<Void, Void, List<TryLuckBean>> dataVerHandler = new SaDataProccessHandler<Void, Void, List<TryLuckBean>>(TryLuckActivity.this) {
            @Override
            public void onSuccess(List<TryLuckBean> listEntity) {
                // A null result leaves any earlier list and adapter data as they were.
                if (listEntity != null) {
                    tryLuckBeans = listEntity;
                    messageAdapter.setData(tryLuckBeans);
                }
            }
        };
        // Sends the member id as a string, so ApplicationData.mSsMemberInfo must already be
        // loaded.
        SongSongService.getInstance().getLuckTry(ApplicationData.mSsMemberInfo.getId()+"" , dataVerHandler);
    }
}
