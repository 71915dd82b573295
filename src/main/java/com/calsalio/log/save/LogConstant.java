/*
 * String names of the log types, one for each kind of record. Each is passed to BaseSaver as the
 * logType from which a subclass builds the file path. Paired names such as PAGE_INFO and
 * PAGE_INFO_COMPLETE match the in and out types that writePageCompleteLog takes.
 */
package com.calsalio.log.save;

/**
 * Log types; each is the name of its folder under the HetLog root.
 */
public class LogConstant {
    public static final String EXCEPTION_LOG = "ExceptionLog";
    public static final String WIFI_EX_LOG = "WifiExLog";
    public static final String BLUETOOTH_EX_LOG = "BlueToothExLog";
    public static final String HTTP_ERROR_LOG = "HttpErrorLog";
    public static final String DEVICE_BIND_ERROR = "DeviceBindError";
    public static final String INFO_WIFI = "InfoWifi";
    public static final String INFO_BLUETOOTH = "InfoBlueTooth";
    public static final String DEBUG_LOG = "DebugLog";
    public static final String PAGE_INFO = "PageInfo";
    public static final String PAGE_INFO_COMPLETE = "PageInfoComplete";
    public static final String EVENT_INFO = "EventInfo";
    public static final String EVENT_INFO_COMPLETE = "EventInfoComplete";
}
