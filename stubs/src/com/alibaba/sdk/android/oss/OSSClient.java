// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.OSSClient: there is no OSS service; an upload writes the
// bytes to <dir>/<bucket>/<key>, where <dir> is system property "stub.oss.dir" (default
// <java.io.tmpdir>/stubs/oss-objects), then posts onSuccess to the main looper; a bad bucket name or object key
// (OSS naming rules) or an I/O error posts onFailure with a ClientException instead.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OSSClient implements OSS {

    private final String endpoint;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The credential provider is not used: nothing is signed. */
    public OSSClient(Context context, String endpoint, Object credentialProvider) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /** The folder uploads are written under (one sub-folder per bucket). */
    public static File objectsDir() {
        String dir = System.getProperty("stub.oss.dir");
        return dir != null ? new File(dir) : new File(new File(System.getProperty("java.io.tmpdir"), "stubs"), "oss-objects");
    }

    /**
     * Unlike the SDK, which returns at once and uploads on a background thread, this stub writes
     * the file on the calling thread before returning and defers only the callback, so the
     * returned task is already finished and its outcome matches what the callback later receives.
     */
    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                        final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectResult result = null;
        ClientException error = null;
        try {
            result = put(request);
        } catch (ClientException e) {
            error = e;
        }
        final PutObjectResult done = result;
        final ClientException failed = error;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (failed == null) {
                        callback.onSuccess(request, done);
                    } else {
                        callback.onFailure(request, failed, null);
                    }
                }
            });
        }
        return new OSSAsyncTask<>(result, error);
    }

    private static PutObjectResult put(PutObjectRequest request) throws ClientException {
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        if (bucket == null || !bucket.matches("[a-z0-9][a-z0-9-]{1,61}[a-z0-9]")) {
            throw new ClientException("The bucket name is invalid: " + bucket);
        }
        if (key == null || key.isEmpty() || key.startsWith("/") || key.startsWith("\\")
                || key.getBytes(StandardCharsets.UTF_8).length > 1023) {
            throw new ClientException("The object key is invalid: " + key);
        }
        if (request.getUploadData() == null) {
            throw new ClientException("No data to upload for " + key);
        }
        try {
            File bucketDir = new File(objectsDir(), bucket).getCanonicalFile();
            File target = new File(bucketDir, key).getCanonicalFile();
            if (!target.getPath().startsWith(bucketDir.getPath() + File.separator)) {
                throw new ClientException("The object key leaves the bucket: " + key);
            }
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            Files.write(target.toPath(), request.getUploadData());
            StringBuilder etag = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(request.getUploadData())) {
                etag.append(String.format("%02X", b));
            }
            return new PutObjectResult(etag.toString());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new ClientException("Upload of " + key + " failed: " + e.getMessage(), e);
        }
    }
}
