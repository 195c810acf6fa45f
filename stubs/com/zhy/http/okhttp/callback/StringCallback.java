/*
 * Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp, not served by any registry): the
 * answer's body as text, or the error, with the request's id (always 0 here).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
