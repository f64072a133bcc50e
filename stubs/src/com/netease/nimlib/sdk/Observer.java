// Stand-in for the NIM SDK: the observer the in-memory IM calls (on the main thread) when its data changes.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
