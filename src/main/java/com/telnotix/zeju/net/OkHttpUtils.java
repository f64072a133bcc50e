/*
 * Wraps one shared OkHttp client for API calls and file downloads. get and post resolve the path
 * with fullUrl, attach the stored token through requestBuilder and pass the request to send, which
 * runs it on OkHttp's worker threads; download instead streams the body to a file in saveFile.
 * Errors travel the same way as results: even an unparsable url is reported by posting through
 * mainHandler, so no callback ever runs synchronously inside get, post or download.
 */
package com.telnotix.zeju.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnotix.zeju.appbase.ZejuApplication;
import com.telnotix.zeju.net.okhttp.callback.DownloadCallBack;
import com.telnotix.zeju.net.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's API requests: GET with the params as query string, POST with the params as a
 * form body, to ZejuApplication.BASEURL + path, or to the url itself when it is absolute.
 * Answers come back on the main thread.
 */
public class OkHttpUtils {

    /** The API base url (same as ZejuApplication.BASEURL). */
    public static String BASEURL = ZejuApplication.Companion.getBASEURL();

    /**
     * Created lazily by getInstance and kept for the process, so every caller shares one client
     * and one handler.
     */
    private static OkHttpUtils instance;

    /**
     * One client means all requests share OkHttp's connection pool and dispatcher; the read
     * timeout counts the wait between reads, not a whole download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void get(String url, Map<String, String> params, StringCallback callback) {
        // A null url is rejected before fullUrl, which would fail on it; HttpUrl.parse returns
        // null for text that is not a well-formed http or https url.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(fullUrl(url));
        if (httpUrl == null) {
            failBeforeSend(url, callback);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are dropped silently: {page=2, city=null} sends
                // only page=2.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        send(requestBuilder().url(builder.build()).build(), callback);
    }

    public void post(String url, Map<String, String> params, StringCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(fullUrl(url));
        if (httpUrl == null) {
            failBeforeSend(url, callback);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // Same null rule as get; FormBody form-encodes each pair into the POST body.
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        send(requestBuilder().url(httpUrl).post(body.build()).build(), callback);
    }

    public void download(String url, final DownloadCallBack callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(fullUrl(url));
        if (httpUrl == null) {
            // No request exists yet, so onError receives null for it.
            postDownloadError(null, new IllegalArgumentException("bad url: " + url), callback);
            return;
        }
        final Request request = new Request.Builder().url(httpUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postDownloadError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an exception so it takes the same error
                    // path, and finally closes the response on every outcome.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // Runs on OkHttp's worker thread; only progress and the final result are
                    // posted to the main thread.
                    File file = saveFile(response.body(), callback);
                    postDownloadDone(file, callback);
                } catch (Exception e) {
                    postDownloadError(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private File saveFile(ResponseBody body, final DownloadCallBack callback) throws IOException {
        File dir = new File(callback.getDestDir());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // FileOutputStream truncates an existing file of the same name, so a repeated download
        // overwrites it.
        File file = new File(dir, callback.getFileName());
        // contentLength is -1 when the server sends no length; then no progress is posted during
        // the copy.
        final long total = body.contentLength();
        long written = 0;
        byte[] buf = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                if (total > 0) {
                    // A fresh final value per read, captured by the Runnable: after 4096 of 16384
                    // bytes it posts 0.25, one post for each read.
                    final float progress = written * 1.0f / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(progress);
                        }
                    });
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void postDownloadDone(final File file, final DownloadCallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Full progress is sent before the result, so listeners reach 1 even when the
                // length was unknown.
                callback.inProgress(1f);
                callback.onResponse(file);
            }
        });
    }

    private void postDownloadError(final Request request, final Exception e, final DownloadCallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void send(final Request request, final StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Failed statuses reach onError with code and message, so onResponse only
                        // ever gets the bodies of 2xx answers.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // The body is read whole into memory here on the worker thread, because
                    // reading it does network I/O that must stay off the main thread.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed: the request still goes out and its
                            // result is dropped.
                            if (callback != null) {
                                callback.onResponse(body);
                            }
                        }
                    });
                } catch (Exception e) {
                    postError(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failBeforeSend(String url, StringCallback callback) {
        postError(null, new IllegalArgumentException("bad url: " + url), callback);
    }

    private void postError(final Request request, final Exception e, final StringCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /** The signed-in user's token goes with every request once there is one. */
    private static Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder();
        // The token is read again for each request, so a login or logout takes effect on the next
        // call; it is sent as the raw header value.
        if (ZejuApplication.Companion.getPreference() != null) {
            String token = ZejuApplication.Companion.getPreference().getString("TOKEN", "");
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", token);
            }
        }
        return builder;
    }

    private static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = ZejuApplication.Companion.getBASEURL();
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }
}
