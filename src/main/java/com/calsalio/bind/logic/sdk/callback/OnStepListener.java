package com.calsalio.bind.logic.sdk.callback;

/**
 * Told of each step of a bind: its progress in percent and what it does.
 */
public interface OnStepListener {
    /**
     * progress is in percent, as with the scan bar; message is the text for the step.
     */
    void onStep(int progress, String message);
}
