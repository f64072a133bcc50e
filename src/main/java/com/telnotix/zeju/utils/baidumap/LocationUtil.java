/*
 * Keeps one shared LocationClient, built by init for the application context. start sets the
 * listener for the next request. The SDK callback drops fixes without a city, and on the first
 * usable one stops the client, clears the listener and posts the result to the main thread. init
 * must run before start.
 */
package com.telnotix.zeju.utils.baidumap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * One-shot location through the Baidu location client: start() asks for the position and hands
 * the first one that has a city to the listener (on the main thread), then stops.
 */
public class LocationUtil {

    public interface LocationOkListener {
        void locationOk(BDLocation location);
    }

    private static LocationUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private LocationClient client;
    private LocationOkListener listener;

    /**
     * Returning early on a fix without a city leaves the client running, so it waits for a better
     * fix.
     */
    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location == null || TextUtils.isEmpty(location.getCity())) {
                return;
            }
            client.stop();
            // Clears the listener before posting, so a later fix cannot call the same listener
            // twice.
            final LocationOkListener l = listener;
            listener = null;
            if (l != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.locationOk(location);
                    }
                });
            }
        }
    };

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public LocationUtil init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Rebuilds the client only when there is none or the application context has changed,
        // stopping the old one first.
        if (client == null || app != appContext) {
            if (client != null) {
                client.stop();
            }
            appContext = app;
            client = new LocationClient(app);
            client.registerLocationListener(locationListener);
        }
        return this;
    }

    public void start(LocationOkListener listener) {
        if (client == null) {
            throw new IllegalStateException("LocationUtil.init(context) must be called first");
        }
        // Replaces any listener still waiting; that earlier listener is then never called.
        this.listener = listener;
        // Stopping first makes start begin a fresh request even if one is running.
        client.stop();
        client.start();
    }
}
