/*
 * Holds only string constants: key names under which H5 package upgrade state is kept (latest
 * version, force-upgrade flag, app signs, stored version, size, URL and plugin beans), plus short
 * numeric codes for plugin kinds. It has no methods, so reading and writing values under these
 * keys is left to callers.
 */
package com.calsalio.h5.sdk.utils;

/**
 * 升级工具类
 */
public class H5VersionUtil {


    /**
     * 存储系统的最新的版本号
     */
    public static final String H5_COM_SDK = "H5_COM_SDK";

    /**
     * 强制升级
     */
    public static final String FORCE_UPGRADE = "FORCE_UPGRADE";
    /**
     * 存储系统的APP对应的SIGN
     */
    public static final String APP_SIGN = "APP_SIGN";
    /**
     * 当前应用的SIGN
     */
    public static final String CURRENT_APP_SIGN = "CURRENT_APP_SIGN";
    /**
     * 手机存储的版本号
     */
    public static final String H5_PRODUCTID_VERSION = "H5_PRODUCTID_VERSION";
    /**
     * 手机存储的H5 包的大小
     */
    public static final String H5_PRODUCTID_SIZE = "H5_PRODUCTID_SIZE";
    /**
     * 手机要存储的Url 地址
     */
    public static final String H5_PRODUCTID_URL = "H5_PRODUCTID_URL";
    /**
     * 手机需要存储的插件bean 类
     */
    public static final String H5_PLUG_BEAN = "H5_PLUG_BEAN";


    /**
     * Key string for the common package size; like the other keys, its value spells its own name.
     */
    public static final String H5_COMMON_SIZE = "H5_COMMON_SIZE";


    /**
     * Key string only; this class stores no flag itself, so any value kept under it is set and
     * read elsewhere.
     */
    public static final String HAS_NEW_VERSION = "HAS_NEW_VERSION";

    public static final String PLUGIN_H5 = "5";

    public static final String PLUGIN_VIRTUAL = "5";
    public static final String PLUGIN_SDK = "6";


    /**
     * 虚拟插件的版本号
     */
    public static final String H5_VIRTUAL_VERSION =  "H5_VIRTUAL_VERSION " ;
    /**
     * 手机需要存储的虚拟插件bean 类
     */
    public static final String H5_VIRTUAL_BEAN = "H5_VIRTUAL_BEAN";




}
