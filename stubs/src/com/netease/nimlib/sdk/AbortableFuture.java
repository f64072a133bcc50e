// Stand-in for the NIM SDK: an InvocationFuture that can be aborted before it is answered.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Returns true when the call was stopped before its answer; the in-memory IM answers at once, so false. */
    boolean abort();
}
