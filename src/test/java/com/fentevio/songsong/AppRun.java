package com.fentevio.songsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.utility.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs the app the way a user does, from the manifest's launcher. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the launcher and returns the screen it opens. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return next(start(launch));
    }

    /** Home with the guide already seen and this member logged in on an earlier run (0: nobody). */
    public static HomeActivity home(long memberId) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.getAppConfig(context).edit().putBoolean("isFirstStart", false).commit();
        if (memberId > 0) {
            MemberIDSharedPreferences.init(context);
            MemberIDSharedPreferences.setmMemberId(memberId);
        }
        ApplicationData.mSsMemberInfo = null;
        return (HomeActivity) launch();
    }

    /** Pages the guide to its last page, taps the button there (R.id.go or R.id.reg) and returns what it opens. */
    public static Activity leaveGuide(Activity guide, int buttonId) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(buttonId);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        return next(guide);
    }

    /** Creates, starts and shows the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that this one started (waiting for its server calls), created and shown. */
    public static Activity next(Activity from) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }
}
