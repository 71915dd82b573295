/*
 * Pages through a given list of SimpleDraweeView instances in a ViewPager, using each view itself
 * as the page key. instantiateItem adds the view for a position to the pager and destroyItem
 * removes it again. The list therefore has to keep the same views at the same positions while the
 * pager uses it. State saving and the update hooks do nothing.
 */
package com.calsalio.skindetection.adapter.menu;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class FamilyLabelAdapter extends PagerAdapter {
    /**
     * The empty default is replaced by the constructor argument, which is stored by reference, not
     * copied.
     */
    private List<SimpleDraweeView> mSimpleDraweeViewList = new LinkedList<>();

    public FamilyLabelAdapter(List<SimpleDraweeView> simpleDraweeViewList) {
        mSimpleDraweeViewList = simpleDraweeViewList;
    }

    @Override
    public int getCount() {
        return mSimpleDraweeViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check holds because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    //初始化viewpager中的view
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mSimpleDraweeViewList.get(position));
        return mSimpleDraweeViewList.get(position);
    }

    //从viewpager中删除掉对应的位置的View
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mSimpleDraweeViewList.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
