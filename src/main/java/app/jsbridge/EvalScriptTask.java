/*
 * Runnable that evaluates a script in a WebView and sends the result to the shared logging
 * callback; WebView requires the call on its UI thread.
 */
package app.jsbridge;

import android.webkit.WebView;

/** 执行JavaScript脚本Task */
public final class EvalScriptTask implements Runnable {
    public final WebView webView;
    public final String script;

    public EvalScriptTask(WebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public final void run() {
        webView.evaluateJavascript(script, EvalResultCallback.INSTANCE);
    }
}
