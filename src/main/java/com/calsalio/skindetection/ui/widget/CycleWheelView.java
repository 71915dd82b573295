package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of labels, each shown with the unit text; with cycling on it turns round from the last
 * label to the first. The listener hears the label the user turns it to.
 */
public class CycleWheelView extends NumberPicker {
    private List<String> mLabels;
    private String mUnit = "";

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks focus to the inner text field, so the wheel can't be typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setLabels(List<String> labels) {
        mLabels = labels;
        // NumberPicker needs the displayed array to cover the range, so the old array is cleared
        // before the range changes.
        setDisplayedValues(null);
        setMinValue(0);
        // Values are list indexes from 0 to size - 1; setSelection and the listener use the same
        // indexes.
        setMaxValue(labels.size() - 1);
        showLabels();
    }

    public void setUnitText(String unit) {
        mUnit = unit;
        showLabels();
    }

    private void showLabels() {
        String[] shown = new String[mLabels.size()];
        for (int i = 0; i < shown.length; i++) {
            // With unit "kg", label "5" shows as "5 kg"; an empty unit shows the label alone.
            shown[i] = mUnit.isEmpty() ? mLabels.get(i) : mLabels.get(i) + " " + mUnit;
        }
        setDisplayedValues(shown);
    }

    public void setCycleEnable(boolean cycle) {
        setWrapSelectorWheel(cycle);
    }

    public void setSelection(int position) {
        setValue(position);
    }

    /** @param verb the room, in dp, kept before the wheel */
    public void setVerb(int verb) {
        // dp to px: 20 dp at density 2.0 is 40 px.
        setPadding((int) (verb * getResources().getDisplayMetrics().density), 0, 0, 0);
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldValue, newValue) -> listener.onItemSelected(newValue, mLabels.get(newValue)));
    }
}
