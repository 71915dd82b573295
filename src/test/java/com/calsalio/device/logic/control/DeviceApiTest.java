package com.calsalio.device.logic.control;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.cloud.FriendEndpoints;
import com.calsalio.device.Devices;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.test.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(CloudTestRunner.class)
public class DeviceApiTest {

    /** The data a BLE device reported reaches the cloud. */
    @Test
    public void uploadsBleData() {
        // SignedIn.as returns the account it signed in, which then owns the bound device; module
        // type 2 marks it as BLE.
        Devices.bind(SignedIn.as("13800000601"), "dev601", 3004, 2, "C8:FD:19:00:06:01");
        AtomicReference<Integer> code = new AtomicReference<>();
        DeviceApi.getApi().uploadBleData("dev601", "{\"temperature\":36}").subscribe(result -> code.set(result.getCode()));
        assertEquals(0, (int) MainLooper.await(code::get));
        assertEquals(Collections.singletonList("{\"temperature\":36}"), DeviceEndpoints.uploads.get("dev601"));
    }

    /** The account's own devices and those shared with it, each with its share and online state. */
    @Test
    public void listsTheBoundDevices() {
        String owner = "13800000602";
        SignedIn.as(owner);
        Devices.bind(owner, "dev602", 3001, 1, "AABBCCDD0602");
        Devices.bind(owner, "dev603", 3001, 1, "AABBCCDD0603");
        String me = "13800000603";
        SignedIn.as(me);
        Devices.bind(me, "dev604", 3001, 1, "AABBCCDD0604");
        // Sharing dev602 with me is what puts it in my list; the owner's dev603 is not shared, so
        // it is absent.
        FriendEndpoints.devices.get("dev602").shares.put(me, true);
        DeviceEndpoints.offline.add("dev604");

        AtomicReference<List<DeviceBean>> list = new AtomicReference<>();
        DeviceApi.getApi().getDeviceList().subscribe(list::set);
        // A TreeMap sorts by device id so the string compared below is stable.
        TreeMap<String, String> states = new TreeMap<>();
        for (DeviceBean device : MainLooper.await(list::get)) {
            states.put(device.getDeviceId(), "share " + device.getShare() + ", online " + device.getOnlineStatus());
        }
        // Share is 1 for a device shared with the account and 2 for its own; online status is 1
        // for online and 2 for the device marked offline.
        assertEquals("{dev602=share 1, online 1, dev604=share 2, online 2}", states.toString());
    }
}
