package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

/** Part of the download manager stand-in (see DownloadManager): what to fetch, where to, and how. */
public final class DownloadRequest {
    String url;
    DownloadCallback callback;
    int retryTime;
    String destinationDirectory;
    long retryMillis;
    long progressMillis;
    int id;
    volatile boolean cancelled;

    public static class Builder {
        private final DownloadRequest request = new DownloadRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder retryTime(int retryTime) {
            request.retryTime = retryTime;
            return this;
        }

        public Builder destinationDirectory(String destinationDirectory) {
            request.destinationDirectory = destinationDirectory;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            request.retryMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            request.progressMillis = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            return this;
        }

        /**
         * The network types are ignored here, so a download runs over any network, while the
         * library holds a request to the types it allows.
         */
        public Builder allowedNetworkTypes(int allowedNetworkTypes) {
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
