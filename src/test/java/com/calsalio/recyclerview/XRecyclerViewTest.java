/*
 * Tests XRecyclerView's pull-to-refresh and load-more, item clicks when header views are present,
 * and SwipeMenuRecyclerView's row menu. Every list is built by list(view): a fresh activity, a
 * linear layout manager, a 20-row adapter and a listener that appends "refresh" or "more" to
 * events. The main looper is then idled so rows are laid out before any touch or lookup. Touches
 * are dispatched as synthetic MotionEvents. The custom header factory on RefreshLoadingManager is
 * a shared singleton, so it is cleared after every test.
 */
package com.calsalio.recyclerview;

import static com.calsalio.skindetection.Screens.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calsalio.test.CloudTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class XRecyclerViewTest {

    /**
     * Listener calls in the order they happened; tests compare its toString, such as "[refresh,
     * more]".
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private Rows adapter;

    /**
     * Adapter that binds each string into the text1 view of the platform's one-line list layout.
     */
    static class Rows extends HelperRecyclerViewAdapter<String> {
        Rows(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, String item) {
            viewHolder.setText(android.R.id.text1, item);
        }
    }

    /**
     * Builds 20 consecutive row labels starting at first: page(0) is "row 0" to "row 19", page(20)
     * is "row 20" to "row 39".
     */
    private static List<String> page(int first) {
        List<String> rows = new ArrayList<>();
        for (int i = first; i < first + 20; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    /**
     * Expects the activity field to be set already. The adapter field is replaced on each call so
     * tests can add data and read it later.
     */
    private XRecyclerView list(XRecyclerView view) {
        view.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new Rows(activity);
        view.setAdapter(adapter);
        adapter.setListAll(page(0));
        view.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
        activity.setContentView(view);
        // Idling runs the pending layout pass, so view holders exist for
        // findViewHolderForAdapterPosition and scroll helpers.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private XRecyclerView list() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return list(new XRecyclerView(activity));
    }

    /**
     * All events share one timestamp. A 300-pixel pull sends DOWN at y 10, MOVEs at 85, 160, 235
     * and 310, then UP at 310.
     */
    private static void pull(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10 + distance * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @After
    public void clearManager() {
        // Without this, a custom header registered by one test would be used by lists built in
        // later tests.
        RefreshLoadingManager.getManager().setCusRefreshHeader(null);
    }

    @Test
    public void pullRefreshesAndTheEndLoadsTheNextPage() {
        XRecyclerView view = list();
        pull(view, 300);
        assertEquals("[refresh]", events.toString());
        // The first page is set again, as a refresh would reload it, and refreshComplete then ends
        // the refreshing state.
        adapter.setListAll(page(0));
        view.refreshComplete();

        // Reaching the end fires load-more exactly once; the appended page then brings the count
        // from 20 to 40.
        scrollToEnd(view);
        assertEquals("[refresh, more]", events.toString());
        adapter.addItemsToLast(page(20));
        view.loadMoreComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, adapter.getItemCount());
        assertEquals("row 39", adapter.getData(39));
    }

    @Test
    public void customHeaderFromTheManagerRefreshes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The factory is given a context and returns an anonymous ArrowRefreshHeader subclass, so
        // the header comes from the manager rather than the list's default.
        RefreshLoadingManager.getManager().setCusRefreshHeader(a -> new ArrowRefreshHeader(a) {
        });
        BaseRefreshHeader header = (BaseRefreshHeader) RefreshLoadingManager.getManager().getCusRefreshHeader(activity);
        XRecyclerView view = new XRecyclerView(activity);
        // The header is set after list() so it replaces whatever header the view built; the idle
        // lets it be laid out as the first child.
        list(view).setRefreshHeader(header);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(header.getHeaderView(), view.getChildAt(0));

        pull(view, 300);
        assertEquals("[refresh]", events.toString());
        assertEquals(BaseRefreshHeader.STATE_REFRESHING, header.getState());
        view.refreshComplete();
        // refreshComplete leaves work on the main looper, so the clock is moved 300 ms to let the
        // header return to normal with zero visible height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(BaseRefreshHeader.STATE_NORMAL, header.getState());
        assertEquals(0, header.getVisibleHeight());
    }

    @Test
    public void aShortPullDoesNotRefresh() {
        XRecyclerView view = list();
        // A 60-pixel pull moves to 25, 40, 55 and 70 before release, and no refresh is reported.
        pull(view, 60);
        assertEquals("[]", events.toString());
    }

    @Test
    public void onePageLoadsAtATime() {
        XRecyclerView view = list();
        scrollToEnd(view);
        // The second scroll to the end adds nothing while the first load is still in progress.
        scrollToEnd(view);
        assertEquals("[more]", events.toString());
        // After refreshComplete a further scroll to the end loads again, so it also ends the
        // pending load.
        view.refreshComplete();
        scrollToEnd(view);
        assertEquals("[more, more]", events.toString());
        view.loadMoreComplete();
        // With load-more turned off, reaching the end reports nothing even after the previous load
        // completed.
        view.setLoadingMoreEnabled(false);
        scrollToEnd(view);
        assertEquals("[more, more]", events.toString());
    }

    @Test
    public void aClickGivesTheItemAndItsIndexInTheList() {
        // The activity is assigned inline because the header view needs a context before list() is
        // called.
        TextView header = new TextView(activity = Robolectric.buildActivity(Activity.class).setup().get());
        XRecyclerView view = new XRecyclerView(activity);
        view.addHeaderView(header);
        list(view);
        adapter.setOnItemClickListener((v, item, position) -> events.add(item + " at " + position));
        // Two adapter positions come before the data rows, the refresh header and the added
        // header, so position 2 + 3 is "row 3". The listener still gets 3, its index in the data.
        view.findViewHolderForAdapterPosition(2 + 3).itemView.performClick();
        assertEquals("[row 3 at 3]", events.toString());
    }

    @Test
    public void aSidewaysDragOpensTheRowMenuAndATouchElsewhereClosesIt() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuRecyclerView view = new SwipeMenuRecyclerView(activity);
        // Only leftward drags open a row's menu.
        view.setSwipeDirection(SwipeMenuRecyclerView.DIRECTION_LEFT);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row has content 50 pixels tall followed by an 80-pixel-wide delete view
                // that the drag reveals.
                SwipeMenuLayout row = new SwipeMenuLayout(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                row.addView(new TextView(activity), new ViewGroup.LayoutParams(-1, 50));
                TextView delete = new TextView(activity);
                delete.setOnClickListener(v -> events.add("delete"));
                row.addView(delete, new ViewGroup.LayoutParams(80, -1));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeMenuLayout row = (SwipeMenuLayout) view.findViewHolderForAdapterPosition(1).itemView;

        long t = SystemClock.uptimeMillis();
        // Touches aim 25 pixels below the row's top, the middle of its 50-pixel content.
        int y = row.getTop() + 25;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Two moves drag from x 300 to 220, exactly 80 pixels, the width of the delete view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 260, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 220, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 220, y, 0));
        // A scroll of 80 means the whole delete view is shown.
        assertEquals(80, row.getScrollX());
        row.getChildAt(1).performClick();
        assertEquals("[delete]", events.toString());

        int other = view.findViewHolderForAdapterPosition(2).itemView.getTop() + 25;
        // A DOWN on the next row is enough to close the open menu, with no move or release needed.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, other, 0));
        assertEquals(0, row.getScrollX());
    }
}
