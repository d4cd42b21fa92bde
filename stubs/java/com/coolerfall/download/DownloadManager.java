// Stand-in for the download library's manager, which is not served: it downloads each request on
// its own threads, writes a temporary file that becomes the destination file once complete, retries,
// and reports on the main thread.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

public class DownloadManager {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();
    private OkHttpDownloader downloader;
    private ExecutorService executor;

    public static class Builder {
        private final DownloadManager manager = new DownloadManager();
        private int threadPoolSize = 1;

        /**
         * The context is ignored in this stub, unlike the library, which keeps it.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            manager.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        public DownloadManager build() {
            manager.executor = Executors.newFixedThreadPool(threadPoolSize);
            return manager;
        }
    }

    public int add(final DownloadRequest request) {
        final int id = NEXT_ID.getAndIncrement();
        running.put(id, executor.submit(() -> download(id, request)));
        return id;
    }

    public void cancel(int id) {
        Future<?> task = running.remove(id);
        if (task != null) {
            task.cancel(true);
        }
    }

    public void release() {
        executor.shutdownNow();
    }

    private void download(int id, DownloadRequest request) {
        DownloadCallback callback = request.callback;
        for (int attempt = 0; ; attempt++) {
            try (Response response = downloader.get(request.url)) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                long total = response.body().contentLength();
                post(id, () -> callback.onStart(id, total));
                File temp = new File(request.destinationFilePath + ".tmp");
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        written += n;
                        long soFar = written;
                        post(id, () -> callback.onProgress(id, soFar, total));
                    }
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (!temp.renameTo(new File(request.destinationFilePath))) {
                    throw new IOException("cannot write " + request.destinationFilePath);
                }
                post(id, () -> {
                    running.remove(id);
                    callback.onSuccess(id, request.destinationFilePath);
                });
                return;
            } catch (IOException e) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (attempt >= request.retryTime) {
                    post(id, () -> {
                        running.remove(id);
                        callback.onFailure(id, 0, e.getMessage());
                    });
                    return;
                }
                post(id, () -> callback.onRetry(id));
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    /** Reports on the main thread, unless the download was cancelled meanwhile. */
    private void post(int id, Runnable report) {
        mainHandler.post(() -> {
            if (running.containsKey(id)) {
                report.run();
            }
        });
    }
}
