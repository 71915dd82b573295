/*
 * Joins device ids into a single comma-separated string; a null array gives an empty string.
 */
package com.calsalio.hetfriendlibrary.utils;

public class HetFriendUtils {

    public static String multiDeviceFormat(String[] deviceIdArray) {
        if (deviceIdArray == null)
            return "";
        StringBuilder multistringBuilder = new StringBuilder();
        for (int i = 0; i < deviceIdArray.length; i++) {
            multistringBuilder.append(deviceIdArray[i]);
            // No comma follows the last id, so {"a","b"} gives "a,b".
            if (i < deviceIdArray.length-1)
                multistringBuilder.append(",");
        }
        return multistringBuilder.toString();
    }
}
