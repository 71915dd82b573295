/*
 * Turns the base tab bar into a segmented control: setData resets the selection to the first tab
 * and gives the first tab a left background, the last a right one and those between a center one.
 * Selection painting is redone from mSelectIndex after setData, after each sub-view click once the
 * superclass has handled it, and from setSelect.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class CommonSegmentTabBar extends BaseTabBar {

    public CommonSegmentTabBar(Context context) {
        super(context);
    }

    public CommonSegmentTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(List<String> mTitles) {
        super.setData(mTitles);

        mSelectIndex = 0;
        init();
    }

    private void init() {
        initBg();

        setSelectBg();
    }

    /**
     * 设置选中背景
     */
    private void setSelectBg() {
        if (mTitles != null) {

            for (int i = 0; i < mTitles.size(); i++) {
                if (i == mSelectIndex) {
                    setItemSelectStatus(true, i);
                    setTextColor(getResources().getColor(R.color.color29), i);
                } else {
                    setItemSelectStatus(false, i);
                    setTextColor(getResources().getColor(R.color.color6), i);
                }
            }
        }
    }

    /**
     * 初始化背景
     */
    private void initBg() {
        if (mTitles != null) {

            for (int i = 0; i < mTitles.size(); i++) {
                if (i == 0) {
                    setItemBackground(R.drawable.segment_tab_bg_left_style, i);
                } else if (i == mTitles.size() - 1) {
                    setItemBackground(R.drawable.segment_tab_bg_right_style, i);
                } else {
                    setItemBackground(R.drawable.segment_tab_bg_center_style, i);
                }

            }
        }
    }

    @Override
    protected void onSubViewClick(View view) {
        super.onSubViewClick(view);

        setSelectBg();
    }

    public void setSelect(int index){
        // The index is stored even when out of range and only the repaint is skipped; the range
        // comes from the child count, not from mTitles.
        mSelectIndex = index;
        int count = getChildCount();
        if(index >= 0 && index <= count - 1) {
            setSelectBg();
        }
    }
}
