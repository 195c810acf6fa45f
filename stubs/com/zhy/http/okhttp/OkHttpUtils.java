/*
 * Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): GET requests built
 * with get().url().addParams().build() and run by execute(callback) on okhttp3, the callback on
 * the main thread. The one setting of the app's network: the system property "calendar.server"
 * (a base address such as http://127.0.0.1:8080) sends every request there, path and query kept;
 * without it requests go to the addresses the code names.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        String server = System.getProperty("calendar.server");
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        if (base == null) {
            return chain.proceed(chain.request());
        }
        HttpUrl url = chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }).build();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
