/*
 * Numeric ids for the ways a device is provisioned: the Wi-Fi module variants, the combined
 * smartlink, the BLE plus Wi-Fi module and the AP module, whose id 70 ApModuleManager treats as an
 * AP id.
 */
package com.calsalio.bind.logic.api.bind.modules;

public class ModuleId {
    /**
     * wifi 配网方式 id
     */
    public static final int HF_V3_LPB100_WIFI_MODULE_ID =3;
    public static final int HF_V7_LPB100_WIFI_MODULE_ID =11;
    public static final int HF_V7_LPB200_WIFI_MODULE_ID =24;
    public static final int HF_V7_LPB120_WIFI_MODULE_ID =29;
    public static final int HF_V3_LPB200_WIFI_MODULE_ID = 25;

    /**
     * het 二合一模组智能配网 AP+UDP
     */
    public static final int HET_SMARTLINK_MODULEID = 10;

    /**
     * BLE　WIFI二合一模块
     */
    public static final int BLE_WIFI_MODULE_ID =64;
    /**
     * Ap模块Id
     */
    public static final int HET_AP_MODULEID = 70;


}
