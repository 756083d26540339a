// Stand-in for the Umeng analytics SDK (MobclickAgent). Here it only keeps the current page and
// signed-in id in memory for the running process; it sends nothing and stores nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static boolean sActivityDurationTrack = true;
    private static String sCurrentPage;
    private static String sProfileId;

    private MobclickAgent() {
    }

    /** false: pages are reported through onPageStart/onPageEnd instead of per activity. */
    public static void openActivityDurationTrack(boolean enable) {
        sActivityDurationTrack = enable;
    }

    public static void onPageStart(String pageName) {
        sCurrentPage = pageName;
    }

    public static void onPageEnd(String pageName) {
        if (pageName != null && pageName.equals(sCurrentPage)) {
            sCurrentPage = null;
        }
    }

    public static void onResume(Context context) {
        // Nothing to report: no analytics service here.
    }

    public static void onPause(Context context) {
        // Nothing to report: no analytics service here.
    }

    public static void onProfileSignIn(String id) {
        sProfileId = id;
    }
}
