/*
 * Robolectric tests, run under CloudTestRunner, that drive the shop screens with the Screens
 * helpers: start launches an activity, row yields a RecyclerView item view, text reads the text
 * under an id, and follow takes the activity a click started. Product data comes from
 * FindEndpoints, Cloud.last reads back a request and Cloud.on reroutes a path.
 */
package com.calsalio.skindetection.ui.activity.mall;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.start;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calsalio.cloud.Cloud;
import com.calsalio.cloud.FindEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(CloudTestRunner.class)
public class MallTest {

    /** The shop's recommended strip and product grid; a product opens its page, titled with its name, and the view is counted. */
    @Test
    public void showsTheShop() {
        MallPageActivity shop = start(MallPageActivity.class);
        RecyclerView recommended = shop.findViewById(R.id.mall_recommend_listview);
        assertEquals("Face steamer", text(row(recommended, 4, 0), R.id.mall_name));
        RecyclerView grid = shop.findViewById(R.id.mall_gridView);
        assertEquals("Soy milk maker", text(row(grid, 1 + 1 + 8 + 1, 8), R.id.mall_list_name));
        // Read before the click so the wait below can look for exactly one more view of the
        // product stored under 200.
        int views = FindEndpoints.products.get(200).get("viewCount").getAsInt();
        row(recommended, 4, 0).performClick();
        MallWebViewActivity page = follow(shop, MallWebViewActivity.class);
        assertEquals("Face steamer", text(page, R.id.tv_title));
        // Waited for on the main looper rather than asserted at once, as the count may rise after
        // the click returns.
        MainLooper.await(() -> FindEndpoints.products.get(200).get("viewCount").getAsInt() == views + 1);
        // This product only raises the empty-address toast, and the null check shows that no page
        // was opened.
        row(recommended, 4, 3).performClick();
        assertEquals(shop.getString(R.string.address_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    /** A search lists the products found and is kept in the history, which an empty box shows. */
    @Test
    public void searchesTheShop() {
        MallPageActivity shop = start(MallPageActivity.class);
        // The search entry sits inside a grid row.
        row(shop.findViewById(R.id.mall_gridView), 11, 1).findViewById(R.id.mall_search_tv).performClick();
        MallSearchActivity search = follow(shop, MallSearchActivity.class);
        EditText box = search.findViewById(R.id.menu_search_edit);
        box.setText("STEAM");
        search.findViewById(R.id.search_right).performClick();
        RecyclerView found = search.findViewById(R.id.search_list);
        assertEquals("Face steamer", text(row(found, 1 + 1 + 1, 1), R.id.mall_list_name));
        // The request carries the box text unchanged, upper case included, though the product
        // found is named in mixed case.
        assertEquals("STEAM", Cloud.last("/v1/app/customization/shop/shopProduct/list").get("productName"));
        // Emptying the box brings the history panel back.
        box.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_lin).getVisibility());
        RecyclerView history = search.findViewById(R.id.search_history_list);
        assertEquals("STEAM", text(row(history, 1, 0), R.id.search_history_name));
        search.findViewById(R.id.clear_history_tv).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
    }

    /** The categories: the first one's products, then another's. */
    @Test
    public void browsesTheCategories() {
        MallPageActivity shop = start(MallPageActivity.class);
        row(shop.findViewById(R.id.mall_gridView), 11, 1).findViewById(R.id.mall_type_img).performClick();
        MallTypeActivity types = follow(shop, MallTypeActivity.class);
        RecyclerView products = types.findViewById(R.id.type_gridView);
        assertEquals("Face steamer", text(row(products, 1 + 5 + 1, 1), R.id.mall_name));
        row(types.findViewById(R.id.type_list), 2, 1).performClick();
        // Choosing another category reloads the grid, so the new product is awaited rather than
        // asserted at once.
        MainLooper.await(() -> "Rice cooker".equals(text(row(products, 1 + 5 + 1, 1), R.id.mall_name)));
        row(products, 7, 5).performClick();
        assertEquals(types.getString(R.string.address_empty), ShadowToast.getTextOfLatestToast());
    }

    /** The first category's products, answered only after another category is chosen, don't replace the grid. */
    @Test
    public void aLatePageOfTheCategoryLeftIsDropped() throws Exception {
        String path = "/v1/app/customization/shop/shopProduct/list";
        Cloud.Endpoint products = Cloud.endpoint(path);
        CountDownLatch skinCare = new CountDownLatch(1);
        // The handler holds any request for category "1", which the screen asks for on start,
        // until the latch is released, so that answer arrives only after another category is
        // chosen.
        Cloud.on(path, request -> {
            if ("1".equals(request.get("categoryId"))) {
                try {
                    skinCare.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Every request, held or not, is then answered by the endpoint saved above.
            return products.answer(request);
        });
        try {
            MallTypeActivity types = start(MallTypeActivity.class);
            RecyclerView grid = types.findViewById(R.id.type_gridView);
            row(types.findViewById(R.id.type_list), 2, 1).performClick();
            MainLooper.await(() -> "Rice cooker".equals(text(row(grid, 1 + 5 + 1, 1), R.id.mall_name)));
            // Released only once the second category's products show, so the first category's
            // answer is the late one.
            skinCare.countDown();
            // With no event to wait on, the main looper is run for about a second to give the late
            // answer time to be handled.
            long settled = System.currentTimeMillis() + 1000;
            MainLooper.await(() -> System.currentTimeMillis() > settled);
            assertEquals("Rice cooker", text(row(grid, 1 + 5 + 1, 1), R.id.mall_name));
        } finally {
            // Counting down again does nothing if the latch is already released, and frees a held
            // request if the test failed earlier; the saved endpoint is then put back on the path
            // for later tests.
            skinCare.countDown();
            Cloud.on(path, products);
        }
    }
}
