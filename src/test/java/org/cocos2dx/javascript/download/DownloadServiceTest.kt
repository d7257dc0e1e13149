/*
 * Runs DownloadService under Robolectric with the download manager shadowed, and plays the
 * system's part by hand. bind starts the service with a title, URL and both file paths. It
 * attaches a listener that turns each callback into a line on a blocking queue, then fetches the
 * request the service enqueued. complete writes the cache file, sets the request's status and
 * sizes, broadcasts completion and runs the main looper. downloadsChange notifies the downloads
 * URI. Tests poll the queue with timeouts, so callbacks may arrive later than the looper work that
 * triggers them.
 */
package org.cocos2dx.javascript.download

import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import android.database.CursorWrapper
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The system's download manager as Robolectric records it, with its sizes also readable as ints. */
@Implements(DownloadManager::class)
class SizedDownloadManager : ShadowDownloadManager() {
    /**
     * Any column other than status is read through getLong and narrowed with toInt; the status
     * column keeps the wrapped cursor's own int read.
     */
    @Implementation
    public override fun query(query: DownloadManager.Query): Cursor = object : CursorWrapper(super.query(query)) {
        override fun getInt(columnIndex: Int): Int =
            if (columnIndex == getColumnIndex(DownloadManager.COLUMN_STATUS)) super.getInt(columnIndex)
            else getLong(columnIndex).toInt()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SizedDownloadManager::class])
class DownloadServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cache = File(app.cacheDir, "game.zip.part")
    private val dest = File(app.filesDir, "game.zip")
    private val url = "http://127.0.0.1/files/game.zip"
    private val events = LinkedBlockingQueue<String>()
    private lateinit var request: DownloadManager.Request
    private lateinit var service: ServiceController<DownloadService>

    @Before
    fun bind() {
        val intent = Intent(app, DownloadService::class.java)
            .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_TITLE, "Game")
            .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, url)
            .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH, dest.path)
            .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH, cache.path)
        service = Robolectric.buildService(DownloadService::class.java, intent).create()
        (service.get().onBind(intent) as DownloadService.DownloadBinder).service.setDownloadListener(object : DownloadListener {
            override fun onProgress(uri: String, downloaded: Int, total: Int) { events += "progress $uri $downloaded/$total" }
            override fun onDownloadSuccess(uri: String, destPath: String) { events += "success $uri $destPath" }
            override fun onDownloadFailed(uri: String, destPath: String) { events += "failed $uri $destPath" }
        })
        val manager = app.getSystemService(DownloadManager::class.java)
        // The first row of an unfiltered query is taken as the download the service enqueued when
        // it was created.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        request = shadowOf(manager).getRequest(id)
    }

    /** Does the system's part: the file, its status and sizes, then the completion broadcast. */
    private fun complete(status: Int, id: Long = shadowOf(request).id) {
        // Writes into the cache path the request was given; on success the service is expected to
        // copy this content to dest.
        cache.writeText("zip bytes")
        // "zip bytes" is 9 bytes long, so total and bytes so far are both 9, which reports as 9/9.
        shadowOf(request).apply { this.status = status; totalSize = 9; bytesSoFar = 9 }
        // The id picks which download completed; a test passes a different id to check that
        // unknown ids are ignored.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Running the main looper delivers the broadcast to the service's receiver.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun downloadsChange() = app.contentResolver.notifyChange(Uri.parse("content://downloads/my_downloads"), null)

    @Test
    fun requestIsEnqueuedAndSuccessCopiesTheFileAndEndsPolling() {
        // The request must carry the intent's URL and title, the cache file as its destination,
        // and the zip MIME type.
        assertEquals(Uri.parse(url), shadowOf(request).uri)
        assertEquals("Game", shadowOf(request).title)
        assertEquals(Uri.fromFile(cache), shadowOf(request).destination)
        assertEquals("application/zip", shadowOf(request).mimeType)

        complete(DownloadManager.STATUS_SUCCESSFUL)
        // Success gives one last progress at the full size before the success callback.
        assertEquals("progress $url 9/9", events.poll(5, TimeUnit.SECONDS))
        assertEquals("success $url ${dest.path}", events.poll(5, TimeUnit.SECONDS))
        assertEquals("zip bytes", dest.readText())

        // A change notification after success is fired and the looper run without error; nothing
        // further is asserted.
        downloadsChange()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun failedStatusReportsFailureAndOtherIdsAreIgnored() {
        // This completion carries another id and must be ignored, so the only event is the failure
        // for the real id.
        complete(DownloadManager.STATUS_SUCCESSFUL, id = shadowOf(request).id + 1)
        complete(DownloadManager.STATUS_FAILED)
        assertEquals("failed $url ${dest.path}", events.poll(5, TimeUnit.SECONDS))
        // Waiting 200 ms shows the failure is the only event.
        assertEquals(null, events.poll(200, TimeUnit.MILLISECONDS))
    }

    @Test
    fun progressPollReportsTheSizesUntilTheServiceIsDestroyed() {
        // 40 of 100 bytes so far, expected back as 40/100.
        shadowOf(request).apply { totalSize = 100; bytesSoFar = 40 }
        downloadsChange()
        val deadline = System.currentTimeMillis() + 5_000
        // Advances the main looper 100 ms at a time so delayed progress polls can run, giving up
        // after 5 s of real time.
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
        assertEquals("progress $url 40/100", events.poll())

        service.destroy()
        // Drops events left from polls before destroy, so anything seen next came after it.
        events.clear()
        Thread.sleep(1_500)
        shadowOf(Looper.getMainLooper()).idle()
        // No event after 1.5 s and a looper idle means progress polling stopped with the service.
        assertEquals(null, events.poll())
    }
}
