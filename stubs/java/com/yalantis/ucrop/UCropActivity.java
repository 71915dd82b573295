package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen: crops the middle of the picture (a file or content URI) to the
 * aspect ratio into the destination file and answers at once, as a user who accepts the proposed crop.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.SOURCE);
        Uri output = intent.getParcelableExtra(UCrop.OUTPUT);
        try (InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // Without ratio extras this stub crops a square, unlike uCrop, which keeps the
            // picture's own aspect ratio.
            float ratio = intent.getFloatExtra(UCrop.RATIO_X, 1) / intent.getFloatExtra(UCrop.RATIO_Y, 1);
            int width = Math.min(picture.getWidth(), Math.round(picture.getHeight() * ratio));
            int height = Math.round(width / ratio);
            Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.ERROR, e));
        }
        finish();
    }
}
