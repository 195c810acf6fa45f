/*
 * Stand-in for the vendor SDK's Utils (not served by any registry): the SDK's hold on the
 * application (init, called once by the Application), its text checks and its login (kept in
 * its settings).
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }

    /** Empty or blank. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** The SDK's login: user id, name and token; "" clears them. */
    public static void setLoginInfo(String userId, String userName, String token) {
        SpUtils.getInstance().putString("login_user_id", userId);
        SpUtils.getInstance().putString("login_user_name", userName);
        SpUtils.getInstance().putString("login_token", token);
    }
}
