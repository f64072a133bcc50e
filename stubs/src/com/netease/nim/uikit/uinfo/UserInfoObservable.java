// Stand-in for the NIM UIKit: holds the observer type told which accounts' profiles changed.
package com.netease.nim.uikit.uinfo;

import java.util.List;

public class UserInfoObservable {

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }
}
