/*
 * Tracks page visits, app sessions and custom events in static state, and writes each as a line of
 * fields through HetLogWriterImpl. init must run before the onResume and onPause(Context) methods,
 * because both use the session timer it creates. Pages call onResume and onPause(Context). A page
 * pause starts a countdown that closes the session if no page resumes in time, while the
 * no-argument onPause closes it at once. Events are written either immediately or as start/stop
 * pairs matched by id.
 */
package com.calsalio.log;

import android.content.Context;
import android.os.CountDownTimer;

import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;

import java.util.HashMap;

public class StatisticManager {
    private static Context mContext;
    /**
     * Stored in milliseconds. setSessionContinueMillis multiplies its argument by 1000 before
     * storing it, so passing 45 gives 45000.
     */
    private static long mDuration = 30*1000;//Session的间隔时长
    private static long mPagePauseTime;
    private static long mPageResumeTime;
    private static long mSessionStartTime;
    private static CountDownTimer mSessionTimer;
    /**
     * True when the next resume should begin a new session. It is set when the countdown finishes
     * or on the no-argument pause, and cleared on a page pause, so a quick move to another page
     * continues the same session.
     */
    private static boolean mSessionIsRecord = true;

    /**
     * Because the backslash is doubled, the field separator is the two characters backslash and t.
     */
    private static String mEndTag = "\\t";//终止符
    private static String mLineEndTag = "\n";//终止行符

    private static HashMap<String, EventTempBean> mHashMap = new HashMap<>();

