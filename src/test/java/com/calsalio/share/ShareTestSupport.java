package com.calsalio.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.HetShareSDKConfigUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Share test helpers: the share database as the app's start leaves it, images, a recording listener. */
public final class ShareTestSupport {

    /**
     * The app's start (ApplianceApplication) configures the share SDK; this runs its platform list
     * parse again for this test's app and waits until it has been saved.
     */
    public static void configure(Context context) throws Exception {
        // Forgetting comes first, so the parser and database helper below are made again with this
        // test's context.
        forgetEarlierApps();
        HetShareSDKConfigUtils.getInstance(context).startParse();
        awaitParse();
    }

    /**
     * The config parser and the database helper keep the first context of the process, as the app
     * has one; each Robolectric test has an application of its own. Waits for the parse the start
     * made, then forgets them.
     */
    public static void forgetEarlierApps() throws Exception {
        // The wait has to come before the reset: once the fields are null, the running parser can
        // no longer be reached to wait on.
        awaitParse();
        field(HetShareSDKConfigUtils.class, "mReadConfigUtils").set(null, null);
        field(HetShareDBHelper.class, "mDBHelper").set(null, null);
    }

    private static void awaitParse() throws Exception {
        // Null when no parser has been made in this process yet or it was just forgotten; then
        // there is nothing to wait for.
        Object parser = field(HetShareSDKConfigUtils.class, "mReadConfigUtils").get(null);
        if (parser != null) {
            ExecutorService service = (ExecutorService) field(HetShareSDKConfigUtils.class, "xmlParseService").get(parser);
            // An empty task queued behind the parse; waiting on it longer than 10 seconds throws a
            // TimeoutException and fails the test.
            service.submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Lets the reflective reads and writes go through whatever access the fields are declared
        // with.
        field.setAccessible(true);
        return field;
    }

    /** A small image file, as a local image path of a share. */
    public static String imageFile(Context context) throws IOException {
        // The same file name on every call, so a second call overwrites the first image.
        File file = new File(context.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 200 by 100 bitmap; PNG is lossless and ignores the quality of 100.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Writes down what a share sheet or share reports. */
    public static class Recorder implements ICommonShareListener {
        /**
         * Kept in call order; tests compare its toString() with an expected list.
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onStartShare(CommonSharePlatform p) {
            events.add("start " + p);
        }

        @Override
        public void onShareSuccess(CommonSharePlatform p, String msg) {
            events.add("success " + p + ": " + msg);
        }

        /**
         * Spelled as the listener interface declares it; renaming it would stop it overriding.
         */
        @Override
        public void onShareFialure(CommonSharePlatform p, String msg) {
            events.add("failure " + p + ": " + msg);
        }

        @Override
        public void onShareCancel(CommonSharePlatform p, String msg) {
            events.add("cancel " + p + ": " + msg);
        }
    }
}
