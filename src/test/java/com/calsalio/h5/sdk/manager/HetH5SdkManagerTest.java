/*
 * Exercises the H5 SDK's plug-in delivery against the cloud. A device's plug-in is fetched through
 * a download screen and unpacked, its version is stored in shared preferences, and its local page
 * path is posted as an Rx event keyed by product. Later calls either answer from the phone or
 * offer a higher version. Tests subscribe to those events, open each started screen as Android
 * would, and change the cloud's published version, restoring it in a finally block. The common
 * package fetched at app start and virtual-device apps are covered the same way.
 */
package com.calsalio.h5.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.H5Endpoints;
import com.calsalio.h5.sdk.service.H5SdkIntentService;
import com.calsalio.h5.sdk.ui.H5PlugDownloadActivity;
import com.calsalio.h5.sdk.ui.H5VirtualDownloadActivity;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class HetH5SdkManagerTest {
    /**
     * Cloud path of the latest-version check, used to tell when a new check has been made.
     */
    private static final String LATEST = "/v1/app/cms/app/upgrade/getLatestVersion";
    private final Application app = RuntimeEnvironment.getApplication();

    static DeviceBean device(int productId) {
        // Builds a device from JSON with only an ID and a product ID.
        return GsonUtil.getInstance().toObject("{\"deviceId\":\"d" + productId + "\",\"productId\":" + productId + "}", DeviceBean.class);
    }

    /** Opens the screen the app started last, as Android would. */
    private Activity startedScreen(Class<? extends Activity> type) {
        // Reads the application's next started intent, because the download screen is started from
        // the app context.
        Intent intent = MainLooper.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AtomicReference<Object> listen(String event) {
        AtomicReference<Object> value = new AtomicReference<>();
        // Each posting of the event replaces the value, so the reference holds the latest one.
        RxManage.getInstance().register(event, value::set);
        return value;
    }

    /** Gets product 12's plug-in onto the phone; @return its local page folder */
    private String install() {
        AtomicReference<Object> path = listen("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS12");
        HetH5SdkManager.getInstance().getH5Plug(app, device(12));
        Activity screen = startedScreen(H5PlugDownloadActivity.class);
        // Waits for the event's path, which arrives after the download screen's work; the screen
        // has finished by then.
        String page = (String) MainLooper.await(path::get);
        assertTrue(screen.isFinishing());
        return page;
    }

    /** A device without a local plug-in gets it downloaded, unpacked and its local page path told. */
    @Test
    public void downloadsAndUnpacksTheDevicePlugin() {
        String page = install();
        // The page folder is plugin/page under the SDK folder and holds index.html, and the stored
        // version is the cloud's 1.
        assertEquals(H5FileUtils.getfolderPath(app) + "plugin/page", page);
        assertTrue(new File(page, "index.html").isFile());
        assertEquals("1", SharePreferencesUtil.getString(app, "H5_PRODUCTID_VERSION12"));
    }

    /**
     * H2 and the version rule: a local plug-in is told at once, and the download screen offers only
     * a higher version, with its release note, and gets it on confirmation.
     */
    @Test
    public void offersOnlyAHigherVersion() {
        String page = install();
        AtomicReference<Object> path = listen("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS12");
        // With a local plug-in, each call answers from the phone and also asks the cloud for the
        // latest version.
        HetH5SdkManager.getInstance().getH5Plug(app, device(12));
        // Keeps the last check so the second call's check can be told apart from it.
        Cloud.Request installed = Cloud.last(LATEST);
        HetH5SdkManager.getInstance().getH5Plug(app, device(12));
        assertEquals(page, MainLooper.await(path::get));
        MainLooper.await(() -> Cloud.last(LATEST) != installed);
        int[] ticks = {0};
        // Lets await poll 26 times, giving a download screen time to be started; none may appear
        // while the cloud's version equals the local one.
        MainLooper.await(() -> ++ticks[0] > 25);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The cloud now publishes version 2, so the next check finds a higher version.
        H5Endpoints.plugins.get("12").addProperty("mainVersion", "2");
        try {
            // Clears the earlier path so that only a path told after the upgrade counts.
            path.set(null);
            HetH5SdkManager.getInstance().getH5Plug(app, device(12));
            startedScreen(H5PlugDownloadActivity.class);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
            // The upgrade stores version 2 and reports the same page folder.
            assertEquals(page, MainLooper.await(() -> "2".equals(SharePreferencesUtil.getString(app, "H5_PRODUCTID_VERSION12")) ? path.get() : null));
        } finally {
            // Restores version 1 for later tests that read the same record.
            H5Endpoints.plugins.get("12").addProperty("mainVersion", "1");
        }
    }

    /** The offer of a higher version, left for another app, is made again on return and then taken. */
    @Test
    public void offersTheHigherVersionAgainOnReturn() {
        String page = install();
        H5Endpoints.plugins.get("12").addProperty("mainVersion", "2");
        try {
            AtomicReference<Object> path = listen("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS12");
            HetH5SdkManager.getInstance().getH5Plug(app, device(12));
            Intent intent = MainLooper.await(() -> shadowOf(app).getNextStartedActivity());
            // Leaves the screen for another app and returns to it, running it through pause, stop,
            // restart, start and resume.
            Robolectric.buildActivity(H5PlugDownloadActivity.class, intent).setup().pause().stop().restart().start().resume();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
            assertEquals(page, MainLooper.await(() -> "2".equals(SharePreferencesUtil.getString(app, "H5_PRODUCTID_VERSION12")) ? path.get() : null));
        } finally {
            H5Endpoints.plugins.get("12").addProperty("mainVersion", "1");
        }
    }

    /** A forced re-download clears the records and downloads again without asking. */
    @Test
    public void redownloadsThePlugin() {
        install();
        // Forcing a re-download clears the stored version at once and starts the download screen.
        H5PlugManager.reDownloadH5plug(app, device(12));
        assertEquals("", SharePreferencesUtil.getString(app, "H5_PRODUCTID_VERSION12"));
        AtomicReference<Object> path = listen("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS12");
        startedScreen(H5PlugDownloadActivity.class);
        MainLooper.await(path::get);
        assertEquals("1", SharePreferencesUtil.getString(app, "H5_PRODUCTID_VERSION12"));
    }

    /** The app's start fetches the common H5 package for its sign and unpacks it. */
    @Test
    public void fetchesTheCommonPackageAtStart() {
        // The app's start has already queued the service, so its intent is taken from the shadow
        // and run by hand.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(H5SdkIntentService.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getPackageName(), intent.getStringExtra("APP_SIGN"));
        Robolectric.buildIntentService(H5SdkIntentService.class, intent).create().handleIntent();
        // The common package's version is stored under the app's package name.
        MainLooper.await(() -> "1".equals(SharePreferencesUtil.getString(app, app.getPackageName())));
        assertTrue(new File(H5FileUtils.isComFolderExit(app), "js/web.js").isFile());
        // The folder's measured size is stored too, under H5_COMMON_SIZE plus the package name.
        assertEquals(H5FileUtils.getfolderSize(app, H5FileUtils.isComFolderExit(app)),
                SharePreferencesUtil.getLong(app, "H5_COMMON_SIZE" + app.getPackageName()));
    }

    /** A virtual-device app is downloaded at once when forced, and told from the phone next time. */
    @Test
    public void getsTheVirtualDeviceApp() {
        AtomicReference<Object> path = listen("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESSvirtual-fan");
        HetH5SdkManager.getInstance().getVirtualH5(app, "virtual-fan", true);
        startedScreen(H5VirtualDownloadActivity.class);
        String page = (String) MainLooper.await(path::get);
        assertTrue(new File(page, "index.html").isFile());

        path.set(null);
        // With the app now on the phone, a second call answers with the same page, and the stored
        // version stays 1.
        HetH5SdkManager.getInstance().getVirtualH5(app, "virtual-fan", true);
        assertEquals(page, MainLooper.await(path::get));
        assertEquals("1", SharePreferencesUtil.getString(app, "H5_VIRTUAL_VERSION virtual-fan"));
    }

    /** A virtual-device app the cloud has not published is told as failed, for want of a page. */
    @Test
    public void failsAVirtualAppNotPublished() {
        AtomicReference<Object> error = listen("HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILEDvirtual-none");
        HetH5SdkManager.getInstance().getVirtualH5(app, "virtual-none", true);
        // The failure event carries the SDK's plug-in error text.
        assertEquals(app.getString(com.calsalio.h5.sdk.R.string.common_h5_get_plug_error), MainLooper.await(error::get));
    }
}
