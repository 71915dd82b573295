/*
 * Shows a paged list of menus for one menu type, taken from the launching intent's "type_bean"
 * extra. Each onResume restarts at page 1 and asks the presenter for 10 items. onLoadMore moves
 * curPage forward unless the last response reported no next page. success and Failed act only on
 * results tagged 1004: they fill the adapter or roll curPage back. curPage and mTypeListBean are
 * shared between the request side and these callbacks.
 */
package com.calsalio.skindetection.ui.activity.menu;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.menu.MenuListAdapter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.menu.MenuBean;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.model.menu.MenuTypeBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonToast;

public class MenuTypeListActivity extends BaseActivity<MenuPersenter,FindMenuModel> implements XRecyclerView.LoadingListener, MenuConstract.View {

    private XRecyclerView mTypeList;
    private MenuListAdapter mTypeListAdapter;


    private int curPage = 1;
    /**
     * Its id selects which menus are requested and its name becomes the title.
     */
    private MenuTypeBean mTypeBean;
    /**
     * Last response that carried a list, kept so onLoadMore can read its pager.
     */
    private MenuListBean mTypeListBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_menu_mycollect, null);
        mTypeBean = (MenuTypeBean) this.getIntent().getSerializableExtra("type_bean");
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        initRecyclerView(mView);
    }

    private void initTitle() {
        // Falls back to the generic type string when the intent carried no type bean.
        mTitleView.setTitleText(mTypeBean != null?mTypeBean.getTypeName():getString(R.string.type));
    }

    private void initRecyclerView(View view){
        mTypeList = (XRecyclerView) view.findViewById(R.id.collect_list);
        // The view returned by the manager replaces the one found in the layout, and all later
        // calls go to it.
        mTypeList = new RecyclerViewManager().getXLinearInstance(this,mTypeList,false,true);
        mTypeList.setLoadingListener(this);

        mTypeListAdapter = new MenuListAdapter(this,R.layout.item_find_list);
        mTypeList.setAdapter(mTypeListAdapter);

        mTypeListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                MenuDetailActivity.startMenuDetailActivity(MenuTypeListActivity.this,((MenuBean)item).getMenuId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests run on every resume from the first page, not only on first display.
        curPage = 1;
        getMenuList();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // With no earlier response or no pager the next page is requested. Only an explicit "no
        // next page" stops it, and refreshComplete then ends the loading footer.
        if(mTypeListBean != null && mTypeListBean.getPager() != null && !mTypeListBean.getPager().isHasNextPage()){
            CommonToast.showShortToast(this,getString(R.string.no_more_con));
            mTypeList.refreshComplete();
        }else{
            curPage++;
            getMenuList();
        }
    }

    private void getMenuList(){
        mPresenter.getMenuList(mTypeBean.getTypeId(),curPage,10);
    }

    @Override
    public void success(int type, int id, Object content, int postion) {
        if(1004 == type) {
            // Runs first so the loading indicator stops even when the response has no list.
            mTypeList.refreshComplete();
            MenuListBean typeListBean = (MenuListBean) content;
            if (typeListBean != null && typeListBean.getList() != null) {
                // Page 1 replaces the whole list and turns load-more back on, since an earlier
                // last page may have switched it off.
                if (curPage == 1) {
                    mTypeListAdapter.setListAll(typeListBean.getList());
                    mTypeList.setLoadingMoreEnabled(true);
                } else {
                    mTypeListAdapter.addItemsToLast(typeListBean.getList());
                }
                mTypeListBean = typeListBean;
                if (mTypeListBean.getPager() != null && !mTypeListBean.getPager().isHasNextPage()) {
                    mTypeList.setLoadingMoreEnabled(false);
                }
            }
        }
    }

    @Override
    public void Failed(int type, int code, String msg) {
        if(1004 == type) {
            mTypeList.refreshComplete();
            // Undoes the increment from onLoadMore so the same page is asked for again. A failed
            // page 3 leaves curPage at 2, and the next load-more asks for 3 again. Page 1 stays as
            // is.
            if(curPage > 1){
                curPage--;
            }
            CommonToast.showShortToast(this,getString(R.string.network_error));
        }
    }
}
