/*
 * Runs a host app's start in order: it builds the zip and writes a list naming the zip's url and
 * hex MD5, then calls init and waits for the check to finish, and only then stops the server and
 * launches the screen. Finally it prints what the screen's WebView received and what JsKit and the
 * cache folder hold.
 */
package example

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.lorvetor.jsbridge.JsKit
import com.lorvetor.jsbridge.R
import com.lorvetor.jsbridge.view.JSWebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resserver.StaticFileServer
import java.io.File
import java.math.BigInteger
import java.nio.file.Files
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The start: what a host app does, with Robolectric as the host. It serves a resource list and its
 * zip from the stub server, checks them with JsKit.init, and opens the web screen.
 */
@RunWith(RobolectricTestRunner::class)
class JsKitExample {
    @Test
    fun start() {
        val root = Files.createTempDirectory("res").toFile()
        ZipOutputStream(File(root, "res.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("index.html"))
            it.write("<html><body>cached page</body></html>".toByteArray())
        }
        // BigInteger(1, …) reads the digest as a positive number. The %032x format below pads it
        // back to 32 hex digits, so a digest whose first byte is 0x0a does not lose its leading
        // zero.
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(File(root, "res.zip").readBytes()))
        val server = StaticFileServer.start(root, 0)
        File(root, "resinfo.json").writeText(
            """{"url":"${server.url("res.zip")}","md5":"${"%032x".format(md5)}","update":true,"useCache":true}"""
        )

        JsKit.init(RuntimeEnvironment.getApplication(), server.url("resinfo.json"), true)
        shadowOf(Looper.getMainLooper()).idle()
        // Waits up to 10 s on each thread named web_res_load, so the zip has been fetched before
        // the server is stopped.
        Thread.getAllStackTraces().keys.filter { it.name == "web_res_load" }.forEach { it.join(10_000) }
        server.stop()

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        JsKit.Builder(host, server.url("index.html"))
            .setJsBridgeName("JsBridge")
            .setHeaderParamMap(mapOf("X-App" to "example"))
            .setCallBackListener { code, data -> println("host callback: $code $data") }
            .startWebView()
        // Robolectric does not start activities by itself, so the intent the host just started is
        // replayed to build the screen.
        val screen = Robolectric.buildActivity(JSWebViewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // The shadow records the url, headers and JavaScript interfaces that the screen gave its
        // WebView.
        val webView = shadowOf(screen.findViewById<WebView>(R.id.webView))

        println("screen loaded: ${webView.lastLoadedUrl} with headers ${webView.lastAdditionalHttpHeaders}")
        println("bridge registered as JsBridge: ${webView.getJavascriptInterface("JsBridge") != null}")
        println("resource info: ${JsKit.resInfo}, useCache=${JsKit.useCache()}")
        // list() is null when the cache folder is missing; sorting keeps the printed order stable.
        println("cached files: ${File(screen.filesDir, "sh_web_res").list()?.sorted()}")
    }
}
