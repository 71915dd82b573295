/*
 * Shows a swipeable banner of goods images and opens the gift screen for whichever image is
 * tapped. The adapter keeps its own list of image views, and that list is the only source for the
 * page count and for the pages added to the pager. notifyAdvertise fills and trims the list to
 * match the goods it is given, then notifies the pager. getItemPosition then lets the pager keep
 * the views it still has and remove the ones that were dropped.
 */
package com.calsalio.skindetection.adapter.integral;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.integral.GoodModel;
import com.calsalio.skindetection.ui.activity.integral.GiftActivity;

import java.util.LinkedList;
import java.util.List;

public class CommendGoodsBannerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Pages are kept in this cache; index i always holds the view for the i-th good of the most
     * recent notifyAdvertise call.
     */
    private List<SimpleDraweeView> mSimpleDraweeViewList = new LinkedList<>();

    public CommendGoodsBannerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view the pager holds, which may already be gone from the view list.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is created here: position indexes the cache directly, so it must be below the
        // size set by the last notifyAdvertise.
        container.addView(mSimpleDraweeViewList.get(position));
        return mSimpleDraweeViewList.get(position);
    }

    @Override
    public int getCount() {
        return mSimpleDraweeViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Kept views report UNCHANGED, so the pager leaves them attached and they show their
        // rebound image. Views trimmed from the cache report NONE, so the pager calls destroyItem
        // on them.
        return mSimpleDraweeViewList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /**
     * Rebinds views 0..partners.size()-1, creating new views only past the cached count; views
     * past the new count are dropped.
     */
    public void notifyAdvertise(final List<GoodModel> partners, final int point) {
        for (int i = 0; i < partners.size(); i++) {
            final GoodModel partnerModel = partners.get(i);

            SimpleDraweeView simpleDraweeView = null;
            // With 3 cached views and 5 goods, indexes 0 to 2 are reused and 3 to 4 are created.
            // With 2 goods, indexes 0 and 1 are rebound and the trim loop below removes index 2.
            if (i < mSimpleDraweeViewList.size()) {
                simpleDraweeView = mSimpleDraweeViewList.get(i);
            } else {
                simpleDraweeView = genearteChild();
                mSimpleDraweeViewList.add(simpleDraweeView);
            }

            // 设置占位图和失败图
            Resources res = mContext.getResources();
            // A fresh hierarchy is built on every bind, and the same placeholder drawable serves
            // as both the loading image and the failure image.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res);
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.find_banner_placeholder_img, null)).
                    setFailureImage(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.find_banner_placeholder_img, null))
                    .build();
            simpleDraweeView.setHierarchy(hierarchy);

            String url = partnerModel.getPicUrl();
            // A null or empty URL skips the image request.
            if (!TextUtils.isEmpty(url)) {
                simpleDraweeView.setImageURI(Uri.parse(url));
            }

            // The listener captures this good and the point value passed to this call, so a reused
            // view opens the data from its latest bind.
            simpleDraweeView.setOnClickListener(view -> GiftActivity.startGiftActivity(mContext, partnerModel, point));
        }
        // Removes from the tail so indexes 0..partners.size()-1 keep matching the goods list.
        while (mSimpleDraweeViewList.size() > partners.size()) {
            mSimpleDraweeViewList.remove(mSimpleDraweeViewList.size() - 1);
        }

        // Runs after both rebinding and trimming, so getCount and getItemPosition see the final
        // list.
        notifyDataSetChanged();
    }

    private SimpleDraweeView genearteChild() {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
        simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return simpleDraweeView;
    }
}
