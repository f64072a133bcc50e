package com.telnotix.zeju.net.okhttp.callback;

import java.io.File;

import okhttp3.Request;

/**
 * Download into destDir/fileName: inProgress (0..1) while writing, then onResponse with the
 * written file, or onError. Called on the main thread.
 */
public abstract class DownloadCallBack {

    private final String destDir;
    private final String fileName;

    public DownloadCallBack(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    public String getDestDir() {
        return destDir;
    }

    public String getFileName() {
        return fileName;
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(File response);

    public void inProgress(float progress) {
    }
}
