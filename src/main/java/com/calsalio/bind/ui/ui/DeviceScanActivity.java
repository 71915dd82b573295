/*
 * Scans for devices through the shared bind API, shows what is found and binds one of them. It
 * then shows a success animation or a failure dialog that offers a retry. initView registers the
 * scan and bind listeners before it calls startScan, so every callback from that scan reaches this
 * screen. Scan batches are merged into a MAC-keyed map that feeds a sorted list and its adapter.
 * The isBinding flag lets only one bind start until a rescan resets it. onDestroy clears that
 * state, releases the bind API and drops the wake lock taken at start-up.
 */
package com.calsalio.bind.ui.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.callback.OnBindListener;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adpter.DeviceScanAdpter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.widget.dlg.BindAlertDialog;
import com.calsalio.bind.ui.widget.dlg.SucessAlertDialog;
import com.calsalio.bind.ui.widget.progressbar.BindProgressBar;
import com.calsalio.bind.ui.widget.ripple.RippleBackground;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonSaveDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * currentDevice and the mode checks isBle, isAp, isHyHird and isBleWiFi are inherited from
 * BaseBindActivity. Every scan, bind and dialog branch here is chosen from them.
 */
public class DeviceScanActivity extends BaseBindActivity {

    private XRecyclerView mRecyclerView;
    private RippleBackground rl_ripple;
    private TextView tv_caption, tv_type;
    private LinearLayout ll_bind_scanning, ll_bind_success;
    /**
     * Acquired once in initPowerManager with no timeout, so the screen stays on until onDestroy
     * releases it.
     */
    private PowerManager.WakeLock wakeLock;

    private DeviceScanAdpter scanAdpter;

    /**
     * Binding progress text is written into this dialog only while it is showing. Its back-key
     * callback opens showKeyBackAlert.
     */
    private BindAlertDialog loadingDlg;

    /**
     * Read from the intent extras and passed unchanged to every startScan call.
     */
    private SSidInfoBean sSidInfoBean = null;

    private  BindProgressBar bar_scanning;

    /**
     * The same ll_bind_scanning layout as ll_bind_scanning, looked up again in initRecyclerView.
     * It holds the progress bar, and disableTextProgress hides it.
     */
    private View header = null;

    // 扫描到的设备显示列表
    private List<DeviceProductBean> list = new ArrayList<>();
    // 扫描到的设备map 用去重
    private HashMap<String, DeviceProductBean> deviceMap = new HashMap<>();

    /**
     * Set to true as soon as a bind starts. While it is true, scan batches are ignored and further
     * startBind calls do nothing. Only reStartScan sets it back to false.
     */
    private boolean isBinding = false;

    /**
     * Wall-clock milliseconds. startScan stamps scanstart, and startBind logs scanend minus
     * scanstart. Both are then zeroed.
     */
    private long scanstart = 0, scanend = 0;

    /**
     * startBind stamps bindstart, and showBindSuccess logs the elapsed bind time. Both are then
     * zeroed.
     */
    private long bindstart = 0, bindend = 0;

