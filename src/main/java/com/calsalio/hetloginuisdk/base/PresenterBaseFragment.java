/*
 * Builds the fragment's presenter and model each time its view is created, and ties them to the
 * host activity before the subclass's hooks run.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.ui.sdk.CommonToast;

/**
 * Base of the login SDK's fragments: the layout, its presenter and model joined to the activity,
 * then initFragmentView and initFragmentParams.
 */
public abstract class PresenterBaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment
        implements View.OnClickListener {
    public P mPresenter;
    public M mModel;
    protected Activity mContext;

    protected abstract int getLayoutId();

    protected abstract void initFragmentView(View contentView);

    protected abstract void initFragmentParams();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured first because the model and the presenter are given it below.
        mContext = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        // Index 0 matches the type argument P and index 1 matches M, so the generic parameters
        // must stay in the order presenter, then model.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getTM(this, 1);
        // Only models that extend BaseRetrofit receive the context.
        if (mModel instanceof BaseRetrofit) {
            ((BaseRetrofit) mModel).setContext(mContext);
        }
        mPresenter.setActivity(mContext);
        mPresenter.setVM(this, mModel);
        // initFragmentView runs before initFragmentParams so that the params step can use the
        // views.
        initFragmentView(view);
        initFragmentParams();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    public void setViewOnClicks(View... views) {
        // Unlike the activity's helper, this one does not skip null views, so every view passed
        // must exist.
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void showToast(String msg) {
        CommonToast.showShortToast(mContext, msg);
    }
}
