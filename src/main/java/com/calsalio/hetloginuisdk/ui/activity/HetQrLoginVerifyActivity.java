/*
 * Confirmation screen that approves a scanned QR login using the stored access token. The caller
 * passes a Bundle holding "uuid", which initParams reads. The login button sends that uuid and the
 * token through QrLoginApi.startQRLogin, and the cancel text only closes the screen. With no
 * usable token, the user is sent to the login screen instead.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.qrcode.QrLoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

public class HetQrLoginVerifyActivity extends GeneralBaseActivity {
    /** 二维码登录验证**/
    private Button qrLoginBtn;
    /** 二维码取消验证**/
    private TextView qrLoginCancel;

    private String uuid;


    /**
     * The bundle must contain "uuid", because initParams reads it from the intent extras.
     */
    public static void startHetQrLoginVerifyActivity(@NonNull Activity context, @NonNull Bundle bundle) {
        AppTools.startForwardActivity(context, HetQrLoginVerifyActivity.class, bundle, true);
    }




    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_verify_login;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.het_qr_scan_login_verify));
        setUpNavigateMode();

        qrLoginBtn = (Button)findViewById(R.id.btn_qr_login);
        qrLoginCancel = (TextView)findViewById(R.id.tv_qr_login_cancle);
        setOnClickListeners(qrLoginBtn,qrLoginCancel);
    }

    @Override
    public void initParams() {
        super.initParams();
        Intent intent = getIntent();
        // Requires the launching intent to carry extras; the uuid is kept for verifyLogin.
        uuid = intent.getExtras().getString("uuid");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_qr_login){
            verifyLogin();
        }else if(v.getId() == R.id.tv_qr_login_cancle){
            finish();
        }
    }

    private void verifyLogin() {
        // Proceeds only when an auth model exists and its access token is not blank.
        if(TokenManager.getInstance().getAuthModel() != null
                && !StringUtils.isBlank(TokenManager.getInstance().getAuthModel().getAccessToken())){
            String accessToken = TokenManager.getInstance().getAuthModel().getAccessToken();
            QrLoginApi qrLoginApi = new QrLoginApi(this);
            // On code 0 it toasts success and closes. Other codes leave the screen open with no
            // message, and errors toast their message.
            qrLoginApi.startQRLogin(getString(R.string.het_qr_scan_login_loding),uuid,accessToken).subscribe(s -> {
                if(s.getCode() == 0){
                    ToastUtil.showShortToast(this, getString(R.string.het_qr_scan_login_verify_success));
                    finish();
                }
            }, e -> {
                ToastUtil.showShortToast(this, e.getMessage());
            });
        }else{
            // Without a token, it opens the normal login screen and closes this one, so the uuid
            // is dropped.
            HetLoginActivity.startHetLoginActy(this, HetLoginActivity.LaunchMode.NORMAL, null, 0);
            finish();
        }

    }


}
