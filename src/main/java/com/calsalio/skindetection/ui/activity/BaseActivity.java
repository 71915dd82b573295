package com.calsalio.skindetection.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.ui.widget.TitleView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;

/**
 * Base of the app's screens: the title bar mTitleView over mBaseContent, which holds the view that
 * initView returns (mView). A subclass with type arguments gets its presenter and model made and
 * wired as in the SDK's MVP base; then initData and initEvent run, in that order.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends HetBaseActivity
        implements View.OnClickListener {
    public T mPresenter;
    public E mModel;
    protected TitleView mTitleView;
    protected LinearLayout mBaseContent;
    protected View mView;
    /** One loading dialog at a time, so that hideDialog can be called on the class. */
    private static CommonProgressDialog mProgressDialog;
    private static Activity mProgressOwner;
    private CommonDialog mCommonDialog;
    /** The screen's own bus listeners, cleared at destroy; other screens listen for the same events. */
    protected final RxManage mRxManage = new RxManage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mTitleView = (TitleView) findViewById(R.id.base_title);
        mBaseContent = (LinearLayout) findViewById(R.id.base_content);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getTM(this, 1);
        if (mPresenter != null) {
            mPresenter.setActivity(this);
            mPresenter.setVM(this, mModel);
        }
        mView = initView(getLayoutInflater());
        mBaseContent.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initData();
        initEvent();
    }

    protected abstract View initView(LayoutInflater inflater);

    protected void initData() {
    }

    protected void initEvent() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mProgressOwner == this) {
            hideDialog();
        }
        mRxManage.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void showDialog() {
        showDialog(null);
    }

    /** A loading dialog with the message, in place of any one shown before. */
    public void showDialog(String msg) {
        hideDialog();
        mProgressDialog = new CommonProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setCancelable(true);
        mProgressOwner = this;
        if (msg == null) {
            mProgressDialog.show();
        } else {
            mProgressDialog.show(msg);
        }
    }

    public static void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            mProgressOwner = null;
        }
    }

    public boolean isDialogShow() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void showDialog(String title, String message, String confirmText, BaseAbstractDialog.CommonDialogCallBack dialogCallBack) {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(this);
        }
        mCommonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        mCommonDialog.setConfirmText(confirmText);
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(message);
        mCommonDialog.setCommonDialogCallBack(dialogCallBack);
        mCommonDialog.show();
    }

    public void dismissDialog() {
        if (mCommonDialog != null && !isFinishing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }
}
