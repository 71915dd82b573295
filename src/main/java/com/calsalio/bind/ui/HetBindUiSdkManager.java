/*
 * Singleton that opens the device-binding screens and holds the caller's IBindCallBack until a
 * result comes back. The five-argument startBind picks a path from a type code. Type 1 opens
 * DeviceTypeActivity. TYPE_QR asks for camera permission and then opens QrScanActivity. TYPE_AP
 * and TYPE_LOCALSERVER save the activity, product and scan config, then hand off to
 * HetNewBindSdkManager. TYPE_THIRD_BIND only saves them. bind() later restarts the normal path
 * from those saved fields. onSucess and onFailed close the binding screens through release(), then
 * deliver the result once and clear the callback.
 */
package com.calsalio.bind.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.callback.IDeviceItemListener;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceTypeActivity;
import com.calsalio.bind.ui.ui.DeviceTypeInCategoryActivity;
import com.calsalio.bind.ui.ui.QrScanActivity;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.HetNewBindSdkManager;

public class HetBindUiSdkManager {

    /**
     * Created lazily by getInstance and shared by every caller, so all saved bind state below is
     * global to the process.
     */
    private static HetBindUiSdkManager instance = null;
    /**
     * The screen class most recently launched by this manager; release() finishes it in addition
     * to its fixed list of screens.
     */
    private Class clasz;
    /**
     * Held from a start call until onSucess or onFailed, which set it to null so a result reaches
     * the caller at most once per start.
     */
    private IBindCallBack callBack;
    private IDeviceItemListener deviceItemListener;
    /**
     * Static, yet assigned through the instance method addCusLoadingDialog.
     */
    private static NetworkLoadingListener loadingListener;
    /**
     * The last typeSecond given to the five-argument startBind. It is stored for every value,
     * including ones that match no branch.
     */
    private int type;

    public int getType() {
        return type;
    }

    public static final int TYPE_NOMAL = 1;   //普通绑定（手动+扫码）
    public static final int TYPE_QR = 2;      //只有绑定（扫码功能）
    public static final int TYPE_AP = 3;      //AP绑定，无线模块方式
    public static final int TYPE_LOCALSERVER = 4;      //路由绑定
    public static final int TYPE_THIRD_BIND = 5;      //转网关绑定，第三方手动调绑定的


