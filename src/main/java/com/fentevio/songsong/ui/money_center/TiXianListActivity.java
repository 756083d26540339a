/*
 * Lists the member's past withdrawals and opens a detail screen for a tapped row. onCreate wires
 * the title bar, list and adapter before initData requests the records for the cached member id.
 * The result is kept in beans and handed to TixianAdapter, so list positions and beans indexes
 * match.
 */
package com.fentevio.songsong.ui.money_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.adapter.TixianAdapter;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.TixianBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;

import java.util.List;

public class TiXianListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    ListView listView;
    TixianAdapter tixianAdapter;
    CommonTitle commonTitle;
    List<TixianBean> beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_listview);
        commonTitle= (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        listView= (ListView) findViewById(R.id.summons_listview);
        tixianAdapter=new TixianAdapter(this);
        listView.setAdapter(tixianAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        initData();
    }

    /**
     * The tapped position indexes beans, the same list given to the adapter. The record is passed
     * as a serializable extra under the key detail, which TixianDetailActivity reads back.
     */
    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(TiXianListActivity.this,TixianDetailActivity.class);
            TixianBean tixianBean=beans.get(position);
            intent.putExtra("detail",tixianBean);
            startActivity(intent);
        }
    };

    private void initData() {
        SaDataProccessHandler<Void, Void,List<TixianBean> > dataVerHandler =
                new SaDataProccessHandler<Void, Void, List<TixianBean>>(this) {
                    @Override
                    public void onSuccess(List<TixianBean> data) {
                        // Both beans and the adapter are set only on success, so the list stays
                        // empty if the request fails.
                        beans=data;
                        tixianAdapter.setData(data);
                    }
                };
        SongSongService.getInstance().getCashout(""+ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

    @Override
    public void onTitleClick(int type) {
      // Only title event type 0 closes the screen; other types do nothing.
      if(type==0){
          this.finish();
      }
    }
}
