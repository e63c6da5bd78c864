/*
 * Creates thread pools from the standard Executors factories and records each one in a shared
 * static list, so that one call to killExecutorFactory can stop every executor handed out so far.
 */
package com.solmeno.threading;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorFactory {

    /**
     * Every factory method below appends its new executor here, and killExecutorFactory walks this
     * list.
     */
    private static ArrayList<ExecutorService> excutors = new ArrayList<ExecutorService>();

    public static ExecutorService getSingleThreadExecutor() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        excutors.add(executor);
        return executor;
    }

    public static ExecutorService getCachedThreadExecutor() {
        ExecutorService executor = Executors.newCachedThreadPool();
        excutors.add(executor);
        return executor;
    }

    public static ExecutorService getSingleThreadScheduledExecutor() {
        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        excutors.add(executor);
        return executor;
    }

    public static ExecutorService getFixedThreadExecutor(int nThread) {
        ExecutorService executor = Executors.newFixedThreadPool(nThread);
        excutors.add(executor);
        return executor;
    }

    public static ExecutorService getScheduledThreadPool() {
        // The scheduled pool always has a core size of 10 threads, whatever the caller needs.
        ExecutorService executor = Executors.newScheduledThreadPool(10);
        excutors.add(executor);
        return executor;
    }


    public static void killExecutorFactory() {
        for (ExecutorService executorService : excutors) {
            if (executorService != null) {
                // shutdown refuses new tasks, and the shutdownNow that follows also interrupts
                // running tasks and drops queued ones, so pending work is discarded rather than
                // drained.
                executorService.shutdown();
                executorService.shutdownNow();
            }
        }
    }
}
