/*
 * Robolectric tests of the UI SDK's dialogs and widgets, each run against a plain Activity that
 * setUp builds before every test. Dialog callbacks, the wheel listener and the sheet all append
 * strings to the shared events list, and the tests compare its toString, such as "[confirm[],
 * cancel]", with the expected order of clicks. Widgets are driven by clicks on views found by id,
 * by synthetic MotionEvents or by a recording Canvas, and are checked through visibility, text,
 * colors and the Robolectric shadows.
 */
package com.calsalio.ui.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.ui.sdk.avloading.AVLoadingIndicatorView;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calsalio.test.CloudTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class UiSdkTest {

    private Activity activity;
    /**
     * JUnit builds a new test instance for each test method, so the list starts empty in each
     * test; callBack, recordDates and OneWheelDialog all write to it.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Cancel logs "cancel"; confirm logs "confirm" plus Arrays.toString of the strings passed, so
     * the single string "Kitchen" gives "confirm[Kitchen]" and no strings give "confirm[]".
     */
    private BaseAbstractDialog.CommonDialogCallBack callBack() {
        return new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                events.add("cancel");
            }

            @Override
            public void onConfirmClick(String... content) {
                events.add("confirm" + Arrays.toString(content));
            }
        };
    }

    /**
     * A missing id makes findViewById return null, and the click then throws.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void editDialogHandsTheTypedTextToTheCallback() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setDialogType(CommonDialog.DialogType.OnlyEditText)
                .setEditTextHintMessage("Name").setCommonDialogCallBack(callBack()).create();
        dialog.show();
        ((TextView) dialog.findViewById(R.id.common_dialog_edit_text)).setText("Kitchen");
        click(dialog, R.id.tv_common_dialog_confirm);
        assertEquals("[confirm[Kitchen]]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogConfirmsWithoutTextAndCancels() {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("Update");
        dialog.setCommonDialogCallBack(callBack());
        dialog.show();
        // The plain dialog hides the input field, and its confirm below passes no strings.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_edit_text).getVisibility());
        click(dialog, R.id.tv_common_dialog_confirm);
        // Shown again so the cancel button can be clicked; the list then holds both events in
        // click order.
        dialog.show();
        click(dialog, R.id.tv_common_dialog_cancel);
        assertEquals("[confirm[], cancel]", events.toString());
    }

    @Test
    public void datePickerReturnsThePickedDate() {
        CommonDateDialog dialog = new CommonDateDialog(activity, 1990, 2, 3);
        recordDates(dialog);
        dialog.show();
        click(dialog, R.id.base_wheel_view_btn_right);
        // Confirming without turning a wheel returns the given date with the month as passed: 2 in
        // and 2 out.
        assertEquals("[1990-2-3]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateDialogStartsAtTodayAndKeepsLaterDatesOut() {
        Calendar today = Calendar.getInstance();
        CommonDateDialog dialog = new CommonDateDialog(activity);
        assertEquals(today.get(Calendar.YEAR), dialog.getYear());
        // The dialog's month counts from 1 while Calendar.MONTH counts from 0, hence the plus one.
        assertEquals(today.get(Calendar.MONTH) + 1, dialog.getMouth());
        assertEquals(today.get(Calendar.DATE), dialog.getDay());

        WheelView years = (WheelView) dialog.findViewById(R.id.base_wheel_view_1);
        WheelView months = (WheelView) dialog.findViewById(R.id.base_wheel_view_2);
        WheelView days = (WheelView) dialog.findViewById(R.id.base_wheel_view_3);
        // The current year sits at index year minus 1900, so index 0 is 1900. That year is not a
        // leap year, so month index 1, February, has 28 days.
        years.setCurrentItem(0);
        months.setCurrentItem(1);
        assertEquals(28, days.getViewAdapter().getItemsCount());
        years.setCurrentItem(today.get(Calendar.YEAR) - 1900);
        // In the current year only the months up to now are offered, for example 3 in March.
        assertEquals(today.get(Calendar.MONTH) + 1, months.getViewAdapter().getItemsCount());
        // The day wheel likewise ends at today's date.
        assertEquals(today.get(Calendar.DATE), days.getViewAdapter().getItemsCount());
    }

    @Test
    public void dateDialogTurnedOnlyByMonthAndDayReportsNoDateAfterToday() {
        Calendar today = Calendar.getInstance();
        CommonDateDialog dialog = new CommonDateDialog(activity);
        recordDates(dialog);
        dialog.show();
        ((WheelView) dialog.findViewById(R.id.base_wheel_view_2)).setCurrentItem(11);
        ((WheelView) dialog.findViewById(R.id.base_wheel_view_3)).setCurrentItem(30);
        click(dialog, R.id.base_wheel_view_btn_right);
        // The date reported is today's, with the month counted from 1 and no zero padding, so
        // nothing later than today comes out.
        assertEquals("[" + today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.DATE) + "]", events.toString());
    }

    /** Records each date the dialog reports, as year-month-day, in events. */
    private void recordDates(CommonDateDialog dialog) {
        dialog.setOnDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int mouth, int day) {
                events.add(year + "-" + mouth + "-" + day);
            }

            // The repeat and every-day callbacks are left empty; only dates are recorded.
            @Override
            public void onDateRepeatClick(boolean select) {
            }

            @Override
            public void onDateEveryDayClick(boolean select) {
            }
        });
    }

    /**
     * A minimal BaseWheelViewDialog with a single wheel. Its initData supplies nothing, so the
     * test sets the adapter itself, and clicks has no default, so it must be assigned before any
     * button is clicked.
     */
    static class OneWheelDialog extends BaseWheelViewDialog {
        List<String> clicks;

        OneWheelDialog(Activity activity) {
            super(activity);
            setWheelViewType(WheelViewType.ONE);
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void onCancelClick() {
            clicks.add("cancel");
        }

        @Override
        protected void onConfirmClick() {
            // Logs the index of the first wheel's current item.
            clicks.add("confirm " + wheelView1.getCurrentItem());
        }

        @Override
        protected void onEveryDayClick() {
        }

        @Override
        protected void onRepeatClick() {
        }
    }

    @Test
    public void wheelPickerShowsItsWheelAndReportsTheDraggedRow() {
        OneWheelDialog dialog = new OneWheelDialog(activity);
        dialog.clicks = events;
        try {
            dialog.show();
            // Showing while the visible wheel has no adapter is expected to throw
            // IllegalArgumentException.
            fail("a visible wheel without adapter must not show");
        } catch (IllegalArgumentException expected) {
        }
        WheelView wheel = (WheelView) dialog.findViewById(R.id.base_wheel_view_1);
        wheel.setViewAdapter(new SimpleWheelViewAdapter(activity, wheel, Arrays.asList("S", "M", "L")));
        // Logs each change as the old index, an arrow and the new index.
        wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + "->" + newValue));
        dialog.show();
        // With the ONE type, the second wheel's container is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.base_wheel_view_content2).getVisibility());

        // 40 dp converted to pixels, which is 40 at a density of 1; the drag below is measured in
        // this unit.
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // A press at 3 units, a move up to 1.5 units and a release there make an upward drag of
        // 1.5 units, which the assertion expects to advance the wheel by one item, from 0 to 1.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1.5f * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1.5f * row, 0));
        click(dialog, R.id.base_wheel_view_btn_right);
        // The listener fires once, and then confirm reads the new index.
        assertEquals("[0->1, confirm 1]", events.toString());
    }

    @Test
    public void loadingDialogsAnimateOnlyWhileShown() {
        CommonProgressDialog progress = new CommonProgressDialog(activity);
        progress.show("Saving");
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) progress.findViewById(R.id.loading_animation)).getDrawable();
        assertTrue(frames.isRunning());
        assertEquals("Saving", ((TextView) progress.findViewById(R.id.process_loading_view_text)).getText().toString());
        // Back does not dismiss the progress dialog.
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        progress.dismiss();
        // Dismissing stops the frame animation.
        assertFalse(frames.isRunning());

        CommonLoadingDialog loading = new CommonLoadingDialog(activity);
        loading.show();
        // Showing registers the dialog with Robolectric as the latest one.
        assertTrue(ShadowDialog.getLatestDialog() == loading && loading.isShowing());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_animation).getVisibility());
        loading.dismiss();
        // Dismissing the loading dialog hides its animation view.
        assertEquals(View.GONE, loading.findViewById(R.id.loading_animation).getVisibility());
    }

    @Test
    public void segmentTabBarPaintsTheTappedTab() {
        CommonSegmentTabBar bar = new CommonSegmentTabBar(activity);
        // One tab child is made per label, in list order.
        bar.setData(Arrays.asList("Day", "Week", "Month"));
        bar.getChildAt(1).performClick();
        int selected = activity.getResources().getColor(R.color.color29);
        int other = activity.getResources().getColor(R.color.color6);
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) bar.getChildAt(i);
            assertEquals(i == 1, tab.isSelected());
            // Only the tapped tab is selected and takes color29; the others keep color6.
            assertEquals(i == 1 ? selected : other, tab.getCurrentTextColor());
        }
        // The last tab gets the right-end background.
        assertEquals(R.drawable.segment_tab_bg_right_style, shadowOf(bar.getChildAt(2).getBackground()).getCreatedFromResId());
    }

    @Test
    public void settingsRowTakesItsXmlAttributes() {
        // The attributes are given as strings, as an XML layout would give them.
        ItemView row = new ItemView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ui_item_leftText, "Version")
                .addAttribute(R.attr.ui_item_rightText, "1.2.0")
                .addAttribute(R.attr.ui_item_showTopText, "false")
                .addAttribute(R.attr.ui_item_showRightImage, "false")
                .build());
        assertEquals("Version", row.getLeftText());
        assertEquals("1.2.0", row.getRightText());
        assertEquals(View.GONE, row.findViewById(R.id.item_view_top_text).getVisibility());
        // A false showTopText removes its view, while a false showRightImage only makes the image
        // invisible and keeps its space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_view_right_image).getVisibility());
        row.setRightText("1.3.0");
        assertEquals("1.3.0", ((TextView) row.findViewById(R.id.item_view_right_text)).getText().toString());
    }

    /**
     * The scale of each ball as the indicator draws them, clockwise from the top left.
     */
    private static String ballScales(View view) {
        final List<Float> scales = new ArrayList<>();
        // The Canvas keeps the x scale that was last set and records it for the next circle, then
        // resets it to 1, so a ball drawn without a scale call records 1.0.
        view.draw(new Canvas() {
            float scale = 1;

            @Override
            public void scale(float sx, float sy) {
                scale = sx;
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                scales.add(scale);
                scale = 1;
            }
        });
        return scales.toString();
    }

    // U7. Robolectric runs an endless animator for one repeat only, and at once: the test sees
    // one hop, after which the ball following the hopping one is the big one.
    @Test
    public void loadingIndicatorHopsClockwise() {
        AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(activity);
        // Setting the indicator as the content view attaches it so it can be drawn; idling the
        // main looper runs the pending tasks.
        activity.setContentView(indicator);
        shadowOf(Looper.getMainLooper()).idle();
        // Before show, every ball is drawn unscaled.
        assertEquals("[1.0, 1.0, 1.0, 1.0]", ballScales(indicator));
        indicator.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1.0, 1.0, 1.5, 1.0]", ballScales(indicator));
        indicator.hide();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void sheetEditBoxAndTopBarDoWhatTheirCallersAsk() {
        CommonSheetDialog sheet = new CommonSheetDialog(activity);
        // Each label becomes a button in common_sheet_buttons; tapping the second reports position
        // 1 and closes the sheet.
        sheet.setButtons("Camera", "Album", "Save");
        sheet.setOnSheeItemClick(new CommonSheetDialog.OnSheetItemClick() {
            @Override
            public void onItemClick(int position) {
                events.add("item " + position);
            }

            @Override
            public void onCancelClick() {
                events.add("cancel");
            }
        });
        sheet.show();
        ((android.view.ViewGroup) sheet.findViewById(R.id.common_sheet_buttons)).getChildAt(1).performClick();
        assertFalse(sheet.isShowing());
        sheet.show();
        click(sheet, R.id.common_sheet_cancel);
        assertEquals("[item 1, cancel]", events.toString());

        CommonEditText edit = new CommonEditText(activity);
        // Laid out 300 by 60 so that the touch at x 295, y 30 lands on the right end. The release
        // there clears the text and drops the right compound drawable, which is index 2 in left,
        // top, right, bottom order.
        edit.layout(0, 0, 300, 60);
        edit.setText("abc");
        long t = SystemClock.uptimeMillis();
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 295, 30, 0));
        assertEquals("", edit.getText().toString());
        assertEquals(null, edit.getCompoundDrawables()[2]);

        CommonTopBar bar = new CommonTopBar(activity);
        // In up-navigate mode, the left button finishes the activity.
        bar.setUpNavigateMode();
        bar.findViewById(R.id.common_top_bar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
