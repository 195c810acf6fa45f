/*
 * Stand-in for the vendor SDK's MapUtils (not served by any registry): the parameters every call
 * to the SDK's server carries: appid (the app's package), device (the device's id) and sign.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    public static Map<String, String> getCurrencyMap() {
        Context context = Utils.getContext();
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        params.put("appid", context.getPackageName());
        params.put("device", device == null ? "" : device);
        params.put("sign", md5(params.get("appid") + params.get("device")));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
