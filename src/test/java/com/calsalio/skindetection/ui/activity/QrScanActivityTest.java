package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.cloud.Cloud;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.qrcode.core.QRCodeView;

@RunWith(CloudTestRunner.class)
public class QrScanActivityTest {

    /** Scans the code; @return the product of the screen the scan leads to, which must be of the class given */
    private static DeviceProductBean scan(String code, Class<?> screen) {
        // The text the scan view hands back as read.
        QRCodeView.inView = code;
        QrScanActivity qr = Robolectric.setupActivity(QrScanActivity.class);
        // The next screen starts only once the scan is handled, so wait for it.
        Intent next = MainLooper.await(() -> shadowOf(qr).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return (DeviceProductBean) next.getSerializableExtra("DeviceProductBean");
    }

    /** The app's QR screen reads a v1 code's product, and looks up a v2 code's and a bar code's. */
    @Test
    public void codesLeadToTheirProducts() {
        Screens.signIn("13800000551");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A v1 code's path carries the product itself: type 70, subtype 1 and the MAC are its last
        // three segments.
        DeviceProductBean v1 = scan("http://qr.example/qrcode/2/3/70/1/C8FD19000007", DeviceScanActivity.class);
        assertEquals(BindMode.QRCODE, v1.getBindMode());
        assertEquals("C8FD19000007 70 1", v1.getDeviceMacAddr() + " " + v1.getDeviceTypeId() + " " + v1.getDeviceSubtypeId());
        // A v2 code's JSON param is looked up by its "a" value, here 3001.
        assertEquals(3001, scan("http://qr.example/bind?param={\"a\":3001}", DeviceInputWiFiActivity.class).getProductId());
        // Plain digits are looked up as a bar code; the product id comes from the cloud.
        assertEquals(2132, scan("6901234567890", DeviceInputWiFiActivity.class).getProductId());
    }

    /** A code whose param is no JSON is looked up as a bar code, and the page closes. */
    @Test
    public void aCodeWithAnotherParamIsLookedUpAsABarCode() {
        Screens.signIn("13800000552");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The param is not JSON, so the whole text must be sent as the bar code.
        QRCodeView.inView = "http://qr.example/bind?param=abc";
        QrScanActivity qr = Robolectric.setupActivity(QrScanActivity.class);
        // The null check comes first, since no such request may have been made yet.
        MainLooper.await(() -> Cloud.last("/v1/device/getProductByIdOrCode") != null
                && "http://qr.example/bind?param=abc".equals(Cloud.last("/v1/device/getProductByIdOrCode").get("barCode")));
        assertTrue(qr.isFinishing());
    }
}
