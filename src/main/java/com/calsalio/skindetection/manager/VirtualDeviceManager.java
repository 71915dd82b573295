/*
 * Pads a device list with up to three virtual demo devices so it reaches three entries. Candidates
 * are tried in a fixed order (pot, soybean, fan), and each is added only if no device in the list
 * already has its type and subtype pair. The pairs are the same ones UrlManager maps to bundled
 * asset pages.
 */
package com.calsalio.skindetection.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.skindetection.R;

import java.util.List;

public class VirtualDeviceManager {

    /**
     * Mutates deviceList in place; a null context returns without changing it.
     */
    public static void addVirtualDevices(Context context, List<DeviceBean> deviceList) {

        if (context == null) {
            return;
        }

        // Example: one real device with type 72, subtype 2 gets a pot (size 2), the soybean is
        // skipped as present, then a fan brings it to 3. An empty list gets all three.
        if (deviceList.size() < 3) {

            // addDevice returns true when the kind is already in the list, so the virtual device
            // is added only on false.
            if (!addDevice(VirtualType.POT, deviceList)) {
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDeviceTypeId(65);
                deviceBean.setDeviceSubtypeId(1);
                // The id and icon are fixed literals; only the type and subtype pair is matched
                // elsewhere.
                deviceBean.setDeviceId("EAB6D775CBD9E5E364BFDDA24E48819?");
                deviceBean.setProductIcon("*%@drawable2130903135");
                deviceBean.setDeviceName(context.getString(R.string.pot));
                deviceList.add(deviceBean);
            }

            // Re-checked after each step, so a list that reached three stops gaining devices, e.g.
            // two unrelated devices only gain the pot.
            if (deviceList.size() < 3) {

                if (!addDevice(VirtualType.SOYBEAN, deviceList)) {
                    DeviceBean deviceBean = new DeviceBean();
                    deviceBean.setDeviceTypeId(72);
                    deviceBean.setDeviceSubtypeId(2);
                    deviceBean.setDeviceId("EAB6D775CBD9E5E364BFDDA24E48818?");
                    deviceBean.setProductIcon("*%@drawable2130903136");
                    deviceBean.setDeviceName(context.getString(R.string.soybean));
                    deviceList.add(deviceBean);
                }

                if (deviceList.size() < 3) {

                    if (!addDevice(VirtualType.AIR_FAN, deviceList)) {
                        DeviceBean deviceBean = new DeviceBean();
                        deviceBean.setDeviceTypeId(17);
                        deviceBean.setDeviceSubtypeId(2);
                        deviceBean.setDeviceId("EAB6D775CBD9E5E364BFDDA24E48817?");
                        deviceBean.setProductIcon("*%@drawable2130903132");
                        deviceBean.setDeviceName(context.getString(R.string.fan));
                        deviceList.add(deviceBean);
                    }
                }
            }
        }

    }

    /**
     * Returns true when some device in the list has the same type and subtype as the given kind;
     * the id, name and other fields are ignored.
     */
    private static boolean addDevice(VirtualType type, List<DeviceBean> deviceList) {
        // This bean only carries the pair to compare against and is never added to the list.
        DeviceBean tempDeviceModel = new DeviceBean();
        switch (type) {
            case POT:
                tempDeviceModel.setDeviceTypeId(65);
                tempDeviceModel.setDeviceSubtypeId(1);
                break;
            case SOYBEAN:
                tempDeviceModel.setDeviceTypeId(72);
                tempDeviceModel.setDeviceSubtypeId(2);
                break;
            case AIR_FAN:
                tempDeviceModel.setDeviceTypeId(17);
                tempDeviceModel.setDeviceSubtypeId(2);
                break;
            default:
                break;

        }
        boolean result = false;

        // Linear scan that stops at the first match; an empty list returns false.
        for (DeviceBean deviceModel : deviceList) {
            if (deviceModel.getDeviceTypeId() == tempDeviceModel.getDeviceTypeId()
                    && deviceModel.getDeviceSubtypeId() == tempDeviceModel.getDeviceSubtypeId()) {
                result = true;
                break;
            }
        }

        return result;
    }

    private enum VirtualType {
        POT, SOYBEAN, AIR_FAN;
    }

}
