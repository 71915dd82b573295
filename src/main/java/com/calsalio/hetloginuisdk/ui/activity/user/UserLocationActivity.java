/*
 * Shows the stored city and asks the presenter to locate the phone by "ip". When an answer
 * arrives, it shows the result and enables saving. Saving writes that text into the user model's
 * city and sends it through modifyPersonalInfo. The screen closes on success and shows the error
 * otherwise.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.GetLocationPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;

/**
 * The user's city: where the cloud places the phone by its IP address, kept as the user's city
 * when the user saves it.
 */
public class UserLocationActivity extends BaseHetLoginSDKActivity<GetLocationPresenter, GetLocationApi>
        implements GetLocationContract.View {
    private TextView mTvLocation;
    private Button mBtnSave;
    private String mLocation;

    public static void startUserLocationActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserLocationActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_location;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.login_title_location));
        setUpNavigateMode();
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        // The button stays disabled until Success fills mLocation, so a click never saves a null
        // city.
        mBtnSave.setEnabled(false);
        setOnClickListener(mBtnSave);
    }

    @Override
    public void initParams() {
        // The stored city is shown while the lookup runs and stays on screen if the lookup fails.
        mTvLocation.setText(HetUserManager.getInstance().getUserModel().getCity());
        mPresenter.getLocation(getString(R.string.login_prompt_loading), "ip");
    }

    @Override
    public void Success(LocationBean bean) {
        // E.g. Guangdong, Shenzhen, Nanshan gives "Guangdong-Shenzhen-Nanshan". With an address of
        // Shenzhen or an empty address, it stays "Guangdong-Shenzhen", so a repeated city is not
        // shown twice.
        mLocation = bean.getProvince() + "-" + bean.getCity();
        if (!TextUtils.isEmpty(bean.getAddress()) && !bean.getAddress().equals(bean.getCity())) {
            mLocation += "-" + bean.getAddress();
        }
        mTvLocation.setText(mLocation);
        mBtnSave.setEnabled(true);
    }

    @Override
    public void Failed(int errorCode, String errorMsg) {
        // The save button stays disabled after a failure, so nothing can be saved.
        showToast(errorMsg);
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view with this listener, so no id check is needed.
        HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
        user.setCity(mLocation);
        HetUserManager.getInstance().modifyPersonalInfo(this, new ILoginCallback() {
            @Override
            public void onSuccess(Object data, int id) {
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                showToast(msg);
            }
        }, user, -1);
    }
}
