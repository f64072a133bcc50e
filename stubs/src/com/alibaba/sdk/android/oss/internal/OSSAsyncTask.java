// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.internal.OSSAsyncTask: the handle of a request; here the
// work is done by the time it is returned, and only the callback is delivered later.
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.OSSResult;

public class OSSAsyncTask<T extends OSSResult> {

    private final T result;
    private final ClientException error;

    public OSSAsyncTask(T result, ClientException error) {
        this.result = result;
        this.error = error;
    }

    public boolean isCompleted() {
        return true;
    }

    /** The result, or the failure thrown. */
    public T getResult() throws ClientException {
        if (error != null) {
            throw error;
        }
        return result;
    }
}
