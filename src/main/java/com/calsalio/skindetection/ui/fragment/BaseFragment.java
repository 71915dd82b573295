package com.calsalio.skindetection.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.ui.sdk.CommonProgressDialog;

/**
 * Base fragment that inflates a shared layout, puts the subclass's initView result inside it, and
 * then runs initData and initEvent in that order. It also holds one optional progress dialog and a
 * string lookup that still works when the fragment is detached.
 */
public  abstract class BaseFragment extends Fragment {
    protected View mView;
    protected BaseActivity mActivity;
    protected Bundle savedInstanceState;
    private CommonProgressDialog mProgressDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // The cast requires the host activity to be a BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout);

        mView = initView(inflater);
        // A null view is rejected at once, because it would be added to the shared layout.
        if (mView == null) {
            throw new IllegalArgumentException("Fragment should implement initView method and cannot return null");
        }
        linearLayout.addView(mView);

        // Runs after mView is attached, so subclasses can look up child views here.
        initData();
        initEvent();
        return view;
    }

    protected void initEvent() {

    }

    protected void initData() {

    }

    protected abstract View initView(LayoutInflater inflater);


    public void showDialog() {
        // Creates and shows a dialog only when none is held; if one exists, this call shows
        // nothing.
        if (mProgressDialog == null) {
            mProgressDialog = new CommonProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setCancelable(true);

            mProgressDialog.show();
        }

    }

    /**
     * 显示加载Dialog（自定义显示表面情况）
     */
    public void showDialog(String title) {
        if (mProgressDialog == null) {
            mProgressDialog = new CommonProgressDialog(mActivity);
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setCancelable(true);
        }

        // Shown every time, reusing any dialog already held.
        mProgressDialog.show(title);


    }

    public void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next showDialog builds a new dialog.
            mProgressDialog = null;
        }
    }

    protected String getTextString(int resId){
        // Uses the fragment's own resources while attached, otherwise the activity saved in
        // onCreate. It returns an empty string when neither is available.
        if(isAdded()){
            return getString(resId);
        }

        if(null != mActivity){
            return mActivity.getString(resId);
        }
        return "";
    }
}
