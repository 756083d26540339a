/*
 * Lets the user pick a birthday on three wheels (year, month, day), then either returns it to the
 * caller or uploads it. Starting values arrive as intent extras, with the month counted from zero.
 * getDataPick builds the wheels. After each scroll, scrollListener rebuilds the day wheel to the
 * length of the chosen month and rewrites the date text in detail. The title's right action reads
 * that text: during first registration with a logged-in user it is sent through updateInfo,
 * otherwise it goes back under "birthday" with RESULT_OK.
 */
package com.fentevio.songsong.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.wheelview.NumericWheelAdapter;
import com.fentevio.songsong.widget.wheelview.OnWheelScrollListener;
import com.fentevio.songsong.widget.wheelview.WheelView;

import java.util.Calendar;

public class ChangeBirthDatActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private WheelView year;
    private WheelView month;
    private WheelView day;

    /**
     * The month is zero-based, matching the wheel index; onCreate overwrites all three values from
     * the intent.
     */
    private int mYear = 1996;
    private int mMonth = 0;
    private int mDay = 1;

    private LayoutInflater inflater = null;
    View view = null;

    boolean isMonthSetted = false;
    boolean isDaySetted = false;
    boolean isFirstRegister = false;

    TextView detail;
    LinearLayout ll;
    CommonTitle mCommonTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_birthday_layout);
        Intent intent = getIntent();
        mDay = intent.getIntExtra("day", 1);
        mMonth = intent.getIntExtra("month", 0);
        // Without a year extra the start year is 2000, not the field's initial 1996.
        mYear = intent.getIntExtra("year", 2000);
        isFirstRegister = intent.getBooleanExtra("isFirstRegister", false);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        detail = (TextView)findViewById(R.id.detail);
        mCommonTitle = (CommonTitle)findViewById(R.id.common_title);
        mCommonTitle.setOnTitleClickListener(this);
        ll = (LinearLayout)findViewById(R.id.ll);
        ll.addView(getDataPick());
        // The initial text adds one to the month without zero padding; for example, year 1996,
        // month 2, day 5 give "1996-3-5".
        String birthday = mYear + "-" + (mMonth+1) + "-" + mDay;
        detail.setText(birthday);
    }

    private View getDataPick() {
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);

        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;

        view = inflater.inflate(R.layout.wheel_date_picker, null);
        year = (WheelView) view.findViewById(R.id.year);
        // The year wheel runs from 1950 to the current year, so the item index equals the year
        // minus 1950; for example, 1996 is item 46.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, norYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        // Months show as 01 to 12 on a wrapping wheel, and the item index equals the zero-based
        // month.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        // The day wheel gets an adapter for the starting year and one-based month before its item
        // is set, so the starting day has to fall within that month.
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        // Converts the starting date into zero-based wheel indices.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        return view;
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

            // After a scroll on any wheel finishes, the day range is recomputed from the current
            // year and month. The date is then formatted with a two-digit month and day; for
            // example, items 46, 2 and 4 give "1996-03-05".
            int n_year = year.getCurrentItem() + 1950;
            int n_month = month.getCurrentItem() + 1;

            initDay(n_year, n_month);
            String birthday = (year.getCurrentItem() + 1950)
                    + "-"
                    + ((month.getCurrentItem() + 1) < 10 ? "0"+ (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1))
                    + "-"
                    + ((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1): (day.getCurrentItem() + 1));
            detail.setText(birthday);

        }

    };

    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Any year divisible by 4 counts as a leap year: 2000 gives February 29 days and 1999
        // gives 28.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        // The month is one-based here; any month not listed and not 2 gets 30 days.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }

        return day;
    }

    private void initDay(int arg1, int arg2) {
        // Replaces the day adapter with the range 1 to the month's length, shown as two digits.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    @Override
    public void onTitleClick(int type) {
        if (type == 0) {
            finish();
        } else if (1 == type) {
            //如果需要上传服务器
            if(isFirstRegister&&isLogin()){
            	  updateInfo(detail.getText().toString());
            }else{
            	Intent intent = new Intent();
                intent.putExtra("birthday", detail.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
          
        }

    }

    public void updateInfo(String birthday){
        SaDataProccessHandler<Void, Void,SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(
                this) {

            @Override
            public void onSuccess(SsMemberInfo data) {
                Toast.makeText(ChangeBirthDatActivity.this,"信息保存成功",Toast.LENGTH_SHORT).show();
                // The response replaces the cached member as it stands, then the screen closes
                // with no result set for the caller.
                ApplicationData.mSsMemberInfo = data;
                finish();
                
            }
        };

        // Sends the cached nickname and a fixed gender value along with the birthday text; the
        // last argument is an empty string.
        SongSongService.getInstance().modifyMemberInfo(ApplicationData.mSsMemberInfo.getNickname(),"男", birthday,"",dataVerHandler);
    }

}
