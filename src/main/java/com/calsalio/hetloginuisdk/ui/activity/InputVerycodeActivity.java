/*
 * Runs the screen where the user types a verification code sent to a phone number or email
 * address. The comeFrom value in the launching Intent picks one of four flows: register, find
 * password, change or bind. Each flow has a mobile and an email variant. The flow decides the
 * prompt text, which presenter request resends the code and how the typed code is checked. A
 * one-thread scheduled executor runs a per-second countdown that keeps the resend link disabled.
 * Presenter results come back through the IRegisterView callbacks, which open SetPwdActivity or
 * show a tip.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.register.RegieterContract;
import com.calsalio.hetloginbizsdk.api.register.RegisterApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.RegisterPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 验证码
 */
public class InputVerycodeActivity extends BaseHetLoginSDKActivity<RegisterPresenter, RegisterApi> implements RegieterContract.IRegisterView {


    private TextView mGetverifycodeInfoTextView;
    private CommonEditText mGetvirycodeInputCommonEditText;
    private TextView mRegetVerycode;
    private Button mGetverifycodeNextButton;

    /**
     * Seconds left before a resend is allowed. Each countdown tick takes one off, and
     * initCountTime resets it to 120 for flows 1 to 8.
     */
    private int mLessTime = 120;
    /**
     * Set on the worker thread by every tick and cleared on the UI thread once the count reaches
     * zero; onClick ignores resend taps while it is true.
     */
    private boolean isWaiting;
    /**
     * Filled only if a user was logged in when initParams ran; a successful bind writes the new
     * phone or email into it.
     */
    private HetUserInfoBean mUserModel;
    private String userName;
    /**
     * Following the case comments, odd values are mobile and even values are email: 1 and 2
     * register, 3 and 4 find password, 5 and 6 change, 7 and 8 bind.
     */
    private int comeFrome;


    private ScheduledExecutorService mCountDownService;
    /**
     * Handle of the running countdown task. startCountDown replaces it, and onStop and the zero
     * tick cancel it.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Extra key equal to the class's simple name, "InputVerycodeActivity".
     */
    public static final String USERNAME = InputVerycodeActivity.class.getSimpleName();
    public static final String COMEFROM = "COMEFROM";


    /**
     * Puts the account and flow into a Bundle under USERNAME and COMEFROM, the same keys
     * initParams reads back.
     */
    public static void startInputVerycodeActivity(Activity context, String username, int comeFrom) {

        Bundle bundle = new Bundle();
        bundle.putString(USERNAME, username);
        bundle.putInt(COMEFROM, comeFrom);
        AppTools.startForwardActivity(context, InputVerycodeActivity.class, bundle, false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_inputverycode;
    }

    @Override
    public void initView() {
        super.initView();
        mGetverifycodeInfoTextView = (TextView) findViewById(R.id.getverifycode_info);//验证码说明
        mGetvirycodeInputCommonEditText = (CommonEditText) findViewById(R.id.getvirycode_input);//验证码输入框
        mRegetVerycode = (TextView) findViewById(R.id.getvirycode_resendCode);//获取验证码
        mGetverifycodeNextButton = (Button) findViewById(R.id.getverifycode_next);//下一步
        setUpNavigateMode();
        setTopTitle(getString(R.string.login_title_input_verycode));
        setOnClickListener(mGetverifycodeInfoTextView, mGetverifycodeNextButton, mRegetVerycode);


    }

    @Override
    public void initParams() {
        HetUserManager mUerManager = HetUserManager.getInstance();
        if (LoginApi.isLogin()) {
            mUserModel = mUerManager.getUserModel();
        }
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            userName = mBundle.getString(USERNAME);
            comeFrome = mBundle.getInt(COMEFROM);
            // Runs after the extras are read because it needs both userName and comeFrome.
            initCountTime();
        }

        // Created once; every countdown task runs on its single thread.
        if (mCountDownService == null) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules a new countdown from the current mLessTime, so the timer continues
        // rather than restarting. startCountDown cancels the previous future so two tasks do not
        // decrement together.
        startCountDown();
    }


