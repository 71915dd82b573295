/*
 * Tests the list of the account's favourite news, both in its own screen and as a fragment.
 * Favourites are added straight to the simulated cloud's collected set as "account/newsId"
 * entries. The test then checks the rows, loading more, opening a news page, and the list starting
 * again from its first page on resume.
 */
package com.calsalio.skindetection.ui.activity;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calsalio.cloud.FindEndpoints;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.ui.fragment.NewsCollectFragment;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(CloudTestRunner.class)
public class NewCollActivityTest {

    /** My favourite news, a page at a time; a row opens the news; back on the list, it starts again from its first page. */
    @Test
    public void listsMyFavouriteNews() {
        String me = "13800000291";
        signIn(me);
        // Twelve favourites, more than the ten the first page shows.
        for (int id = 1; id <= 12; id++) {
            FindEndpoints.collected.add(me + "/" + id);
        }
        ActivityController<NewCollActivity> screen = Robolectric.buildActivity(NewCollActivity.class).setup();
        XRecyclerView list = screen.get().findViewById(R.id.collect_list);
        // The count is written as the ten news rows of the first page with one row on each side;
        // the first news is at position 1.
        assertEquals("Morning skin routine", text(row(list, 1 + 10 + 1, 1), R.id.list_title));
        // Loading more brings in the other two favourites, making twelve news rows.
        screen.get().onLoadMore();
        // Position 12 is the last of the twelve news rows.
        row(list, 1 + 12 + 1, 12).performClick();
        NewsDetailActivity detail = follow(screen.get(), NewsDetailActivity.class);
        assertEquals(detail.getString(R.string.find_news_detail), text(detail, R.id.tv_title));
        // Pausing and resuming returns the list to its first page, so the count is back to ten
        // news rows.
        screen.pause().resume();
        row(list, 1 + 10 + 1, 1);
    }

    /** The favourite news as a fragment: the same list; none collected shows the empty note. */
    @Test
    public void collectFragmentListsMyFavouriteNews() {
        String me = "13800000292";
        signIn(me);
        NewsCollectFragment fragment = new NewsCollectFragment();
        Screens.Host host = Screens.host(fragment);
        XRecyclerView list = fragment.getView().findViewById(R.id.collect_list);
        // With nothing collected, the empty note is shown.
        MainLooper.await(() -> fragment.getView().findViewById(R.id.nocollect_rel).getVisibility() == View.VISIBLE);
        FindEndpoints.collected.add(me + "/3");
        // The favourite is added after the first load, so onResume is called to load the list
        // again.
        fragment.onResume();
        // One news row with one row on each side.
        assertEquals("Sun care basics", text(row(list, 1 + 1 + 1, 1), R.id.list_title));
        row(list, 3, 1).performClick();
        follow(host, NewsDetailActivity.class);
    }
}
