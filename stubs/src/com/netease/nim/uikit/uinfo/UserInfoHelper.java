// Stand-in for the NIM UIKit: passes the in-memory IM's profile changes on to registered observers.
package com.netease.nim.uikit.uinfo;

import com.netease.nimlib.ImStore;
import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoHelper {
    private static final List<UserInfoObservable.UserInfoObserver> observers = new CopyOnWriteArrayList<>();

    static {
        ImStore.get().observeUserInfoUpdate(new Observer<List<String>>() {
            @Override
            public void onEvent(List<String> accounts) {
                for (UserInfoObservable.UserInfoObserver o : observers) {
                    o.onUserInfoChanged(accounts);
                }
            }
        }, true);
    }

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        observers.remove(observer);
    }
}
