/*
 * Shows an advertisement screen with a short countdown, then opens MainActivity and closes itself,
 * either when the countdown ends or when the skip area is tapped. A java.util.Timer ticks on its
 * own thread and decrements the shared count field. Each new value is posted to the label, and the
 * final switch is made, through runOnUiThread. The skip handler and onDestroy both cancel the
 * timer so that no further ticks run once the screen is left.
 */
package com.calsalio.skindetection.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.skindetection.R;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementActivity extends BaseActivity {

    /**
     * 跳过
     */
    private LinearLayout ll_jump;
    TextView tv_count;
    /**
     * The timer decrements count once per tick: from 3, the first tick at 1 s shows 2 and the
     * second at 2 s shows 1 and switches, so the ad stays about two seconds.
     */
    int count = 3;
    private TimerTask timerTask;
    Timer timer;

    @Override
    protected View initView(LayoutInflater inflater) {
        return  View.inflate(this, R.layout.activity_advertisement, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
        ll_jump= (LinearLayout) findViewById(R.id.ll_jump);
        tv_count = (TextView) findViewById(R.id.tv_count);
        startTiming();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The timer is cancelled before navigating so that a later tick cannot open MainActivity a
        // second time.
        ll_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer!=null){
                    timer.cancel();
                }
                toActivity(MainActivity.class);
                finish();
            }
        });
    }

    private void startTiming(){
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the views and the next screen are left to the UI thread.
                count--;
             runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     tv_count.setText(String.valueOf(count));
                 }
             });

                // Stops at 1, not 0, so the last number shown is 1 before the screen switches, on
                // the UI thread.
                if (count ==1){
                    // Calling cancel from inside the timer's own task is allowed; the current run
                    // completes and no further runs are scheduled.
                    timer.cancel();
                    runOnUiThread(() -> {
                        toActivity(MainActivity.class);
                        finish();
                    });
                }
            }
        };
        // First run after 1000 ms, then one run every 1000 ms on the timer's background thread.
        timer.schedule(timerTask,1000,1000);
    }

    /**
     * This covers leaving the screen by other routes, such as back, where the skip handler never
     * ran. Cancelling the task as well as the timer stops it from running again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
        }
        if (timerTask!=null){
            timerTask.cancel();
        }
    }
}
