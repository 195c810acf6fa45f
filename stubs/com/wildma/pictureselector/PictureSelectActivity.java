/*
 * Stand-in for PictureSelector's picking screen (com.wildma.pictureselector; the device's gallery
 * and camera can't be had): it writes a picture of the asked size, one solid colour, as a PNG file
 * into the app's files folder and returns it at once, RESULT_OK with a PictureBean in the extra
 * "picture_result" (the file's path and Uri, cut as asked).
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent ask = getIntent();
        Bitmap picture = Bitmap.createBitmap(ask.getIntExtra("width", 200), ask.getIntExtra("height", 200),
                Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x4A, 0x90, 0xD9));
        File file = new File(getFilesDir(), "picture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            PictureBean bean = new PictureBean(file.getPath(), Uri.fromFile(file), ask.getBooleanExtra("cut", false));
            setResult(RESULT_OK, new Intent().putExtra("picture_result", bean));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
