/*
 * Shows an alarm dialog, plays an alarm tone and cancels the alarm when the user dismisses it.
 * onCreate reads a ClockBean from the intent and picks the device alarm tone whose title matches
 * the bean's bell name, falling back to the first tone. It then fills in the title and countdown
 * text. onResume wakes the screen and lifts the keyguard, onPause gives both back, and onDestroy
 * stops the tone. Either button or the back key asks the presenter to cancel the clock by its menu
 * id.
 */
package com.calsalio.skindetection.ui.activity.menu;

import android.app.Activity;
import android.app.KeyguardManager;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.model.menu.ClockBean;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends Activity implements View.OnClickListener, MenuConstract.View{

    private RingtoneManager ringtoneManager;
    private PowerManager.WakeLock mWakelock;
    /**
     * Held only between onResume and onPause, and only if the keyguard was showing at resume.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * From the clock_bean extra; when it is null, no tone plays, the views stay unfilled, and
     * nothing is cancelled.
     */
    private ClockBean mClockModel = null;
    private Ringtone mRingtone = null;
    private TextView contentTv;
    public FindMenuModel mModel;
    public MenuPersenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_view);
        mClockModel = (ClockBean)getIntent().getSerializableExtra("clock_bean");
        mPresenter = new MenuPersenter();
        mModel = new FindMenuModel();
        // The presenter and model must exist before initPresenter links them to this view.
        initPresenter();

        ringtoneManager = new RingtoneManager(this);
        // Restricts the cursor and getRingtone below to alarm tones.
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        List<Ringtone> mRingtones = getRingtoneList();
        try {
            if(mClockModel != null) {
                if (mRingtones != null && mRingtones.size() > 0) {
                    // The first tone is the default. A later tone whose title equals the bell name
                    // replaces it, and when several titles match, the last one wins.
                    mRingtone = mRingtones.get(0);
                    if(mClockModel.getBell() != null) {
                        for (int i = 0; i < mRingtones.size(); i++) {
                            if (mClockModel.getBell().equals(mRingtones.get(i).getTitle(this))) {
                                mRingtone = mRingtones.get(i);
                            }
                        }
                    }
                }
                // With no alarm tones on the device the dialog still shows, silent.
                if (mRingtone != null) {
                    mRingtone.play();
                }

                TextView titleTv = (TextView)findViewById(R.id.alarm_title_tv);
                contentTv = (TextView)findViewById(R.id.alarm_content_tv);
                Button cancelBtn = (Button)findViewById(R.id.sound_cancel);
                Button confirmBtn = (Button)findViewById(R.id.sound_comfrim);
                titleTv.setText(mClockModel.getName());
                dealTimeText(mClockModel.getMinutes());
                cancelBtn.setOnClickListener(this);
                confirmBtn.setOnClickListener(this);
            }
        } catch (IllegalArgumentException e) {
            // Errors from choosing or playing the tone, or from filling the views, are printed,
            // and the dialog stays open.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPresenter(){
        if(mPresenter != null){
            mPresenter.setActivity(this);
            if(mModel != null){
                mPresenter.setVM(this, mModel);
            }
        }
    }

    private void dealTimeText(int minutes) {
        // Splits minutes into hours and the remainder: 135 gives 2 hours and 15 minutes, and 60
        // gives 1 hour with no minute part. At 0 the text is left unchanged.
        int hours = minutes / 60;
        int mins = minutes - hours * 60;
        if (hours != 0 || mins != 0) {
            StringBuffer stringBuffer = new StringBuffer();
            if(hours != 0) {
                stringBuffer.append(hours);
                stringBuffer.append(getString(R.string.hours));
            }
            if(mins != 0) {
                stringBuffer.append(mins);
                stringBuffer.append(getString(R.string.mins));
            }
            stringBuffer.append(getString(R.string.countdown_finish));
            contentTv.setText(stringBuffer.toString());
        }
    }


    /**
     * Builds one Ringtone for each row of the alarm-tone cursor, in cursor order; an empty cursor
     * gives an empty list.
     */
    public List<Ringtone> getRingtoneList() {
        List<Ringtone> resArr = new ArrayList<Ringtone>();

        Cursor cursor = ringtoneManager.getCursor();
        int count = cursor.getCount();

        for (int i = 0; i < count; i++) {
            resArr.add(ringtoneManager.getRingtone(i));
        }
        return resArr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakelock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. The null check
            // keeps a repeated onResume from taking a second lock.
            mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    getClass().getCanonicalName());
            mWakelock.acquire();
        }

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The keyguard is disabled only when it is actually showing, so onPause re-enables only
        // what was disabled here.
        if (mKeyguardLock == null && km.inKeyguardRestrictedInputMode()) {
            mKeyguardLock = km.newKeyguardLock(getLocalClassName());
            mKeyguardLock.disableKeyguard();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TUtil.setActivity(this,1);
        if(mPresenter != null){
            mPresenter.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released and set to null on pause, so the next onResume takes a fresh lock.
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
            mWakelock = null;
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tone plays until the activity is destroyed, however it was closed.
        if(mRingtone != null){
            mRingtone.stop();
        }
        if(mPresenter != null){
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The tone stops in onDestroy, which the back key's finish leads to.
        cancelAlarmAndSet();
        super.onBackPressed();
    }

    @Override
    public void success(int type,int id, Object content,int postion) {

    }

    @Override
    public void Failed(int type,int id,String msg) {

    }

    @Override
    public void onClick(View view) {
        // Both buttons act the same way: they cancel the clock, stop the tone at once rather than
        // waiting for onDestroy, and close the screen.
        cancelAlarmAndSet();
        if(mRingtone != null){
            mRingtone.stop();
        }
        finish();
    }

    private void cancelAlarmAndSet(){
        if(mPresenter != null &&  mClockModel != null){
            mPresenter.cancelClock(mClockModel.getMenuId());
        }
    }
}
