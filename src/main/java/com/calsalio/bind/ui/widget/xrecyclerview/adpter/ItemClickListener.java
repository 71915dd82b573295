/*
 * Callback for taps in the sectioned device list, with one overload for a brand item and one for a
 * section header.
 */
package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;

public interface ItemClickListener
{
    void itemClicked(DeviceBrandBean item);
    void itemClicked(DeviceTypeIdBean section);
}
