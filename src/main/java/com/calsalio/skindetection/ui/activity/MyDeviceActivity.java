/*
 * Shows the user's bound devices in a grid and keeps it current. `getDeviceList` fetches the list
 * through `DeviceApi` and copies it into `mDeviceList`, which is the same list the adapter draws
 * from. A "device_update" event edits matching entries in place. The title bar's add button checks
 * Bluetooth and starts the bind flow; a successful bind posts "device_bind" and fetches the list
 * again. `dismissView` shows the no-device view whenever the list is empty.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.MyDeviceAdapter;
import com.calsalio.skindetection.manager.DeviceProductBeanManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MyDeviceActivity extends BaseActivity {

    private GridView mGridView;

    /**
     * Shared with `MyDeviceAdapter`, so it is only ever changed in place and never reassigned; a
     * new list object would leave the adapter drawing the old one.
     */
    private List<DeviceBean> mDeviceList = new ArrayList<>();
    private MyDeviceAdapter mDeviceAdapter;
    /**
     * Product passed into the bind flow, read lazily from `DeviceProductBeanManager`; it stays
     * null until the manager returns one.
     */
    private DeviceProductBean mDeviceProductBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_mydevice,null);
    }

    @Override
    protected void initData() {
        super.initData();

        initTitle();

        mGridView = (GridView) mView.findViewById(R.id.mydevice_gridvide);
        // The listener removes itself on its first call, so it runs once, after the first layout.
        // It uses the screen width rather than the grid's own width: for example, 1080 px gives
        // each child (int) 360. It depends on the adapter, which is created further down this
        // method, existing before that first layout.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = getResources().getDisplayMetrics().widthPixels;
                mDeviceAdapter.setChildWidth((int) (width * 1f / 3));
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes `mDeviceList` directly, which lines up with the grid
                // because the adapter shows this same list.
                DeviceBean deviceBean = mDeviceList.get(position);
                Intent intent = new Intent(MyDeviceActivity.this,H5IndexActivity.class);
                intent.putExtra("device_bean",deviceBean);
                startActivity(intent);
            }
        });

        mDeviceAdapter = new MyDeviceAdapter(this, mDeviceList);
        mGridView.setAdapter(mDeviceAdapter);

        getDeviceList();

        //设备更新
        mRxManage.register("device_update", new Action1<DeviceBean>() {
            @Override
            public void call(DeviceBean newDeviceBean) {
                // Every entry with the same device ID gets the new name and room fields; other
                // fields are kept. If no ID matches, nothing changes, but the grid is still
                // notified.
                int totalSize = mDeviceList.size();
                for (int i = 0; i < totalSize; i++) {
                    DeviceBean deviceBean = mDeviceList.get(i);
                    if (deviceBean.getDeviceId().equals(newDeviceBean.getDeviceId())) {
                        deviceBean.setDeviceName(newDeviceBean.getDeviceName());
                        deviceBean.setRoomId(newDeviceBean.getRoomId());
                        deviceBean.setRoomName(newDeviceBean.getRoomName());
                    }
                }
                mDeviceAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.my_device));
        mTitleView.setRightOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // This covers the case where `onResume` found no product bean yet.
                if (mDeviceProductBean == null) {
                    mDeviceProductBean = DeviceProductBeanManager.getInstance().getDeviceProductBean();
                }
                // The exception is thrown only when the device has no BLE support; it is shown as
                // a toast, and the bind flow below still starts.
                try {
                    checkPermisson();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(MyDeviceActivity.this,e.getMessage());
                }
                Bundle bundle = new Bundle();
                // The bind flow receives a fresh, empty `SSidInfoBean` together with the product,
                // under these two bundle keys.
                SSidInfoBean sSidInfoBean = new SSidInfoBean();
                bundle.putSerializable("SSidInfoBean",sSidInfoBean);
                bundle.putSerializable("DeviceProductBean", mDeviceProductBean);
                HetBindUiSdkManager.getInstance().startBind(MyDeviceActivity.this, DeviceScanActivity.class, bundle, new IBindCallBack() {
                    @Override
                    public void onSucess(final DeviceBean deviceBean, int errorCode) {
                        // The bound device is broadcast on the app-wide `RxManage` bus, then the
                        // grid reloads from the server.
                        RxManage.getInstance().post("device_bind", deviceBean);
                        getDeviceList();
                    }

                    @Override
                    public void onFaild(Throwable t) {
                        // On failure the list is unchanged, so only the empty-state view is
                        // refreshed.
                        dismissView();
                    }
                });
            }
        }, R.mipmap.add);
    }

    private void getDeviceList() {
        // The loading dialog is hidden in both callbacks. On error the previously shown list stays
        // as it was.
        showDialog(getString(R.string.data_getting));
        DeviceApi.getApi().getDeviceList()
                .subscribe(new Action1<List<DeviceBean>>() {
                    @Override
                    public void call(List<DeviceBean> deviceBeanList) {
                        hideDialog();
                        // Clearing and then adding replaces the contents without replacing the
                        // list object the adapter holds.
                        mDeviceList.clear();
                        mDeviceList.addAll(deviceBeanList);
                        mDeviceAdapter.notifyDataSetChanged();
                        dismissView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideDialog();
                        throwable.printStackTrace();
                        dismissView();
                    }
                });
    }

    private void dismissView(){
        // The no-device view is visible exactly when the list is empty.
        if (mDeviceList.size() == 0) {
            findViewById(R.id.my_device_nodevice).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.my_device_nodevice).setVisibility(View.GONE);
        }

    }

    /**
     * 检测本机蓝牙状态
     *
     * @return 蓝牙是否已开启
     * @throws Exception 本机不支持蓝牙时抛出
     */
    public boolean checkPermisson() throws Exception {
        //本机是否具备蓝牙功能
        if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
            throw new Exception("本机没有找到蓝牙硬件或驱动");
        }

        //蓝牙是否已开启
        boolean isOpen = BleUtil.isBleEnable(AppDelegate.getAppContext());

        // True only when Bluetooth is turned on; false means it is supported but off.
        return isOpen;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The product bean is looked up again on each resume for as long as it is still null.
        if (mDeviceProductBean == null) {
            mDeviceProductBean = DeviceProductBeanManager.getInstance().getDeviceProductBean();
        }
    }

}
