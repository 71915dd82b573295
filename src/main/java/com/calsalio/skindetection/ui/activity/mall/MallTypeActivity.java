/*
 * Shows a two-pane product category screen, with a vertical list of categories on the left and a
 * paged two-column grid of the selected category's products on the right. initEvent wires both
 * lists and asks the presenter for the categories. The answer arrives in success as type 1004,
 * which fills the left list and requests page one for the category at index. Grid pages arrive as
 * type 1012 and either replace or extend the grid depending on curPage. A page result is applied
 * only when index equals labelTypeIndex.
 */
package com.calsalio.skindetection.ui.activity.mall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.mall.MallTypeAdapter;
import com.calsalio.skindetection.adapter.mall.MallTypeLabelAdapter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.mall.MallBean;
import com.calsalio.skindetection.model.mall.MallListBean;
import com.calsalio.skindetection.model.mall.MallTypeBean;
import com.calsalio.skindetection.model.mall.MallTypeListBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.widget.SpacingDecoration;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class MallTypeActivity extends BaseActivity<MallPersenter,FindMallModel>  implements
        XRecyclerView.LoadingListener,MallConstract.View{

    //left type list
    private RecyclerView mTypeListView;
    private MallTypeAdapter mTypeAdapter;

    //right type list
    private XRecyclerView mTypeGridView;
    private MallTypeLabelAdapter mTypeLabelAdapter;
    /**
     * Last applied page result; onLoadMore reads its pager to decide whether to ask for another
     * page.
     */
    private MallListBean mMallListBean;
    /**
     * Position of the selected category in mMenuTypeLists; it starts at 0, so the first category
     * loads once the list arrives.
     */
    private int index = 0;
    /**
     * Copy of the categories from the last 1004 result, used to turn a list position into a
     * category id.
     */
    private List<MallTypeBean> mMenuTypeLists = new ArrayList<>();
    /**
     * Category index passed by the most recent page request.
     */
    private int labelTypeIndex = 0;
    /**
     * One-based grid page: reset to 1 on a category change, raised by onLoadMore, and lowered
     * again when that page fails.
     */
    private int curPage = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_mall_type, null);
        mTypeListView = (RecyclerView) mView.findViewById(R.id.type_list);
        mTypeGridView = (XRecyclerView) mView.findViewById(R.id.type_gridView);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
    }

    private void initTitle(){
        mTitleView.setTitleText(getString(R.string.type));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The dialog opened here is closed by hideDialog in success or Failed when the presenter
        // answers.
        showDialog();
        initListRecyclerView();
        initGridRecyclerView();
        getMallType();
    }

    private void initListRecyclerView(){
        mTypeListView = new RecyclerViewManager().getVerticalLinear(this,mTypeListView);
        mTypeAdapter = new MallTypeAdapter(this,R.layout.item_menu_type_list);
        mTypeListView.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClickListener((view, item, position) -> {
            index = position;
            // Clicking the category that is already selected does nothing; otherwise the grid
            // restarts at page one for the new category.
            if(mTypeAdapter.getSelectedPosition() != index) {
                mTypeAdapter.setSelectedPosition(index);
                curPage = 1;
                getMallTypeLabel(index);
            }
        });
    }

    private void initGridRecyclerView(){
        mTypeGridView = new RecyclerViewManager().getXGridInstance(this,mTypeGridView,2,false,true);
        // Spacing is given in dp and converted to pixels for the current screen density.
        int spacing = DensityUtils.dip2px(this,6.0F);
        int topSpacing = DensityUtils.dip2px(this,12.0F);
        SpacingDecoration decoration = new SpacingDecoration(spacing,topSpacing,true);
        mTypeGridView.addItemDecoration(decoration);
        mTypeGridView.setLoadingListener(this);
        mTypeLabelAdapter = new MallTypeLabelAdapter(this,R.layout.item_mall_recommand_grid);
        mTypeGridView.setAdapter(mTypeLabelAdapter);
        mTypeLabelAdapter.setOnItemClickListener((view, item, position) -> {
            MallBean mallModel = item;
            // Items without a link open no page and show a toast instead.
            if(mallModel.getLinkAddress() != null){
                MallWebViewActivity.startWebViewActivity(this, mallModel);
            } else{
                CommonToast.showShortToast(this, getString(R.string.address_empty));
            }
        });
    }

    private void getMallType(){
        // A single request for page 1 with page size 1000; no later category page is ever
        // requested.
        mPresenter.getTypeList(1,1000);
    }

    private void getMallTypeLabel(int index){
        labelTypeIndex = index;
        // Ten products per page. index must be a valid position in mMenuTypeLists, or get throws.
        mPresenter.getTypeLabelList(mMenuTypeLists.get(index).getCategoryId(),curPage,10);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // When the last result reports no next page, only a toast is shown and the footer is
        // stopped. With no result yet, or no pager, the next page is requested anyway.
        if(mMallListBean != null && mMallListBean.getPager() != null
                && !mMallListBean.getPager().isHasNextPage()){
            CommonToast.showShortToast(this, getString(R.string.no_more_con));
            mTypeGridView.refreshComplete();
        } else {
            curPage++;
            getMallTypeLabel(index);
        }
    }

    @Override
    public void success(int type,Object content,int postion) {
        hideDialog();
        if(1004 == type){
            MallTypeListBean listModels = (MallTypeListBean)content;
            if(listModels != null && listModels.getList() != null){
                mMenuTypeLists.clear();
                mMenuTypeLists.addAll(listModels.getList());
                mTypeAdapter.setListAll(listModels.getList());
                mTypeListView.setVisibility(View.VISIBLE);
                // The first grid page is requested only if at least one category exists, because
                // getMallTypeLabel indexes into the list.
                if (!mMenuTypeLists.isEmpty()) {
                    getMallTypeLabel(index);
                }
            }
            mTypeGridView.setVisibility(View.VISIBLE);
        }

        if(1012 == type){
            // Loading is ended before any checks, so the footer stops even when the result is not
            // applied.
            mTypeGridView.refreshComplete();
            MallListBean listModels = (MallListBean)content;
            if(listModels != null && listModels.getList() != null && index == labelTypeIndex) {
                mMallListBean = listModels;
                // Page one replaces the grid contents and turns load-more back on, since an
                // earlier last page may have disabled it; later pages are appended.
                if (curPage == 1) {
                    mTypeLabelAdapter.setListAll(listModels.getList());
                    mTypeGridView.setLoadingMoreEnabled(true);
                } else {
                    mTypeLabelAdapter.addItemsToLast(listModels.getList());
                }
                // Example: page 3 arrives with hasNextPage false, so its items are appended and
                // load-more is switched off.
                if(mMallListBean != null && mMallListBean.getPager() != null
                            && !mMallListBean.getPager().isHasNextPage()){
                        mTypeGridView.setLoadingMoreEnabled(false);
                }
            }
        }
    }

    @Override
    public void Failed(int type,String msg) {
        hideDialog();
        if(1004 == type) {
            CommonToast.showShortToast(this, msg);
        }
        if(1012 == type){
            mTypeGridView.refreshComplete();
            // Undoes the increment from onLoadMore, so the same page is requested again next time;
            // page one is never lowered.
            if(curPage > 1 && index == labelTypeIndex){
                curPage--;
            }
            CommonToast.showShortToast(this, getString(R.string.network_error));
        }
    }
}
