/*
 * Serves a ViewPager its pages straight from a shared list of views, and each page object is the
 * View itself. The adapter never attaches itself: setOnPagerChangeListener builds a
 * ViewPagerScrollPagerListener that tags the views, rotates this same list and calls setAdapter.
 * So that method must be called after construction.
 */
package com.calsalio.skindetection.ui.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 1.Android ViewPager 实现无限循环功能（解决：第一个跟最后一个之间的跳转也循环问题）
 * 2.可以使viewpager循环轮播
 */

public class IconAdapter extends PagerAdapter {

    private ViewPager viewPager;
    /**
     * Replaced by the caller's list in the constructor. The listener rotates this same list, so
     * positions index its current order.
     */
    private LinkedList<View> viewLinkedList = new LinkedList<>();

    public IconAdapter(ViewPager viewPager, LinkedList<View> viewLinkedList) {
        this.viewPager = viewPager;
        this.viewLinkedList = viewLinkedList;

        viewPager.setOffscreenPageLimit(5);
    }

    public void setOnPagerChangeListener(ViewPagerScrollPagerListener.OnPageChangeCallBack onPageChangeCallBack) {
        viewPager.setOnPageChangeListener(new ViewPagerScrollPagerListener(viewPager, this, viewLinkedList, onPageChangeCallBack));
    }

    @Override
    public int getCount() {
        return viewLinkedList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLinkedList.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewLinkedList.get(position);

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page whenever the data set is
        // refreshed, because the list order changes under it.
        return PagerAdapter.POSITION_NONE;
    }
}
