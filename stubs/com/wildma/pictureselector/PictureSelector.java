/*
 * Stand-in for PictureSelector (com.wildma.pictureselector, which no registry reached here
 * serves; the gallery and camera it opens are the device's): create(activity, requestCode)
 * .selectPicture(cut, width, height, ratioX, ratioY) opens PictureSelectActivity for a result,
 * which comes back as a PictureBean in the extra "picture_result".
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /** The crop's ratio is the one of width to height here. */
    public void selectPicture(boolean cut, int cropWidth, int cropHeight, int ratioX, int ratioY) {
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class)
                .putExtra("cut", cut).putExtra("width", cropWidth).putExtra("height", cropHeight), requestCode);
    }
}
