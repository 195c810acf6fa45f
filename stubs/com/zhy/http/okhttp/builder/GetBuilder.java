/*
 * Stand-in for okhttputils' GetBuilder (com.zhy.http.okhttp, not served by any registry): the
 * address and the query parameters of a GET.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.HttpUrl;

public class GetBuilder {
    private HttpUrl.Builder url;

    public GetBuilder url(String url) {
        this.url = HttpUrl.get(url).newBuilder();
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url.build());
    }
}
