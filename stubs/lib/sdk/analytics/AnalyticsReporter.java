/*
 * Stand-in for the front of an analytics service that can't be had here: it only writes each
 * event it receives, with its parameters, to the log.
 */
package lib.sdk.analytics;

import android.util.Log;

import java.util.Map;

public final class AnalyticsReporter {
    private static final String TAG = "AnalyticsReporter";

    private AnalyticsReporter() {
    }

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEventWithParams(String name, Map<String, Object> params) {
        Log.i(TAG, name + " " + params);
    }
}
