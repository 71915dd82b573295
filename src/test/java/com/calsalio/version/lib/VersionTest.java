/*
 * Drives the version-update library through Robolectric activities and services against the
 * cloud's version endpoint, whose published entry "1" is offered as newer. A check either shows a
 * CommonDialog itself or answers a listener. Confirming the dialog starts HetUpdateService, which
 * emits download events, stores the apk path and version in preferences, and shows an install
 * dialog that opens the apk with ACTION_VIEW. The manager is a shared singleton, so its update
 * event is cleared after each test.
 */
package com.calsalio.version.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.VersionEndpoints;
import com.calsalio.log.Logc;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.HetVersionEvent;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;
import com.calsalio.version.lib.ui.activity.HetSoftIntroduceActivity;
import com.calsalio.version.lib.ui.activity.HetVersionUpdateActivity;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class VersionTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A plain activity is the context for checks and dialogs; its shadow records the services
        // and activities started from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void endUpdate() {
        HetVersionUpdateManager.getInstance().clearApkUpdateEvent();
    }

    private static CommonDialog awaitDialog() {
        // Yields null until the latest dialog is a showing CommonDialog, then returns that dialog.
        return (CommonDialog) MainLooper.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The start of the update service among the services the app started. */
    private static Intent updateService(Activity activity) {
        // Each call consumes started-service intents in order and skips those for other services.
        // A later call therefore sees only starts after the one already returned, and gets null
        // once none remain.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(HetUpdateService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The listener form of the check: only the first callback counts, and a failure is recorded as
     * null, so a null result means nothing was offered.
     */
    private AppVersionBean offered() {
        List<AppVersionBean> found = new ArrayList<>();
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(activity, new HetVersionUpdateManager.OnAppVersionListenr() {
            @Override
            public void checkAppVersionFailure(int code, String message) {
                found.add(null);
            }

            @Override
            public void hasNewVersion(AppVersionBean appVersionBean) {
                found.add(appVersionBean);
            }
        });
        MainLooper.await(() -> !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void startupCheckOffersTheNewerVersion() {
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(activity);
        CommonDialog dialog = awaitDialog();
        assertEquals("New version 1.3.0", text(dialog, com.calsalio.ui.sdk.R.id.common_dialog_title));
        assertEquals("Download", text(dialog, com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm));
        dialog.findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        Intent service = updateService(activity);
        // The Download click hands the published bean to the service under "appVersion", and its
        // main version is "20".
        assertEquals("20", ((AppVersionBean) service.getSerializableExtra("appVersion")).getMainVersion());
    }

    @Test
    public void checkWithCallbackTellsTheNewerVersion() {
        AppVersionBean bean = offered();
        assertEquals("1.3.0", bean.getExternalVersion());
        assertTrue(bean.getUrl().endsWith("/apk/skindetection-1.3.0.apk"));
    }

    @Test
    public void noNewerVersionNoOffer() {
        // Swaps in a deep copy with main version "19", which must not count as newer. The finally
        // block restores the untouched original, so later tests still see version 20.
        JsonObject published = VersionEndpoints.versions.get("1");
        JsonObject same = published.deepCopy();
        same.addProperty("mainVersion", "19");
        VersionEndpoints.versions.put("1", same);
        // Debug logging lets "Up to date" reach ShadowLog, so the test can wait for the check to
        // finish before asserting that no dialog appeared.
        Logc.DEBUG = true;
        try {
            assertNull(offered());
            HetVersionUpdateManager.getInstance().checkLatestVersionInfo(activity);
            MainLooper.await(() -> ShadowLog.getLogsForTag("Logc").stream().anyMatch(log -> log.msg.equals("Up to date")));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            Logc.DEBUG = false;
            VersionEndpoints.versions.put("1", published);
        }
    }

    @Test
    public void updateServiceDownloadsTheApkAndTheDialogInstallsIt() {
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(activity);
        awaitDialog().findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        List<HetApkUpdateEvent> events = new ArrayList<>();
        // Registered before the service starts, so no download event is missed.
        new RxManage().register(HetVersionEvent.HET_EVENT_UPDATE_DOWNLOAD, (HetApkUpdateEvent e) -> events.add(e));
        // Runs the service with the intent the Download click started, with flags 0 and start id
        // 1.
        Robolectric.buildService(HetUpdateService.class, updateService(activity)).create().startCommand(0, 1);

        CommonDialog install = awaitDialog();
        // Progress must be reported at least once strictly between 0 and the 65536-byte total, and
        // a success event must also be present.
        assertTrue(events.stream().anyMatch(e -> e.eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING
                && e.progress > 0 && e.progress < e.total && e.total == 65536));
        assertTrue(events.stream().anyMatch(e -> e.eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
        // The service leaves the apk path under "apkUri" and version 20 under "appVersion", the
        // same keys the next test seeds.
        File apk = new File(SharePreferencesUtil.getString(activity, "apkUri"));
        assertEquals(65536, apk.length());
        assertEquals(20, SharePreferencesUtil.getInt(activity, "appVersion"));

        install.findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(apk, new File(view.getData().getPath()));
    }

    @Test
    public void aVersionDownloadedBeforeIsOfferedForInstall() {
        // Seeds preferences as a finished download of version 20 would leave them, so the check
        // offers Install and opens the stored path.
        SharePreferencesUtil.putInt(activity, "appVersion", 20);
        SharePreferencesUtil.putString(activity, "apkUri", "/sdcard/clife/version/skindetection-1.3.0.apk");
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(activity);
        CommonDialog dialog = awaitDialog();
        assertEquals("Install", text(dialog, com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm));
        dialog.findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        assertEquals(new File("/sdcard/clife/version/skindetection-1.3.0.apk"), new File(shadowOf(activity).getNextStartedActivity().getData().getPath()));
    }

    @Test
    public void aboutScreenMarksTheUpdateAndOpensIntroAndUpdateScreens() {
        HetAboutActivity.startAboutActivity(activity);
        // Built from the intent that startAboutActivity started; the wait holds until the item's
        // right-hand image gets a drawable.
        HetAboutActivity about = Robolectric.buildActivity(HetAboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView dot = about.findViewById(com.calsalio.ui.sdk.R.id.item_view_right_image);
        MainLooper.await(() -> dot.getDrawable() != null);

        about.findViewById(R.id.iv_introduce).performClick();
        Intent intro = shadowOf(about).getNextStartedActivity();
        assertEquals(HetSoftIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        // Building the intro screen checks only that it sets up without failing.
        Robolectric.buildActivity(HetSoftIntroduceActivity.class, intro).setup();

        about.findViewById(R.id.iv_update_version).performClick();
        // The update screen shows the app name with 1.3.0 and an Update button, and clicking that
        // button starts HetUpdateService.
        HetVersionUpdateActivity update = Robolectric.buildActivity(HetVersionUpdateActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("Skin Detection 1.3.0", ((TextView) update.findViewById(R.id.tv_app_title)).getText().toString());
        assertEquals("Update", ((TextView) update.findViewById(R.id.btn_update)).getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        assertNotNull(updateService(update));
    }
}
