/*
 * Checks a remote resource description against the copy cached on disk and publishes the one to
 * use through JsKit.setResInfo. run reads the cached description from the file "resinfo" in the
 * loader's cache directory, then fetches the remote description over the loader's connection and
 * parses it. When the remote description reports an update, run asks ResourceLoader to download
 * the resources. The loader's handler thread is quit safely when each run ends, whatever the
 * outcome.
 */
package app.jsbridge;

import android.os.HandlerThread;
import android.util.Log;

import com.lorvetor.jsbridge.JsKit;
import com.lorvetor.jsbridge.model.ResInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/** 本地资源检查 Task 已经本地资源版本号检查 */
public final class CacheCheckTask implements Runnable {
    /**
     * Supplies the connection, the cache directory, the resource download and the handler thread
     * that is quit when the run ends.
     */
    public final ResourceLoader checker;
    public final String url;

    public CacheCheckTask(ResourceLoader checker, String url) {
        this.checker = checker;
        this.url = url;
    }

    @Override
    public final void run() {
        ResInfo cacheInfo;
        // The cached info is read first so it can stand in when the remote check reports no update,
        // the download fails, or the check or download can't reach the server.
        try {
            cacheInfo = readCacheInfo(checker);
        } catch (IOException e) {
            Log.e("JsBridge", "read cache info error", e);
            cacheInfo = null;
        }

        if (JsKit.INSTANCE.getConfig().isDebug()) {
            Log.v("JsBridge", "check url=" + url);
        }
        HttpURLConnection connection = checker.openConnection(url);
        BufferedReader cacheRead = null;

        try {
            // getInputStream throws IOException on a failed connection or an HTTP error status,
            // which sends control to the catch below; the reader uses the platform default
            // charset, not an explicit UTF-8.
            cacheRead = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            StringBuffer strRes = new StringBuffer();
            // readLine drops line terminators, so the joined text that is parsed has no line
            // breaks.
            while ((line = cacheRead.readLine()) != null) {
                strRes.append(line);
            }

            if (JsKit.INSTANCE.getConfig().isDebug()) {
                Log.v("JsBridge", "resources content=" + strRes);
            }

            ResInfo newInfo = JsonUtils.ResInfoParser.INSTANCE.parseResInfo(strRes.toString());
            if (JsKit.INSTANCE.getConfig().isDebug()) {
                Log.v("JsBridge", "newInfo=" + newInfo);
            }

            ResInfo resInfo;
            // The checks short-circuit in order, so downloadResources runs only for a non-null
            // description that reports an update; a false result from it also falls back to the
            // cache.
            if (newInfo == null
                    || newInfo.noUpdate() || !ResourceLoader.downloadResources(checker, newInfo)) {
                if (JsKit.INSTANCE.getConfig().isDebug()) {
                    Log.v("JsBridge", "no need update");
                }
                resInfo = cacheInfo;
            } else {
                resInfo = newInfo;
            }
            // The value published here is null when there was no cache file and the new
            // description was not used.
            JsKit.INSTANCE.setResInfo(resInfo);
        } catch (IOException e) {
            Log.e("JsBridge", "checkResources error", e);
            // Reached when fetching or reading the body fails; the cached description, possibly
            // null, is published instead.
            JsKit.INSTANCE.setResInfo(cacheInfo);
        } finally {
            if (cacheRead != null) {
                try {
                    cacheRead.close();
                } catch (IOException e) {
                    Log.e("JsBridge", "checkResources buffer close error:", e);
                }
            }

            // Placed in finally so the thread is quit even when an unchecked exception escapes;
            // quitSafely still handles messages that are already due.
            HandlerThread handlerThread = checker.handlerThread;
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
        }
    }

    /**
     * Returns null when the cache file does not exist; otherwise reads the whole file as UTF-8 and
     * parses it with JsonUtils. An IOException propagates to run, which then uses null as the
     * cached description.
     */
    private ResInfo readCacheInfo(ResourceLoader checker) throws IOException {
        if (JsKit.INSTANCE.getConfig().isDebug()) {
            Log.v("JsBridge", "readCacheInfo");
        }
        BufferedReader cacheRead = null;
        try {
            File cacheInfo = new File(checker.cacheDir, "resinfo");
            if (!cacheInfo.exists()) {
                return null;
            }

            cacheRead = new BufferedReader(
                    new InputStreamReader(new FileInputStream(cacheInfo), StandardCharsets.UTF_8), 8192);

            String cacheJsonInfo;
            try (BufferedReader reader = cacheRead) {
                cacheJsonInfo = readText(reader);
            }
            cacheRead.close();

            cacheRead = null;

            return JsonUtils.INSTANCE.fromJson(cacheJsonInfo, ResInfo.class);
        } finally {
            if (cacheRead != null) {
                cacheRead.close();
            }
        }
    }

    // Reads the reader to its end
    private static String readText(BufferedReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        int count;
        // read returns -1 only at end of stream; each chunk of up to 8192 chars is appended
        // unchanged, so line breaks are kept.
        while ((count = reader.read(buffer)) != -1) {
            text.append(buffer, 0, count);
        }
        return text.toString();
    }
}
