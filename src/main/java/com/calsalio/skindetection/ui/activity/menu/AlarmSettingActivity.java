/*
 * Lets the user set a countdown alarm for a menu item by giving it a name, a delay in hours and
 * minutes, and an alarm tone. On start it reads the menu and clock beans from the intent and loads
 * the device's alarm tones. It then builds the sound and time bottom dialogs and fills the rows
 * from the clock, fetching that clock through the presenter when none was passed. The dialogs
 * change only the checked* fields; confirming copies them into index, hours and mins. The title
 * bar's finish button sends those values through the presenter, and its success or Failed callback
 * shows a toast and closes the screen.
 */
package com.calsalio.skindetection.ui.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.adapter.menu.SoundListAdapter;
import com.calsalio.skindetection.manager.RecyclerViewManager;
import com.calsalio.skindetection.model.menu.ClockBean;
import com.calsalio.skindetection.model.menu.MenuDetailBean;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.skindetection.ui.widget.CycleWheelView;
import com.calsalio.skindetection.ui.widget.ItemAlarmSetting;
import com.calsalio.skindetection.utils.TimeUtils;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmSettingActivity extends BaseActivity<MenuPersenter, FindMenuModel> implements View.OnClickListener, MenuConstract.View {
    private static final String MENU_DETAIL_MODEL = "menu_detail_model";
    private static final String MENU_CLOCK_MODEL = "menu_clock_model";
    private LinearLayout mLlAlarmSetting;
    private ItemAlarmSetting mNameSetting;
    private ItemAlarmSetting mTimeSetting;
    private ItemAlarmSetting mSoundSetting;
    /**
     * Position in mRingtones of the committed tone; bell() reads it, and the list positions match
     * the ringtone cursor rows.
     */
    private int index = 0;// 铃声选择索引
    /**
     * Pending tone position while the sound dialog is open; it becomes index only on confirm.
     */
    private int checkedIndex = 0;
    private CommonBottomDialog mSoundDialog;
    private CommonBottomDialog mTimeDialog;
    private SoundListAdapter mSoundListAdapter;
    private CycleWheelView hourWv;
    private CycleWheelView minuteWv;
    /**
     * Committed delay, 0 hours 30 minutes by default; setAlarm sends it as hours * 60 + mins.
     */
    private int hours = 0;
    private int mins = 30;
    /**
     * Pending wheel values, copied into hours and mins only when the time dialog is confirmed.
     */
    private int checkedHours = 0;
    private int checkedMins = 30;
    private List<Ringtone> mRingtones = new ArrayList<>();
    private MenuDetailBean mMenuDetailModel;
    private ClockBean mClockBean;
    private RingtoneManager ringtoneManager;

    /**
     * clockModel may be null, in which case initData asks the presenter for the clock instead.
     */
    public static void startAlarmSettingActivity(Activity activity, MenuDetailBean menuDetailModel,ClockBean clockModel) {
        Intent intent = new Intent(activity, AlarmSettingActivity.class);
        intent.putExtra(MENU_DETAIL_MODEL, menuDetailModel);
        intent.putExtra(MENU_CLOCK_MODEL, clockModel);
        activity.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_alarm_setting, null);
        mLlAlarmSetting = (LinearLayout) mView.findViewById(R.id.ll_alarm_setting);
        mNameSetting = (ItemAlarmSetting) mView.findViewById(R.id.item_name_setting);
        mTimeSetting = (ItemAlarmSetting) mView.findViewById(R.id.item_time_setting);
        mSoundSetting = (ItemAlarmSetting) mView.findViewById(R.id.item_sound_setting);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        //实例化铃声管理器
        ringtoneManager = new RingtoneManager(this);
        //设置铃声类型
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        // The order matters: ringtoneManager must exist before getRingtoneList uses it, and
        // mRingtones must be loaded before initDialog hands it to the adapter and before
        // initClockData matches the saved bell title.
        mMenuDetailModel = (MenuDetailBean) getIntent().getSerializableExtra(MENU_DETAIL_MODEL);
        mClockBean = (ClockBean) getIntent().getSerializableExtra(MENU_CLOCK_MODEL);
        mRingtones = getRingtoneList();
        initDialog();
         // The fetch answers later in success; initClockData still runs now with a null clock and
         // shows the menu name and the default 30 minutes until then.
         if(mClockBean == null){
            getClock();
        }
        initClockData();

        mSoundSetting.setContentText(bell());
    }

    /** The title of the ring tone chosen, "" on a phone that has no alarm tones. */
    private String bell() {
        return mRingtones.isEmpty() ? "" : mRingtones.get(index).getTitle(this);
    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.alarm_setting));
        mTitleView.setRightText(getString(R.string.setting_finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed name is tested for emptiness; the untrimmed text is what
                // setAlarm sends.
                String title = mNameSetting.getContent();
                if (TextUtils.isEmpty(title.trim())) {
                    CommonToast.showShortToast(AlarmSettingActivity.this,getString(R.string.alarm_name_empty_hint));
                } else {
                    setAlarm(title, bell());
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mNameSetting.setOnClickListener(this);
        mTimeSetting.setOnClickListener(this);
        mSoundSetting.setOnClickListener(this);

    }

    /**
     * Restores the time left on a saved clock, which ends minutes after its start time. Example:
     * start 10:00:00, 120 minutes, now 10:30:00 gives 90 minutes left, so hours = 1 and mins = 30.
     * An ended clock falls back to the menu name. A parse failure is caught and printed, which
     * leaves the name set and the time unchanged.
     */
    private void initClockData(){

            if(mClockBean != null) {
                mNameSetting.setContentText(mClockBean.getName());
                try {
                    long startTime = TimeUtils.parseMillis(mClockBean.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    long m = startTime + mClockBean.getMinutes() * 60 * 1000;
                    long currentTime = System.currentTimeMillis();

                    long time = m - currentTime;
                    if(time>0){
                         double timeMinutes  = time / 1000d / 60;

                        // The time left is rounded up to whole minutes, so any leftover seconds
                        // count as a whole minute, and then split into hours and minutes. Example:
                        // 90.2 minutes left gives hours = 1 and mins = 31. An exact 60.0 minutes
                        // gives 1 hour and 0 minutes.
                        int totalMins = (int)Math.ceil(timeMinutes);
                        hours = totalMins / 60;
                        mins = totalMins % 60;
                        dealTimeText();
                    }else{
                        setClockIsNull();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The tone whose title equals the saved bell becomes index; the last match wins,
                // and with no match index stays as it was.
                if ( mRingtones != null && mRingtones.size() > 0){
                    for (int i = 0; i < mRingtones.size() ; i++) {
                       if(mRingtones.get(i).getTitle(AlarmSettingActivity.this).equals(mClockBean.getBell())){
                           index = i;
                       }
                    }
                }

            }else {
                setClockIsNull();
            }



    }

    /**
     * Shows the menu name and whatever hours and mins currently hold; without a menu model it
     * changes nothing.
     */
    private void setClockIsNull() {
        if(mMenuDetailModel != null) {
            mNameSetting.setContentText(mMenuDetailModel.getName());
            dealTimeText();
        }
    }

    /**
     * Both dialogs inflate the same dialog_alarm_setting shell, with a title, a content frame and
     * the sound_cancel and sound_comfrim buttons, and differ only in the content view they put in
     * the frame.
     */
    private void initDialog() {
        if (mSoundDialog == null)
            mSoundDialog = new CommonBottomDialog(this);
        //铃声对话框
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_setting, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_alarm_title);
        title.setText(getString(R.string.sound_select));
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.content_view);

        View viewContent = LayoutInflater.from(this).inflate(R.layout.view_sound_list, null);
        frameLayout.addView(viewContent);
        RecyclerView mSoundList = (RecyclerView) viewContent.findViewById(R.id.sound_list);
        mSoundList = new RecyclerViewManager().getVerticalLinear(this, mSoundList);
        mSoundListAdapter = new SoundListAdapter(this, R.layout.item_sound);
        mSoundList.setAdapter(mSoundListAdapter);

        // The adapter gets the same list whose positions index and checkedIndex refer to.
        mSoundListAdapter.setListAll(mRingtones);

        mSoundListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Only moves the selection. index and the shown sound text change only when the
                // dialog is confirmed.
                checkedIndex = position;
                mSoundListAdapter.setCheckedPosition(checkedIndex);
            }
        });

        View view_cancel = view.findViewById(R.id.sound_cancel);
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the pending checkedIndex is dropped, because opening the
                // dialog resets it from index.
                if (mSoundDialog != null && mSoundDialog.isShowing()) {
                    mSoundDialog.dismiss();
                }
            }
        });

        View view_comfrim = view.findViewById(R.id.sound_comfrim);
        view_comfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSoundDialog != null && mSoundDialog.isShowing()) {
                    mSoundDialog.dismiss();
                }
                index = checkedIndex;
                mSoundSetting.setContentText(bell());
            }
        });

        mSoundDialog.setViewContent(view);

        if (mTimeDialog == null)
            mTimeDialog = new CommonBottomDialog(this);
        //时间对话框
        View view_time = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_setting, null);
        TextView time_title = (TextView) view_time.findViewById(R.id.dialog_alarm_title);
        time_title.setText(getString(R.string.time_select));
        FrameLayout time_content_view = (FrameLayout) view_time.findViewById(R.id.content_view);

        View time_view_content = LayoutInflater.from(this).inflate(R.layout.view_time_wheel, null);
        time_content_view.addView(time_view_content);

        hourWv = (CycleWheelView) time_view_content.findViewById(R.id.hourWv);
        minuteWv = (CycleWheelView) time_view_content.findViewById(R.id.minuteWv);

        // Hour labels are 0 to 23, so each label equals its wheel position.
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(i + "");
        }

        // Minute labels start at 1, so position p shows minute p + 1.
        List<String> minuteList = new ArrayList<>();
        for (int i = 1; i < 60; i++) {
            minuteList.add(i + "");
        }

        hourWv.setLabels(hourList);
        hourWv.setCycleEnable(true);
        hourWv.setSelection(hours);
        hourWv.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // The hour is parsed from the label text, not taken from the position.
                checkedHours = Integer.parseInt(label);
            }
        });

        minuteWv.setLabels(minuteList);
        minuteWv.setVerb(9);
        minuteWv.setCycleEnable(true);
        // mins of 30 selects position 29, labelled "30"; mins of 0 selects position 0, labelled
        // "1".
        minuteWv.setSelection(mins > 0 ? mins - 1 : mins);
        minuteWv.setUnitText(getString(R.string.min));
        minuteWv.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // Parsed from the label, so the value is the shown minute and not the position.
                checkedMins = Integer.parseInt(label);
            }
        });

        View time_view_cancel = view_time.findViewById(R.id.sound_cancel);
        time_view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimeDialog != null && mTimeDialog.isShowing()) {
                    mTimeDialog.dismiss();
                }
            }
        });

        View time_view_comfrim = view_time.findViewById(R.id.sound_comfrim);
        time_view_comfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimeDialog != null && mTimeDialog.isShowing()) {
                    mTimeDialog.dismiss();
                }
                // Only a confirmed time dialog takes the wheel values into hours and mins.
                hours = checkedHours;
                mins = checkedMins;
                dealTimeText();
            }
        });

        mTimeDialog.setViewContent(view_time);
    }


    /**
     * Builds the delay text from string resources and leaves out zero parts; for example 1 hour
     * and 0 minutes gives only the hours part followed by the after text. When both are zero it
     * shows 0 with the minutes and after texts.
     */
    private void dealTimeText() {

        if (hours == 0 && mins == 0) {
            StringBuffer minBuffer = new StringBuffer();
            minBuffer.append(mins).append(getString(R.string.mins)).append(getString(R.string.after));
            mTimeSetting.setContentText(minBuffer.toString());
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            if (hours != 0) {
                stringBuffer.append(hours);
                stringBuffer.append(getString(R.string.hours));
            }

            if (mins != 0) {
                stringBuffer.append(mins);
                stringBuffer.append(getString(R.string.mins));
            }

            stringBuffer.append(getString(R.string.after));
            mTimeSetting.setContentText(stringBuffer.toString());
        }
    }

    /**
     * The start time is now, cut to the minute, with ":00" added so it fits the "yyyy-MM-dd
     * HH:mm:ss" pattern that initClockData parses back. Example: 1 hour 30 minutes is sent as 90.
     * Nothing is sent without a menu model.
     */
    private void setAlarm(String name,String bell) {
        if(mMenuDetailModel!=null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            String startTime = sdf.format(calendar.getTime());
            mPresenter.setClock(mMenuDetailModel.getMenuId(), name, startTime + ":00", hours * 60 + mins, bell);
        }
    }

    /**
     * One Ringtone is built for each row of the alarm-type cursor, in cursor order, so a phone
     * with no alarm tones gives an empty list.
     */
    public List<Ringtone> getRingtoneList() {
        List<Ringtone> resArr = new ArrayList<>();
        //获取铃声索引列表
        Cursor cursor = ringtoneManager.getCursor();
        int ringtoneCount = cursor.getCount();
        for (int position = 0; position < ringtoneCount; position++) {
            Ringtone ringtone = ringtoneManager.getRingtone(position);
            resArr.add(ringtone);
        }
        return resArr;
    }

    /**
     * Moves focus from the name field to the container so that name editing ends before a dialog
     * opens.
     */
    private void checkName() {
        mNameSetting.clearFocus();
        mLlAlarmSetting.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The name row switches to editing. The other two rows open their dialog only when it is
        // not already showing, and first load the committed values into the pending fields and the
        // wheels or list, so an earlier cancelled choice does not reappear.
        switch (v.getId()) {
            case R.id.item_name_setting:
                mNameSetting.setContentEdit();
                break;
            case R.id.item_time_setting:
                checkName();
                if (mTimeDialog != null && !mTimeDialog.isShowing()) {
                    // Without this, confirming with no wheel scroll would commit stale pending
                    // values from an earlier session.
                    checkedHours = hours;
                    checkedMins = mins;
                    hourWv.setSelection(hours);
                    minuteWv.setSelection(mins > 0 ? mins - 1 : mins);
                    mTimeDialog.show();
                }
                break;
            case R.id.item_sound_setting:
                checkName();
                if (mSoundDialog != null && !mSoundDialog.isShowing()) {
                    checkedIndex = index;
                    mSoundListAdapter.setCheckedPosition(index);
                    mSoundDialog.show();
                }
                break;
        }
    }

    /**
     * Asks the presenter for the saved clock of this menu; without a menu model no request is
     * made.
     */
    private void getClock() {
        if(mMenuDetailModel!=null){
            mPresenter.getClock(mMenuDetailModel.getMenuId());
        }
    }

    @Override
    public void success(int requestType, int resultCode, Object result, int postion) {

        // 1024: set clock
        if(1024 == requestType){
            Toast.makeText(this,getString(R.string.alarm_setting_success),Toast.LENGTH_LONG).show();
            finish();
        }

        // 1026: get clock
        if(1026 == requestType){
            // Repeats what initData does with a passed clock: it restores the name, time left and
            // matching tone, then refreshes the sound text, since initClockData does not set it. A
            // null result leaves the screen as it is.
            mClockBean = (ClockBean) result;
            if(mClockBean!=null){
                initClockData();
                mSoundSetting.setContentText(bell());
            }
        }
    }

    @Override
    public void Failed(int requestType, int resultCode, String msg) {
        // Only a failed set-clock request is handled, and it closes the screen; a failed clock
        // fetch keeps the menu name and default time.
        if(1024 == requestType){
            Toast.makeText(this,getString(R.string.alarm_setting_failed),Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
