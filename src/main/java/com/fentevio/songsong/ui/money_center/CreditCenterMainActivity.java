/*
 * Hosts the credit screens in one fragment container and shows the member's credit in a header
 * text. On start it shows the main credit fragment, or, if a friend was passed under SEND_TAG,
 * goes straight to the send fragment with that friend as its "data" argument. Child fragments call
 * refresh after a change; it fetches fresh member info, replaces the global member record when the
 * response is non-null and redraws the credit text.
 */
package com.fentevio.songsong.ui.money_center;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.connect.SAException;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;

/**
 * 积分中心主页面
 */
public class CreditCenterMainActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener
{
    /**
     * Intent extra key for a FriendBean; whether it is present decides which fragment opens first.
     */
    public static final String SEND_TAG = "send";

    CommonTitle commonTitle;

    TextView ssb_button;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_layout);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        ssb_button = (TextView) findViewById(R.id.ssb_button);
        // Reads the global member record, so that record must already be set when this screen
        // opens.
        ssb_button.setText("积分：" + ApplicationData.mSsMemberInfo.getCredit());

        FriendBean friendBean = (FriendBean) getIntent().getSerializableExtra(SEND_TAG);

        FragmentTransaction fragmentTransaction = null;
        if (friendBean == null)
        {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            CreditMainFragment creditMainFragment = new CreditMainFragment();

            // Uses replace rather than add, so the container holds one fragment; later screens
            // swap themselves into the same container id.
            fragmentTransaction.replace(R.id.money_container, creditMainFragment);
            fragmentTransaction.commit();
        }
        else
        {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            CreditSendFragment creditSendFragment = new CreditSendFragment();

            Bundle bundle = new Bundle();
            // Same "data" key that CreditMainFragment uses, so the send fragment receives its
            // friend the same way from either path.
            bundle.putSerializable("data", friendBean);
            creditSendFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.money_container, creditSendFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 更新数据
     */
    public void refresh()
    {
        // Called from CreditChargeFragment after a successful exchange.
        getMemberInfo(ApplicationData.mSsMemberInfo.getId());
    }

    @Override
    public void onTitleClick(int type)
    {
        if (type == 0)
        {
            finish();
        }

    }

    private void getMemberInfo(final long member_id)
    {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this)
        {
            @Override
            public void onPreExecute()
            {
            }

            @Override
            public void onSuccess(SsMemberInfo data)
            {
                // A null response keeps the old record, and the label is redrawn from whichever
                // record is current.
                if (data != null)
                {
                    ApplicationData.mSsMemberInfo = data;
                }
                ssb_button.setText("积分：" + ApplicationData.mSsMemberInfo.getCredit());
            }

            // Overridden with an empty body, so a failed fetch leaves the label as it was.
            @Override
            public void handlerError(SAException e)
            {

            }
        };
        SongSongService.getInstance().getMemberInfo(member_id, dataVerHandler);

    }

}
