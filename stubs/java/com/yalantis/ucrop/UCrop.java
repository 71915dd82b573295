package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the uCrop image cropper (no registry serves it): UCropActivity crops the picture at
 * the source to the aspect ratio asked for, writes it as a JPEG to the destination and answers
 * RESULT_OK, or RESULT_ERROR with the error.
 */
public class UCrop {
    public static final int RESULT_ERROR = 96;
    static final String SOURCE = "ucrop_source";
    static final String OUTPUT = "ucrop_output";
    static final String RATIO_X = "ucrop_ratio_x";
    static final String RATIO_Y = "ucrop_ratio_y";
    static final String ERROR = "ucrop_error";
    private final Intent intent = new Intent();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra(SOURCE, source).putExtra(OUTPUT, destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(RATIO_X, x).putExtra(RATIO_Y, y);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), requestCode);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(ERROR);
    }
}
