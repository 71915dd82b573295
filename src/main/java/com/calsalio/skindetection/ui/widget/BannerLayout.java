/*
 * Keeps one picture view per address in mPages and lets a ViewPager page through them, using an
 * adapter that reads mPages directly. setViewUrls rebuilds the list and tells the adapter, which
 * then drops every old page and adds the new ones.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pictures, one page each, from their addresses; a tap on a picture calls the listener
 * with its position.
 */
public class BannerLayout extends FrameLayout {
    private final ViewPager mPager;
    /**
     * Shared with the adapter; only setViewUrls changes it.
     */
    private final List<View> mPages = new ArrayList<>();
    private OnBannerItemClickListener mListener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The view itself is returned as the page key, which isViewFromObject checks by
            // identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // Reporting every page as gone makes the pager destroy and re-create all pages on
            // notifyDataSetChanged. New pictures then replace old ones at the same positions
            // instead of the old views being kept.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    public void setViewUrls(List<String> urls) {
        mPages.clear();
        for (int i = 0; i < urls.size(); i++) {
            // Each picture's listener keeps its own index, so with three addresses the taps report
            // 0, 1 and 2. mListener is read at tap time, so a listener set later still applies.
            final int position = i;
            SimpleDraweeView picture = new SimpleDraweeView(getContext());
            picture.setImageURI(Uri.parse(urls.get(i)));
            picture.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            });
            mPages.add(picture);
        }
        // With an empty list the count drops to 0 and no page shows.
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(0);
    }
}
