/*
 * Shows a country list with a letter and image sidebar for fast scrolling, and returns the chosen
 * country to whoever listens on RxManage. The list arrives as a serializable intent extra;
 * initParams loads it into the adapter and builds the sidebar sections from that adapter, so
 * sidebar indexes map to adapter positions. Touching a sidebar section scrolls that section's
 * first row to the top. Tapping a row posts its bean under "user_country" and closes the page.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.adapter.UserCountryAdapter;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.EasySection;
import com.calsalio.hetloginuisdk.ui.widget.EasyRecyclerViewSidebar;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 国家列表
 */
public class  UserCountryActivity extends GeneralBaseActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {
    RecyclerView countryRv;
    EasyRecyclerViewSidebar countrySideBar;
    TextView sectionTextView;

    private final String TAG = UserCityDialog.class.getName();

    UserCountryAdapter adapter;
    LinearLayoutManager mLinearLayoutManager;
    private List<UserCountryBean> mCountryList = new ArrayList<>();

    /**
     * The list is cast to Serializable, so a list type that does not implement it throws a
     * ClassCastException here.
     */
    public static void startUserCountryActivity(Context context, List<UserCountryBean> mCountryList) {
        Intent intent = new Intent(context, UserCountryActivity.class);
        intent.putExtra("country_list", (Serializable) mCountryList);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_country_list;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.user_info_location_state));
        setUpNavigateMode();
        countryRv = (RecyclerView) findViewById(R.id.rv_country_list);
        countrySideBar = (EasyRecyclerViewSidebar) findViewById(R.id.sidebar_country);
        sectionTextView = (TextView) findViewById(R.id.tv_section_floating);
        RelativeLayout imageFloatingRl = (RelativeLayout) findViewById(R.id.rl_country);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRv.setLayoutManager(mLinearLayoutManager);
        countryRv.setItemAnimator(new DefaultItemAnimator());
        countryRv.setHasFixedSize(true);
        adapter = new UserCountryAdapter(this);
        countryRv.setAdapter(adapter);

        countrySideBar.setFloatView(imageFloatingRl);
        countrySideBar.setOnTouchSectionListener(this);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<UserCountryBean>() {
            @Override
            public void onItemClick(View view, UserCountryBean bean, int position) {
                // The result goes out as a bus event rather than an activity result, and the page
                // closes right after posting.
                RxManage.getInstance().post("user_country", bean);
                UserCountryActivity.this.finish();
            }
        });
    }


    @Override
    public void initParams() {
        super.initParams();
        // Unchecked cast of the extra; it is null when the activity is started without
        // "country_list".
        mCountryList = (List<UserCountryBean>) getIntent().getSerializableExtra("country_list");
        adapter.setListAll(mCountryList);
        // Sections are read after setListAll so they describe the list just loaded.
        countrySideBar.setSections(adapter.getSections());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        // Image sections hide the floating letter; letter sections show it with their letter.
        sectionTextView.setVisibility(View.INVISIBLE);
        scrollToPosition(adapter.getPositionForSection(sectionIndex));
    }

    @Override
    public void onTouchLetterSection(int sectionIndex, EasySection letterSection) {
        sectionTextView.setVisibility(View.VISIBLE);
        sectionTextView.setText(letterSection.letter);
        scrollToPosition(adapter.getPositionForSection(sectionIndex));
    }

    private void scrollToPosition(int position) {
        // An offset of 0 pins the section's first row to the top of the list, rather than just
        // scrolling it into view.
        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

}
