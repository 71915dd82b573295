/*
 * Screen for changing the password: the user types the current password and the new one twice,
 * then submits. A text watcher on each of the three fields re-reads every field on each edit and
 * enables the submit button only when all three meet the format rules. Each checkbox toggles
 * whether its own field is masked. onClick checks for empty fields and a matching confirmation
 * before calling changePassword. It closes the screen on success and shows errors either inline in
 * mTextViewResult or as a toast.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.utils.HetLoginSDKViewUtils;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import rx.Observable;

/**
 * @des 修改密码界面
 */
public class ChangePwdActivity extends GeneralBaseActivity {

    public static final String TAG = ChangePwdActivity.class.getSimpleName();
    /**
     * 旧密码
     */
    private String oldPwd;
    /**
     * 新密码
     */
    private String newPwd;
    /**
     * 新密码确认
     */
    private String newPwdConfirm;
    /**
     * 旧密码输入框
     */
    private CommonEditText mEditTextOldPwd;
    /**
     * 新密码输入框
     */
    private CommonEditText mEditTextNewpwd;
    /**
     * 新密码确认输入框
     */
    private CommonEditText mEditTextNewpwdConfirm;
    /**
     * 旧密码显示状态框
     */
    private CheckBox mCheckBoxPwdOlder;
    /**
     * 新密码显示状态框
     */
    private CheckBox mCheckBoxPwdNewpwd;
    /**
     * 新密码确认显示状态框
     */
    private CheckBox mCheckBoxPwdNewpwdConfirm;
    /**
     * 错误提示框
     */
    private TextView mTextViewResult;
    /**
     * 修改密码提交按钮
     */
    private Button mBtnChangePwdSubmit;
    /**
     * 输入游标位置
     */
    private int mCurrentCursorIndex;

    public static void startChangePwdActivity(Context context) {
        Intent targetIntent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(targetIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView() {
        super.initView();

        initTitleBar();

        mEditTextOldPwd = (CommonEditText) findViewById(R.id.change_pwd_older);
        mEditTextNewpwd = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        mEditTextNewpwdConfirm = (CommonEditText) findViewById(R.id.change_pwd_newpwd_confirm);
        mCheckBoxPwdOlder = (CheckBox) findViewById(R.id.iv_change_pwd_older);
        mCheckBoxPwdNewpwd = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        mCheckBoxPwdNewpwdConfirm = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd_confirm);
        mTextViewResult = (TextView) findViewById(R.id.change_pwd_result);
        mBtnChangePwdSubmit = (Button) findViewById(R.id.change_pwd_submit);
        bindView();

    }

    /**
     * Starts with the button disabled, because empty fields fail the format rules until the
     * watcher enables it.
     */
    private void bindView() {
        disableBtn();
        setTextChangeListener(mEditTextOldPwd);
        setTextChangeListener(mEditTextNewpwd);
        setTextChangeListener(mEditTextNewpwdConfirm);
        showPassword(mCheckBoxPwdOlder);
        showPassword(mCheckBoxPwdNewpwd);
        showPassword(mCheckBoxPwdNewpwdConfirm);

        mBtnChangePwdSubmit.setOnClickListener(this);
    }

    private void showPassword(final CheckBox checkBox) {
        // The checkbox id decides which field is affected, so one listener body serves all three
        // boxes.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            CommonEditText mPassword;
            int i = checkBox.getId();
            if(i == R.id.iv_change_pwd_older){
                mPassword = mEditTextOldPwd;
            }else if(i == R.id.iv_change_pwd_newpwd){
                mPassword = mEditTextNewpwd;
            }else if(i == R.id.iv_change_pwd_newpwd_confirm){
                mPassword = mEditTextNewpwdConfirm;
            }else{
                mPassword = null;
            }
            // The cursor position is saved before the input type change and restored after it, so
            // toggling visibility leaves the cursor where the user had it.
            mCurrentCursorIndex = mPassword.getSelectionStart();
            if (isChecked) {
                // The visible-password variation shows the text; the password variation masks it.
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mPassword.setSelection(mCurrentCursorIndex);
        });
    }

