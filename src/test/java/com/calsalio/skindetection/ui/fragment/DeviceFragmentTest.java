/*
 * Drives the device tab (DeviceFragment) under Robolectric against the cloud that CloudTestRunner
 * starts. It covers the login state, the weather header and its city picker, the device list with
 * its offline marks, unbinding, adding through the bind screens, and opening a device behind the
 * Bluetooth LE check. Each test builds its own fragment and host, changes cloud state (Devices,
 * DeviceEndpoints) or the token, and asks the fragment to reload. Results are polled with
 * MainLooper.await because replies come back on other threads and land through the paused main
 * looper. The helper named finds a device row by its displayed name; its null result is how the
 * tests check that a device is gone.
 */
package com.calsalio.skindetection.ui.fragment;

import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.bluetoothbase.BleTests;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.DeviceEndpoints;
import com.calsalio.device.Devices;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.adapter.SortAdapter;
import com.calsalio.skindetection.manager.DeviceProductBeanManager;
import com.calsalio.skindetection.ui.activity.ChooseCityActivity;
import com.calsalio.skindetection.ui.activity.H5IndexActivity;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(CloudTestRunner.class)
public class DeviceFragmentTest {

    /**
     * Logged out the tab offers to add a device and sends to the login; logged in it lists
     * the account's devices, offline ones marked, under the weather where the phone is; a device
     * swiped away is unbound after the confirmation.
     */
    @Test
    public void listsTheDevicesUnderTheWeatherAndUnbindsOne() {
        // The token is cleared first so the tab comes up logged out; the next steps check that the
        // weather header still fills in without a login.
        TokenManager.getInstance().clearAuth();
        DeviceFragment tab = new DeviceFragment();
        Screens.Host host = Screens.host(tab);
        View header = tab.getView().findViewById(R.id.ll_weather);
        // The weather arrives asynchronously, so visibility is polled: await idles the main looper
        // and retries every 20 ms, failing after 500 rounds.
        MainLooper.await(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("Sunny", text(header, R.id.weather_text));
        assertEquals("29℃", text(header, R.id.weather_temp));
        // Logged out, the empty view's retry button must start the login activity.
        tab.getView().findViewById(R.id.empty_retry_view).performClick();
        assertEquals(HetLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        Screens.signIn("13800000501");
        Devices.bind("13800000501", "list-1", 3001, 1, "AABBCC000501");
        Devices.bind("13800000501", "list-2", 3002, 1, "AABBCC000502");
        // Marking list-2 offline on the cloud side is what the two visibility checks below rely
        // on: device_online stays GONE for list-1 and shows for list-2.
        DeviceEndpoints.offline.add("list-2");
        // The fragment was created logged out, so after signing in the list is reloaded by calling
        // getDeviceList directly rather than through a lifecycle callback.
        tab.getDeviceList();
        XRecyclerView list = tab.getView().findViewById(R.id.device_list);
        // the two devices, then a device to try (the list holds at least three)
        row(list, 2 + 3, 1);
        // The online row is kept because its delete button is used further down.
        View online = named(list, "Fan list-1");
        assertEquals(View.GONE, online.findViewById(R.id.device_online).getVisibility());
        assertEquals(View.VISIBLE, named(list, "Fan list-2").findViewById(R.id.device_online).getVisibility());
        // Position 3 comes after the two devices, and the product offered there must carry the pot
        // name.
        assertEquals(tab.getString(R.string.pot), text(row(list, 5, 3), R.id.device_name));

        AtomicBoolean unbound = new AtomicBoolean();
        // The unbind finishes off the main thread; the test learns of it through an "unbind" event
        // on the RxManage bus, recorded in an AtomicBoolean so the lambda can write it.
        RxManage.getInstance().register("unbind", o -> unbound.set(true));
        // The swipe itself is not simulated: the row's delete button is clicked directly, and then
        // the confirmation dialog's confirm button sends the unbind.
        online.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        MainLooper.await(unbound::get);
        // The cloud's device map must have lost list-1, which shows the unbind reached the server
        // and not only the screen.
        assertFalse(DeviceEndpoints.devices.containsKey("list-1"));
        // The refresh reloads the list; the condition returns a Boolean, so await keeps polling
        // while it is false and stops once named finds no row.
        tab.onRefresh();
        MainLooper.await(() -> named(list, "Fan list-1") == null);
    }

    /** The weather popup shows the day's weather; a city chosen there is the one whose weather shows next. */
    @Test
    public void showsTheWeatherOfTheCityChosen() {
        DeviceFragment tab = new DeviceFragment();
        Screens.Host host = Screens.host(tab);
        View header = tab.getView().findViewById(R.id.ll_weather);
        // As in the first test, the header is awaited before it is clicked.
        MainLooper.await(() -> header.getVisibility() == View.VISIBLE);
        header.performClick();
        // The header click opens a PopupWindow, not an activity, so its content is read from the
        // application shadow's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("深圳", text(popup, R.id.popview_item_location));
        // The popup line joins the day's low, the day's high and the description, with two spaces
        // before the description.
        assertEquals("26℃/32℃  Sunny", text(popup, R.id.popview_item_text));
        // Clicking the location in the popup starts ChooseCityActivity, which the next line
        // obtains from the host.
        popup.findViewById(R.id.popview_item_location).performClick();

        ChooseCityActivity cities = Screens.follow(host, ChooseCityActivity.class);
        ListView list = cities.findViewById(R.id.choose_city_listview);
        // The city list loads asynchronously, so its count is awaited before any position is
        // looked up.
        MainLooper.await(() -> list.getAdapter().getCount() == 5 + 10);
        // The adapter's section lookup gives the position of the H section, so the click does not
        // depend on where that city sits in the list.
        int hangzhou = ((SortAdapter) list.getAdapter()).getPositionForSection('H');
        list.performItemClick(null, hangzhou, hangzhou);
        // Picking a city must finish the picker.
        assertTrue(cities.isFinishing());
        // onResume is called by hand so the tab picks up the chosen city; the weather text changes
        // once the new request answers.
        tab.onResume();
        MainLooper.await(() -> "Moderate rain".equals(text(header, R.id.weather_text)));
        // Cloud.last returns the latest request to the weather endpoint, and its city parameter
        // must be the code of the city that was picked.
        assertEquals("101210101", Cloud.last("/v1/web/env/weather/clife/now").get("city"));
    }

    /** The add button opens the bind screens with the product the list adds; a device bound is listed. */
    @Test
    public void addsADeviceThroughTheBindScreens() {
        // Bluetooth is switched on and the user signed in before the tab exists, so the tab's
        // first load already sees both.
        BleTests.bluetoothOn();
        Screens.signIn("13800000503");
        DeviceFragment tab = new DeviceFragment();
        Screens.Host host = Screens.host(tab);
        // await polls until the manager returns a non-null product, because the add button uses
        // that product.
        MainLooper.await(() -> DeviceProductBeanManager.getInstance().getDeviceProductBean());
        tab.onResume();
        tab.getView().findViewById(R.id.rl_add).performClick();
        Intent bind = shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), bind.getComponent().getClassName());
        // The intent carries the product serialized under "DeviceProductBean", and its product id
        // is what gets compared.
        assertEquals(2132, ((DeviceProductBean) bind.getSerializableExtra("DeviceProductBean")).getProductId());

        // The device is bound on the cloud directly, and the bind SDK's success callback is then
        // invoked by hand in place of going through the scan screens.
        DeviceBean bound = Devices.bind("13800000503", "add-1", 3001, 1, "AABBCC000503");
        HetBindUiSdkManager.getInstance().onSucess(bound, 1);
        XRecyclerView list = tab.getView().findViewById(R.id.device_list);
        // The expected count and the new device's row sit in one condition, so a list that is only
        // partly reloaded does not pass.
        MainLooper.await(() -> list.getAdapter().getItemCount() == 2 + 3 && named(list, "Fan add-1") != null);
    }

