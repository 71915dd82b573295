/*
 * Holds the relative request paths for device-related backend calls, grouped in the nested
 * DeviceControl class. Every path starts with a /v1/ version segment, and one of them,
 * GETUSERBYACCOUNT, sits under /v1/user instead of /v1/device.
 */
package com.calsalio.device.logic.utils;

/**
 * Describe: 设备相关的bizService 调用路由
 */

public class DeviceBizConfigPath {

    /**
     * The fields are static but not final, so code that reads a path gets whatever value it holds
     * at that moment.
     */
    public static class DeviceControl {

        //获取设备绑定信息
        public static String GETBIND = "/v1/device/getBind";
        //获取产品协议
        public static String GETPROTOCOLLISTBYPRODUCTID = "/v1/device/protoManage/getProtocolListByProductId";
        //设置设备配置
        public static String SETCONFIG = "/v1/device/config/set";
        //获取设备配置
        public static String GETCONFIG = "/v1/device/config/get";
        //获取设备信息
        public static String GETDEVICEINFO = "/v1/device/getDeviceInfo";
        //获取设备运行参数
        public static String GETRUN = "/v1/device/data/get";
        //获取故障历史
        public static String GETERRORDATA = "/v1/device/data/getErrorData";
        //数据上传
        public static String UPLOADBLEDATA = "/v1/device/data/upload";
        //获取分享用户列表
        public static String GETDEVICEAUTHUSER = "/v1/device/auth/getDeviceAuthUser";
        //根据账号获取用户
        public static String GETUSERBYACCOUNT = "/v1/user/getUserByAccount";
        //邀请关联用户
        public static String INVITE = "/v1/device/auth/invite";
        //删除关联用户
        public static String DEL = "/v1/device/auth/del";
        //获取参数值
        public static String GET_DIGITAL_PATH = "/v1/device/getParamValue";
    }

}
