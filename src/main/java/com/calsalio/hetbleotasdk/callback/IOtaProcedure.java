package com.calsalio.hetbleotasdk.callback;

/**
 * Steps of an OTA run as the UI hears them: start, progress 0-100, then completion or an error.
 */
public interface IOtaProcedure {
    void onStartUpgrade();

    void onProgress(int progress);

    void onCompleted();

    void onError(String description);

    /**
     * Free-form text for the UI, outside the start, progress and end order.
     */
    void onMessage(String msg);
}
