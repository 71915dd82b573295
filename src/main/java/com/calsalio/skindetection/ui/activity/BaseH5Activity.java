/*
 * Hosts a device's HTML5 control page in an X5 web view and connects it to the device. Module type
 * 2 goes through the shared BLEManager; other devices go through a DeviceControlDelegate. initData
 * reads the device and menu id from the intent and builds the web view and HtmlFiveManager. It
 * then calls the subclass hooks initTitle and initH5Page, followed by initDelegate. When the page
 * reports onWebViewCreate, the activity pushes config data, registers RxManage listeners that
 * forward online, network and location changes as JSON through updateRunData, and, for BLE
 * devices, requests location permission and connects by MAC. Page commands arrive through send and
 * are routed to the delegate or the BLE manager, and the outcome is reported back through
 * IMethodCallBack.
 */
package com.calsalio.skindetection.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.device.logic.control.DeviceControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.log.Logc;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.ble.BLEBean;
import com.calsalio.skindetection.ble.BLEManager;
import com.calsalio.skindetection.impl.OnUpdateInViewImpl;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.manager.ProductManager;
import com.calsalio.skindetection.model.LocationModel;
import com.calsalio.skindetection.model.PushToH5Model;
import com.calsalio.skindetection.model.healthpan.H5HideNativeLoadingModel;
import com.calsalio.skindetection.ui.widget.TitleView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

public abstract class  BaseH5Activity extends BaseActivity implements IAppJavaScriptsInterface {

    /**
     * Read from the "device_bean" extra in initData; most methods dereference it without a null
     * check, so the extra must be present.
     */
    protected DeviceBean mDeviceBean;
    protected int menuId;

    private FrameLayout mFlRootView;
    protected TitleView titleView;
    protected WebView mWebView;
    protected HtmlFiveManager mHtmlFiveManager;
    protected DeviceControlDelegate deviceControlDelegate;

    /**
     * Reused for every push, so each updateRunData call sends the full accumulated state (online,
     * network, device name, device id, product id), not only the field that changed.
     */
    private PushToH5Model pushToH5Model = new PushToH5Model(); // 推送设备在线状态
    private BLEManager mBleManager;

    /**
     * Set by setTitle from a JSON flag sent by the page; when true, send skips the native progress
     * dialog.
     */
    private boolean mHideNativeLoading;
    /**
     * Set by the "isDisconncetBle" event; onResume reconnects BLE once when it is true and then
     * clears it.
     */
    private boolean mIsDisconnectBleForUpgrade = false;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the page is
        // not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.activity_h5_base, null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        mDeviceBean = ((DeviceBean) getIntent().getSerializableExtra("device_bean"));
        menuId = getIntent().getIntExtra("menu_id", -1);

