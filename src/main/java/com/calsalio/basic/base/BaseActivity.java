/*
 * Base activity that pairs a screen with a presenter and a model, both obtained through TUtil.getT
 * and TUtil.getTM with indexes 0 and 1. onCreate sets the layout, binds views with ButterKnife,
 * creates and wires the presenter and model, and then calls initView; onResume repeats the
 * creation only while the presenter is still null. The presenter is told about onStart and
 * onDestroy, and the view binding is released on destroy.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.calsalio.basic.base.util.TUtil;

/**
 * 基类
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends HetBaseActivity {
    public T mPresenter;
    public E mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks up views in the
        // layout just set.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        //获取到Presenter 实现类    TPresenterImpl 对象
        mPresenter = TUtil.getT(this, 0);
        //获取到Model 实现类    TModelImpl 对象
        mModel = TUtil.getTM(this, 1);
        // Wiring happens before initView, so view setup can already call the presenter.
        initPresenter();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A presenter and model are created on resume only if none exist yet.
        if (mPresenter == null) {
            mPresenter = TUtil.getT(this, 0);
            mModel = TUtil.getTM(this, 1);
            initPresenter();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from another screen, before the presenter's
        // onStart.
        TUtil.setActivity(this, 1);
        if (mPresenter != null)
            mPresenter.onStart();
    }

    protected void closeActivity() {
        if (this instanceof Activity) {
            this.finish();
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideInputMethod() {
        //隐藏输入法
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initPresenter() {
        // Without a presenter nothing is wired; without a model the presenter still gets the
        // activity, but setVM is skipped.
        if (mPresenter != null) {
            mPresenter.setActivity(this);
            if (mModel != null) {
                mPresenter.setVM(this, mModel);
            }
        }
    }

    /**
     * 获取布局id
     *
     * @return layoutId
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局View
     */
    public abstract void initView();
}
