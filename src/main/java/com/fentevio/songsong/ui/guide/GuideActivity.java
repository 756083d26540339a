/*
 * Shows a swipeable introduction of four images in a ViewPager, with a row of dot indicators that
 * is rebuilt whenever the selected page changes. On creation it writes isFirstStart=false to the
 * app config, so the flag is cleared as soon as the guide opens, not when it is finished. The back
 * key is consumed, so the user leaves through the buttons that GuidePagerAdapter puts on the last
 * page.
 */
package com.fentevio.songsong.ui.guide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.utility.SharedPreferenceUtil;

public class GuideActivity extends BaseActivity {
    ViewPager viewPager;
    GuidePagerAdapter guidePagerAdapter;
    LinearLayout dots;
    /**
     * One guide page per entry, in this order; the adapter's page count equals this array's
     * length.
     */
    int[] pages = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide4, R.drawable.guide5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        dots = (LinearLayout) findViewById(R.id.dots);
        guidePagerAdapter = new GuidePagerAdapter(this);
        // Must run before setAdapter, because getCount returns the count that createViews stores.
        guidePagerAdapter.createViews(pages);
        //写入是否非第一次启动
        SharedPreferences config = SharedPreferenceUtil.getAppConfig(this);
        // commit writes synchronously, so the flag is saved before the rest of setup continues.
        config.edit().putBoolean("isFirstStart", false).commit();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Redraws every dot with the newly selected index.
                initDots(i, viewPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(guidePagerAdapter);
        // Draws the dots for page 0 by hand, because the page listener is only relied on for later
        // page changes.
        initDots(0, viewPager.getAdapter().getCount());
    }

    /**
     * Clears the row and inflates count fresh dot items; for example, select 2 with count 4 gives
     * dots 0, 1 and 3 normal and dot 2 focused.
     */
    public void initDots(int select, int count) {
        dots.removeAllViews();
        for (int i = 0; i < count; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.ad_bottom_item, null);
            View dot = v.findViewById(R.id.ad_item_v);
            if (i != select) {
                dot.setBackgroundResource(R.drawable.dot_normal);
            } else {
                dot.setBackgroundResource(R.drawable.dot_focused);
            }
            dots.addView(v);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back swallows it; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }
}
