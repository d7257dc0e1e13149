/*
 * Tests each call name the web screen registers, driven the way a page drives them. pageCalls runs
 * callAppFunc on another thread and then idles the main looper, and pageReceived decodes the last
 * onAppFunctionCallback script. Each test first clears the shared JsKit state and opens a fresh
 * screen. Answers carry a response name, a data value and the page's eventId, and tests check
 * whichever of these matter.
 */
package com.lorvetor.jsbridge

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.jsbridge.JsEventHandler
import com.lorvetor.jsbridge.events.RequestPermissionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BridgeCallsTest {
    @Before
    fun setUp() = resetJsKit()

    @Test
    fun registeredNameRunsOnTheMainThreadAndUnknownRunsNothing() {
        val (_, screen) = openScreen()
        val ran = mutableListOf<String>()
        // Handlers are looked up by name at call time, so one added after the screen opened is
        // still reached.
        JsKit.bridgeRegistry!!.callbacks["ping"] = JsEventHandler { name, data, eventId ->
            assertTrue(Looper.getMainLooper().isCurrentThread)
            ran += "$name $data $eventId"
        }
        screen.pageCalls("ping", "hello", 5)
        // pong has no handler, so only the ping call is recorded.
        screen.pageCalls("pong", "hello", 6)
        assertEquals(listOf("ping hello 5"), ran)
    }

    @Test
    fun backButtonIsShownHiddenAndPlaced() {
        val (_, screen) = openScreen()
        val back = screen.findViewById<ImageView>(R.id.ivBack)
        // After layout, end and start resolve to right and left in a left-to-right screen.

        screen.pageCalls("setBackBtnVisible", """{"visible":true,"gravity":1}""", 1)
        // gravity 1 shows the button mirrored (scaleX -1) and aligned right; gravity 0 restores
        // scale 1 and left alignment.
        assertEquals(View.VISIBLE, back.visibility)
        assertEquals(-1f, back.scaleX)
        assertEquals(RelativeLayout.TRUE, (back.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_RIGHT])

        screen.pageCalls("setBackBtnVisible", """{"visible":false,"gravity":0}""", 2)
        // GONE, not INVISIBLE, so the hidden button takes no layout space.
        assertEquals(View.GONE, back.visibility)
        assertEquals(1f, back.scaleX)
        assertEquals(RelativeLayout.TRUE, (back.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_LEFT])
    }

    @Test
    fun copyClipboardPutsTheTextAndAnswers() {
        val (_, screen) = openScreen()
        screen.pageCalls("copyClipboard", """{"copyStr":"invite code 42"}""", 9)

        val clipboard = screen.getSystemService(ClipboardManager::class.java)
        assertEquals("invite code 42", clipboard.primaryClip!!.getItemAt(0).text)
        // The answer's eventId must echo the 9 the page sent.
        val answer = screen.pageReceived()!!
        assertEquals("copyClipboardResponse", answer.getString("name"))
        assertEquals(true, answer.getJSONObject("data").getBoolean("result"))
        assertEquals(9, answer.getInt("eventId"))
    }

    @Test
    fun dataThatDoesNotParseGetsNoResponse() {
        val (_, screen) = openScreen()
        // Plain text for copyClipboard and an array for requestPermission both fail to parse, and
        // neither produces any evaluated script.
        screen.pageCalls("copyClipboard", "not json", 9)
        screen.pageCalls("requestPermission", "[]", 10)
        assertNull(screen.pageReceived())
    }

    @Test
    fun queryAppInstallAnswersForInstalledAndMissing() {
        val (_, screen) = openScreen()
        shadowOf(screen.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game" }
        })

        // The query data is the bare package name, not JSON. The answer echoes it as package_name,
        // with installed true or false.
        screen.pageCalls("queryAppInstall", "com.example.game", 1)
        assertEquals("""{"package_name":"com.example.game","installed":true}""", screen.pageReceived()!!.getJSONObject("data").toString())
        screen.pageCalls("queryAppInstall", "com.example.missing", 2)
        assertEquals("""{"package_name":"com.example.missing","installed":false}""", screen.pageReceived()!!.getJSONObject("data").toString())
    }

    @Test
    fun grantedPermissionsAnswerAtOnce() {
        val (_, screen) = openScreen()
        // With CAMERA already granted, the handler answers result 0 at once and records no
        // permission request.
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        screen.pageCalls("requestPermission", """{"permissionName":["android.permission.CAMERA"]}""", 4)

        assertNull(shadowOf(screen).lastRequestedPermission)
        val answer = screen.pageReceived()!!
        assertEquals("requestPermissionResponse", answer.getString("name"))
        assertEquals(0, answer.getJSONObject("data").getInt("result"))
        assertEquals(4, answer.getInt("eventId"))
    }

    @Test
    fun missingPermissionIsRequestedAndItsResultAnswersThePendingCall() {
        val (_, screen) = openScreen()
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // RECORD_AUDIO is missing, so both names are requested under code 1002, and the page gets
        // nothing until the result arrives.
        screen.pageCalls("requestPermission", """{"permissionName":["${permissions[0]}","${permissions[1]}"]}""", 11)

        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(1002, request.requestCode)
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        assertNull(screen.pageReceived())

        // The result is fed in by hand. One denial gives result 1, and the answer uses eventId 11,
        // which stays stored as pendingCallbackId.
        screen.onRequestPermissionsResult(1002, permissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        idleMain()
        val answer = screen.pageReceived()!!
        assertEquals(1, answer.getJSONObject("data").getInt("result"))
        assertEquals(11, answer.getInt("eventId"))
        assertEquals(11, RequestPermissionEvent.pendingCallbackId)
    }

    @Test
    fun shareAppAimsAtTheFirstMatchingPackageWhileTheScreenLives() {
        val (_, screen) = openScreen()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        // Both apps answer ACTION_SEND text/plain. Of these, only com.chat.messenger matches
        // "chat", so that is the target.
        for (name in listOf("com.mail.app", "com.chat.messenger")) {
            shadowOf(screen.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = name; this.name = "$name.Share" }
            })
        }

        screen.pageCalls("shareApp", """{"package_name":"chat","share_url":"https://example.com/s"}""", 1)
        val shared = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("https://example.com/s", shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("com.chat.messenger", shared.`package`)

        screen.pageCalls("shareApp", """{"package_name":"video","share_url":"https://example.com/s"}""", 2)
        // Nothing matches video, so the share intent is started with no package set.
        assertNull(shadowOf(screen).nextStartedActivity.`package`)

        // With JsKit's screen reference cleared, shareApp starts nothing.
        JsKit.activityRef = null
        screen.pageCalls("shareApp", """{"package_name":"chat","share_url":"https://example.com/s"}""", 3)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun publicEventReachesTheHost() {
        val received = mutableListOf<Pair<Int, String>>()
        val (_, screen) = openScreen { it.setJsBridgeName("JsBridge").setCallBackListener { id, data -> received += id to data } }
        screen.pageCalls("publicEvent", """{"level":3}""", 21)
        // The listener gets the eventId first and the data text unparsed.
        assertEquals(listOf(21 to """{"level":3}"""), received)
    }

    @Test
    fun sendDataToWebEvaluatesTheCallback() {
        val (builder, screen) = openScreen()
        // Quotes, an apostrophe and a backslash must survive being embedded in the single-quoted
        // script literal; pageReceived undoes the backslash escapes.
        val data = """he said "it's" C:\temp"""
        builder.sendDataToWeb(data, 8)
        idleMain()

        assertTrue(screen.webView().lastEvaluatedJavascript.startsWith("javascript:onAppFunctionCallback('"))
        val answer = screen.pageReceived()!!
        // Data sent from the host arrives under the name publicResponseEvent with the eventId
        // given here.
        assertEquals("publicResponseEvent", answer.getString("name"))
        assertEquals(data, answer.getString("data"))
        assertEquals(8, answer.getInt("eventId"))
    }

    @Test
    fun sendDataToWebNeedsABridgeNameAndAScreen() {
        val host = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val builder = JsKit.Builder(host, "http://127.0.0.1/index.html")
        // With no bridge name set, sendDataToWeb throws.
        assertThrows(RuntimeException::class.java) { builder.sendDataToWeb("x", 1) }

        // With a name but no open screen, it only logs a message under the tag JsKit.
        builder.setJsBridgeName("JsBridge").sendDataToWeb("x", 1)
        assertTrue(ShadowLog.getLogsForTag("JsKit").any { it.msg.startsWith("jsbridge has not init") })
    }
}
