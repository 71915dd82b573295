/*
 * Callback told when a device-type section is opened or closed, with its new state.
 */
package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;

public interface SectionStateChangeListener
{
    void onSectionStateChanged(DeviceTypeIdBean section, boolean isOpen);
}
