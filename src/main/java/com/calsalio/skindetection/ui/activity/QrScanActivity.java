/*
 * Scans a code with the camera and turns its text into a device-binding flow. The camera runs
 * between onStart and onStop. A successful scan vibrates, stops the camera and passes the text to
 * parseQrCode. parseQrCode tries a slash-separated path format, then a URI whose param query holds
 * JSON, then treats any other non-empty text as a bar code to look up. The caller's
 * OnQrScanListener lives in a static field that startAty sets before the activity starts and
 * onDestroy clears. Depending on the match, the code opens DeviceScanActivity or
 * DeviceInputWiFiActivity with a DeviceProductBean extra, or finishes the screen.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.QrCodeModel;
import com.sina.weibo.sdk.utils.LogUtil;

public class QrScanActivity extends BaseBindActivity implements QRCodeView.Delegate {
    /**
     * The field is static so startAty can hand the listener over before the activity exists. It
     * holds one listener at a time, so a later startAty call replaces the earlier one.
     */
    private static OnQrScanListener mOnQrScanListener;
    private QRCodeView mQRCodeView;
    /**
     * The bean may come from the launching intent. parseQrCodeVersion1 overwrites its fields, or
     * creates a new bean if none was passed.
     */
    private DeviceProductBean productBean;

    public static void startAty(Context context, OnQrScanListener onQrScanListener) {
        Intent intent = new Intent(context, QrScanActivity.class);
        mOnQrScanListener = onQrScanListener;
        context.startActivity(intent);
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
        if (bundle != null)
            productBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");

        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera stops whenever the screen is hidden, and onStart restarts it when the screen
        // returns.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        // Cleared so the static field does not keep the caller's listener once this screen is
        // destroyed.
        mOnQrScanListener = null;
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * closeActivity runs right after parsing, while the lookups started by the second and third
     * formats may still be pending. Their callbacks open the next screen when they arrive.
     */
    private void onResult(String resuilt) {
        System.out.println("########## qrcode：" + resuilt);
        //扫描二维码
        parseQrCode(resuilt);
        //关闭本页面
        closeActivity();
    }

    /** Tries the formats in turn: a v1 path code, a v2 code with its "param" JSON, then a bar code. */
    private void parseQrCode(String result) {
        // Each parser returns true once it claims the code, so a later format is tried only when
        // the earlier ones decline.
        if (!parseQrCodeVersion1(result) && !parseQrCodeVersion2(result)) {
            parseQrCodeVersion2P1(result);
        }
    }

    private boolean parseQrCodeVersion1(String code) {
        String[] tmp = code.split("/");
        // The text needs at least seven segments, and fields are read from the end. Example:
        // x/y/qrcode/3/7/12/5/AABB splits into eight parts, giving mac AABB, subtype 5, type 12,
        // brand 7, bind type 3, and qrcode at tmp[2].
        if (tmp.length > 6) {
            if (productBean == null) {
                productBean = new DeviceProductBean();
            }
            String macaddr = tmp[tmp.length - 1];
            String subType = tmp[tmp.length - 2];
            String type = tmp[tmp.length - 3];
            String brandId = tmp[tmp.length - 4];
            String qrcodeString = tmp[tmp.length - 6];

            // The comparison ignores case, so QRCODE also matches. Any other word in that segment
            // makes this format decline.
            if (qrcodeString.equalsIgnoreCase("qrcode")) {
                productBean.setDeviceMacAddr(macaddr);           //mac

                if (Utils.isNum(subType)) {
                    productBean.setDeviceSubtypeId(Integer.valueOf(subType));      //subType
                }

                if (Utils.isNum(type)) {
                    productBean.setDeviceTypeId(Integer.valueOf(type));         //type
                }

                if (Utils.isNum(brandId)) {
                    productBean.setBrandId(Integer.valueOf(brandId));             //brand

                }

                // The bind type is the segment after "qrcode"; a segment that is not a number
                // leaves the bind type as it was.
                if (Utils.isNum(tmp[tmp.length - 5])) {
                    productBean.setBindType(Integer.valueOf(tmp[tmp.length - 5]));             //bindtype
                }

                // Bind type 1 only logs and still reports the code as handled, so no screen opens.
                // Any other value, including one left unchanged, is forced to 2 with QR-code mode
                // and module 1 before DeviceScanActivity opens. For example, bind type 3 becomes
                // 2.
                if (productBean.getBindType() == 1) {
                    LogUtil.d("BindType", "BindType is 1");
                } else {
                    productBean.setBindType(2);
                    productBean.setBindMode(BindMode.QRCODE);   //模组绑定方式
                    productBean.setModuleId(1);
                    Bundle bund = new Bundle();
                    bund.putSerializable("DeviceProductBean", productBean);
                    jumpToTarget(DeviceScanActivity.class, bund);
                }

            } else {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean parseQrCodeVersion2(String code) {
        Uri uri = Uri.parse(code);
        // getQueryParameter returns the decoded value, so the JSON may be percent-encoded in the
        // scanned text.
        String param = uri.getQueryParameter("param");
        if (!TextUtils.isEmpty(param)) {
            QrCodeModel model;
            try {
                // Malformed JSON is caught and treated like a missing param, which lets the
                // bar-code lookup try the text.
                model = new Gson().fromJson(param, QrCodeModel.class);
            } catch (JsonSyntaxException e) {
                model = null;
            }
            if (model != null) {
                // The listener is copied before the request because onDestroy clears the static
                // field, and the reply can arrive after this screen closes.
                final OnQrScanListener listener = mOnQrScanListener;
                // The model's getA value, as a string, is the lookup key. Returning true below
                // means only that the request was sent.
                ApiBind.getInstance().getProductByIdOrCode(String.valueOf(model.getA()), null)
                        .subscribe(s -> {
                            if (s.getCode() == 0) {
                                // A listener returning true ends the flow here. With no listener,
                                // or a false answer, the product goes to the Wi-Fi input screen.
                                if (listener != null && listener.isBindMacImei(s.getData())) {
                                    finish();
                                } else {
                                    Bundle bund = new Bundle();
                                    bund.putSerializable("DeviceProductBean", s.getData());
                                    jumpToTarget(DeviceInputWiFiActivity.class, bund);
                                }
                            }
                        }, e -> {

                        });

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean parseQrCodeVersion2P1(String code) {
        // Any non-empty text that neither earlier format claimed is sent as a bar code. Only a
        // code-0 reply that carries data opens the Wi-Fi input screen.
        if (TextUtils.isEmpty(code)) {
            return false;
        } else {
            ApiBind.getInstance().getProductByBarCode(code)
                    .subscribe(s -> {
                        if (s.getCode() == 0 && s.getData() != null) {
                            Bundle bund = new Bundle();
                            bund.putSerializable("DeviceProductBean", s.getData());
                            jumpToTarget(DeviceInputWiFiActivity.class, bund);
                        }
                    }, e -> {

                    });
            return true;
        }
    }


    /**
     * Lets the caller claim a looked-up product. Returning true makes the param format finish this
     * screen instead of opening Wi-Fi input.
     */
    public interface OnQrScanListener {
        boolean isBindMacImei(DeviceProductBean model);
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        // Spotting and the camera stop before parsing, so one scan yields one result. onStart
        // restarts both if the screen is shown again.
        vibrate();
        mQRCodeView.stopSpotAndHiddenRect();
        mQRCodeView.stopCamera();
        onResult(s);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
