/*
 * Runs a three-page intro: inflated page views are handed to a ViewPager, a RadioGroup marks the
 * current page, and the user reaches MainActivity either through the start button or by swiping
 * past the last page. The page-change listener keeps mCurrentPage (1-based) and mIsScrolled up to
 * date. onPageScrollStateChanged reads both to decide when an overscroll on page 3 should leave
 * the intro.
 */
package com.calsalio.skindetection.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalio.skindetection.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开机引导页
 */
public class ConceptActivity extends BaseActivity {

    private ViewPager viewPager;

    private List<View> mList = new ArrayList<View>();
    /**
     * Set to false when a drag begins and to true once the pager settles or goes idle. A false
     * value at idle means the drag ended without the pager animating to another page.
     */
    private boolean mIsScrolled;
    /**
     * 1-based to match the page numbers, so page index 2 gives 3. It starts at 1 because the pager
     * opens on index 0.
     */
    private int mCurrentPage = 1;
    private TextView btnStart;
    private RadioGroup mRadioGroup;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_concept, null);
    }

    @Override
    protected void initData() {
        super.initData();


       mTitleView.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        View concept1 = View.inflate(this, R.layout.pager_concept1, null);
        View concept2 = View.inflate(this, R.layout.pager_concept2, null);
        View concept3 = View.inflate(this, R.layout.pager_concept3, null);
        btnStart = (TextView) findViewById(R.id.start);
        // The button is looked up in the activity layout, not in a page view, so it is available
        // on every page.
        btnStart.setOnClickListener(view -> jumpToMain());
        mRadioGroup = (RadioGroup) findViewById(R.id.concept_radio);
        mRadioGroup.check(R.id.radio1);

        mList.add(concept1);
        mList.add(concept2);
        mList.add(concept3);
        MyAdapter adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mRadioGroup.check(R.id.radio1);
                } else if (position == 1) {
                    mRadioGroup.check(R.id.radio2);
                } else {
                    mRadioGroup.check(R.id.radio3);
                }
                // For example, selecting index 2 stores 3, which arms the swipe-to-exit check
                // below.
                mCurrentPage = position + 1;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //拖拽中
                        mIsScrolled = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        //停止-->滚动中
                        mIsScrolled = true;
                        break;

                    case ViewPager.SCROLL_STATE_IDLE:
                        //停止-->静止中
                        if (!mIsScrolled && mCurrentPage == 3) {
                            jumpToMain();
                        }
                        // Reset to true so that a later idle event with no new drag cannot fire
                        // the jump again.
                        mIsScrolled = true;
                        break;

                    default:
                        break;

                }
            }
        });
    }

    /**
     * Finishing removes the intro from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void jumpToMain() {
        toActivity(MainActivity.class);
        finish();
    }

    /**
     * Pages are the three fixed views in mList: they are added to the container when instantiated
     * and removed when destroyed, and never recreated.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child = mList.get(position);
            container.addView(child);
            return child;
        }
    }
}
