// Stand-in for AndroidDownloader's cn.woblog.android.downloader.DownloadService (library not served):
// records kept in memory, downloads by HTTP GET on background threads, listener calls on the main thread.
package cn.woblog.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService {
    private static Manager manager;
    private static Context owner;

    /** One manager per app; its records are the app's data, so a new app (a fresh install) starts with none. */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (manager == null || owner != context.getApplicationContext()) {
            manager = new Manager();
            owner = context.getApplicationContext();
        }
        return manager;
    }

    /** Tells the info's current listener about an event, on the main thread; STATUS_NONE stands for "removed". */
    static void post(final DownloadInfo info, final int event, final DownloadException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getDownloadListener();
                if (l == null) return;
                switch (event) {
                    case DownloadInfo.STATUS_WAIT: l.onWaited(); break;
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD: l.onStart(); break;
                    case DownloadInfo.STATUS_DOWNLOADING: l.onDownloading(info.getProgress(), info.getSize()); break;
                    case DownloadInfo.STATUS_PAUSED: l.onPaused(); break;
                    case DownloadInfo.STATUS_COMPLETED: l.onDownloadSuccess(); break;
                    case DownloadInfo.STATUS_ERROR: l.onDownloadFailed(error); break;
                    default: l.onRemoved(); break;
                }
            }
        });
    }

    private static final class Manager implements DownloadManager {
        private final Map<Integer, DownloadInfo> records = new LinkedHashMap<>();
        private final Map<Integer, Task> tasks = new HashMap<>();
        private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "downloader");
            t.setDaemon(true);
            return t;
        });

        @Override
        public void download(DownloadInfo info) {
            synchronized (this) {
                records.put(info.getId(), info);
                Task running = tasks.get(info.getId());
                if (running != null && running.info == info) return;
                if (running != null) running.stop();
                Task t = new Task(this, info);
                tasks.put(info.getId(), t);
                info.setStatus(DownloadInfo.STATUS_WAIT);
                pool.execute(t);
            }
            post(info, DownloadInfo.STATUS_WAIT, null);
        }

        @Override
        public void pause(DownloadInfo info) {
            Task t;
            synchronized (this) {
                t = tasks.remove(info.getId());
            }
            if (t != null && t.stop()) {
                t.info.setStatus(DownloadInfo.STATUS_PAUSED);
                post(t.info, DownloadInfo.STATUS_PAUSED, null);
            }
        }

        @Override
        public void resume(DownloadInfo info) {
            download(info);
        }

        @Override
        public void remove(DownloadInfo info) {
            Task t;
            synchronized (this) {
                t = tasks.remove(info.getId());
                records.remove(info.getId());
            }
            if (t != null) t.stop();
            info.setStatus(DownloadInfo.STATUS_NONE);
            post(info, DownloadInfo.STATUS_NONE, null);
        }

        @Override
        public synchronized DownloadInfo getDownloadById(int id) {
            return records.get(id);
        }

        @Override
        public List<DownloadInfo> findAllDownloading() {
            return find(false);
        }

        @Override
        public List<DownloadInfo> findAllDownloaded() {
            return find(true);
        }

        private synchronized List<DownloadInfo> find(boolean completed) {
            List<DownloadInfo> list = new ArrayList<>();
            for (DownloadInfo info : records.values()) {
                if ((info.getStatus() == DownloadInfo.STATUS_COMPLETED) == completed) list.add(info);
            }
            return list;
        }

        synchronized void done(Task t) {
            if (tasks.get(t.info.getId()) == t) tasks.remove(t.info.getId());
        }
    }

    /** One transfer; a paused or removed task sets no status and calls no listener any more. */
    private static final class Task implements Runnable {
        final Manager manager;
        final DownloadInfo info;
        private volatile boolean stopped;

        Task(Manager manager, DownloadInfo info) {
            this.manager = manager;
            this.info = info;
        }

        /** Returns true when the transfer was still unfinished. */
        synchronized boolean stop() {
            if (stopped) return false;
            stopped = true;
            return info.getStatus() != DownloadInfo.STATUS_COMPLETED && info.getStatus() != DownloadInfo.STATUS_ERROR;
        }

        private boolean update(int status, DownloadException error) {
            synchronized (this) {
                if (stopped) return false;
                info.setStatus(status);
            }
            post(info, status, error);
            return true;
        }

        @Override
        public void run() {
            synchronized (info) {
                HttpURLConnection c = null;
                try {
                    if (!update(DownloadInfo.STATUS_PREPARE_DOWNLOAD, null)) return;
                    File file = new File(info.getPath());
                    File dir = file.getParentFile();
                    if (dir != null) dir.mkdirs();
                    long done = file.exists() ? Math.min(file.length(), info.getProgress()) : 0;
                    c = (HttpURLConnection) new URL(info.getUri()).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(30000);
                    if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
                    int code = c.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        throw new IOException("HTTP " + code + " for " + info.getUri());
                    }
                    if (code == HttpURLConnection.HTTP_OK) done = 0;
                    long length = c.getContentLengthLong();
                    info.setSize(length < 0 ? 0 : done + length);
                    info.setProgress(done);
                    if (!update(DownloadInfo.STATUS_DOWNLOADING, null)) return;
                    long last = System.nanoTime();
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (stopped) return;
                            out.write(buf, 0, n);
                            done += n;
                            info.setProgress(done);
                            if (System.nanoTime() - last > 300000000L) {
                                last = System.nanoTime();
                                if (!stopped) post(info, DownloadInfo.STATUS_DOWNLOADING, null);
                            }
                        }
                    }
                    if (length >= 0 && done < info.getSize()) throw new IOException("connection closed at " + done + " of " + info.getSize());
                    info.setSize(done);
                    update(DownloadInfo.STATUS_COMPLETED, null);
                } catch (IOException | RuntimeException e) {
                    update(DownloadInfo.STATUS_ERROR, new DownloadException(String.valueOf(e.getMessage()), e));
                } finally {
                    if (c != null) c.disconnect();
                    manager.done(this);
                }
            }
        }
    }
}
