/*
 * Static predicates that classify a DeviceBean by comparing its device type id and subtype id, and
 * for some also its product id, with fixed values. One predicate instead checks the icon string's
 * prefix. Each method reads only the given bean and keeps no state, so callers must pass a
 * non-null bean.
 */
package com.calsalio.skindetection.manager;

import com.calsalio.basic.model.DeviceBean;

public class ProductManager {


    /**
     * True only for a non-null icon string that begins with the given prefix; the null check comes
     * first, so a missing icon yields false instead of throwing.
     */
    public static boolean isProductModel(DeviceBean deviceBean) {

        return (deviceBean.getProductIcon() != null && deviceBean.getProductIcon().startsWith("*%@drawable"));
    }

    //电冰箱
    public static boolean isProductIceBox(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 1 && deviceBean.getDeviceSubtypeId() == 5);
    }
    //净化器
    public static boolean isProductAirCleaner(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 7 && deviceBean.getDeviceSubtypeId() == 5);
    }
    //风扇
    public static boolean isProductFan(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 17 && deviceBean.getDeviceSubtypeId() == 2);
    }
    //智能锅
    public static boolean isProductPot(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 65 && deviceBean.getDeviceSubtypeId() == 1);
    }
    //除螨仪
    public static boolean isProductCleaner(DeviceBean deviceBean) {
        // Shares type 7 with the air cleaner check above; only the subtype, 5 there and 10 here,
        // tells them apart.
        return (deviceBean.getDeviceTypeId() == 7 && deviceBean.getDeviceSubtypeId() == 10);
    }

    public static boolean isProductDesayAirPurifier(DeviceBean deviceBean) {

        // Type 7 subtype 12 matches two checks, and the product id, 1745 here and 1953 in the
        // later one, separates them; a 7/12 bean with any other product id satisfies neither.
        return (7 == deviceBean.getDeviceTypeId() && 12 == deviceBean.getDeviceSubtypeId() && 1745 == deviceBean.getProductId());
    }

    public static boolean isProductRoyalstarWaterPurifier(DeviceBean deviceBean) {
        // Type 25 is also used by isHetWaterPurifier; subtype 24 versus 25 decides which one is
        // true.
        return (deviceBean.getDeviceTypeId() == 25 && deviceBean.getDeviceSubtypeId() == 24);
    }

    //全自动养生锅
    public static boolean isProductRoyalstarHealthPan(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 19 && deviceBean.getDeviceSubtypeId() == 1);
    }

    public static boolean isProductRoyalstarOven(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 15 && deviceBean.getDeviceSubtypeId() == 1);
    }

    public static boolean isProductRoyalstarCooker(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 75 && deviceBean.getDeviceSubtypeId() == 1);
    }


    //台灯
    public static boolean isProductDeskLamp(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 14 && deviceBean.getDeviceSubtypeId() == 4);
    }


    //净水器
    public static boolean isHetWaterPurifier(DeviceBean deviceBean) {
        return (deviceBean.getDeviceTypeId() == 25 && deviceBean.getDeviceSubtypeId() == 25);
    }

    public static boolean isProductOppeinRangeHood(DeviceBean deviceBean) {

        // Three-part match: a 68/1 bean with any product id other than 1916 returns false.
        return (68 == deviceBean.getDeviceTypeId() && 1 == deviceBean.getDeviceSubtypeId() && 1916 == deviceBean.getProductId());
    }


    //智能空气净化器
    public static boolean isProductSkyworthAirPurifier(DeviceBean deviceBean) {

        return (7 == deviceBean.getDeviceTypeId() && 12 == deviceBean.getDeviceSubtypeId() && 1953 == deviceBean.getProductId());
    }


    public static boolean isProductHeTWashing(DeviceBean deviceBean) {
        return (2 == deviceBean.getDeviceTypeId() && 4 == deviceBean.getDeviceSubtypeId());
    }


    //室内环境怪（空气悠悠）
    public static boolean isProductDesayAirPurifierInner(DeviceBean deviceBean) {

        // Subtype 14, not 12, so this never overlaps the two type-7 checks that require subtype
        // 12.
        return (7 == deviceBean.getDeviceTypeId() && 14 == deviceBean.getDeviceSubtypeId() && 2117 == deviceBean.getProductId());

    }

    public static boolean isProductDesayIAQ(DeviceBean deviceBean){
        // Uses the same type 70 and product 2132 as the defaults in DeviceProductBeanManager, and
        // also requires subtype 3, which that manager's lookup does not check.
        return (70 == deviceBean.getDeviceTypeId() && 3 == deviceBean.getDeviceSubtypeId() && 2132 == deviceBean.getProductId());

    }


}
