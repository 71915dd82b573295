package com.calsalio.skindetection.interf;

/** Told when a device page has been loaded into its web view. */
public interface LoadListener {
    /**
     * Takes no argument, so only a successful load is reported through it.
     */
    void loadSuccess();
}
