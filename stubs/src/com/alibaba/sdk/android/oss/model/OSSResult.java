// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.model.OSSResult: base of the results.
package com.alibaba.sdk.android.oss.model;

public abstract class OSSResult {
}
