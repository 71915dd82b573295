/*
 * Shows the user's collected menus as a paged list, with an empty-state layout in place of the
 * list when nothing is shown. Each onResume restarts at page 1 and asks the presenter for 10
 * favorites. onLoadMore requests the next page unless the last response said there is none.
 * success and Failed act only on results tagged 1022: they replace or append items, or roll the
 * page back. Both then call dismissView to choose between the list and the empty layout. curPage
 * and mMenuListBean are shared between requests and these callbacks.
 */
package com.calsalio.skindetection.ui.activity.menu;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.menu.MenuListAdapter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.menu.MenuBean;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonToast;

/**
 * @desc : 我的收藏列表
 */
public class MyCollectActivity extends BaseActivity<MenuPersenter,FindMenuModel> implements XRecyclerView.LoadingListener, MenuConstract.View {

    private XRecyclerView mCollectList;
    /**
     * Empty-state layout, visible only while the adapter holds no items.
     */
    private LinearLayout noCollectLin;
    private MenuListAdapter mCollectAdapter;

    private int curPage = 1;
    /**
     * Last response that carried a list; onLoadMore reads its pager to decide whether another page
     * exists.
     */
    private MenuListBean mMenuListBean;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_menu_mycollect, null);
        initRecyclerView(mView);
        return mView;
    }

    private void initRecyclerView(View view){
        mCollectList = (XRecyclerView) view.findViewById(R.id.collect_list);
        noCollectLin = (LinearLayout) view.findViewById(R.id.ll_nocollect);
        // The instance returned by the manager replaces the one found in the layout.
        mCollectList = new RecyclerViewManager().getXLinearInstance(mContext,mCollectList,false,true);
        mCollectList.setLoadingListener(this);

        mCollectAdapter = new MenuListAdapter(this,R.layout.item_find_list);
        mCollectList.setAdapter(mCollectAdapter);

        mCollectAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                Intent intent = new Intent(MyCollectActivity.this,MenuDetailActivity.class);
                // The detail screen receives the menu id under the "menu_id" key.
                intent.putExtra("menu_id",((MenuBean)item).getMenuId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();

    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.my_collect));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, from the first page.
        curPage = 1;
        getFavoriteList();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Without an earlier response or pager the request still goes ahead. Only a pager that
        // says no next page stops it, and refreshComplete then clears the footer.
        if(mMenuListBean != null && mMenuListBean.getPager() != null && !mMenuListBean.getPager().isHasNextPage()){
            CommonToast.showShortToast(this,getString(R.string.no_more_con));
            mCollectList.refreshComplete();
        }else{
            curPage++;
            getFavoriteList();
        }
    }


    private void getFavoriteList(){
        mPresenter.getFavoriteList(curPage,10);
    }

    @Override
    public void success(int type, int id, Object content, int postion) {
        if(1022 == type) {
            mCollectList.refreshComplete();
            MenuListBean menuListBean = (MenuListBean) content;
            if (menuListBean != null && menuListBean.getList() != null) {
                // A first-page result replaces all items and re-enables load-more, which an
                // earlier last page may have disabled.
                if (curPage == 1) {
                    mCollectAdapter.setListAll(menuListBean.getList());
                    mCollectList.setLoadingMoreEnabled(true);
                } else {
                    mCollectAdapter.addItemsToLast(menuListBean.getList());
                }
                mMenuListBean = menuListBean;
                // Load-more is turned off once the server reports no next page.
                if (mMenuListBean.getPager() != null && !mMenuListBean.getPager().isHasNextPage()) {
                    mCollectList.setLoadingMoreEnabled(false);
                }
            }
            // Runs even when the response had no list, so the empty layout still reflects the
            // adapter's current count.
            dismissView();
        }
    }

    @Override
    public void Failed(int type, int code, String msg) {
        if(1022 == type) {
            mCollectList.refreshComplete();
            // Rolls back the increment made in onLoadMore so the failed page is requested again on
            // the next load-more. For example, a failed page 2 sets curPage back to 1.
            if(curPage > 1){
                curPage--;
            }
            CommonToast.showShortToast(this,getString(R.string.network_error));
            dismissView();
        }
    }

    private void dismissView(){
        // The choice rests only on the adapter's item count after the latest result. Zero hides
        // the list and shows the empty layout.
        if(mCollectAdapter.getItemCount() == 0){
            mCollectList.setVisibility(View.GONE);
            noCollectLin.setVisibility(View.VISIBLE);
        }else{
            mCollectList.setVisibility(View.VISIBLE);
            noCollectLin.setVisibility(View.GONE);
        }
    }
}
