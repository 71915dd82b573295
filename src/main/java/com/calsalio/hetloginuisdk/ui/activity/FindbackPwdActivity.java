/*
 * Hosts the find-password flow as fragments under a single title. initParams builds two fragments,
 * mobile at index 0 and email at index 1, and shows the mobile one. changeFragment swaps the
 * visible fragment with a slide animation. It hides the current one and then adds or shows the
 * target, depending on whether the fragment manager already holds it.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.fragment.EmailFindPwdFragment;
import com.calsalio.hetloginuisdk.ui.fragment.MobileFindPwdFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码 Activity
 * <p>
 */
public class FindbackPwdActivity extends GeneralBaseActivity{
    public static final String TAG = "HetRegisterActivity";
    /**
     * mCurFragment is the fragment shown last, which the next changeFragment call hides.
     */
    private Fragment mEmailRFindPwdFrag,mMobileFindPwdFrag,mCurFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private int []mTitles = new int[]{R.string.login_title_find_pwd};

    public static void startFindbackPwdActivity(Context context) {
        Intent targetIntent = new Intent(context, FindbackPwdActivity.class);
        // With CLEAR_TOP, an instance already in the task receives the intent, and the activities
        // above it are closed.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(targetIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_findback_pwd;
    }


    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        setTopTitle(getString(mTitles[0]));
    }

    @Override
    public void initParams() {
        // Cleared first so that running initParams again still leaves exactly two entries.
        mFragmentList.clear();
        mMobileFindPwdFrag = new MobileFindPwdFragment();
        mEmailRFindPwdFrag = new EmailFindPwdFragment();
        mFragmentList.add(mMobileFindPwdFrag);
        mFragmentList.add(mEmailRFindPwdFrag);
        // Index into mFragmentList: 0 is the mobile fragment, 1 the email one.
        changeFragment(0);
    }

    public void changeFragment(int index){

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_in_right,R.anim.push_out_left);
        if(mCurFragment!=null){
            ft.hide(mCurFragment);
        }
        // Looks up by the simple class name used as the tag when adding, so a fragment the manager
        // already holds is reused instead of the new list entry. For example, changeFragment(1)
        // looks for the tag "EmailFindPwdFragment".
        Fragment showFragment = getSupportFragmentManager().findFragmentByTag(mFragmentList.get(index).getClass().getSimpleName());
        if(showFragment==null){
            showFragment = mFragmentList.get(index);
        }
        mCurFragment = showFragment;
        // Each fragment is added once with that tag; later calls only show it again.
        if(!showFragment.isAdded()){
            ft.add(R.id.het_findpwd_content,showFragment,showFragment.getClass().getSimpleName());
        }else{
            ft.show(showFragment);
        }
        ft.commit();
    }

}