    /** A device opens only on a phone with Bluetooth LE; without it the user is told. */
    @Test
    public void opensADeviceOnlyWithBluetoothLe() {
        Screens.signIn("13800000504");
        Devices.bind("13800000504", "gate-1", 3001, 1, "AABBCC000504");
        DeviceFragment tab = new DeviceFragment();
        Screens.Host host = Screens.host(tab);
        XRecyclerView list = tab.getView().findViewById(R.id.device_list);
        row(list, 5, 1);
        // Bluetooth LE is not on yet, so the click must start no activity and only show the
        // unsupported toast.
        named(list, "Fan gate-1").performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(tab.getString(R.string.ble_not_support), ShadowToast.getTextOfLatestToast());
        BleTests.bluetoothOn();
        named(list, "Fan gate-1").performClick();
        // Once Bluetooth is on, the same click opens the H5 page with the tapped device serialized
        // under device_bean.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(H5IndexActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("gate-1", ((DeviceBean) page.getSerializableExtra("device_bean")).getDeviceId());
    }

    /** The row of the list that shows the device's name, or null. */
    public static View named(XRecyclerView list, String name) {
        // Loops over adapter positions 1 to count minus 2, leaving out the first and last
        // positions, and passes the current count to row on each pass.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = row(list, list.getAdapter().getItemCount(), i);
            if (name.equals(text(row, R.id.device_name))) {
                return row;
            }
        }
        // Returns null when no row carries the name, which lets await wait for a device to vanish.
        return null;
    }
}
