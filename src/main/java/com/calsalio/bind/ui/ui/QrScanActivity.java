/*
 * Scans a QR code with a ZBar camera view, reads the text as one of three formats and either moves
 * to a binding screen or reports the result through HetBindUiSdkManager. onStart checks the camera
 * with isCameraCanUse before starting preview and detection. onScanQRCodeSuccess vibrates, stops
 * the scanner and calls onResult, which parses the text and then closes the activity. parseQrCode
 * tries a slash-separated path format, then a URL whose "param" query holds JSON, then a barcode
 * lookup, and the first that accepts the text handles it. A product bean from the intent extras is
 * filled in by the first format.
 */
package com.calsalio.bind.ui.ui;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.bean.QrCodeBean;
import com.calsalio.bind.ui.utils.MiuiUtils;

import java.io.Serializable;

import rx.functions.Action1;

public class QrScanActivity extends BaseBindActivity implements QRCodeView.Delegate {

    /**
     * Set in initView; the lifecycle methods below use it without a null check.
     */
    private QRCodeView mQRCodeView;
    private DeviceProductBean productBean;
    /**
     * Starts false, so the first tap on the light button turns the flash on.
     */
    private boolean isLightOn;

    /**
     * Opens the default camera and writes its own parameters back; any exception means the camera
     * is unusable, and on MIUI a dialog offers to open the permission editor. The camera is
     * released either way, so the ZBar view can open it afterwards.
     */
    public boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
            if(MiuiUtils.isMIUI()){
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiuiUtils.jumpToPermissionsEditorActivity(QrScanActivity.this);
                    }
                });
            }
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_qrcode_scan_name));
        Bundle bundle = getIntent().getExtras();
        // The extras are optional; with none, productBean stays null until parseQrCodeVersion1
        // creates one.
        if (bundle != null) {
            productBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the check fails, preview and detection never start, so no scan result can arrive.
        if(isCameraCanUse()){
            mQRCodeView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
            mQRCodeView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * closeActivity runs as soon as parsing returns, before any lookup started by the second or
     * third format has replied.
     */
    public void onResult(String resuilt) {
        System.out.println("########## qrcode：" + resuilt);
        parseQrCode(resuilt);
        closeActivity();
    }

    /**
     * Empty text is reported as a failure and nothing else is tried.
     */
    private void parseQrCode(String url) {
        if (TextUtils.isEmpty(url)) {
            HetBindUiSdkManager.getInstance().onFailed(new Exception("qrcode is null"));
            return;
        }
        boolean isVersion1 = parseQrCodeVersion1(url);
        if (!isVersion1) {
            boolean isVersion2 = parseQrCodeVersion2(url);
            if (!isVersion2) {
                boolean isVersion2P1 = parseQrCodeVersion2P1(url);
                if(!isVersion2P1){
                    DeviceBean device = new DeviceBean();
                    device.setQrCodeStr(url);
                    HetBindUiSdkManager.getInstance().onSucess(device, 1);
                }
            }
        }
    }

    /**
     * Splits on "/", needs more than six parts and reads the last six. For example,
     * "a/b/qrcode/2/6/3/12/M1" has 8 parts: qrcode, bindType 2, brand 6, type 3, subtype 12, mac
     * M1. The text counts as this format as soon as the qrcode part matches, even if no screen is
     * opened.
     */
    private boolean parseQrCodeVersion1(String url) {
        boolean result = false;
        String[] value = url.split("/");
        if (value != null && value.length > 6) {
            if (productBean == null) {
                productBean = new DeviceProductBean();
            }

            int len = value.length;
            String macAddress = value[len - 1];
            String subtypePart = value[len - 2];
            String typePart = value[len - 3];
            String brandPart = value[len - 4];
            String bindTypePart = value[len - 5];
            String qrcodePart = value[len - 6];

            // The segment six from the end must equal "qrcode" (case-insensitive). The segment after
            // it is tested as a number for bindType; if it is not numeric, bindType keeps the
            // bean's value.
            if (qrcodePart != null && qrcodePart.equalsIgnoreCase("qrcode")) {
                result = true;
                // These locals are not copied into the bean by default; a non-numeric part leaves
                // the bean's existing value in place.
                int deviceSubtype = 0, deviceType = 0, brandId = 1, bindType = 0;

                // 设置 mac 地址
                productBean.setDeviceMacAddr(macAddress);
                // 设置 deviceSubtypeId
                if (subtypePart != null && Utils.isNum(subtypePart)) {
                    deviceSubtype = Integer.valueOf(subtypePart);
                    productBean.setDeviceSubtypeId(deviceSubtype);
                }
                // 设置 deviceTypeId
                if (typePart != null && Utils.isNum(typePart)) {
                    deviceType = Integer.valueOf(typePart);
                    productBean.setDeviceTypeId(deviceType);
                }
                // 设置 brandId
                if (brandPart != null && Utils.isNum(brandPart)) {
                    brandId = Integer.valueOf(brandPart);
                    productBean.setBrandId(brandId);
                }
                // 设置 代表配网的方式
                if (bindTypePart != null && Utils.isNum(bindTypePart)) {
                    bindType = Integer.valueOf(bindTypePart);
                    productBean.setBindType(bindType);
                }
                // bindType 不为 1 时统一为扫码配网
                if (productBean.getBindType() != 1) {
                    // In the example above, bindType 2 is kept as 2, the mode becomes QRCODE, the
                    // module id becomes 1, and DeviceScanActivity is opened. With bindType 1
                    // nothing is opened, yet the method still returns true.
                    productBean.setBindType(2);
                    productBean.setBindMode(BindMode.QRCODE);
                    productBean.setModuleId(1);

                    Bundle bund = new Bundle();
                    bund.putSerializable("DeviceProductBean", productBean);
                    jumpToTarget(DeviceScanActivity.class, bund);
                }
            }
        }
        return result;
    }

    /**
     * Reads the "param" query parameter and parses it as JSON into QrCodeBean. The text counts as
     * this format whenever parsing yields a bean, whatever the lookup returns. The product is
     * fetched by the bean's A value as a string: code 0 opens DeviceInputWiFiActivity with the
     * returned data, another code reports the server message, and an error is reported as is.
     */
    private boolean parseQrCodeVersion2(String url) {
        boolean result = false;
        String param = Uri.parse(url).getQueryParameter("param");
        if (!TextUtils.isEmpty(param)) {
            QrCodeBean bean = null;
            try {
                bean = new Gson().fromJson(param, QrCodeBean.class);
            } catch (JsonSyntaxException e) {
                // Not JSON; the next format is tried instead.
            }
            if (bean != null) {
                result = true;
                ApiBind.getInstance().getProductByIdOrCode(String.valueOf(bean.getA()), null)
                        .subscribe(
                                s -> {
                                    if (s.getCode() == 0) {
                                        Bundle bund = new Bundle();
                                        bund.putSerializable("DeviceProductBean", (Serializable) s.getData());
                                        jumpToTarget(DeviceInputWiFiActivity.class, bund);
                                    } else {
                                        HetBindUiSdkManager.getInstance().onFailed(new Exception(s.getMsg()));
                                    }
                                }, e -> {
                                    HetBindUiSdkManager.getInstance().onFailed(e);
                                }
                        );
            }
        }
        return result;
    }

    /**
     * Accepts any non-empty text and sends it as a barcode lookup. Code 0 with data opens
     * DeviceInputWiFiActivity; code 0 without data, or any other code, reports the server message.
     */
    private boolean parseQrCodeVersion2P1(String param) {
        boolean result = false;
        if (TextUtils.isEmpty(param))
            result = false;
        else {
            result = true;
            ApiBind.getInstance().getProductByBarCode(param).subscribe(
                    new Action1<ApiResult<DeviceProductBean>>() {
                        @Override
                        public void call(ApiResult<DeviceProductBean> s) {
                            if (s.getCode() == 0) {
                                if (s.getData() == null) {
                                    HetBindUiSdkManager.getInstance().onFailed(new Exception(s.getMsg()));
                                } else {
                                    Bundle bund = new Bundle();
                                    bund.putSerializable("DeviceProductBean", s.getData());
                                    jumpToTarget(DeviceInputWiFiActivity.class, bund);
                                }
                            } else {
                                HetBindUiSdkManager.getInstance().onFailed(new Exception(s.getMsg()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            HetBindUiSdkManager.getInstance().onFailed(e);
                        }
                    }
            );
        }
        return result;
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        vibrate();
        mQRCodeView.stopSpotAndHiddenRect(); // 隐藏扫描框
        mQRCodeView.stopCamera();
        onResult(s);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The failure is reported, but the activity stays open.
        HetBindUiSdkManager.getInstance().onFailed(new Exception("open camera error"));
    }

    /**
     * The button's background and selected state follow the flash, and isLightOn flips after each
     * switch.
     */
    public void onLightClick(View view) {
        if (isLightOn) {
            view.setBackgroundResource(R.mipmap.zbar_light_nor);
            view.setSelected(false);
            mQRCodeView.closeFlashlight(); // 关闭闪光灯
        } else {
            view.setBackgroundResource(R.mipmap.zbar_light_sel);
            view.setSelected(true);
            mQRCodeView.openFlashlight(); // 打开闪光灯
        }
        isLightOn = !isLightOn;
    }

}
