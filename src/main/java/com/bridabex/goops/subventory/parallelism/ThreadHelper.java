package com.bridabex.goops.subventory.parallelism;

/**
 * Thread facts used to register Realm instances per thread and to size the thread pools.
 */
public class ThreadHelper {

    public static long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }

    public static int getNumberOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
