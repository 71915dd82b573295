/*
 * Binds each scanned device product to a list row, showing its product name and a fixed "WiFi"
 * type label. The AP search success view uses it as its list adapter.
 */
package com.calsalio.newbind.ui.adpter;

import android.content.Context;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class ApDeviceScanAdpter extends HelperRecyclerViewAdapter<DeviceProductBean> {

    public ApDeviceScanAdpter(Context context, int... layoutResIds) {
        super(context, layoutResIds);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int viewType, DeviceProductBean model) {
        viewHolder.setText(R.id.device_name,model.getProductName());
        viewHolder.setText(R.id.device_type, "WiFi");
    }
}
