/*
 * Scans a QR code issued by the test cloud and confirms the login it stands for as the logged-in
 * user. The code is planted in the QR view before the scan screen starts. The cloud's entry for
 * the code's uuid is checked after the scan and again after the confirm.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

@RunWith(CloudTestRunner.class)
public class HetQrLoginActivityTest {

    /** The QR code a page shows is scanned, and the login there is confirmed with the user's token. */
    @Test
    public void confirmsALoginElsewhere() {
        LoggedIn.as("13800000141");
        String code = AccountEndpoints.qrCode();
        // The uuid is whatever follows the last slash, so a code ending in /abc gives abc.
        String uuid = code.substring(code.lastIndexOf('/') + 1);
        QRCodeView.inView = code;
        HetQrLoginActivity activity = Robolectric.setupActivity(HetQrLoginActivity.class);
        HetQrLoginVerifyActivity verify = next(activity, HetQrLoginVerifyActivity.class);
        // After the scan alone, the entry is the account with a leading question mark, and
        // confirming replaces it with the plain account.
        assertEquals("?13800000141", AccountEndpoints.qrCodes.get(uuid));

        verify.findViewById(R.id.btn_qr_login).performClick();
        MainLooper.await(verify::isFinishing);
        assertEquals(verify.getString(R.string.het_qr_scan_login_verify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13800000141", AccountEndpoints.qrCodes.get(uuid));
        // Cleared so that later scans in the same process do not read this code.
        QRCodeView.inView = null;
    }
}
