// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager. This one keeps
// its downloads in memory and fetches each URL with OkHttp on its own worker threads (as many as
// the configured concurrent limit, higher priority first), writing the body to the request's
// file. Listeners and enqueue callbacks are called on the main thread, as the library does.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.FetchCoreUtils;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

class FetchImpl implements Fetch {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final ThreadPoolExecutor executor;
    private final AtomicLong sequence = new AtomicLong();
    private volatile boolean closed;

    FetchImpl(FetchConfiguration configuration) {
        executor = new ThreadPoolExecutor(configuration.concurrentLimit, configuration.concurrentLimit,
                30, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "fetch-" + configuration.namespace);
            thread.setDaemon(true);
            return thread;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Error error = add(request);
        mainHandler.post(() -> {
            if (error == Error.NONE) {
                if (func != null) {
                    func.call(request);
                }
            } else if (func2 != null) {
                func2.call(error);
            }
        });
        return this;
    }

    @Override
    public Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func) {
        List<Pair<Request, Error>> results = new ArrayList<>();
        for (Request request : requests) {
            results.add(new Pair<>(request, add(request)));
        }
        if (func != null) {
            mainHandler.post(() -> func.call(results));
        }
        return this;
    }

    /** Queues the download, replacing an earlier one to the same file. */
    private Error add(Request request) {
        // A closed instance reports the error through the enqueue callbacks here, whereas the
        // library's Fetch throws on calls made after close.
        if (closed) {
            return Error.FETCH_INSTANCE_IS_CLOSED;
        }
        DownloadInfo info = new DownloadInfo(request);
        synchronized (downloads) {
            for (DownloadInfo old : new ArrayList<>(downloads.values())) {
                if (old.getFile().equals(request.getFile())) {
                    old.status = Status.REMOVED;
                    downloads.remove(old.getId());
                    notify(old, l -> l.onRemoved(old));
                }
            }
            info.status = Status.QUEUED;
            downloads.put(info.getId(), info);
        }
        notify(info, l -> {
            l.onAdded(info);
            // waitingOnNetwork is always false, because this stub never holds a download back
            // until a network is available, as the library can.
            l.onQueued(info, false);
        });
        executor.execute(new Task(info, request.getPriority(), sequence.getAndIncrement()));
        return Error.NONE;
    }

    private void run(DownloadInfo info) {
        if (info.status != Status.QUEUED) {
            return;
        }
        info.status = Status.DOWNLOADING;
        // Always reports an empty block list and one block, whereas the library reports the blocks
        // it splits the download into.
        notify(info, l -> l.onStarted(info, Collections.<DownloadBlock>emptyList(), 1));
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(info.getUrl()).build();
        try (Response response = CLIENT.newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(info, Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + response.code() + " for " + info.getUrl()));
                return;
            }
            info.total = body.contentLength();
            File file = new File(info.getFile());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs() || !file.exists() && !file.createNewFile()) {
                fail(info, Error.FILE_NOT_CREATED, new IOException("Cannot create " + file));
                return;
            }
            long started = SystemClock.elapsedRealtime();
            long lastReport = started;
            // The file is always written from its first byte, whereas the library can resume a
            // partly written file with a range request.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, false)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (info.status != Status.DOWNLOADING) {
                        return; // cancelled or deleted meanwhile
                    }
                    out.write(buffer, 0, n);
                    info.downloaded += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long perSecond = info.downloaded * 1000 / Math.max(1, now - started);
                        long eta = info.total > 0 && perSecond > 0
                                ? (info.total - info.downloaded) * 1000 / perSecond : -1;
                        notify(info, l -> l.onProgress(info, eta, perSecond));
                    }
                }
            }
            if (info.status == Status.DOWNLOADING) {
                info.total = info.downloaded;
                info.status = Status.COMPLETED;
                notify(info, l -> l.onCompleted(info));
            }
        } catch (Exception e) {
            if (info.status == Status.DOWNLOADING) {
                fail(info, Error.UNKNOWN, e);
            }
        }
    }

    private void fail(DownloadInfo info, Error error, Throwable throwable) {
        info.status = Status.FAILED;
        info.error = error;
        notify(info, l -> l.onError(info, error, throwable));
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch cancelAll() {
        for (DownloadInfo info : snapshot()) {
            if (info.status == Status.QUEUED || info.status == Status.DOWNLOADING || info.status == Status.PAUSED) {
                info.status = Status.CANCELLED;
                notify(info, l -> l.onCancelled(info));
            }
        }
        return this;
    }

    @Override
    public Fetch deleteAll() {
        for (DownloadInfo info : snapshot()) {
            delete(info);
        }
        return this;
    }

    @Override
    public Fetch deleteAllWithStatus(Status status) {
        for (DownloadInfo info : snapshot()) {
            if (info.status == status) {
                delete(info);
            }
        }
        return this;
    }

    private void delete(DownloadInfo info) {
        info.status = Status.DELETED;
        synchronized (downloads) {
            downloads.remove(info.getId());
        }
        FetchCoreUtils.deleteFile(new File(info.getFile()));
        notify(info, l -> l.onDeleted(info));
    }

    @Override
    public void close() {
        closed = true;
        cancelAll();
        executor.shutdownNow();
        listeners.clear();
    }

    private List<DownloadInfo> snapshot() {
        synchronized (downloads) {
            return new ArrayList<>(downloads.values());
        }
    }

    private interface Event {
        void send(FetchListener listener);
    }

    private void notify(DownloadInfo info, Event event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener);
            }
        });
    }

    private final class Task implements Runnable, Comparable<Task> {
        private final DownloadInfo info;
        private final Priority priority;
        private final long order;

        Task(DownloadInfo info, Priority priority, long order) {
            this.info = info;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            FetchImpl.this.run(info);
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }

    private static final class DownloadInfo implements Download {
        private final Request request;
        volatile Status status = Status.NONE;
        volatile Error error = Error.NONE;
        volatile long downloaded;
        volatile long total = -1;

        DownloadInfo(Request request) {
            this.request = request;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public String getUrl() {
            return request.getUrl();
        }

        @Override
        public String getFile() {
            return request.getFile();
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Error getError() {
            return error;
        }

        @Override
        public long getDownloaded() {
            return downloaded;
        }

        @Override
        public long getTotal() {
            return total;
        }
    }
}
