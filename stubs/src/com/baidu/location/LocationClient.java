// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: there is no positioning here. start()
// posts one location to the registered listeners on the main looper (if the client is still started then):
// city from system property "stub.location.city" (default "杭州市"), latitude/longitude from
// "stub.location.lat"/"stub.location.lng" (default 30.274, 120.155).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation();
        location.setCity(System.getProperty("stub.location.city", "杭州市"));
        location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "30.274")));
        location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "120.155")));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
