package com.android.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a fixed pool of threads.
 */
public final class AsyncExecutor {
    private final ExecutorService pool;

    public AsyncExecutor(int threads) {
        // Threads start as tasks arrive, up to the count. This class never shuts the pool down.
        pool = Executors.newFixedThreadPool(threads);
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
