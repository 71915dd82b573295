/*
 * Runs the real MainActivity under Robolectric and switches to its My tab to check what the tab
 * shows and where its entries lead. The cloud that CloudTestRunner starts serves the user, points,
 * messages and shares. myTab selects the tab and flushes the main looper before looking up
 * MyFragment's view, and next reads the intent the activity started. The tests change cloud state
 * (points, messages, read flags), then pause and resume the activity so the tab reloads, and poll
 * with MainLooper.await for the asynchronous replies.
 */
package com.calsalio.skindetection.ui.fragment;

import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.MessageEndpoints;
import com.calsalio.cloud.PointEndpoints;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendListActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.share.ShareTestSupport;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.ui.activity.CommonProblemActivity;
import com.calsalio.skindetection.ui.activity.HelpActivity;
import com.calsalio.skindetection.ui.activity.MainActivity;
import com.calsalio.skindetection.ui.activity.SettingActivity;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CloudTestRunner.class)
public class MyFragmentTest {

    /** The main screen with the My tab chosen. */
    static View myTab(MainActivity main) {
        // The radio click commits the fragment switch through the main looper, and that looper
        // must be idled before getFragments lists MyFragment.
        main.findViewById(R.id.rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws when no MyFragment is attached, so the test fails at this point rather than
        // later.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment).findFirst().get().getView();
    }

    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Logged out the tab says so; logged in it shows the user, the points, and a dot while a message is unread. */
    @Test
    public void showsTheUserTheirPointsAndUnreadMessages() {
        // Auth is cleared before the activity is built so the tab's first load sees no user.
        TokenManager.getInstance().clearAuth();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = myTab(screen.get());
        assertEquals(tab.getContext().getString(R.string.not_login), text(tab, R.id.tv_user_name));
        assertEquals(View.GONE, tab.findViewById(R.id.iv_unread).getVisibility());

        String me = "13800002501";
        Screens.signIn(me);
        // The points and an unread message are both created on the cloud before the reload, so one
        // resume brings in both.
        PointEndpoints.award(me, 40, "Test");
        int message = MessageEndpoints.send(me, 5, "Spring sale", "Gifts for points", "", 0);
        // Pausing and resuming the activity is what makes the tab fetch again; nothing else
        // refreshes it here.
        screen.pause().resume();
        assertEquals(me, text(tab, R.id.tv_user_name));
        MainLooper.await(() -> tab.findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE);
        // The points text is the number followed by the integral string, so 40 points show as "40"
        // followed by that text.
        MainLooper.await(() -> text(tab, R.id.integral).equals("40" + tab.getContext().getString(R.string.integral)));
        // The message is marked read on the cloud directly, and after another resume the dot must
        // hide again.
        MessageEndpoints.messages.get(message).read = true;
        screen.pause().resume();
        MainLooper.await(() -> tab.findViewById(R.id.iv_unread).getVisibility() == View.GONE);
    }

    /** The login gate: logged out, every entry but settings, the FAQ and the recommendation leads to the login. */
    @Test
    public void entriesLeadALoggedOutUserToTheLogin() {
        TokenManager.getInstance().clearAuth();
        MainActivity main = Screens.start(MainActivity.class);
        View tab = myTab(main);
        // Each of these eight entries must lead to the login; since getNextStartedActivity removes
        // each intent, every loop pass checks only its own click.
        for (int entry : new int[]{R.id.ll_integral, R.id.ll_brought_the_integral, R.id.tv_mydevice, R.id.tv_mycollect, R.id.tv_myfriend,
                R.id.itemview_mymsg, R.id.itemview_feedback, R.id.itemview_help}) {
            tab.findViewById(entry).performClick();
            assertEquals(HetLoginActivity.class.getName(), next(main));
        }
        // Settings and the common questions open without a login.
        tab.findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(main));
        tab.findViewById(R.id.itemview_questions).performClick();
        assertEquals(CommonProblemActivity.class.getName(), next(main));
    }

    /** Logged in, the tab opens the friends and the help, three pages. */
    @Test
    public void opensTheFriendsAndTheHelp() {
        Screens.signIn("13800003001");
        MainActivity main = Screens.start(MainActivity.class);
        View tab = myTab(main);
        // Logged in, the friends entry opens the friend list instead of the login.
        tab.findViewById(R.id.tv_myfriend).performClick();
        assertEquals(HetFriendListActivity.class.getName(), next(main));
        tab.findViewById(R.id.itemview_help).performClick();
        // The help screen is set up from the started intent so that its pager can be counted.
        HelpActivity help = Screens.follow(main, HelpActivity.class);
        assertEquals(3, ((ViewPager) help.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** The app recommended to a QQ friend earns the user points for a QQ recommendation. */
    @Test
    public void recommendingTheAppEarnsPoints() throws Exception {
        String me = "13800003501";
        Screens.signIn(me);
        // The share SDK is configured against the application before MainActivity is started.
        ShareTestSupport.configure(RuntimeEnvironment.getApplication());
        MainActivity main = Screens.start(MainActivity.class);
        myTab(main).findViewById(R.id.itemview_recommend).performClick();
        // The share dialog's pager holds the grid of platforms as its first child.
        GridView platforms = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.calsalio.share.R.id.share_viewpager)).getChildAt(0);
        // The cell at position 3, the QQ platform this test recommends to, is built from the
        // adapter and clicked.
        platforms.getAdapter().getView(3, null, platforms).performClick();
        // The points come through the cloud asynchronously, so the account's balance is polled
        // until it reaches 10.
        MainLooper.await(() -> PointEndpoints.account(me).point == 10);
        // The latest recommendation request must have carried source "2" for this platform.
        assertEquals("2", Cloud.last("/v1/app/point/userPoint/recommendedFriend").get("source"));
    }
}
