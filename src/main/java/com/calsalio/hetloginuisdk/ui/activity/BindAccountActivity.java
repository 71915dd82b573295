/*
 * Lets the user enter a new phone number or email address to bind, and requests a verification
 * code for it. The mode comes from the int extra stored under TAG by startBindAccountActivity: 7
 * for phone and 8 for email, with 7 used when the extra is absent. initView sets the title,
 * labels, hint and keyboard for that mode. The next button runs bindAccount, which validates the
 * input and calls startToBind. A successful request hands the account and mode to
 * InputVerycodeActivity, and failures are shown through tips.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import rx.Observable;

/**
 * 绑定新账号
 * <p>
 */
public class BindAccountActivity extends GeneralBaseActivity {
    public static final String TAG = BindAccountActivity.class.getSimpleName();
    private TextView mEtAreaTextView;
    private CommonEditText mEtAccount;
    private Button mBindNextButton;
    private TextView mBindTipsTextView;
    /**
     * Mode code read in initView and reused by validation and error text. 7 means phone and 8
     * means email; any other value gets neither the mode-specific labels nor a format check.
     */
    private int bindType;
    public static void startBindAccountActivity(Context context, int bindType) {
        Intent targetIntent = new Intent(context, BindAccountActivity.class);
        // The extra key is the class's simple name, which initView reads back with getIntExtra.
        targetIntent.putExtra(TAG, bindType);
        context.startActivity(targetIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindaccount;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        mEtAreaTextView = (TextView) findViewById(R.id.etArea);
        mEtAccount = (CommonEditText) findViewById(R.id.bind_account);
        mBindTipsTextView = (TextView) findViewById(R.id.bind_tips);
        mBindNextButton = (Button) findViewById(R.id.bind_next);
        mBindNextButton.setOnClickListener(this);
        Intent mIntent = getIntent();
        if(mIntent!=null)
        {
            // Falls back to 7, so an intent started without the extra opens in phone mode.
            bindType = mIntent.getIntExtra(TAG,7);
            if(bindType == 7) //绑定手机号码
            {
                setTopTitle(getString(R.string.login_static_input_phone));
                mEtAreaTextView.setText(R.string.login_func_area_number);
                mEtAccount.setHint(R.string.login_static_input_newphone);
                // Only phone mode switches the field to a phone keyboard; email mode keeps the
                // layout's input type.
                mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
                mBindTipsTextView.setText(R.string.login_static_newphone_enable);
            }
            else if(bindType == 8) //绑定邮箱
            {
                setTopTitle(getString(R.string.login_static_input_email));
                mEtAreaTextView.setText(R.string.login_title_email);
                mEtAccount.setHint(R.string.login_static_input_newemail);
                mBindTipsTextView.setText(R.string.login_static_newemail_enable);
            }
        }
    }

    @Override
    public void initParams() {
        HetUserManager mUerManager = HetUserManager.getInstance();
        if (LoginApi.isLogin()) {
            mUerManager.getUserModel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if(i == R.id.bind_next){
            bindAccount();
        }
    }

    private void bindAccount(){
        String mAccount = mEtAccount.getText().toString().trim();
        // The hint doubles as the prompt, so an empty entry in phone mode shows the new-phone hint
        // text. Input of only spaces is trimmed to empty and is caught here as well.
        if (TextUtils.isEmpty(mAccount)) {
            CommonToast.showShortToast(this, mEtAccount.getHint().toString());
            return;
        }
        if(bindType ==7 )//绑定手机
        {
            if(!HetLoginSDKStringUtils.isPhoneNum(mAccount))
            {
                CommonToast.showShortToast(this, getResources().getString(R.string.login_phone_format_error));
                return;
            }
        }
        else if(bindType == 8)  //绑定邮箱
        {
            if(!HetLoginSDKStringUtils.isEmail(mAccount))
            {
                CommonToast.showShortToast(this, getResources().getString(R.string.login_email_format_error));
                return;
            }
        }
        // Reached for valid phone or email input, and for any other mode value without a format
        // check.
        startToBind(mAccount);
    }

    private void startToBind(String account) {
        // The second argument is passed as an empty string.
        Observable<ApiResult<String>> result = new HetLoginCommApi(this).getVeriCode_bindAccount(account, "");
        result.subscribe(s -> {
            // Only code 0 moves on; any other code in a delivered result is ignored without
            // feedback.
            if (s.getCode() == 0) {
                InputVerycodeActivity.startInputVerycodeActivity(this, account,bindType);
            }
        }, e -> {
            ApiException ex = (ApiException) e;
            String message = e.getMessage();
            if (ex.getCode() == 100021000) {
                if(bindType==7)
                {
                    message = getString(R.string.login_error_code_100021000).replace("**",getString(R.string.login_func_mobile)).replace("##", mEtAccount.getText().toString());
                }
                else if(bindType==8)
                {
                    message = getString(R.string.login_error_code_100021000).replace("**",getString(R.string.login_func_email)).replace("##", mEtAccount.getText().toString());
                }

            }
            tips(message);
        });
    }

}
