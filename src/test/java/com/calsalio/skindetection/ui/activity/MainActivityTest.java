/*
 * One test walks through the main screen after sign-in. A location is simulated and a listener is
 * registered on the "LOCATION" key before the screen starts, so its first fix can be checked in
 * the cache and in what was broadcast. The test then checks the push binding, the version dialog,
 * the share manager, the three tabs and the double back press. shown() finds the tab in view by
 * running pending fragment transactions and taking the first fragment that is not hidden.
 */
package com.calsalio.skindetection.ui.activity;

import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ACache;
import com.calsalio.cloud.AppEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.ui.fragment.DeviceFragment;
import com.calsalio.skindetection.ui.fragment.FindFragment;
import com.calsalio.skindetection.ui.fragment.MyFragment;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class MainActivityTest {

    /**
     * The three tabs; the phone's first fix kept and told; a logged-in user's phone bound for
     * pushes; a newer version offered; the share set up; back twice within two seconds exits.
     */
    @Test
    public void mainScreen() {
        String me = "13800001401";
        Screens.signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // Permission and a GPS fix are set before the main screen starts, so a fix is already
        // there when it asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.95);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        AtomicReference<Object> told = new AtomicReference<>();
        // Keeps the last value broadcast under "LOCATION", to compare with the cached one.
        RxManage.getInstance().register("LOCATION", told::set);

        shadowOf(Looper.getMainLooper()).idle(); // the app's start is over: the push service has told its id
        MainActivity main = Screens.start(MainActivity.class);
        // The cached value's text carries the fix's numbers, spelled "lontitude" as the cache
        // prints it.
        assertTrue(ACache.get(main).getAsObject("LOCATION").toString().contains("latitude=22.54, lontitude=113.95"));
        assertEquals(ACache.get(main).getAsObject("LOCATION").toString(), MainLooper.await(told::get).toString());
        // The push service's registration id must be bound to this account in the simulated cloud.
        assertEquals(JPushInterface.getRegistrationID(app), MainLooper.await(() -> AppEndpoints.pushBound.get(me)));
        MainLooper.await(() -> ShadowDialog.getLatestDialog() != null);
        // The version dialog's title is the "last version" text followed by "1.3.0".
        assertEquals(main.getString(R.string.common_version_last_version) + "1.3.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_title));
        assertNotNull(main.shareManager);

        // The device tab is the one shown first.
        assertTrue(shown(main) instanceof DeviceFragment);
        main.findViewById(R.id.rb_find).performClick();
        assertTrue(shown(main) instanceof FindFragment);
        main.findViewById(R.id.rb_my).performClick();
        assertTrue(shown(main) instanceof MyFragment);

        // The first back press only shows the "press again" toast; the second, within two seconds,
        // finishes the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Fragment shown(MainActivity main) {
        // The right-hand "|| true" makes the condition true on its first check; the left side
        // still runs pending fragment transactions before shown() inspects the fragments.
        MainLooper.await(() -> main.getSupportFragmentManager().executePendingTransactions() || true);
        // The first fragment that is not hidden, or null when all are hidden.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().orElse(null);
    }
}
