/*
 * Builds one child view per adapter position and lays them out in wrapping rows. setAdapter
 * registers an observer, so each change in the adapter's data removes every child and builds them
 * all again. onMeasure and onLayout walk the children with the same wrapping rule, so the
 * positions given match the height measured. The divider setters only store the gap and request a
 * new layout.
 */
package com.calsalio.skindetection.ui.widget.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter's views laid out left to right, wrapping onto new lines, with the divider width
 * between views and the divider height between lines; a tap on a view calls the item listener.
 */
public class CustomListView extends ViewGroup {
    private CustomAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mDividerHeight;
    private int mDividerWidth;
    /**
     * Any notifyDataSetChanged rebuilds every child, because getView always gets null as its
     * convertView and no view is reused.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }
    };

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        requestLayout();
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAdapter(CustomAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        bindViews();
    }

    private void bindViews() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each listener keeps its own copy of the index and reports its position, with null in
            // place of the parent AdapterView.
            final int position = i;
            View view = mAdapter.getView(i, null, this);
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width inside the padding; rows wrap against this.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child starts a new line only when the current line already holds something (x >
            // 0). A child wider than the row therefore sits alone on its line instead of being
            // pushed down again. With width 300, children 100 wide and a divider of 10, x goes 0,
            // 110, 220; the third child needs 320 and wraps, so two fit per line.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + mDividerHeight;
                lineHeight = 0;
            }
            // The divider follows every child. The check above tests only the child's own width,
            // so a trailing divider never forces a wrap.
            x += child.getMeasuredWidth() + mDividerWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height is the last line's top plus its tallest child plus padding; with no children
        // only the padding remains. The width is taken from the spec whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + lineHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This must stay the same rule as in onMeasure, or children would be placed outside
            // the measured height.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + mDividerHeight;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
                    getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mDividerWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
