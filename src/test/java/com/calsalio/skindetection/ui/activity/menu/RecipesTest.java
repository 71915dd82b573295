/*
 * Drives the recipe screens: the recipes home logged out and logged in, search with its history
 * and paging, categories leading to a recipe list, and my favourites. The tests seed MenuEndpoints
 * directly, using collected keys made of account and recipe id, and in the paging test eleven
 * extra recipes copied from recipe 101. Cloud.last shows which request a screen sent. The paging
 * test removes its extra recipes in a finally block so later tests see the usual menus.
 */
package com.calsalio.skindetection.ui.activity.menu;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.scrollToEnd;
import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.start;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.MenuEndpoints;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.skindetection.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class RecipesTest {

    /** The recipes home: banner, four hot recipes and another four on "change", the category pages, my favourites. */
    @Test
    public void showsTheRecipesHome() {
        MenuPageActivity logged = start(MenuPageActivity.class);
        // Logged out, the favourites area shows the log-in note, and its link starts the login
        // screen.
        assertEquals(logged.getString(R.string.collect_list_nologin_tips), text(logged, R.id.no_collect_tv));
        logged.findViewById(R.id.my_collect_tv).performClick();
        assertEquals(HetLoginActivity.class.getName(), shadowOf(logged).getNextStartedActivity().getComponent().getClassName());

        String me = "13800000151";
        signIn(me);
        // Seed recipe 106 as a favourite before the home loads.
        MenuEndpoints.collected.add(me + "/106");
        MenuPageActivity home = start(MenuPageActivity.class);
        RecyclerView hot = home.findViewById(R.id.hot_gridView);
        // Called for its check that the hot grid reaches a count of 4; the returned row is not
        // used.
        row(hot, 4, 0);
        home.findViewById(R.id.hot_menu_change_tv).performClick();
        // Change asks for random top recipes; wait until that request has been sent.
        MainLooper.await(() -> Cloud.last("/v1/app/customization/cookbook/menu/getTopMenuByRand") != null);
        ViewPager labels = home.findViewById(R.id.family_menu_viewpager);
        // Two category labels, so the pager holds two pages.
        MainLooper.await(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 2);
        LinearLayout tabs = home.findViewById(R.id.family_label_lin);
        assertEquals("Stir-fry", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Cakes", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // Tapping the second tab moves the pager to item 1.
        assertEquals(1, labels.getCurrentItem());
        // The pager's first child opens that category's recipe list.
        labels.getChildAt(0).performClick();
        MenuTypeListActivity type = follow(home, MenuTypeListActivity.class);
        assertEquals("Stir-fry", text(type, R.id.tv_title));

        RecyclerView favourites = home.findViewById(R.id.collect_menu_list);
        assertEquals("Sponge cake", text(row(favourites, 1, 0), R.id.list_title));
        row(favourites, 1, 0).performClick();
        assertEquals(106, shadowOf(home).getNextStartedActivity().getIntExtra("menu_id", 0));
        ViewGroup banner = home.findViewById(R.id.menu_banner);
        // The banner's first child is its pager; wait for its two pages.
        MainLooper.await(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
        home.findViewById(R.id.my_collect_tv).performClick();
        follow(home, MyCollectActivity.class);
        home.findViewById(R.id.iv_search).performClick();
        follow(home, MenuSearchActivity.class);
        home.findViewById(R.id.rl_right).performClick();
        follow(home, MenuTypeActivity.class);
    }

    /** A search lists the recipes found, and an empty box shows the searches kept on the device. */
    @Test
    public void searchesRecipesWithTheirHistory() {
        MenuSearchActivity search = start(MenuSearchActivity.class);
        EditText box = search.findViewById(R.id.menu_search_edit);
        box.setText("soup");
        search.findViewById(R.id.search_right).performClick();
        RecyclerView found = search.findViewById(R.id.search_list);
        // soup finds two recipes, checked with a count of 1 + 2 + 1 and Corn soup at position 2.
        assertEquals("Corn soup", text(row(found, 1 + 2 + 1, 2), R.id.list_title));
        row(found, 4, 2).performClick();
        assertEquals(102, shadowOf(search).getNextStartedActivity().getIntExtra("menu_id", 0));

        // Emptying the box brings the kept searches back into view.
        box.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_lin).getVisibility());
        RecyclerView history = search.findViewById(R.id.search_history_list);
        assertEquals("soup", text(row(history, 1, 0), R.id.search_history_name));
        search.findViewById(R.id.clear_history_tv).performClick();
        // Type and clear again so the history area updates after the clear.
        box.setText("x");
        box.setText("");
        assertEquals(View.GONE, search.findViewById(R.id.search_history_lin).getVisibility());
        assertEquals(0, history.getAdapter().getItemCount());
    }

    /** A new term is searched from its first page, and its end loads more again, whatever page the last term reached. */
    @Test
    public void aNewTermStartsAtItsFirstPage() {
        // Add eleven recipes, 901 to 911, named Stew, one more than the first page of ten.
        for (int id = 901; id <= 911; id++) {
            JsonObject stew = MenuEndpoints.menus.get(101).deepCopy();
            stew.addProperty("menuId", id);
            stew.addProperty("name", "Stew " + id);
            MenuEndpoints.menus.put(id, stew);
        }
        try {
            MenuSearchActivity search = start(MenuSearchActivity.class);
            EditText box = search.findViewById(R.id.menu_search_edit);
            RecyclerView found = search.findViewById(R.id.search_list);
            box.setText("stew");
            search.findViewById(R.id.search_right).performClick();
            // The first page shows ten stews, a count of 1 + 10 + 1.
            row(found, 1 + 10 + 1, 1);
            // Scrolling to the end loads the eleventh stew.
            scrollToEnd(found);
            assertEquals("Stew 911", text(row(found, 1 + 11 + 1, 11), R.id.list_title));
            box.setText("soup");
            search.findViewById(R.id.search_right).performClick();
            assertEquals("Corn soup", text(row(found, 1 + 2 + 1, 2), R.id.list_title));
            // The new term asked for page 1, not the page the stew search had reached.
            assertEquals("1", Cloud.last("/v1/app/customization/cookbook/menu/search").get("pageIndex"));
            box.setText("stew");
            search.findViewById(R.id.search_right).performClick();
            // Searching stew again starts over at ten rows and loads the eleventh again at its
            // end.
            row(found, 1 + 10 + 1, 1);
            scrollToEnd(found);
            assertEquals("Stew 911", text(row(found, 1 + 11 + 1, 11), R.id.list_title));
        } finally {
            // Drop every recipe with an id above 900, even when an assertion fails, so the added
            // stews do not reach other tests.
            MenuEndpoints.menus.keySet().removeIf(id -> id > 900);
        }
    }

    /** The categories and their labels; a label lists its recipes. */
    @Test
    public void browsesCategoriesToARecipeList() {
        MenuTypeActivity types = start(MenuTypeActivity.class);
        ViewGroup labels = types.findViewById(R.id.type_gridView);
        // Wait for the first category's two labels.
        MainLooper.await(() -> labels.getChildCount() == 2 && "Soups".equals(text(labels.getChildAt(0), R.id.type_label_tv)));
        // Selecting the second category swaps in its labels, so wait again before clicking one.
        row(types.findViewById(R.id.type_list), 2, 1).performClick();
        MainLooper.await(() -> labels.getChildCount() == 2 && "Cakes".equals(text(labels.getChildAt(1), R.id.type_label_tv)));
        labels.getChildAt(1).performClick();
        MenuTypeListActivity list = follow(types, MenuTypeListActivity.class);
        assertEquals("Cakes", text(list, R.id.tv_title));
        assertEquals("Sponge cake", text(row(list.findViewById(R.id.collect_list), 1 + 1 + 1, 1), R.id.list_title));
    }

    /** My favourite recipes; none shows the empty note. */
    @Test
    public void listsMyFavouriteRecipes() {
        String me = "13800000182";
        signIn(me);
        MyCollectActivity mine = start(MyCollectActivity.class);
        // With no favourites yet, the empty note shows.
        MainLooper.await(() -> mine.findViewById(R.id.ll_nocollect).getVisibility() == View.VISIBLE);
        MenuEndpoints.collected.add(me + "/101");
        MenuEndpoints.collected.add(me + "/103");
        // Call onResume by hand so the list reloads with the two favourites just seeded.
        mine.onResume();
        RecyclerView list = mine.findViewById(R.id.collect_list);
        // Two favourites give a count of 1 + 2 + 1, with Fried rice at position 2 and recipe 101
        // at position 1.
        assertEquals("Fried rice", text(row(list, 1 + 2 + 1, 2), R.id.list_title));
        row(list, 4, 1).performClick();
        assertEquals(101, shadowOf(mine).getNextStartedActivity().getIntExtra("menu_id", 0));
    }
}
