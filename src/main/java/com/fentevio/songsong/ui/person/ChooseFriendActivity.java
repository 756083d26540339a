/*
 * Hosts ChooseFriendFragment in R.id.container below a CommonTitle bar. The fragment does the
 * selecting, while this activity only sets up the layout and handles the back action.
 */
package com.fentevio.songsong.ui.person;

import android.os.Bundle;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragmentActivity;
import com.fentevio.songsong.ui.friends.ChooseFriendFragment;
import com.fentevio.songsong.widget.CommonTitle;

public class ChooseFriendActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    public static final int CHOOSE_FRIEND = 1001;

    CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosefriend_layout);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        // The fragment is only added on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ChooseFriendFragment()).commit();
        }

    }

    @Override
    public void onTitleClick(int type) {
        if (type==0) {
            finish();
        }
    }

}
