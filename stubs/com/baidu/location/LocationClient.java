/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location; a device service no
 * registry serves). start() reports one fix to the registered listeners on the main thread. The
 * fix comes from the system property "calendar.location": "province,city,district,street"; without
 * it the fix has no address (a failed fix).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        String setting = System.getProperty("calendar.location");
        BDLocation location = setting == null ? new BDLocation() : new BDLocation(setting.split(",", -1));
        main.post(() -> {
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