    @Override
    protected void onStop() {
        super.onStop();

        // cancel(true) may interrupt a running tick. The catch also absorbs the exception when no
        // countdown was ever scheduled. mLessTime is kept, so onResume picks up where it stopped.
        try {
            scheduledFuture.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow stops the executor so that no tick runs after the activity is gone.
        if (mCountDownService != null) {
            mCountDownService.shutdownNow();
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        int i = v.getId();
        if (i == R.id.getverifycode_next) { // next
            next(userName);
        } else if (i == R.id.getvirycode_resendCode) { //resend code
            // reSendVeryCode resets mLessTime before startCountDown runs, so the new countdown
            // starts again from 120.
            if(!isWaiting) {
                reSendVeryCode();
                startCountDown();
            }
        }
    }


    private void initCountTime() {

        // Both branches use 120 seconds and differ only in the prompt string, whose "X" is
        // replaced by the account. Other values leave the text and mLessTime unchanged.
        switch (comeFrome) {
            case 1://  注册-手机号
            case 3://  找回密码-手机号
            case 5:// 更改-手机号
            case 7://  绑定-手机号

                int mCountDownTime_Mobile = 120;
                mGetverifycodeInfoTextView.setText(getResources().getString(com.calsalio.hetloginuisdk.R.string.login_static_verycode_to_phone).replace("X", userName));
                mLessTime = mCountDownTime_Mobile;

                break;
            case 2://  注册-邮箱
            case 4://  找回密码-邮箱
            case 6://  更改-邮箱
            case 8://  绑定-邮箱
                int mCountDownTime_Email = 120;
                mGetverifycodeInfoTextView.setText(getResources().getString(R.string.login_static_verycode_to_email).replace("X", userName));
                mLessTime = mCountDownTime_Email;
                break;
        }

    }

    private void reSendVeryCode() {

        // Each pair resets the timer, then requests a new code. A value outside 1 to 8 sends
        // nothing, and the countdown that follows goes on from the current mLessTime.
        switch (comeFrome) {
            case 1://  注册-手机号
            case 2://  注册-邮箱
                initCountTime();
                veryRegisterVeryCode();
                break;

            case 3://  找回密码-手机号
            case 4://  找回密码-邮箱
                initCountTime();
                veryFindPwdVeryCode();
                break;

            case 5://  更改-手机号
            case 6://  更改-邮箱
                initCountTime();
                getChangeVeryCode();
                break;

            case 7://  绑定-手机号
            case 8://  绑定-邮箱
                initCountTime();
                getBindVeryCode();
                break;
        }
    }


    /**
     * 获取变更验证码  接口
     *
     */
    private void getChangeVeryCode() {
        // The change flow asks for its code through the find-password request, just as
        // checkVeryCode checks flows 5 and 6 with flows 3 and 4.
        mPresenter.getVeryCode_findPwd( "", userName);
    }

    /**
     * 获取绑定验证码  接口
     *
     */
    private void getBindVeryCode() {
        mPresenter.getVeryCode_accountBind("", userName);
    }


    /**
     * 重新获取 注册验证码
     */
    private void veryRegisterVeryCode() {
        mPresenter.getVeriCode("", userName);
    }

    /**
     * 重新获取 找回密码验证码
     */
    private void veryFindPwdVeryCode() {
        mPresenter.getVeryCode_findPwd( "", userName);

    }

    /**
     * 确定按钮
     */
    private void next(final String account) {
        // An empty input only shows a tip; no request is sent.
        String veryCode = mGetvirycodeInputCommonEditText.getText().toString();
        if (TextUtils.isEmpty(veryCode)) {
            tips(getResources().getString(com.calsalio.hetloginuisdk.R.string.login_verycode_nonnull));
        } else {
            // Bind flows branch on the logged-in user's type. Types "1" and "2" skip server
            // verification and pass the unchecked code straight to SetPwdActivity. Other types
            // verify it against the password checked on SetPwdActivity.
            if (comeFrome == 8 || comeFrome == 7) {//绑定
                // Reads the type from the user model held by HetUserManager, not from mUserModel.
                String loginType = HetUserManager.getInstance().getUserModel().getType();
                if (loginType.equals("2") || loginType.equals("1")) {
                    //直接跳转到设置密码界面
                    SetPwdActivity.startSetPwdActivity(mContext, account, veryCode, comeFrome);
                } else {//调用后台接口
                    String mPassword = SetPwdActivity.bindPwd;
                    checkBindVerycode(account, mPassword, veryCode);

                }
            } else {
                checkVeryCode(account, veryCode);
            }
        }
    }

    /**
     * 校验 绑定账号的验证码
     */
    private void checkBindVerycode(final String account, String pwd, final String veryCode) {
        // Calls the bind API directly instead of going through mPresenter, so the result is
        // handled here and not in the checkVeryCode callback. Any code other than 0 gives the
        // wrong-code tip, and a stream error shows its message.
        Observable<ApiResult<String>> setResult = new HetLoginCommApi(this).setAccount_bindAccount(account, pwd, veryCode, "");
        setResult
                .subscribe(result -> {
                    if (result.getCode() == 0) {
                        tips(getResources().getString(R.string.login_opreate_success));
                        //保存绑定的账号
                        if (comeFrome == 7) {//手机绑定
                            mUserModel.setPhone(account);
                        } else if (comeFrome == 8) {//邮箱绑定
                            mUserModel.setEmail(account);
                        }
                        //保存绑定的手机号或邮箱
                        //刷新用户信息
                        HetUserManager.getInstance().setUserModel(mUserModel);
                        //返回到 账号安全
                        if (comeFrome == 7 || comeFrome == 8)
                            HetAccountSafeActivity.startHetAccountSafeActivity(this);
                    } else {
                        tips(getResources().getString(R.string.login_vericode_error));
                    }
                }
                        , e -> tips(e.getMessage()));

    }

    /**
     * 校验 验证码
     */
    private void checkVeryCode(String account, String veryCode) {
        // Change flows 5/6 are checked like find password, matching how their code is requested.
        if (comeFrome == 4 || comeFrome == 3 || comeFrome == 5 || comeFrome == 6) {
            checkVeryCodeFindPwd(account, veryCode);
        }
        // This is a separate if. Flows 7 and 8 never reach this method from next, and any other
        // value does nothing.
        if (comeFrome == 1 || comeFrome == 2) {
            mPresenter.checkVeriCode("", account, veryCode);
        }

    }

    /**
     * 校验 找回密码验证码
     *
     */
    private void checkVeryCodeFindPwd(String account, String veryCode) {
        mPresenter.checkVeryCode_findPwd("", account, veryCode);
    }


    /**
     * 开始倒计时
     */
    private void startCountDown() {
        if (mCountDownService != null) {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
            // With an initial delay of 0 the first tick runs at once. Starting from 120, the first
            // tick shows 119 and the 120th shows 0. The 121st tick, about 120 seconds in,
            // re-enables resend and cancels itself.
            scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }


    @Override
    public void getVeryCode(String veryCode) {
        // Called after a code request succeeds. The returned code is not used; only a "sent" tip
        // is shown.
        tips(mContext.getResources().getString(com.calsalio.hetloginuisdk.R.string.login_vericode_sended));

    }

    @Override
    public void checkVeryCode(String radomCode) {

        // A non-empty code from the check means the code was accepted. It is passed on to
        // SetPwdActivity with the account and the flow.
        if (!TextUtils.isEmpty(radomCode)) {
            SetPwdActivity.startSetPwdActivity(this, userName, radomCode, comeFrome);
        } else {
            tips(mContext.getResources().getString(R.string.login_vericode_error));
        }
    }


    class CountDownTimeRunnable implements Runnable {
        @Override
        public void run() {
            isWaiting = true;
            if (mLessTime > 0) {
                // The decrement happens on the worker thread. The posted UI lambda reads mLessTime
                // when it runs, so the label shows the value at that moment.
                mLessTime--;
                runOnUiThread(
                        () -> {
                            if (mRegetVerycode != null) {
                                mRegetVerycode.setEnabled(false);
                                mRegetVerycode.setText(mLessTime + getResources().getString(R.string.login_func_unit_second));
                                mRegetVerycode.setTextColor(ContextCompat.getColor(InputVerycodeActivity.this, R.color.color1));
                            }
                        }
                );


            } else if (mLessTime == 0) {
                runOnUiThread(
                        () -> {
                            isWaiting = false;
                            if (mRegetVerycode != null) {
                                mRegetVerycode.setEnabled(true);
                                mRegetVerycode.setText(getResources().getString(R.string.login_func_resend));
                                mRegetVerycode.setTextColor(ContextCompat.getColor(InputVerycodeActivity.this, R.color.color6));
                            }
                        }
                );

                try {
                    // Cancelling its own future stops further ticks; a later resend or resume
                    // schedules a new task.
                    scheduledFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onRegisterSuccess(String msg) {

    }

    @Override
    public void onRegisterFailed(int code, String msg) {

        // Falls back to the default send-failure text when the server message is empty.
        CommonToast.showShortToast(this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.login_vericode_send_failure) : msg);
    }





}
