/*
 * Exposes callAppFunc to JavaScript in a WebView and routes each call by name to a JsEventHandler
 * registered in callbacks. The WebView is held weakly, so the bridge alone does not keep it alive.
 */
package app.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorvetor.jsbridge.JsKit;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WebViewBridge {
    public final WeakReference<WebView> webViewRef;
    public final Handler mainHandler;
    public final HashMap<String, JsEventHandler> callbacks;

    public WebViewBridge(WebView webView) {
        webViewRef = new WeakReference<>(webView);
        mainHandler = new Handler(Looper.getMainLooper());
        callbacks = new HashMap<>();
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, so the lookup and the
     * handler run are posted to the main looper; an unknown name is logged as a warning and
     * dropped, and a name mapped to null does nothing.
     */
    @JavascriptInterface
    public final void callAppFunc(final String optName, final String data, final int eventId) {
        if (JsKit.INSTANCE.getConfig().isDebug()) {
            Log.d("JsBridge", "callAppFunc name:" + optName + "---data=" + data + "---eventId:" + eventId);
        }
        mainHandler.post(() -> {
            if (callbacks.containsKey(optName)) {
                JsEventHandler handler = callbacks.get(optName);
                if (handler != null) {
                    handler.execute(optName, data, eventId);
                }
            } else {
                Log.w("JsBridge", "NoEvent execute , name = " + optName + " , data = " + data + " , eventId = " + eventId);
            }
        });
    }
}
