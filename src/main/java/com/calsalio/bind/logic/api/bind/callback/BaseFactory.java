/*
 * Contract for a provisioning module: start and stop configuration, and report the numeric module
 * id.
 */
package com.calsalio.bind.logic.api.bind.callback;

public interface BaseFactory {
    void startConfig() throws Exception;

    void stopConfig();

    int getModuleId();
}
