/*
 * Drives the email branch of registration. The address must be non-empty, match the email pattern
 * and come with the agreement box checked before the RegisterPresenter is asked for a verification
 * code. The presenter answers through the IRegisterView callbacks: getVeryCode opens
 * InputVerycodeActivity with the field's text, and onRegisterFailed sends the user to login for
 * one specific error code. An account passed in the arguments under the key "HetRegisterActivity"
 * pre-fills the field. initFragmentParams also prepares a CommonDialog whose confirm button opens
 * login with the typed address.
 */
package com.calsalio.hetloginuisdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.api.register.RegieterContract;
import com.calsalio.hetloginbizsdk.api.register.RegisterApi;
import com.calsalio.hetloginbizsdk.presenter.RegisterPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.PresenterBaseFragment;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.hetloginuisdk.ui.widget.AutoCompleteEmailEdittext;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailRegFragment extends PresenterBaseFragment<RegisterPresenter, RegisterApi> implements RegieterContract.IRegisterView {

    private Button mBtnNext;
    private AutoCompleteEmailEdittext mEtAccount;
    private CheckBox mCbGuider;//用户协议接受的check
    private TextView mTvServices;
    private TextView mMobileReg;

    private CommonDialog mRegisterDialog;//直接登录提醒框

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_reg;
    }

    @Override
    protected void initFragmentView(View contentView) {
        mMobileReg = (TextView) contentView.findViewById(R.id.tv_reg_mobile);
        mTvServices = (TextView) contentView.findViewById(R.id.tv_reg_emial_services);
        mBtnNext = (Button) contentView.findViewById(R.id.btn_reg_email_next);
        mEtAccount = (AutoCompleteEmailEdittext) contentView.findViewById(R.id.etRegisterAccount);
        mCbGuider = (CheckBox) contentView.findViewById(R.id.read_user_guide);

        setViewOnClicks(mMobileReg, mBtnNext, mTvServices);
    }

    @Override
    protected void initFragmentParams() {
        // Arguments are optional; without them the field stays empty. mEtAccount is used here, so
        // this relies on initFragmentView having run earlier.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String account = bundle.getString("HetRegisterActivity");
            mEtAccount.setText(account);
        }
        initDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cast requires a HetRegisterActivity host. Index 0 is requested here, while
        // MobileRegFragment requests 1.
        if (id == R.id.tv_reg_mobile) {
            ((HetRegisterActivity)mContext).changeFragment(0);
        } else if (id == R.id.tv_reg_emial_services) {
            // Tapping the terms text opens UserWebViewActivity with a null second argument.
            UserWebViewActivity.startWebViewActivity(mContext, null);
        }  else if (id == R.id.btn_reg_email_next) {
            next();

        }
    }

    /**
     * 注册邮箱时点击下一步
     */
    private void next() {
        String account = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.login_email_nonnull));
        } else {
            // Uses the same pattern as the email recovery screen, recompiled on every tap. The
            // format is checked before the agreement box, so a malformed address reports a format
            // error even when the box is unchecked.
            Pattern p = Pattern.compile("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$");
            Matcher m = p.matcher(account);
            if (!m.matches()) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.login_email_format_error));
            } else {
                // The agreement box is consulted only after the address has passed both earlier
                // checks.
                if (!mCbGuider.isChecked()) {
                    CommonToast.showShortToast(mContext, getResources().getString(R.string.login_agree_user_rules));
                } else {
                    //开始注册
                    startRegister(account);
                }
            }
        }
    }


    /**
     * 开始注册：先获取验证码
     */
    private void startRegister(String etAcount) {
        // The account is not stored here. getVeryCode later reads the field again, so any edit
        // made in between changes the address passed on.
        mPresenter.getVeriCode("", etAcount);
    }

    /**
     * desc   :  直接登录提醒框
     */
    private void initDialog() {
        // Creating the dialog only when it is null means repeated calls reuse one instance. The
        // type, confirm text and callback are still reapplied on every call.
        if (mRegisterDialog == null) {
            mRegisterDialog = new CommonDialog(mContext);
        }
        mRegisterDialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        mRegisterDialog.setConfirmText(getString(R.string.login_common_sure));
        mRegisterDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick(String... params) {
                // Confirm opens HetLoginActivity in LaunchMode.ONE with the current field text and
                // 0 as the last argument, then dismisses the dialog. This needs mContext to be a
                // FragmentActivity. Cancel does nothing.
                HetLoginActivity.startHetLoginActy((FragmentActivity) mContext, HetLoginActivity.LaunchMode.ONE, mEtAccount.getText().toString(), 0);
                mRegisterDialog.dismiss();
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param veryCode
     */
    @Override
    public void getVeryCode(String veryCode) {
        // A non-empty value from the presenter is shown as a toast first. Either way, the
        // code-entry screen then opens with the field's current text and flow code 2.
        if(!TextUtils.isEmpty(veryCode)) {
            CommonToast.showShortToast(mContext, veryCode);
        }
        InputVerycodeActivity.startInputVerycodeActivity(mContext, mEtAccount.getText().toString(), 2);
    }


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
        // Only this code is special-cased. The template's "**" becomes the login_func_email string
        // and "##" becomes the typed address. When the field is non-empty, HetLoginActivity is
        // started with the address and the host activity is finished.
        if (code == 100021000) {
            String accoutn = mEtAccount.getText().toString();
            error=getString(R.string.login_error_code_100021000);
            error = error.replace("**", getString(R.string.login_func_email)).replace("##", mEtAccount.getText().toString());
            if (!TextUtils.isEmpty(accoutn)) {
                HetLoginActivity.startHetLoginActivity(getActivity(), accoutn);
                // getActivity() returns null once the fragment is detached, so finish is called
                // only while an activity is attached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        // The toast runs for every code, so any other failure shows the received text unchanged.
        showToast(error);
    }


}
