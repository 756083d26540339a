/*
 * Shows one withdrawal record passed in by TiXianListActivity: its price, state, creation time and
 * remark each go into a text view, turned into text by string concatenation.
 */
package com.fentevio.songsong.ui.money_center;

import android.os.Bundle;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.entity.TixianBean;
import com.fentevio.songsong.widget.CommonTitle;

public class TixianDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private TextView mPrice,mType,mTime,mNumber;
    TixianBean tixianBean;
    CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_detail_layout);
        commonTitle= (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        mPrice=(TextView)findViewById(R.id.price);
        mType=(TextView)findViewById(R.id.type);
        mTime=(TextView)findViewById(R.id.time);
        mNumber=(TextView)findViewById(R.id.number);
        // Reads the extra under the key detail, which must match the key TiXianListActivity
        // writes. If it is absent, the views keep their layout text.
        tixianBean= (TixianBean) getIntent().getSerializableExtra("detail");
        if(tixianBean!=null){
            mPrice.setText(""+tixianBean.getPrice());
            mType.setText(""+tixianBean.getState());
            mTime.setText(""+tixianBean.getCreateTime());
            mNumber.setText(""+tixianBean.getRemark());
        }
    }

    @Override
    public void onTitleClick(int type) {
        // Title event type 0 closes the screen, as in TiXianListActivity.
        if(type==0){
            finish();
        }
    }
}
