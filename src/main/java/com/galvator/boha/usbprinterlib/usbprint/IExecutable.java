package com.galvator.boha.usbprinterlib.usbprint;

import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrintManager;

/**
 * A task the USB queue runs against the printer manager.
 */
public interface IExecutable {
    enum Priority {
        LOW, NORMAL, HIGH, SERVICE
    }

    interface IExecutorCompletion {
        void onJobStarted(PrinterResponse response);

        void onJobRescheduled(PrinterResponse response);

        void onJobEnded(PrinterResponse response);
    }

    int getPRID();

    int getJobId();

    void setJobId(int id);

    Priority getPriority();

    /**
     * Seconds the task may run before the watchdog kills it.
     */
    double getTimeoutValue();

    IExecutorCompletion getJobResultCallback();

    /**
     * A task that can merge only adds its callback to a similar waiting task.
     */
    boolean canMerge();

    boolean isSimilarJob(IExecutable other);

    PrinterResponse execute(IPrintManager.IPrintManagerUSB printerManager);

    void cancel();

    boolean isCancelled();

    void kill();

    boolean isKilled();

    boolean shouldRescheduleAfterError();

    String debugDescription();
}
