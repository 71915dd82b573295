package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Told, on the main thread, how a download of Api.download goes.
 */
public interface DownloadProgressListener {
    void onStart();

    /**
     * contentLength is -1 when the server gave no length.
     */
    void update(long bytesRead, long contentLength, boolean done);

    void onFailed(Throwable e);

    void onComplete(String localPath);
}
