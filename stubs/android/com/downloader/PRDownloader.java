/*
 * Replacement for PRDownloader (not served here): only the members VideoDetailActivity uses. It
 * downloads the URL into dirPath/fileName on a thread of its own and reports start, progress,
 * pause, cancel, completion and errors on the main thread.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    /**
     * Does nothing in this stub, whereas the library's initialize sets up its downloader
     * configuration before any download.
     */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, new File(dirPath, fileName));
    }

    /**
     * This stub has no resume, unlike the library, so a paused download keeps its thread sleeping
     * until it is cancelled.
     */
    public static void pause(int downloadId) {
        DownloadRequest request = RUNNING.get(downloadId);
        if (request != null && !request.paused) {
            request.paused = true;
            post(() -> {
                if (request.onPause != null) {
                    request.onPause.onPause();
                }
            });
        }
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = RUNNING.get(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    public static final class DownloadRequestBuilder {
        private final String url;
        private final File file;

        DownloadRequestBuilder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, file);
        }
    }

    public static final class DownloadRequest implements Runnable {
        private final String url;
        private final File file;
        private OnStartOrResumeListener onStart;
        private OnPauseListener onPause;
        private OnCancelListener onCancel;
        private OnProgressListener onProgress;
        private OnDownloadListener onDownload;
        private volatile boolean paused, cancelled;

        DownloadRequest(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
            onStart = listener;
            return this;
        }

        public DownloadRequest setOnPauseListener(OnPauseListener listener) {
            onPause = listener;
            return this;
        }

        public DownloadRequest setOnCancelListener(OnCancelListener listener) {
            onCancel = listener;
            return this;
        }

        public DownloadRequest setOnProgressListener(OnProgressListener listener) {
            onProgress = listener;
            return this;
        }

        public int start(OnDownloadListener listener) {
            onDownload = listener;
            int id = IDS.incrementAndGet();
            RUNNING.put(id, this);
            new Thread(this, "download-" + id).start();
            return id;
        }

        @Override
        public void run() {
            post(() -> {
                if (onStart != null) {
                    onStart.onStartOrResume();
                }
            });
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        Progress progress = new Progress(done, total);
                        post(() -> {
                            if (onProgress != null) {
                                onProgress.onProgress(progress);
                            }
                        });
                        while (paused && !cancelled) {
                            Thread.sleep(20);
                        }
                    }
                }
                post(() -> {
                    if (!cancelled) {
                        onDownload.onDownloadComplete();
                    } else if (onCancel != null) {
                        onCancel.onCancel();
                    }
                });
            } catch (Exception e) {
                post(() -> onDownload.onError(new Error(String.valueOf(e))));
            } finally {
                RUNNING.values().remove(this);
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
