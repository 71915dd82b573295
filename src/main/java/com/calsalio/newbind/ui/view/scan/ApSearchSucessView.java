/*
 * Success screen for the AP search: it inflates its layout, sets up a vertical list without
 * pull-to-refresh and attaches an ApDeviceScanAdpter. The host passes found devices through
 * setList, which sorts them and replaces the adapter's contents, and it attaches item and
 * re-search listeners. getList reads back whatever the adapter currently holds.
 */
package com.calsalio.newbind.ui.view.scan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.adpter.ApDeviceScanAdpter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApSearchSucessView extends ApBaseView {
    private XRecyclerView recyclerView;
    private ApDeviceScanAdpter adpter;
    private TextView ap_re_search;
    private List<DeviceProductBean> list = new ArrayList<>();

    public ApSearchSucessView(Context context) {
        super(context);
        ap_re_search = (TextView) view.findViewById(R.id.ap_re_search);
        recyclerView = (XRecyclerView) view.findViewById(R.id.ap_scan_listview);
        recyclerView.setPullRefreshEnabled(false);

        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adpter = new ApDeviceScanAdpter(context, R.layout.ap_scan_list_item);//放适配器

        recyclerView.setAdapter(adpter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ap_search_sucess;
    }

    /**
     * 设置数据点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener listener) {
        adpter.setOnItemClickListener(listener);
    }

    public void setReSearchClick(View.OnClickListener listener) {
        ap_re_search.setOnClickListener(listener);
    }

    public void setList(List<DeviceProductBean> list) {
        // An empty list is ignored, so the previous results stay on screen rather than being
        // cleared.
        if (!list.isEmpty()) {
            // Sorts the caller's own list in place by DeviceProductBean's natural order, so that
            // type must implement Comparable.
            Collections.sort(list);

            adpter.setListAll(list);
        }
    }

    public List getList() {
        if (adpter == null) {
            return null;
        } else {

            return adpter.getList();
        }
    }
}
