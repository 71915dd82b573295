/*
 * Settings screen that links to account security and the About page and offers logout. When
 * TokenManager reports no login, the account and logout entries are hidden, so their click
 * branches can only be reached by a user who was logged in when initData ran. Logout goes through
 * a confirmation dialog whose positive button stops JPush, starts the server-side push unbind,
 * calls LoginApi.logout and closes the screen.
 */
package com.calsalio.skindetection.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.JPushApi;
import com.calsalio.skindetection.manager.JPushManager;
import com.calsalio.skindetection.ui.widget.ItemView;

import rx.functions.Action1;

public class SettingActivity extends BaseActivity {

    private ItemView about;
    private ItemView account;
    private Button btnLogout;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_setting, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.setting));
        account = (ItemView) mView.findViewById(R.id.itemview_account);
        about = (ItemView) mView.findViewById(R.id.itemview_about);
        btnLogout = (Button) mView.findViewById(R.id.btn_logout);

        if (!TokenManager.getInstance().isLogin()) {
            account.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The activity itself is the listener; onClick dispatches by view id, and any id not
        // listed falls to the empty default branch.
        btnLogout.setOnClickListener(this);
        account.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_account:
                HetAccountSafeActivity.startHetAccountSafeActivity(SettingActivity.this);
                break;
            case R.id.itemview_about:
                toActivity(AboutActivity.class);
                break;
            case R.id.btn_logout:
                loginOut();
                break;
            default:
                break;
        }
    }

    private void loginOut() {
        // The negative button has no listener, so choosing it only closes the dialog and leaves
        // the session untouched.
        new AlertDialog.Builder(this).setMessage(getString(R.string.confirm_logout)).setPositiveButton(getString(R.string.logout_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The unbind request is created and subscribed before LoginApi.logout runs and
                // before the screen finishes.
                pushUnBind();
                dialog.dismiss();
                LoginApi.logout();
                finish();
            }
        }).setNegativeButton(getString(R.string.logout_cancel), null).show();
    }


    /*******************************************
     *  停止极光推送并注销绑定
     * *****************************************/
    private void pushUnBind() {
        // Local JPush is stopped first. A successful unbind result is ignored, and a failure only
        // prints its stack trace, so logout goes ahead whatever the outcome.
        JPushManager.newInstence(SettingActivity.this).stopJPush();
        JPushApi.getInstance().JPushUnBind().subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult s) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
