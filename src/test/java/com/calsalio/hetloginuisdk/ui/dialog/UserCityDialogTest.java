/*
 * Builds the province, city and area dialog from two provinces and checks the choice handed to its
 * callback. The callback joins the three names with hyphens. A default of Guangdong, Shenzhen,
 * Nanshan comes back unchanged. After the dialog is shown again and the first wheel moves to index
 * 1, the dependent wheels follow to Hubei's only city and area.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.ui.sdk.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(CloudTestRunner.class)
public class UserCityDialogTest {

    /** The wheels of province, city and area follow each other; the choice is handed back. */
    @Test
    public void picksProvinceCityAndArea() {
        // Provinces map to their cities and cities to their areas; Guangzhou has no areas entry,
        // so only Shenzhen and Wuhan have areas.
        Map<String, List<String>> cities = new HashMap<>();
        cities.put("Guangdong", Arrays.asList("Guangzhou", "Shenzhen"));
        cities.put("Hubei", Collections.singletonList("Wuhan"));
        Map<String, List<String>> areas = new HashMap<>();
        areas.put("Shenzhen", Arrays.asList("Futian", "Nanshan"));
        areas.put("Wuhan", Collections.singletonList("Wuchang"));
        UserCityDialog dialog = new UserCityDialog(Robolectric.setupActivity(Activity.class), Arrays.asList("Guangdong", "Hubei"), cities, areas);
        AtomicReference<String> picked = new AtomicReference<>();
        dialog.setOnCitySelectCallBack((province, city, area) -> picked.set(province + "-" + city + "-" + area));
        dialog.show();

        dialog.setDefaultCity("Guangdong", "Shenzhen", "Nanshan");
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertEquals("Guangdong-Shenzhen-Nanshan", picked.get());

        dialog.show();
        ((WheelView) dialog.findViewById(R.id.base_wheel_view_1)).setCurrentItem(1);
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertEquals("Hubei-Wuhan-Wuchang", picked.get());
    }
}