    public int getLayoutId() {
        return R.layout.bind_device_scan_activity;
    }

    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_top_sanning));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sSidInfoBean = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            // Without "DeviceProductBean" (a product not in the catalogue cache yet), the scan fails
            // at once and the failure dialog closes the screen.
            currentDevice = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }
        bar_scanning = (BindProgressBar) findViewById(R.id.bar_scanning);
        setTextProgress(0);
        rl_ripple = (RippleBackground) findViewById(R.id.rl_ripple);
        tv_caption = (TextView) findViewById(R.id.tv_caption);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_bind_scanning = (LinearLayout) findViewById(R.id.ll_bind_scanning);
        ll_bind_success = (LinearLayout) findViewById(R.id.ll_bind_success);

        // The listeners are set before startScan at the end of this method, so no early scan or
        // bind callback is missed.
        HeTBindApi.getInstance().getBindApi().setOnBindListener(onBindListener);
        HeTBindApi.getInstance().getBindApi().setOnScanListener(onScanListener);
        initRecyclerView();
        initLoadingDialog();
        // The wake lock is taken before scanning begins, so a long scan or bind does not let the
        // screen sleep.
        initPowerManager();
        startScan();

    }

    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    /**
     * A logout during binding is passed to the bind API as a failed bind for that account.
     */
    @Override
    protected void onLoginoutListener(String account) {
        super.onLoginoutListener(account);
        HeTBindApi.getInstance().getBindApi().bindFailed(account);
    }

    private void initPowerManager() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness. "TAG" is only the lock's label.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }

    /**
     * Receives scan batches, progress and failures. What happens to a batch depends on the current
     * product's bind mode.
     */
    private OnScanListener onScanListener = new OnScanListener() {

        @Override
        public void onUpdateScanList(DeviceProductBean... device) {
            // Once a bind has started, later batches are dropped entirely, including the hiding of
            // the progress header at the end.
            if (!isBinding) {
                // QR-code mode binds only the device whose BLE MAC equals the MAC from the code,
                // compared without case. For example, "aa:bb" matches "AA:BB". The first match
                // binds and returns. If this batch has no match, the failure handler runs at once.
                if (currentDevice.getBindMode() == BindMode.QRCODE) {
                    for (DeviceProductBean find : device) {
                        if (find.getBleBean().getMac().equalsIgnoreCase(currentDevice.getDeviceMacAddr())) {
                            isBinding = true;
                            bind(find);
                            return;
                        }
                    }
                    onScanFailed("device not find!");
                    return;
                }else if(isBle()||isAp()||isHyHird()||isBleWiFi()){
                    System.err.println("uu ########### 展示扫描列表 "+currentDevice.getModuleId());

                    for (DeviceProductBean deviceProductBean : device) {
                        // Null beans and beans with no MAC are skipped. A MAC already in the map
                        // keeps its first bean, so a device reported in several batches appears
                        // once.
                        if (deviceProductBean != null)
                            if (!TextUtils.isEmpty(deviceProductBean.getDeviceMacAddr())) {
                                if(!deviceMap.keySet().contains(deviceProductBean.getDeviceMacAddr())){
                                    // Only devices that pass filterDeviceType are admitted. The
                                    // server check below runs once per MAC, when the device is
                                    // first added.
                                    if(filterDeviceType(deviceProductBean)){
                                        deviceMap.put(deviceProductBean.getDeviceMacAddr(), deviceProductBean);
                                        // 请求服务器看是否已绑定过，已绑定则标记
                                        if(deviceProductBean.getProductId()!=0){
                                            HeTBindApi.getInstance().getDataApi().isBind(deviceProductBean.getProductId(), deviceProductBean.getDeviceMacAddr(), new Action1<String>() {
                                                @Override
                                                public void call(String macKey) {
                                                    // 通过 mac去设置
                                                    DeviceProductBean deviceProduct = deviceMap.get(macKey);
                                                    if (deviceProduct != null) {
                                                        deviceProduct.setIsBind(true);
                                                        // The list is rebuilt from the map and re-sorted, so
                                                        // the bound mark shows in the same order the scan
                                                        // uses.
                                                        list.clear();
                                                        list.addAll(deviceMap.values());
                                                        Collections.sort(list);
                                                        scanAdpter.setListAll(list);
                                                        scanAdpter.notifyDataSetChanged();
                                                    }
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    throwable.printStackTrace();
                                                    System.err.println("uu #######isBind.Throwable "+throwable.getMessage());
                                                }
                                            });
                                        }

                                    }
                                }
                            }
                    }

                    // The list is rebuilt from the whole map on every batch, and HashMap order is
                    // unspecified. Sorting through DeviceProductBean's compareTo keeps the display
                    // order steady. An empty result returns early, so the progress header stays
                    // visible.
                    list.clear();
                    list.addAll(deviceMap.values());
                    if (list.isEmpty()) {
                        return;
                    }
                    Collections.sort(list);
                    scanAdpter.setListAll(list);
                    // Showing the list also hides the progress header.
                    enableRecycleView();
                    //测试指令
                    HeTBindApi.getInstance().getTestApi().scanResult(device);
                }else{
                    // 其他设备 不用展示扫描设备列表，直接绑定
                    System.err.println("uu ########### 不展示扫描列表 "+currentDevice.getModuleId());
                    // In the other modes no list is shown, and startBind takes the first device of
                    // the batch.
                    disableRecycleView();
                    startBind(device);
                }
                disableTextProgress();
            }
        }


        @Override
        public void onScanProgress(int progress) {
            // The progress bar is updated on every tick.
            setTextProgress(progress);
            if (progress == 100 && !isBle()&&!isBleWiFi()) {
                List<DeviceProductBean> deviceProductBeans = scanAdpter.getList();
                if (deviceProductBeans != null && deviceProductBeans.isEmpty()) {
                }

            }
        }

        @Override
        public void onScanFailed(String reason) {
            // The log line starts with the ripple's visibility value, followed by the failure
            // reason.
            Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,rl_ripple.getVisibility()+"uu===== DeviceScanActivity onScanFailed "+reason);
            // The dialog's confirm button rescans and its cancel button exits. Both stop the scan
            // first.
            BaseAbstractDialog.CommonDialogCallBack scanFailedCallBack = showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.bind_scanning_failed),
                    getResources().getString(R.string.bind_scanning_do_rescan)
                    , getResources().getString(R.string.bind_scanning_rescan), getResources().getString(R.string.bind_exit), new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    HeTBindApi.getInstance().getBindApi().stopScan();
                    // Exit also finishes DeviceInputWiFiActivity, so the user does not land back
                    // on the Wi-Fi entry screen.
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    closeActivity();
                }

                @Override
                public void onConfirmClick(String... mErrCode) {
                    HeTBindApi.getInstance().getBindApi().stopScan();
                    // Only BLE mode restarts the scan in place. Every other mode closes the
                    // screen.
                    if (isBle()) {
                        reStartScan();
                    } else {
                        closeActivity();
                    }

                }
            });
            // 测试
            HeTBindApi.getInstance().getTestApi().scanFailed(scanFailedCallBack);

            disableTextProgress();
            disableRecycleView();
            // The ripple is stopped and hidden only when it is showing, as it is after
            // showBindDialog.
            if(rl_ripple.getVisibility() == View.VISIBLE){

                rl_ripple.setVisibility(View.GONE);
                rl_ripple.stopRippleAnimation();
            }
        }
    };
    /**
     * @desc 显示进度
     */
    private void setTextProgress(int progress) {

        // The null check covers a missing view and the time after onDestroy nulls the bar, so late
        // progress callbacks are ignored.
        if (bar_scanning != null && bar_scanning.getVisibility() != View.GONE) {
            bar_scanning.setProgress(progress);
        }
    }

    /**
     * Hides the whole scanning layout, not just the bar. inableTextProgress shows it again.
     */
    private void disableTextProgress() {
        // 停止进度
        if (header.getVisibility() != View.GONE) {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and empties the adapter. The map and the list field are left as they are.
     */
    private void disableRecycleView() {
        // 隐藏掉列表
        if (mRecyclerView.getVisibility() != View.GONE) {
            mRecyclerView.setVisibility(View.GONE);
        }
        scanAdpter.clear();
    }

    /**
     * The list replaces the progress header, so the two are never shown together here.
     */
    private void enableRecycleView(){
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        disableTextProgress();
    }

    /**
     * Used before a rescan. It stops and hides the binding ripple and shows the scanning layout
     * again.
     */
    private void inableTextProgress() {
        // 停止进度
        if (rl_ripple.getVisibility() != View.GONE) {
            rl_ripple.stopRippleAnimation();
            rl_ripple.setVisibility(View.GONE);
        }
        if (ll_bind_scanning.getVisibility() != View.VISIBLE) {
            ll_bind_scanning.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Switches the screen from scanning to binding: the list and the progress layout are hidden,
     * and the ripple starts.
     */
    private void showBindDialog() {
        disableRecycleView();
        disableTextProgress();
        setTopTitle(getResources().getString(R.string.bind_top_binding));
        rl_ripple.setVisibility(View.VISIBLE);
        rl_ripple.startRippleAnimation();
        // QR-code mode has only a MAC to show. Other modes show the product name and code, which
        // onItemClick copies from the chosen item.
        if (currentDevice.getBindMode() == BindMode.QRCODE) {
            tv_caption.setText(getString(R.string.bind_ble_device));
            tv_type.setText(currentDevice.getDeviceMacAddr());
        } else {
            tv_caption.setText(currentDevice.getProductName());
            tv_type.setText(currentDevice.getProductCode());
        }
    }


    private void initLoadingDialog() {
        loadingDlg = new BindAlertDialog(this);
        // A back press on the loading dialog does not close it. It asks whether to abandon the
        // bind.
        loadingDlg.setOnKeyBack(new BindAlertDialog.OnKeyBack() {
            @Override
            public void onClose() {
                showKeyBackAlert();
            }
        });
    }

    private void showKeyBackAlert() {
        showMsgWithTwoButtonAlertDialog(getResources().getString(R.string.bind_bindding_over),
                getResources().getString(R.string.bind_over_bind), getResources().getString(R.string.bind_cancel), new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        // Choosing to keep binding resets the dialog's back-press count to 0.
                        loadingDlg.setBackCount(0);
                    }

                    @Override
                    public void onConfirmClick(String... mErrCode) {
                        // Abandoning hides the loading dialog and stops the scan. QR-code mode
                        // then closes the screen, BLE mode rescans and every other mode closes.
                        loadingDlg.hideProgressDialog();
                        HeTBindApi.getInstance().getBindApi().stopScan();
                        if (currentDevice.getBindMode() == BindMode.QRCODE) {
                            closeActivity();
                        } else {
                            if (isBle()) {
                                setTopTitle(getResources().getString(R.string.bind_top_sanning));
                                reStartScan();
                            } else {
                                closeActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Picks how to start, based on currentDevice. Auto-bind devices skip scanning. NORMAL mode
     * scans. In QR-code mode, moduleId 1 binds straight from the code, and any other moduleId is
     * forced to 16 and scanned first. BLE mode also forces moduleId 16. With no product the scan
     * fails at once, so the user is told.
     */
    private void startScan() {
        if (currentDevice == null) {
            HeTBindApi.getInstance().getBindApi().startScan(this, null, sSidInfoBean);
        } else {
            if (currentDevice.isAutoBind()) {
                disableRecycleView();
                startBind(currentDevice);
            } else {
                // All four timers are zeroed, then the scan start is stamped, so the next
                // startBind logs the time from this point.
                bindstart = 0;
                bindend = 0;
                scanstart = 0;
                scanend = 0;
                scanstart = System.currentTimeMillis();
                if (currentDevice.getBindMode() == BindMode.NORMAL) {
                    HeTBindApi.getInstance().getBindApi().startScan(this, currentDevice, sSidInfoBean);
                } else if (currentDevice.getBindMode() == BindMode.QRCODE) {
                    showBindDialog();
                    if (currentDevice.getModuleId() == 1) {
                        //二维码直接执行绑定操作
                        HeTBindApi.getInstance().getBindApi().qrbind(currentDevice);
                    } else {
                        //蓝牙二维码先扫描在绑定操作
                        currentDevice.setModuleId(16);
                        HeTBindApi.getInstance().getBindApi().startScan(this, currentDevice, sSidInfoBean);
                    }
                } else if (currentDevice.getBindMode() == BindMode.BLE) {
                    currentDevice.setModuleId(16);
                    HeTBindApi.getInstance().getBindApi().startScan(this, currentDevice, sSidInfoBean);
                }
            }
        }
    }

    /**
     * Resets the bind guard, the map, the list and the adapter, so devices seen before can be
     * added again. It shows the scanning layout and starts over with the same currentDevice, whose
     * moduleId may already be 16.
     */
    private void reStartScan() {
        isBinding = false;
        deviceMap.clear();
        list.clear();
        scanAdpter.clear();
        inableTextProgress();
        startScan();
    }

    protected void onDestroy() {
        // Clears and releases the list state first, then destroys the progress bar and sets it to
        // null so setTextProgress ignores any late callback.
        deviceMap.clear();
        list.clear();
        scanAdpter.clear();
        scanAdpter.release();
        if(bar_scanning!=null){
            bar_scanning.onDestroy();
            bar_scanning=null;
        }
        // Releases the shared bind API singleton that this screen registered its listeners on.
        HeTBindApi.getInstance().release();
        super.onDestroy();
        // The wake lock is released after super.onDestroy, and only if initPowerManager created
        // it.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * Shows the success dialog and always returns true, so the caller's delayed step always runs.
     */
    private boolean showSuceuss() {
        final SucessAlertDialog sucessAlertDialog = new SucessAlertDialog(this);
        sucessAlertDialog.showProgressDialog();
        return true;
    }

    /**
     * Hides the loading dialog and shows the success layout. About 1000 ms later it reports the
     * device to the UI SDK with the value 2, finishes the Wi-Fi entry and device-type screens,
     * closes this one and dismisses the dialog.
     */
    private void showSucessAlertDialog(final DeviceBean device) {
        if (loadingDlg != null)
            loadingDlg.hideProgressDialog();
        final CommonSaveDialog commonDialog = new CommonSaveDialog(this);
        commonDialog.setContentView(R.layout.bind_binding_sucess);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
        if (showSuceuss()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HetBindUiSdkManager.getInstance().onSucess(device, 2);
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
                    closeActivity();
                    commonDialog.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Title-only dialog with two buttons. A touch outside does not dismiss it, so only the buttons
     * or the back key end it.
     */
    private void showMsgWithTwoButtonAlertDialog(String msg, String yesTxt, String noTxt, BaseAbstractDialog.CommonDialogCallBack callBack) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        commonDialog.setTitle(msg);
        commonDialog.setConfirmText(yesTxt);
        commonDialog.setCancleText(noTxt);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCommonDialogCallBack(callBack);
        commonDialog.show();
    }

    /**
     * Title-and-message dialog. It returns the callback it was given, so callers can also hand it
     * to the test API.
     */
    private BaseAbstractDialog.CommonDialogCallBack showTitleMsgTwoButtonAlertDialog(String title, String msg, String yesTxt, String noTxt, BaseAbstractDialog.CommonDialogCallBack callBack) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setTitle(title);
        commonDialog.setMessage(msg);
        commonDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        commonDialog.setConfirmText(yesTxt);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancleText(noTxt);
        commonDialog.setCommonDialogCallBack(callBack);
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog, finishes DeviceInputWiFiActivity and closes this
                // screen without calling either button's callback.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    closeActivity();
                    return true;
                } else {
                    return false;
                }
            }
        });
        commonDialog.show();
        return callBack;
    }

    /**
     * Binds only the first device given. An empty array still sets isBinding, so later scan
     * batches are ignored until a rescan.
     */
    public void startBind(DeviceProductBean... devices) {
        if (!isBinding) {
            //过滤多个的重复绑定
            isBinding = true;
            if (devices.length > 0) {
                DeviceProductBean item = devices[0];
                try {
                    // 标示开始绑定
                    showBindDialog();
                    scanend = System.currentTimeMillis();
                    // Logs the scan-to-bind time. For example, a scanstart of 1000 and a scanend
                    // of 3500 log 2500 ms.
                    Logc.d("==uutime 从扫描到开始绑定耗时：" + (scanend - scanstart) + " 毫秒");
                    scanstart = 0;
                    scanend = 0;
                    bindstart = System.currentTimeMillis();
                    HeTBindApi.getInstance().getBindApi().bind(item);
                } catch (Exception e) {
                    tips(e.getMessage());
                    e.printStackTrace();
                }

            }
        }

    }


    private OnBindListener onBindListener = new OnBindListener() {

        @Override
        public void onBindProgress(int progress) {
            if (loadingDlg != null && loadingDlg.isShowing()) {
                String sAgeFormat = getResources().getString(R.string.bind_bindding_text);
                String sFinalText = String.format(sAgeFormat, progress, "%");
                loadingDlg.setContent(sFinalText);
            }
        }

        @Override
        public void onBindSucess(final DeviceBean device) {

            Logc.i("############### 绑定成功");
            disableTextProgress();
            disableRecycleView();
            showBindSuccess(device);


        }

        @Override
        public void onBindFailed(String errorCode) {

            disableTextProgress();
            disableRecycleView();
            if (loadingDlg != null) {
                // The log line joins the error code with the failure reason reported by
                // ModuleManager.
                Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"uu"+"onBindFailed 关闭loading " + errorCode + "\r\n "+ModuleManager.getInstance().getBindFailedReason());
                loadingDlg.hideProgressDialog();
            }
            //绑定失败停止扫描
            HeTBindApi.getInstance().getBindApi().stopScan();
            BaseAbstractDialog.CommonDialogCallBack CallBack = showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.bind_bindding_failed),
                    getResources().getString(R.string.bind_bindding_do_rebind)
                    , getResources().getString(R.string.bind_bindding_rebind), getResources().getString(R.string.bind_cancel),
                    new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    // On cancel, only BLE mode outside QR-code binding rescans. QR-code binding
                    // and every non-BLE mode close the screen. gotoNewBindInputWiFiActivity runs
                    // after every one of these.
                    if (isBle()) {
                        if (currentDevice != null && currentDevice.getBindMode() == BindMode.QRCODE) {
                            closeActivity();
                        } else {
                            setTopTitle(getResources().getString(R.string.bind_top_sanning));
                            reStartScan();
                        }

                    } else {
                        closeActivity();
                    }
                    gotoNewBindInputWiFiActivity();

                }

                @Override
                public void onConfirmClick(String... mErrCode) {

                    // QR-code mode rebinds and returns at once, which skips the navigation step
                    // below. If rebind throws, control falls through to the BLE check.
                    if (currentDevice.getBindMode() == BindMode.QRCODE) {

                        try {
                            // 标示开始绑定
                            showBindDialog();
                            HeTBindApi.getInstance().getBindApi().rebind();
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Outside QR-code mode, only BLE rebinds on this screen. Other modes close the
                    // screen.
                    if (isBle()) {
                        try {
                            // 标示开始绑定
                            showBindDialog();
                            HeTBindApi.getInstance().getBindApi().rebind();
                        } catch (Exception e) {
                            e.printStackTrace();
                            tips(e.getMessage());
                        }
                    } else {
                        closeActivity();
                    }
                    gotoNewBindInputWiFiActivity();
                }
            });
            // 测试
            HeTBindApi.getInstance().getTestApi().bindFailed(CallBack);

        }
    };

    /**
     * Logs the bind time, then fades the ripple from full to 0.1 opacity over 1000 ms. After a
     * further 500 ms it reports success, so the whole sequence takes about 1.5 s.
     */
    private void showBindSuccess(final DeviceBean device) {

        bindend = System.currentTimeMillis();
        Logc.d("==uutime 从开始绑定到绑定成功耗时：" + (bindend - bindstart) + " 毫秒");
        bindstart = 0;
        bindend = 0;

        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
        aa.setDuration(1000);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends, the ripple is hidden and the success layout is shown.
                if (rl_ripple.getVisibility() == View.VISIBLE) {
                    rl_ripple.setVisibility(View.GONE);
                }
                ll_bind_success.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Reports the device to the UI SDK with the value 2, then finishes the
                        // three earlier screens of the bind flow before closing this one.
                        HetBindUiSdkManager.getInstance().onSucess(device, 2);
                        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceTypeInCategoryActivity.class);
                        closeActivity();
                        // Clears the listener once the flow is finished.
                        aa.setAnimationListener(null);
                    }
                }, 500);
            }
        });
        // The ripple animation is stopped before the fade, so the two do not run together.
        rl_ripple.stopRippleAnimation();
        rl_ripple.startAnimation(aa);
    }

    private void initRecyclerView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.scan_recyclerview);
        // The progress bar is looked up again inside the scanning layout, so it is the bar inside
        // header that gets updated.
        header = findViewById(R.id.ll_bind_scanning);
        if(header!=null){
            bar_scanning = (BindProgressBar) header.findViewById(R.id.bar_scanning);
        }
        setTextProgress(0);

        // Pull-to-refresh is turned off, so the list changes only through scan results.
        mRecyclerView.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        scanAdpter = new DeviceScanAdpter(this, R.layout.bind_device_scan_item);
        // The adapter starts out holding the same list object that scan batches rebuild.
        scanAdpter.setListAll(list);
        mRecyclerView.setAdapter(scanAdpter);

        scanAdpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // The tapped row is highlighted before the bind begins.
                scanAdpter.setOnClickItemPosition(position);
                scanAdpter.notifyDataSetChanged();
                if (data != null && data instanceof DeviceProductBean) {
                    // The bean is taken from list at that position. Its name and code are copied
                    // to currentDevice so showBindDialog shows them, and isBinding stops new scan
                    // batches.
                    DeviceProductBean item = list.get(position);
                    currentDevice.setProductName(item.getProductName());
                    currentDevice.setProductCode(item.getProductCode());
                    isBinding = true;
                    bind(item);
                }
            }
        });
    }

    /**
     * A null item is ignored. When mergeComm is 1 or the mode is BLE, and the bind type is BLE,
     * the productId is reset to 0 and fetched by MAC before binding. With an empty MAC no bind
     * starts at all.
     */
    private void bind(final DeviceProductBean item) {
        // 蓝牙设备先通过 mac地址向服务器获取productId，再走绑定流程
        if (item != null) {
            int mergeId = item.getMergeComm();
            BindMode bindMode = item.getBindMode();
            if (mergeId == 1 || bindMode == BindMode.BLE) {
                if (BleModuleManager.isBle(item.getBindType())) {
                    item.setProductId(0);
                    if (!TextUtils.isEmpty(item.getDeviceMacAddr())) {
                        getProductIdByMac(item);
                    }
                } else {
                    gotoBind(item);
                }
            } else {
                gotoBind(item);
            }
        }

    }

    private void getProductIdByMac(final DeviceProductBean item) {
        // The server reply is a map from MAC to productId. The value is cast to Double and
        // truncated, so 1234.0 becomes 1234.
        ApiBind.getInstance().getProductIdByMac(item.getDeviceMacAddr()).subscribe(new Action1<ApiResult<Map>>() {
            @Override
            public void call(ApiResult<Map> apiResult) {
                String mac = item.getDeviceMacAddr();
                Double productId = (Double) apiResult.getData().get(mac);
                int produc = productId.intValue();
                item.setProductId(produc);
                gotoBind(item);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // If the lookup fails, the bind still goes ahead with productId 0.
                gotoBind(item);
            }
        });
    }

    /**
     * Unlike startBind, this does not stamp bindstart. A failure is shown as a tip.
     */
    private void gotoBind(DeviceProductBean item) {
        if (item != null) {
            try {
                showBindDialog();
                HeTBindApi.getInstance().getBindApi().bind(item);
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
            }
        }
    }

    /**
     * @desc 蓝牙设备全部保留，其他网络设备扫描出来根据设备类型筛选过的才绑定
     */
    private boolean filterDeviceType(DeviceProductBean device) {

        // Every BLE device is kept. Other devices must match both the type id and the subtype id
        // of currentDevice. A null on either side rejects the device.
        if (isBle()) {
            return true;
        } else if (device != null && currentDevice != null && device.getDeviceTypeId() == currentDevice.getDeviceTypeId() && device.getDeviceSubtypeId() == currentDevice.getDeviceSubtypeId()) {
            return true;
        }
        return false;
    }

    private void gotoNewBindInputWiFiActivity() {
        // Runs only when the UI SDK type is 3. It opens BindChooseWiFiActivity with currentDevice
        // under the same "DeviceProductBean" key this screen reads.
        if (HetBindUiSdkManager.getInstance().getType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", currentDevice);
            jumpToTarget(BindChooseWiFiActivity.class,bundle);
        }
    }
}
