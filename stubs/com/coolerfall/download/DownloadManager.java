/*
 * Runs each added request on a fixed thread pool in the order it is added, with no priority queue
 * such as the library keeps.
 */
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for com.coolerfall's download manager, which no registry serves: downloads on a pool of
 * threadPoolSize threads, each file named after its URL's last segment, callbacks on the main thread.
 */
public final class DownloadManager {
    private Handler main;
    private OkHttpClient client;
    private ExecutorService pool;
    private Logger logger;
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private int lastId;

    public int add(DownloadRequest request) {
        request.id = ++lastId;
        requests.put(request.id, request);
        logger.log("queued " + request.id + ": " + request.url);
        pool.execute(() -> download(request));
        return request.id;
    }

    public boolean isDownloading(int downloadId) {
        return requests.containsKey(downloadId);
    }

    public void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    private void download(DownloadRequest request) {
        DownloadCallback callback = request.callback;
        int id = request.id;
        List<String> segments = HttpUrl.get(request.url).pathSegments();
        File file = new File(request.destinationDirectory, segments.get(segments.size() - 1));
        for (int tried = 0; !request.cancelled; tried++) {
            int status = 0;
            try (Response response = client.newCall(new Request.Builder().url(request.url).build()).execute()) {
                status = response.code();
                if (!response.isSuccessful()) {
                    throw new IOException(response.message());
                }
                long total = response.body().contentLength();
                main.post(() -> callback.onStart(id, total));
                file.getParentFile().mkdirs();
                long written = 0;
                long tick = System.currentTimeMillis();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; !request.cancelled && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        if (System.currentTimeMillis() - tick >= request.progressMillis) {
                            tick = System.currentTimeMillis();
                            long bytes = written;
                            main.post(() -> callback.onProgress(id, bytes, total));
                        }
                    }
                }
                if (request.cancelled) {
                    file.delete();
                    return;
                }
                requests.remove(id);
                main.post(() -> {
                    callback.onProgress(id, total, total);
                    callback.onSuccess(id, file.getPath());
                });
                return;
            } catch (IOException e) {
                int code = status;
                String message = e.getMessage();
                logger.log("failed " + id + ": " + code + " " + message);
                if (request.cancelled) {
                    return;
                } else if (tried == request.retryTime) {
                    requests.remove(id);
                    main.post(() -> callback.onFailure(id, code, message));
                    return;
                }
                main.post(() -> callback.onRetry(id));
            }
            SystemClock.sleep(request.retryMillis);
        }
    }

    public static class Builder {
        private final DownloadManager manager = new DownloadManager();

        public Builder context(Context context) {
            manager.main = new Handler(context.getMainLooper());
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            manager.client = downloader.client;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            manager.pool = Executors.newFixedThreadPool(threadPoolSize);
            return this;
        }

        public Builder logger(Logger logger) {
            manager.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return manager;
        }
    }
}
