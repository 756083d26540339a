/*
 * Lets the signed-in member edit nickname, sex, birthday and signature, starting from the shared
 * ApplicationData.mSsMemberInfo record. onCreate finds the views and fills them through
 * setUserInfo. It then makes this activity the click listener for the photo, sex, birthday and
 * save views. The sex and birthday pickers write their choice back into the text views. Saving
 * reads all four text views and sends them through SongSongService; only on success does it
 * replace the shared member record and close the screen.
 */
package com.fentevio.songsong.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.utility.CommonUtility;
import com.fentevio.songsong.utility.ImageLoaderUtility;
import com.fentevio.songsong.widget.ActionSheetDialog;
import com.fentevio.songsong.widget.CircleImageView;
import com.fentevio.songsong.widget.CommonTitle;
import com.fentevio.songsong.widget.IosAlertDialog;
import com.fentevio.songsong.widget.JudgeDate;
import com.fentevio.songsong.widget.ScreenInfo;
import com.fentevio.songsong.widget.WheelMain;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProfileModifyActivity extends BaseActivity  implements CommonTitle.OnTitleClickListener,View.OnClickListener{

    private CommonTitle commonTitle;

    /**
     * Parses the birthday text in mEditTextBirthday, which showBirthday expects in the
     * "yyyy-MM-dd" form.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * A new WheelMain is made on each showBirthday call and kept in this field, so the dialog's
     * positive button can read the picked date through wheelMain.getTime().
     */
    private WheelMain wheelMain;

    private CircleImageView mHomePhoto;
    private EditText mEditTextName;
    private TextView mEditTextSex;
    private TextView mEditTextBirthday;
    private EditText mEditTextSing;


    /**
     * IDs that share this activity's onClick; the photo view is registered on its own in onCreate,
     * so it is not listed here.
     */
    private int[] mEditView = new int[]{
            R.id.profile_sex,
            R.id.profile_birthday,
            R.id.save_profile_modify
    };

    /**
     * Page name sent to the analytics agent in both onResume and onPause, so each page start is
     * matched by a page end with the same name.
     */
    private final String mPageName = "ProfileModifyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_modify);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        mHomePhoto = (CircleImageView) findViewById(R.id.profile_home_photo);
        mHomePhoto.setOnClickListener(this);
        // The avatar is only displayed here; tapping it shows a toast rather than opening an
        // editor.
        ImageLoaderUtility.displayUserHeadImage(this, ApplicationData.mSsMemberInfo.getIcon() , mHomePhoto);
        mEditTextName = (EditText) findViewById(R.id.profile_name);
        mEditTextSing = (EditText) findViewById(R.id.profile_sing);
        mEditTextSex = (TextView) findViewById(R.id.profile_sex);
        mEditTextBirthday = (TextView) findViewById(R.id.profile_birthday);
        // Must run after the four text views are found, since it writes into each of them.
        setUserInfo();
        for (int anMEdit_edit : mEditView) {
            findViewById(anMEdit_edit).setOnClickListener(this);
        }

    }

    /**
     * Copies the shared member record into the form. Sex code 0 shows "男" and any other value
     * shows "女", so 1 and 2 both show "女".
     */
    private void setUserInfo(){
        mEditTextName.setText(ApplicationData.mSsMemberInfo.getNickname());
        mEditTextSing.setText(ApplicationData.mSsMemberInfo.getSign());
        mEditTextSex.setText(ApplicationData.mSsMemberInfo.getSex() ==0 ? "男" : "女");
        mEditTextBirthday.setText(ApplicationData.mSsMemberInfo.getBirthday());
    }

    /**
     * Type 0 is the only title action handled; it closes the screen without saving, and other
     * types are ignored.
     */
    @Override
    public void onTitleClick(int type) {
        switch (type){
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_home_photo:
                Toast.makeText(this , "请返回个人中心修改头像" , Toast.LENGTH_SHORT).show();
                break;
            case R.id.profile_sex://性别
                selectSex();
                break;
            case R.id.profile_birthday://生日
                showBirthday();
                break;
            case R.id.save_profile_modify://保存
                // Only the nickname is required; when it is empty a hint is shown and nothing is
                // sent.
                if(CommonUtility.isEmpty(mEditTextName.getText().toString())){
                    Toast.makeText(this ,getString(R.string.profile_my_modify_hint) , Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the record returned by the service replaces the shared member info,
                // so later reads of ApplicationData see the new values; then the screen closes.
                SaDataProccessHandler<Void,Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(this){
                    @Override
                    public void onSuccess(SsMemberInfo data) {
                        Toast.makeText(ProfileModifyActivity.this , "信息保存成功" , Toast.LENGTH_SHORT).show();
                        ApplicationData.mSsMemberInfo = data;
                        finish();
                    }
                };
                // Sex is sent as the displayed text ("男" or "女"), not as the numeric code, and
                // birthday is sent as whatever text the birthday view shows.
                SongSongService.getInstance().modifyMemberInfo(mEditTextName.getText().toString(),mEditTextSex.getText().toString(),
                        mEditTextBirthday.getText().toString() , mEditTextSing.getText().toString() , dataVerHandler);

                break;
        }
    }

    /**
     * 选择性别
     */
    private void selectSex(){
        // Each sheet item changes only the text view; nothing is sent until the save button is
        // pressed.
        new ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ProfileModifyActivity.this.mEditTextSex.setText("男");
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ProfileModifyActivity.this.mEditTextSex.setText("女");
                            }
                        })
                .show();
    }

    /**
     * Opens a wheel date picker in a dialog, starting from the current birthday text; confirming
     * writes the wheel's time string back into that view.
     */
    private void showBirthday(){
        View timepickerview1 = LayoutInflater.from(this)
                .inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo1 = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview1);
        wheelMain.screenheight = screenInfo1.getHeight();
        String time1 = mEditTextBirthday.getText().toString();
        Calendar calendar1 = Calendar.getInstance();
        // If the text is not a "yyyy-MM-dd" date, or parsing fails, the calendar keeps the current
        // date. An empty birthday therefore opens the wheel on today's year, month and day.
        if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
            try {
                calendar1.setTime(dateFormat.parse(time1));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year1 = calendar1.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so "1990-05-20" gives month1 = 4; the value goes to
        // initDateTimePicker unchanged.
        int month1 = calendar1.get(Calendar.MONTH);
        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year1, month1, day1);

        IosAlertDialog dialog = new IosAlertDialog(this)
                .builder()
                .setTitle("请选择出生年月")
                .setView(timepickerview1)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        // The wheel is read only on confirm, so cancelling leaves the earlier birthday text as it
        // was.
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileModifyActivity.this.mEditTextBirthday.setText(wheelMain.getTime());
            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: page start and session resume here, page end and session pause
        // there.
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
