/*
 * Shared callback for WebView.evaluateJavascript that only logs the script's result, and only when
 * the JsKit config is in debug mode.
 */
package app.jsbridge;

import android.util.Log;
import android.webkit.ValueCallback;

import com.lorvetor.jsbridge.JsKit;

public final class EvalResultCallback implements ValueCallback<String> {
    public static final EvalResultCallback INSTANCE = new EvalResultCallback();

    @Override
    public void onReceiveValue(String value) {
        if (JsKit.INSTANCE.getConfig().isDebug()) {
            Log.i("JsBridge", "onAppFuncCallback js callback " + value);
        }
    }
}
