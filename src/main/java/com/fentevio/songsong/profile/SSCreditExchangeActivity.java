/*
 * Shows the member's exchangeable credit, read from the shared ApplicationData.mSsMemberInfo
 * record when the screen is created. The title's back action and the exchange button both go
 * through this activity's listeners. The exchange button calls integralExchange.
 */
package com.fentevio.songsong.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

public class SSCreditExchangeActivity extends BaseActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener {

    private CommonTitle commonTitle;
    private TextView mExchangeEdittext;

    /**
     * Used for both onPageStart and onPageEnd, so start and end are reported under the same name.
     */
    private final String mPageName = "SSCreditExchangeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_exchange);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        mExchangeEdittext = (TextView) findViewById(R.id.exchange_name_edittext);
        // The label shows the cached record as it was at creation. A later change appears only
        // when this text is set again, as getSsMemberInfo's success callback does.
        mExchangeEdittext.setText("可兑换积分" + ApplicationData.mSsMemberInfo.getCredit());
        findViewById(R.id.exchange_pay).setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 closes the screen; other title types are ignored.
        switch (type) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the exchange button is registered with this listener, in onCreate.
        switch (v.getId()){
            case R.id.exchange_pay://兑换
                integralExchange();
                break;
        }
    }

    /**
     * 积分兑换
     */
    private void integralExchange() {

    }

    /**
     * 重新获取会员信息并刷新可兑换积分
     */
    private void getSsMemberInfo() {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler
                = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this) {
            @Override
            public void onSuccess(SsMemberInfo data) {
                // A null result leaves the cached record and the label unchanged and shows no
                // toast.
                if (data != null) {
                    ApplicationData.mSsMemberInfo = data;
                    mExchangeEdittext.setText("可兑换积分" + ApplicationData.mSsMemberInfo.getCredit());
                    Toast.makeText(SSCreditExchangeActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Looks the member up by the cached record's id, so ApplicationData.mSsMemberInfo must
        // already be set.
        SongSongService.getInstance().getMemberInfo(ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so that page time and session time are both bracketed.
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
