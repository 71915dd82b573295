/*
 * Splash screen that asks for runtime permissions, plays a short entrance animation and then opens
 * ConceptActivity. On Android M and later, the animation starts only after the permission request
 * reports success; otherwise the splash closes without navigating. When the animation ends, a
 * delayed message goes to a Handler created in initData, and that handler opens the next screen
 * and finishes this one. onDestroy drops pending messages, so a splash closed early does not
 * navigate later.
 */
package com.calsalio.skindetection.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.skindetection.R;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * @desc splash页
 */
public class SplashActivity extends BaseActivity {
    private static final int FINISH_ACTIVITY=1;
    /**
     * Milliseconds for both the scale and the fade; with the 1800 ms delay after it, navigation
     * happens about 2000 ms after the animation starts.
     */
    private static final int ANIMATION_DURATION = 200;


    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_splash, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mMyHandler = new MyHandler(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initTitle();
        getPermission();
    }

    private void initTitle(){
        mTitleView.setVisibility(View.GONE);
    }

    private void loadAnimation(){
        RelativeLayout splash = (RelativeLayout) findViewById(R.id.splash);

        // Scales from zero to full size on both axes around the view's centre, since both pivots
        // sit at 0.5 of its own width and height.
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        sa.setDuration(ANIMATION_DURATION);
        sa.setInterpolator(new LinearInterpolator());


        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(ANIMATION_DURATION);
        aa.setInterpolator(new LinearInterpolator());

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sa);
        animationSet.addAnimation(aa);
        splash.startAnimation(animationSet);

        // onAnimationEnd posts through mMyHandler, so it depends on the handler that initData
        // built still being set.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束1.8秒后跳转
                mMyHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 1800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void getPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three permissions are requested together and one Boolean decides the outcome:
            // true starts the animation and false finishes the splash.
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                    .ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean isGranted) {
                    if (isGranted) {
                        loadAnimation();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            loadAnimation();
        }

    }

    private void finishAty(){
        toActivity(ConceptActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback and message with a null token cancels a pending FINISH_ACTIVITY,
        // so a destroyed splash never opens ConceptActivity.
        mMyHandler.removeCallbacksAndMessages(null);
        mMyHandler=null;
    }

    private MyHandler mMyHandler ;
    private class MyHandler extends Handler{
        /**
         * handleMessage reads the activity through this weak reference and skips the work when the
         * reference is cleared or the activity is already finishing.
         */
        private WeakReference<SplashActivity> mTWeakReference ;

        public MyHandler(SplashActivity activity){
            mTWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity splashActivity = mTWeakReference.get();

            if (splashActivity != null && !splashActivity.isFinishing()) {
                switch (msg.what) {
                    case FINISH_ACTIVITY:
                        splashActivity.finishAty();
                        break;
                }
            }
        }
    }
}
