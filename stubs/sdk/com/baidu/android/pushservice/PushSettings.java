// Stand-in for the Baidu push SDK's PushSettings: debug mode makes the push stand-in log each
// event it delivers.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    private static volatile boolean sDebugMode;

    private PushSettings() {
    }

    public static void enableDebugMode(Context context, boolean debugEnabled) {
        sDebugMode = debugEnabled;
    }

    static boolean isDebugMode() {
        return sDebugMode;
    }
}
