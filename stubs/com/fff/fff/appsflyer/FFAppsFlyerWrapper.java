/*
 * Stand-in for the front of the AppsFlyer attribution service, which can't be had here: it only
 * writes each event it receives to the log.
 */
package com.fff.fff.appsflyer;

import android.util.Log;

public final class FFAppsFlyerWrapper {
    private static final String TAG = "FFAppsFlyerWrapper";

    private FFAppsFlyerWrapper() {
    }

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }
}
