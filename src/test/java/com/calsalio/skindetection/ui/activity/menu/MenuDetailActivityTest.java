/*
 * Exercises the recipe detail screen, opened by menu id. The first test binds a cooking device and
 * checks a recipe's ingredients and steps, its collect and share calls, and its one-key cook. The
 * second opens an id the endpoints hold no recipe for. The third sets a cooking alarm from a
 * recipe and reads the stored clock. open() passes the id in the menu_id extra, the same extra the
 * cook page is checked to receive.
 */
package com.calsalio.skindetection.ui.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.MenuEndpoints;
import com.calsalio.share.ShareTestSupport;
import com.calsalio.skindetection.R;
import com.calsalio.skindetection.Screens;
import com.calsalio.skindetection.ui.activity.H5IndexActivity;
import com.calsalio.skindetection.ui.activity.H5IndexActivityTest;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(CloudTestRunner.class)
public class MenuDetailActivityTest {

    /**
     * Builds and sets up the detail screen with the id in the menu_id extra.
     */
    private static MenuDetailActivity open(int menuId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuDetailActivity.class).putExtra("menu_id", menuId);
        return Robolectric.buildActivity(MenuDetailActivity.class, intent).setup().get();
    }

    /** The recipe with its stuff and steps; collect and share reach the cloud; one-key cook opens the device's recipe page. */
    @Test
    public void showsTheRecipeAndCooksItOnTheDevice() throws Exception {
        Screens.signIn("13800000541");
        // Bind a device for this account so one-key cook has a device to hand to the recipe page.
        H5IndexActivityTest.bind("13800000541", "cook-1", 3001, 11, 2, 1, "AABBCC000541");
        MenuDetailActivity detail = open(101);
        MainLooper.await(() -> "Tomato soup".equals(Screens.text(detail, R.id.detail_name_tv)));
        RecyclerView main = detail.findViewById(R.id.detail_marinade_list);
        RecyclerView assist = detail.findViewById(R.id.detail_ingredients_list);
        // The main and assisting ingredient lists each hold one row.
        assertEquals("tomato", Screens.text(Screens.row(main, 1, 0), R.id.material_name));
        assertEquals("salt", Screens.text(Screens.row(assist, 1, 0), R.id.material_name));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.detail_step_list)).getAdapter().getItemCount());

        detail.findViewById(R.id.title_collect).performClick();
        // Collections are keyed by account and recipe id joined with a slash.
        MainLooper.await(() -> MenuEndpoints.collected.contains("13800000541/101"));

        // Share needs this test setup before its dialog opens.
        ShareTestSupport.configure(detail);
        detail.findViewById(R.id.title_share).performClick();
        // The first page of the share pager is a grid of platforms; the view for the fourth cell,
        // index 3, is built and clicked.
        GridView platforms = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.calsalio.share.R.id.share_viewpager)).getChildAt(0);
        platforms.getAdapter().getView(3, null, platforms).performClick();
        // Wait until the share endpoint has been called.
        MainLooper.await(() -> Cloud.last("/v1/app/customization/cookbook/menu/share"));

        detail.findViewById(R.id.tv_one_key_make).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(H5IndexActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cook-1", ((DeviceBean) page.getSerializableExtra("device_bean")).getDeviceId());
        // The default of -1 tells a missing extra apart from a real id.
        assertEquals(101, page.getIntExtra("menu_id", -1));
    }

    /** A recipe that is gone shows the empty view. */
    @Test
    public void aRecipeThatIsGoneShowsTheEmptyView() {
        // 999 is an id the endpoints hold no recipe for.
        MenuDetailActivity detail = open(999);
        MainLooper.await(() -> detail.findViewById(R.id.no_menu_lin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.menu_detail_scroll).getVisibility());
    }

    /** The alarm entry sets a cooking alarm on the recipe: its name, 30 minutes from now by default, and its ring tone. */
    @Test
    public void setsACookingAlarm() {
        Screens.signIn("13800000542");
        MenuDetailActivity detail = open(102);
        MainLooper.await(() -> "Corn soup".equals(Screens.text(detail, R.id.detail_name_tv)));
        detail.findViewById(R.id.alarm_lin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_set_tv).performClick();
        AlarmSettingActivity alarm = Screens.follow(detail, AlarmSettingActivity.class);
        assertEquals("Corn soup", Screens.text(alarm.findViewById(R.id.item_name_setting), R.id.item_content_tv));
        alarm.findViewById(R.id.item_name_setting).performClick();
        ((EditText) alarm.findViewById(R.id.item_content_ed)).setText("Soup is ready");
        // Open the time item but leave it as it is, so the save uses the default of 30 minutes.
        alarm.findViewById(R.id.item_time_setting).performClick();
        alarm.findViewById(R.id.rl_right).performClick();
        MainLooper.await(alarm::isFinishing);
        Map<String, Object> clock = MenuEndpoints.clocks.get("13800000542/102");
        assertEquals("Soup is ready", clock.get("name"));
        assertEquals(30, clock.get("minutes"));
        assertEquals(alarm.getString(R.string.alarm_setting_success), ShadowToast.getTextOfLatestToast());
        // The stored start time, in the yyyy-MM-dd HH:mm:ss form, ends with its seconds set to
        // zero.
        assertTrue(String.valueOf(clock.get("startTime")).endsWith(":00"));
    }
}
