/*
 * Runs a callback once, after a fixed delay, on a lazily created single-thread executor. Only one
 * run may be pending at a time. cancel shuts the executor down, which drops a pending run, and the
 * next scheduleOnce creates a new one.
 */
package com.galvator.boha.usbprinterlib.usbprint;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RepeatTimer {
    private final long delayMs;
    private final Runnable callback;

    private ScheduledExecutorService mRepeatTimer = null;
    /**
     * True from scheduling until the callback returns or cancel runs, which blocks duplicate
     * scheduling.
     */
    private volatile boolean isLoaded = false;

    public RepeatTimer(long delayValueMs, Runnable callbackRunnable) {
        delayMs = delayValueMs;
        callback = callbackRunnable;
    }

    public synchronized void cancel() {
        if (!isLoaded()) return;

        // shutdownNow discards the pending run and interrupts a callback already in progress.
        if (mRepeatTimer != null) {
            mRepeatTimer.shutdownNow();
            mRepeatTimer = null;
        }
        // the pending run is dropped, so allow scheduling again
        isLoaded = false;
    }

    /**
     * Returns false, with no effect, when there is no callback or a run is already pending.
     */
    public synchronized boolean scheduleOnce() {
        if (callback == null) return false;
        if (isLoaded()) return false;
        if (mRepeatTimer == null) {
            mRepeatTimer = Executors.newSingleThreadScheduledExecutor();
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                callback.run();
                // Cleared only after the callback returns, so scheduleOnce calls made during the
                // callback are refused.
                setLoaded(false);
            }
        };
        // Set before scheduling, so a concurrent caller cannot schedule a second run.
        setLoaded(true);
        mRepeatTimer.schedule(r, delayMs, TimeUnit.MILLISECONDS);
        return true;
    }

    private synchronized void setLoaded(boolean value) {
        isLoaded = value;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

}
