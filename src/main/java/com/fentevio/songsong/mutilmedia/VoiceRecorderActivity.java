/*
 * Hosts a voice input view under a common title bar and hands the recorded clip back to the
 * caller. A title click of type 0 cancels. Any other type reads the recorded messages and, when at
 * least one exists, serializes it to JSON and returns it as the "MUTILMEDIAMSGINFO" extra with
 * RESULT_OK.
 */
package com.fentevio.songsong.mutilmedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;

import java.util.ArrayList;

public class VoiceRecorderActivity extends BaseActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener
{
    private CommonTitle commonTitle;
    private MutilmediaInputView mMutilmediaInputView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recorder);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        mMutilmediaInputView = (MutilmediaInputView) this.findViewById(R.id.voice_mutilmediaView);
    }

    @Override
    public void onTitleClick(int type)
    {
        if (type == 0)
        {
            finish();
        } else
        {
            ArrayList<MutilmediaMsgInfo> mMutilmediaMsgInfoList = mMutilmediaInputView.getMsgData();
            // With nothing recorded, the screen stays open and a toast asks the user to record a
            // voice file.
            if (mMutilmediaMsgInfoList.size() == 0)
            {
                Toast.makeText(this, "请录入语音文件", Toast.LENGTH_SHORT).show();
            } else
            {
                // Only the first message in the list is returned; any later entries are dropped.
                String strval = ParseJsonToObject.getJsonFromObj(mMutilmediaMsgInfoList.get(0)).toString();
                Intent intent = new Intent();
                intent.putExtra("MUTILMEDIAMSGINFO", strval);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {

    }
}
