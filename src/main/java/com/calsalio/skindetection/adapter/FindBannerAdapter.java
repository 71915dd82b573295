/*
 * Pages a banner of news covers for a ViewPager, one SimpleDraweeView per news item.
 * notifyAdvertise builds or reuses the views for a new list, trims the surplus and notifies the
 * pager. The pager then asks instantiateItem, destroyItem and getItemPosition about those same
 * view objects. The view list is the only state, and each view doubles as its page's key object.
 */
package com.calsalio.skindetection.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.FindNewsBean;
import com.calsalio.skindetection.ui.activity.NewsDetailActivity;

import java.util.LinkedList;
import java.util.List;

public class FindBannerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * One view per page, kept in page order; its size is the page count.
     */
    private List<SimpleDraweeView> mSimpleDraweeViewList = new LinkedList<>();

    public FindBannerAdapter(Context context) {
        mContext = context;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager passes the view it holds, which may already be gone from the view list.
        container.removeView((View) object);
    }

    /**
     * Pages are not inflated here; the view already built by notifyAdvertise is attached and
     * returned as the page key.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mSimpleDraweeViewList.get(position));
        return mSimpleDraweeViewList.get(position);
    }

    @Override public int getCount() {
        return mSimpleDraweeViewList.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A view dropped from the list reports POSITION_NONE, so after a shrink the pager removes that
     * page; views still present keep their page.
     */
    @Override public int getItemPosition(Object object) {
        return mSimpleDraweeViewList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /**
     * Reuses existing views for the first indexes and appends new ones; extra views from a longer
     * earlier list are dropped.
     */
    public void notifyAdvertise(List<FindNewsBean> list) {
        //显示图片，添加点击跳转
        for (int i = 0; i < list.size(); i++) {
            final FindNewsBean findNewsBean = list.get(i);
            SimpleDraweeView simpleDraweeView;
            // Example: with 5 existing views and a new list of 3, indexes 0 to 2 reuse views,
            // nothing is created, and the trim below drops views 3 and 4.
            if (i < mSimpleDraweeViewList.size()) {
                simpleDraweeView = mSimpleDraweeViewList.get(i);
            } else {
                simpleDraweeView = genearteChild();
                mSimpleDraweeViewList.add(simpleDraweeView);
            }

            // The placeholder and failure image hierarchy is rebuilt for every item, including
            // reused views.
            Resources resources = mContext.getResources();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(
                    resources.getDrawable(R.mipmap.find_banner_placeholder_img))
                    .setFailureImage(
                            resources.getDrawable(R.mipmap.find_banner_placeholder_img)).build();
            simpleDraweeView.setHierarchy(hierarchy);
            Uri uri = Uri.parse(findNewsBean.getCover());
            simpleDraweeView.setImageURI(uri);
            //添加点击跳转
            simpleDraweeView.setOnClickListener(v -> NewsDetailActivity.startNewsDetailActivity(mContext, findNewsBean));
        }
        // Removes from the tail until the view count equals the list size; for an empty list every
        // view is removed.
        while (mSimpleDraweeViewList.size() > list.size()) {
            mSimpleDraweeViewList.remove(mSimpleDraweeViewList.size() - 1);
        }
        notifyDataSetChanged();
    }

    private SimpleDraweeView genearteChild() {
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        return imageView;
    }
}
