/*
 * Callback for a discovered device, given the CMD_DEVICE_INFO sender's details.
 */
package com.calsalio.udp.core.smartlink.bind;

public interface OnDeviceDiscoverListener<T> {

    void onDiscover(T device);
}
