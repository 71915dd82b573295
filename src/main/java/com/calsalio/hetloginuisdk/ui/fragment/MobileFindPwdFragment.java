/*
 * Collects a mobile number for password recovery, checks it against a local pattern and requests a
 * verification code from the PasswordPresenter. next() stores the number in mUserName.
 * getVeriCodeSuccess reuses it to open the code-entry screen, and onFailure uses it to format one
 * error message. The screen borrows the mobile registration layout and hides the agreement
 * checkbox and texts. It relabels the email link for email recovery and uses it to switch
 * FindbackPwdActivity to fragment index 1.
 */
package com.calsalio.hetloginuisdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.PresenterBaseFragment;
import com.calsalio.hetloginuisdk.ui.activity.FindbackPwdActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

public class MobileFindPwdFragment extends PresenterBaseFragment<PasswordPresenter, PasswordApi> implements PasswordContract.IPasswordView {

    private static final String TAG = "MobileFindPwdFragment";
    private CommonEditText mEtAccount;
    private Button mBtnNext;
    private CheckBox mCbGuider;
    private TextView mTvServices;
    private TextView mTvEmail;
    private TextView mRegisterRead;

    /**
     * Number captured by the last next() call and read by both presenter callbacks.
     */
    private String mUserName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_reg;
    }

    @Override
    protected void initFragmentView(View contentView) {
        mEtAccount = (CommonEditText) contentView.findViewById(R.id.et_register_account);
        mCbGuider = (CheckBox) contentView.findViewById(R.id.cb_user_guide);
        mRegisterRead = (TextView) contentView.findViewById(R.id.tvRegisterRead);
        mTvServices = (TextView) contentView.findViewById(R.id.tvRegisterServerNoty);
        mTvEmail = (TextView) contentView.findViewById(R.id.tv_reg_email);
        mBtnNext = (Button) contentView.findViewById(R.id.btn_next);

        // The "userEmail" preference decides whether the email link is offered. INVISIBLE rather
        // than GONE keeps the link's space, so the layout looks the same either way.
        boolean useEmail = SharePreferencesUtil.getBoolean(mContext, "userEmail");
        if (!useEmail) {
            mTvEmail.setVisibility(View.INVISIBLE);
        } else {
            mTvEmail.setVisibility(View.VISIBLE);
        }
        mCbGuider.setVisibility(View.GONE);
        mTvServices.setVisibility(View.GONE);
        mRegisterRead.setVisibility(View.GONE);
        mTvEmail.setText(mContext.getResources().getString(R.string.login_func_find_email));

        setViewOnClicks(mBtnNext, mTvEmail);
    }

    @Override
    protected void initFragmentParams() {

    }


    @Override
    public void onClick(View v) {
        // Only the next button and the email link get listeners. Switching needs mContext to be a
        // FindbackPwdActivity, or the cast throws ClassCastException.
        int id = v.getId();
        if (id == R.id.btn_next) {
            next();

        } else if (id == R.id.tv_reg_email) {
            ((FindbackPwdActivity) mContext).changeFragment(1);
        }
    }

    private void next() {
        mUserName = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(mUserName)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.login_phone_nonnull));
        } else {
            // Accepts exactly 11 digits whose first three are 13x, 15x except 154, 17x, 18x, 145
            // or 147. For example, "13812345678" passes as "138" plus eight digits, while
            // "14412345678" fails.
            if (!mUserName.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(145)|(147))\\d{8}$")) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.login_phone_format_error));
            }else{
                // The first argument is left empty. The result arrives through getVeriCodeSuccess
                // or onFailure.
                mPresenter.getVeriCode("", mUserName);

            }
        }
    }

    @Override
    public void getVeriCodeSuccess() {
        // Flow code 3 tells the code-entry screen which of the four flows in this package it is
        // serving.
        InputVerycodeActivity.startInputVerycodeActivity(mContext,mUserName,3);
    }

    @Override
    public void checkVeriCodeSuccess(String radomCode) {

    }

    /**
     * 修改密码成功
     */
    @Override
    public void setPasswordSuccess() {

    }


    @Override
    public void onFailure(int errorCode, String error) {
        // For this code only, the template's "**" becomes the login_func_mobile string and "##"
        // becomes mUserName. Any other error is shown as received.
        if (errorCode == 100021001) {
           error=mContext.getString(R.string.login_error_code_100021001);
            error = error.replace("**", getString(R.string.login_func_mobile)).replace("##", mUserName);
        }
        showToast(error);
    }

}
