/*
 * Lets a user enter a password and, depending on the integer type passed in the intent, uses it to
 * register, to reset a forgotten password, or to bind a phone or email. startSetPwdActivity packs
 * the account, random code and type into extras, and initParams reads them back into fields that
 * also choose the title and hint. Pressing next validates the text, and startSetPwd then routes by
 * type. Register and reset calls go through the presenter, whose success handler onRegisterSuccess
 * branches on the same type. Binding calls HetLoginCommApi directly and navigates from its
 * subscription callbacks.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.register.RegieterContract;
import com.calsalio.hetloginbizsdk.api.register.RegisterApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.RegisterPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import rx.Observable;
import rx.functions.Action1;

/**
 * 设置密码页面
 */
public class SetPwdActivity extends BaseHetLoginSDKActivity<RegisterPresenter,RegisterApi> implements RegieterContract.IRegisterView{
    public  static final  String TAG = SetPwdActivity.class.getSimpleName();
    private CommonEditText etPassword;
    private CheckBox cbShowpassword;
    private TextView tvTips;
    private Button btnNext;
    private String mAccount;
    private String mRadomCode;
    /**
     * Holds the cursor position captured just before the input type is switched; only the
     * show-password listener uses it.
     */
    private int mCurrentCursorIndex;
    /**
     * Read from the type extra and defaults to 1 when absent; 5 and 6 also reset the password, but
     * they return to the account safety page instead of login.
     */
    private int comeFrom;//1、2：注册，3、4：找回密码，7：绑定手机，8：绑定邮箱
    /**
     * Created in initParams and used for the password check and the user info fetch, while
     * bindSetPwd builds its own instance.
     */
    private HetLoginCommApi api;
    /** The password checked for a bind; InputVerycodeActivity sends it with the code, so it stays in memory only. */
    static String bindPwd;
    /**
     * The bundle keys account, radom and type must match the ones initParams reads, or the fields
     * stay null or fall back to type 1.
     */
    public static void startSetPwdActivity(Context mContext, String account, String radom,int type) {
        Bundle mBundle = new Bundle();
        mBundle.putString("account", account);
        mBundle.putString("radom", radom);
        mBundle.putInt("type", type);
        Intent regEmailIntent = new Intent(mContext, SetPwdActivity.class);
        regEmailIntent.putExtras(mBundle);
        mContext.startActivity(regEmailIntent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_reg_setpassword;
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        etPassword=(CommonEditText)findViewById(R.id.et_password);
        cbShowpassword = (CheckBox) findViewById(R.id.cb_showpassword);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnNext = (Button) findViewById(R.id.btn_next);
        setOnClickListener(etPassword,cbShowpassword,tvTips,btnNext);
        bindView();
    }

    /**
     * 切换密码的显示/隐藏
     */
    private void bindView() {
        cbShowpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Changing the input type can reset the cursor, so the position is saved first and
                // restored after the switch; otherwise toggling visibility would move the caret
                // mid-typing.
                mCurrentCursorIndex = etPassword.getSelectionStart();
                if (isChecked) {
                    //显示密码
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏密码
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPassword.setSelection(mCurrentCursorIndex);
            }
        });
    }


    @Override
    public void initParams() {
        api=new HetLoginCommApi(this);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            mAccount = mBundle.getString("account");
            mRadomCode = mBundle.getString("radom");
            // Types 7 and 8 reuse the screen to confirm an existing password, so they show tvTips
            // and swap the hint and title; tvTips and etPassword must already be bound, which
            // requires initView to have run first.
            comeFrom = mBundle.getInt("type",1);
            if(comeFrom == 7 || comeFrom == 8){
                tvTips.setVisibility(View.VISIBLE);
                etPassword.setHint(R.string.login_static_input_pwd);
                setTopTitle(getString(R.string.login_static_input_pwd));
            } else {
                setTopTitle(getString(R.string.login_title_set_pwd));
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_next) {
            setPwd();
        }
    }

    private void setPwd() {
        String pwd= etPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            CommonToast.showShortToast(this, getResources().getString(R.string.login_input_pwd));
        } else {
            if(comeFrom==7 ||comeFrom==8){
                // Binding accepts any 6 to 20 letters or digits, so "123456" passes here.
                if (!pwd.matches("[a-zA-Z0-9]{6,20}")) {
                    CommonToast.showShortToast(mContext, getResources().getString(R.string.login_static_pwd_format_old));
                    return;
                }
            } else if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.login_static_pwd_format));
                return;
            }
            startSetPwd(pwd);
        }
    }

    private void startSetPwd(String pwd) {
        switch (comeFrom) {
            case 1:
            case 2:
                registerSetPwd(pwd);
                break;
            case 3:
            case 4:
                findbackSetPwd(pwd);
                break;
            case 5:
            case 6:
                findbackSetPwd(pwd);
                break;
            case 7:
            case 8:
                // Login types 1 and 2 bind straight away with the random code; any other type
                // first sends the password to checkPassword and continues only on code 0.
                String loginType=HetUserManager.getInstance().getUserModel().getType();
                if(loginType.equals("2")||loginType.equals("1")){
                    bindSetPwd(mAccount,pwd,mRadomCode);

                }else {
                    bindCheckPwd(pwd);
                }
                break;
        }
    }

    private void bindSetPwd(final String ac,String pwd,String radom){
        Observable<ApiResult<String>> setResult= new HetLoginCommApi(this).setAccount_bindAccount(ac,pwd,radom,"");
        setResult.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                ApiResult s=(ApiResult) o;
                // A non-zero code in a successful response shows nothing and leaves the user on
                // this screen.
                if(s.getCode()==0){
                    HetUserInfoBean userModel=HetUserManager.getInstance().getUserModel();
                    tips(getResources().getString(R.string.login_opreate_success));
                    // Updates the cached user model so the account safety page shows the newly
                    // bound phone (type 7) or email (type 8).
                    if(comeFrom==7) {
                        userModel.setPhone(ac);
                    }else if(comeFrom==8) {
                        userModel.setEmail(ac);
                    }
                    HetUserManager.getInstance().setUserModel(userModel);
                    HetAccountSafeActivity.startHetAccountSafeActivity(SetPwdActivity.this);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                tips(((Throwable) o).getMessage());
            }
        });
    }


    private void bindCheckPwd(final String pwd) {
        Observable<ApiResult<String>> result=api.checkPassword(pwd,"");
        result.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                ApiResult s=(ApiResult) o;
                if(s.getCode()==0){
                    // Clears the field before leaving, and bindPwd keeps the checked value for the
                    // next step of the bind flow.
                    etPassword.setText(null);
                    bindPwd = pwd;
                    BindAccountActivity.startBindAccountActivity(SetPwdActivity.this, comeFrom);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                Throwable e=(Throwable)o;
                ApiException ex=(ApiException)e;
                String msg=ex.getMessage();
                // This one error code is replaced by a localized message; every other ApiException
                // shows its own message.
                if(ex.getCode()==100021500){
                     msg=getResources().getString(R.string.login_error_code_100021500);
                }
                tips(msg);
            }
        });
    }


    private void findbackSetPwd(String pwd) {
        // Types 3 to 6 end here; onRegisterSuccess then picks the next screen from comeFrom.
        mPresenter.setPassword_findPwd("",mAccount, pwd, mRadomCode);
    }

    private void registerSetPwd(String pwd) {
        mPresenter.setAccount("",mAccount, pwd, mRadomCode);
    }

    /**
     * 获取用户个人资料并跳转到个人信息设置页
     */
    private void jump2PersonalInfo() {
        // Called only after a successful registration, so the fetched profile becomes the current
        // user before the personal info screen opens.
        Observable<ApiResult<HetUserInfoBean>> userInfo=api.getUserInfo("");
        userInfo.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                ApiResult s=(ApiResult) o;
                if(s.getCode()==0){
                    HetUserManager.getInstance().setRegistered(true);
                    HetUserInfoBean userInfoBean=(HetUserInfoBean)s.getData();
                    if (userInfoBean != null){
                        // The profile takes its type from the loginType preference, which
                        // onRegisterSuccess writes just before calling this method.
                        userInfoBean.setType(SharePreferencesUtil.getString(mContext, "loginType"));
                        HetUserManager.getInstance().setUserModel(userInfoBean);
                    }
                    // Marks the session as a normal account login, not a third-party one.
                    SharePreferencesUtil.putBoolean(mContext,"isThirdLogin",false);
                    SetPersonalInfoActivity.startSetPersonInfoActivity(SetPwdActivity.this);
                    tips(getResources().getString(R.string.login_register_success));
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                tips(((Throwable) o).getMessage());
            }
        });


    }

    @Override
    public void getVeryCode(String codeId) {

    }

    @Override
    public void checkVeryCode(String radomCode) {

    }


    @Override
    public void onRegisterSuccess(String radomCode) {
        switch (comeFrom) {
            case 1://注册成功
            case 2:
                // An account that is neither an email nor a phone number leaves any earlier
                // loginType value in place.
                if (HetLoginSDKStringUtils.isEmail(mAccount)) {
                    SharePreferencesUtil.putString(mContext, "loginType", "4");
                } else if (HetLoginSDKStringUtils.isPhoneNum(mAccount)) {
                    SharePreferencesUtil.putString(mContext, "loginType", "3");
                }
                // Must run after loginType is stored, because its callback reads that preference
                // into the user model.
                jump2PersonalInfo();
                break;
            case 3://找回密码成功
            case 4:
                // After a reset, the login screen opens prefilled with the same account.
                HetLoginActivity.startHetLoginActivity(this,mAccount);
                break;
            case 5:
            case 6:
                HetAccountSafeActivity.startHetAccountSafeActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRegisterFailed(int errCode, String errMsg) {
        // Register and reset failures both show the presenter's message and keep the user here to
        // retry.
        tips(errMsg);
    }
}
