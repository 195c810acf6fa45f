package com.ralravel.calendar.utils;

import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import java.util.Map;

/** Form posts to the app's own server (a full address), the answer parsed into the callback's type. */
public class HttpUtilsNew {
    private static final HttpUtilsNew INSTANCE = new HttpUtilsNew();

    public static HttpUtilsNew getInstance() {
        return INSTANCE;
    }

    /** Posts params to url. extra (its one caller passes "") is not sent. */
    public void post(String url, Map<String, String> params, BaseCallback<?> callback, String extra) {
        HttpUtils.getInstance().post(url, params, callback);
    }
}
