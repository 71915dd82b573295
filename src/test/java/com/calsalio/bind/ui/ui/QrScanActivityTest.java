/*
 * Tests the QR bind flow under Robolectric. Each scan() stores the code on QRCodeView, starts a
 * QR-type bind from a bare activity, takes the QrScanActivity the SDK opened, and waits until
 * either the callback reports a failure or that screen starts another activity. product() then
 * checks which screen came next and reads the DeviceProductBean passed to it. Each test signs in
 * and grants the camera permission before scanning.
 */
package com.calsalio.bind.ui.ui;

import static com.calsalio.bind.BindTests.await;
import static com.calsalio.bind.BindTests.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTests;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.qrcode.core.QRCodeView;

@RunWith(CloudTestRunner.class)
public class QrScanActivityTest {
    /**
     * Failure handed to onFaild; it is null until a code is refused and is never reset, so any
     * scan after a refusal returns an empty Intent at once.
     */
    private Throwable refused;

    /** Scans the code on the QR screen the bind SDK opens for the product; @return what the screen starts next. */
    private Intent scan(String code, DeviceProductBean product) {
        // Set on QRCodeView before startBind, so the code is already in place when the QR screen
        // opens.
        QRCodeView.inView = code;
        Activity app = Robolectric.setupActivity(Activity.class);
        HetBindUiSdkManager.getInstance().startBind(app, new IBindCallBack() {
            public void onSucess(DeviceBean deviceBean, int type) { }
            public void onFaild(Throwable throwable) { refused = throwable; }
        }, HetBindUiSdkManager.TYPE_QR, product);
        // The SDK must have started QrScanActivity from app; its shadow is what the wait below
        // polls.
        QrScanActivity qr = next(app, QrScanActivity.class);
        // A refusal yields an empty Intent with no component, so a caller expecting a screen fails
        // in product() instead of waiting forever.
        return await(() -> refused != null ? new Intent() : shadowOf(qr).getNextStartedActivity());
    }

    private static DeviceProductBean product(Intent next, Class<?> screen) {
        // Compares class names because the Intent holds only a ComponentName.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return (DeviceProductBean) next.getSerializableExtra("DeviceProductBean");
    }

    /** A v1 code binds the product given by QR, a v2 code and a bar code open their product's Wi-Fi page, another code is refused. */
    @Test
    public void codesLeadToTheirProductsOrAreRefused() {
        // The account must be signed in and the camera granted before the flow starts the scan
        // screen.
        SignedIn.as(BindTests.ACCOUNT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The MAC, type 70 and subtype 1 checked below come from the code's path, while product id
        // 2132 comes from the product passed to startBind.
        DeviceProductBean v1 = product(scan("http://qr.example/qrcode/2/3/70/1/C8FD19000007", BindTests.product(2132)), DeviceScanActivity.class);
        assertEquals(BindMode.QRCODE, v1.getBindMode());
        assertEquals("2132 C8FD19000007 70 1", v1.getProductId() + " " + v1.getDeviceMacAddr() + " " + v1.getDeviceTypeId() + " " + v1.getDeviceSubtypeId());
        // The JSON in param names the product by its "a" field, here 3001.
        assertEquals(3001, product(scan("http://qr.example/bind?param={\"a\":3001}", null), DeviceInputWiFiActivity.class).getProductId());
        assertEquals(2132, product(scan("6901234567890", null), DeviceInputWiFiActivity.class).getProductId());
        // An unknown bar code reaches onFaild, which sets refused and ends the wait.
        scan("4000000000000", null);
        assertEquals("No such product", refused.getMessage());
    }

    /** A code whose param is not JSON is looked up as a bar code. */
    @Test
    public void aParamThatIsNotJsonIsLookedUpAsABarCode() {
        SignedIn.as(BindTests.ACCOUNT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A param of 3001 parses as JSON in no form this flow accepts, so it is treated as a bar
        // code, matches nothing, and is refused.
        scan("http://qr.example/bind?param=3001", null);
        assertEquals("No such product", refused.getMessage());
    }
}
