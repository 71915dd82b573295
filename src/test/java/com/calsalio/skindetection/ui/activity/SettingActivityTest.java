/*
 * Drives the settings and about screens under CloudTestRunner against the cloud endpoints, which
 * the tests seed and read directly: logging out with its push unbinding, the version check that
 * offers, downloads and installs an update, and an about screen destroyed before a download event
 * reaches it. The tests share state through singletons: TokenManager's login, the
 * AppEndpoints.pushBound map and HetVersionUpdateManager's update event. The @After hook clears
 * the update event so the next test does not inherit it.
 */
package com.calsalio.skindetection.ui.activity;

import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.AppEndpoints;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.HetVersionEvent;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.calsalio.version.lib.ui.service.HetUpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(CloudTestRunner.class)
public class SettingActivityTest {

    @After
    public void endUpdate() {
        // The manager is a singleton that keeps its update event across tests, so clearing it here
        // keeps each about screen from starting with the download state the previous test left.
        HetVersionUpdateManager.getInstance().clearApkUpdateEvent();
    }

    /** Logged out there is neither account nor logout; logged in, the logout unbinds the pushes, logs out and closes. */
    @Test
    public void logsOut() {
        // Drop any login left by an earlier test, so the first screen is built logged out.
        TokenManager.getInstance().clearAuth();
        SettingActivity loggedOut = Screens.start(SettingActivity.class);
        assertEquals(View.GONE, loggedOut.findViewById(R.id.itemview_account).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_logout).getVisibility());

        // Seed a push binding for this account so the logout can be seen removing it from
        // pushBound.
        String me = "13800002601";
        Screens.signIn(me);
        AppEndpoints.pushBound.put(me, "phone-2601");
        SettingActivity settings = Screens.start(SettingActivity.class);
        settings.findViewById(R.id.itemview_account).performClick();
        // Logged in, the account row is shown and its click starts the account safety screen.
        assertEquals(HetAccountSafeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Run the main looper so the click handler and anything it posts complete before finishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // Unbinding the push and clearing the login finish asynchronously, so wait for both rather
        // than asserting at once.
        MainLooper.await(() -> !AppEndpoints.pushBound.containsKey(me) && !TokenManager.getInstance().isLogin());
    }

    /** About offers the newer version, downloads it with its progress and installs it; the features are listed. */
    @Test
    public void aboutUpdatesTheAppAndIntroducesIt() {
        AboutActivity about = Screens.start(AboutActivity.class);
        // The dot shows once the version check has reported a newer version, and the texts below
        // are only checked after that.
        MainLooper.await(() -> about.findViewById(R.id.yuandian).getVisibility() == View.VISIBLE);
        // The expected text is the two string resources placed around the offered version, 1.3.0.
        assertEquals(about.getString(R.string.about_have_new_version1) + "1.3.0" + about.getString(R.string.about_have_new_version2), text(about, R.id.about_soft_version_new));
        assertEquals(about.getString(R.string.prompt_click_update), text(about, R.id.about_soft_version));
        about.findViewById(R.id.about_soft_version).performClick();
        Intent update;
        // The click may start other services first, so skip started services until the update
        // service's intent turns up.
        do {
            update = shadowOf(about).getNextStartedService();
        } while (!HetUpdateService.class.getName().equals(update.getComponent().getClassName()));
        // Robolectric does not run started services, so the update service is built and started by
        // hand with the captured intent, flags 0 and start id 1.
        Robolectric.buildService(HetUpdateService.class, update).create().startCommand(0, 1);
        MainLooper.await(() -> text(about, R.id.about_soft_version).equals(about.getString(R.string.prompt_click_install)));
        // When the download ends, the latest dialog is the install prompt with the
        // download-success title.
        CommonDialog install = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.download_success), text(install.getWindow().getDecorView(), R.id.common_dialog_title));
        install.findViewById(R.id.tv_common_dialog_confirm).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The install intent must point at the file the download saved under the apkUri
        // preference; File.equals compares the two paths.
        assertEquals(new File(SharePreferencesUtil.getString(about, "apkUri")), new File(view.getData().getPath()));

        about.findViewById(R.id.about_soft_intro).performClick();
        SoftIntroduceActivity intro = Screens.follow(about, SoftIntroduceActivity.class);
        XRecyclerView cards = intro.findViewById(R.id.device_list);
        assertEquals("数据记录", text(row(cards, 5 + 2, 4), R.id.title_soft));
    }

    /** A download that ends after the about screen was closed no longer reaches that screen. */
    @Test
    public void aClosedAboutScreenHearsNoMoreOfTheDownload() {
        // Built through a controller so the test can take the screen through pause, stop and
        // destroy itself.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        MainLooper.await(() -> about.findViewById(R.id.yuandian).getVisibility() == View.VISIBLE);
        // Destroy the screen first, so the event below arrives with no live screen.
        controller.pause().stop().destroy();
        // Post a downloading event directly through RxManage under the download key, the same key
        // the update progress travels on.
        new RxManage().post(HetVersionEvent.HET_EVENT_UPDATE_DOWNLOAD,
                new HetApkUpdateEvent(1, 2, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING));
        shadowOf(Looper.getMainLooper()).idle();
        // The text is still the update prompt it had before destruction, so the destroyed screen
        // did not react to the event.
        assertEquals(about.getString(R.string.prompt_click_update), text(about, R.id.about_soft_version));
    }
}
