/*
 * Shows device types grouped by category in an expandable, sectioned list loaded from the bind
 * data API, and opens a product picker when an entry is tapped. initView builds the recycler view
 * and its section helper, then calls getAllData. Its success callback passes the reply to
 * processRecvData, which rebuilds the sections, merges duplicate products and registers each type
 * with BleModuleManager. Pull-to-refresh calls getAllData again. onStart shows the refresh spinner
 * and posts a 5-second runnable that stops it even if no reply arrives, and onDestroy removes that
 * runnable.
 */
package com.calsalio.bind.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bind.ui.widget.xrecyclerview.adpter.ItemClickListener;
import com.calsalio.bind.ui.widget.xrecyclerview.adpter.SectionedExpandableLayoutHelper;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * @des : 按品类展示设备类型列表
 */
public class DeviceTypeInCategoryActivity extends BaseBindActivity implements ItemClickListener {

    private View nodata;
    XRecyclerView mRecyclerView;

    private SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper;
    /**
     * Last type list received from the server; it is null before the first reply and also after a
     * reply with no type list.
     */
    private List<DeviceTypeIdBean> data;
    /**
     * Created with the activity and used only to post and cancel the 5-second refresh timeout.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept in a field so onDestroy can cancel it; each onStart replaces it with a new runnable.
     */
    Runnable delay;
    @Override
    public int getLayoutId() {
        return R.layout.bind_find_in_category_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mRecyclerView stays null until initRecyclerView runs, so the spinner is only started
        // once the view exists.
        if(mRecyclerView!=null){
            mRecyclerView.setRefreshing(true);
        }
        // 5 秒后结束刷新状态
        delay = new Runnable() {
            @Override
            public void run() { if (mRecyclerView != null) mRecyclerView.refreshComplete();}
        };

        mHandler.postDelayed(delay,5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null && delay != null){
            mHandler.removeCallbacks(delay);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_type_top_name));
        nodata = findViewById(R.id.nodata);
        initRecyclerView();
        getAllData();
    }

    public List<DeviceTypeIdBean> getData() {
        return data;
    }

    /**
     * Both callbacks end the refresh spinner. A null reply or an error shows the nodata view; a
     * non-null reply hides it and is processed.
     */
    final void getAllData() {
        HeTBindApi.getInstance().getDataApi().getAllDeviceData(new Action1<DeviceAllDataBean>() {
            @Override
            public void call(DeviceAllDataBean s) {
                if (mRecyclerView != null)
                    mRecyclerView.refreshComplete();

                if (s == null) {
                    if (nodata != null)
                        nodata.setVisibility(View.VISIBLE);
                } else {
                    if (nodata != null)
                        nodata.setVisibility(View.INVISIBLE);
                    processRecvData(s);
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (mRecyclerView != null)
                    mRecyclerView.refreshComplete();

                if (nodata != null)
                    nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clearing the sections first lets a refresh rebuild the list instead of appending to it. A
     * null type list leaves the shown sections untouched but still sets data to null.
     */
    private void processRecvData(Object s) {
        if (s instanceof DeviceAllDataBean) {
            DeviceAllDataBean allDataBean = (DeviceAllDataBean) s;
            List<DeviceTypeIdBean> typeList = allDataBean.getDeviceTypeVos();
            if (typeList != null) {
                sectionedExpandableLayoutHelper.clearSection();
                for (DeviceTypeIdBean typeIdBean : typeList) {
                    processMergeData(typeIdBean);
                    // Each type is registered under its type id in BleModuleManager, so a later
                    // BLE bind can look it up.
                    BleModuleManager.getInstance().addMap(typeIdBean.getDeviceTypeId(), typeIdBean);
                    sectionedExpandableLayoutHelper.addSection(typeIdBean, typeIdBean.getBrand());
                }
                // The adapter is notified once, after every section has been added.
                sectionedExpandableLayoutHelper.notifyDataSetChanged();
            }
            data = typeList;
        }
    }

    /**
     * Only merge types are changed. Types that show brands have the products inside each brand
     * merged; other types have their own product list merged. The bean is changed in place, and
     * the caller ignores the return value.
     */
    private DeviceTypeIdBean processMergeData(DeviceTypeIdBean bean) {
        if (bean.isMerge()) {
            if (bean.isShowBrand())
                bean.setBrand(processBrand(bean.getBrand()));
            else {
                bean.setProduct(processProduct(bean.getProduct()));
            }
        }
        return bean;
    }

    private List<DeviceBrandBean> processBrand(List<DeviceBrandBean> brands) {
        if (brands != null && brands.size() != 0) {
            for (DeviceBrandBean bean : brands) {
                bean.setProduct(processProduct(bean.getProduct()));
            }
        }
        return brands;
    }

    /**
     * Merges products that share type id, subtype id and module id, keeping the first one of each
     * key. For example, A(10,2,1), B(10,2,1) and C(10,3,1) give the keys "10-2-1", "10-2-1" and
     * "10-3-1": B is dropped, A gets protocolVersion 0 and brandId 1, and the result holds A and C
     * in HashMap order, not list order. A null or empty list is returned unchanged.
     */
    private List<DeviceProductBean> processProduct(List<DeviceProductBean> list) {
        if (list != null && list.size() != 0) {
            HashMap<String, DeviceProductBean> filter = new HashMap();
            if (list != null && list.size() > 0) {
                DeviceProductBean item = null;
                for (DeviceProductBean product : list) {
                    String key = product.getDeviceTypeId() + "-" + product.getDeviceSubtypeId() + "-" + product.getModuleId();
                    item = filter.get(key);
                    // mergeComm is set on every product, dropped duplicates included.
                    product.setMergeComm(1);
                    if (item == null) {
                        filter.put(key, product);
                    } else {
                        item.setMergeComm(1);
                        item.setProtocolVersion(0);
                        item.setBrandId(1);
                    }
                }
            }
            list = new ArrayList(filter.values());
        }
        return list;
    }

    private void initRecyclerView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);
        // The activity is its own ItemClickListener, so taps arrive at the two itemClicked
        // overloads below.
        sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(this, mRecyclerView, this,
                3);

        // A custom header is used only if the manager returns one; otherwise the recycler view
        // keeps its own.
        if (RefreshLoadingManager.getManager().getCusRefreshHeader(this) != null) {
            mRecyclerView.setRefreshHeader((BaseRefreshHeader) RefreshLoadingManager.getManager().getCusRefreshHeader(this));
        }
        initRefresh();
    }

    private void initRefresh() {
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getAllData();
            }

            @Override
            public void onLoadMore() {
                // Load-more is switched off below, so this only ends the load-more state after one
                // second.
                new Handler().postDelayed(() -> mRecyclerView.loadMoreComplete(), 1000);
            }
        });
        mRecyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * On Android 6.0 and later, RxPermissions asks for coarse location and Bluetooth admin, and
     * the BLE bind starts only if both are granted; on older versions it starts at once. The
     * string "DeviceProductBean" is the same key QrScanActivity uses for its product extra.
     */
    private void lauchBle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请定位与蓝牙权限
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH_ADMIN")
                    .subscribe(grant -> {
                        if (grant) {
                            Logc.w("@@@@@@@@@@@@@相机权限:申请成功");
                            BleModuleManager.startBleBind(DeviceTypeInCategoryActivity.this,
                                    DeviceScanActivity.class, "DeviceProductBean");
                        } else {
                            Logc.w("@@@@@@@@@@@@@相机权限:申请失败");
                            onPermissionDead("相机权限申请失败");
                        }
                    });
        } else {
            BleModuleManager.startBleBind(DeviceTypeInCategoryActivity.this,
                    DeviceScanActivity.class, "DeviceProductBean");
        }
    }

    /**
     * Request code compared in onActivityResult.
     */
    private final int OPEN_BLE = 0xbe;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK runs lauchBle again, RESULT_CANCELED shows a tip, and any other result code is
        // ignored.
        if (OPEN_BLE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Logc.w("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                lauchBle();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                tips("蓝牙开始失败");
            }
        }
    }

    @Override
    public void itemClicked(DeviceTypeIdBean item) {
        if (item != null) {
            if (!item.isShowBrand()) {
                SelectPicPopupWindow.startPopWindows(this, item.getProduct(), true);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
            }
        }
    }

    @Override
    public void itemClicked(DeviceBrandBean item) {
        if (item != null) {
            if (item.getProduct() == null || item.getProduct().size() == 0) {
                tips(getResources().getString(R.string.bind_type_brand_noproduct));
            } else {
                SelectPicPopupWindow.startPopWindows(this,item.getProduct(),false);
            }
        }
    }
}
