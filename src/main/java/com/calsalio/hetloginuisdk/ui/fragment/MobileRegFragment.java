/*
 * Runs the mobile branch of registration. The typed number must be non-empty, pass
 * HetLoginSDKStringUtils.isPhoneNum and come with the agreement box checked before the
 * RegisterPresenter is asked for a verification code. On success, getVeryCode opens the code-entry
 * screen with the field's text and flow code 1. onRegisterFailed redirects to login for one
 * specific error code. A "userEmail" preference controls whether the link to the other
 * registration fragment is shown, and an account in the arguments under "HetRegisterActivity"
 * pre-fills the field.
 */
package com.calsalio.hetloginuisdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.register.RegieterContract;
import com.calsalio.hetloginbizsdk.api.register.RegisterApi;
import com.calsalio.hetloginbizsdk.presenter.RegisterPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.PresenterBaseFragment;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

public class MobileRegFragment extends PresenterBaseFragment<RegisterPresenter, RegisterApi> implements RegieterContract.IRegisterView {

    private static final String TAG = MobileRegFragment.class.getSimpleName();
    private CommonEditText mEtAccount;  //注册编辑框
    private Button mBtnNext;            //注册下一步
    private CheckBox mCBGuider;     //阅读用户协议
    private TextView mReaderServices;       //用户协议文本
    private TextView mEmailReg;                //邮箱注册文本

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_reg;
    }

    @Override
    protected void initFragmentView(View contentView) {
        mEmailReg = (TextView) contentView.findViewById(R.id.tv_reg_email);
        mCBGuider = (CheckBox) contentView.findViewById(R.id.cb_user_guide);
        mEtAccount = (CommonEditText) contentView.findViewById(R.id.et_register_account);
        mReaderServices = (TextView) contentView.findViewById(R.id.tvRegisterServerNoty);
        mBtnNext = (Button) contentView.findViewById(R.id.btn_next);

        // When the preference is false, the link is only made INVISIBLE, so it keeps its place in
        // the layout.
        boolean useEmail = SharePreferencesUtil.getBoolean(mContext, "userEmail");
        if (!useEmail) {
            mEmailReg.setVisibility(View.INVISIBLE);
        } else {
            mEmailReg.setVisibility(View.VISIBLE);
        }

        // The agreement checkbox needs no listener because its state is read only when next is
        // tapped.
        setViewOnClicks(mEmailReg, mReaderServices, mBtnNext);
    }

    @Override
    protected void initFragmentParams() {
        // Reads the same argument key as EmailRegFragment; without arguments the field stays
        // empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String account = bundle.getString("HetRegisterActivity");
            mEtAccount.setText(account);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cast requires a HetRegisterActivity host. Index 1 is requested here, while
        // EmailRegFragment requests 0.
        if (id == R.id.tv_reg_email) {
            ((HetRegisterActivity) mContext).changeFragment(1);
        } else if (id == R.id.tvRegisterServerNoty) {
            UserWebViewActivity.startWebViewActivity(mContext, null);
        } else if (id == R.id.btn_next) {
            next();
        }
    }


    /**
     * 注册手机点击下一步
     */
    private void next() {
        String account = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.login_phone_nonnull));
        } else {
            // The format check is delegated to HetLoginSDKStringUtils.isPhoneNum. Checks run in
            // the order empty, format, agreement, so only the first failing one is reported.
            if(!HetLoginSDKStringUtils.isPhoneNum(account)){
                CommonToast.showShortToast(mContext, getResources().getString(R.string.login_phone_format_error));
            } else {
                // Unlike the other fragments here, the code request passes the
                // login_prompt_loading string as its first argument.
                if (!mCBGuider.isChecked()) {
                    CommonToast.showShortToast(mContext, getResources().getString(R.string.login_agree_user_rules));
                } else {
                    //开始注册
                    mPresenter.getVeriCode(getResources().getString(R.string.login_prompt_loading), account);
                }
            }
        }
    }


    /**
     * 获取验证码
     */
    @Override
    public void getVeryCode(String phone) {
        //转到输入验证码页面
        InputVerycodeActivity.startInputVerycodeActivity(mContext, mEtAccount.getText().toString(), 1);
    }

    /**
     * Nothing is done with the returned value on this screen.
     */
    @Override
    public void checkVeryCode(String radomCode) {

    }


    /**
     * 注册成功
     *
     * @param token
     */
    @Override
    public void onRegisterSuccess(String token) {

    }

    @Override
    public void onRegisterFailed(int code, String error) {
        // Only this code is special-cased. The template's "**" becomes the login_func_mobile
        // string and "##" becomes the typed number. When the field is non-empty, the user is sent
        // to HetLoginActivity with that number.
        if (code == 100021000) {
            error=getString(R.string.login_error_code_100021000);
            error = error.replace("**", getString(R.string.login_func_mobile)).replace("##", mEtAccount.getText().toString());
            String account = mEtAccount.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                HetLoginActivity.startHetLoginActivity(getActivity(), account);
                // getActivity() returns null after detachment, so the host is finished only while
                // one is attached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        // Shown for every code, so any other failure displays the received text unchanged.
        showToast(error);
    }

}
