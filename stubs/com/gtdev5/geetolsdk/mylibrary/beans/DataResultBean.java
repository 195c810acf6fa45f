/* Stand-in for the vendor SDK's DataResultBean (not served by any registry): {issucc, msg, code, data}. */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class DataResultBean<T> {
    private boolean issucc;
    private T data;

    public boolean getIssucc() {
        return issucc;
    }

    public T getData() {
        return data;
    }
}
