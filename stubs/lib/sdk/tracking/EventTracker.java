/*
 * Stand-in for the front of an event tracking service that can't be had here: it only writes each
 * event it receives, with its parameters, to the log.
 */
package lib.sdk.tracking;

import android.os.Bundle;
import android.util.Log;

public final class EventTracker {
    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    public static void logEvent(String name, String data) {
        Log.i(TAG, name + " " + data);
    }

    public static void logEvent(String name, Bundle bundle) {
        Log.i(TAG, name + " " + bundle);
    }
}
