/*
 * Shows the account-and-security screen: the static launcher sends a logged-out user to the login
 * screen and otherwise opens this activity. On start, initParams asks HetLoginCommApi for the
 * bound-account list on an IO thread and hands the result to freshBindUI on the main thread, which
 * fills the mobile and email rows and sets the bound flags. Each onResume reloads the user model
 * from HetUserManager and sets loginType. onClick and jump2SetPwdActivity then read loginType and
 * the bound flags to choose between the bind screen and the set-password screen.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.ItemView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>描述: 账号与安全 </p>
 */

public class HetAccountSafeActivity extends GeneralBaseActivity {

    /**
     * Checks login state first so the screen only opens for a logged-in user; otherwise login
     * opens with a null second argument.
     */
    public static void startHetAccountSafeActivity(Activity activity) {
        if (!LoginApi.isLogin())
            HetLoginActivity.startHetLoginActivity(activity, null);
        else {
            Intent intent = new Intent(activity, HetAccountSafeActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task has the activities
            // above it cleared instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    public static final String TAG = HetAccountSafeActivity.class.getSimpleName();
    private HetUserManager mUserManager;
    private HetUserInfoBean mUserModel;
    private ItemView mAccountNameItemView, mMobileItemView, mEmailItemView, mChangePwdItemView;
    private String loginType;
    /**
     * Codes compared with AccountsBindedBean.getType() in freshBindUI: 6 marks the mobile entry
     * and 7 the email entry.
     */
    private final int BINDTYPE_MOBILE = 6;
    private final int BINDTYPE_EMAIL = 7;
    private TextView mBindInfoTextView;
    private String mBindMobileAccount,
            mBindEmailAccount;
    /**
     * The bound flags start false and are only set true by freshBindUI; onClick reads them so a
     * bound row opens nothing.
     */
    private boolean mobileBinded = false,
            emailBinded = false,
            sinaWeiboBinded = false,
            weixinBinded = false,
            qqBinded = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public void initView() {
        super.initView();
        initTitleBar();
        mAccountNameItemView = (ItemView) findViewById(R.id.account_name);
        mMobileItemView = (ItemView) findViewById(R.id.account_safe_mobile);
        mEmailItemView = (ItemView) findViewById(R.id.accountsafe_email);
        mChangePwdItemView = (ItemView) findViewById(R.id.accountsafe_changepwd);
        mBindInfoTextView = (TextView) findViewById(R.id.account_bind_info);
        setOnClickListeners(mAccountNameItemView, mMobileItemView, mEmailItemView, mChangePwdItemView);
    }

    @Override
    public void initParams() {
        mUserManager = HetUserManager.getInstance();
        // The bind list is fetched once per activity creation here, not on every resume.
        getBindList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so the user name and login type reflect changes made on screens
        // opened from here.
        mUserModel = mUserManager.getUserModel();
        freshUI(mUserModel);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // For an unbound row, login type "1" or "2" opens BindAccountActivity and any other type
        // goes to jump2SetPwdActivity, which only acts on "3" or "4"; with type "0" a click does
        // nothing.
        if (view.getId() == R.id.account_safe_mobile) {
            if (!mobileBinded) {
                if (loginType.equals("2") || loginType.equals("1")) {
                    BindAccountActivity.startBindAccountActivity(this, BINDTYPE_EMAIL);
                } else {
                    jump2SetPwdActivity(BINDTYPE_EMAIL);
                }
            }

        } else if (view.getId() == R.id.accountsafe_email) {
            if (!emailBinded) {
                if (loginType.equals("2") || loginType.equals("1")) {
                    BindAccountActivity.startBindAccountActivity(this, 8);
                } else {
                    jump2SetPwdActivity(8);
                }
            }

        } else if (view.getId() == R.id.accountsafe_changepwd) {
            ChangePwdActivity.startChangePwdActivity(this);
        }
    }

    private void getBindList() {

        HetLoginCommApi hetUserHistoryApi = new HetLoginCommApi(HetAccountSafeActivity.this);
        Observable<ApiResult<List<AccountsBindedBean>>> binList = hetUserHistoryApi.listBinded("");
        // The request runs on the IO scheduler and the result is observed on the main thread
        // because freshBindUI updates views.
        binList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A non-zero code is dropped silently: freshBindUI is not called and the rows
                    // keep their earlier text.
                    if (result.getCode() == 0) {
                        onSuccess(result.getData());
                    }
                }, (Throwable throwable) -> {
                    // Errors reach onFailure with code -1, which shows the throwable's message as
                    // a toast.
                    onFailure(-1, throwable.getMessage());
                });

    }

    public void initTitleBar() {
        setUpNavigateMode();
        setTopTitle(getString(R.string.login_title_account_safe));
    }

    private void freshBindUI(List<AccountsBindedBean> accountsBindedBeanList) {

        // Both rows are first set to the unbound text so that a type missing from the list still
        // reads as unbound. For example, [{type 6, name "abc"}] shows "abc" on the mobile row,
        // unbound text on the email row, and sets mobileBinded true. Entries of other types are
        // ignored.
        mMobileItemView.setRightText(getResources().getString(R.string.login_func_unbind));
        mEmailItemView.setRightText(getResources().getString(R.string.login_func_unbind));

        if (accountsBindedBeanList != null && accountsBindedBeanList.size() > 0) {
            for (AccountsBindedBean accountBindModel : accountsBindedBeanList) {
                int bindType = accountBindModel.getType();
                String nickName = accountBindModel.getName();
                if (bindType == BINDTYPE_MOBILE) {
                    mobileBinded = true;
                    mBindMobileAccount = getBindInfo(nickName);
                    mMobileItemView.setRightText(mBindMobileAccount);
                } else if (bindType == BINDTYPE_EMAIL) {
                    emailBinded = true;
                    mBindEmailAccount = getBindInfo(nickName);
                    mEmailItemView.setRightText(mBindEmailAccount);
                }
            }
        }

    }

    private String getBindInfo(String nickName) {
        String bindInfo;
        // A null or empty name shows the unbound text, even though the caller has already set the
        // bound flag true.
        if (TextUtils.isEmpty(nickName)) {
            bindInfo = getResources().getString(R.string.login_func_unbind);
        } else {
            bindInfo = nickName;
        }
        return bindInfo;
    }

    private void jump2SetPwdActivity(int comFrom) {
        if (loginType.equals("3") || loginType.equals("4")) {
            SetPwdActivity.startSetPwdActivity(this, null, null, comFrom);
        }
    }

    private void freshUI(HetUserInfoBean userModel) {
        if (userModel != null) {
            mAccountNameItemView.setRightText(userModel.getUserName());
            // A missing type becomes "0", which takes the else branch: the change-password row is
            // shown and the bind info text is hidden.
            loginType = TextUtils.isEmpty(userModel.getType()) ? "0" : userModel.getType();
            // Types "1" and "2" hide the change-password row and show the bind info text instead.
            if (loginType.equals("2") || loginType.equals("1")) {
                mChangePwdItemView.setVisibility(View.GONE);
                mBindInfoTextView.setVisibility(View.VISIBLE);
            } else {
                mChangePwdItemView.setVisibility(View.VISIBLE);
                mBindInfoTextView.setVisibility(View.GONE);
            }

        }
    }

    /***
     * 返回业务层数据
     *
     */
    private void onSuccess(List<AccountsBindedBean> accountsBindedBeanList) {
        freshBindUI(accountsBindedBeanList);
    }

    /***
     * 返回异常数据
     *
     * @param errCode 自定义的错误编码
     * @param errMsg  自定义的错误信息
     */
    private void onFailure(int errCode, String errMsg) {
        showToast(errMsg);
    }

}
