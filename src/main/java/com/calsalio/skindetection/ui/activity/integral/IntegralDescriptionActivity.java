/*
 * Shows a static points-description screen: initView inflates its layout and initData, after the
 * base setup, only sets the title; nothing is loaded or bound here.
 */
package com.calsalio.skindetection.ui.activity.integral;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.ui.activity.BaseActivity;

public class IntegralDescriptionActivity extends BaseActivity {

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_integral_desc, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.integral_desc));
    }
}
