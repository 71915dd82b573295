package com.calsalio.message.sdk.utils;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.constant.MessageConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the message lists: shortened titles, friendly times and the app's own titles and icons.
 */
public class MessageUtils {
    /**
     * Rows are indexed by message type 0 to 3; column 0 is the title key and column 1 the icon
     * key.
     */
    private static final String[][] CUSTOM_KEYS = {
            {MessageConstant.SYS_MSG_TITLE_NAME, MessageConstant.SYS_MSG_TITLE_ICON},
            {MessageConstant.FRIEND_MSG_TITLE_NAME, MessageConstant.FRIEND_MSG_TITLE_ICON},
            {MessageConstant.DEVICED_MSG_TITLE_NAME, MessageConstant.DEVICED_MSG_TITLE_ICON},
            {MessageConstant.POSTS_MSG_TITLE_NAME, MessageConstant.POSTS_MSG_TITLE_ICON}};

    /** @return the text cut to length characters and marked "...", or as it is when short enough */
    public static String limitStrLength(String text, int length) {
        // length must not be negative. For example, ("abcdef", 4) gives "abcd...", and null stays
        // null.
        return text == null || text.length() <= length ? text : text.substring(0, length) + "...";
    }

    /** "Just now", minutes or hours ago, else the day. */
    public static String getFriendlyTime(Context context, Date date) {
        // Integer division rounds down: 59,999 ms is 0 minutes, so "just now"; 90 minutes is 1
        // hour. A future date also gives "just now".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return context.getString(R.string.common_msg_just_now);
        } else if (minutes < 60) {
            return context.getString(R.string.common_msg_minutes_ago, minutes);
        } else if (minutes < 24 * 60) {
            return context.getString(R.string.common_msg_hours_ago, minutes / 60);
        }
        // 24 hours or more shows the date, in the device's time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * The title (which 1) or icon (which 2) the app set for a type of message with
     * MessageDelegate.setCustomMessage; "" when it set none.
     */
    public static String findCustomValue(Context context, int messageType, int which) {
        // Types outside 0 to 3 give "". which must be 1 or 2; any other value throws.
        if (messageType < 0 || messageType >= CUSTOM_KEYS.length) {
            return "";
        }
        return SharePreferencesUtil.getString(context, CUSTOM_KEYS[messageType][which - 1]);
    }
}
