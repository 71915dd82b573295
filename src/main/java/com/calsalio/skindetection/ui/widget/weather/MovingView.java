package com.calsalio.skindetection.ui.widget.weather;

import android.content.Context;
import android.widget.ImageView;

/** A picture laid at a place (x, y in pixels) over a weather background, for an animation to move. */
public class MovingView extends ImageView {

    public MovingView(Context context, int drawableRes, int x, int y) {
        super(context);
        setImageResource(drawableRes);
        // A translation, not a layout position: it offsets the view from where the parent lays it
        // out, and a translationX or translationY animator starts from here.
        setTranslationX(x);
        setTranslationY(y);
    }
}
