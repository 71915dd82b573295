/*
 * Exercises the Find tab (FindFragment) and MenuCollectFragment inside a Screens host, against the
 * cloud CloudTestRunner starts. The feed tests check the banner row, the paging of the news list,
 * and the screens that its tiles, banner and items start. The collect test moves from the empty
 * view to a list after a favourite is added on the cloud and the fragment is resumed. next reads
 * the intent the host started, and each call consumes one start.
 */
package com.calsalio.skindetection.ui.fragment;

import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.scrollToEnd;
import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.calsalio.cloud.MenuEndpoints;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.ui.activity.NewsDetailActivity;
import com.calsalio.skindetection.ui.activity.integral.IntegralMallActivity;
import com.calsalio.skindetection.ui.activity.mall.MallPageActivity;
import com.calsalio.skindetection.ui.activity.menu.MenuDetailActivity;
import com.calsalio.skindetection.ui.activity.menu.MenuPageActivity;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.ui.sdk.CommonBanner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class FindFragmentTest {

    /**
     * Robolectric's getNextStartedActivity returns and removes the oldest started intent, or null
     * when there is none, so a click that starts nothing fails here with a NullPointerException.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** The Find tab's banner of recommended news, its feed a page at a time, and its three tiles. */
    @Test
    public void showsTheFeed() {
        FindFragment find = new FindFragment();
        Screens.Host host = Screens.host(find);
        XRecyclerView feed = find.getView().findViewById(R.id.find_list);
        // Row 1 holds the banner, whose pages arrive asynchronously, so their count is awaited.
        CommonBanner banner = row(feed, 2 + 10 + 1, 1).findViewById(R.id.find_banner);
        MainLooper.await(() -> banner.getAdapter().getCount() == 3);
        // News items begin at row 2, after the banner row.
        assertEquals("Morning skin routine", text(row(feed, 2 + 10 + 1, 2), R.id.list_title));
        // Loading more adds a page: the expected count goes from 2 + 10 + 1 to 2 + 12 + 1, so the
        // second page adds two items, the last of them at row 13.
        find.onLoadMore();
        assertEquals("Reading the skin test", text(row(feed, 2 + 12 + 1, 13), R.id.list_title));
        row(feed, 15, 13).performClick();
        assertEquals(NewsDetailActivity.class.getName(), next(host));
        // The first banner page opens a news detail, just as a feed item does.
        banner.getChildAt(0).performClick();
        assertEquals(NewsDetailActivity.class.getName(), next(host));
        // Row 1 also holds the three tiles, and each must start its own screen.
        row(feed, 15, 1).findViewById(R.id.finditemview_menu).performClick();
        assertEquals(MenuPageActivity.class.getName(), next(host));
        row(feed, 15, 1).findViewById(R.id.finditemview_mall).performClick();
        assertEquals(MallPageActivity.class.getName(), next(host));
        row(feed, 15, 1).findViewById(R.id.finditemview_integral).performClick();
        assertEquals(IntegralMallActivity.class.getName(), next(host));
    }

    /** A refresh, and a return to the tab, start the feed again from its first page, whose end loads the next again. */
    @Test
    public void refreshAndResumeStartFromTheFirstPage() {
        FindFragment find = new FindFragment();
        Screens.host(find);
        XRecyclerView feed = find.getView().findViewById(R.id.find_list);
        // Each pair of steps below first checks the first-page count, then checks that scrolling
        // to the end adds the second page.
        row(feed, 2 + 10 + 1, 2);
        scrollToEnd(feed);
        row(feed, 2 + 12 + 1, 2);
        // A refresh must drop the list back to the first page's count; a second page left in place
        // would fail the next row call.
        find.onRefresh();
        row(feed, 2 + 10 + 1, 2);
        scrollToEnd(feed);
        row(feed, 2 + 12 + 1, 2);
        // Returning to the tab resets the feed in the same way, and the final check shows that
        // paging still works after the reset.
        find.onResume();
        row(feed, 2 + 10 + 1, 2);
        scrollToEnd(feed);
        assertEquals("Reading the skin test", text(row(feed, 2 + 12 + 1, 13), R.id.list_title));
    }

    /** My favourite recipes as a fragment: none, then the ones collected; a row opens the recipe. */
    @Test
    public void collectFragmentListsMyFavouriteRecipes() {
        String me = "13800000181";
        signIn(me);
        MenuCollectFragment fragment = new MenuCollectFragment();
        Screens.Host host = Screens.host(fragment);
        // A new user has no favourites, so the empty view is awaited before any is added.
        MainLooper.await(() -> fragment.getView().findViewById(R.id.nocollect_rel).getVisibility() == View.VISIBLE);
        // Favourites are keyed on the cloud as account/recipe id; adding one there and then
        // resuming makes the fragment reload its list.
        MenuEndpoints.collected.add(me + "/105");
        fragment.onResume();
        XRecyclerView list = fragment.getView().findViewById(R.id.collect_list);
        // With a single favourite the expected count is 1 + 1 + 1, and the recipe sits at row 1
        // with its title and ingredients.
        assertEquals("Milk bread", text(row(list, 1 + 1 + 1, 1), R.id.list_title));
        assertEquals("flour、milk", text(row(list, 3, 1), R.id.list_content));
        // Clicking the row must open the recipe's detail screen.
        row(list, 3, 1).performClick();
        assertEquals(MenuDetailActivity.class.getName(), next(host));
    }
}
