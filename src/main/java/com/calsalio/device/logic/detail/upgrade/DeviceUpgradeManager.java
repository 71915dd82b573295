/*
 * Process-wide registry that maps an int module id to the IModuleUpgradeFactory that performs that
 * module's upgrade; callers register factories first, then look one up by id.
 */
package com.calsalio.device.logic.detail.upgrade;

import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.HashMap;
import java.util.Map;

public class DeviceUpgradeManager {

    /**
     * Created lazily in getInstance, with a second null check inside the lock so only one instance
     * is built.
     */
    private static DeviceUpgradeManager instance = null;

    private Map<Integer, IModuleUpgradeFactory> moduleFac = new HashMap<>();

    /**
     * Holds the result of the latest getModule lookup, including null for an unknown id.
     */
    private IModuleUpgradeFactory curModule = null;

    public static DeviceUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (DeviceUpgradeManager.class) {
                if (instance == null) {
                    instance = new DeviceUpgradeManager();
                }
            }
        }
        return instance;
    }

    public void register(int moduleId, IModuleUpgradeFactory module) {
        // Registering the same id again replaces the earlier factory.
        moduleFac.put(moduleId, module);
    }

    public IModuleUpgradeFactory getModule(int moduleId) {
        curModule = moduleFac.get(moduleId);
        return curModule;
    }

    public boolean isModuleExist(int moduleId) {
        // A factory registered as null counts as absent.
        return moduleFac.get(moduleId) != null;
    }


}
