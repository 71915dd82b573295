/*
 * Builds the recipe menu home screen: a banner, a two-column hot recipe grid, a pager of category
 * covers with a row of text labels, and a short favorites list. initView inflates and binds the
 * views, initData sets up the title buttons, and initEvent wires adapters and listeners, shows a
 * progress dialog and asks the presenter for two banner sets and a random hot list. The favorites
 * list is requested in onResume, and only while logged in. Results come back through success and
 * Failed, which dispatch on their type and id numbers to fill the banner, build the category
 * pager, or fill the hot grid and favorites list. Clicking an item anywhere opens
 * MenuDetailActivity with that item's menu id.
 */
package com.calsalio.skindetection.ui.activity.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.menu.FamilyLabelAdapter;
import com.calsalio.skindetection.adapter.menu.HotMenuAdapter;
import com.calsalio.skindetection.adapter.menu.MenuListAdapter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.menu.MenuBean;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.model.menu.MenuTypeBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.widget.BannerLayout;
import com.calsalio.skindetection.ui.widget.SpacingDecoration;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class MenuPageActivity extends BaseActivity<MenuPersenter,FindMenuModel  > implements
        ViewPager.OnPageChangeListener,MenuConstract.View {

    private BannerLayout mMenuBanner;
    private TextView mHotChangeTv;
    private RecyclerView mHotGridView;
    private ViewPager mFamilyViewPager;
    private LinearLayout mFamilyLabelLin;
    private TextView mMyCollectTv;
    private RecyclerView mCollectList;
    private TextView mNoCollectTv;


    /**
     * Beans behind the banner; the banner click listener indexes into this list by banner
     * position, and the positions line up because success builds the URL list in this same order.
     */
    private List<MenuBean> mBannerBeans = new ArrayList<>();
    /**
     * Category beans from the id 2 banner result; each index is both a pager page and the tag of
     * its label.
     */
    private List<MenuBean> labelBeans = new ArrayList<>();


    /**
     * Pager pages, one per label bean in the same order, handed to FamilyLabelAdapter once
     * initLabelView finishes.
     */
    private List<SimpleDraweeView> simpleDraweeViews = new ArrayList<>();
    private HotMenuAdapter mHotMenuAdapter;
    private MenuListAdapter mCollectMenuAdapter;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_menu_page, null);
        mMenuBanner = (BannerLayout) mView.findViewById(R.id.menu_banner);
        mHotChangeTv = (TextView) mView.findViewById(R.id.hot_menu_change_tv);
        mHotGridView = (RecyclerView) mView.findViewById(R.id.hot_gridView);
        mFamilyViewPager = (ViewPager) mView.findViewById(R.id.family_menu_viewpager);
        mFamilyLabelLin = (LinearLayout) mView.findViewById(R.id.family_label_lin);
        mMyCollectTv = (TextView) mView.findViewById(R.id.my_collect_tv);
        mCollectList = (RecyclerView) mView.findViewById(R.id.collect_menu_list);
        mNoCollectTv = (TextView) mView.findViewById(R.id.no_collect_tv);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
    }

    /**
     * 初始化标题
     */
    private void initTitle(){
        mTitleView.setTitleText(getString(R.string.menu));
       // The search button opens MenuSearchActivity; the right button below opens
       // MenuTypeActivity.
       mTitleView.setSearchOnClickListener((v) -> {
           Intent searchIntent = new Intent(MenuPageActivity.this, MenuSearchActivity.class);
           startActivity(searchIntent);
       }, R.mipmap.search_white);
      mTitleView.setRightOnClickListener((v) -> {
          Intent typeIntent = new Intent(MenuPageActivity.this, MenuTypeActivity.class);
         startActivity(typeIntent);
      }, R.mipmap.type_screening);


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // pos comes from the banner, so it must be a valid index into mBannerBeans; both are set
        // from the same list in success.
        mMenuBanner.setOnBannerItemClickListener((pos) -> {
            MenuDetailActivity.startMenuDetailActivity(this,mBannerBeans.get(pos).getMenuId());
        });

        initHotRecyclerView();

        // Until the first favorites result arrives, the placeholder text shows and the list is
        // hidden; dismissView switches them once the adapter's item count is known.
        mCollectList = new RecyclerViewManager().getFullyLinear(this,mCollectList);
        mCollectMenuAdapter = new MenuListAdapter(this,R.layout.item_find_list);
        mCollectList.setAdapter(mCollectMenuAdapter);
        mNoCollectTv.setVisibility(View.VISIBLE);
        mCollectList.setVisibility(View.GONE);


        // The activity itself handles clicks for the change and my-collect views; see onClick.
        mHotChangeTv.setOnClickListener(this);
        mCollectMenuAdapter.setOnItemClickListener((view, item, position) -> {
            MenuDetailActivity.startMenuDetailActivity(this,item.getMenuId());
        });

        mMyCollectTv.setOnClickListener(this);
        // One dialog covers all three requests, but success and Failed hide it on whichever
        // response arrives first.
        showDialog();
        getMenuBanner(1);
        getMenuBanner(2);
        getTopMenuByRand();


    }

    /**
     * 初始化热门菜谱
     */
    private void initHotRecyclerView(){
        // Two-column grid with 10dp spacing, converted to pixels for SpacingDecoration.
        mHotGridView = new RecyclerViewManager().getFullyGrid(this,mHotGridView, 2);
        int spacingInPixels = DensityUtils.dip2px(this, 10);
        SpacingDecoration spacingDecoration = new SpacingDecoration(spacingInPixels, 0, true);
        mHotGridView.addItemDecoration(spacingDecoration);
        mHotMenuAdapter = new HotMenuAdapter(this,R.layout.item_menu_page_grid);
        mHotGridView.setAdapter(mHotMenuAdapter);
        mHotMenuAdapter.setOnItemClickListener((view, item, position) -> {
            MenuDetailActivity.startMenuDetailActivity(this,item.getMenuId());
        });


    }

    /**
     * 初始化分类标签
     */
    private void initLabelView(){
        // Builds one pager page per bean; for beans with a non-empty type list it also adds a
        // click handler on the page and a text label.
        for (int i = 0; i < labelBeans.size(); i++) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
            simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Resources res = mContext.getResources();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res);
            // The same placeholder drawable serves for loading and failure, so a bad cover URL
            // still shows an image.
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(res.getDrawable(R.mipmap.find_banner_placeholder_img))
                    .setFailureImage(res.getDrawable(R.mipmap.find_banner_placeholder_img))
                    .build();
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setImageURI(Uri.parse(labelBeans.get(i).getCover()));
            simpleDraweeViews.add(simpleDraweeView);
            // Beans with a null or empty type list stop here: their page is already added, but
            // they get no click handler and no label.
            if (labelBeans.get(i).getTypeList() == null || (labelBeans.get(i).getTypeList() != null
                      && labelBeans.get(i).getTypeList().size() <= 0)){
                continue;
            }
          // Copy of i for the lambda, which reads labelBeans at click time and opens the type list
          // for the first type entry.
          final int  pos = i;

            simpleDraweeView.setOnClickListener((v) -> {
                MenuTypeBean typeBean = new MenuTypeBean( labelBeans.get(pos).getTypeList().get(0).getTypeId(),labelBeans.get(pos).getTypeList().get(0).getTypeName());
                Intent typeListIntent = new Intent(MenuPageActivity.this, MenuTypeListActivity.class);
                typeListIntent.putExtra("type_bean", typeBean);
                startActivity(typeListIntent);
            });




            TextView menuLabelView = (TextView) LayoutInflater.from(this).inflate(R.layout.label_item_view, null);
            menuLabelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this,21)));
            menuLabelView.setBackgroundResource(R.color.transparent);
            menuLabelView.setText(labelBeans.get(i).getTypeList().get(0).getTypeName());
            // The tag holds the bean index, which is also the page index in the pager, so a label
            // click jumps to that bean's page.
            menuLabelView.setTag(i);
            menuLabelView.setOnClickListener((v) -> {
              mFamilyViewPager.setCurrentItem((int)v.getTag());
            });
            // Only the first label starts highlighted; onPageSelected moves the highlight
            // afterwards.
            if (i == 0)
            menuLabelView.setBackgroundResource(R.drawable.label_item_bg);
            mFamilyLabelLin.addView(menuLabelView);
        }

        // The adapter is attached after the loop, so it receives the full page list.
        FamilyLabelAdapter mFamilyLabelAdapter = new FamilyLabelAdapter(simpleDraweeViews);
        mFamilyViewPager.setAdapter(mFamilyLabelAdapter);
        mFamilyViewPager.addOnPageChangeListener(this);
    }

    /**
     * 获取banner
     */
    private void getMenuBanner(int recomType){
        mPresenter.getMenuBanner(recomType);
    }

    /**
     * 随机获取热门
     */
    private void getTopMenuByRand(){
        // Fixed arguments; the same call refreshes the grid when the change text is clicked.
        mPresenter.getTopMenuByRand(4,50);
    }

    /**
     * 获取菜谱收藏列表
     */

    private void getFavoriteList(){
        mPresenter.getFavoriteList(1,3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorites are requested on every resume while logged in, so returning from the login or
        // collection screens refreshes the list. When logged out only the placeholder text
        // changes; visibility is left as it was.
        if (TokenManager.getInstance().isLogin()){
            getFavoriteList();
        }else {
            mNoCollectTv.setText(getString(R.string.collect_list_nologin_tips));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hot_menu_change_tv:
                getTopMenuByRand();
                break;
            case R.id.my_collect_tv:
                // Logged-out users are sent to login and the method returns early, so
                // MyCollectActivity opens only when TokenManager reports a login.
                if (!TokenManager.getInstance().isLogin()){
                    HetLoginActivity.startHetLoginActy(MenuPageActivity.this, null, null, 0);
                    return;
                }
                AppTools.startForwardActivity(this, MyCollectActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the label whose child index equals the selected page and clears the
        // background of every other label.
        for (int i = 0; i < mFamilyLabelLin.getChildCount(); i++) {
            mFamilyLabelLin.getChildAt(i).setBackgroundResource(i ==
                        position?R.drawable.label_item_bg:R.color.transparent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void success(int type, int id, Object content, int postion) {
        // Any response hides the shared dialog, even while other requests are still pending.
        if (isDialogShow()){
            hideDialog();
        }
        if (1014 == type){
            if (id == 1){
                // The cast is unchecked; a null or empty list replaces the field but leaves the
                // banner showing its earlier URLs.
                mBannerBeans = (List<MenuBean>) content;
                if (null != mBannerBeans && mBannerBeans.size() > 0){
                    List<String> bannerUrls = new ArrayList<>();
                    for (int i = 0; i < mBannerBeans.size(); i++) {
                        bannerUrls.add(mBannerBeans.get(i).getCover());
                    }
                    mMenuBanner.setViewUrls(bannerUrls);
                }

            }else if (id == 2){
                labelBeans = (List<MenuBean>) content;
                // Category pages are built only on a non-empty result.
                if (null != labelBeans && labelBeans.size() > 0){
                    initLabelView();

                }
            }
        }
        if (1008 == type){
           List<MenuBean> listBeans = (List<MenuBean>) content;
            // An empty or null hot list keeps the grid's previous items.
            if (null != listBeans && listBeans.size() > 0){
                mHotMenuAdapter.setListAll(listBeans);
            }

        }
        if (1022 == type){
            MenuListBean menuListBean = (MenuListBean) content;
            // A null list keeps the old items, but dismissView still runs to sync the placeholder
            // with the adapter.
            if (null != menuListBean && menuListBean.getList() != null){
                mCollectMenuAdapter.setListAll(menuListBean.getList());
            }
            dismissView();


        }
    }

    @Override
    public void Failed(int type, int code, String error) {
        if (isDialogShow()){
            hideDialog();
        }
        // Only favorites failures show a toast and refresh visibility; other types only hide the
        // dialog.
        if (1022 == type){
            CommonToast.showShortToast(this, getString(R.string.network_error));
            dismissView();

        }
    }

    private void dismissView(){
        // Example: after a result of three favorites the count is 3, so the list shows and the
        // placeholder hides; with zero the placeholder shows and the list hides.
        if (mCollectMenuAdapter.getItemCount() == 0){
            mCollectList.setVisibility(View.GONE);
            mNoCollectTv.setVisibility(View.VISIBLE);
        }else {
            mNoCollectTv.setVisibility(View.GONE);
            mCollectList.setVisibility(View.VISIBLE);
        }
    }


}
