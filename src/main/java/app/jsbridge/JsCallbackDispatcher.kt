/*
 * Base handler for bridge events. execute hands each incoming event to the subclass's
 * dispatchCallback. sendCallback sends a result back to the page: it puts name, data and eventId
 * in a map, encodes the map as JSON, and escapes that JSON into a single-quoted javascript: call
 * of onAppFunctionCallback. It then posts the script through the registry's mainHandler for the
 * WebView the registry holds weakly. Every log line depends on JsKit's debug flag.
 */
package app.jsbridge

import android.util.Log

import com.lorvetor.jsbridge.JsKit

import json.JsonEncoder

abstract class JsCallbackDispatcher<T> : JsEventHandler {
    /**
     * 回调到H5
     * @param name 函数名称
     * @param data 参数
     * @param eventId 事件id
     */
    fun sendCallback(name: String, data: T, eventId: Int) {
        if (JsKit.getConfig().isDebug) {
            Log.i("JsBridge", "onAppFuncCallback name=$name  eventId=$eventId")
        }
        // data must not be null, because casting null to Any throws before anything is sent.
        val map = mapOf(
            "name" to name,
            "data" to (data as Any),
            "eventId" to eventId,
        )
        if (JsKit.getConfig().isDebug) {
            Log.d("JsBridge", "map=$name")
        }
        val jsonStr = JsonEncoder.encode(map)
        if (JsKit.getConfig().isDebug) {
            Log.d("JsBridge", jsonStr)
        }
        if (JsKit.getConfig().isDebug) {
            Log.i("JsBridge", "onAppFuncCallback jsonStr=$jsonStr")
        }
        //调用H5方法
        // Escaped so the JSON text reaches the page unchanged inside the single-quoted JS string
        val escapedJson = jsonStr
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
        val jsStr = "javascript:onAppFunctionCallback('$escapedJson')"
        // If there is no registry, or its WebView reference has been cleared, the callback is
        // dropped with no error.
        JsKit.bridgeRegistry?.let { registry ->
            registry.webViewRef.get()?.let { webview
                ->
                if (JsKit.getConfig().isDebug) {
                    Log.d("JsBridge", "call js=$jsStr")
                }
                val task = EvalScriptTask(webview, jsStr)
                registry.mainHandler.post(task)
            }
        }
    }

    /**
     * Incoming data stays a raw string, and decoding it is up to the subclass.
     */
    override fun execute(name: String, data: String, eventId: Int) {
        dispatchCallback(name, data, eventId)
    }

    abstract fun dispatchCallback(name: String, data: String, eventId: Int)
}
