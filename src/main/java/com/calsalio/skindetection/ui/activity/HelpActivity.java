/*
 * Shows three fixed help pages in a swipeable ViewPager under a title bar whose back button
 * finishes the activity. initData inflates the pages once and keeps them in mList. MyAdapter then
 * adds and removes those same view objects from the pager's container rather than building new
 * ones.
 */
package com.calsalio.skindetection.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.skindetection.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<View> mList=new ArrayList<>();
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_help,null);
    }

    @Override
    protected void initData() {
        super.initData();

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        View pager1 = View.inflate(this, R.layout.pager_concept1,null);
        View pager2 = View.inflate(this, R.layout.pager_concept2,null);
        View pager3 = View.inflate(this, R.layout.pager_concept3,null);

        mList.add(pager1);
        mList.add(pager2);
        mList.add(pager3);

        MyAdapter mAdapter = new MyAdapter();
        viewPager.setAdapter(mAdapter);

        mTitleView.setTitleText(getResources().getString(R.string.help));
        mTitleView.setLeftOnClickListener(view -> finish());

    }

    /**
     * instantiateItem returns the page view itself as its key, which is why isViewFromObject
     * compares by identity. destroyItem only detaches the view; mList keeps it, so the same view
     * is re-added when the page is shown again.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mList.get(position);
            container.addView(view);
            return view;
        }
    }
}
