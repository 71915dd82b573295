/*
 * Tests the screen that shows the account's devices in a grid. Two devices are bound, one by this
 * account and one by another account and shared with it. The test then checks each cell's name and
 * share mark, that a cell opens the device's page with its bean, and that the title's right button
 * opens the scan screen.
 */
package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.cloud.FriendEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class MyDeviceActivityTest {

    /** The account's devices in a grid, shared ones marked; a device opens its page, "+" the bind screens. */
    @Test
    public void showsTheDevicesInAGrid() {
        Screens.signIn("13800000531");
        H5IndexActivityTest.bind("13800000531", "mine-1", 3001, 11, 2, 1, "AABBCC000531");
        // Bound under a different account, then shared with this one through the simulated cloud's
        // share map.
        H5IndexActivityTest.bind("13800000532", "shared-1", 3001, 11, 2, 1, "AABBCC000532");
        FriendEndpoints.devices.get("shared-1").shares.put("13800000531", true);
        MyDeviceActivity grid = Screens.start(MyDeviceActivity.class);
        GridView cells = grid.findViewById(R.id.mydevice_gridvide);
        // The grid fills in after its request returns, so the test waits for both devices.
        MainLooper.await(() -> cells.getAdapter().getCount() == 2);
        assertEquals(3, cells.getNumColumns());
        for (int i = 0; i < 2; i++) {
            DeviceBean device = (DeviceBean) cells.getAdapter().getItem(i);
            View cell = cells.getAdapter().getView(i, null, cells);
            assertEquals(device.getDeviceName(), Screens.text(cell, R.id.device_name));
            // The share icon is visible only for the shared device; for the account's own device
            // it is INVISIBLE rather than GONE.
            assertEquals(device.getDeviceId().startsWith("shared") ? View.VISIBLE : View.INVISIBLE, cell.findViewById(R.id.device_share_icon).getVisibility());
        }
        // Clicks the second cell, position 1, with no view.
        cells.performItemClick(null, 1, 1);
        Intent page = shadowOf(grid).getNextStartedActivity();
        assertEquals(H5IndexActivity.class.getName(), page.getComponent().getClassName());
        // The page started must carry that cell's device as its "device_bean" extra.
        assertEquals(((DeviceBean) cells.getAdapter().getItem(1)).getDeviceId(), ((DeviceBean) page.getSerializableExtra("device_bean")).getDeviceId());
        // The title's right button is the "+" that leads to the bind screens.
        grid.findViewById(R.id.rl_right).performClick();
        assertEquals(DeviceScanActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }
}
