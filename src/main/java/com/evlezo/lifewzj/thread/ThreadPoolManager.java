/*
 * Process-wide thread pool with five core threads, at most seven, idle extras ending after ten
 * seconds, and a fair queue of fifteen tasks. The executor is static and built with the class, so
 * getInstance only wraps it and shutdown affects every caller.
 */
package com.evlezo.lifewzj.thread;

import android.util.Log;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池 封装 Executor
 */
public class ThreadPoolManager {

    private static ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(15, true);
    /**
     * Threads beyond five start only once the queue is full; when all seven are busy as well,
     * DiscardOldestPolicy silently drops the longest-waiting task to admit the new one.
     */
    private static AbstractExecutorService executor = new ThreadPoolExecutor(5, 7, 10, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());//线程池
    private static ThreadPoolManager instance = null;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * After shutdown, DiscardOldestPolicy drops new tasks without an exception.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static void shutdown() {
        if (executor != null) {
            executor.shutdown();
            Log.i(ThreadPoolManager.class.getName(), "ThreadPool shutdown");
        }
    }

    public static void shutdownNow() {
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(1, TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i(ThreadPoolManager.class.getName(), "ThreadPool shutdownRightnow");
        }
    }
}
