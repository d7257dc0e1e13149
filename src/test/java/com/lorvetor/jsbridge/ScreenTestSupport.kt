package com.lorvetor.jsbridge

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Looper
import android.webkit.WebView
import com.lorvetor.jsbridge.view.JSWebViewActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** JsKit is one object for the whole run: each test starts from its first state. */
fun resetJsKit() {
    JsKit.resInfo = null
    JsKit.bridgeRegistry = null
    JsKit.activityRef = null
    JsKit.callBackListener = null
    JsKit.getConfig().apply {
        headerParamMap = emptyMap()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        bridgeName = null
        isFullScreen = false
        isDebug = false
    }
}

/** Opens the web screen the way a host app does, and returns its builder and the screen. */
fun openScreen(setUp: (JsKit.Builder) -> Unit = { it.setJsBridgeName("JsBridge") }): Pair<JsKit.Builder, JSWebViewActivity> {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    val builder = JsKit.Builder(host, "http://127.0.0.1/index.html")
    setUp(builder)
    builder.startWebView()
    val screen = Robolectric.buildActivity(JSWebViewActivity::class.java, shadowOf(host).nextStartedActivity)
        .setup().get()
    return builder to screen
}

fun JSWebViewActivity.webView(): ShadowWebView = shadowOf(findViewById<WebView>(R.id.webView))

/** The page calls the bridge from WebView's own thread; the main thread then runs the handler. */
fun JSWebViewActivity.pageCalls(name: String, data: String, eventId: Int) {
    val bridge = JsKit.bridgeRegistry!!
    Thread { bridge.callAppFunc(name, data, eventId) }.apply { start() }.join()
    idleMain()
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** What the page last received through onAppFunctionCallback, or null. */
fun JSWebViewActivity.pageReceived(): JSONObject? {
    val script = webView().lastEvaluatedJavascript ?: return null
    val literal = script.removePrefix("javascript:onAppFunctionCallback('").removeSuffix("')")
    return JSONObject(Regex("""\\(.)""").replace(literal) { it.groupValues[1] })
}
