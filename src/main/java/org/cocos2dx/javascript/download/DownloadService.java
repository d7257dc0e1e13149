/*
 * Bound service that downloads one file through the system DownloadManager into a cache path,
 * reports progress, then copies the file to a destination path. onBind reads the URL, the title
 * and both paths from the intent, registers a content observer on the downloads provider and a
 * completion receiver, and enqueues the request. Each provider change starts a one-second poll of
 * the download's byte counts; results go through mDownloadHandler to the listener set via the
 * binder. The completion broadcast for the stored id stops polling, then the file is copied on a
 * background executor and success or failure is reported.
 */
package org.cocos2dx.javascript.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.MimeTypeMap;

import lib.log.util.LogUtil;
import lib.sdk.util.BackgroundExecutor;
import lib.sdk.util.FileUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 下载服务
 */

public class DownloadService extends Service {

    /**
     * Intent extra keys read by onBind; the URL and cache path must be present, since Uri.parse
     * and new File receive them unchecked.
     */
    public static final String BUNDLE_KEY_DOWNLOAD_TITLE = "download_title";
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final String BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH = "download_file_path";
    public static final String BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH = "download_cache_file_path";

    private DownloadBinder binder;
    private DownloadManager mDownloadManager;
    private ProgressObserver mDownloadObserver;
    /**
     * Id returned by enqueue; both the poll and the completion receiver filter on it, so other
     * downloads are not reported.
     */
    private long mDownloadId;
    private String mDownloadUrl;
    private String mDownloadDestFilePath;
    private String mDownloadCacheFilePath;
    private BroadcastReceiver mDownLoadBroadcast;
    private DownloadListener mDownloadListener;
    /**
     * Created by the ProgressObserver constructor during onBind; once shut down by close(), its
     * state marks polling as ended.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private class ProgressObserver extends ContentObserver {

        ProgressObserver() {
            // Passing the handler makes onChange run on mDownloadHandler's thread.
            super(mDownloadHandler);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Polls every second until close() shuts the scheduler down on completion or destroy;
            // changes after that start no poll.
            if (!scheduledExecutorService.isShutdown()) {
                // Each onChange adds one more repeating task for the same runnable rather than
                // replacing an earlier one.
                scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
            }
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits notification clicks; those and any other actions are dropped
            // here.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (!intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                return;
            }

            long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            if (completeId != mDownloadId) {
                return;
            }

            // Polling stops and queued progress messages are removed before the final status is
            // read, so no stale progress follows the completion report.
            close();

            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                cursor = mDownloadManager.query(query);

                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }

                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                final String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    int currentSizeIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalSizeIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int currentSize = cursor.getInt(currentSizeIndex);
                    int totalSize = cursor.getInt(totalSizeIndex);
                    // With polling already stopped, this is the last progress report, carrying the
                    // final byte counts before the copy.
                    mDownloadListener.onProgress(uri, currentSize, totalSize);

                    String pathUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // COLUMN_LOCAL_URI points at the cache destination file; its path part is the
                    // source copied to the destination path.
                    final String path = Uri.parse(pathUri).getPath();

                    if (path != null) {
                        // The copy runs on a BackgroundExecutor thread, so the listener's success
                        // or failure callback arrives there, not on the receiver's thread.
                        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (FileUtils.copyFile(new File(path), new File(mDownloadDestFilePath))) {
                                    mDownloadListener.onDownloadSuccess(uri, mDownloadDestFilePath);
                                } else {
                                    LogUtil.error("Download: cp file failed");
                                    mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                                }
                            }
                        });
                    } else {
                        LogUtil.error("Download: download success but file path is empty " + pathUri);
                        mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                    }
                } else {
                    // Any status other than successful is reported as a failure, with the
                    // COLUMN_REASON code logged.
                    LogUtil.error("Download: download http error code " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mDownloadListener must be set through the binder before progress arrives, because it
            // is dereferenced unchecked. A poll that was running when close() shut the scheduler
            // down still posts; its progress is dropped.
            if (!scheduledExecutorService.isShutdown()) {
                mDownloadListener.onProgress(mDownloadUrl, msg.arg1, msg.arg2);
            }
        }
    };

    /**
     * 查询下载进度，发送进度消息通知
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            Cursor cursor = null;
            int downLoadedSizeFinal = 0;
            int totalSizeFinal = 0;
            try {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                cursor = mDownloadManager.query(query);
                // If no row is found both counts stay 0 and a 0/0 message is still sent; before
                // the size is known the total column reads -1, giving for example arg1 = 0, arg2 =
                // -1.
                if (cursor != null && cursor.moveToFirst()) {
                    int currentSizeIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalSizeIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    downLoadedSizeFinal = cursor.getInt(currentSizeIndex);
                    totalSizeFinal = cursor.getInt(totalSizeIndex);
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The message is sent to mDownloadHandler, which moves the counts from the scheduler
            // thread to the handler's thread.
            Message message = mDownloadHandler.obtainMessage();
            message.arg1 = downLoadedSizeFinal;
            message.arg2 = totalSizeFinal;
            mDownloadHandler.sendMessage(message);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        String title = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_TITLE);
        mDownloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        mDownloadDestFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH);
        mDownloadCacheFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH);
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mDownloadObserver = new ProgressObserver();
        // The observer and receiver are registered before enqueue, so early changes and a quick
        // completion are not missed.
        registerContentObserver();
        registerBroadcast();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The MIME type comes from the URL's extension; getMimeTypeFromExtension returns null for
        // a missing or unknown extension.
        request.setMimeType(getMimeFromFileName(mDownloadUrl));
        // The download is written to the cache path; the destination path is filled only by the
        // copy after completion.
        request.setDestinationUri(Uri.fromFile(new File(mDownloadCacheFilePath)));
        mDownloadId = mDownloadManager.enqueue(request);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so binder exists by the time onBind returns it.
        binder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and the observer, then stops polling; the enqueued download is
        // not removed from DownloadManager.
        super.onDestroy();
        unregisterBroadcast();
        unregisterContentObserver();
        close();
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    private String getMimeFromFileName(String fileName) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mDownLoadBroadcast = new DownloadCompleteReceiver();
        registerReceiver(mDownLoadBroadcast, filter);
    }

    private void unregisterBroadcast() {
        // The null check and reset make a second call do nothing, whereas unregisterReceiver
        // throws for a receiver that is not registered.
        if (mDownLoadBroadcast != null) {
            unregisterReceiver(mDownLoadBroadcast);
            mDownLoadBroadcast = null;
        }
    }

    private void registerContentObserver() {
        if (mDownloadObserver != null) {
            // With notifyForDescendants false, only changes notified for this exact URI reach the
            // observer.
            getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), false,
                    mDownloadObserver);
        }
    }

    private void unregisterContentObserver() {
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    /**
     * shutdown cancels the repeating polls and blocks new ones, then pending progress messages are
     * removed; repeat calls do nothing more, and null fields are skipped.
     */
    private void close() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }

        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returned from onBind; a bound client calls getService to reach the service and set its
     * listener.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
