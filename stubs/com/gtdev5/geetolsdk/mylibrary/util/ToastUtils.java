/*
 * Stand-in for the vendor SDK's ToastUtils (not served by any registry): a short toast on the
 * application the SDK was given.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.widget.Toast;

public class ToastUtils {
    public static void showShortToast(String text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
