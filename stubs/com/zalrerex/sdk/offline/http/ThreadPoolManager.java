// Stand-in for the live-class SDK's ThreadPoolManager (SDK not served): one pool of daemon threads.
package com.zalrerex.sdk.offline.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    private final ThreadPoolExecutor executor;
    /** Task -> its queued Future, so remove() can take a submitted task off the queue. */
    private final Map<Runnable, Future<?>> submitted = new ConcurrentHashMap<>();

    private ThreadPoolManager(int poolSize) {
        executor = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "zalrerex-download");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager(3);
        }
        return instance;
    }

    /** The pool, resized to poolSize threads when it exists already. */
    public static synchronized ThreadPoolManager getInstance(int poolSize) {
        if (instance == null) {
            instance = new ThreadPoolManager(poolSize);
        } else if (instance.executor.getCorePoolSize() != poolSize) {
            if (poolSize > instance.executor.getMaximumPoolSize()) {
                instance.executor.setMaximumPoolSize(poolSize);
                instance.executor.setCorePoolSize(poolSize);
            } else {
                instance.executor.setCorePoolSize(poolSize);
                instance.executor.setMaximumPoolSize(poolSize);
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        Future<?> future = executor.submit(task);
        submitted.put(task, future);
        return future;
    }

    /** Takes a submitted task off the queue if it has not started; true if it was removed. */
    public boolean remove(Runnable task) {
        Future<?> future = task == null ? null : submitted.remove(task);
        return future instanceof Runnable && executor.remove((Runnable) future);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
