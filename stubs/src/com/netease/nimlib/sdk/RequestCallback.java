// Stand-in for the NIM SDK: the answer of an InvocationFuture (success, failure code, or exception).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