    public static void init() {
        // The timer ticks every second but only onFinish acts: when the interval passes with no
        // page resumed, the session is marked ended and written.
        mSessionTimer = new CountDownTimer(mDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mSessionIsRecord = true;
                recordSession();
            }
        };
    }

    public static void setSessionContinueMillis(long millis) {
        mDuration = millis * 1000;
        // The old timer is cancelled before init replaces it, so a countdown pending on the old
        // interval cannot fire later.
        if (mSessionTimer != null) {
            mSessionTimer.cancel();
            mSessionTimer = null;
        }
        init();
    }

    /**
     * 界面打开时调用
     *
     * @param context
     */
    public static void onResume(Context context) {
        mContext = context;
        // Cancelling the countdown keeps the session open across page changes. For example, with
        // the 30 s default, page A pauses at 0 s and page B resumes at 5 s, so the session start
        // set before A's pause is kept.
        mSessionTimer.cancel();
        //获取当前界面进入时间
        mPageResumeTime = System.currentTimeMillis();
        if (mSessionIsRecord) {
            mSessionStartTime = System.currentTimeMillis();
        }
    }

    //App退出时调用
    public static void onPause() {
        // Unlike the page pause, this cancels any countdown and writes the page record and the
        // session record right away.
        if (mSessionTimer != null) {
            mSessionTimer.cancel();
        }
        mSessionIsRecord = true;
        mPagePauseTime = System.currentTimeMillis();
        //记录PageInfo
        recordPage();
        //记录单次SessionInfo
        recordSession();
    }

    //界面关闭时调用
    public static void onPause(Context context) {
        mContext = context;
        // Marks the session as continuing and starts the countdown. If no onResume cancels it
        // within mDuration, onFinish writes the session.
        mSessionIsRecord = false;
        mSessionTimer.start();
        mPagePauseTime = System.currentTimeMillis();
        //记录PageInfo
        recordPage();
    }

    /**
     * 获取Oneshots（Session开始时间）
     *
     * @return
     */
    public static long getOneshots() {
        return mSessionStartTime;
    }

    /**
     * 获取启动时长
     *
     * @return
     */
    public static long getLaunchDuration() {
        // Measured from the session start to the latest page pause: a session that started at 1000
        // ms with its last pause at 61000 ms gives 60000.
        return mPagePauseTime - mSessionStartTime;
    }

    /**
     * 获取启动的时间戳
     *
     * @return
     */
    public static long getTimestamp() {
        return mSessionStartTime;
    }


    /**
     * 获取启动页面的名称
     *
     * @return
     */
    public static String getPageName() {
        // Uses the class name of the context last passed to onResume or onPause(Context).
        return mContext.getClass().getSimpleName();
    }

    /**
     * 获取界面停留时长
     *
     * @return
     */
    public static long getPageSeconds() {
        return mPagePauseTime - mPageResumeTime;
    }

    /**
     * 获取Session头字符串
     *
     * @return
     */
    private static String getSessionStart() {
        StringBuilder builder = new StringBuilder();
        // The session header holds start time, duration and timestamp, each followed by mEndTag;
        // start time and timestamp are the same value.
        builder.append(getOneshots() + mEndTag).append(getLaunchDuration() + mEndTag).append(getTimestamp() + mEndTag);
        return builder.toString();
    }

    /**
     * 获取Session尾字符串
     *
     * @return
     */
    private static String getSessionEnd() {
        StringBuilder builder = new StringBuilder();
        // The session tail holds the platform name, the MAC address and the app version name from
        // HetLogAndroidDeviceUtil, and it ends the line.
        builder.append("Android" + mEndTag).append(HetLogAndroidDeviceUtil.getMacAddress(mContext) + mEndTag).append(HetLogAndroidDeviceUtil.getVersionName(mContext) + mLineEndTag);
        return builder.toString();
    }

    /**
     * 记录页面停留时长
     */
    private static void recordPage() {
        StringBuilder builder = new StringBuilder();
        // A page line is the page name and the time on the page in ms, each followed by mEndTag,
        // then a newline.
        builder.append(getPageName() + mEndTag).append(getPageSeconds() + mEndTag + mLineEndTag);
        HetLogWriterImpl.getInstance().writePageLog(builder.toString(), LogConstant.PAGE_INFO);

    }

    /**
     * 记录单次App启动过程
     * 同步在  PAGE_INFO_COMPLETE与  EVENT_INFO_COMPLETE
     */
    private static void recordSession() {
        // The same header and tail are written for both the page log and the event log, each
        // paired with its matching complete-log type.
        HetLogWriterImpl.getInstance().writePageCompleteLog(getSessionStart(), getSessionEnd(), LogConstant.PAGE_INFO, LogConstant.PAGE_INFO_COMPLETE);
        HetLogWriterImpl.getInstance().writePageCompleteLog(getSessionStart(), getSessionEnd(), LogConstant.EVENT_INFO, LogConstant.EVENT_INFO_COMPLETE);
    }

    /**
     * 普通事件埋点模式
     * 可以在任意位置报该事件，用来统计特定事件的计数。
     *
     * @param evetId
     */
    public static void onEvent(String evetId) {
        StringBuilder builder = new StringBuilder();
        // A plain event leaves the duration field empty, which is why two mEndTag markers follow
        // the timestamp; its column count matches timed events.
        builder.append(evetId + mEndTag).append(System.currentTimeMillis() + mEndTag + mEndTag + mLineEndTag);
        HetLogWriterImpl.getInstance().writePageLog(builder.toString(), LogConstant.EVENT_INFO);
    }

    /**
     * 可进行Duration统计的事件埋点——记录开始时间
     *
     * @param evetId
     */
    public static void onEventStart(String evetId) {
        long startTime = System.currentTimeMillis();
        EventTempBean eventTempBean = new EventTempBean();
        eventTempBean.setEventId(evetId);
        eventTempBean.setEventStartTime(startTime);
        // A repeated start for the same id replaces the earlier start time.
        mHashMap.put(evetId, eventTempBean);
    }

    /**
     * 可进行Duration统计的事件埋点——记录结束及时长
     *
     * @param evetId
     */
    public static void onEventStop(String evetId) {
        // A stop with no matching start writes nothing. The entry stays in the map after a stop,
        // so another stop for the same id writes again, measured from the same start.
        EventTempBean eventTempBean = mHashMap.get(evetId);
        if (eventTempBean != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(eventTempBean.getEventId() + mEndTag).append(eventTempBean.getEventStartTime() + mEndTag).append((System.currentTimeMillis() - eventTempBean.getEventStartTime()) + mEndTag + mLineEndTag);
            HetLogWriterImpl.getInstance().writePageLog(builder.toString(), LogConstant.EVENT_INFO);
        }
    }

    /**
     * 包含duration类型事件埋点
     *
     * @param evetId
     * @param duration
     */
    public static void onEvent(String evetId, long duration) {
        StringBuilder builder = new StringBuilder();
        // The caller's duration is written as given, after the current time, with no unit
        // conversion.
        builder.append(evetId + mEndTag).append(System.currentTimeMillis() + mEndTag + duration + mEndTag + mLineEndTag);
        HetLogWriterImpl.getInstance().writePageLog(builder.toString(), LogConstant.EVENT_INFO);
    }
}
