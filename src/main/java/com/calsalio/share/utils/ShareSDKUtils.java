/*
 * Loads network images off the main thread and saves bitmaps as JPEG files. A single process-wide
 * instance owns a one-thread executor, so downloads run one at a time in the order they were
 * submitted. The same instance owns a main-looper handler that delivers every download result.
 * savePhoto is static and runs on the caller's thread.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.share.listener.ILoadNetImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分享工具：下载网络图片，保存图片到本地
 */
public class ShareSDKUtils {

    private static ShareSDKUtils mInstance;
    /**
     * There is only one worker thread, so a slow download delays every later one.
     */
    private final ExecutorService mLoadService = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created lazily on the first call; the method is synchronized so two
     * concurrent first calls cannot create two executors.
     */
    public static synchronized ShareSDKUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareSDKUtils();
        }
        return mInstance;
    }

    /**
     * Downloads the image on a background thread; the answer comes on the main thread.
     */
    public void getNetBitmap(final String url, final ILoadNetImage loadNetImage) {
        mLoadService.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Any IOException, including a malformed address or a network error, leaves bitmap
                // null. decodeStream also yields null for data that is not an image.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // Both outcomes are posted to the main thread, so listeners may update views.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            loadNetImage.loadImageSuccess(result, null);
                        } else {
                            loadNetImage.loadImageFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the bitmap as a JPEG file in dirPath and returns its path, or null when it can't be
     * written.
     */
    public static String savePhoto(String dirPath, Bitmap bitmap) {
        File dir = new File(dirPath);
        // The result of mkdirs is not checked; if the directory cannot be made, opening the file
        // throws and the method returns null.
        dir.mkdirs();
        // The file is named by the current millisecond count plus .jpg.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
