package com.coolerfall.download;

/** Part of the download manager stand-in (see DownloadManager): told how a download goes. */
public abstract class DownloadCallback {
    public abstract void onStart(int downloadId, long totalBytes);

    public abstract void onRetry(int downloadId);

    public abstract void onProgress(int downloadId, long bytesWritten, long totalBytes);

    public abstract void onSuccess(int downloadId, String filePath);

    public abstract void onFailure(int downloadId, int statusCode, String errMsg);
}
