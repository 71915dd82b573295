/*
 * Drives the detail API against the cloud as a signed-in user who owns one device and has another
 * shared with them. It adds a room, renames the owned device and moves it into that room, then
 * checks the device list before and after unbinding the owned device and unsharing the other.
 */
package com.calsalio.device.logic.detail;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.FriendEndpoints;
import com.calsalio.device.Devices;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static com.calsalio.device.Devices.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(CloudTestRunner.class)
public class DetailApiTest {

    @SuppressWarnings("unchecked")
    private static List<String> listed() {
        List<String> ids = new ArrayList<>();
        // Unwraps the device-list reply into its device IDs, in the order the cloud returns them.
        for (DeviceBean device : (List<DeviceBean>) result(DeviceApi.getApi().getDeviceList())) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    /** A new name and a room added then chosen show on the next read; unbinding and unsharing leave the list. */
    @Test
    public void renamesMovesUnbindsAndUnshares() {
        String owner = "13800000611";
        SignedIn.as(owner);
        Devices.bind(owner, "dev612", 3001, 1, "AABBCCDD0612");
        String me = "13800000612";
        String myId = SignedIn.as(me);
        Devices.bind(me, "dev611", 3001, 1, "AABBCCDD0611");
        // Marks dev612, which the first account owns, as shared with the second account.
        FriendEndpoints.devices.get("dev612").shares.put(me, true);
        DetailApi api = DetailApi.getApi();

        result(api.addRoom("Kitchen", null));
        @SuppressWarnings("unchecked")
        RoomsEntity kitchen = ((List<RoomBean>) result(api.getRoomList(null, null))).get(0).getHouses().get(0).getRooms().get(0);
        assertEquals("Kitchen", kitchen.getRoomName());
        result(api.update("dev611", "Kitchen fan", String.valueOf(kitchen.getRoomId())));
        DeviceBean device = (DeviceBean) result(api.getDeviceInfo("dev611"));
        assertEquals("Kitchen fan in Kitchen", device.getDeviceName() + " in " + device.getRoomName());
        // A TreeSet sorts the IDs, so the check does not depend on the order of the list.
        assertEquals("[dev611, dev612]", new TreeSet<>(listed()).toString());

        result(api.unbind("dev611"));
        // Unsharing takes the user ID that SignedIn.as returned, not the phone number.
        result(api.unsharebind("dev612", myId));
        assertEquals("[]", listed().toString());
        assertTrue(FriendEndpoints.devices.get("dev612").shares.isEmpty());
    }
}
