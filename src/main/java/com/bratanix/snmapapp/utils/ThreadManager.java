/*
 * Lazily creates one shared single-thread executor. The method is synchronized so concurrent first
 * callers get the same pool.
 */
package com.bratanix.snmapapp.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ThreadManager {

    private static ExecutorService sSinglePool;

    /**
     * 单线程池：提交的任务按顺序在同一个后台线程执行
     */
    public static synchronized ExecutorService getSinglePool() {
        if (sSinglePool == null) {
            sSinglePool = Executors.newSingleThreadExecutor();
        }
        return sSinglePool;
    }
}
