/*
 * Tests the resource check started by JsKit.init and the screen's use of the cache. Each test
 * starts with an old zip and an old list already in sh_web_res, plus a stub server whose folder
 * holds a new zip. check() serves a given list, runs init and waits for the loader thread. The
 * tests then compare JsKit.resInfo and the cached files with what a good, rejected or failed
 * update should leave. They also check request interception and how ResourceLoader opens http and
 * https connections.
 */
package app.jsbridge

import android.net.Uri
import android.webkit.WebResourceRequest
import com.lorvetor.jsbridge.JsKit
import com.lorvetor.jsbridge.idleMain
import com.lorvetor.jsbridge.model.ResInfo
import com.lorvetor.jsbridge.openScreen
import com.lorvetor.jsbridge.resetJsKit
import com.lorvetor.jsbridge.webView
import json.JsonEncoder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import resserver.StaticFileServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.nio.file.Files
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class ResourceCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cacheDir = File(app.filesDir, "sh_web_res")
    /**
     * Each test instance gets its own temp folder and server, which tearDown stops.
     */
    private val root = Files.createTempDirectory("res").toFile()
    private val server = StaticFileServer.start(root, 0)
    private val newZip = zipOf("index.html" to "<html>new</html>")
    /**
     * The list setUp stores as cached. Cases that must keep the cache expect JsKit.resInfo to
     * equal it afterwards.
     */
    private val cachedInfo = ResInfo("http://127.0.0.1/old.zip", "0".repeat(32), update = true, useCache = true)

    @Before
    fun setUp() {
        // JsKit is one shared object, so state left by an earlier test is cleared first.
        resetJsKit()
        File(root, "res.zip").writeBytes(newZip)
        cacheDir.mkdirs()
        File(cacheDir, "resfile.zip").writeBytes(zipOf("index.html" to "<html>old</html>"))
        // The list is stored as Gson JSON, the same form the first test reads back through
        // JsonUtils.
        File(cacheDir, "resinfo").writeText(JsonEncoder.encode(cachedInfo))
    }

    @After
    fun tearDown() = server.stop()

    private fun zipOf(vararg entries: Pair<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            for ((name, text) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
            }
        }
        return bytes.toByteArray()
    }

    /**
     * BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits. A
     * digest starting with 0x0a would otherwise give 31 digits.
     */
    private fun md5(bytes: ByteArray) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)))

    /** Serves the list, runs the check that JsKit.init starts, and waits for it to end. */
    private fun check(list: String) {
        File(root, "resinfo.json").writeText(list)
        JsKit.init(app, server.url("resinfo.json"), true)
        // Runs the main-thread work that init posted, then joins each web_res_load thread for up
        // to 10 s, so the assertions see a finished check.
        idleMain()
        Thread.getAllStackTraces().keys.filter { it.name == "web_res_load" }.forEach { it.join(10_000) }
    }

    @Test
    fun updateIsDownloadedCheckedAndCached() {
        // The md5 matches the served zip and update is true, the one case that must replace the
        // cache.
        val list = """{"url":"${server.url("res.zip")}","md5":"${md5(newZip)}","update":true,"useCache":true}"""
        check(list)

        val expected = ResInfo(server.url("res.zip"), md5(newZip), update = true, useCache = true)
        // The new list must show up in memory, in the zip bytes and in the stored list file alike.
        assertEquals(expected, JsKit.resInfo)
        assertArrayEquals(newZip, File(cacheDir, "resfile.zip").readBytes())
        assertEquals(expected, JsonUtils.fromJson(File(cacheDir, "resinfo").readText(), ResInfo::class.java))
    }

    @Test
    fun wrongMd5NoUpdateBadListOrFailedDownloadKeepTheCachedInfo() {
        // Four lists that must each keep the old cache: a wrong MD5, update false, text that is
        // not JSON, and a url on port 1 whose download fails.
        val oldZip = File(cacheDir, "resfile.zip").readBytes()
        for (list in listOf(
            """{"url":"${server.url("res.zip")}","md5":"${"f".repeat(32)}","update":true,"useCache":true}""",
            """{"url":"${server.url("res.zip")}","md5":"${md5(newZip)}","update":false,"useCache":true}""",
            "<html>not a list</html>",
            """{"url":"http://127.0.0.1:1/res.zip","md5":"${md5(newZip)}","update":true,"useCache":true}"""
        )) {
            // Cleared before each case, so the value asserted next is the one this case's check
            // left.
            JsKit.resInfo = null
            check(list)
            // The list text is the assertion message, so a failure names its case.
            assertEquals(list, cachedInfo, JsKit.resInfo)
            assertArrayEquals(list, oldZip, File(cacheDir, "resfile.zip").readBytes())
        }
    }

    /**
     * Only getUrl matters to the screen's client, which reads the url's path.
     */
    private fun request(path: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse("http://127.0.0.1$path")
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun screenServesCachedFilesWhileUseCacheIsOn() {
        // The zip holds game/index.html, which the path /game/index.html matches once its leading
        // slash is dropped.
        File(cacheDir, "resfile.zip").writeBytes(zipOf("game/index.html" to "<html>cached</html>"))
        val (_, screen) = openScreen()
        val client = screen.webView().webViewClient
        val view = screen.findViewById<android.webkit.WebView>(com.lorvetor.jsbridge.R.id.webView)

        // Set directly, without a check; useCache() follows this value, as the assertion below
        // confirms.
        JsKit.resInfo = cachedInfo
        val cached = client.shouldInterceptRequest(view, request("/game/index.html"))!!
        assertEquals("<html>cached</html>", cached.data.readBytes().decodeToString())
        assertEquals("text/html", cached.mimeType)
        // A path missing from the zip gives null, so the page would load it from the network.
        assertNull(client.shouldInterceptRequest(view, request("/game/missing.js")))

        JsKit.resInfo = cachedInfo.copy(useCache = false)
        assertFalse(JsKit.useCache())
        // With useCache off, even a path present in the zip is not intercepted.
        assertNull(client.shouldInterceptRequest(view, request("/game/index.html")))
    }

    @Test
    fun httpsConnectionsGetBothChecks() {
        JsKit.init(app, server.url("resinfo.json"), false)
        val loader = ResourceLoader()
        // The loader's handler thread is quit at once; the test only calls openConnection.
        loader.handlerThread!!.quit()

        // An https url gets LenientHostnameVerifier and a socket factory other than the platform
        // default.
        val https = loader.openConnection("https://127.0.0.1/res.zip") as HttpsURLConnection
        assertTrue(https.hostnameVerifier is LenientHostnameVerifier)
        assertTrue(https.sslSocketFactory !== HttpsURLConnection.getDefaultSSLSocketFactory())
        assertFalse(loader.openConnection(server.url("res.zip")) is HttpsURLConnection)
        // The choice follows the scheme, not the path: an http url whose path contains https stays
        // plain.
        assertFalse(loader.openConnection(server.url("https/res.zip")) is HttpsURLConnection)
    }
}
