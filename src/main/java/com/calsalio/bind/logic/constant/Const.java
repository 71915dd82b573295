/*
 * Holds the string constants of a device-binding module. StepPath gives relative request paths
 * under /v1/device and /v1/user, and StepParam gives the request parameter key names. Neither
 * nested class holds logic or instance state; both are read as static values.
 */
package com.calsalio.bind.logic.constant;

@SuppressWarnings("ALL")
public class Const {

    /**
     * All fields here except DEVICETYPE_HOT_V1_PATH are public static but not final, so any code
     * can reassign a path at runtime and every later reader sees the new value.
     */
    public static class StepPath {
        /**
         * Path for the list of hot devices offered when adding a device; this is the only final
         * field in StepPath.
         */
        public static final String DEVICETYPE_HOT_V1_PATH = "/v1/device/hotDevice"; //添加设备的热门设备

        /**
         * 名称：根据mac获取设备的productId
         */
        public static String GET_GETPRODUCTIDBYMAC_PATH = "/v1/device/getProductIdByMac";
        /**
         * 名称：根据产品id或条形码获取产品信息
         */
        public static String GET_BIND_PRODUCT_CODE_PATH = "/v1/device/getProductByIdOrCode";
        /**
         * 名称：根据mac判断该设备是否与自己绑定
         */
        public static String IS_BIND_V1_PATH = "/v1/device/isBind";
        /**
         * 名称：获取设备 类型、品牌、子类型
         */
        public static String DEVICETYPE_V1_PATH = "/v1/device/getDeviceType";
        /**
         * 名称：获取设备大类
         */
        public static String DEVICETYPE_PATH = "/v1/device/type/list";
        /**
         * 名称：获取设备产品
         */
        public static String DEVICESUBTYPE_PATH = "/v1/device/product/list";
        /**
         * 名称：设置蓝牙版本
         */
        public static String SET_BLE_VERSION_PATH = "/v1/device/setBleVersion";

        /**
         * 名称：获取绑定配置
         */
        public static String GET_BIND_CONFIG_PATH = "/v1/device/getBindConfig";

        /**
         * 绑定
         */
        public static String BIND_PATH = "/v1/device/bind";


        /**
         * 查看绑定状态
         */
        public static String GET_BIND_STATE_PATH = "/v1/device/getBindState";


        /**
         * 获取HTLM5动态参数值
         */
        public static String GET_BIND_HTML5_PATH = "/v1/device/getParamValue";

        /**
         * 获取绑定用户
         */

        public static String USER_INFO = "/v1/user/get";

        /**
         * 查询授权状态
         */

        public static String GET_AUTHDEVICE_PATH = "/v1/device/authDevice";

    }


    /**
     * This is an inner class, not a static nested one, but its fields are compile-time String
     * constants, so they are read as Const.StepParam.NAME without any instance of Const or
     * StepParam.
     */
    public final class StepParam {
        /**
         * 设备深编码
         */
        public static final String DEVICECODE = "deviceCode";
        /**
         * 设备大类ID
         */
        public static final String DEVICETYPEID = "deviceTypeId";
        /**
         * 设备品牌ID
         */
        public static final String DEVICEBRANDID = "deviceBrandId";
        /**
         * 设备子类ID
         */
        public static final String DEVICESUBTYPEID = "deviceSubtypeId";

        /**
         * 设备ID
         */
        public static final String DEVICEID = "deviceId";

        /**
         * MAC  重复的
         */
        public static final String MAC = "mac";
        /**
         * MAC
         */
        public static final String MACADDRESS = "macAddress";

        /**
         * MACS
         */
        public static final String MACS = "macs";
        /**
         * 协议
         */
        public static final String PROTOCOL = "protocol";
        /**
         * 条形码
         */
        public static final String BARCODE = "barCode";
        /**
         * 时区
         */
        public static final String TIMEZONE = "timeZone";
        /**
         * version
         */
        public static final String VERSION = "version";

        /**
         * productId
         */
        public static final String PRODUCTID = "productId";

        /**
         * bindType
         */
        public static final String BINDTYPE = "bindType";

        /**
         * dataVersion
         */
        public static final String DATAVERSION = "dataVersion";

        /**
         * Key "imei"; mac, macAddress and macs above are three separate keys with three different
         * spellings, so a caller must use the one the receiving endpoint expects.
         */
        public static final String IMEI = "imei";

        /**
         * appType
         */
        public static final String APPTYPE = "appType";
        /**
         * getparam 绑定码
         */
        public static final String BINDCODE = "bindCode";


    }
}
