// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.model.PutObjectResult: the stored object's ETag (the
// upper-case hex MD5 of its bytes).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {

    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
