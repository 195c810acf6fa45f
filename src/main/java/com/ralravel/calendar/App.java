/*
 * Sets up the toast helper, the SDK's utilities and the LitePal database once, when the process
 * starts and before any activity is created.
 */
package com.ralravel.calendar;

import android.app.Application;

import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.ralravel.calendar.utils.ToastUtils;

import org.litepal.LitePal;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        Utils.init(this);
        LitePal.initialize(this);
    }
}
