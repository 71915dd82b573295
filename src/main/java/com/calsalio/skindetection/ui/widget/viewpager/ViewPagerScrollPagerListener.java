/*
 * Makes a ViewPager loop endlessly by rotating its list of page views. The constructor tags each
 * view with its starting index, moves the last view to the front and attaches the adapter. Each
 * time scrolling goes idle, a page sitting at either end is rotated one step away from the edge,
 * so there is always a neighbour on both sides. Callers receive the tags, not pager positions,
 * through OnPageChangeCallBack.
 */
package com.calsalio.skindetection.ui.widget.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.LinkedList;

class ViewPagerScrollPagerListener implements ViewPager.OnPageChangeListener {

    /**
     * Looping needs the current page plus one page on each side. With fewer views the list is
     * never rotated and onPageSelected is never reported.
     */
    private final int LIMIT_COUNT = 3;
    /**
     * Last tag reported to onPageSelected. It starts at -1 so the first idle state always reports.
     */
    private int selectedPosition = -1;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private LinkedList<View> linkedList;

    private OnPageChangeCallBack onPageChangeCallBack;

    public ViewPagerScrollPagerListener(@NonNull ViewPager viewPager, @NonNull PagerAdapter pagerAdapter, @NonNull LinkedList<View> linkedList, OnPageChangeCallBack onPageChangeCallBack) {
        this.viewPager = viewPager;
        this.pagerAdapter = pagerAdapter;
        this.linkedList = linkedList;
        this.onPageChangeCallBack = onPageChangeCallBack;

        setViewTag();
        setViewPagerSelect();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (onPageChangeCallBack != null) {
            // Reads the view's starting index; setViewTag stores the tags as Integers before any
            // rotation.
            int index = (int) linkedList.get(position).getTag();
            onPageChangeCallBack.onPageScrolled(index, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (onPageChangeCallBack != null) {
            onPageChangeCallBack.onPageScrollStateChanged(state);
        }

        onPageSelectedDo(state);
    }

    private void setViewPagerSelect() {
        if (linkedList.size() >= LIMIT_COUNT) {
            View tempView = linkedList.removeLast();
            linkedList.addFirst(tempView);
            viewPager.setAdapter(pagerAdapter);
            // Example with four views tagged 0..3: the list becomes [3,0,1,2], and item 1 shows
            // tag 0 with tag 3 to its left.
            viewPager.setCurrentItem(1, false);
        } else {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void onPageSelectedDo(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (linkedList.size() >= LIMIT_COUNT) {
                viewPager.setEnabled(false);
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    // Clears the attached pages before setAdapter, so the rotated views can be
                    // added again without still having a parent.
                    viewPager.removeAllViews();
                    View tempView = linkedList.removeLast();
                    linkedList.addFirst(tempView);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(1, false);
                }
                // Example from [3,0,1,2] at the last item (tag 2): the list becomes [0,1,2,3], and
                // item 2 keeps tag 2 on screen, now with tag 3 to its right.
                if (position == linkedList.size() - 1) {
                    viewPager.removeAllViews();
                    View tempView = linkedList.removeFirst();
                    linkedList.addLast(tempView);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(linkedList.size() - 2, false);
                }

                int index = (int) linkedList.get(viewPager.getCurrentItem()).getTag();
                if (onPageChangeCallBack != null) {
                    if (index != selectedPosition) {
                        onPageChangeCallBack.onPageSelected(index);
                    }
                }

                selectedPosition = index;
            }
        }
    }

    private void setViewTag() {

        for (int i = 0; i < linkedList.size(); i++) {
            View tempView = linkedList.get(i);
            tempView.setTag(i);
        }
    }

    public interface OnPageChangeCallBack {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
