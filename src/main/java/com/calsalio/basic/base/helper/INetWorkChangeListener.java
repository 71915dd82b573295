package com.calsalio.basic.base.helper;

/**
 * Told that a host was chosen on the switch screen.
 */
public interface INetWorkChangeListener {
    /**
     * Unlike INetWorkChangeCallback, this is not told which host was chosen.
     */
    void sucess();
}
