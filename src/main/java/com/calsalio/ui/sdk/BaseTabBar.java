/*
 * Horizontal row of TextView tabs built from a title list. A tap records the tapped tab's index,
 * and subclasses style tabs through the index-based setters.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of equal tabs, one per title; a tap selects that tab. Subclasses paint the tabs.
 */
public class BaseTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 0 and changes only on a tap; setData does not reset it.
     */
    protected int mSelectIndex;
    protected List<String> mTitles;

    public BaseTabBar(Context context) {
        this(context, null);
    }

    public BaseTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<String> titles) {
        mTitles = titles;
        // Old tabs are cleared so that a repeat call rebuilds the row rather than appending to it.
        removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives each tab an equal share, for example a third each for
            // three titles.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * index must name an existing tab; getChildAt returns null otherwise, which throws here.
     */
    protected void setItemSelectStatus(boolean select, int index) {
        getChildAt(index).setSelected(select);
    }

    protected void setTextColor(int color, int index) {
        ((TextView) getChildAt(index)).setTextColor(color);
    }

    protected void setItemBackground(int resId, int index) {
        getChildAt(index).setBackgroundResource(resId);
    }

    @Override
    public void onClick(View v) {
        onSubViewClick(v);
    }

    protected void onSubViewClick(View view) {
        mSelectIndex = indexOfChild(view);
    }
}
