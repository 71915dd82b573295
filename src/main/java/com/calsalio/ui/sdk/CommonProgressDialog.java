/*
 * Shows a non-cancelable loading dialog made of one inflated layout with a frame-animated image
 * and a tip text. Each show overload ends in show(), which starts the animation before the window
 * appears, while dismiss() stops it before the window closes. The message overloads put a string
 * resource in the tip when the message is null or empty.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonProgressDialog extends BaseDialog {
    private Context mContext;
    private View mContentView;

    private ImageView mLoadingAnimation;
    private TextView mTipTv;
    private AnimationDrawable mAnimationDrawable;

    public CommonProgressDialog(Context context) {
        this(context, R.style.HetUi_DialogFadeIn);
    }

    public CommonProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.commonprogress_loading_view, null);

        mContentView = dlgView.findViewById(R.id.contentView);
        mLoadingAnimation = dlgView.findViewById(R.id.loading_animation);
        // The layout's image must be an AnimationDrawable, otherwise this cast throws and the
        // constructor fails.
        mAnimationDrawable = (AnimationDrawable) mLoadingAnimation.getDrawable();
        mTipTv = dlgView.findViewById(R.id.process_loading_view_text);

        setContentView(dlgView);
        // Back presses do not close the dialog, so the code that shows it has to call dismiss().
        setCancelable(false);
    }

    @Override
    public void show() {
        startAnimation();
        super.show();
    }

    public void show(String msg) {
        mTipTv.setText(TextUtils.isEmpty(msg) ? mContext.getResources().getString(R.string.cb_loading) : msg);
        show();
    }

    public void show(String msg, int animationResId) {
        mTipTv.setText(TextUtils.isEmpty(msg) ? mContext.getResources().getString(R.string.cb_loading) : msg);
        mLoadingAnimation.setImageResource(animationResId);
        try {
            // If the new resource is not an AnimationDrawable the cast throws, the error is
            // printed, and the field keeps its earlier drawable.
            mAnimationDrawable = (AnimationDrawable) mLoadingAnimation.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        show();
    }

    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    public void setContentViewBackground(int resId) {
        mContentView.setBackgroundResource(resId);
    }

    public void setMsgColor(int color) {
        mTipTv.setTextColor(color);
    }

    private void startAnimation() {
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    private void stopAnimation() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }
}
