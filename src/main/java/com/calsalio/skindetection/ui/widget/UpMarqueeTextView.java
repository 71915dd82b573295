package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calsalio.skindetection.model.MessageUnReadBean;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one message at a time, sliding the old text up and out and the new one in from below every
 * SCROLL_DURATION ms.
 */
public class UpMarqueeTextView extends AppCompatTextView implements Animator.AnimatorListener {
    private static final int ANIMATION_DURATION = 400;
    private AnimatorSet mAnimatorStartSet, mAnimatorEndSet;
    private float height;
    private String mText;
    private int index = 0;
    private List<MessageUnReadBean> mMsgList = new ArrayList<MessageUnReadBean>();
    private int SCROLL_DURATION = 5000;

    public UpMarqueeTextView(Context context) {
        super(context);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is captured during drawing, so animations built before the first draw use 0
        // and only fade.
        height = this.getHeight();

    }

    private void initStartAnimation() {
        // The animators are built once with the height at that moment, so a later size change is
        // not picked up.
        ObjectAnimator animatorUp = ObjectAnimator.ofFloat(this, "translationY", 0, -height);
        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        mAnimatorStartSet = new AnimatorSet();
        mAnimatorStartSet.setDuration(ANIMATION_DURATION);
        mAnimatorStartSet.addListener(this);
        mAnimatorStartSet.play(animatorUp).with(animatorOut);
    }

    private void initEndAnimation() {
        ObjectAnimator animatorUp = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        mAnimatorEndSet = new AnimatorSet();
        mAnimatorEndSet.setDuration(ANIMATION_DURATION);
        mAnimatorEndSet.play(animatorUp).with(animatorIn);
    }

    private void setText(String text) {
        // An empty string does not change the shown text, so an empty list leaves the last message
        // on screen.
        if (!TextUtils.isEmpty(text)) {
            mText = text;
            if (mAnimatorStartSet == null) {
                initStartAnimation();
            }
            mAnimatorStartSet.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Swap the text once the old one has slid out, then slide the new one in
        super.setText(mText);
        if (mAnimatorEndSet == null) {
            initEndAnimation();
        }
        mAnimatorEndSet.start();

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public void setMsgList(List<MessageUnReadBean> list) {
        stopAutoScroll();
        index = 0;
        mMsgList = list;
        // Auto scrolling starts only with two or more messages; a single message stays fixed.
        if (null != list && list.size() > 0) {
            setText(list.get(0).getTitle()+list.get(0).getDescription());
            if (list.size() > 1) {
                startAutoScroll();
            }
        } else {
            setText("");
            stopAutoScroll();
        }
    }


    public List<MessageUnReadBean> getMsgList() {
        return this.mMsgList;
    }


    private AutoSwitchTask mAutoSwitchTask;

    class AutoSwitchTask extends Handler implements Runnable {
        public void start() {
            stop();
            // Calling stop first ensures at most one pending callback, so repeated starts don't
            // speed up the cycle.
            postDelayed(this, SCROLL_DURATION);
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (null == mMsgList || mMsgList.size() == 0) {
                stopAutoScroll();
                return;
            }
            index = ++index;

            // Indexes past the end wrap to 0, e.g. with 3 messages the order is 0, 1, 2, 0.
            if(index <= mMsgList.size() - 1){
                setText(mMsgList.get(index).getTitle()+mMsgList.get(index).getDescription());
            }else{
                index = 0;
                setText(mMsgList.get(index).getTitle()+mMsgList.get(index).getDescription());

            }
            // Reschedules itself, so the cycle continues until stop removes the callback.
            postDelayed(this, SCROLL_DURATION);
        }
    }

    public void startAutoScroll() {
        if(null==mMsgList || mMsgList.size() ==0){
            return;
        }
        if (null == mAutoSwitchTask) {
            mAutoSwitchTask = new AutoSwitchTask();
        }
        mAutoSwitchTask.start();
    }

    public void stopAutoScroll() {
        // The task is dropped so the next start creates a new Handler.
        if (mAutoSwitchTask != null) {
            mAutoSwitchTask.stop();
            mAutoSwitchTask = null;
        }
    }

    public int getCurrentIndex(){
        // Guards against the list shrinking under the index; a null list throws here.
        if(index > mMsgList.size() - 1){
            return 0;
        }
        return index;
    }
}
