/*
 * An "about" screen with two entries: one opens the software introduction screen, the other opens
 * the version update screen. Each time the screen resumes, it asks HetVersionUpdateManager for the
 * latest version. If a new version is reported, the screen stores it, sets a flag and marks the
 * entry with a red dot; if the check fails, it clears the flag and shows a beta-version label. The
 * update entry only navigates while the flag is set, and it passes the stored bean under
 * "AppVersionBean", the key HetVersionUpdateActivity reads back.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

public class HetAboutActivity extends HetVersionBaseActivity implements View.OnClickListener {

    /**
     * 版本更新的item
     */
    private ItemView iv_update_version;

    /**
     * 软件介绍Item
     */
    private ItemView iv_introduce;

    /**
     * Set only by the version check callbacks in onResume, and it decides whether tapping the
     * update entry does anything.
     */
    private boolean hasNewVersion = false;

    /**
     * The latest version reported by the check; it stays null until the hasNewVersion callback
     * fires.
     */
    private AppVersionBean mAppVersionBean;


    /**
     * Static launcher that starts the screen with no extras.
     */
    public static void startAboutActivity(Context context){
        Intent targetIntent = new Intent(context, HetAboutActivity.class);
        context.startActivity(targetIntent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_about;
    }

    @Override
    public void initView() {


        CommonTopBar commonTitle = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The title is the "about" prefix string followed by the app name.
        String about_app = mContext.getString(R.string.common_version_about)
                + mContext.getString(R.string.app_name);
        commonTitle.setTitle(about_app);
        commonTitle.setUpNavigateMode();
        ScreenUtils.initStatusBarColorTransparent(this);

        iv_update_version = (ItemView) findViewById(R.id.iv_update_version);
        iv_introduce = (ItemView) findViewById(R.id.iv_introduce);
        iv_update_version.setOnClickListener(this);
        iv_introduce.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //检测是否需要升级版本，如果需要，显示红点
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(this, new HetVersionUpdateManager.OnAppVersionListenr() {
            @Override
            public void hasNewVersion(AppVersionBean appVersionModel) {
                mAppVersionBean = appVersionModel;
                hasNewVersion = true;
                showMsgRedRound();
            }

            @Override
            public void checkAppVersionFailure(int code, String msg) {
                // Clearing the flag makes a later tap on the update entry do nothing.
                hasNewVersion = false;

                iv_update_version.setRightText(getString(R.string.common_version_about_beta_version));
            }
        });
    }

    /**
     * 显示红点
     */
    private void showMsgRedRound() {
        // The cast assumes the item's right image sits in a RelativeLayout. The width and height
        // of 35 are pixels, because LayoutParams sizes are in pixels, and the image is shrunk
        // before it gets the red circle drawable.
        ImageView rightImageView = (ImageView) iv_update_version.findViewById(R.id.item_view_right_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightImageView.getLayoutParams();
        layoutParams.width = 35;
        layoutParams.height = 35;
        rightImageView.setLayoutParams(layoutParams);
        iv_update_version.setRightDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_red, null));
    }


    /**
     * 事件点击处理
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_introduce) {
            jumpToTarget(HetSoftIntroduceActivity.class);
        } else if (v.getId() == R.id.iv_update_version) {
            // With no new version reported, a tap on the update entry is ignored.
            if (hasNewVersion) {
                //跳转到版本升级界面
                Bundle b = new Bundle();
                // The key must match the one HetVersionUpdateActivity reads in initView.
                b.putSerializable("AppVersionBean", mAppVersionBean);
                jumpToTarget(HetVersionUpdateActivity.class,b);
            }
        }
    }
}
