/*
 * Opens the web view screen under Robolectric and checks what reaches the WebView, the window and
 * JsKit's shared state. Each test gets its screen from openScreen, whose block configures the
 * builder before launch. setUp calls resetJsKit before every test. Two tests drive the bridge:
 * closing the page through the builder, and a page call made after the handlers are cleared. The
 * last test drives both keyboard watchers by resizing the shadow display and firing a global
 * layout pass on the content view.
 */
package com.lorvetor.jsbridge.view

import android.content.pm.ActivityInfo
import android.webkit.WebView
import android.view.WindowManager
import android.widget.FrameLayout
import app.jsbridge.KeyboardHeightWatcher
import app.jsbridge.KeyboardWidthWatcher
import com.lorvetor.jsbridge.JsKit
import com.lorvetor.jsbridge.R
import com.lorvetor.jsbridge.openScreen
import com.lorvetor.jsbridge.pageCalls
import com.lorvetor.jsbridge.resetJsKit
import com.lorvetor.jsbridge.webView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JSWebViewActivityTest {
    @Before
    fun setUp() = resetJsKit()

    @Test
    fun builderSettingsReachTheScreen() {
        val (_, screen) = openScreen {
            it.setJsBridgeName("AppBridge")
                .setHeaderParamMap(mapOf("token" to "t1"))
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .setIsFullScreen(true)
                .setJsDebug(true)
        }
        val webView = screen.webView()
        assertEquals("http://127.0.0.1/index.html", webView.lastLoadedUrl)
        assertEquals(mapOf("token" to "t1"), webView.lastAdditionalHttpHeaders)
        // The interface is registered under the name given to setJsBridgeName, and it must be the
        // very instance JsKit holds as bridgeRegistry.
        assertSame(JsKit.bridgeRegistry, webView.getJavascriptInterface("AppBridge"))
        // activityRef must point at this same screen object, not just any activity.
        assertSame(screen, JsKit.activityRef!!.get())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
        // FLAG_FULLSCREEN is one bit among the window flags, so it is masked out rather than
        // compared as a whole.
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertTrue(screen.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled)
    }

    @Test
    fun finishWebViewTellsTheHostThenFinishes() {
        val calls = mutableListOf<Pair<Int, String>>()
        val (builder, screen) = openScreen { it.setJsBridgeName("JsBridge").setCallBackListener { c, d -> calls += c to d } }
        // finishWebView first reports code 1001 with "closePage" to the listener and then finishes
        // the activity.
        builder.finishWebView()
        assertEquals(listOf(1001 to "closePage"), calls)
        assertTrue(screen.isFinishing)

        // A second call once the screen is finishing must not report again, so the list stays at
        // one entry.
        builder.finishWebView()
        assertEquals(1, calls.size)
    }

    @Test
    fun clearedHandlersLeaveCallsUnknown() {
        val (_, screen) = openScreen()
        JsKit.clearHandlers()
        assertTrue(JsKit.bridgeRegistry!!.callbacks.isEmpty())

        // With no handlers, the call sends no JavaScript back into the WebView and leaves only a
        // NoEvent line under the JsBridge tag.
        screen.pageCalls("copyClipboard", """{"copyStr":"x"}""", 3)
        assertNull(screen.webView().lastEvaluatedJavascript)
        assertTrue(ShadowLog.getLogsForTag("JsBridge").any { it.msg.startsWith("NoEvent execute , name = copyClipboard") })
    }

    @Test
    fun watchersFollowTheVisibleFrame() {
        val (_, screen) = openScreen()
        val shown = mutableListOf<Boolean>()
        // Records each shown or hidden change; two layout passes across the threshold must give
        // exactly [true, false].
        val heightWatcher = KeyboardHeightWatcher(screen, { shown += it })
        KeyboardWidthWatcher(screen)
        val content = heightWatcher.childOfContent
        val root = content.rootView
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        // Sets the display to the frame size the watchers are expected to follow, then dispatches
        // onGlobalLayout so both watchers recompute.
        fun layoutWithFrame(width: Int, height: Int) {
            display.setWidth(width)
            display.setHeight(height)
            content.viewTreeObserver.dispatchOnGlobalLayout()
        }
        val params = content.layoutParams as FrameLayout.LayoutParams

        // For an 800 px root, a 599 px frame is under three quarters and resizes the content to
        // 599; a 601 px frame restores the full 800 and counts as hidden.
        layoutWithFrame(root.width, root.height * 3 / 4 - 1)
        assertEquals(root.height * 3 / 4 - 1, params.height)
        layoutWithFrame(root.width, root.height * 3 / 4 + 1)
        assertEquals(root.height, params.height)
        assertEquals(listOf(true, false), shown)

        // Width uses a fixed margin: a frame 21 px narrower than the root resizes the content to
        // that width, while 20 px narrower restores the full root width.
        layoutWithFrame(root.width - 21, root.height)
        assertEquals(root.width - 21, params.width)
        layoutWithFrame(root.width - 20, root.height)
        assertEquals(root.width, params.width)
    }
}
