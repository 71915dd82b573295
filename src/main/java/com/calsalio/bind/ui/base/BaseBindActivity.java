/*
 * Base activity for the device-binding screens, giving subclasses a shared top bar, loading and
 * permission dialogs, LogAgent resume/pause reporting and checks on the selected device's bind
 * mode. initView looks up the top bar and wires its back action. The setTopTitle and setRight
 * helpers work on that bar, so they do nothing before initView has run or when the layout has no
 * R.id.tophead. The bind-mode checks read currentDevice, which subclasses fill in.
 * showLoadingDialog and hideLoadingDialog must be called in pairs, since they share the dialog
 * held in the fields below.
 */
package com.calsalio.bind.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * 添加新设备模块的基础Activity
 */
public abstract class BaseBindActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    public static final String VALUE_CONFIG = "ScanConfig";
    public static final String VALUE_KEY = "DeviceProductBean";

    //分类添加设备
    public static final String UM_ID_CATEGORY = "AddDevice_Manual";

    //厂商机型
    public static final String UM_ID_DEVICE_TYPE = "AddDevice_Manual_DeviceType";

    //设备型号
    public static final String UM_ID_DEVICE_SUB = "AddDevice_Manual_DeviceType_Device";

    public static final String UM_ID_HOT_DEVICE = "AddDevice_HotDevice";

    public static final String UM_ID_AFTER_WIFI_CONFIG = "AddDevice_InputWifiNext";

    //蓝牙添加设备
    public static final String UM_ID_BTSCAN = "AddDevice_BTScan";

    //二维码扫描添加设备
    public static final String UM_ID_QRCODE = "AddDevice_ScanQRCode";

    //帮助与反馈
    public static final String UM_ID_HELP = "AddDevice_Help";

    //选择wifi
    public static final String UM_ID_SELECT_WIFI = "AddDevice_ChangeWifi";

    //添加设备
    public static final String UM_ID_ADD = "Bind_AddDevice";

    /**
     * Created lazily by the first showLoadingDialog that finds no custom loader, then reused and
     * shown again with new text on later calls.
     */
    private CommonProgressDialog mCommonProgressDialog;
    /**
     * Holds what the custom loader returned from its last showLoading, so hideLoadingDialog can
     * hand that same instance back.
     */
    private BaseDialog mCustomDialog;

    protected CommonTopBar tophead;

    /**
     * Stays null until a subclass assigns the chosen product, and every bind-mode check below
     * answers false while it is null.
     */
    protected DeviceProductBean currentDevice = null;

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogAgent.onPause(this);
    }

    @Override
    public void initView() {
        // The lookup gives null for layouts without this view, which is why each top-bar helper
        // checks for null first.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
        }
        ScreenUtils.initStatusBarColorTransparent(this);
    }

    @Override
    protected void onLoginoutListener(String loginoutMessage) {
        super.onLoginoutListener(loginoutMessage);
        // A logout ends the binding flow: the SDK manager receives a failure carrying the logout
        // message, then the screen closes.
        HetBindUiSdkManager.getInstance().onFailed(new Exception(loginoutMessage));
        closeActivity();
    }

    protected boolean isBle() {
        // True only when a device is selected and its bind type equals 2, while the three checks
        // below ask the module managers about the module id instead.
        return currentDevice != null ? currentDevice.getBindType() == 2 : false;
    }

    protected boolean isBleWiFi() {
        return currentDevice != null ? BleModuleManager.isBleWiFi(currentDevice.getModuleId()) : false;
    }

    protected boolean isAp() {
        return currentDevice != null ? ApModuleManager.isAp(currentDevice.getModuleId()) : false;
    }

    protected boolean isHyHird() {
        return currentDevice != null ? ApModuleManager.isHyBird(currentDevice.getModuleId()) : false;
    }

    protected void setTopTitle(String text) {
        if (tophead != null) tophead.setTitle(text);
    }

    protected void setLeftInVisible() {
        // Only turns off the left button's red dot and does not touch the button itself.
        if (tophead != null) tophead.setLeftRedDot(false);
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        if (tophead != null) tophead.setUpTextOption(text, listener);
    }

    protected void setRightIcon(int iconResId, View.OnClickListener listener) {
        if (tophead != null) tophead.setUpImgOption(iconResId, listener);
    }

    public void onPermissionDead(String info) {
        tips(info);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the user must pick quit,
     * which only closes it, or settings, which opens this app's details page.
     */
    public void showPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(com.calsalio.basic.R.string.common_basic_help);
        builder.setMessage(com.calsalio.basic.R.string.common_basic_string_help_text);
        builder.setNegativeButton(com.calsalio.basic.R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(com.calsalio.basic.R.string.common_basic_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 打开应用程序详情页
                toAppSettings();
            }
        });

        builder.setCancelable(false);//禁止用户取消
        builder.show();
    }

    /**
     * Same dialog as above, but the caller's listener decides what the settings button does
     * instead of toAppSettings.
     */
    public void showPermissionDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.calsalio.basic.R.string.common_basic_help);
        builder.setMessage(com.calsalio.basic.R.string.common_basic_string_help_text);
        builder.setNegativeButton(com.calsalio.basic.R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(com.calsalio.basic.R.string.common_basic_settings, listener);
        builder.setCancelable(false);//禁止用户取消
        builder.show();
    }

    public void toAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's name points the settings screen at this app's own
        // details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    public void showLoadingDialog(String text) {
        // A loader registered with CommonCusLoadingManager takes precedence over the built-in
        // progress dialog.
        if (CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null) {
            // The cast needs mContext to be an Activity, and the returned dialog is kept for
            // hideLoadingDialog.
            mCustomDialog = (BaseDialog) CommonCusLoadingManager.getInstance().getCusLoadingDialog().showLoading((Activity) mContext, text);
        } else {
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new CommonProgressDialog(mContext);
            }
            mCommonProgressDialog.show(text);
        }

    }

    public void hideLoadingDialog() {
        // The manager is asked again here, so the custom loader must stay registered or
        // unregistered between show and hide, or the wrong kind of dialog is targeted.
        if (CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null) {
            CommonCusLoadingManager.getInstance().getCusLoadingDialog().hideLoading(mCustomDialog);
        } else {
            // Skips the dismiss when no progress dialog was ever created or when the activity is
            // already finishing.
            if (mCommonProgressDialog != null && !isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }


}
