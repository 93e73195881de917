/*
 * Holds one fixed-size executor shared by the library. Its threads (at least two, or one per
 * processor) exit after 30 seconds idle, and extra tasks wait in an unbounded queue.
 */
package io.bhex.baselib.core;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The library's shared background pool.
 */
public final class AsyncTask {

    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    private AsyncTask() {
    }
}
