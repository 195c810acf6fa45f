/*
 * Stand-in for the vendor SDK's HttpUtils (not served by any registry): form posts to the SDK's
 * server through okhttputils' client (so the setting "calendar.server" points them at this
 * machine), the answer parsed into the callback's type and handed over on the main thread. The
 * SDK's own calls: getVarCode (an SMS code for a phone), postRegister (the device) and postUpdate
 * (the app's data).
 */
package com.gtdev5.geetolsdk.mylibrary.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    /**
     * The .example domain is reserved for examples and is not delegated in public DNS, so a post
     * from this class reaches a server only when the system property calendar.server rewrites its
     * scheme, host and port; the vendor SDK posts to its own server instead.
     */
    private static final String API = "https://sdk-server.example/app/";
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void getVarCode(String tel, String tpl, String smsSign, BaseCallback callback) {
        Map<String, String> params = MapUtils.getCurrencyMap();
        params.put("tel", tel);
        params.put("tpl", tpl);
        params.put("sms_sign", smsSign);
        post(API + "sms", params, callback);
    }

    public void postRegister(BaseCallback callback) {
        Map<String, String> params = MapUtils.getCurrencyMap();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        post(API + "register", params, callback);
    }

    public void postUpdate(BaseCallback callback) {
        post(API + "update", MapUtils.getCurrencyMap(), callback);
    }

    @SuppressWarnings("unchecked")
    public void post(String url, Map<String, String> params, BaseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        callback.onRequestBefore();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                main.post(() -> {
                    if (!response.isSuccessful()) {
                        callback.onError(response, response.code(), null);
                        return;
                    }
                    Object bean;
                    try {
                        bean = new Gson().fromJson(body, callback.type);
                    } catch (JsonParseException e) {
                        callback.onError(response, response.code(), e);
                        return;
                    }
                    callback.onSuccess(response, bean);
                });
            }
        });
    }
}
