/*
 * Base for device screens. initView finds the top bar, wires its left button to closeActivity and
 * makes the status bar transparent; the title, red-dot and right-option setters do nothing when
 * the layout has no top bar. The loading methods use the custom dialog from
 * CommonCusLoadingManager when one is registered, and otherwise fall back to one
 * CommonProgressDialog that is created lazily and reused. showLoadingDialog and hideLoadingDialog
 * each ask the manager again. If that registration changes between the two calls, the hide takes
 * the other path and the dialog that was shown is not the one dismissed.
 */
package com.calsalio.device.base;

import android.app.Activity;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.device.ui.R;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class BaseDeviceActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    private BaseDialog mCustomDialog;
    protected CommonTopBar tophead;

    @Override
    public void initView() {
        // This is null when the current layout has no view with id tophead, and every top-bar
        // setter below checks for that.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }

        ScreenUtils.initStatusBarColorTransparent(this);

    }


    //设置顶部栏标题
    protected void setTopTitle(String text) {
        if (tophead != null) {
            tophead.setTitle(text);
        }
    }
    //隐藏左侧红点
    protected void setLeftInVisible() {
        if (tophead != null) {
            tophead.setLeftRedDot(false);
        }
    }

    //设置右侧文字内容
    protected void setRightText(String text, View.OnClickListener linstener) {
        if (tophead != null) {
            tophead.setUpTextOption(text, linstener);
        }
    }

    //设置右侧显示图标
    protected void setRightIcon(int res, View.OnClickListener linstener) {
        if (tophead != null) {
            tophead.setUpImgOption(res, linstener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private CommonProgressDialog mCommonProgressDialog;

    /**
     * 显示原生的loadingDialog,或定制化的loadDialog
     */
    public void showLoadingDialog(String message) {
        if (CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null) {
            // The custom dialog is kept in mCustomDialog so that hideLoadingDialog can hand it
            // back to hideLoading. mContext must be an Activity for this cast to work.
            mCustomDialog = (BaseDialog) CommonCusLoadingManager.getInstance().getCusLoadingDialog().showLoading((Activity) mContext, message);
        } else {
            // Created on the first call only; later calls show the same instance again.
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new CommonProgressDialog(mContext);
            }
            mCommonProgressDialog.show(message);
        }
    }

    /**
     * 隐藏原生或定制化的loadingDialog
     */
    public void hideLoadingDialog() {
        if (CommonCusLoadingManager.getInstance().getCusLoadingDialog() != null) {
            CommonCusLoadingManager.getInstance().getCusLoadingDialog().hideLoading(mCustomDialog);
        } else {
            // Skips the dismiss when the progress dialog was never created or the activity is
            // already finishing.
            if (mCommonProgressDialog != null && !isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }

    }
}
