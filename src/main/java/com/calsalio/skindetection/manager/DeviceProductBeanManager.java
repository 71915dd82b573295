/*
 * Looks up a device product by device type id and product id in the device table held by
 * BleModuleManager. When the product is not there, it asks DevicesApi for the full device data and
 * loads that data into the table. Each public getter searches synchronously and returns at once,
 * while the fetch runs through an RxJava subscription, so its result can only help later calls.
 * For fetched types with the merge flag set, the product list, or each brand's product list, is
 * first collapsed to one product per type and subtype pair, then stored with addMap.
 */
package com.calsalio.skindetection.manager;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.log.Logc;
import com.calsalio.skindetection.api.DevicesApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

public class DeviceProductBeanManager {
    private static DeviceProductBeanManager instance = null;
    /**
     * Defaults used by the no-argument getter; the last check in ProductManager tests the same
     * type 70 and product 2132.
     */
    private static final int deviceTypeId = 70;
    private static final int productId = 2132;

    private DeviceProductBeanManager() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * that both saw null from each building one.
     */
    public static DeviceProductBeanManager getInstance() {
        if (instance == null) {
            synchronized (DeviceProductBeanManager.class) {
                if (instance == null)
                    instance = new DeviceProductBeanManager();
            }
        }
        return instance;
    }


    /**
     * Same lookup as the two-argument overload, using the default ids: returns the stored bean, or
     * null after starting a fetch of all device data.
     */
    public DeviceProductBean getDeviceProductBean() {

        DeviceTypeIdBean bleDevice = BleModuleManager.getInstance().getDevice(deviceTypeId);
        DeviceProductBean deviceProductBean = getDeviceProductBean(bleDevice, productId);

        // On a miss this call still returns null; the fetch fills BleModuleManager through addMap
        // only once the response arrives.
        if (null == deviceProductBean) {
            Observable<ApiResult<DeviceAllDataBean>> data = DevicesApi.getInstance().getDeviceAllData();
            data.subscribe(allDataBeanResponseBody -> {

                        processAllData(allDataBeanResponseBody.getData());
                    },
                    e -> {
                        // Failures are only logged and nothing is retried, so the next miss starts
                        // a new fetch.
                        Logc.d("------------->fail : ");

                    });

        }

        return deviceProductBean;
    }

    /**
     * Each miss, here or in the no-argument getter, subscribes to a new request, so repeated calls
     * before a response can issue several fetches.
     */
    public DeviceProductBean getDeviceProductBean(int deviceTypeId , int productId){
        DeviceTypeIdBean bleDevice = BleModuleManager.getInstance().getDevice(deviceTypeId);
        DeviceProductBean deviceProductBean = getDeviceProductBean(bleDevice, productId);

        if (null == deviceProductBean) {
            Observable<ApiResult<DeviceAllDataBean>> data = DevicesApi.getInstance().getDeviceAllData();
            data.subscribe(allDataBeanResponseBody -> {

                        processAllData(allDataBeanResponseBody.getData());
                    },
                    e -> {
                        Logc.d("------------->fail : ");

                    });

        }

        return deviceProductBean;
    }

    private void processAllData(DeviceAllDataBean data) {
        List<DeviceTypeIdBean> deviceTypeVos = data.getDeviceTypeVos();
        // The loop variable shadows the static deviceTypeId field; here it is a fetched type bean,
        // stored under the id that bean reports.
        for (DeviceTypeIdBean deviceTypeId : deviceTypeVos) {
            deviceTypeId = processMergeData(deviceTypeId);
            BleModuleManager.getInstance().addMap(deviceTypeId.getDeviceTypeId(), deviceTypeId);
        }
    }

    /**
     * Mutates and returns the same bean, and types without the merge flag pass through unchanged.
     * With showBrand set, products are deduplicated within each brand; otherwise the type's own
     * product list is.
     */
    private DeviceTypeIdBean processMergeData(DeviceTypeIdBean deviceTypeId) {
        if (deviceTypeId.isMerge()) {
            if (deviceTypeId.isShowBrand()) {
                deviceTypeId.setBrand(processBrand(deviceTypeId.getBrand()));
            } else {
                deviceTypeId.setProduct(processProduct(deviceTypeId.getProduct()));
            }
        }
        return deviceTypeId;
    }

    private List<DeviceBrandBean> processBrand(List<DeviceBrandBean> brand) {
        if (null == brand || brand.size() == 0) {
            return brand;
        }
        // Each brand's list is collapsed separately, so the same type and subtype pair can still
        // appear once under each of two brands.
        Iterator<DeviceBrandBean> deviceBrandBeanIterator = brand.iterator();

        while (deviceBrandBeanIterator.hasNext()) {
            DeviceBrandBean deviceBrandBean = deviceBrandBeanIterator.next();
            deviceBrandBean.setProduct(processProduct(deviceBrandBean.getProduct()));
        }

        return brand;
    }

    private List<DeviceProductBean> processProduct(List<DeviceProductBean> product) {

        if (null == product || product.size() == 0) {
            return product;
        }

        // Keyed by type and subtype id, so products differing only in product id collapse to the
        // first one seen. Example: beans with type/subtype 70/3, 70/3 and 7/12 give keys "70-3"
        // and "7-12", and a result list of two.
        HashMap<String, DeviceProductBean> deviceProductBeanHashMap = new HashMap<>();

        if (null != product && product.size() > 0) {
            Iterator<DeviceProductBean> deviceProductBeanIterator = product.iterator();
            while (deviceProductBeanIterator.hasNext()) {
                DeviceProductBean deviceProductBean = deviceProductBeanIterator.next();
                String key = deviceProductBean.getDeviceTypeId() + "-" + deviceProductBean.getDeviceSubtypeId();
                DeviceProductBean deviceProductBeanSame = deviceProductBeanHashMap.get(key);


                //处理品牌合并问题
                deviceProductBean.setMergeComm(1);//1：表示合并型号，0：表示非合并型号

                // A later duplicate is dropped, and the first bean kept for that key takes the
                // merged settings below.
                if (null == deviceProductBeanSame) {

                    deviceProductBeanHashMap.put(key, deviceProductBean);

                } else {

                    deviceProductBeanSame.setMergeComm(1);
                    deviceProductBeanSame.setBindType(2);
                    deviceProductBeanSame.setProtocolVersion(0);
                    deviceProductBeanSame.setBrandId(1);

                }


            }
        }

        // The new list follows HashMap iteration order, not input order, and the caller stores it
        // in place of the old list.
        product = new ArrayList<>(deviceProductBeanHashMap.values());

        return product;
    }


    /**
     * Linear scan returning the first non-null product whose id matches; null when the type is
     * absent, its list is null or empty, or nothing matches.
     */
    private DeviceProductBean getDeviceProductBean(DeviceTypeIdBean deviceTypeId, int productId) {

        if(null == deviceTypeId){
            return null;
        }

        List<DeviceProductBean> product = deviceTypeId.getProduct();

        if (null == product || product.size() == 0) {
            return null;
        }


        Iterator<DeviceProductBean> deviceProductBeanIterator = product.iterator();

        while (deviceProductBeanIterator.hasNext()) {
            DeviceProductBean deviceProductBean = deviceProductBeanIterator.next();

            if (deviceProductBean == null) {
                continue;
            }
            int thisProductId = deviceProductBean.getProductId();

            if (productId == thisProductId) {
                return deviceProductBean;
            }
        }


        return null;
    }
}
