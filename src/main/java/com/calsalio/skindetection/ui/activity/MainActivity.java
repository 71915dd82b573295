/*
 * Hosts the main screen with three tabs and starts app-wide services around it. initData builds
 * the first tab, registers event-bus handlers, binds push when logged in, checks for a newer
 * version, prepares sharing and starts a location request. Tab changes hide every fragment already
 * created and then add or show the chosen one, so each fragment is built once and reused. The
 * event keys registered in initRxManager are unregistered again in onDestroy. Share results come
 * back through onActivityResult and onResume.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.api.JPushApi;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.manager.JPushManager;
import com.calsalio.skindetection.manager.ShareManager;
import com.calsalio.skindetection.model.LocationModel;
import com.calsalio.skindetection.model.ShareWebpageModel;
import com.calsalio.skindetection.ui.fragment.BaseFragment;
import com.calsalio.skindetection.ui.fragment.DeviceFragment;
import com.calsalio.skindetection.ui.fragment.FindFragment;
import com.calsalio.skindetection.ui.fragment.MyFragment;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

/**
 *  程序主页
 */
public class MainActivity extends BaseActivity {

    /**
     * Created and started in initData. The listener stops it after the first fix it receives.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Static flag that is true only while the smart tab is selected. The tab listener sets it to
     * false for the other two tabs.
     */
    public static boolean isUpdate = true;
    /**
     * Each stays null until its tab is first shown. After that the same instance is only hidden
     * and shown.
     */
    private BaseFragment mDeviceFragment, mFindFragment, mMyFragment;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mPressedTime = 0;
    public ShareManager shareManager;

