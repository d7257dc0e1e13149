/*
 * Logs under the fixed tag LogUtil. debug formats its arguments with String.format; error logs the
 * text unchanged.
 */
package lib.log.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
