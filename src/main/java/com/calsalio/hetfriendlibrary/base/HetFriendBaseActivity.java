/*
 * Base screen for the friend module that locks portrait orientation, finds the shared top bar, and
 * wraps toasts and a loading dialog. Every start and finish plays slide animations taken from four
 * static fields, and the static start helpers can overwrite these for all later transitions in the
 * process. initParams runs on every resume. Clicks from views registered through
 * setOnClickListener all arrive at onClick.
 */
package com.calsalio.hetfriendlibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * 公共activity界面
 */
public abstract class HetFriendBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> implements View.OnClickListener {

    /** 进入动画效果 **/
    private static int mStartAnim_In = R.anim.push_in_right;
    /** 推出动画效果 **/
    private static int mStartAnim_Out = R.anim.push_out_left;
    /** 关闭动画效果 **/
    private static int mFinishAnim_In = R.anim.push_in_left;
    /** 关闭动画效果 **/
    private static int mFinishAnim_Out = R.anim.push_out_right;

    /**
     * Click times in milliseconds from System.currentTimeMillis, written only by onClick.
     */
    private long mLastClickTime, mCurrentClickTime;

    /**
     * Created lazily by showLoading and set back to null by dissmissLoading once dismissed.
     */
    public CommonProgressDialog mLoading;
    /**
     * Filled by initView from the layout's tophead view; it stays null until initView runs, which
     * is why the top bar helpers test it first.
     */
    protected CommonTopBar tophead;
    public abstract void initParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so initParams must tolerate being called
        // many times.
        initParams();
    }

    public void initView(){
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        ScreenUtils.initStatusBarColorTransparent(this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one instead of the
        // one that first created this activity.
        setIntent(intent);
    }

    @Override
    protected void onLoginoutListener(String msg) {
        super.onLoginoutListener(msg);
        // Removes this screen through the shared activity stack after the base class has handled
        // the logout message.
        ActivityManager.getInstance().finishActivity(this);
    }

    /**
     * 带动画效果的界面跳转
     *
     * @param mcontext activity实例
     * @param cls 跳转类的实例
     * @param startAnim_In 进入动画效果
     * @param startAnim_Out 推出动画效果
     * @param finishAnim_In 关闭进入动画效果
     * @param finishAnim_Out 关闭推出动画效果
     */
    public static void startTargetActivityWithAnim(Context mcontext, Class<?> cls, int startAnim_In, int startAnim_Out, int finishAnim_In,
                                                   int finishAnim_Out) {
        // A zero argument keeps the current animation. Any non-zero value replaces the static
        // field, so it also applies to every later start and finish in all screens of this class.
        if (startAnim_In != 0) {
            mStartAnim_In = startAnim_In;
        }
        if (startAnim_Out != 0) {
            mStartAnim_Out = startAnim_Out;
        }
        if (finishAnim_In != 0) {
            mFinishAnim_In = finishAnim_In;
        }
        if (finishAnim_Out != 0) {
            mFinishAnim_Out = finishAnim_Out;
        }
        // mcontext must be an Activity, otherwise the cast throws ClassCastException.
        AppTools.startForwardActivity((Activity) mcontext, cls);

    }

    /**
     * 带动画效果带返回值界面跳转
     *
     * @param mcontext activity实例
     * @param cls 跳转类的实例
     * @param requestCode 请求码
     * @param bundle 传递数据的bundle的实例
     * @param startAnim_In 进入动画效果
     * @param startAnim_Out 推出动画效果
     * @param finishAnim_In 关闭进入动画效果
     * @param finishAnim_Out 关闭推出动画效果
     */
    public static void startTargetActyForResultWithAnim(Activity mcontext, Class<?> cls, int requestCode, Bundle bundle, int startAnim_In,
                                                        int startAnim_Out, int finishAnim_In, int finishAnim_Out) {
        if (startAnim_In != 0) {
            mStartAnim_In = startAnim_In;
        }
        if (startAnim_Out != 0) {
            mStartAnim_Out = startAnim_Out;
        }
        if (finishAnim_In != 0) {
            mFinishAnim_In = finishAnim_In;
        }
        if (finishAnim_Out != 0) {
            mFinishAnim_Out = finishAnim_Out;
        }
        Intent targetIntent = new Intent(mcontext, cls);
        targetIntent.putExtras(bundle);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the screens above an existing instance of
        // cls instead of stacking a new copy.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mcontext.startActivityForResult(targetIntent, requestCode);
        // overridePendingTransition only affects the transition just requested, so it must follow
        // the start call.
        mcontext.overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    /**
     * 不带动画效果的跳转
     *
     * @param ctx activity实例
     * @param mclass 跳转的类
     **/
    public static void startTargetActyWithoutAnim(Context ctx, Class<?> mclass) {
        AppTools.startForwardActivity((Activity) ctx, mclass);
    }

    /**
     * 多个view添加事件监听
     * @param views
     */
    public void setOnClickListener(View... views) {
        // A null array, an empty array and null entries are all skipped; every other view sends
        // its clicks to this activity's onClick.
        if (views == null) {
            return;
        }
        if (views.length > 0) {
            for (View mview : views) {
                if (mview != null) {
                    mview.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each start plays the current static enter pair, which the static helpers may have
        // changed.
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);

    }

    @Override
    public void finish() {
        super.finish();
        // Closing plays the static finish pair, again applied after the call it belongs to.
        overridePendingTransition(mFinishAnim_In, mFinishAnim_Out);
    }

    @Override
    public void onClick(View v) {
        /** 双击事件 短时间内多次点击 **/
        mCurrentClickTime = System.currentTimeMillis();
        if (mCurrentClickTime - mLastClickTime < 1000) {
            mLastClickTime = mCurrentClickTime;
        } else {
            mLastClickTime = mCurrentClickTime;
        }
    }


    @SuppressWarnings({"ResourceType", "deprecation"})
    protected void setUpNavigateMode() {
        // Each top bar helper does nothing when initView has not run or the layout has no tophead
        // view.
        if (tophead != null) {
            tophead.setUpNavigateMode();
        }
    }

    protected void setTopTitle(String text) {
        if (tophead != null) {
            tophead.setTitle(text);
        }
    }

    protected void setLeftInVisible() {
        if (tophead != null) {
            tophead.setLeftRedDot(false);
        }
    }

    protected void setRightText(String  text, View.OnClickListener callback) {
        if (tophead != null) {
            tophead.setUpTextOption(text, callback);
        }
    }

    protected void setRightIcon(int res,View.OnClickListener callback) {
        if (tophead != null) {
            tophead.setUpImgOption(res, callback);
        }
    }

    public void showToast(@StringRes int msgID) {
        CommonToast.showShortToast(mContext, getString(msgID));
    }
    public void showToast(String msg) {
        CommonToast.showShortToast(mContext, msg);
    }

    @Override
    public void tips(String msg) {
        showToast(msg);
    }

    public void showLoading(String message) {
        if (mLoading == null) {
            mLoading = new CommonProgressDialog(mContext);
        }
        // The same dialog is reused while it exists, and each call makes it cancelable again
        // before showing the new message.
        mLoading.setCancelable(true);
        mLoading.show(message);

    }

    public void showLoading(@StringRes int tips){
        showLoading(getString(tips));
    }

    public void dissmissLoading() {
        // Only a dialog that is showing is dismissed and dropped; one closed another way is kept
        // and reused by the next showLoading.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

}
