/*
 * Opens the catalogue screens in Robolectric as a signed-in user with Bluetooth, camera and
 * location allowed. It checks where each entry leads by reading the intent a screen starts next.
 * One test each covers the hot product list, the category and brand lists, the product picker and
 * the help page. The product chosen on the hot list or in the picker arrives at the Wi-Fi page as
 * the DeviceProductBean extra.
 */
package com.calsalio.bind.ui.ui;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.next;
import static com.calsalio.bind.BindTests.product;
import static com.calsalio.bind.BindTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.bean.ProductLine;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bluetoothbase.BleTests;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.SignedIn;
import com.calsalio.bind.BindTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The catalogue screens: hot products, categories, the product picker and the help page. */
@RunWith(CloudTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() {
        // Signs in, turns Bluetooth on, grants the permissions and enables GPS, so the screens
        // start with these already in place.
        SignedIn.as(BindTests.ACCOUNT);
        shadowOf(BleTests.bluetoothOn()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf((LocationManager) BleTests.bluetoothOn().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Each call takes the next started intent off the activity's queue, so the calls must follow
     * the order in which the clicks were made.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Asserts that the chosen product went to the Wi-Fi page and returns the product carried in
     * its extra.
     */
    private static DeviceProductBean chosen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DeviceInputWiFiActivity.class.getName(), next.getComponent().getClassName());
        return (DeviceProductBean) next.getSerializableExtra("DeviceProductBean");
    }

    /** The hot products are listed and the one chosen goes to the Wi-Fi page (a BLE one with the versions its bind sends); the header opens QR, BLE, categories and help. */
    @Test
    public void catalogueListsHotProductsAndOpensItsEntries() {
        Activity app = Robolectric.setupActivity(Activity.class);
        HetBindUiSdkManager.getInstance().startBind(app, new IBindCallBack() {
            public void onSucess(DeviceBean deviceBean, int type) { }
            public void onFaild(Throwable throwable) { }
        }, new ScanHeadIconConfigBean(true, ProductLine.BEAUTY));
        DeviceTypeActivity catalogue = next(app, DeviceTypeActivity.class);
        // The list fills in after start, so its first row is awaited; the second row is then read
        // directly.
        await(() -> row(catalogue, "Air purifier")).performClick();
        assertEquals(3002, chosen(catalogue).getProductId());
        row(catalogue, "Skin analyser").performClick();
        DeviceProductBean analyser = chosen(catalogue);
        // The BLE product carries MCU version 1.0.0 and Bluetooth version 1.2.0, joined with a
        // space to compare both at once.
        assertEquals("1.0.0 1.2.0", analyser.getMcuVersion() + " " + analyser.getBluetoothVersion());
        catalogue.findViewById(R.id.bind_qrcode_scan).performClick();
        assertEquals(QrScanActivity.class.getName(), started(catalogue));
        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.bind_category_scan).getVisibility());
        catalogue.findViewById(R.id.bind_category_scan).performClick();
        assertEquals(DeviceTypeInCategoryActivity.class.getName(), started(catalogue));
        catalogue.findViewById(R.id.common_top_bar_right_image).performClick();
        assertEquals(DeviceReadmeActivity.class.getName(), started(catalogue));
        catalogue.findViewById(R.id.bind_ble_scan).performClick();
        Intent ble = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), ble.getComponent().getClassName());
        // The BLE entry opens the scan screen directly, with a product whose bind mode is BLE.
        assertEquals(BindMode.BLE, ((DeviceProductBean) ble.getSerializableExtra("DeviceProductBean")).getBindMode());
    }

    /** The device types are listed; one with brands opens to them, and a brand or a type without brands opens the picker. */
    @Test
    public void categoriesOpenToBrandsAndProducts() {
        DeviceTypeInCategoryActivity categories = Robolectric.setupActivity(DeviceTypeInCategoryActivity.class);
        // Kitchen has brands, so it lists Calsalio, whose products open in the picker; Skin care
        // has none and opens the picker at once.
        await(() -> row(categories, "Kitchen")).performClick();
        await(() -> row(categories, "Calsalio")).performClick();
        assertNotNull(await(() -> row(next(categories, SelectPicPopupWindow.class), "Rice cooker")));
        row(categories, "Skin care").performClick();
        assertNotNull(await(() -> row(next(categories, SelectPicPopupWindow.class), "Skin analyser")));
    }

    /** The picker labels each product with its brand's colour and hands the chosen one to the Wi-Fi page. */
    @Test
    public void pickerHandsTheChosenProductOn() {
        Activity app = Robolectric.setupActivity(Activity.class);
        // The picker is started from a bare activity with products 3001 and 3002.
        SelectPicPopupWindow.startPopWindows(app, Arrays.asList(product(3001), product(3002)), true);
        SelectPicPopupWindow picker = next(app, SelectPicPopupWindow.class);
        View row = await(() -> row(picker, "Air purifier"));
        TextView label = row.findViewById(R.id.bind_brand_text_label);
        assertEquals("Calsalio", label.getText().toString());
        // The label's background is compared against the colour resource bind_text_label_2, read
        // through the picker itself.
        assertEquals(picker.getColor(R.color.bind_text_label_2), ((ColorDrawable) label.getBackground()).getColor());
        row.performClick();
        assertEquals(3002, chosen(picker).getProductId());
        // Choosing a product closes the picker as well as starting the Wi-Fi page.
        assertTrue(picker.isFinishing());
    }

    /** The help page is the bind help of the host the cloud names. */
    @Test
    public void helpShowsTheBindHelpPage() {
        DeviceReadmeActivity help = Robolectric.setupActivity(DeviceReadmeActivity.class);
        WebView page = help.findViewById(R.id.bind_readme);
        assertEquals(Cloud.host() + "/manages/mobile/bindDevice/bindHelp.html", await(() -> shadowOf(page).getLastLoadedUrl()));
    }
}