        // The base activity's title bar is hidden; the layout's own transparent TitleView is used
        // instead, titled with the device name.
        mTitleView.setVisibility(View.GONE);
        titleView = (TitleView) mView.findViewById(R.id.titleView);
        titleView.setBackgroundTrans();
        titleView.setTitleText(mDeviceBean.getDeviceName());
        BuildManager.setStatusTrans(this, 2, titleView);
        mFlRootView = (FrameLayout) mView.findViewById(R.id.fl_webview_root);
        // Order matters: the web view and mHtmlFiveManager must exist before the subclass hooks
        // run and before initDelegate wraps mHtmlFiveManager in OnUpdateInViewImpl.
        initWebView();
        initTitle();
        initH5Page();
        initDelegate();
    }

    private void initWebView() {
        mWebView = new X5WebView(mContext);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlRootView.addView(mWebView);
        mWebView.setFocusable(true);
        mWebView.setVerticalScrollBarEnabled(false);
        IX5WebViewExtension x5WebViewExtension = mWebView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        // The activity is passed as the IAppJavaScriptsInterface, so page callbacks such as send,
        // setTitle and onWebViewCreate land on this class.
        mHtmlFiveManager = new HtmlFiveManager(this, mWebView, this);
    }

    /**
     * The BLE manager is created before the permission result can arrive. On Android M and later,
     * a refused coarse-location permission closes the screen and a granted one goes on to
     * startBle.
     */
    private void getPermission() {
        initBleManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(grant -> {
                if (!grant) {
                    finish();
                } else {
                    startBle();
                }
            });
        } else {
            startBle();
        }
    }

    /**
     * If Bluetooth is off, asks to enable it with request code 1; onActivityResult then connects
     * by MAC when the result is RESULT_OK.
     */
    private void startBle() {
        if (mBleManager.isBlueToothEnable(this)) {
            mBleManager.connDeviceByMac(this.mDeviceBean.getMacAddress(), mHtmlFiveManager);
        } else {
            mBleManager.enableBlueTooth(this, 1);
        }
    }

    protected abstract void initTitle();

    protected void initH5Page() {
    }

    /**
     * A delegate is created only for devices that are not product models and not module type 2;
     * otherwise deviceControlDelegate stays null, which send, onWebViewCreate and onDestroy each
     * check.
     */
    protected void initDelegate() {
        boolean isProduct = ProductManager.isProductModel(mDeviceBean);
        if (!isProduct && mDeviceBean.getModuleType() != 2) {
            deviceControlDelegate = new DeviceControlDelegate();
            deviceControlDelegate.onCreate(mDeviceBean, null);
            OnUpdateInViewImpl onUpdateInView = new OnUpdateInViewImpl(mHtmlFiveManager);
            deviceControlDelegate.setOnUpdateInView(onUpdateInView);
        }
    }

    /**
     * 处理上报
     */
    private void initJson() {
        // 设备在线状态变化
        RxManage.getInstance().register("online_status", o -> {
            pushToH5Model.setOnline((Integer) o);
            // The network flag is encoded as 1 when available and 2 when not, the same encoding
            // checkOnline uses.
            pushToH5Model.setNetworkavailable(NetworkUtil.isNetworkAvailable(BaseH5Activity.this) ? 1 : 2);
            if (mHtmlFiveManager != null) {
                mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(pushToH5Model));
            }
            hints((Integer) o);
        });

        // 网络连接状态变化
        RxManage.getInstance().register("network_available", o -> {
            pushToH5Model.setNetworkavailable((Integer) o);
            if (mHtmlFiveManager != null) {
                mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(pushToH5Model));
            }
            hints((Integer) o);
        });

        // 地理位置变化
        RxManage.getInstance().register("LOCATION", o -> {
            if (mHtmlFiveManager != null) {
                mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(o));
            }
        });

        // Pushes the current state once right after the listeners are registered, so the page does
        // not wait for the first change.
        checkOnline();

        RxManage.getInstance().register("isDisconncetBle", o -> {
            Logc.d("------------------>收到事件---->" + o);
            mIsDisconnectBleForUpgrade = (Boolean) o;
        });
    }

    /**
     * 检查在线状态
     */
    private void checkOnline() {
        // Any status other than 2 is pushed as 1; for example, status 0 becomes 1 and status 2
        // stays 2.
        int online = mDeviceBean.getOnlineStatus() == 2 ? 2 : 1;
        pushToH5Model.setOnline(online);
        pushToH5Model.setNetworkavailable(NetworkUtil.isNetworkAvailable(BaseH5Activity.this) ? 1 : 2);
        pushToH5Model.setDeviceName(mDeviceBean.getDeviceName());
        pushToH5Model.setDeviceId(mDeviceBean.getDeviceId());
        pushToH5Model.setProductId(mDeviceBean.getProductId());
        if (mHtmlFiveManager != null) {
            // The location cached in ACache under "LOCATION" is sent before the status model.
            LocationModel mLocationBean = (LocationModel) ACache.get(this).getAsObject("LOCATION");
            mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(mLocationBean));
            mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(pushToH5Model));
        }
        hints(online);
    }

    /**
     * Only the value 2 shows a prompt, and only for devices ProductManager identifies as a pot or
     * a cleaner, each with its own message; any other value does nothing.
     */
    private void hints(int online) {
        if (online == 2) {
            if (ProductManager.isProductPot(mDeviceBean))
                showOnlineOffDig(getString(R.string.pot_online_off));
            if (ProductManager.isProductCleaner(mDeviceBean))
                showOnlineOffDig(getString(R.string.cleaner_online_off));
        }
    }

    /**
     * 离线提示
     */
    protected abstract void showOnlineOffDig(String string);

    @Override
    public void onResume() {
        super.onResume();

        if (mDeviceBean.getModuleType() != 2 && deviceControlDelegate != null) {
            deviceControlDelegate.onResume();
        }
        // Goes through initBleManager so refreshAty always has an instance, even for devices that
        // never went through getPermission.
        initBleManager().refreshAty(this);

        // After the upgrade flow has disconnected BLE, the connection is restored once when the
        // user returns.
        if(mIsDisconnectBleForUpgrade){
            mBleManager.conncetBle(this);
            mIsDisconnectBleForUpgrade = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the enable-Bluetooth request made by startBle.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mBleManager.connDeviceByMac(this.mDeviceBean.getMacAddress(), mHtmlFiveManager);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBleManager != null) {
            mBleManager.stopScan();
        }
        if (mDeviceBean.getModuleType() != 2 && deviceControlDelegate != null) {
            deviceControlDelegate.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFlRootView.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
        if (deviceControlDelegate != null) {
            deviceControlDelegate.onDestroy();
        } else {
            mBleManager.disconnect();
            mBleManager.stopConnDevice();
            mBleManager.clear();
        }

        // The page's listeners go with it, so that a closed page hears no more reports.
        RxManage.getInstance().unregister("isDisconncetBle");
        RxManage.getInstance().unregister("online_status");
        RxManage.getInstance().unregister("network_available");
        RxManage.getInstance().unregister("LOCATION");
    }

    /**
     * Fetches the BLEManager singleton and initialises it with this activity on the first call
     * only; later calls return the cached instance.
     */
    protected BLEManager initBleManager() {
        if (mBleManager == null) {
            mBleManager = BLEManager.getInstance();
            mBleManager.init(this);
        }
        return mBleManager;
    }


    //去浏览器页面
    protected void toBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    protected void toServiceCall(String telNum) {
        Intent in = new Intent();
        in.setAction(Intent.ACTION_DIAL);
        in.setData(Uri.parse("tel:" + telNum));
        startActivity(in);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks back through web history first; only when the page cannot go back
        // does the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void send(String getInstanceDeviceBean, IMethodCallBack callBack) {
        if (mDeviceBean.getModuleType() == 2) {
            mBleManager.setConfigData(getInstanceDeviceBean, callBack);
        } else {
            if (deviceControlDelegate == null) {
                return;
            }
            if (!mHideNativeLoading) {
                showDialog(getString(R.string.control));
            }
            deviceControlDelegate.send(getInstanceDeviceBean, new ICtrlCallback() {
                @Override
                public void onSucess() {
                    // Every outcome hides the dialog and reports (0, 0) to the page; protocol
                    // errors are reported as ordinary failures.
                    hideDialog();
                    callBack.onSucess(0, 0);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    hideDialog();
                    callBack.onFailed(0, 0);
                }

                @Override
                public void onProtocolError(Throwable throwable) {
                    hideDialog();
                    callBack.onFailed(0, 0);
                }
            });
        }
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void tips(String msg) {
        super.tips(msg);
    }

    @Override
    public void onWebViewCreate() {
        // Pushes the delegate's current config JSON once the page exists, then resumes the
        // delegate.
        if (deviceControlDelegate != null) {
            String json = deviceControlDelegate.getConfigJson();
            if (json != null && mHtmlFiveManager != null) {
                mHtmlFiveManager.updateConfigData(json);
            }
            deviceControlDelegate.onResume();
        }
        boolean isProduct = ProductManager.isProductModel(mDeviceBean);
        // Product-model devices get no status listeners and no initial state push.
        if (!isProduct) {
            initJson();
        }
        // BLE devices get a freshly constructed BLEBean as their initial config, then the
        // permission and connection flow begins.
        if (mDeviceBean.getModuleType() == 2) {
            if (mHtmlFiveManager != null) {
                BLEBean bleBean = new BLEBean();
                mHtmlFiveManager.updateConfigData(GsonUtil.getInstance().toJson(bleBean));
            }
            getPermission();
        }
    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void setTitle(String title) {
        // The page reuses setTitle to pass a JSON flag. Only titles containing "hideNativeLoading"
        // are parsed, and the flag becomes true only when the field equals the string "true"; for
        // example, {"hideNativeLoading":"true"} suppresses the dialog. Other titles leave the flag
        // unchanged.
        if (!StringUtils.isNull(title) && title.contains("hideNativeLoading")) {
            H5HideNativeLoadingModel h5HideNativeLoadingModel = GsonUtil.getInstance().toObject(title, H5HideNativeLoadingModel.class);
          mHideNativeLoading = h5HideNativeLoadingModel != null && "true".equals(h5HideNativeLoadingModel.getHideNativeLoading());
        }
    }
}
