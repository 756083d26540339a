/*
 * Shows the member's consecutive sign-in day count and lets the member sign in by tapping an area
 * of the screen. onCreate binds the views, sends taps to doSign, then calls getSign once to load
 * the current sign record. Both server replies write into the shared ApplicationData.mSsMemberInfo
 * and refresh the day text. The sign2 background marks the signed-in state. Both requests read
 * ApplicationData.mSsMemberInfo.getId(), so that object must already be set before this screen
 * opens.
 */
package com.fentevio.songsong.ui.task_center;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.GoSignBean;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{

    CommonTitle commonTitle;
    private RelativeLayout mSign_rel;
    private LinearLayout mDay_linear;
    private TextView mDay_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        commonTitle = (CommonTitle) this.findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(SignActivity.this);

        mSign_rel = (RelativeLayout) this.findViewById(R.id.sign_rel);
        mDay_linear = (LinearLayout) this.findViewById(R.id.day_linear);
        mDay_txt = (TextView) this.findViewById(R.id.day_txt);

        // Each tap sends a new sign-in request through doSign.
        mSign_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSign();
            }
        });

        // Runs once per onCreate, so the count and background match the server state at the time
        // the screen opens.
        getSign();
    }

    @Override
    public void onTitleClick(int title) {
        // Only index 0 is handled, and it closes the screen; any other index is ignored.
        switch(title){
            case 0:
                finish();
                break;
        }
    }

    /**
     * Sends the sign-in request. A non-null reply copies only seriesDays into the shared member
     * info, leaving its other fields as they were, then switches to sign2 and shows the new count.
     * A null reply leaves the screen unchanged.
     */
    private void doSign(){
        SaDataProccessHandler<Void, Void, GoSignBean> dataVerHandler = new SaDataProccessHandler<Void, Void, GoSignBean>(this){
            @Override
            public void onSuccess(GoSignBean returnData) {
                if (null != returnData){
                   ApplicationData.mSsMemberInfo.setSeriesDays(returnData.getSeriesDays());
                    mSign_rel.setBackgroundResource(R.drawable.sign2);
                    mDay_txt.setText(""+ApplicationData.mSsMemberInfo.getSeriesDays());
                }
            }
        };
        // Concatenating with "" turns the numeric id into the string that goSign takes.
        SongSongService.getInstance().goSign(""+ApplicationData.mSsMemberInfo.getId(),dataVerHandler);
    }

    /**
     * Fetches the member record and replaces the whole shared member object with the server's
     * copy. It then shows the count and compares the last check time with the current time to
     * decide whether to show sign2.
     */
    private void getSign(){
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this){
            @Override
            public void onSuccess(SsMemberInfo returnData) {
                if (null != returnData){
                    ApplicationData.mSsMemberInfo = returnData;
                    mDay_txt.setText("" + ApplicationData.mSsMemberInfo.getSeriesDays());
                    String date_str = ApplicationData.mSsMemberInfo.getLastCheckStr();
                    Date dateTrans;
                    // The pattern expects year-month-day then hours:minutes:seconds, read in the
                    // device's default time zone. Matching on day of year alone is not enough: day
                    // 45 of two different years must not count as today, hence the extra YEAR
                    // check below.
                    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        dateTrans = df.parse(date_str);
                        // The current time is taken when the reply arrives, not when the screen
                        // was opened.
                        Calendar calendar_now = Calendar.getInstance();
                        Calendar calendar_check = Calendar.getInstance();
                        calendar_check.setTime(dateTrans);
                        // Same year and same day of the year: signed today, the area shows sign2.
                        int nowD = calendar_now.get(Calendar.DAY_OF_YEAR);
                        int checkD = calendar_check.get(Calendar.DAY_OF_YEAR);
                        // already signed today
                        if (nowD == checkD && calendar_now.get(Calendar.YEAR) == calendar_check.get(Calendar.YEAR)) {
                            mSign_rel.setBackgroundResource(R.drawable.sign2);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        SongSongService.getInstance().getSignRecord("" + ApplicationData.mSsMemberInfo.getId(), dataVerHandler);
    }

}
