/*
 * Shows one switch for the member's privacy setting and sends each change to the server. The
 * switch starts on when the cached member's isDisplayInfo() is 0. Turning it on sends 0 and
 * turning it off sends 1. A non-null reply replaces ApplicationData.mSsMemberInfo, so the next
 * time this screen opens it starts from the server's value.
 */
package com.fentevio.songsong.ui.person;

import android.os.Bundle;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.widget.CommonTitle;
import com.telmevel.slideswitch.SlideSwitch;

/**
 * 隐私
 */
public class YinsiActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{
    CommonTitle commonTitle;
    SlideSwitch slideSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yinsi_layout);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        slideSwitch = (SlideSwitch) findViewById(R.id.open_switch);
        // 0 maps to on; any other value starts the switch off.
        slideSwitch.setState(ApplicationData.mSsMemberInfo.isDisplayInfo() == 0);
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // On maps to 0.
                changeYinsi(0);
            }

            @Override
            public void close() {
                // Off maps to 1.
                changeYinsi(1);
            }
        });
    }
    @Override
    public void onTitleClick(int i) {
        if (i == 0) {
            finish();
        }
    }

    /**
     *  改变隐私 0开启，1关闭
     */
    private void changeYinsi(int isOpen) {
        SaDataProccessHandler<Void, Void, SsMemberInfo> dataVerHandler = new SaDataProccessHandler<Void, Void, SsMemberInfo>(YinsiActivity.this) {
            @Override
            public void onSuccess(SsMemberInfo memberInfo) {
                // A null reply keeps the old cached member unchanged.
                if(memberInfo != null) {
                    ApplicationData.mSsMemberInfo = memberInfo;
                }
            }
        };
        // Sends the member id and the new value. The switch has already moved, and no success or
        // failure path here moves it back.
        SongSongService.getInstance().changeYinsi(ApplicationData.mSsMemberInfo.getId(), isOpen, dataVerHandler);
    }
}
