/*
 * Scans for devices and shows one of three views (searching, result list, failed) in a single
 * container. initView registers the scan listener and then requests the filter list. The first
 * filter seeds the scan, and the whole list decides which reported devices are listed, by matching
 * type and subtype, with duplicates removed by upper-cased MAC. Tapping a listed device copies
 * product code and id from its filter onto it and forwards it either to a device scan screen
 * loaded by name, when the current Wi-Fi has a non-empty password, or to BindChooseWiFiActivity,
 * and then closes this screen.
 */
package com.calsalio.newbind.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.view.scan.ApSearchFailedView;
import com.calsalio.newbind.ui.view.scan.ApSearchSucessView;
import com.calsalio.newbind.ui.view.scan.ApSearchView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 描述 ：AP扫描热点
 */
public class BindApScanActivity extends NewBindBaseActivity {

    /**
     * Bundle key under which the chosen device is passed to the next screen.
     */
    public static final String VALUE_KEY = "DeviceProductBean";
    private ApSearchSucessView apSearchSucessView = null;
    private ApSearchFailedView apSearchFailedView = null;
    private ApSearchView apSearchView = null;
    /**
     * True only while the result list is the view shown, so gotoScanListAnim swaps views on the
     * first listed device and not on every later one.
     */
    private boolean hasScanScuess = false;
    /**
     * Null until getApFilters delivers a list. Element 0 seeds every scan, and the whole list is
     * used for matching.
     */
    private List<DeviceProductBean> filters;
    /**
     * Keyed by upper-cased MAC, so "aa:bb" reported after "AA:BB" is skipped. Cleared on
     * re-search.
     */
    private HashMap<String, DeviceProductBean> deviceMap = new HashMap<>();
    private LinearLayout contant;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_ap_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_ap_scan_title));
        apSearchSucessView = new ApSearchSucessView(this);
        apSearchFailedView = new ApSearchFailedView(this);
        apSearchView = new ApSearchView(this);
        // The single container that the three views take turns filling.
        contant = (LinearLayout) findViewById(R.id.contant);
        apSearchSucessView.setReSearchClick(research);
        apSearchFailedView.setReSearchClick(research);
        apSearchSucessView.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<DeviceProductBean>() {
            @Override
            public void onItemClick(View view, DeviceProductBean deviceProductBean, int i) {
                // findProductId runs first, so the bundle built in gotoBind carries the filter's
                // product code and id.
                findProductId(deviceProductBean);
                gotoBind(deviceProductBean);
            }
        });
        apSearchFailedView.setSearchFailedClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> cType = null;
                try {
                    // The class is loaded by name. If it is absent, the stack trace is printed and
                    // nothing opens.
                    cType = Class.forName("com.calsalio.bind.ui.ui.DeviceReadmeActivity");
                    jumpToTarget(cType);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // The listener is registered before getScanFilter starts a scan, so results from that scan
        // reach this screen.
        gotoScanAnim();
        HeTBindApi.getInstance().getBindApi().setOnScanListener(onScanListener);
        getScanFilter();
    }

    /**
     * Copies product code and id from the first filter with the same type and subtype onto the
     * chosen device. Leaves it unchanged when nothing matches or no filters are loaded.
     */
    private void findProductId(DeviceProductBean dst) {
        if (dst == null || filters == null || filters.isEmpty()) return;
        for (DeviceProductBean item : filters) {
            if (item != null &&
                    item.getDeviceTypeId() == dst.getDeviceTypeId() &&
                    item.getDeviceSubtypeId() == dst.getDeviceSubtypeId()
                    ) {
                // tar is the same object as dst, so the caller's device is changed in place. For
                // example, filter 10/2 with product id 5 gives a tapped 10/2 device product id 5.
                DeviceProductBean tar = dst;
                tar.setProductCode(item.getProductCode());
                tar.setProductId(item.getProductId());
                return;
            }
        }
    }

    private void getScanFilter() {
        HeTBindApi.getInstance().getBindApi().getApFilters(new Action1<List<DeviceProductBean>>() {
            @Override
            public void call(List<DeviceProductBean> deviceProductBeen) {
                // The scan is started with element 0 only. The other filters matter only when
                // listing results.
                DeviceProductBean de = deviceProductBeen.get(0);
                HeTBindApi.getInstance().getBindApi().startScan(BindApScanActivity.this, de, null);
                filters = deviceProductBeen;
                Logc.e("uu ### getScanFilter " + filters.toString());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // filters is left as it was, so while none are loaded, re-search fetches them
                // again.
                gotoScanFailedAnim();
            }
        });
    }

    private View.OnClickListener research = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Old results are dropped and the loaded filters are reused. They are fetched again
            // only when none are loaded.
            deviceMap.clear();
            gotoScanAnim();
            if (filters != null && !filters.isEmpty()) {
                HeTBindApi.getInstance().getBindApi().startScan(BindApScanActivity.this, filters.get(0),null);
            } else {
                getScanFilter();
            }
        }
    };

    private OnScanListener onScanListener = new OnScanListener() {
        @Override
        public void onUpdateScanList(DeviceProductBean... devices) {
            for (DeviceProductBean device : devices) {
                // Skips null entries, empty MACs and MACs already listed.
                if (device == null || TextUtils.isEmpty(device.getDeviceMacAddr()) ||
                        deviceMap.keySet().contains(device.getDeviceMacAddr().toUpperCase())) continue;
                // Only devices matching a filter by type and subtype are listed.
                DeviceProductBean nDevice = toMatchDevice(device);
                if (nDevice != null) {
                    Logc.w("uu @@@@@@@@onUpdateScanList　；" + nDevice.getDeviceMacAddr() +" " + nDevice.getDeviceTypeId() +" " + nDevice.getDeviceSubtypeId());
                    deviceMap.put(device.getDeviceMacAddr().toUpperCase(), nDevice);
                    // The list is rebuilt from the map values each time, so its order follows
                    // HashMap iteration, not the order of discovery.
                    List<DeviceProductBean> list = new ArrayList<>();
                    list.addAll(deviceMap.values());
                    apSearchSucessView.setList(list);
                    gotoScanListAnim();
                }
            }
        }

        @Override
        public void onScanProgress(int progress) {
            // At 100 % an empty list switches to the failed view. A non-empty list stays on
            // screen.
            if (progress == 100) {
                if (apSearchSucessView != null) {
                    List list = apSearchSucessView.getList();
                    if (list == null || list.isEmpty()) {
                        gotoScanFailedAnim();
                    }
                }
            }
        }

        @Override
        public void onScanFailed(String reason) {
            Logc.e("=== uuu  onScanFailed " + reason );
            gotoScanFailedAnim();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasScanScuess = false;
    }

    private void gotoBind(DeviceProductBean device) {
        // Only a current Wi-Fi with a non-empty password counts. In that case the device carries
        // that router and the auto-bind flag to the next screen.
        SSidInfoBean wifi =
                HeTBindApi.getInstance().getWiFiInputApi().getCurrentWiFiInfo();
        boolean isCurrentInfoBean = false;
        if (wifi != null && !TextUtils.isEmpty(wifi.getPass())) {
            isCurrentInfoBean = true;
        }
        Class<?> cType = null;

        if (isCurrentInfoBean) {
            Bundle bundle = new Bundle();
            device.setRouter(wifi);
            device.setAutoBind(true);
            bundle.putSerializable(VALUE_KEY, device);
            try {
                cType = Class.forName("com.calsalio.bind.ui.ui.DeviceScanActivity");
                jumpToTarget(cType, bundle);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(VALUE_KEY, device);
            // Without a usable current Wi-Fi, the user picks a network on the choosing screen.
            jumpToTarget(BindChooseWiFiActivity.class, bundle);
        }
        // Runs in both branches, even when the class lookup failed.
        closeActivity();
    }

    private void gotoScanAnim() {
        // Clearing the flag lets the next listed device swap the result view back in.
        hasScanScuess = false;
        contant.removeAllViews();
        contant.addView(apSearchView.toView());
    }

    private void gotoScanListAnim() {
        if (!hasScanScuess) {
            hasScanScuess = true;
            contant.removeAllViews();
            contant.addView(apSearchSucessView.toView());
        }
    }

    private void gotoScanFailedAnim() {
        hasScanScuess = false;
        contant.removeAllViews();
        contant.addView(apSearchFailedView.toView());
    }

    /**
     * The scanned device when a filter has its type and subtype, else null.
     */
    private DeviceProductBean toMatchDevice(DeviceProductBean device) {
        // Returns the same object, unchanged. With no filters loaded yet, every device is skipped,
        // and since it is not added to deviceMap, a later report can still list it.
        if (filters == null || filters.isEmpty()) return null;
        for (DeviceProductBean b : filters) {
            if (b.getDeviceTypeId() == device.getDeviceTypeId() &&
                    b.getDeviceSubtypeId() == device.getDeviceSubtypeId()) {
                return device;
            }
        }
        return null;
    }

    public void onManualMode(View view) {
        try {
            // All three calls share one try, so if callManualModel throws, release and stopScan
            // are skipped.
            HetNewBindSdkManager.getInstance().callManualModel();
            HetNewBindSdkManager.getInstance().release();
            HeTBindApi.getInstance().getBindApi().stopScan();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
