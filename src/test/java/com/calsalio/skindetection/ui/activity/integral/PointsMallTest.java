/*
 * Walks the points mall from listing to exchange, with each test signing in its own account. The
 * first test awards 100 points and checks the goods list, the filter to affordable goods and the
 * popularity sort in both directions. It then opens a gift the balance cannot pay for. The second
 * test exchanges a 60-point gift, adding and then editing the delivery address along the way. It
 * checks the result, the exchange record and its detail, ships the exchange through PointEndpoints
 * and deletes the record.
 */
package com.calsalio.skindetection.ui.activity.integral;

import static com.calsalio.skindetection.Screens.follow;
import static com.calsalio.skindetection.Screens.row;
import static com.calsalio.skindetection.Screens.signIn;
import static com.calsalio.skindetection.Screens.start;
import static com.calsalio.skindetection.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calsalio.cloud.PointEndpoints;
import com.calsalio.skindetection.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(CloudTestRunner.class)
public class PointsMallTest {

    /**
     * Title text of the goods row at the given position, with the count passed straight through to
     * row.
     */
    private static String name(RecyclerView goods, int count, int position) {
        return text(row(goods, count, position), R.id.list_title);
    }

    /** The goods, filtered to those the points pay for, sorted by popularity; a gift the points don't pay for. */
    @Test
    public void listsFiltersAndSortsTheGoods() {
        signIn("13800000301");
        // Seed the balance at 100 so the filter and the gift's price can be checked against it.
        PointEndpoints.award("13800000301", 100, "Welcome");
        IntegralMallActivity mall = start(IntegralMallActivity.class);
        RecyclerView goods = mall.findViewById(R.id.find_list);
        // Unfiltered, the list is checked with a count of 2 + 5 + 1; the filter below cuts this to
        // 2 + 3 + 1.
        assertEquals("Steamer", name(goods, 2 + 5 + 1, 2));
        // The balance loads separately from the goods, so wait for it.
        MainLooper.await(() -> "100".equals(text(mall, R.id.tv_integral_balance_value)));

        // The exchange toggle keeps only the goods the 100 points pay for.
        mall.findViewById(R.id.rl_exchange).performClick();
        assertEquals("Cotton pads", name(goods, 2 + 3 + 1, 4));
        // A list of the same length may still be answering an earlier request: wait for the sorted one.
        mall.findViewById(R.id.moods_order).performClick();
        MainLooper.await(() -> "Cotton pads".equals(name(goods, 2 + 5 + 1, 2)));
        // A second click reverses the order, so Cotton pads moves from position 2 to position 6 of
        // the same list.
        mall.findViewById(R.id.moods_order).performClick();
        MainLooper.await(() -> "Cotton pads".equals(name(goods, 2 + 5 + 1, 6)));

        row(goods, 2 + 5 + 1, 2).performClick();
        GiftActivity gift = follow(mall, GiftActivity.class);
        MainLooper.await(() -> "Exchanged 1 times".equals(text(gift, R.id.tv_exchange_num)));
        // This gift costs more than 100 points, so its button shows the lack-of-points text
        // instead of the exchange label.
        assertEquals(mall.getString(R.string.lack_of_integral), text(gift, R.id.tv_exchange_integral));
        gift.findViewById(R.id.tv_exchange_integral).performClick();
        assertEquals(mall.getString(R.string.lack_of_integral), ShadowToast.getTextOfLatestToast());
        // The click only shows a toast; no confirm screen is started.
        assertNull(shadowOf(gift).getNextStartedActivity());
    }

    /** An exchange with an address added and edited on the way, its result, its record and detail, and the record deleted. */
    @Test
    public void exchangesAGift() {
        String me = "13800000302";
        signIn(me);
        PointEndpoints.award(me, 100, "Welcome");
        IntegralMallActivity mall = start(IntegralMallActivity.class);
        // Position 3 of the unfiltered list is a gift the 100 points cover; the result screen
        // later shows 60 spent and 40 left.
        row(mall.findViewById(R.id.find_list), 2 + 5 + 1, 3).performClick();
        GiftActivity gift = follow(mall, GiftActivity.class);
        // Wait until the button shows the exchange label, which happens once the balance is known
        // to cover the price.
        MainLooper.await(() -> gift.getString(R.string.exchange).equals(text(gift, R.id.tv_exchange_integral)));
        gift.findViewById(R.id.tv_exchange_integral).performClick();
        // Built through a controller so the screen can be paused and resumed later to pick up the
        // new address.
        ActivityController<ConfirmGoodsActivity> confirming = Robolectric.buildActivity(ConfirmGoodsActivity.class,
                shadowOf(gift).getNextStartedActivity()).setup();
        ConfirmGoodsActivity confirm = confirming.get();
        MainLooper.await(() -> confirm.findViewById(R.id.rl_no_address).getVisibility() == View.VISIBLE);
        // With no address saved, the confirm button stays disabled.
        assertFalse(confirm.findViewById(R.id.btn_confirm).isEnabled());

        confirm.findViewById(R.id.rl_no_address).performClick();
        AddOrEditAddressActivity add = follow(confirm, AddOrEditAddressActivity.class);
        ((EditText) add.findViewById(R.id.ev_receiver_name)).setText("Li Lei");
        ((EditText) add.findViewById(R.id.ev_receiver_phone)).setText("13800000302");
        add.findViewById(R.id.ev_receiver_area).requestFocus();
        // Focusing the area field opens a wheel dialog; its right button accepts the selection
        // shown.
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.base_wheel_view_btn_right).performClick();
        assertEquals("GuangdongShenzhenNanshan", text(add, R.id.ev_receiver_area));
        ((EditText) add.findViewById(R.id.ev_receiver_detail_address)).setText("1 Keji Road");
        add.findViewById(R.id.rl_right).performClick();
        // Wait for the save to finish the screen before reading the stored address.
        MainLooper.await(add::isFinishing);
        // The wait after the edit below polls this same list object, so the edit is expected to
        // change its first entry.
        List<Map<String, Object>> addresses = PointEndpoints.account(me).addresses;
        assertEquals("GuangdongShenzhenNanshan 1 Keji Road", addresses.get(0).get("areaAddress"));

