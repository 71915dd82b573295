/*
 * Lists the user's saved receiving addresses and hands the tapped one back to the calling screen.
 * The whole list is reloaded on every onResume and after each delete, and setViewShow switches
 * between the list and an empty-state placeholder. The title's right button opens the add/edit
 * screen with a null address, and returning from it reloads the list through onResume.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.integral.SelectAddressAdapter;
import com.calsalio.skindetection.api.integral.IntegralApi;
import com.calsalio.skindetection.model.integral.UserAddressModel;
import com.calsalio.skindetection.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity {
    private SwipeMenuRecyclerView select_address_list;
    private LinearLayout ll_no_record;
    private SelectAddressAdapter mSelectAddressAdapter;
    /**
     * Item clicks read from this list by position, so it must hold the same rows as the adapter.
     */
    private List<UserAddressModel> userAddressList;
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_select_address, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.receiving_address));
        // A null address is passed to the add/edit screen.
        mTitleView.setRightText(getString(R.string.add), v -> {
                    AddOrEditAddressActivity.startAddOrEditAddressActivity(SelectAddressActivity.this,null);
        });

        userAddressList = new ArrayList<>();
        ll_no_record=(LinearLayout)findViewById(R.id.ll_no_record);
        select_address_list = (SwipeMenuRecyclerView) findViewById(R.id.select_address_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        select_address_list.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are turned off, since one request fetches the whole list.
        select_address_list.setPullRefreshEnabled(false);
        select_address_list.setLoadingMoreEnabled(false);
        select_address_list.setRefreshProgressStyle(0);
        select_address_list.setLoadingMoreProgressStyle(0);
        select_address_list.setArrowImageView(R.mipmap.iconfont_downgrey);
        select_address_list.setSwipeDirection(1);
        mSelectAddressAdapter=new SelectAddressAdapter(this, R.layout.adapter_address_layout);
        mSelectAddressAdapter.setListAll(userAddressList);
        select_address_list.setAdapter(mSelectAddressAdapter);
        mSelectAddressAdapter.setOnItemClickListener((view, data, position) -> {
            //带结果意图的跳转
            Intent addIntent=new Intent();
            // The chosen address is put under the key "UserAddressModel", so the model must be a
            // type an Intent extra accepts. The result code is RESULT_CANCELED, and the screen
            // then finishes.
            addIntent.putExtra("UserAddressModel",userAddressList.get(position));
            setResult(RESULT_CANCELED,addIntent);
            finish();
        });
        mSelectAddressAdapter.setOnItemDeleteListener(() -> {
            getUserAddress();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求所有的地址列表,刷新
        getUserAddress();

    }
    private void getUserAddress(){
      IntegralApi.getInstance().getUserAddress(0).subscribe(apiResult -> {
            List<UserAddressModel> userAddressModels = apiResult.getData();
            if (userAddressModels != null) {
                // The list is cleared before adding, so repeated reloads do not pile up duplicate
                // entries.
                userAddressList.clear();
                userAddressList.addAll(userAddressModels);
                mSelectAddressAdapter.setListAll(userAddressList);
            } else {
                mSelectAddressAdapter.clear();
            }
            mSelectAddressAdapter.notifyDataSetChanged();
            // An empty adapter shows the placeholder, and so does a failed request.
            if (mSelectAddressAdapter.getList().size() == 0) {
                setViewShow(2);
            } else {
                setViewShow(1);
            }
        },throwable -> {
           setViewShow(2);
        });
    }
    /**
     * Type 1 shows the list and any other value shows the placeholder; callers pass 1 or 2.
     */
    private void setViewShow(int type){
        if(type==1){//显示列表
            select_address_list.setVisibility(View.VISIBLE);
            ll_no_record.setVisibility(View.GONE );
        }else{
            select_address_list.setVisibility(View.GONE);
            ll_no_record.setVisibility(View.VISIBLE);
        }
    }
}
