/*
 * Lists the products of the devices returned by DeviceFragment.getRealDeviceList and lets the user
 * pick one, returning its product id and product name to the caller. A "productId" extra other
 * than -1 marks the matching rows as checked, which the adapter shows as a visible arrow. Tapping
 * a row marks it checked, sets result code 0 with "productId" and "deviceName" extras, and
 * finishes the screen. An empty list shows the no-device layout instead of the list.
 */
package com.calsalio.skindetection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.BelongToDeviceBean;
import com.calsalio.skindetection.ui.fragment.DeviceFragment;

import java.util.ArrayList;
import java.util.List;

public class BelongToActivity extends BaseActivity {

    /**
     * Holds one entry per device, in list order, so devices of the same product produce duplicate
     * rows, and all of them are checked when they match.
     */
    private List<BelongToDeviceBean> mDataList = new ArrayList<>();
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_belongto,null);
    }

    @Override
    protected void initData() {
        super.initData();

        mTitleView.setTitleText(this.getString(R.string.belongto));
        LinearLayout ll_no_device=(LinearLayout) this.findViewById(R.id.ll_no_device);
        List<DeviceBean> list=DeviceFragment.getRealDeviceList();
        int productId=getIntent().getIntExtra("productId",-1);
        for(int i=0,size=list.size();i<size;i++){
            DeviceBean bean =  list.get(i);
            BelongToDeviceBean deviceBean=new BelongToDeviceBean();
            deviceBean.setIcon(bean.getProductIcon());
            deviceBean.setName(bean.getProductName());
            deviceBean.setProductId(bean.getProductId());
            // -1 means no preselection; for example, an extra of 5 checks every row whose product
            // id is 5.
            if(productId!=-1&&productId==deviceBean.getProductId()){
                deviceBean.setChecked(true);
            }else {
                deviceBean.setChecked(false);
            }
            mDataList.add(deviceBean);
        }
        XRecyclerView mRecyclerView = (XRecyclerView) this.findViewById(R.id.device_list);
        // getXLinearInstance returns the configured recycler, which replaces the local reference.
        mRecyclerView = new RecyclerViewManager().getXLinearInstance(this, mRecyclerView, true, true);
        mAdapter = new MyAdapter(this);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListAll(mDataList);
        // The tapped row is marked checked and the list is redrawn before the result is set; the
        // "deviceName" extra carries the product name, not a device name.
        mAdapter.setOnItemClickListener((view1, bean, position) -> {
            BelongToDeviceBean deviceBean=bean;
            deviceBean.setChecked(true);
            mAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("productId",deviceBean.getProductId());
            intent.putExtra("deviceName",deviceBean.getName());
            // Result code 0 equals RESULT_CANCELED, so callers must read the extras rather than
            // check for RESULT_OK.
            setResult(0,intent);
            finish();
        });

        if(mDataList.size()==0){
            ll_no_device.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_no_device.setVisibility(View.GONE);
        }

    }
    private MyAdapter mAdapter;

    class MyAdapter extends HelperRecyclerViewAdapter<BelongToDeviceBean> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_belongto);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, BelongToDeviceBean item) {
            SimpleDraweeView simpleDraweeView=(SimpleDraweeView) viewHolder.getView(R.id.device_icon);
            // The icon string is parsed as a URI and loaded by the Fresco drawee view.
            simpleDraweeView.setImageURI(Uri.parse(item.getIcon()));
            viewHolder.setText(R.id.device_name,item.getName());
            // INVISIBLE rather than GONE keeps the arrow's space, so checked and unchecked rows
            // stay aligned.
            if(item.isChecked()){
                viewHolder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            }else {
                viewHolder.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
            }
        }
    }

}
