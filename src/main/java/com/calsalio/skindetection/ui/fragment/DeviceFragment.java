/*
 * Shows the device list screen: a pull-to-refresh list of bound devices, a weather badge with an
 * animated weather background, and entry points to add or unbind devices. initView builds the list
 * and its adapter and starts in the empty state. initData then wires the header, the wave view and
 * the Rx listeners, and fetches devices. getDeviceList switches the status view between empty,
 * content and error, and moves the wave view's top margin between 450 and 150 pixels to match.
 * onResume restarts the wave and refetches weather for the stored city code, and onStop cancels
 * the wave; a successful bind from the scan flow triggers a fresh device fetch.
 */
package com.calsalio.skindetection.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.ComSubDeviceAdapter;
import com.calsalio.skindetection.api.WeatherApi;
import com.calsalio.skindetection.manager.BuildManager;
import com.calsalio.skindetection.manager.CityLocationManager;
import com.calsalio.skindetection.manager.DeviceProductBeanManager;
import com.calsalio.skindetection.manager.VirtualDeviceManager;
import com.calsalio.skindetection.manager.WeatherPopManager;
import com.calsalio.skindetection.model.CityBean;
import com.calsalio.skindetection.model.WeatherBean;
import com.calsalio.skindetection.ui.activity.H5IndexActivity;
import com.calsalio.skindetection.ui.widget.ColorfulCommonDialog;
import com.calsalio.skindetection.ui.widget.MultipleStatusView;
import com.calsalio.skindetection.ui.widget.wave.WaveHelper;
import com.calsalio.skindetection.ui.widget.wave.WaveView;
import com.calsalio.skindetection.ui.widget.weather.CloudView;
import com.calsalio.skindetection.ui.widget.weather.NightView;
import com.calsalio.skindetection.ui.widget.weather.RainView;
import com.calsalio.skindetection.ui.widget.weather.SunView;
import com.calsalio.skindetection.utils.WeatherUtils;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表主界面
 */

