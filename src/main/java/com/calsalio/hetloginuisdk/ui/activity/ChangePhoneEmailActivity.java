/*
 * Shows the phone number or email address that is already bound, partly masked, with a button to
 * change it. initParams reads the account from the string extra under TAG, picks phone or email
 * mode by regular expression, and sets the title, button text and tip to match. It writes into
 * views that initView assigns, so initView must have run first. The button opens SetPwdActivity
 * with the account and mode code 8 for email or 7 for phone.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

/**
 * 更换手机、邮箱界面
 * <p>
 */
public class ChangePhoneEmailActivity extends GeneralBaseActivity {
    public static final String TAG = ChangePhoneEmailActivity.class.getSimpleName();
    private String mAccount;
    private TextView mTipsTextView;
    private TextView mAccountTextView;
    private Button mBtnButton;
    /**
     * Stays false unless the account matches the email pattern, so an account matching neither
     * pattern is passed on as a phone (code 7).
     */
    private boolean isEmail = false;
     
     public static void startChangePhoneEmailActivity(Context context,String account) {
         Intent targetIntent = new Intent(context, ChangePhoneEmailActivity.class);
         targetIntent.putExtra(TAG, account);
         context.startActivity(targetIntent);
     }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone_email;
    }
    

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if(i == R.id.changephone_btn){
            // The third argument is passed as null.
            SetPwdActivity.startSetPwdActivity(this,mAccount,null,isEmail?8:7);
        }
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        mTipsTextView = (TextView) findViewById(R.id.changephone_tips);
        mAccountTextView = (TextView) findViewById(R.id.changephone_account);
        mBtnButton = (Button) findViewById(R.id.changephone_btn);
        mBtnButton.setOnClickListener(this);
    }

    @Override
    public void initParams() {
        Intent mIntent = getIntent();
        if(mIntent!=null)
        {
            mAccount = mIntent.getStringExtra(TAG);
            if(!TextUtils.isEmpty(mAccount))
            {

                // Phone pattern: one of the listed two- or three-digit prefixes followed by eight
                // digits, 11 characters in all.
                if(mAccount.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(145)|(147))\\d{8}$"))
                {
                    isEmail = false;
                    setTopTitle(getString(R.string.login_func_change_phone));
                    mBtnButton.setText(R.string.login_func_change_phone);
                    mTipsTextView.setText(R.string.login_static_binded_phone);
                }
                else if(mAccount.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$"))
                {
                    isEmail = true;
                    setTopTitle(getString(R.string.login_func_change_email));
                    mBtnButton.setText(R.string.login_func_change_email);
                    mTipsTextView.setText(R.string.login_static_binded_email);
                }
                // 隐藏第 4 到第 7 个字符
                mAccountTextView.setText(mAccount.substring(0,3)+"****"+mAccount.substring(7));
            }

        }
    }

}
