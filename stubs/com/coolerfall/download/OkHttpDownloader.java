package com.coolerfall.download;

import okhttp3.OkHttpClient;

/** Part of the download manager stand-in (see DownloadManager): the OkHttpClient to fetch with. */
public final class OkHttpDownloader {
    final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
