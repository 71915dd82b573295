/*
 * Drives the avatar flow through request codes that the calling activity receives in
 * onActivityResult. takePhoto (1) and openGallery (2) start the camera or the picker, and the Uri
 * they yield goes to startCropPhotoForUCrop, which crops it square with UCrop (3) into the single
 * file named by getZoomImageSaveName. saveAvater downloads a picture with OkHttp inside an Rx
 * chain on the threads that RxSchedulers.io_main picks, then reports the file or the error to the
 * callback.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKConstant;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Gets a new avatar: a photo (request 1) or a picture of the gallery (request 2), cropped square
 * (request 3) into the avatar folder; and saves an avatar to the pictures folder.
 */
public class HetAvatarManager {
    /** Where the camera writes its photo. */
    public static Uri mAvatarUri;
    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * build an instance.
     */
    private static HetAvatarManager mInstance;

    public static synchronized HetAvatarManager getInstance() {
        if (mInstance == null) {
            mInstance = new HetAvatarManager();
        }
        return mInstance;
    }

    private File avatarFile(String name) {
        Context context = HetLoginSDKContext.getInstance().getContext();
        File dir = new File(context.getExternalFilesDir(null), HetLoginSDKConstant.Dir.AVATAR_DIR_NAME);
        dir.mkdirs();
        return new File(dir, name);
    }

    public void takePhoto(Activity activity) {
        // Each call reuses the same temp file, so a new photo replaces the last one. The camera
        // writes to this Uri instead of returning the picture, so onActivityResult must read the
        // photo from mAvatarUri.
        mAvatarUri = Uri.fromFile(avatarFile(HetLoginSDKConstant.Dir.AVATAR_TEMP_NAME));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);
        activity.startActivityForResult(intent, 1);
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 2);
    }

    public void startCropPhotoForUCrop(Uri source, Activity activity) {
        UCrop.of(source, Uri.fromFile(new File(getZoomImageSaveName()))).withAspectRatio(1, 1).start(activity, 3);
    }

    /** The path of the cropped avatar. */
    public String getZoomImageSaveName() {
        return avatarFile(HetLoginSDKConstant.Dir.AVATAR_CROP_NAME).getPath();
    }

    /** Downloads the avatar at url to the pictures folder as name.jpg. */
    public void saveAvater(String url, String name, ILoginCallback<Object> callback) {
        Observable.fromCallable(() -> {
            try (Response response = OkHttpManager.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx answer becomes an exception, and its message reaches onFailure with
                // code -1; on success the File is passed as data with id 0.
                if (!response.isSuccessful()) {
                    throw new IllegalStateException(response.message());
                }
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, name + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                }
                return file;
            }
        }).compose(RxSchedulers.io_main()).subscribe(file -> callback.onSuccess(file, 0),
                e -> callback.onFailure(-1, e.getMessage(), -1));
    }
}
