package com.calsalio.skindetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.skindetection.ui.activity.BaseActivity;
import com.calsalio.test.MainLooper;
import com.calsalio.test.SignedIn;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's screens as a user meets them: started as the app starts them, their rows and texts.
 */
public final class Screens {

    /** Signs in an account of the cloud stand-in, its profile kept by the app as after login. */
    public static void signIn(String account) {
        SignedIn.as(account);
        Gson gson = new Gson();
        // The JSON round trip turns the endpoint profile into the HetUserInfoBean the user manager
        // keeps.
        HetUserManager.getInstance().setUserModel(gson.fromJson(gson.toJson(AccountEndpoints.user(account).profile), HetUserInfoBean.class));
    }

    /** A screen of the app holding the fragment, as MainActivity holds its tabs. */
    public static Host host(Fragment fragment) {
        Host host = start(Host.class);
        // commitNow attaches the fragment before the host is returned.
        host.getSupportFragmentManager().beginTransaction().add(R.id.base_content, fragment).commitNow();
        return host;
    }

    public static class Host extends BaseActivity {
        @Override
        protected View initView(LayoutInflater inflater) {
            // An empty view; the fragment goes into R.id.base_content, which BaseActivity has to
            // provide.
            return new View(this);
        }
    }

    /**
     * The launcher the manifest names, started as the phone starts the app, with the permissions
     * its splash asks for granted or refused.
     */
    public static Activity launch(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        // RxPermissions keeps the first application of the process, as the app has one; each test has its own.
        ReflectionHelpers.setStaticField(RxPermissions.class, "instance", null);
        Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The first screen the launcher starts asks for permissions; its intent carries the ones
        // asked for.
        Intent ask = shadowOf(app).getNextStartedActivity();
        String[] permissions = ask.getStringArrayExtra("permissions");
        if (grant) {
            // Granted before the asking screen opens, so its checks see them; when grant is false
            // they stay ungranted.
            shadowOf(app).grantPermissions(permissions);
        }
        Activity window = open(ask);
        // Takes the dialog's intent off the queue, so a later follow() does not find it.
        shadowOf(window).getNextStartedActivity(); // the system's permission dialog
        window.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        return launcher;
    }

    /** The activity of the intent, started and set up. */
    public static Activity open(Intent intent) {
        try {
            // A ClassNotFoundException becomes an AssertionError, so tests need not declare it; an
            // intent without a component throws a NullPointerException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen the activity started last, started in turn; it must be of the class given. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compared by name, so a wrong screen fails showing both class names.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row at an adapter position (headers count) of a list, once the list holds count positions. */
    public static View row(RecyclerView list, int count, int position) {
        // Rows can arrive later than the call, so it waits for the expected count and then runs
        // what is posted.
        MainLooper.await(() -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        // 1080 wide and up to 20000 high, so rows far down are laid out too; a row beyond that
        // height gives no view holder, and the call throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a list, a screen high, to its end and lets it come to rest, as a user does to see more. */
    public static void scrollToEnd(RecyclerView list) {
        // A screen's height, so only the rows that fit it are laid out, as on a phone.
        int height = list.getResources().getDisplayMetrics().heightPixels;
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        // The idle state is reported only after the layout, once the last rows have been placed.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