    @Override
    protected View initView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.activity_main, null);

    }

    @Override
    protected void initData() {
        // The order matters here. setSmartFragment must create mDeviceFragment before
        // initRxManager registers handlers that cast and call it.
        super.initData();
        initTitle();
        setSmartFragment();
        initRxManager();

        if (TokenManager.getInstance().isLogin()) {
            pushBind();
        }
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(MainActivity.this);
        initShare();

        //初始化定位
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();
    }

    private void initShare() {
        // Builds the default web page to share from the app name, a slogan string and fixed page,
        // link and logo addresses. It is passed to ShareManager.init together with the result
        // listener.
        ShareWebpageModel shareWebpageModel = new ShareWebpageModel(getString(R.string.app_name),
                getString(R.string.you_life_manager),
                getString(R.string.app_name),
                "https://cms.vendor.example/manages/mobile/app/appliances/appliances.html",
                "https://cms.vendor.example/manages/mobile/app/appliances/appliances.html",
                "https://cms.vendor.example/manages/mobile/app/appliances/logo.png");

        shareManager = new ShareManager(MainActivity.this);
        shareManager.init(new ShareManager.OnShareListener() {
            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, String data) {
                // Share callbacks are moved onto the UI thread because they hide a dialog and show
                // a tip.
                runOnUiThread(() -> {

                    shareManager.hideShareDialog();

                    tips(data);
                    // The share type sent for points is 1 by default and 2 when the platform is
                    // QQ_Friend or QQ_Zone. For example, sharing to QQ_Zone while logged in calls
                    // recommendedFriend(2).
                    int shareType = 1;
                    if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Zone) {
                        shareType = 2;
                    }
                    if (TokenManager.getInstance().isLogin()) {
                        // The points request is sent only for a logged-in user. Its result and any
                        // error are ignored.
                        IntegralApi.getInstance().recommendedFriend(shareType)
                                .subscribe(result -> {

                                }, throwable -> {

                                });
                    }
                });
            }

            @Override
            public void onShareFailure(CommonSharePlatform sharePlatform, String data) {
                runOnUiThread(() -> {

                    shareManager.hideShareDialog();

                    tips(data);
                });
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String data) {
                runOnUiThread(() -> {

                    shareManager.hideShareDialog();

                    tips(data);
                });
            }
        }, shareWebpageModel);
    }

    private void initTitle() {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        RadioGroup tabs = (RadioGroup) mView.findViewById(R.id.rg_tab);

        // The other two tabs differ from this one only in the value of isUpdate and in which
        // fragment setter runs.
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_smart://智能
                    isUpdate = true;
                    tabs.check(R.id.rb_smart);
                    setSmartFragment();
                    break;
                case R.id.rb_find://发现

                    isUpdate = false;
                    tabs.check(R.id.rb_find);
                    setFindFragment();

                    break;
                case R.id.rb_my://我的
                    isUpdate = false;
                    tabs.check(R.id.rb_my);
                    setMyFragment();

                    break;
            }
        });

    }



    private void setSmartFragment() {

        // Hiding runs as its own committed transaction before the add or show transaction. This
        // way only the chosen fragment stays visible.
        hideFragments();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // The fragment is created and added to R.id.layout on the first visit only. Later visits
        // just show the kept instance.
        if (mDeviceFragment == null) {
            mDeviceFragment = DeviceFragment.newInstance();
            mFragmentTransaction.add(R.id.layout, mDeviceFragment);
        } else {
            mFragmentTransaction.show(mDeviceFragment);
        }
        // commitAllowingStateLoss avoids an exception when a tab switch or event arrives after the
        // state was saved.
        mFragmentTransaction.commitAllowingStateLoss();

    }


    private void setFindFragment() {

        hideFragments();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mFindFragment == null) {
            mFindFragment = FindFragment.newInstance();
            mFragmentTransaction.add(R.id.layout, mFindFragment);
        } else {
            mFragmentTransaction.show(mFindFragment);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void setMyFragment() {

        hideFragments();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mMyFragment == null) {
            mMyFragment = MyFragment.newInstance();
            mFragmentTransaction.add(R.id.layout, mMyFragment);
        } else {
            mFragmentTransaction.show(mMyFragment);
        }
        mFragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Hides only the fragments already created. On the first call nothing exists yet, so an empty
     * transaction is committed.
     */
    private void hideFragments() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        if (mDeviceFragment != null) {
            mFragmentTransaction.hide(mDeviceFragment);
        }
        if (mFindFragment != null) {
            mFragmentTransaction.hide(mFindFragment);
        }
        if (mMyFragment != null) {
            mFragmentTransaction.hide(mMyFragment);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void initRxManager() {
        RxManage rx = RxManage.getInstance();
        // The key includes a trailing space. onDestroy unregisters the exact same string, so the
        // two must be changed together.
        rx.register("login_success ", (Object obj) -> {
            ((DeviceFragment) mDeviceFragment).getDeviceList();
            pushBind();
        });
        // On logout the device tab is reset and push is unbound, which mirrors login_success.
        rx.register("logout_success", (Object obj) -> {
            ((DeviceFragment) mDeviceFragment).initDeviceUI();
            pushUnBind();
        });
        rx.register("device_bind", (Object obj) -> {
            ((DeviceFragment) mDeviceFragment).getDeviceList();
        });

        rx.register("unbind", (Object obj) -> {
            // Brings this activity back to the top before refreshing the device list.
            startMainActivity();
            ((DeviceFragment) mDeviceFragment).getDeviceList();
        });

        // Runs when the session is ended elsewhere. It shows a notice, clears the stored user
        // model, returns to this screen and resets the device tab.
        rx.register("loginout", (Object obj) -> {
            CommonToast.showToast(MainActivity.this, getString(R.string.other_login));
            // 清空用户信息
            HetUserManager.getInstance().clearUserModel();
            startMainActivity();
            ((DeviceFragment) mDeviceFragment).initDeviceUI();
        });

        rx.register("het_event_msg_agree_device_invite_success", (Object obj) -> {
            ((DeviceFragment) mDeviceFragment).getDeviceList();
        });

        rx.register("device_not_exist", (Object obj) -> {
            startMainActivity();
            ((DeviceFragment) mDeviceFragment).getDeviceList();
        });
    }

    /**
     * 重启MainActivity
     */
    private void startMainActivity() {
        Intent logoutIntent = new Intent(MainActivity.this, MainActivity.class);
        // CLEAR_TOP finishes any activities above the existing MainActivity. SINGLE_TOP then
        // reuses that instance instead of creating a new one, so fragments and handlers survive.
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(logoutIntent);
    }


    /**
     * 注册极光推送
     */
    private void pushBind() {
        // The push alias is set to the user id only when a user model is stored. Binding is
        // attempted either way.
        HetUserInfoBean info = HetUserManager.getInstance().getUserModel();
        if (info != null) {
            JPushManager.newInstence(MainActivity.this).setAliasAndTags(info.getUserId());
        }
        // The registration id is read from ACache under the push SDK's EXTRA_REGISTRATION_ID key
        // and sent to the server. Failures are only printed.
        JPushApi.getInstance().JPushBind(ACache.get(MainActivity.this).getAsString(JPushInterface.EXTRA_REGISTRATION_ID))
                .subscribe(result -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    private void pushUnBind() {
        // Stops push locally first, then tells the server to unbind. Errors are printed and not
        // retried.
        JPushManager.newInstence(MainActivity.this).stopJPush();
        JPushApi.getInstance().JPushUnBind()
                .subscribe(result -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * 初始化定位参数配置
     */
    private void initLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，设置返回的定位结果坐标系
        int span = 1000;
        // The client would repeat every 1000 ms, but onReceiveLocation stops it after the first
        // fix, so each start yields one result.
        option.setScanSpan(span);//可选，设置发起定位请求的间隔，需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setLocationNotify(true);//可选，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置stop时是否忽略杀死这个进程
        mLocationClient.setLocOption(option);
    }


    /**
     * 实现定位回调
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationModel locationModel = new LocationModel();
            locationModel.setTime(location.getTime());
            locationModel.setLatitude(location.getLatitude());
            locationModel.setLontitude(location.getLongitude());
            locationModel.setAddr(location.getAddrStr());
            // Stopping here makes the request one-shot. The result is cached under "LOCATION" for
            // later reads and also posted on the bus under the same key for live listeners.
            mLocationClient.stop();
            ACache.get(MainActivity.this).put("LOCATION", locationModel);
            RxManage.getInstance().post("LOCATION", locationModel);
            Logc.e(locationModel.toString());

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }

    }





    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {

        long nowTime = System.currentTimeMillis();
        // This is a two-second double-press exit. For example, a press at 5000 ms stores 5000 and
        // shows the hint, and a second press at 6500 ms (1500 ≤ 2000) lets the activity close. A
        // press at 7500 ms would show the hint again.
        if ((nowTime - mPressedTime) > 2000) {
            Toast.makeText(MainActivity.this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            mPressedTime = nowTime;
        } else {

            super.onBackPressed();
        }

    }



    @Override
    protected void onResume() {
        super.onResume();


        // Closes any share dialog left open when the user returns from another app after sharing.
        if (shareManager != null) {
            shareManager.hideShareDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These are the seven keys registered in initRxManager. A key left out here would keep its
        // handler, which holds this activity, after destruction.
        RxManage.getInstance().unregister("loginout");
        RxManage.getInstance().unregister("login_success ");
        RxManage.getInstance().unregister("logout_success");
        RxManage.getInstance().unregister("device_bind");
        RxManage.getInstance().unregister("unbind");
        RxManage.getInstance().unregister("het_event_msg_agree_device_invite_success");
        RxManage.getInstance().unregister("device_not_exist");

        // The manager is released and set to null, so the null checks in onResume and
        // onActivityResult skip it afterwards.
        if (shareManager != null) {
            shareManager.onDestroy();
            shareManager = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            // Forwards every result to the share manager so platform share callbacks can complete.
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
