package com.fentevio.songsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.utility.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** Test helper: runs the app the way a user does, from the manifest's launcher, and taps, types and reads its screens. */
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

    /** Taps the view and lets the main looper run. */
    public static void click(Activity in, int id) {
        in.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
    }

    /** The view's text, "" while the screen does not show it. */
    public static String text(Activity in, int id) {
        return text(in.findViewById(id));
    }

    public static String text(Dialog in, int id) {
        return text(in.findViewById(id));
    }

    public static String text(View in, int id) {
        return text(in.findViewById(id));
    }

    private static String text(View view) {
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Hands a finished screen's result to the one that started it for a result. */
    public static void back(Activity from, Activity to) {
        Await.until(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen comes back to the front (onPause, then onResume with its fragments). */
    public static void resume(Activity screen) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view or one under it shows a text containing this one. */
    public static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Measures and lays the view out at 720x1280, so that a list has its rows. */
    public static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
    }
}
