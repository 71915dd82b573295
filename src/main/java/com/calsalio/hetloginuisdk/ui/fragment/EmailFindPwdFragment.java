/*
 * Collects an email address for password recovery, checks it against a local pattern, and asks the
 * PasswordPresenter to send a verification code to it. next() stores the typed address in mEmail,
 * and both presenter callbacks reuse it: getVeriCodeSuccess passes it to InputVerycodeActivity,
 * and onFailure puts it into one error message. The screen borrows the email registration layout.
 * It hides the agreement checkbox and terms texts, and relabels the mobile link so it switches
 * FindbackPwdActivity to fragment index 0.
 */
package com.calsalio.hetloginuisdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.PresenterBaseFragment;
import com.calsalio.hetloginuisdk.ui.activity.FindbackPwdActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.hetloginuisdk.ui.widget.AutoCompleteEmailEdittext;

public class EmailFindPwdFragment extends PresenterBaseFragment<PasswordPresenter, PasswordApi> implements PasswordContract.IPasswordView {

    private AutoCompleteEmailEdittext mEtAccount;
    private Button mBtnNext;
    private CheckBox mCbGuider;
    private TextView mTvServices;
    private TextView mTvMobile;
    private TextView getmTvServicesRead;


    /**
     * Address captured by the last next() call. getVeriCodeSuccess and onFailure both read it, so
     * it must be set before a code request goes out.
     */
    private String mEmail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_reg;
    }

    @Override
    protected void initFragmentView(View contentView) {
        mEtAccount = (AutoCompleteEmailEdittext)contentView.findViewById(R.id.etRegisterAccount);
        mCbGuider=(CheckBox) contentView.findViewById(R.id.read_user_guide);
        getmTvServicesRead =(TextView)contentView.findViewById(R.id.tv_reg_emial_read);
        mTvServices=(TextView) contentView.findViewById(R.id.tv_reg_emial_services);
        mTvMobile=(TextView) contentView.findViewById(R.id.tv_reg_mobile);
        mBtnNext = (Button) contentView.findViewById(R.id.btn_reg_email_next);

        // The layout is shared with email registration, so the agreement controls are set to GONE
        // and take no space on this screen.
        mCbGuider.setVisibility(View.GONE);
        mTvServices.setVisibility(View.GONE);
        getmTvServicesRead.setVisibility(View.GONE);
        mTvMobile.setText(R.string.login_func_find_phone);
        setViewOnClicks(mTvServices,mTvMobile,mBtnNext);
    }

    @Override
    protected void initFragmentParams() {

    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching needs mContext to be a FindbackPwdActivity; under any other host the cast
        // throws ClassCastException.
        if (id == R.id.tv_reg_mobile) {
            ((FindbackPwdActivity)mContext).changeFragment(0);
        }  else if (id == R.id.btn_reg_email_next) {
            next();
        }
    }

    private void next(){
        mEmail=mEtAccount.getText().toString();
        if(TextUtils.isEmpty(mEmail)){
            showToast(getResources().getString(R.string.login_email_nonnull));
        } else {
            if(!mEmail.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$")){
                showToast(getResources().getString(R.string.login_email_format_error));
            }else{
                // The first argument is left empty here. The result comes back through
                // getVeriCodeSuccess or onFailure.
                mPresenter.getVeriCode("", mEmail);
            }
        }
    }

    @Override
    public void getVeriCodeSuccess() {
        // Opens the code-entry screen with the saved address and flow code 4. The other fragments
        // in this package pass 1, 2 and 3 for their own flows.
        InputVerycodeActivity.startInputVerycodeActivity(mContext,mEmail,4);
    }

    @Override
    public void checkVeriCodeSuccess(String radomCode) {

    }

    /**
     * 忘记密码成功
     */
    @Override
    public void setPasswordSuccess() {

    }


    @Override
    public void onFailure(int errorCode, String error) {
        // Only this code gets a rebuilt message: in the template, "**" becomes the
        // login_func_email string and "##" becomes mEmail. Every other error is shown as received.
        if (errorCode == 100021001) {
            error=mContext.getString(R.string.login_error_code_100021001);
            error = error.replace("**", getString(R.string.login_func_email)).replace("##", mEmail);
        }
        showToast(error);
    }



}
