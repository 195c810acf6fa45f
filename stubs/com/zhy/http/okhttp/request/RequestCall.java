/*
 * Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp, not served by any registry): runs
 * the GET on okhttp3's threads and hands the answer to the callback on the main thread; a
 * failed call or an HTTP error status goes to onError.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final HttpUrl url;

    public RequestCall(HttpUrl url) {
        this.url = url;
    }

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    main.post(() -> callback.onResponse(body, 0));
                } else {
                    main.post(() -> callback.onError(call, new IOException("HTTP " + response.code()), 0));
                }
            }
        });
    }
}
