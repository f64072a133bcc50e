// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.model.PutObjectRequest: upload of bytes to bucket/key.
package com.alibaba.sdk.android.oss.model;

/**
 * Unlike the SDK's class, this stub has no setters or progress callback.
 */
public class PutObjectRequest extends OSSRequest {

    private final String bucketName;
    private final String objectKey;
    private final byte[] uploadData;

    public PutObjectRequest(String bucketName, String objectKey, byte[] uploadData) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadData = uploadData;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public byte[] getUploadData() {
        return uploadData;
    }
}
