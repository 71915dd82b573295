package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Told how many bytes of an upload were written.
 */
public interface UploadProgressListener {
    /**
     * Called on the writing thread; contentLength is -1 when unknown.
     */
    void onProgress(long bytesWritten, long contentLength);
}
