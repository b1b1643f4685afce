/*
 * Creates one fixed pool of three threads on first request and gives that same executor to every
 * later caller.
 */
package com.lanvalio.hongjie.task.Thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for background work.
 */
public class AbThreadFactory {
    private static ExecutorService sExecutorService;

    /**
     * Synchronized so that two first callers cannot each create a pool.
     */
    public static synchronized ExecutorService getExecutorService() {
        if (sExecutorService == null) {
            sExecutorService = Executors.newFixedThreadPool(3);
        }
        return sExecutorService;
    }
}