        // Pause and resume so the confirm screen loads the address just added.
        confirming.pause().resume();
        MainLooper.await(() -> "Li Lei".equals(text(confirm, R.id.tv_user_name)));
        confirm.findViewById(R.id.rl_address).performClick();
        Intent choosing = shadowOf(confirm).getNextStartedActivity();
        ActivityController<SelectAddressActivity> selecting = Robolectric.buildActivity(SelectAddressActivity.class, choosing).setup();
        SelectAddressActivity select = selecting.get();
        RecyclerView list = select.findViewById(R.id.select_address_list);
        // Edit the only address, found with a count of 1 + 1 + 1 at position 1.
        row(list, 1 + 1 + 1, 1).findViewById(R.id.tv_edit).performClick();
        AddOrEditAddressActivity edit = follow(select, AddOrEditAddressActivity.class);
        assertEquals("1 Keji Road", text(edit, R.id.ev_receiver_detail_address));
        ((EditText) edit.findViewById(R.id.ev_receiver_name)).setText("Han Meimei");
        edit.findViewById(R.id.rl_right).performClick();
        MainLooper.await(() -> "Han Meimei".equals(addresses.get(0).get("receiver")));
        // The edit updates the existing entry rather than adding a second one.
        assertEquals(1, addresses.size());
        selecting.pause().resume();
        MainLooper.await(() -> "Han Meimei".equals(text(row(list, 3, 1), R.id.tv_user_name)));
        row(list, 3, 1).performClick();
        // Choosing an address returns RESULT_CANCELED along with its data; since the two screens
        // were built separately, that result is handed to the confirm screen by hand.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        shadowOf(confirm).receiveResult(choosing, Activity.RESULT_CANCELED, shadowOf(select).getResultIntent());
        assertEquals("Han Meimei", text(confirm, R.id.tv_user_name));

        // The button enables once an address is set, which may happen asynchronously, so wait for
        // it.
        MainLooper.await(() -> confirm.findViewById(R.id.btn_confirm).isEnabled());
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The exchange answers asynchronously; wait until a screen has been started before
        // following it.
        MainLooper.await(() -> shadowOf(confirm).peekNextStartedActivity());
        ExchangeResultActivity result = follow(confirm, ExchangeResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.exchange_success).getVisibility());
        // 100 points minus the 60-point cost leaves 40.
        assertEquals("60 points", text(result, R.id.tv_point_cost));
        assertEquals("40 points", text(result, R.id.tv_point_rest));

        result.findViewById(R.id.tv_exchange_record).performClick();
        ExchangeIntegralRecordActivity records = follow(result, ExchangeIntegralRecordActivity.class);
        RecyclerView exchanges = records.findViewById(R.id.exchange_record_list);
        // A fresh exchange is listed as waiting to be sent.
        assertEquals(PointEndpoints.TO_BE_SENT, text(row(exchanges, 1 + 1 + 1, 1), R.id.tv_status));
        row(exchanges, 3, 1).performClick();
        ExchangeRecordDetailActivity detail = follow(records, ExchangeRecordDetailActivity.class);
        MainLooper.await(() -> "Face towel".equals(text(detail, R.id.good_name)));
        assertEquals("Han Meimei  13800000302", text(detail, R.id.tv_show_name_and_phone));

        int id = (Integer) PointEndpoints.account(me).exchanges.get(0).get("id");
        // Ship the exchange at the endpoints, then refresh so the record picks up its sent status.
        PointEndpoints.ship(me, id, "Express", "SF1");
        records.onRefresh();
        MainLooper.await(() -> PointEndpoints.SENT.equals(text(row(exchanges, 3, 1), R.id.tv_status)));
        row(exchanges, 3, 1).findViewById(R.id.btDelete).performClick();
        MainLooper.await(() -> PointEndpoints.account(me).exchanges.isEmpty());
        // After the delete, the list's adapter count drops from 3 to 2.
        MainLooper.await(() -> exchanges.getAdapter().getItemCount() == 2);
    }
}
