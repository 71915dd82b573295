/*
 * Classifies module ids by provisioning method and exposes a lazily created singleton.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;

/**
 * 描述：手机ap配网模块管理类
 */
public class ApModuleManager {

    private static ApModuleManager instance = null;

    /**
     * Double-checked creation: the class lock is taken only while the instance is still null.
     */
    public static ApModuleManager getInstance() {
        if (instance == null) {
            synchronized (ApModuleManager.class) {
                if (instance == null) {
                    instance = new ApModuleManager();
                }
            }
        }
        return instance;
    }

    public final static int QCA4531_AP_ID = 28;
    public final static int APMODULEID =9;
    /**
     * Accepts exactly 28, 9 and 70; containsAp also accepts 53, so containsAp(53) is true while
     * isAp(53) is false.
     */
    private static boolean isApModule(int moduleId) {
        switch (moduleId) {
            case QCA4531_AP_ID:
            case ApModuleManager.APMODULEID:
            case ModuleId.HET_AP_MODULEID:
                return true;
            default:
                return false;
        }
    }

    public static boolean isAp(int module) {
        return isApModule(module);
    }

    public static boolean containsAp(int moduleId) {
        switch (moduleId) {
            case ApModuleManager.QCA4531_AP_ID:
            case ApModuleManager.APMODULEID:
            case ModuleId.HET_AP_MODULEID:
            case 53://Ap混合配网方式（AP+Ble）
                return true;
            default:
                return false;
        }
    }





    /**
     * Whether an id is hybrid is decided by ModuleManager, not by the ids listed in this class.
     */
    public static boolean isHyBird(int moduleId) {
        return ModuleManager.getInstance().isHybird(moduleId);
    }
}
