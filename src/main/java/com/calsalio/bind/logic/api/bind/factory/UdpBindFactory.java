/*
 * Turns UDP discovery broadcasts into product beans for binding. One BindDataInteractions
 * instance, created with the object, receives each discovered device. Its listener keeps only
 * devices whose type and subtype match the inherited data template, copies that template, fills
 * the copy with the device's network and identity fields and hands it to the abstract
 * onFindDevice. Subclasses start and stop the UDP service through the two protected methods, and
 * can attach an SSID-reply listener to the same interaction object.
 */
package com.calsalio.bind.logic.api.bind.factory;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.BindDataInteractions;
import com.calsalio.udp.core.smartlink.bind.OnDeviceDiscoverListener;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

public abstract class UdpBindFactory<T> extends BindFactory<T> {



    
    /**
     * Created during field initialization, so the listener exists before any subclass constructor
     * body runs; it reads data on every callback, so a later change to data changes the filter.
     */
    private BindDataInteractions dataInteractions = new BindDataInteractions(new OnDeviceDiscoverListener<UdpDeviceDataBean>() {

        /**
         * 发现设备时候调用
         *
         * @param udpDeviceDataBean
         */
        @Override
        public void onDiscover(UdpDeviceDataBean udpDeviceDataBean) {

            if (null != data) {
                Logc.i(Logc.HetLogRecordTag.INFO_WIFI, "过滤设备条件:大类[" + data.getDeviceTypeId() + "] 小类[" + data.getDeviceSubtypeId() + "]");
                // Type and subtype must both be equal; for example, a template of type 5 and
                // subtype 2 rejects a device of type 5 and subtype 3. The template is cloned
                // rather than edited in place, so its fields are not overwritten here.
                if (null != data && null != udpDeviceDataBean && udpDeviceDataBean.getDeviceType() == data.getDeviceTypeId() && udpDeviceDataBean.getDeviceSubType() == data.getDeviceSubtypeId()) {
                    DeviceProductBean newDevice = data.clone();
                    if (null != newDevice) {
                        // 对newDevice作初始化
                        newDevice.setIp(udpDeviceDataBean.getIp());
                        newDevice.setPort(udpDeviceDataBean.getPort());
                        newDevice.setDeviceMacAddr(udpDeviceDataBean.getDeviceMac());
                        newDevice.setDeviceTypeId(udpDeviceDataBean.getDeviceType());
                        newDevice.setDeviceSubtypeId(udpDeviceDataBean.getDeviceSubType());
                        newDevice.setBrandId(udpDeviceDataBean.getCustomerId());
                        newDevice.setProtocolVersion(udpDeviceDataBean.isOpenProtocol() ? 0x0b : 0x0A);
                        onFindDevice(newDevice);
                    }
                }
            }
        }
    });


    protected void startUdpService() throws Exception {
        dataInteractions.startUdpService(AppDelegate.getAppContext());
    }

    protected void stopUdpService() throws Exception {
        dataInteractions.stopConfigDeviceModule(AppDelegate.getAppContext());
    }

    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener onDeviceRecvSsidListener) {
        if (null != dataInteractions) {
            dataInteractions.setOnDeviceRecvSsidListener(onDeviceRecvSsidListener);
        }
    }

    public BindDataInteractions getDataInteractions() {
        return dataInteractions;
    }

    /**
     * 发现设备
     *
     * @param device
     */
    public abstract void onFindDevice(DeviceProductBean device);
}
