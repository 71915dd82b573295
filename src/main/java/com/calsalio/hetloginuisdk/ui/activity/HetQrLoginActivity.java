/*
 * Scans a QR code with the camera and, when the code points at the app's configured HTTPS host,
 * registers the scan with the server and opens the confirmation screen. startHetQrLoginActivity
 * gates entry: users who are not logged in go to the login screen, and on Android M and later the
 * camera permission must be granted first. onStart and onStop drive the camera, and a decoded
 * result flows from onScanQRCodeSuccess into onResult, which extracts host and uuid and calls
 * parseQrCode. Every path through onResult finishes this activity.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.qrcode.QrLoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;

public class HetQrLoginActivity extends GeneralBaseActivity implements QRCodeView.Delegate {

    private QRCodeView mQRCodeView;
    /**
     * If the camera permission is denied, a toast is shown, an error is logged, and no screen is
     * started.
     */
    public static void startHetQrLoginActivity(final Activity activity){
        if(!LoginApi.isLogin()){
            HetLoginActivity.startHetLoginActivity(activity,null);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                        .subscribe(grant -> {
                            if (grant) {
                                Logc.i("@@@@@@@@@@@@@相机权限:申请成功");
                                startTargetActyWithoutAnim(activity,HetQrLoginActivity.class);
                            } else {
                                CommonToast.showShortToast(activity,activity.getString(R.string.het_login_photo_pression_error));
                                Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"@@@@@@@@@@@@@相机权限:申请失败");
                            }
                        });
            }else{
                startTargetActyWithoutAnim(activity,HetQrLoginActivity.class);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan_login;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.het_qr_scan_login));
        setUpNavigateMode();
    }

    @Override
    public void initParams() {
        super.initParams();
        // The layout must contain a ZBarView with this id, because the cast fails for any other
        // view type.
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Scanning restarts on every onStart, so returning to this screen scans again; onStop
        // releases the camera.
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates for 2000 ms, then stops spotting and the preview before handling the result, so
        // the same code is not processed twice.
        vibrate();
        mQRCodeView.stopSpotAndHiddenRect();
        mQRCodeView.stopCamera();
        onResult(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showShortToast(this,getString(R.string.het_qr_scan_open_error));
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(2000);
    }

    public void onResult(String result) {
        if(TextUtils.isEmpty(result)){
            ToastUtil.showShortToast(this,getResources().getString(R.string.het_qr_scan_null));
            finish();
        }else{
            String hostName = "";
            String[] str = result.split("/");
            if(str.length>=3){
                hostName = str[2];
                // the QR code host is mapped to the server host before comparing
                if(hostName.equals("203.0.113.50")){
                    hostName = "dp.vendor.example";
                }
                hostName = "https://"+hostName;
                // The match is exact string equality, so a port or different case in the scanned
                // host makes it fail.
                if(!hostName.equals(AppGlobalHost.getHttps())){
                    ToastUtil.showShortToast(this,getResources().getString(R.string.het_qr_scan_net_error));
                    finish();
                    return;
                }
                String uuid = str[str.length-1];
                parseQrCode(uuid);
            }else{
                // This branch covers text with fewer than three segments, such as a plain word
                // with no "/".
                ToastUtil.showShortToast(this,getResources().getString(R.string.het_qr_scan_error));
            }
            finish();
        }
    }

    private void parseQrCode(final String uuid) {
        Logc.d("uuid : ",uuid);
        QrLoginApi qrLoginApi = new QrLoginApi(this);
        // The first argument is an empty string. A reply with a nonzero code is ignored without
        // any message; only errors show a toast.
        qrLoginApi.scanQrcode("", uuid).subscribe(s -> {
            if(s.getCode() == 0){
                Bundle bundle = new Bundle();
                bundle.putString("uuid", uuid);
                HetQrLoginVerifyActivity.startHetQrLoginVerifyActivity(this,bundle);
            }
        }, e -> {
            ToastUtil.showShortToast(this, e.getMessage());
        });


    }




}
