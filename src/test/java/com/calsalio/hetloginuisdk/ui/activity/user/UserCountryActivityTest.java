/*
 * Opens the country picker with four countries, jumps with the sidebar and picks one. The sidebar
 * and the list are laid out by hand at fixed sizes so the touch and the visible rows can be
 * checked. A bus listener registered first receives the country picked, and the screen finishes
 * after the pick.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.widget.EasyRecyclerViewSidebar;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class UserCountryActivityTest {

    /** The sidebar's letters jump to their sections; the country picked is told to the app. */
    @Test
    public void picksACountry() {
        AtomicReference<UserCountryBean> picked = new AtomicReference<>();
        // Registered before the screen starts so the pick is not missed.
        RxManage.getInstance().<UserCountryBean>register("user_country", picked::set);
        Intent intent = new Intent().putExtra("country_list", (Serializable) Arrays.asList(new UserCountryBean("Albania"),
                new UserCountryBean("Algeria"), new UserCountryBean("Brazil"), new UserCountryBean("China")));
        UserCountryActivity activity = Robolectric.buildActivity(UserCountryActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_country_list);
        EasyRecyclerViewSidebar sidebar = activity.findViewById(R.id.sidebar_country);
        // Laid out by hand, 30 wide and 300 high, so a touch position maps to a known letter.
        sidebar.layout(0, 0, 30, 300);

        long now = SystemClock.uptimeMillis();
        // A touch halfway down the 300-pixel bar is expected to select B, the middle of the
        // initials A, B and C that the four names give.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
        assertEquals("B", ((TextView) activity.findViewById(R.id.tv_section_floating)).getText().toString());
        // The list is only 60 pixels tall, so just a few rows fit; RecyclerView applies a pending
        // scroll on layout, so measuring and laying it out here makes the jump visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 60);
        // Position 2 is Brazil, after Albania and Algeria, so the B jump brought its section to
        // the top.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // Clicking that row posts Brazil to the listener and finishes the screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Brazil", MainLooper.await(picked::get).getName());
        assertTrue(activity.isFinishing());
    }
}
