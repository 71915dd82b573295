/*
 * Walks the avatar flow from the user-info screen through to the saved picture. The photo sheet's
 * gallery item starts a pick intent, and the test answers it with a PNG written to the cache
 * folder. The crop request that follows is run in a uCrop activity, and that activity's result is
 * fed back. The test then waits until the cloud profile holds a non-empty avatar URL that the user
 * model also holds, and checks the upload message. Finally the sheet's save item copies the
 * picture into the public pictures folder, where it is compared byte for byte with the file the
 * avatar manager names.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import static com.calsalio.test.Screens.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cloud.AccountEndpoints;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.LoggedIn;
import com.calsalio.test.MainLooper;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(CloudTestRunner.class)
public class UserPhotoBrowseActivityTest {

    /**
     * Opens the top bar's right-hand sheet and clicks the child at index item in the latest
     * dialog's button row; the tests pass 1 for the gallery and 2 for saving.
     */
    private static void sheetItem(UserPhotoBrowseActivity activity, int item) {
        activity.findViewById(R.id.common_top_bar_right_image).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.common_sheet_buttons)).getChildAt(item).performClick();
    }

    /** The message of the latest save dialog (another request's loading dialog may show after it). */
    private static String message() {
        String text = null;
        // Dialogs without the save-message view leave text as it was, so the last dialog that has
        // one wins; the result is null when none has it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.common_save_message);
            text = message == null ? text : message.getText().toString();
        }
        return text;
    }

    /** A picture of the gallery is cropped square, uploaded as the avatar, then saved to the pictures folder. */
    @Test
    public void changesAndSavesTheAvatar() throws Exception {
        LoggedIn.as("13800000081");
        HetUserInfoActivity info = Robolectric.setupActivity(HetUserInfoActivity.class);
        info.findViewById(R.id.rl_change_photo).performClick();
        UserPhotoBrowseActivity activity = next(info, UserPhotoBrowseActivity.class);

        sheetItem(activity, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picture = new File(activity.getCacheDir(), "picture.png");
        // A real, decodable PNG is written and its stream closed before the pick result points at
        // the file.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Creating the crop activity is enough for it to set its result; the code is checked
        // before the result intent is handed back as the crop answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // The lambda yields null while the profile's avatar is still empty and the URL once it is
        // set; the value await returns is kept as url for the next wait.
        String url = MainLooper.await(() -> ((String) AccountEndpoints.user("13800000081").profile.get("avatar")).isEmpty() ? null
                : (String) AccountEndpoints.user("13800000081").profile.get("avatar"));
        MainLooper.await(() -> url.equals(HetUserManager.getInstance().getUserModel().getAvatar()));
        assertEquals(activity.getString(R.string.login_user_photo_upload_success), message());

        sheetItem(activity, 2);
        MainLooper.await(() -> activity.getString(R.string.login_user_photo_save_success).equals(message()));
        // The first listed file is compared, so the pictures folder is expected to hold only the
        // saved picture.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertArrayEquals(Files.readAllBytes(new File(HetAvatarManager.getInstance().getZoomImageSaveName()).toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }
}
