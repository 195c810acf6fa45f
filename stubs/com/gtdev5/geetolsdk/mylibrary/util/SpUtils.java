/*
 * Stand-in for the vendor SDK's com.gtdev5.geetolsdk.mylibrary.util.SpUtils (not served by any
 * registry): key-value settings kept in the app's SharedPreferences.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return Utils.getContext().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** "" when the key is absent. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
