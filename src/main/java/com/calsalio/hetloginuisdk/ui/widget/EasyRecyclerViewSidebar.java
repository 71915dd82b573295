/*
 * Splits its height into equal slots, one for each section. It draws each letter in its slot and
 * maps a touch's height back to the slot under it. While a finger is down, the float view is
 * visible and the listener hears of the touched section on every event. Lifting or cancelling
 * hides the view and reports nothing.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters of a list's sections, top to bottom; touching one shows the float view and tells
 * the listener which section it is.
 */
public class EasyRecyclerViewSidebar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<EasySection> sections = new ArrayList<>();
    private View floatView;
    private OnTouchSectionListener listener;

    public interface OnTouchSectionListener {
        void onTouchImageSection(int sectionIndex, EasyImageSection imageSection);

        void onTouchLetterSection(int sectionIndex, EasySection letterSection);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        this.listener = listener;
    }

    public void setSections(List<EasySection> sections) {
        // The list is kept as given, not copied, and the view is redrawn at once.
        this.sections = sections;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Max guards the division when the list is empty. E.g. a height of 520 with 26 sections
        // gives 20-pixel slots, and the first letter's baseline sits at 14.
        float height = (float) getHeight() / Math.max(1, sections.size());
        for (int i = 0; i < sections.size(); i++) {
            // Image sections have no letter and leave their slot blank.
            if (sections.get(i).letter != null) {
                canvas.drawText(sections.get(i).letter, getWidth() / 2f, height * (i + 0.7f), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return false;
        }
        // E.g. y 250, 26 sections and a height of 520 give index 12. The clamp keeps touches
        // dragged above or below the view on the first or last section.
        int index = Math.max(0, Math.min(sections.size() - 1, (int) (event.getY() * sections.size() / getHeight())));
        boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (floatView != null) {
            floatView.setVisibility(up ? INVISIBLE : VISIBLE);
        }
        if (!up && listener != null) {
            EasySection section = sections.get(index);
            if (section instanceof EasyImageSection) {
                listener.onTouchImageSection(index, (EasyImageSection) section);
            } else {
                listener.onTouchLetterSection(index, section);
            }
        }
        // Consuming the event keeps the following move and up events coming to this view.
        return true;
    }
}
