package com.calsalio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.utils.HetShareSDKConfigUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Configures the share SDK as the app does and waits for the platform list to reach the share database. */
public final class ShareTestSupport {

    public static void configure(Context context) throws Exception {
        forgetEarlierApps();
        new HetThirdDelegate.Builder(context)
                .registerWeixin("wx-app-id", "wx-secret")
                .registerQQ("qq-app-id", "qq-secret")
                .registerSinaWeibo("sina-key", "sina-secret", "http://127.0.0.1/weibo")
                .create();
        for (int i = 0; i < 100 && !HetShareDBHelper.select(context, SinaShareModel.class).isDoShare(); i++) {
            Thread.sleep(20);
        }
    }

    /**
     * The config parser and the database helper keep the first context of the process, as the app
     * has one; each Robolectric test has an application of its own.
     */
    public static void forgetEarlierApps() throws Exception {
        for (Field field : new Field[]{HetShareSDKConfigUtils.class.getDeclaredField("mReadConfigUtils"),
                HetShareDBHelper.class.getDeclaredField("mDBHelper")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A small image file, as a local image path of a share. */
    public static String imageFile(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs what the stand-ins and image loads posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes down what a share sheet or share reports. */
    public static class Recorder implements ICommonShareListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onStartShare(CommonSharePlatform p) {
            events.add("start " + p);
        }

        @Override
        public void onShareSuccess(CommonSharePlatform p, String msg) {
            events.add("success " + p + ": " + msg);
        }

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
