// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.model.OSSRequest: base of the requests.
package com.alibaba.sdk.android.oss.model;

public abstract class OSSRequest {
}
