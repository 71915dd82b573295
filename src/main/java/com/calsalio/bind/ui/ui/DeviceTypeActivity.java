/*
 * Shows the entry screen for adding a device: a header with QR-code, Bluetooth and category
 * entries above a list of hot products loaded through HeTBindApi. At start the full device
 * catalogue is loaded, and its type beans are merged in place and registered with
 * BleModuleManager. The hot list is loaded too, and its beans are copied into DeviceProductBean
 * items held in mData and shown by DevicePopupAdapter. A loading dialog is shown in onStart and
 * dismissed from the data callbacks; it is either the SDK's custom one or a CommonLoadingDialog.
 * Tapping a hot product hands it to the SDK's item listener or opens the Wi-Fi input screen. The
 * Bluetooth entry first checks location, Bluetooth support and state, and runtime permissions, and
 * the system screens it opens resume the flow through onActivityResult.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adpter.DevicePopupAdapter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bind.ui.widget.xrecyclerview.adpter.ItemClickListener;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Receives catalogue taps through ItemClickListener, with one overload for type beans and one for
 * brand beans.
 */
public class DeviceTypeActivity extends BaseBindActivity implements ItemClickListener {


    /**
     * The hot products the list shows; this same list object is given to the adapter in
     * initRecyclerView and is refilled by processRecvData, which clears it first so a reload
     * replaces rather than appends.
     */
    private List<DeviceProductBean> mData = new ArrayList<>();

    XRecyclerView mRecyclerView;

    private DevicePopupAdapter hotDeviceAdpter;

    /**
     * Static, so every instance shares this setting; it is only read when the adapter is built.
     */
    private static boolean showBrandLable = true;

    /**
     * Only one of the two dialogs is used: when the SDK supplies a custom loading listener, this
     * holds what its showLoading returned, otherwise loadingDialog is used.
     */
    private Dialog cusLoadingDialog;

    private CommonLoadingDialog loadingDialog;

    /**
     * Stays null unless the custom dialog was created, which is how every callback decides which
     * dialog to hide.
     */
    private NetworkLoadingListener loadingListener;

    /**
     * Optional header look, read from the launching intent's ScanConfig extra; null leaves the
     * header as laid out.
     */
    private ScanHeadIconConfigBean configBean;

