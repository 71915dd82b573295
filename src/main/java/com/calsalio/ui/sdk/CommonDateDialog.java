/*
 * Lets the user pick a year, month and day on three wheels, with the current year capped at
 * today's month and date. initData builds years from 1900 to the current year and, for today,
 * limits the month and day wheels to the current month and date. onChanged rebuilds the month and
 * day adapters when the year or month wheel moves, using either that same today limit or the real
 * length of the chosen month. Confirm reports the wheel positions to the callback as a 1-based
 * date. setYear, setMonth and setDay move the wheels and record the values that the getters
 * return.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;
import com.calsalio.ui.sdk.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择组件
 */
public class CommonDateDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    /**
     * Year wheel index i means year i + 1900.
     */
    private final int YEAR_MIN = 1900;

    /**
     * Null until set; confirm still dismisses without it, but the two toggles do nothing.
     */
    private onDateSelectCallBack onDateSelectCallBack;
    /**
     * Shared scratch calendar: getYears, getDaysCount and both onChanged branches reset it to now
     * before reading it, so none of them relies on a value left by another.
     */
    private Calendar calendar;
    /**
     * Both adapters are replaced with new ones, not updated, each time the allowed range changes.
     */
    private WheelViewAdapter mouthAdapter;
    private SimpleWheelViewAdapter dayWheelAdapter;

    // date原数据
    // No initialisers: initData (run from the base constructor) has already set them.
    private int originYear;
    private int originMouth;
    private int originDay;


    /**
     * 默认日期选择，不设置渐变
     *
     * @param context
     */
    public CommonDateDialog(Context context) {
        // initData, run from the base constructor, has already moved the wheels to today.
        super(context);
    }


    /**
     * 传入选中的日期
     *
     * @param context
     * @param year
     * @param mouth
     * @param day
     */
    public CommonDateDialog(Context context, int year, int mouth, int day) {
        super(context);
        // This runs after initData, so these values replace today's positions; the change
        // listeners are already attached by then.
        setDate(year, mouth, day);
    }

    /**
     * @param context
     * @param setGradient 设置日期选择渐变色
     */
    public CommonDateDialog(Context context, boolean setGradient) {
        super(context, setGradient);
    }


    /**
     * Returns this so calls can be chained; each part is checked separately by its own setter.
     */
    public CommonDateDialog setDate(int year, int mouth, int day) {
        this.setYear(year);
        this.setMonth(mouth);
        this.setDay(day);

        return this;
    }

    @Override
    protected void initData() {
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, getYears()));
        mouthAdapter = new SimpleWheelViewAdapter(getContext(), wheelView2, getDataArray(calendar.get(Calendar.MONTH) + 1));
        // The wheels start at today (set below), so the month and day wheels end at today's
        // month and date.
        dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(calendar.get(Calendar.DATE)));
        wheelView2.setViewAdapter(mouthAdapter);
        wheelView3.setViewAdapter(dayWheelAdapter);


        wheelViewText1.setText(R.string.common_time_year);
        wheelViewText2.setText(R.string.common_time_month);
        wheelViewText3.setText(R.string.common_time_day);

        // The title is cleared, so the dialog shows no title unless one is set later.
        titleView.setText("");

        // The calendar is set back to today first.
        // Calendar.MONTH is 0-based, so 1 is added to suit setMonth's 1-based argument.
        calendar.setTime(new Date());
        setYear(calendar.get(Calendar.YEAR));
        setMonth(calendar.get(Calendar.MONTH) + 1);
        setDay(calendar.get(Calendar.DATE));

        // Listeners are attached only after the initial positions are set, so those calls do not
        // reach onChanged.
        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);


    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (onDateSelectCallBack != null) {
            // Wheel indices are 0-based, so adding 1900, 1 and 1 gives year, 1-based month and
            // day: indices 50, 0 and 9 give 1950, 1 and 10. The values behind the getters are not
            // updated here.
            onDateSelectCallBack.onDateSelect(wheelView1.getCurrentItem()
                    + 1900, wheelView2.getCurrentItem() + 1, wheelView3
                    .getCurrentItem() + 1);
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        if (onDateSelectCallBack != null) {
            // The state flips only when a callback is set, and the callback receives the new
            // state.
            everyDayView.setSelected(!everyDayView.isSelected());
            onDateSelectCallBack.onDateEveryDayClick(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        if (onDateSelectCallBack != null) {
            repeatView.setSelected(!repeatView.isSelected());
            onDateSelectCallBack.onDateRepeatClick(repeatView.isSelected());
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Taken from the year wheel on every change, whichever wheel moved.
        int selectIndexYear = wheelView1.getCurrentItem() + YEAR_MIN;


        if (wheel == wheelView1) {
            // For the current year, the month wheel is cut to today's month and moved to it, then
            // the day wheel is cut to today's date and moved there; the return skips the general
            // day rebuild below.
            calendar.setTime(new Date());
            //如果是当前年份 同时计算月份 天
            if (selectIndexYear == calendar.get(Calendar.YEAR)) {
                mouthAdapter = new SimpleWheelViewAdapter(getContext(), wheelView2, getDataArray(calendar.get(Calendar.MONTH) + 1));
                wheelView2.setViewAdapter(mouthAdapter);
                wheelView2.setCurrentItem(calendar.get(Calendar.MONTH));

                if (wheelView2.getCurrentItem() == calendar.get(Calendar.MONTH)) {
                    dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(calendar.get(Calendar.DATE)));
                    wheelView3.setViewAdapter(dayWheelAdapter);
                    wheelView3.setCurrentItem(calendar.get(Calendar.DATE) - 1);
                }
                return;
            } else {
                // Any other year offers all twelve months and keeps the month index; control falls
                // through to rebuild the day wheel.
                mouthAdapter = new SimpleWheelViewAdapter(getContext(), wheelView2, getDataArray(12));
                wheelView2.setViewAdapter(mouthAdapter);
            }
        }

        if (wheel == wheelView2) {
            calendar.setTime(new Date());
            //如果是当前月份 计算天
            if (newValue == calendar.get(Calendar.MONTH) && selectIndexYear == calendar.get(Calendar.YEAR)) {
                dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(calendar.get(Calendar.DATE)));
                wheelView3.setViewAdapter(dayWheelAdapter);
                wheelView3.setCurrentItem(calendar.get(Calendar.DATE) - 1);
            } else {
                // Otherwise the day wheel gets the real length of the chosen month and the day
                // index is clamped to its last entry: day 31 (index 30) moving to a 30-day month
                // becomes index 29.
                dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount()));
                wheelView3.setViewAdapter(dayWheelAdapter);
                int i = wheelView3.getCurrentItem() > getDaysCount() - 1 ? getDaysCount() - 1 : wheelView3.getCurrentItem();
                wheelView3.setCurrentItem(i);
            }
        } else if (wheel == wheelView1 || wheel == wheelView2) {
            int selectIndex = wheelView3.getCurrentItem();

            dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount()));
            wheelView3.setViewAdapter(dayWheelAdapter);

            if (selectIndex < dayWheelAdapter.getItemsCount())
                wheelView3.setCurrentItem(selectIndex);
            else
                wheelView3.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);

        }
    }

    public void setOnDateSelectCallBack(onDateSelectCallBack onDateSelectCallBack) {
        this.onDateSelectCallBack = onDateSelectCallBack;
    }


    /**
     * Any year from 1900 up is accepted.
     */
    public void setYear(int year) {
        // The index is the offset from 1900, so 1950 gives 50; any year before 1900 throws.
        int i = year - YEAR_MIN;
        if (i < 0)
            throw new IllegalArgumentException("illeagal year");
        wheelView1.setCurrentItem(i);
        originYear = year;
    }

    public void setMonth(int month) {
        // Takes a 1-based month and stores index month - 1; 0 or less throws, and there is no
        // upper check here.
        if (month - 1 < 0)
            throw new IllegalArgumentException("illeagal mouth");
        wheelView2.setCurrentItem(month - 1);
        originMouth = month;
    }

    public void setDay(int day) {
        // Same rule as setMonth: a 1-based day, index day - 1, and 0 or less throws.
        if (day - 1 < 0)
            throw new IllegalArgumentException("illeagal day");
        wheelView3.setCurrentItem(day - 1);
        originDay = day;
    }


    //1900当前
    private List<String> getYears() {
        // Entries run from 1900 through the current year inclusive, so the list holds current year
        // minus 1899 items.
        calendar.setTime(new Date());
        int thisYear = calendar.get(Calendar.YEAR);
        int count = thisYear - YEAR_MIN;
        List<String> years = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            years.add(String.valueOf(i + YEAR_MIN));
        }
        return years;
    }

    private List<String> getDataArray(int count) {
        // Labels run from "1" to count; a count of 0 or less gives an empty list.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            strings.add(String.valueOf(i + 1));
        }
        return strings;
    }

    //返回新月份最多天数
    private int getDaysCount() {
        // Finds the last day of the chosen month. MONTH is set to the wheel index plus 1, which in
        // the 0-based Calendar is the following month; the date goes to 1, then one day is taken
        // off. February in a leap year goes to 1 March and steps back to 29 February, giving 29;
        // for December the value 12 rolls into January of the next year and steps back to 31.
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, wheelView1.getCurrentItem() + 1900);
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        int dayCount = calendar.get(Calendar.DATE);
        return dayCount;
    }

    public interface onDateSelectCallBack {
        void onDateSelect(int year, int mouth, int day);

        void onDateRepeatClick(boolean select);

        void onDateEveryDayClick(boolean select);
    }

    /**
     * The getters return the last values passed to setYear, setMonth and setDay, not positions the
     * user has since scrolled to.
     */
    public int getYear() {
        return originYear;
    }

    public int getMouth() {
        return originMouth;
    }

    public int getDay() {
        return originDay;
    }


}
