/*
 * Shows menu types on two levels: a list of types and a grid of labels for the selected type. Both
 * levels are requested with mPresenter.getMenuType(parentId), where 0 asks for the type list.
 * success tells replies apart by id: id 0 fills the type list and then requests the labels of the
 * type at index, and other ids fill the grid. Tapping another type selects it and fetches its
 * labels, and tapping a label opens MenuTypeListActivity with that label's bean.
 */
package com.calsalio.skindetection.ui.activity.menu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.menu.MenuTypeAdapter;
import com.calsalio.skindetection.adapter.menu.MenuTypeLabelAdapter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.menu.MenuTypeBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.widget.list.CustomListView;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class MenuTypeActivity extends BaseActivity<MenuPersenter, FindMenuModel> implements MenuConstract.View {

    private RecyclerView mTypeListView;
    private CustomListView mTypeGridView;
    private MenuTypeAdapter mTypeAdapter;
    private MenuTypeLabelAdapter mTypeLabelAdapter;

    /**
     * Position of the selected type; after the type list loads, the labels of the type at this
     * position are fetched, so the first load uses the first type.
     */
    private int index = 0;

    private List<MenuTypeBean> mMenuTypeLabelLists = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_menu_type, null);
        initRecyclerView(mView);
        mTypeGridView = (CustomListView) mView.findViewById(R.id.type_gridView);
        // Grid spacing is given in dp (14 and 9) and converted to pixels for the current density.
        mTypeGridView.setDividerHeight(DensityUtils.dip2px(this, 14.0F));
        mTypeGridView.setDividerWidth(DensityUtils.dip2px(this, 9.0F));
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.type));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The dialog is hidden again in success or Failed for type 1012.
        showDialog();

        mTypeLabelAdapter = new MenuTypeLabelAdapter(this, mMenuTypeLabelLists);
        mTypeGridView.setAdapter(mTypeLabelAdapter);

        // Parent id 0 requests the type list, whose reply then triggers the first label request.
        getMenuType(0);

        mTypeGridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(MenuTypeActivity.this, MenuTypeListActivity.class);
            intent.putExtra("type_bean", (mMenuTypeLabelLists.get(position)));
            startActivity(intent);
        });
    }

    private void initRecyclerView(View rootView) {
        mTypeListView = (RecyclerView) rootView.findViewById(R.id.type_list);
        mTypeListView = new RecyclerViewManager().getVerticalLinear(this, mTypeListView);
        mTypeAdapter = new MenuTypeAdapter(this, R.layout.item_menu_type_list);
        mTypeListView.setAdapter(mTypeAdapter);

        mTypeAdapter.setOnItemClickListener((view, item, position) -> {
            index = position;
            // Tapping the type already selected does nothing, so no repeat request is sent.
            if (mTypeAdapter.getSelectedPosition() != index) {
                mTypeAdapter.setSelectedPosition(index);
                getMenuType(item.getTypeId());
            }
        });
    }

    private void getMenuType(int parentId) {
        // Label requests clear the grid at once so the previous type's labels are not shown while
        // waiting; the type-list request keeps them.
        if(parentId != 0) {
            mMenuTypeLabelLists.clear();
            mTypeLabelAdapter.notifyDataSetChanged();
        }
        mPresenter.getMenuType(parentId);
    }

    @Override
    public void success(int type, int id, Object content, int postion) {
        // Any reply with a non-zero id clears the labels first, even before its type is checked.
        if(id != 0){
            mMenuTypeLabelLists.clear();
            mTypeLabelAdapter.notifyDataSetChanged();
        }
        if (1012 == type) {
            List<MenuTypeBean> listBeans = (List<MenuTypeBean>) content;
            if(listBeans != null && listBeans.size() > 0) {
                // id 0 is the top-level type list; other ids carry the labels of one type
                if (id == 0) {
                    mTypeListView.setVisibility(View.VISIBLE);
                    mTypeAdapter.setListAll(listBeans);
                    // Chains the second request: the type list reply asks for the labels of the
                    // type at index.
                    getMenuType(listBeans.get(index).getTypeId());
                } else {
                    mMenuTypeLabelLists.clear();
                    mMenuTypeLabelLists.addAll(listBeans);
                    mTypeLabelAdapter.notifyDataSetChanged();
                }
            }
            hideDialog();
            mTypeGridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void Failed(int type, int code, String msg) {
        // A failed request only shows a toast and hides the dialog; labels cleared earlier stay
        // cleared.
        if (1012 == type) {
            CommonToast.showShortToast(this, getString(R.string.network_error));
            hideDialog();
        }
    }
}
