/*
 * Base activity for the binding screens. initView wires the shared top bar's left button to close
 * the screen and makes the status bar transparent. The protected helpers let subclasses set the
 * title and the right-hand options, and each does nothing when the layout has no view with the
 * tophead id.
 */
package com.calsalio.newbind.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.newbind.ui.R;
import com.calsalio.ui.sdk.CommonTopBar;

public abstract class NewBindBaseActivity extends BaseActivity {


    protected CommonTopBar tophead;

    @Override
    public void initView() {
        // If the content view has no tophead, this stays null and every top-bar helper below
        // becomes a no-op.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }

        //设置titleBar沉浸
        ScreenUtils.initStatusBarColorTransparent(this);
    }

    @Override
    protected void onLoginoutListener(String msg) {
        super.onLoginoutListener(msg);
        tips(msg);
        closeActivity();
    }

    //提供给子类的方法
    protected void setTopTitle(String title) {

        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    /**
     * This only turns off the left red dot; the left button itself stays visible.
     */
    protected void setLeftInVisible() {
        if (tophead != null) {
            tophead.setLeftRedDot(false);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setUpTextOption(text, listener);
        }
    }

    protected void setRightIcon(int iconId, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setUpImgOption(iconId, listener);
        }
    }

    /**
     * 跳转到应用详情设置
     */
    public void toAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI tells the settings screen which app's details page to open.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
