/*
 * Builds the screen from the JsConfig in its intent and applies orientation and full screen. It
 * maps each page call name to a handler and loads the url with the configured headers. While
 * JsKit.useCache() is true, each request is looked up in the cached resfile.zip and answered from
 * it when found. The bridge and a weak reference to the screen are stored in JsKit, and permission
 * results are routed back to the requestPermission handler with its pending callback id.
 */
package com.lorvetor.jsbridge.view

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import app.jsbridge.KeyboardHeightWatcher
import app.jsbridge.KeyboardWidthWatcher
import app.jsbridge.PublicEvent
import app.jsbridge.WebViewBridge
import com.lorvetor.jsbridge.JsKit
import com.lorvetor.jsbridge.R
import com.lorvetor.jsbridge.events.BackBtnVisibleEvent
import com.lorvetor.jsbridge.events.CopyClipboardEvent
import com.lorvetor.jsbridge.events.QueryAppInstallEvent
import com.lorvetor.jsbridge.events.RequestPermissionEvent
import com.lorvetor.jsbridge.events.ShareAppEvent
import com.lorvetor.jsbridge.model.JsConfig
import java.io.ByteArrayInputStream
import java.io.File
import java.lang.ref.WeakReference
import java.util.zip.ZipFile

/**
 * 网页容器: shows the config's url with its bridge registered, and serves cached resources while
 * [JsKit.useCache] is true.
 */
class JSWebViewActivity : Activity() {
    private lateinit var bridge: WebViewBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, this cast throws, so the screen must be started with a JsConfig
        // under this key.
        val config = intent.getSerializableExtra("intent_extra_key") as JsConfig
        if (config.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            requestedOrientation = config.requestedOrientation
        }
        if (config.isFullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setContentView(R.layout.activity_js_web_view)
        KeyboardHeightWatcher(this, null)
        KeyboardWidthWatcher(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        val webView = findViewById<WebView>(R.id.webView)
        // This switch is static and applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(config.isDebug)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // The switch is checked on every request, so changing JsKit's resource info turns
                // interception on or off at once. Null lets WebView fetch from the network.
                return if (JsKit.useCache()) cachedResource(request.url.path) else null
            }
        }
        bridge = WebViewBridge(webView)
        // Each key is a name the page passes to callAppFunc; a name with no entry runs nothing.
        bridge.callbacks["setBackBtnVisible"] = BackBtnVisibleEvent()
        bridge.callbacks["copyClipboard"] = CopyClipboardEvent()
        bridge.callbacks["queryAppInstall"] = QueryAppInstallEvent()
        bridge.callbacks["requestPermission"] = RequestPermissionEvent()
        bridge.callbacks["shareApp"] = ShareAppEvent()
        bridge.callbacks["publicEvent"] = PublicEvent()
        // Without a bridge name, none of these handlers can be called from the page.
        config.bridgeName?.let { webView.addJavascriptInterface(bridge, it) }
        JsKit.bridgeRegistry = bridge
        // A weak reference lets a finished screen be collected; code reading it must expect null.
        JsKit.activityRef = WeakReference(this)
        webView.loadUrl(config.url, config.headerParamMap)
    }

    /** The entry of the cached resfile.zip that the path names, or null to load from the network. */
    private fun cachedResource(path: String?): WebResourceResponse? {
        // The zip is opened on each request and closed before returning.
        val zip = File(filesDir, "sh_web_res/resfile.zip")
        // A null path or a missing zip falls back to the network.
        if (path == null || !zip.exists()) return null
        ZipFile(zip).use { file ->
            val entry = file.getEntry(path.removePrefix("/")) ?: return null
            // The type comes from the extension: /game/index.html gives text/html. An unknown
            // extension gives a null type.
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path))
            // The entry is copied into memory because the ZipFile is closed when use returns, and
            // a stream still tied to it could not be read afterwards.
            val bytes = file.getInputStream(entry).use { it.readBytes() }
            return WebResourceResponse(mimeType, null, ByteArrayInputStream(bytes))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 1002 answer the page; BridgeCallsTest checks that the
        // permission request uses that code.
        if (requestCode != 1002) return
        // An empty result array counts as refused, and one denial is enough for result 1. For
        // example, granted plus denied gives 1, while all granted gives 0.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        (bridge.callbacks["requestPermission"] as? RequestPermissionEvent)?.sendCallback(
            "requestPermissionResponse",
            RequestPermissionEvent.CallbackData(result = if (granted) 0 else 1),
            RequestPermissionEvent.pendingCallbackId
        )
    }
}
