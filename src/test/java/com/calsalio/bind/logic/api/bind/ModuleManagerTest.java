/*
 * Checks the static checks that sort module ids into AP, hybrid, BLE, BLE Wi-Fi and old BLE. It
 * also checks that ModuleManager.build reports an unregistered module id as an error. Products
 * come from the test cloud through BindTests.product.
 */
package com.calsalio.bind.logic.api.bind;

import static com.calsalio.bind.BindTests.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.bind.logic.api.bind.modules.ModuleId;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.Const;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class ModuleManagerTest {

    /** The module id (and a BLE bind type) chooses the bind path; an unknown module fails the scan. */
    @Test
    public void moduleIdsChooseTheBindPath() {
        assertEquals("/v1/device/getDeviceType", Const.StepPath.DEVICETYPE_V1_PATH);
        assertTrue(ApModuleManager.isAp(ModuleId.HET_AP_MODULEID) && ApModuleManager.isAp(ApModuleManager.APMODULEID));
        assertFalse(ApModuleManager.isAp(53));
        // 53 fails isAp yet passes containsAp and isHyBird, so the broader check is needed for it.
        assertTrue(ApModuleManager.containsAp(53) && ApModuleManager.isHyBird(53));
        assertFalse(ApModuleManager.isHyBird(ModuleId.HET_AP_MODULEID));
        ModuleManager modules = ModuleManager.getInstance();
        assertTrue(modules.isHybirdOrHetAp(ModuleId.HET_AP_MODULEID) && modules.isHybirdOrHetAp(53));
        // APMODULEID passes isAp but not isHybirdOrHetAp, so a plain AP id is kept apart from the
        // HET AP one.
        assertFalse(modules.isHybirdOrHetAp(ApModuleManager.APMODULEID));
        assertTrue(BleModuleManager.isBle(2) && BleModuleManager.isBleWiFi(ModuleId.BLE_WIFI_MODULE_ID));
        assertTrue(BleModuleManager.isOldBle(16) && BleModuleManager.isOldBle(1));
        // The module id of product 2132 from the test cloud does not count as old BLE.
        assertFalse(BleModuleManager.isOldBle(product(2132).getModuleId()));

        DeviceProductBean unknown = product(3001);
        unknown.setModuleId(99);
        Throwable[] error = new Throwable[1];
        // Error[0] is read right away with no await, so the test needs build to report the unknown
        // id as an error during subscribe.
        modules.build(unknown, null, null, null).subscribe(started -> { }, e -> error[0] = e);
        assertEquals("ModuleId(99) is unregistered", error[0].getMessage());
    }
}
