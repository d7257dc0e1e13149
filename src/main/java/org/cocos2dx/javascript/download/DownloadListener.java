package org.cocos2dx.javascript.download;

/** Told of a download's progress and end; the client that binds DownloadService hands it in. */
public interface DownloadListener {
    void onProgress(String uri, int downloaded, int total);

    void onDownloadSuccess(String uri, String destPath);

    void onDownloadFailed(String uri, String destPath);
}