public class DeviceFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Load-more is disabled, so the only list gesture is pull-to-refresh, which reaches
     * getDeviceList through onRefresh.
     */
    SwipeMenuRecyclerView mRecyclerView;
    private ComSubDeviceAdapter mComSubDeviceAdapter;
    private LinearLayout llWeather;
    /**
     * Holds what the adapter shows: the fetched devices plus any virtual ones appended. It is
     * cleared and refilled on each successful fetch, and edited in place by the "device_update"
     * handler.
     */
    private List<DeviceBean> mDeviceList = new ArrayList<>();
    private WaveHelper mWaveHelper;
    /**
     * This list is static, so getRealDeviceList can be read without a fragment instance. Its value
     * outlives this fragment and holds whatever the last successful fetch returned.
     */
    private static List<DeviceBean> mRealDeviceList = new ArrayList<DeviceBean>();
    /**
     * Set only when the weather API answers with code 0; until then it is null and tapping the
     * weather badge does nothing.
     */
    private WeatherBean mWeatherBean;
    /**
     * The four background views are created on first need and reused on later weather updates.
     */
    private CloudView cloudView;
    private NightView nightView;
    private RainView rainView;
    private SunView sunView;
    private RelativeLayout rlAdd;
    private FrameLayout bgContainer;
    private WaveView waveView;
    private MultipleStatusView mMultipleStatusView;
    /**
     * Refreshed in onResume while logged in, or loaded on demand in toAddDevice, and passed to the
     * bind flow in its bundle.
     */
    private DeviceProductBean mDeviceProductBean;

    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // With a null root, the layout_ attributes on the XML root are not applied when it is
        // inflated.
        View view = inflater.inflate(R.layout.device_index, null);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View contentView) {
        mRecyclerView = (SwipeMenuRecyclerView) contentView.findViewById(R.id.device_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mMultipleStatusView = (MultipleStatusView) contentView.findViewById(R.id.main_multi);
        mComSubDeviceAdapter = new ComSubDeviceAdapter(getActivity(), R.layout.device_item);
        // A delete from the swipe menu does not unbind at once; it opens the confirmation dialog
        // in unBind.
        mComSubDeviceAdapter.setOnItemDeleteClick((view, bean, position) -> unBind(bean));
        mComSubDeviceAdapter.setOnItemClickListener((view, item, position) -> {
            // Opening a device page needs BLE support; without it only a toast is shown.
            if (BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                H5IndexActivity.startH5IndexActivity(mActivity, item);
            } else {
                ToastUtil.showShortToast(mActivity, getTextString(R.string.ble_not_support));
            }
        });
        mRecyclerView.setAdapter(mComSubDeviceAdapter);

        // Retry from the empty state starts adding a device. Retry from the error state logs in
        // first if needed, otherwise it shows the progress dialog, which getDeviceList hides in
        // both its success and error paths.
        mMultipleStatusView.setOnRetryClickListener(v -> toAddDevice());
        mMultipleStatusView.setOnRetryClickErrListener(v -> {
            if (!TokenManager.getInstance().isLogin()) {
                HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
            } else {
                showDialog();
                getDeviceList();
            }

        });
        // The list starts empty until the first fetch succeeds.
        mMultipleStatusView.showEmpty();
    }

    /**
     * 动态修改布局参数 -- 外边距
     */
    private void setMargin(View view, int DEF_MARGIN_TOP) {
        // The cast requires the view to be a direct child of a RelativeLayout. Only the top margin
        // is set, in pixels, and the left, right and bottom margins are reset to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0, DEF_MARGIN_TOP, 0, 0);
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    /**
     * Returns the live static list itself, so callers see later replacements only if they call
     * again.
     */
    public static List<DeviceBean> getRealDeviceList() {
        return mRealDeviceList;
    }

    @Override
    protected void initData() {
        super.initData();
        BuildManager.setStatusTrans(mActivity, 1, (View) mView.findViewById(R.id.headview));
        llWeather = (LinearLayout) mView.findViewById(R.id.ll_weather);
        rlAdd = (RelativeLayout) mView.findViewById(R.id.rl_add);
        bgContainer = (FrameLayout) mView.findViewById(R.id.bgContainer);
        // initWaveView must run before getDeviceList, because the fetch callbacks call setMargin
        // on waveView. The header views must be found before setTitle attaches listeners to them.
        initWaveView();
        setTitle();
        getDeviceList();
        initRxManager();
    }

    /**
     * 初始化波浪视图
     */
    private void initWaveView() {
        waveView = (WaveView) mView.findViewById(R.id.wave);
        setMargin(waveView, DEF_MARGIN_TOP1);
        mWaveHelper = new WaveHelper(waveView);
    }

    /**
     * 初始化Rx事件
     */
    private void initRxManager() {
        RxManage.getInstance().register("online_status", o -> {
                }
        );
        // Copies the name and room onto every entry in mDeviceList with the same device id, then
        // hands the whole list to the adapter again. The list size does not change here, so the
        // empty branch runs only if the list was already empty.
        RxManage.getInstance().register("device_update", o -> {
            DeviceBean bean = (DeviceBean) o;
            int size = mDeviceList.size();
            for (int i = 0; i < size; i++) {
                DeviceBean deviceBean = mDeviceList.get(i);
                if (deviceBean.getDeviceId().equals(bean.getDeviceId())) {
                    deviceBean.setDeviceName(bean.getDeviceName());
                    deviceBean.setRoomId(bean.getRoomId());
                    deviceBean.setRoomName(bean.getRoomName());
                }
            }
            mComSubDeviceAdapter.setListAll(mDeviceList);
            if (mDeviceList.size() == 0) {
                mMultipleStatusView.showEmpty();
                setMargin(waveView, DEF_MARGIN_TOP1);
            } else {
                setMargin(waveView, DEF_MARGIN_TOP2);
            }
        });
    }

    /**
     * 解绑设备
     */
    private void unBind(final DeviceBean deviceBean) {
        // Builds a message-only confirm dialog; the actual unbind request is sent only from
        // onConfirmClick.
        ColorfulCommonDialog commonDialog = new ColorfulCommonDialog(getActivity());  //列表解绑确认对话框初始化

        commonDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        commonDialog.setMessage(getString(R.string.sure_to_unbind2));
        commonDialog.setMessageGravity(Gravity.CENTER);
        commonDialog.setMessageTextFont(getActivity().getResources().getColor(R.color.msg_color), 16);
        commonDialog.setConfirmText(getString(R.string.unbind));
        commonDialog.setConfirmTextFont(getActivity().getResources().getColor(R.color.unbind_color), 17);
        commonDialog.setCancleText(getString(R.string.unbind_cancel));
        commonDialog.setCancleTextFont(getActivity().getResources().getColor(R.color.msg_color), 17);

        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick(String... string) {
                //解绑
                HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
                // A share value other than 1 or 2 sends no request and shows no toast. A shared
                // device also needs a user model for its user id; without one, the failure toast
                // is shown and nothing is sent.
                int share = deviceBean.getShare();
                if (share == 1) {   //是否是分享设备
                    if (userInfoBean != null) {
                        DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), userInfoBean.getUserId()).subscribe(o -> {
                            // On success the response is posted as "unbind". Nothing in this class
                            // removes the device from mDeviceList or refetches.
                            RxManage.getInstance().post("unbind", o);
                            CommonToast.showShortToast(getActivity(), getString(R.string.unbind_success));
                        }, throwable -> CommonToast.showShortToast(getActivity(), getString(R.string.unbind_fail)));
                    } else {
                        CommonToast.showShortToast(getActivity(), getString(R.string.unbind_fail));
                    }
                } else if (share == 2) {//自己设备
                    DetailApi.getApi().unbind(deviceBean.getDeviceId()).subscribe(o -> {
                        RxManage.getInstance().post("unbind", o);
                        CommonToast.showShortToast(getActivity(), getString(R.string.unbind_success));
                    }, throwable -> CommonToast.showShortToast(getActivity(), getString(R.string.unbind_fail)));
                }
            }
        });
        commonDialog.show();
    }

    //标题栏点击：天气弹窗、添加设备
    private void setTitle() {
        llWeather.setOnClickListener(view -> generateWeatherPop(view));
        rlAdd.setOnClickListener(view -> toAddDevice());
    }

    private void generateWeatherPop(View view) {
        if (mWeatherBean != null) {
            WeatherPopManager weatherPopManager = WeatherPopManager.getInstance(mActivity);
            // The popup is offset 50 dp upward, converted to pixels for this screen's density.
            weatherPopManager.toggle(view, 0, DensityUtils.dip2px(mActivity, -50), mWeatherBean);
        }
    }

    /**
     * Top margins in pixels: 450 while the list is empty or failed, 150 once it has content.
     */
    private final int DEF_MARGIN_TOP1 = 450;
    private final int DEF_MARGIN_TOP2 = 150;
    /**
     * A successful bind refetches the list; a failed bind is ignored.
     */
    private IBindCallBack startBindCall = new IBindCallBack() {
        @Override
        public void onSucess(DeviceBean deviceBean, int type) {
            getDeviceList();
        }

        @Override
        public void onFaild(Throwable throwable) {

        }
    };

    private void toAddDevice() {
        // Adding a device needs a login; otherwise the login screen opens instead.
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
        } else {
            try {
                if (null == mDeviceProductBean)
                    mDeviceProductBean = DeviceProductBeanManager.getInstance().getDeviceProductBean();
                // If the device has no BLE hardware this throws, the catch below only prints it,
                // and the bind flow is not started. The returned enabled flag is ignored, so a
                // device whose BLE is off still proceeds.
                checkPermisson();
                Bundle bundle = new Bundle();
                SSidInfoBean sSidInfoBean = new SSidInfoBean();
                bundle.putSerializable("SSidInfoBean", sSidInfoBean);
                bundle.putSerializable("DeviceProductBean", mDeviceProductBean);
                HetBindUiSdkManager.getInstance()
                                   .startBind(getActivity(), DeviceScanActivity.class, bundle, startBindCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取天气
     *
     * @param cityCode 城市code
     */
    private void getWeather(String cityCode) {
        // Only a result with code 0 updates the badge, the stored city and the background; errors
        // are only printed.
        WeatherApi.getInstance().getWeather(cityCode).subscribe(weatherBeanApiResult -> {
            if (weatherBeanApiResult.getCode() == 0) {
                mWeatherBean = weatherBeanApiResult.getData();
                setWeatherModel(mWeatherBean);

                CityBean cityBean = new CityBean();
                cityBean.setCityName(mWeatherBean.getCityName());
                cityBean.setCode(cityCode);
                CityLocationManager.setCityBean(cityBean, mActivity);
                // A null city code means no city was chosen, so the city the weather API answered
                // with is also saved as the location city, with a null code.
                if (cityCode == null) {
                    CityLocationManager.setLocationCityBean(cityBean, mActivity);
                }
                updateUIWithWeather(mWeatherBean);
            }
        }, throwable -> throwable.printStackTrace());
    }

    private void setWeatherModel(WeatherBean weatherBean) {
        if (weatherBean != null) {
            llWeather.setVisibility(View.VISIBLE);
            SimpleDraweeView weatherImage = (SimpleDraweeView) llWeather.findViewById(R.id.weather_image);
            TextView weatherText = (TextView) llWeather.findViewById(R.id.weather_text);
            TextView weatherTemp = (TextView) llWeather.findViewById(R.id.weather_temp);
            // Concatenating with "" turns a null icon into the text "null", so Uri.parse never
            // receives null.
            weatherImage.setImageURI(Uri.parse("" + weatherBean.getWeatherV2Icon()));
            weatherText.setText(weatherBean.getWtext());
            weatherTemp.setText(weatherBean.getTemp() + "℃");
        } else {
            llWeather.setVisibility(View.INVISIBLE);
        }
    }

    //天气更换背景
    private void updateUIWithWeather(WeatherBean weatherBean) {
        // Clearing first keeps only one background view in the container. A cached view can be
        // re-added because it was removed from its parent here.
        bgContainer.removeAllViews();
        WeatherUtils weatherUtils = new WeatherUtils();
        WeatherUtils.WeacherType weacherType = weatherUtils.getWeacherType(weatherBean);
        switch (weacherType) {
            case SUNSHINE:
                if (sunView == null) sunView = new SunView(mActivity);
                bgContainer.addView(sunView);
                break;
            case CLOUD:
                if (cloudView == null) cloudView = new CloudView(mActivity);
                bgContainer.addView(cloudView);
                break;
            case RAIN:
                if (rainView == null) rainView = new RainView(mActivity);
                bgContainer.addView(rainView);
                break;
            case NIGHT:
                // NightView is given the container width when it is first made. If that happens
                // before layout, the width is 0, and the view places its stars by its own width.
                if (nightView == null) nightView = new NightView(mActivity, bgContainer.getWidth());
                bgContainer.addView(nightView);
                break;
            case NONE:
                // Skipped when the activity is gone or finishing, since the color lookup needs a
                // live context.
                if (mActivity != null && !mActivity.isFinishing())
                    bgContainer.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.blue_text_color));
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList() {
        // When not logged in, nothing is requested and the list, status view and refresh state
        // stay as they were.
        if (TokenManager.getInstance().isLogin()) {
            DeviceApi.getApi().getDeviceList().subscribe(deviceBeans -> {
                // Both callbacks end the pull-to-refresh and hide the dialog, whichever way the
                // request ends.
                mRecyclerView.refreshComplete();
                hideDialog();
                mDeviceList.clear();
                if (deviceBeans == null || deviceBeans.size() == 0) {
                    // An empty or null result also replaces the shared real list with a new empty
                    // one, so getRealDeviceList never returns null.
                    mRealDeviceList = new ArrayList<DeviceBean>();
                    mMultipleStatusView.showEmpty();
                    setMargin(waveView, DEF_MARGIN_TOP1);
                } else {
                    mMultipleStatusView.showContent();
                    // mRealDeviceList is replaced by the list the API returned, not copied.
                    // Callers of getRealDeviceList see that same object, and it is left unchanged
                    // when a later fetch fails.
                    mRealDeviceList = deviceBeans;
                    mDeviceList.addAll(deviceBeans);//把设备加到集合当中
                    // Devices to try fill the list up to three; the real ones stay in mRealDeviceList.
                    VirtualDeviceManager.addVirtualDevices(mActivity, mDeviceList);
                    setMargin(waveView, DEF_MARGIN_TOP2);
                }
                // The adapter gets the combined list in both success branches, including the
                // cleared empty list.
                mComSubDeviceAdapter.setListAll(mDeviceList);
            }, throwable -> {
                hideDialog();
                mRecyclerView.refreshComplete();
                // On error both device lists keep their previous contents; only the status view
                // and the wave margin change.
                mMultipleStatusView.showError();
                setMargin(waveView, DEF_MARGIN_TOP1);
            });
        }
    }

    /**
     * Resets the status view and margin to the empty state without clearing mDeviceList or the
     * adapter.
     */
    public void initDeviceUI() {
        setMargin(waveView, DEF_MARGIN_TOP1);
        mMultipleStatusView.showEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWaveHelper != null)
            mWaveHelper.start();
        if (mActivity != null)
            getWeather(CityLocationManager.getCityBean(mActivity).getCode());
        if (mActivity != null && TokenManager.getInstance().isLogin()) {
            mDeviceProductBean = DeviceProductBeanManager.getInstance().getDeviceProductBean();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWaveHelper != null)
            mWaveHelper.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the weather popup held by WeatherPopManager for this activity.
        WeatherPopManager.getInstance(mActivity).onDestroy();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh simply reruns the full device fetch.
        getDeviceList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 判断本机是否支持蓝牙，不支持时抛出异常
     *
     * @return 蓝牙是否打开
     */
    public boolean checkPermisson() throws Exception {
        if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
            throw new Exception("本机没有找到蓝牙硬件或驱动");
        }
        // Reports whether BLE is currently switched on; the only caller in this class does not
        // read it.
        return BleUtil.isBleEnable(AppDelegate.getAppContext());
    }
}