    public int getLayoutId() {
        return R.layout.bind_main_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (HetBindUiSdkManager.getInstance().getCusLoadingListener() != null) {
            // The null checks mean the dialog is created and shown only on the first onStart of
            // this instance, because the fields are never cleared afterwards.
            if (cusLoadingDialog == null) {
                loadingListener = HetBindUiSdkManager.getInstance().getCusLoadingListener();
                cusLoadingDialog = (Dialog) loadingListener.showLoading(this, "");
            }
        } else {
            if (loadingDialog == null) {
                loadingDialog = new CommonLoadingDialog(this);
                loadingDialog.setCancelable(true);
                loadingDialog.show();
            }

        }
        // The null check covers a start before initRecyclerView has set the view.
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling the activity is closed and release is called on
        // HetBindUiSdkManager, so backing out of this screen also releases the SDK manager.
        closeActivity();
        HetBindUiSdkManager.getInstance().release();
    }

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra must be a ScanHeadIconConfigBean or the cast throws; a missing bundle or
            // key leaves configBean null.
            configBean = (ScanHeadIconConfigBean) bundle.get("ScanConfig");
        }

        setTopTitle(getResources().getString(R.string.bind_type_top_name));
        setRightIcon(R.mipmap.bind_right_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.onEvent(DeviceTypeActivity.this, "AddDevice_Help");
                jumpToTarget(DeviceReadmeActivity.class);
            }
        });
        // The list and adapter must exist before the two loads start, since the hot-data callback
        // uses mRecyclerView without a null check and processRecvData uses the adapter.
        initRecyclerView();

        getAllData();
        getHotData();
    }

    /**
     * 获取热门数据
     */
    void getHotData() {

        HeTBindApi.getInstance().getDataApi().getHotDeviceData(new Action1<List<DeviceHotProductBean>>() {
            @Override
            public void call(List<DeviceHotProductBean> s) {
                // Pull refresh is turned off on the first answer, even a null one, so the list can
                // no longer be pulled to reload.
                mRecyclerView.setPullRefreshEnabled(false);
                if (s != null) {
                    processRecvData(s);//获取热门数据的回调
                    // This callback and getAllData's hide the same dialog, so whichever answers
                    // first ends the loading state.
                    if (loadingListener != null) {
                        loadingListener.hideLoading(cusLoadingDialog);
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete();
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    private void getAllData() {
        // Loads the whole catalogue; it is not shown in this list but merged and registered with
        // BleModuleManager.
        HeTBindApi.getInstance().getDataApi().getAllDeviceData(new Action1<DeviceAllDataBean>() {
            @Override
            public void call(DeviceAllDataBean object) {
                if (object != null) {
                    processAllData(object);
                }
                // Unlike the hot-data callback, the dialog is hidden here even when the answer is
                // null.
                if (loadingListener != null) {
                    loadingListener.hideLoading(cusLoadingDialog);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }

            }


        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
                if (loadingListener != null) {
                    loadingListener.hideLoading(cusLoadingDialog);
                } else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Rebuilds mData from the hot list, turning each hot bean into a new DeviceProductBean in the
     * same order.
     */
    private void processRecvData(Object s) {
        if (s instanceof List) {
            mData.clear();
            List<DeviceHotProductBean> hotList = (List<DeviceHotProductBean>) s;
            if(hotList != null){
                for (DeviceHotProductBean hotProductBean : hotList) {
                    mData.add(processMergeData(hotProductBean));
                }
                // An empty answer leaves mData cleared without calling setListAll.
                if (mData.size() != 0) {
                    Logc.e("设置adapter 内容");
                    for (DeviceProductBean devicehot : mData) {
                        Logc.i(devicehot.toString());
                    }
                    hotDeviceAdpter.setListAll(mData);
                }
            }

        }
    }

    private void processAllData(Object s) {
        // Merging changes each type bean in place, so the return value of processMergeData is not
        // needed before the bean is registered under its device type id.
        if (s instanceof DeviceAllDataBean) {
            DeviceAllDataBean allDataBean = (DeviceAllDataBean) s;
            List<DeviceTypeIdBean> typeList = allDataBean.getDeviceTypeVos();

            if(typeList != null){
                for (DeviceTypeIdBean typeIdBean : typeList) {
                    processMergeData(typeIdBean);
                    BleModuleManager.getInstance().addMap(typeIdBean.getDeviceTypeId(), typeIdBean);
                }
            }

        }
    }

    /**
     * Only beans flagged as merge are changed: a brand-shown type merges the product list inside
     * each brand, and any other type merges its own product list; the same bean is returned.
     */
    private DeviceTypeIdBean processMergeData(DeviceTypeIdBean bean) {

        if (bean.isMerge()) {
            if (bean.isShowBrand()) {
                //合并品牌
                bean.setBrand(processBrand(bean.getBrand()));
            } else {
                //合并产品
                bean.setProduct(processProduct(bean.getProduct()));
            }

        }

        return bean;
    }

    /**
     * Copies the hot bean into a new DeviceProductBean: the fields the catalogue shows and those
     * the bind reads (the AP name and password key, the MCU and BLE versions sent to the cloud).
     */
    private DeviceProductBean processMergeData(DeviceHotProductBean bean) {
        DeviceProductBean productBean = new DeviceProductBean();
        productBean.setProductId(bean.getProductId());
        productBean.setDeviceSubtypeId(bean.getDeviceSubtypeId());
        productBean.setDeveloperId(bean.getDeveloperId());
        productBean.setDeviceTypeId(bean.getDeviceTypeId());
        productBean.setProductVersion(bean.getProductVersion());
        productBean.setProductIcon(bean.getProductIcon());
        productBean.setProductName(bean.getProductName());
        productBean.setProductCode(bean.getProductCode());
        productBean.setDeviceKey(bean.getDeviceKey());
        productBean.setBindType(bean.getBindType());
        productBean.setModuleId(bean.getModuleId());
        productBean.setCreateTime(bean.getCreateTime());
        productBean.setModifyTime(bean.getModifyTime());
        productBean.setRadioCastName(bean.getRadioCastName());
        productBean.setMcuVersion(bean.getMcuVersion());
        productBean.setBluetoothVersion(bean.getBluetoothVersion());

        return productBean;
    }

    /**
     * Each brand's product list is replaced by its merged copy; a null or empty brand list is
     * returned unchanged.
     */
    private List<DeviceBrandBean> processBrand(List<DeviceBrandBean> brands) {
        if (brands != null && brands.size() != 0) {
            for (DeviceBrandBean bean : brands) {
                bean.setProduct(processProduct(bean.getProduct()));
            }
        }
        return brands;
    }


    /**
     * Collapses products that share device type, subtype and module into one entry. Every product
     * gets mergeComm 1. The first product seen for a key is kept, and when a later one repeats
     * that key the kept one gets protocolVersion 0 and brandId 1 and the later one is dropped.
     * Example: A(1,2,7), B(1,2,7), C(1,3,7) give keys 1-2-7, 1-2-7, 1-3-7, so the result holds A
     * with protocolVersion 0 and brandId 1, and C changed only in mergeComm.
     */
    private List<DeviceProductBean> processProduct(List<DeviceProductBean> list) {
        if (list != null && list.size() != 0) {
            HashMap<String, DeviceProductBean> filter = new HashMap<>();
            if (list != null && list.size() > 0) {
                for (DeviceProductBean product : list) {
                    // Built by string concatenation, so a null id becomes the text null and still
                    // groups with other nulls.
                    String key = product.getDeviceTypeId() + "-" + product.getDeviceSubtypeId() + "-" + product.getModuleId();

                    DeviceProductBean item = filter.get(key);
                    product.setMergeComm(1);//代表合并了数据
                    if (item == null) {
                        filter.put(key, product);
                    } else {
                        item.setMergeComm(1);


                        item.setProtocolVersion(0);

                        item.setBrandId(1);
                    }
                }
            }
            // A new list is built from the map values, so its order follows HashMap iteration, not
            // input order; null or empty input skips this and is returned as given.
            list = new ArrayList<>(filter.values());
        }
        return list;
    }

    /**
     * Same merging as processProduct but keyed only by type and subtype, so products that differ
     * only in module collapse; a kept product that absorbs a duplicate also gets bindType 2.
     * Example: (1,2,7) and (1,2,9) share key 1-2 and become one entry.
     */
    private List<DeviceProductBean> processProduct1(List<DeviceProductBean> list) {
        if (list != null && list.size() != 0) {
            HashMap<String, DeviceProductBean> filter = new HashMap<>();

            if (list != null && list.size() > 0) {
                for (DeviceProductBean product : list) {
                    String key = product.getDeviceTypeId() + "-" + product.getDeviceSubtypeId();
                    DeviceProductBean item = filter.get(key);
                    product.setMergeComm(1);//代表合并了数据
                    if (item == null) {
                        filter.put(key, product);
                    } else {
                        item.setMergeComm(1);
                        item.setBindType(2);
                        item.setProtocolVersion(0);

                        item.setBrandId(1);
                    }
                }
            }
            list = new ArrayList<>(filter.values());
        }
        return list;
    }

    private void initRecyclerView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);
        // The view is cleared of child views and recycled holders before the header and adapter
        // are attached.
        mRecyclerView.removeAllViews();
        mRecyclerView.getRecycledViewPool().clear();
        // Inflated against the content view for its layout parameters but not attached;
        // addHeaderView places it in the list.
        View header = LayoutInflater.from(this).inflate(R.layout.bind_device_type_header_layout, (ViewGroup) findViewById(android.R.id.content), false);
        // Banner images and category visibility are applied before the header is added.
        config(header);
        mRecyclerView.addHeaderView(header);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        hotDeviceAdpter = new DevicePopupAdapter(this, R.layout.bind_device_pop_item);
        hotDeviceAdpter.setListAll(mData);
        hotDeviceAdpter.setBrandLable(showBrandLable);

        mRecyclerView.setAdapter(hotDeviceAdpter);
        // The tap event is logged for any non-null row, but only DeviceProductBean rows go on to
        // gotoScan.
        hotDeviceAdpter.setOnItemClickListener((view, data, position) -> {
            if (data != null) {
                LogAgent.onEvent(this, "AddDevice_Manual_DeviceType_Device");
                if (data instanceof DeviceProductBean) {
                    gotoScan(data);
                }

            }
        });



        // The QR entry asks for the camera permission in gotoQrScan before opening the scanner.
        header.findViewById(R.id.bind_qrcode_scan).setOnClickListener(v -> {
            System.out.println("sssss @@@@@@@@@@@@@@");
            LogAgent.onEvent(this, "AddDevice_ScanQRCode");
            gotoQrScan();
        });
        // The Bluetooth entry goes through checkPermisson before any launch.
        header.findViewById(R.id.bind_ble_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.onEvent(DeviceTypeActivity.this, "AddDevice_BTScan");
                gotoBleScan();
            }
        });
        header.findViewById(R.id.bind_category_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogAgent.onEvent(DeviceTypeActivity.this, "AddDevice_Manual");
                gotoCategoryScan();
            }
        });


        initRefresh();
    }

    private void initRefresh() {
        // Pull to refresh reloads only the hot list; the full catalogue is loaded once, from
        // initView.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getHotData();
            }

            @Override
            public void onLoadMore() {
                // Load more is disabled below, but if it is triggered it completes after 1000 ms
                // and also turns pull refresh off.
                new Handler().postDelayed(() -> mRecyclerView.loadMoreComplete(), 1000);
                mRecyclerView.setPullRefreshEnabled(false);
            }
        });
        mRecyclerView.setLoadingMoreEnabled(false);
    }

    private void gotoBleScan() {
        // When checkPermisson returns false nothing more happens here; a Bluetooth enable request
        // it started resumes through onActivityResult.
        if (checkPermisson()) {
            lauchBle();
        }

    }

    private void gotoCategoryScan() {
        jumpToTarget(DeviceTypeInCategoryActivity.class);
    }


    private void lauchBle() {
        // Runtime permissions exist from Android 6.0 (API 23); below that they are granted at
        // install, so the Bluetooth bind starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN).subscribe(grant -> {
                        if (grant) {
                            Logc.i("@@@@@@@@@@@@@相机权限:申请成功");
                            BleModuleManager.startBleBind(this, DeviceScanActivity.class, "DeviceProductBean");
                        } else {
                            Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
                            onPermissionDead("蓝牙权限申请失败");
                        }

                    }
            );
        } else {
            BleModuleManager.startBleBind(this, DeviceScanActivity.class, "DeviceProductBean");
        }
    }

    /**
     * OPEN_BLE (190) and SETTING_GPS (3) must differ so onActivityResult can tell the Bluetooth
     * enable answer from the return from location settings.
     */
    private final int OPEN_BLE = 0xBE;

    /**
     * Returns true only when the device supports BLE and Bluetooth is already on. Location being
     * off only opens the settings screen; the check goes on and can still return true. When
     * Bluetooth is off, the system enable dialog is started and false is returned, and a RESULT_OK
     * answer later launches the bind from onActivityResult. No BLE hardware gives a tip and false.
     */
    public boolean checkPermisson() {
        boolean isOk = false;
        if (!isLocationOpen()) {
            gotoGpsSetting();
        }
        if (BleUtil.isSupportBle(AppDelegate.getAppContext())) {//是否支持蓝牙
            if (BleUtil.isBleEnable(AppDelegate.getAppContext())) {
                isOk = true;
            } else {
                //弹出 是否打开蓝牙 确认框
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, OPEN_BLE);
            }
        } else {
            tips("本机没有找到蓝牙硬件或驱动");
        }

        return isOk;
    }

    private void gotoQrScan() {
        // The camera permission is requested only on Android 6.0 and later; a denial is logged and
        // passed to onPermissionDead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean grant) {
                    if (grant) {
                        Logc.i("@@@@@@@@@@@@@相机权限:申请成功");
                        jumpToTarget(QrScanActivity.class);
                    } else {
                        Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
                        onPermissionDead("相机权限申请失败");
                    }
                }
            });
        } else {
            jumpToTarget(QrScanActivity.class);
        }

    }

    private int SETTING_GPS = 0x03;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Bluetooth turned on by the user goes straight to lauchBle without repeating the location
        // check.
        if (OPEN_BLE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Logc.i("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                lauchBle();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                tips("蓝牙开始失败");
            }


        }
        // Returning from location settings only reports the outcome; the Bluetooth flow is not
        // resumed from here.
        if (SETTING_GPS == requestCode) {
            if (isLocationOpen()) {
                Logc.i("============ 打开定位成功");
            } else {
                tips("打开定位失败");
            }
        }
    }

    @Override
    public void itemClicked(DeviceTypeIdBean item) {
        // Only types not shown by brand open a popup with their own products; a brand-shown type
        // is ignored here and no event is logged for it.
        if (item != null && !item.isShowBrand()) {
            List<DeviceProductBean> products = item.getProduct();
            if (products != null && products.size() > 0) {
                SelectPicPopupWindow.startPopWindows(this, products, true);
            } else {
                tips(getResources().getString(R.string.bind_no_data));
            }
            LogAgent.onEvent(this, "AddDevice_Manual_DeviceType");
        }

    }

    @Override
    public void itemClicked(DeviceBrandBean item) {

        // Brand taps open the popup with the brand's products and false as the third argument; a
        // null or empty list gives a no-product tip.
        if (item != null) {
            if (item.getProduct() != null && item.getProduct().size() != 0) {
                SelectPicPopupWindow.startPopWindows(this, item.getProduct(), false);
                LogAgent.onEvent(this, "AddDevice_HotDevice");

            } else {
                tips(getResources().getString(R.string.bind_type_brand_noproduct));
            }
        }
    }


    /**
     * 开放配置显示UI功能
     */
    private void config(View view) {
        // Without a config the header keeps its layout defaults.
        if (configBean == null) {
            return;
        }
        ImageView iv_bind_qrcode_scan = (ImageView) view.findViewById(R.id.iv_bind_qrcode_scan);
        ImageView iv_bind_ble_scan = (ImageView) view.findViewById(R.id.iv_bind_ble_scan);
        ImageView iv_bind_category_scan = (ImageView) view.findViewById(R.id.iv_bind_category_scan);
        // The category entry is only ever made visible here, never hidden, so its default
        // visibility comes from the layout.
        if (configBean.isSupportCategory()) {
            view.findViewById(R.id.bind_category_scan).setVisibility(View.VISIBLE);
        }

        // Each listed product line swaps all three banners together; a line not listed keeps the
        // defaults.
        switch (configBean.getProductLine()) {
            case APPLIANCES:
                iv_bind_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_appliances);
                iv_bind_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_appliances);
                iv_bind_category_scan.setImageResource(R.drawable.bind_category_scan_banner_appliances);
                break;
            case BEAUTY:
                iv_bind_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_beauty);
                iv_bind_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_beauty);
                iv_bind_category_scan.setImageResource(R.drawable.bind_category_scan_banner_beauty);
                break;
            case HEALTHY:
                iv_bind_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_healthy);
                iv_bind_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_healthy);
                iv_bind_category_scan.setImageResource(R.drawable.bind_category_scan_banner_healthy);
                break;
            case SLEEP:
                iv_bind_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_sleep);
                iv_bind_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_sleep);
                iv_bind_category_scan.setImageResource(R.drawable.bind_category_scan_banner_sleep);
                break;
        }


    }


    private void gotoScan(DeviceProductBean bean) {

        // An SDK-supplied item listener runs first, and returning true means it handled the tap,
        // so the Wi-Fi input screen is not opened.
        if (HetBindUiSdkManager.getInstance().getDeviceItemListener() != null) {
            boolean need = HetBindUiSdkManager.getInstance().getDeviceItemListener().onItemOnclick(bean);
            if (need) {
                return;
            }
        }

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The bean travels as a Serializable under the DeviceProductBean key.
        bundle.putSerializable("DeviceProductBean", bean);
        intent.setClass(this, DeviceInputWiFiActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Below Android 6.0 location is taken as on without asking. From 6.0 either provider counts:
     * GPS off with network on gives true, and both off gives false, which makes checkPermisson
     * open the settings.
     */
    public boolean isLocationOpen() {
        boolean isOK = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isOK = gps || network;
        }
        return isOK;
    }

    public void gotoGpsSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started for a result with SETTING_GPS so onActivityResult can report whether location
        // was turned on.
        startActivityForResult(intent, SETTING_GPS);
    }
}
