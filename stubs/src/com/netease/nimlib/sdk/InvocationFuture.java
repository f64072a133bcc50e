// Stand-in for the NIM SDK: the pending answer of a service call; setCallback hands it to the callback.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
