package com.calsalio.basic.base.helper;

/**
 * Told the host type chosen on the switch screen: 0 release, 1 pre-release, 2 test.
 */
public interface INetWorkChangeCallback {
    /**
     * Called once the choice is made, with the host type chosen.
     */
    void sucess(int hostType);
}
