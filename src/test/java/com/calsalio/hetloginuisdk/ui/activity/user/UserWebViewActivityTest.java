/*
 * Follows the registration screen's agreement link into the web view screen and checks the page it
 * loads. The loaded URL's path, with any asset prefix removed, must name the agreement page. Its
 * titleurl parameter must Base64-decode to the app's name. The asset must open and not be empty,
 * and pressing back must leave RESULT_OK as the result.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivity;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;

@RunWith(CloudTestRunner.class)
public class UserWebViewActivityTest {

    /** The agreement link of registration opens the app's agreement page with the app's name. */
    @Test
    public void showsTheAgreement() throws Exception {
        HetLoginActivity login = Robolectric.setupActivity(HetLoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        HetRegisterActivity register = next(login, HetRegisterActivity.class);
        // Drains the main looper's pending tasks so the register screen has finished its setup
        // before its link is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        register.findViewById(R.id.tvRegisterServerNoty).performClick();
        UserWebViewActivity activity = next(register, UserWebViewActivity.class);

        // The WebView is read as the first child of the webview container.
        WebView web = (WebView) ((FrameLayout) activity.findViewById(R.id.webview)).getChildAt(0);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Stripping /android_asset lets the same expected path match a page loaded from the asset
        // folder.
        assertEquals("/HETAgreement.html", page.getPath().replace("/android_asset", ""));
        assertEquals(activity.getString(R.string.app_name), new String(Base64.decode(page.getQueryParameter("titleurl"), Base64.DEFAULT)));
        try (InputStream asset = activity.getAssets().open("HETAgreement.html")) {
            assertTrue(asset.available() > 0);
        }
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