    private void setTextChangeListener(final CommonEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Current password: 6 to 20 letters or digits. New password: the same length and
                // characters, but the lookaheads reject strings of only digits or only letters. So
                // "123456" passes as the current password but not as a new one, while "abc123"
                // passes both.
                String regular_old = "[a-zA-Z0-9]{6,20}";
                String regular = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
                // All three fields are read on every change, so editing any one re-evaluates the
                // button against the whole form. The confirmation is not compared with the new
                // password here, only in onClick.
                oldPwd = mEditTextOldPwd.getText().toString();
                newPwd = mEditTextNewpwd.getText().toString();
                newPwdConfirm = mEditTextNewpwdConfirm.getText().toString();
                if (oldPwd.matches(regular_old) && newPwd.matches(regular) && newPwdConfirm.matches(regular)) {
                    enbleBtn();
                } else {
                    disableBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the inline error once the edited field is emptied; otherwise the message
                // stays until the next result.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    mTextViewResult.setVisibility(View.GONE);
                }
            }
        });
    }

    public void initTitleBar() {
        setUpNavigateMode();
        setTopTitle(getString(R.string.login_title_change_password));
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked; the submit button is the only view this class registers for
        // clicks.
        super.onClick(v);
        oldPwd = mEditTextOldPwd.getText().toString();
        newPwd = mEditTextNewpwd.getText().toString();
        newPwdConfirm = mEditTextNewpwdConfirm.getText().toString();
        // Checks run in order: current, new, confirmation, then equality, so only the first
        // problem found is reported.
        if (TextUtils.isEmpty(oldPwd)) {
            CommonToast.showShortToast(this, getString(R.string.login_currentpwd_nonull));
        } else if (TextUtils.isEmpty(newPwd)) {
            CommonToast.showShortToast(this, getString(R.string.login_newpwd_nonull));
        } else if (TextUtils.isEmpty(newPwdConfirm)) {
            CommonToast.showShortToast(this, getString(R.string.login_newpwd_confirm_nonull));
        } else if (newPwd.equals(newPwdConfirm)) {
            HetLoginCommApi api = new HetLoginCommApi(this);
            // The third argument is passed as an empty string.
            Observable<ApiResult<String>> changePwdResult = api.changePassword(oldPwd, newPwd, "");
            changePwdResult.subscribe(s -> {
                // On code 0 the success toast is shown before finish closes the screen; other
                // codes in a delivered result give no feedback.
                if (s.getCode() == 0) {
                    tips(getString(R.string.login_pwd_change_success));
                    finish();
                }
            }, e -> {
                ApiException ex = (ApiException) e;
                // This code gets a local message shown inline under the fields; any other error
                // goes to a toast with the exception's own message.
                if (ex.getCode() == 100021500) {
                    showResult(getString(R.string.login_error_code_100021500));
                } else {
                    tips(e.getMessage());
                }
            });
        } else {
            // A new password and confirmation that differ are reported inline, and no request is
            // made.
            showResult(getString(R.string.login_newpwd_conflit));
        }
    }

    //=========================================toolkit==========================================

    private void showResult(String info) {
        mTextViewResult.setText(info);
        mTextViewResult.setVisibility(View.VISIBLE);
    }

    private void enbleBtn() {
        // The enabled look uses the btn_1_bg drawable, while disableBtn pairs btn_6_bg with the
        // disabled state.
        HetLoginSDKViewUtils.setBtnState(mBtnChangePwdSubmit, com.calsalio.ui.sdk.R.drawable.btn_1_bg, true);
    }

    private void disableBtn() {
        HetLoginSDKViewUtils.setBtnState(mBtnChangePwdSubmit, com.calsalio.ui.sdk.R.drawable.btn_6_bg, false);
    }
}
