/*
 * Writes every message at warning level under the caller's own tag.
 */
package app.jsbridge;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Log.w(tag, msg);
    }
}
