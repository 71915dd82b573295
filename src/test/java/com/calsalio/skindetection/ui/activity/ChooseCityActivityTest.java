package com.calsalio.skindetection.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.adapter.SortAdapter;
import com.calsalio.skindetection.model.CityBean;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class ChooseCityActivityTest {

    /**
     * The city index: the located city, the four popular ones, then the letters without I, O, U and
     * V; a letter touched on the side bar brings its first city up, one without cities moves nothing.
     */
    @Test
    public void theSideBarLettersLeadToTheirCities() {
        ChooseCityActivity screen = Screens.start(ChooseCityActivity.class);
        ListView list = screen.findViewById(R.id.choose_city_listview);
        // The count is 5 for the located city and the four popular ones, plus 10 more cities, so
        // the cities have all loaded.
        MainLooper.await(() -> list.getAdapter().getCount() == 5 + 10);
        SortAdapter cities = (SortAdapter) list.getAdapter();
        assertEquals("##", ((CityBean) cities.getItem(0)).getCityIndex());
        assertEquals(1, cities.getPositionForSection('☆'));
        assertEquals("上海", ((CityBean) cities.getItem(cities.getPositionForSection('S'))).getCityName());
        // A letter with no city gives -1.
        assertEquals(-1, cities.getPositionForSection('A'));

        View bar = screen.findViewById(R.id.choose_city_sidebar);
        // The bar gets 24 rows of 20 px, 480 px in all, so each letter's row can be hit exactly.
        bar.layout(0, 0, 40, 24 * 20);
        touch(bar, 18);
        assertEquals(cities.getPositionForSection('S'), list.getSelectedItemPosition());
        assertEquals("S", Screens.text(screen, R.id.choose_city_dialog));
        // Index 2 is a letter with no city, so the selection must stay on S.
        touch(bar, 2);
        assertEquals(cities.getPositionForSection('S'), list.getSelectedItemPosition());
    }

    /** Touches the side bar's letter at the index, of 24. */
    private static void touch(View bar, int letter) {
        // Touches at the middle of the letter's row: y = letter * 20 + 10, so index 18 is y = 370.
        // A down and an up make one full touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, letter * 20 + 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, letter * 20 + 10, 0));
    }
}
