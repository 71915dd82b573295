/*
 * Base activity that registers itself with ActivityManager and listens on RxBus for two events.
 * "loginout" is heard for the activity's whole life, from onCreate until its class's subscriptions
 * are cleared in onDestroy, and "version_dialog" only while it is started, between onStart and
 * onStop. A String "loginout" payload reaches onLoginoutListener(String), which subclasses can
 * override, and a "version_dialog" payload is shown as a HetCommPrompDialog. It also offers a
 * permission prompt that leads to this app's system settings page, typed view lookup, navigation
 * through AppTools and a toast helper that can be called from any thread.
 */
package com.calsalio.basic.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.calsalio.basic.R;
import com.calsalio.basic.dlg.HetCommPrompDialog;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.functions.Action1;

/**
 * 基类
 */
public abstract class HetBaseActivity extends AppCompatActivity {
    public Context mContext;
    /**
     * Holds the Observable that register returns, so onStop unregisters exactly the subscription
     * onStart made.
     */
    Observable updateSubcribes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to the activity itself; showPrompDialog builds its dialog with it.
        mContext = this;
        // 添加到ActivityManager
        ActivityManager.getInstance().addActivity(this);
        //监听退出账户
        RxBus.getInstance().register("loginout",new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Payloads of other types are ignored; onLoginoutListener(ApiResult) is not
                // reached from this subscription.
                if(o instanceof String){
                    onLoginoutListener((String)o);
                }
            }
        },getClass());
    }

    @Override
    protected void onStart() {
        super.onStart();
        //监听Dialog 显示（统一）
        updateSubcribes = RxBus.getInstance().register("version_dialog", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload is cast directly, so posting anything other than a
                // HetPromptDialogEvent to "version_dialog" throws ClassCastException while this
                // activity is started.
                showPrompDialog((HetPromptDialogEvent) o);
            }
        },getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
        //注销Dialog 显示（统一）
        RxBus.getInstance().unregister("version_dialog", updateSubcribes);
    }

    @Override
    protected void onDestroy() {
        //注销（统一）
        RxBus.getInstance().clear(getClass());
        // Subscriptions are cleared and the activity is removed from ActivityManager before
        // super.onDestroy runs.
        ActivityManager.getInstance().finishActivity(this);
        super.onDestroy();

    }

    protected void onLoginoutListener(String apiResult) {
        Logc.e("uuuu*******" + getClass().getName() + "************" + apiResult, false);
    }

    /**
     * 更新（统一）
     * @param event
     */
    private void showPrompDialog(HetPromptDialogEvent event) {
        HetCommPrompDialog.Builder mCommonBuilder;
        mCommonBuilder = new HetCommPrompDialog.Builder(mContext);
        mCommonBuilder.setTitle(event.getTitle());
        mCommonBuilder.setMessage(event.getMsg());
        mCommonBuilder.setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());
        // When the event has no cancel listener, the negative button only dismisses the dialog.
        mCommonBuilder.setNegativeButton(mContext.getResources().getString(R.string.common_basic_cancel), event.getOnCancelListener() == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : event.getOnCancelListener());

        HetCommPrompDialog mPromptDialog = mCommonBuilder.create();
        // Whether the dialog can be cancelled comes from the event.
        mPromptDialog.setCancelable(event.isCancelable());
        mPromptDialog.show();
    }

    /**
     * 监听执行用户操作结果
     *
     * @param apiResult
     */
    protected void onLoginoutListener(ApiResult apiResult) {
        if (apiResult != null) {
            Logc.e("uuuu*******" + getClass().getName() + "************" + apiResult.toString());
        }

    }

    /**
     * 显示缺失权限提示
     */
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(R.string.common_basic_string_help_text);

        // 拒绝
        builder.setNegativeButton(R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.common_basic_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        // Not cancelable, so the user must pick quit or settings to close it.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 获取子View 类似findViewById
     *
     * @param id    viewId
     * @param <VT>
     * @return view
     */
    protected <VT extends View> VT findView(@IdRes int id) {
        // The cast is unchecked, so a wrong VT surfaces as a ClassCastException where the caller
        // assigns the result; an id with no view gives null.
        return (VT) findViewById(id);
    }

    /**
     * 获取子View 类似findViewById
     *
     * @param id    viewId
     * @param view  父View
     * @param <VT>
     * @return
     */
    protected <VT extends View> VT findView(View view, @IdRes int id) {
        return (VT) view.findViewById(id);
    }

    public void jumpToTarget(Class<?> desActivity) {
        // Defaults to keeping the current activity open.
        jumpToTarget(desActivity, false);
    }

    public void jumpToTarget(Class<?> desActivity, boolean isFinish) {
        AppTools.startForwardActivity(this, desActivity, isFinish);
    }

    public void jumpToTarget(Class<?> desActivity, Bundle bund) {
        AppTools.startForwardActivity(this, desActivity, bund, false);
    }

    /**
     * 需要回调
     *
     * @param desActivity
     * @param bund
     * @param requestCode
     */
    public void jumpToForResultTarget(Class<?> desActivity, Bundle bund, int requestCode) {
        AppTools.startForResultActivity(this, desActivity, requestCode, bund, false);
    }

    public void tips(final String msg) {
        // Posted to the UI thread, so tips can be called from background threads as well.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HetBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
