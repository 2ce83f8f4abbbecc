/*
 * Static executors are created once at class load. executeTask runs on a general pool. Download
 * and home tasks each have their own single-thread executor, so each kind runs one task at a time
 * in the order submitted. A single-thread scheduler runs delayed tasks, and only it can be shut
 * down here.
 */
package com.dorteto.socket.helper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private static Executor executor;
    private static Executor downloadExecutor;
    private static ScheduledExecutorService scheduledExecutor;
    private static Executor homeExecutor;

    static {
        // With an unbounded LinkedBlockingQueue, extra threads start only when the queue is full,
        // so the pool stays at 5 threads; the maximum of 10 and the 5000 ms keep-alive never take
        // effect.
        executor = new ThreadPoolExecutor(5, 10, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        downloadExecutor = Executors.newSingleThreadExecutor();
        homeExecutor = Executors.newSingleThreadExecutor();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    public static void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void executeDownload(Runnable runnable) {
        downloadExecutor.execute(runnable);
    }

    public static void executeHomeTask(Runnable runnable) {
        homeExecutor.execute(runnable);
    }

    public static void executeScheduledTask(Runnable runnable, long delay) {
        scheduledExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void shutDownScheduledTaskNow(){
        // After shutdownNow, further executeScheduledTask calls are rejected with
        // RejectedExecutionException, and the scheduler is never recreated here.
        scheduledExecutor.shutdownNow();
    }
}
