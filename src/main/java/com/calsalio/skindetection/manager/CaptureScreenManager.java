package com.calsalio.skindetection.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Takes a picture of what a screen shows, for sharing. */
public class CaptureScreenManager {

    /** @return the path of the PNG in the app's cache, or null when it could not be made */
    public static String shotBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, so a decor view that is not laid out yet gives null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file name is fixed, so each shot overwrites the previous one.
        File file = new File(activity.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled on every path, whether or not the write worked.
            bitmap.recycle();
        }
    }
}
