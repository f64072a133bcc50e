// Stand-in for the NIM demo: the application base class; it gives the demo caches and preferences
// their context. The in-memory IM needs no start-up.
package com.netease.nim.demo;

import android.app.Application;

public class NimApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DemoCache.setContext(this);
        // A new process starts with no IM account cached.
        DemoCache.setAccount(null);
    }
}
