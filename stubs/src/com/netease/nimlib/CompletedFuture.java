// Stand-in for the NIM SDK: an already answered future of the in-memory IM; setCallback delivers the
// answer on the main thread (at once when called there).
package com.netease.nimlib;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class CompletedFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;

    private CompletedFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> CompletedFuture<T> success(T result) {
        return new CompletedFuture<>(ImStore.CODE_OK, result);
    }

    public static <T> CompletedFuture<T> failed(int code) {
        return new CompletedFuture<>(code, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ImStore.onMain(new Runnable() {
            @Override
            public void run() {
                if (code == ImStore.CODE_OK) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        return false;
    }
}
