/*
 * Runs tasks on one shared thread pool and checks whether a thread is usable.
 */
package com.dorteto.basics.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AwThreadUtil {

    /**
     * Because the queue is unbounded, extra tasks wait in the queue once five threads are busy.
     */
    private static Executor defaultExecutor = new ThreadPoolExecutor(5, 10, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public static void executeTaskUseDefaultThreadPool(Runnable task) {
        defaultExecutor.execute(task);
    }

    public static boolean isCorrectState(Thread thread) {
        // True only when the thread exists and its interrupt flag is clear; whether it is alive is
        // not checked.
        return thread != null && !thread.isInterrupted();
    }

}
