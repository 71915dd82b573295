/*
 * initView reads the product from the intent and fills in the network name and password from the
 * Wi-Fi input API. When "next" is tapped, it saves what the screen holds before moving on to the
 * scan screen, carrying both the router and the product.
 */
package com.calsalio.bind.ui.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;

/**
 * Asks for the password of the phone's Wi-Fi, the router the product is to join, then scans for the
 * product (DeviceScanActivity with "SSidInfoBean" and "DeviceProductBean"). The password last given
 * for a network is filled in.
 */
public class DeviceInputWiFiActivity extends BaseBindActivity {
    private TextView ssid;
    private EditText password;

    @Override
    public int getLayoutId() {
        return R.layout.bind_input_wifi_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.bind_input_wifi_title));
        // currentDevice comes from the base class; it is set here because gotoScan puts it into
        // the bundle later.
        currentDevice = (DeviceProductBean) getIntent().getSerializableExtra(VALUE_KEY);
        SSidInfoBean wifi = HeTBindApi.getInstance().getWiFiInputApi().getCurrentWiFiInfo();
        ssid = (TextView) findViewById(R.id.bind_wifi_ssid);
        password = (EditText) findViewById(R.id.bind_wifi_password);
        // wifi is used without a null check, so getCurrentWiFiInfo must return a bean; null fields
        // show as empty text.
        ssid.setText(wifi.getSsid());
        password.setText(wifi.getPass());
        findViewById(R.id.bind_wifi_next).setOnClickListener(v -> {
            // Built from the screen's current text, so a password typed now replaces the saved one
            // through saveWiFiInfo before the scan starts.
            SSidInfoBean router = new SSidInfoBean(ssid.getText().toString(), password.getText().toString());
            HeTBindApi.getInstance().getWiFiInputApi().saveWiFiInfo(router);
            LogAgent.onEvent(this, UM_ID_AFTER_WIFI_CONFIG);
            gotoScan(router);
        });
    }

    protected void gotoScan(SSidInfoBean router) {
        Bundle bundle = new Bundle();
        // These keys must match what the scan screen reads.
        bundle.putSerializable("SSidInfoBean", router);
        bundle.putSerializable(VALUE_KEY, currentDevice);
        jumpToTarget(DeviceScanActivity.class, bundle);
    }
}