    /**
     * Double-checked lazy creation: the second null check inside the lock keeps two racing threads
     * from each building an instance.
     */
    public static HetBindUiSdkManager getInstance() {
        if (instance == null) {
            synchronized (HetBindUiSdkManager.class) {
                if (instance == null) {
                    instance = new HetBindUiSdkManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        HeTBindApi.getInstance().init();  //初始化域名
    }

    public void setHostType(int type) {
        HeTBindApi.getInstance().setHostType(type);
    }

    /**
     * @param typeSecond 第二级类型
     * @param callBack   绑定回调
     */
    public void startBind(Activity activity, IBindCallBack callBack, int typeSecond) {
        // Chains to the four-argument form with no product, which in turn passes no scan config.
        startBind(activity, callBack, typeSecond, null);
    }

    /**
     * release() runs first, so the binding screens are finished before the caller's callback sees
     * the result. Nulling the field afterwards makes a repeated call a no-op for the caller.
     */
    public void onSucess(DeviceBean obj, Integer type){
        release();
        if (callBack != null) {
            callBack.onSucess(obj, type);
            callBack = null;
        }
    }

    /**
     * Same order as onSucess: screens are closed, the throwable is delivered once, and the
     * callback is cleared.
     */
    public void onFailed(Throwable throwable){
        release();
        if (callBack != null) {
            callBack.onFaild(throwable);
            callBack = null;
        }
    }

    /**
     * Launches any screen class and records it so release() will finish it; type is left
     * unchanged.
     */
    public void startBind(Activity activity, Class clasz, Bundle bundle,
                          IBindCallBack callBack) {
        this.callBack = callBack;
        this.clasz = clasz;
        AppTools.startForwardActivity(activity, clasz, bundle, false);
    }

    private DeviceProductBean device;
    private ScanHeadIconConfigBean scanHeadIconConfigBean;
    private Activity activity;

    /**
     * @param activity
     * @param callBack
     * @param typeSecond           绑定类型
     * @param productBean 产品信息
     */
    public void startBind(Activity activity, IBindCallBack callBack, int typeSecond, DeviceProductBean productBean) {
        // Forwards with a null scan config, so only the type-1 path bundles a null ScanConfig.
        startBind(activity, callBack, typeSecond, productBean, null);
    }

    /**
     * @param activity
     * @param callBack
     * @param typeSecond           =TYPE_AP  表示AP手动绑定   typeSecond=TYPE_NOMAL表示直接扫码
     * @param deviceProductBean  typeSecond=TYPE_AP必传  typeSecond=TYPE_NOMAL非必传；
     * @param scanHeadIconConfigBean 新版意向型设备添加绑定，需要传此参数，其他老版本兼容暂不需要
     */
    public void startBind(Activity activity, IBindCallBack callBack, int typeSecond,
                          DeviceProductBean deviceProductBean, ScanHeadIconConfigBean scanHeadIconConfigBean) {
        // The literal 1 equals TYPE_NOMAL. bind() replays the saved fields through these arguments.
        if (typeSecond == 1) { //进入第一级列表页
            // Both values are put into the bundle even when null, under the keys
            // "DeviceProductBean" and "ScanConfig".
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", deviceProductBean);
            bundle.putSerializable("ScanConfig", scanHeadIconConfigBean);//传入配置
            this.callBack = callBack;
            this.clasz = DeviceTypeActivity.class;
            //  DeviceTypeActivity
            AppTools.startForwardActivity(activity, DeviceTypeActivity.class, bundle, false);
        } else if (typeSecond == TYPE_QR) { //直接进入二维码扫码页
            // The QR path does not save activity or product; the callback is only stored inside
            // startQrScan, after permission is granted.
            gotoQrScan(activity, callBack, deviceProductBean);
        } else if (typeSecond == TYPE_AP) {
            // Saved so that bind() can reopen the normal flow with the same activity, product and
            // config after the AP SDK takes over.
            this.activity = activity;
            this.device = deviceProductBean;
            this.scanHeadIconConfigBean = scanHeadIconConfigBean;
            this.callBack = callBack;
            this.clasz = DeviceTypeActivity.class;
            //AP包使用方式：AP绑定的初始化
            HetNewBindSdkManager.getInstance().startApBind(activity, instance);
        } else if (typeSecond == TYPE_LOCALSERVER) {
            this.activity = activity;
            this.device = deviceProductBean;
            this.scanHeadIconConfigBean = scanHeadIconConfigBean;
            this.callBack = callBack;
            this.clasz = DeviceTypeActivity.class;
            // Router binding keeps the same saved state as the AP path and passes the singleton to
            // the router bind entry.
            HetNewBindSdkManager.getInstance().startRouterBind(activity, instance);
        } else if (typeSecond == TYPE_THIRD_BIND) {
            // Nothing is launched here; the state waits for bind(). For example, startBind(a, cb,
            // TYPE_THIRD_BIND, p, c) followed by bind() opens DeviceTypeActivity with p and c.
            this.activity = activity;
            this.device = deviceProductBean;
            this.scanHeadIconConfigBean = scanHeadIconConfigBean;
            this.callBack = callBack;
            this.clasz = DeviceTypeActivity.class;
        }
        // Set after the branch runs. An unmatched code such as 7 still becomes the stored type,
        // with no screen opened.
        this.type = typeSecond;
    }

    /**
     * 用已保存的参数进入普通绑定流程
     */
    public void bind() {
        // Passing TYPE_NOMAL also resets type to 1. A manager left at type 3, 4 or 5 reports 1
        // after this call.
        startBind(activity, callBack, TYPE_NOMAL, device, scanHeadIconConfigBean);
    }


    /**
     * 手动输入入口，注意，此入口不调用接口
     *
     * @param activity
     * @param callBack
     * @param typeSecond
     * @param productBean
     * @param listConfig
     */
    public void callManualModel(Activity activity, IBindCallBack callBack, int typeSecond, DeviceProductBean productBean,
                                ScanHeadIconConfigBean listConfig) {
        // The bundle is filled from productBean and listConfig as passed in.
        Bundle bundle = new Bundle();
        // Uses the same bundle keys as the type-1 path. The typeSecond argument is ignored here,
        // and type is not updated.
        bundle.putSerializable("DeviceProductBean", productBean);
        bundle.putSerializable("ScanConfig", listConfig);//传入配置
        this.callBack = callBack;
        this.clasz = DeviceTypeActivity.class;
        //  DeviceTypeActivity
        AppTools.startForwardActivity(activity, DeviceTypeActivity.class, bundle, false);
    }

    /**
     * 普通绑定，传入扫码页配置
     */
    public void startBind(Activity activity, IBindCallBack callBack,
                          ScanHeadIconConfigBean scanHeadIconConfigBean) {
        // Normal flow with no preselected product, only a scan-page config.
        startBind(activity, callBack, TYPE_NOMAL, null, scanHeadIconConfigBean);
    }

    /**
     * @param activity
     * @param callBack
     * @param typeSecond   绑定类型
     * @param deviceBean 设备产品信息
     */
    public void startScanOnly(Activity activity, IBindCallBack callBack, int typeSecond, DeviceProductBean deviceBean) {
        // Despite the name, routing goes through the five-argument startBind, so scanning happens
        // only when typeSecond is TYPE_QR.
        startBind(activity, callBack, typeSecond, deviceBean, null);
    }

    private void startQrScan(Activity activity, IBindCallBack callBack, DeviceProductBean deviceBean) {
        Bundle bundle = new Bundle();
        // The product goes into the bundle only when present; a null product leaves the scanner
        // with an empty bundle.
        if (deviceBean != null) {
            bundle.putSerializable("DeviceProductBean", deviceBean);
        }
        this.callBack = callBack;
        // Recording QrScanActivity lets release() close the scanner once a result arrives.
        this.clasz = QrScanActivity.class;
        AppTools.startForwardActivity(activity, QrScanActivity.class,
                bundle, false);
    }

    private void gotoQrScan(Activity activity,
                            IBindCallBack callBack, DeviceProductBean deviceBean) {

        // On API 23 (M) and later, camera access is granted at runtime, so the request must
        // complete before the scanner opens. Older versions go straight to the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions
                    .getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(grant -> {
                        // The permission result arrives asynchronously; only the granted branch
                        // stores the callback and opens the scanner.
                        if (grant) {
                            Logc
                                    .i("@@@@@@@@@@@@@" + "相机权限:申请成功");
                            startQrScan(activity, callBack, deviceBean);
                        } else {
                            // A refusal reports straight to the passed callback without calling
                            // release(), and the stored callback is left as it was.
                            callBack.onFaild(new Exception("permission die"));
                            Logc
                                    .e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@" + "相机权限:申请失败");
                        }
                    });
        } else {
            startQrScan(activity, callBack, deviceBean);
        }
    }


    public IDeviceItemListener getDeviceItemListener() {
        return deviceItemListener;
    }

    public void setDeviceItemListener(IDeviceItemListener deviceItemListener) {
        this.deviceItemListener = deviceItemListener;
    }

    /**
     * The four fixed binding screens are finished first, then the last launched class, and
     * HeTBindApi is released last.
     */
    public void release() {
        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeInCategoryActivity.class);
        ActivityManager.getInstance().finishActivity(SelectPicPopupWindow.class);
        // clasz is null until a start call has launched a screen.
        if (clasz != null) {
            ActivityManager.getInstance().finishActivity(clasz);
        }
        HeTBindApi.getInstance().release();
    }


    public void addCusLoadingDialog(NetworkLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public NetworkLoadingListener getCusLoadingListener() {
        return loadingListener;
    }
}
