/*
 * Hosts the mobile and email registration fragments in one container and shows the one chosen by
 * the "index" extra. startRegisterActivity packs the account under the TAG key along with the
 * index. initParams builds both fragments, then hands the whole extras bundle to the chosen
 * fragment and switches to it. changeFragment sets the title, hides the current fragment, and adds
 * or shows the target.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.fragment.EmailRegFragment;
import com.calsalio.hetloginuisdk.ui.fragment.MobileRegFragment;

import java.util.ArrayList;
import java.util.List;

public class HetRegisterActivity extends GeneralBaseActivity {
    public static final String TAG = "HetRegisterActivity";
    /**   注册fragment **/
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private Fragment mCurFragment;
    private Fragment mMobileRegFrag;
    private Fragment mEmailRegFrag;

    /**
     * Title positions match mFragmentList order: 0 is mobile, 1 is email.
     */
    private int[] mTitles = new int[]{
            R.string.login_title_reg_phone,
            R.string.login_title_reg_email,
    };

    public static void startRegisterActivity(Context cxt , String account, int index) {
        Intent targetIntent = new Intent(cxt, HetRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TAG, account);
        bundle.putInt("index", index);
        targetIntent.putExtras(bundle);
        cxt.startActivity(targetIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initParams() {
        // Fragments must be created before getIntentParams, since it calls setArguments on them.
        initFragment();
        getIntentParams();
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // A missing "index" reads as 0, which selects mobile. Any nonzero value gives the
                // bundle to the email fragment, but changeFragment uses the raw value, so only 0
                // and 1 are valid. Without extras, no fragment is shown.
                int index = bundle.getInt("index");
                if(index == 0){
                    mMobileRegFrag.setArguments(bundle);
                }else{
                    mEmailRegFrag.setArguments(bundle);
                }
                changeFragment(index);
            }
        }
    }

    private void initFragment() {
        mMobileRegFrag = new MobileRegFragment();
        mEmailRegFrag = new EmailRegFragment();
        mFragmentList.clear();
        mFragmentList.add(mMobileRegFrag);
        mFragmentList.add(mEmailRegFrag);
    }


    public void changeFragment(int fragId) {
        setUpNavigateMode();
        // setTopTitle runs before the transaction, so the title changes even though the fragment
        // swap is applied later by commit.
        setTopTitle(getString(mTitles[fragId]));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_in_right, R.anim.push_out_left);
        if(mCurFragment != null){
            ft.hide(mCurFragment);
        }
        // Looks up by simple class name, so a fragment already held by the manager is reused
        // instead of the new instance.
        Fragment showFragment = getSupportFragmentManager().findFragmentByTag(mFragmentList.get(fragId).getClass().getSimpleName());
        if (showFragment == null) {
            showFragment = mFragmentList.get(fragId);
        }
        mCurFragment = showFragment;
        if (!showFragment.isAdded()) {
            // The tag matches the lookup above, so later switches find this fragment and show it
            // rather than adding it again.
            ft.add(R.id.het_reg_content, showFragment, showFragment.getClass().getSimpleName());
        } else {
            ft.show(showFragment);
        }
        ft.commit();
    }
}
