/*
 * Shows an invite screen with a coloured reward tip and six share buttons, each of which shares
 * the same title, text and invite link through the matching UMShareUtil channel. The invite link
 * is built from the signed-in member's id. When the starting intent sets needRecord, every share
 * click also sends a recordInvite request for friendId. A successful reply to that request sends
 * an app broadcast of type 4 through CommonBroadcast. The member info in ApplicationData must
 * already be loaded, because both the link and the record request read its id.
 */
package com.fentevio.songsong.ui.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.UMShareUtil;
import com.fentevio.songsong.widget.CommonTitle;

/**
 * 各种app邀请分享
 */
public class InvateActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{

    CommonTitle commonTitle;
    UMShareUtil umShareUtil;
    // 是否要记录邀请
    boolean needRecord;
    long friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invate_layout);
        // 是否要记录邀请
        needRecord = getIntent().getBooleanExtra("needRecord",false);
        // Id passed to recordInvite; it is 0 when the intent carries no friendId extra.
        friendId = getIntent().getLongExtra("friendId", 0);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        mTip_txt = (TextView) findViewById(R.id.tip_txt);
        mWx_txt = (TextView) findViewById(R.id.wx_txt);
        mCircle_txt = (TextView) findViewById(R.id.circle_txt);
        mSms_txt = (TextView) findViewById(R.id.sms_txt);
        mWb_txt = (TextView) findViewById(R.id.wb_txt);
        mQq_txt = (TextView) findViewById(R.id.qq_txt);
        mQzone_txt = (TextView) findViewById(R.id.qzone_txt);

        // All six share views use the one listener below, which tells them apart by view id.
        mWx_txt.setOnClickListener(onClickListener);
        mCircle_txt.setOnClickListener(onClickListener);
        mSms_txt.setOnClickListener(onClickListener);
        mWb_txt.setOnClickListener(onClickListener);
        mQq_txt.setOnClickListener(onClickListener);
        mQzone_txt.setOnClickListener(onClickListener);

        String tip = "小伙伴下载并注册送送APP，您即可获得10元红包奖励，有些人已经拿到500元咯~~赶紧分享吧。";

        SpannableStringBuilder style=new SpannableStringBuilder(tip);

        // Offsets are char indexes into tip, which is 47 chars long. 0-3 covers the first three
        // characters, 3-8 and 19-24 are orange (19-24 is "10元红包"), and 8-19 and 24-47 are white.
        // Changing the tip text means recounting these, because an end past the length makes
        // setSpan throw IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(Color.WHITE),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),3,8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.WHITE),8,19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),19,24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.WHITE),24,47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTip_txt.setText(style);

        // Used only by the click handler, so it just has to be set before any share view can be
        // clicked.
        umShareUtil = UMShareUtil.getInstance();
    }

    View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // These values are rebuilt on every click. picurl is empty and the share callback
            // argument is null, so no share result comes back to this activity.
            String title = getResources().getString(R.string.share_title);
            String content = getResources().getString(R.string.share_invate);
            // Reads the member id from ApplicationData, so mSsMemberInfo must be non-null here or
            // the click throws.
            String url = ServiceAPI.WEB_API_PAGE + "/secondMember-toInviteFriend?memberId=" + ApplicationData.mSsMemberInfo.getId();
            String picurl = "";
            Context context = InvateActivity.this;
            switch (view.getId()) {
                case R.id.wx_txt:
                    umShareUtil.shareWX(context, content , title, url, picurl, null);
                    break;
                case R.id.circle_txt:
                    umShareUtil.shareCirCle(context, content, title, url, picurl, null);
                    break;
                case R.id.sms_txt:
                    umShareUtil.shareMSG(context, content, title, url, picurl, null);
                    break;
                case R.id.wb_txt:
                    umShareUtil.shareWB(context, content, title, url, picurl, null);
                    break;
                case R.id.qq_txt:
                    umShareUtil.shareQQ(context, content, title, url, picurl, null);
                    break;
                case R.id.qzone_txt:
                    umShareUtil.shareQZone(context, content, title, url, picurl, null);
                    break;
            }
            // Recording runs as soon as the share call returns, for whichever of the six views was
            // clicked, so it does not wait for the share to finish.
            if(needRecord) {
                recordInvite(friendId);
            }
        }
    };

    @Override
    public void onTitleClick(int i) {
        // Only title click index 0 closes the screen; other indexes are ignored.
        if(i == 0) {
            finish();
        }
    }

    /**
     * Sends the current member id as a string together with teammemberid. Only the success path is
     * overridden, so failures get whatever SaDataProccessHandler does by default.
     */
    public void recordInvite(long teammemberid) {
        SaDataProccessHandler<Void,Void,Void> dataVerHandler = new SaDataProccessHandler<Void, Void, Void>(this) {
            @Override
            public void onSuccess(Void o) {
                sendNotifyBroadcast(4);
            }
        };

        SongSongService.getInstance().recordInvite(ApplicationData.mSsMemberInfo.getId() + "",teammemberid,dataVerHandler);
    }

    /**
     * Builds an intent with the Broadcast_SongSong action and the given type extra, and sends it
     * with the application context rather than the activity.
     */
    private void sendNotifyBroadcast(final int customBroadcastActionType) {
        Intent intent = new Intent();
        intent.putExtra("Broadcast_SongSong_Type", customBroadcastActionType);
        intent.setAction("Broadcast_SongSong");
        CommonBroadcast.sendBroadcast(getApplicationContext(), intent);
    }

    private TextView mTip_txt;
    private TextView mWx_txt;
    private TextView mCircle_txt;
    private TextView mSms_txt;
    private TextView mWb_txt;
    private TextView mQq_txt;
    private TextView mQzone_txt;

}
