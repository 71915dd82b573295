/*
 * Calls API wrappers that no screen uses against the test cloud, as a signed-in user, and checks
 * both what comes back and what the server's endpoint tables hold afterwards. The data helper
 * unwraps each reply's payload. The order matters: the message has to be sent before it is read,
 * and the washer has to be bound and given washes before its list is queried.
 */
package com.calsalio.skindetection.api;

import static com.calsalio.device.Devices.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.BindEndpoints;
import com.calsalio.cloud.MessageEndpoints;
import com.calsalio.cloud.MyEndpoints;
import com.calsalio.device.Devices;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.model.MessageUnReadBean;
import com.calsalio.skindetection.model.PropertyBean;
import com.calsalio.skindetection.model.WashBean;
import com.calsalio.test.CloudTestRunner;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class UnusedApiTest {

    /**
     * result settles the call, and the cast restores the ApiResult<T> type so that getData yields
     * T; because the cast is unchecked, a wrong type only shows up where the caller uses the
     * value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T data(rx.Observable<? extends ApiResult<T>> call) {
        return ((ApiResult<T>) result(call)).getData();
    }

    /**
     * One wash entry in the shape the server's wash table holds, with a power figure and a
     * waterConsume figure.
     */
    private static JsonObject wash(int power, int water) {
        JsonObject wash = new JsonObject();
        wash.addProperty("power", power);
        wash.addProperty("waterConsume", water);
        return wash;
    }

    /** The API wrappers no screen calls: messages, washes, error properties, the old bind and the location. */
    @Test
    public void wrappersNoScreenCallsReadTheCloud() {
        String me = "13800003701";
        Screens.signIn(me);
        // The returned id identifies the message in MessageEndpoints.messages and in the listing
        // checked below.
        int id = MessageEndpoints.send(me, 0, "Welcome", "Hello", "", 0);
        List<MessageUnReadBean> unread = data(MessageApi.getInstance().getMessageUnReadList());
        assertEquals("Hello", unread.get(0).getDescription());
        result(MessageApi.getInstance().msgReaded(id));
        assertTrue(MessageEndpoints.messages.get(id).read);
        assertEquals(id, data(MessageApi.getInstance().getMessageList()).getList().get(0).getMessageId());

        Devices.bind(me, "washer-1", 3001, 1, "AABBCC003701");
        // The two washes give totals of 120 + 80 = 200 for power and 40 + 35 = 75 for water, which
        // are the figures asserted next.
        MyEndpoints.washes.put("washer-1", Arrays.asList(wash(120, 40), wash(80, 35)));
        WashBean washes = data(WashApi.getInstance().getWashingList("washer-1", 1, 10));
        assertEquals(200, washes.getPowerTotal());
        assertEquals(75, washes.getWaterConsumeTotal());
        List<PropertyBean> properties = data(AlarmApi.getInstance().getPropertyList("washer-1"));
        assertEquals(2, properties.size());

        // This bind goes through the older wrapper, with a second MAC and null as its last
        // argument; success is judged by the server's bind table holding the returned device id.
        DeviceBean bound = data(BindApi.getInstance().bindDevice(3001, "AABBCC003702", null));
        assertTrue(BindEndpoints.binds.containsKey(bound.getDeviceId()));
        assertNotNull(data(WeatherApi.getInstance().getLocation(null)));
    }
}
