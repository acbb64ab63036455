package com.galvator.boha.usbprinterlib.debug;

import android.util.Log;

import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable;

/**
 * Trace of a job's way through scheduler and runner.
 */
public final class ZLog {
    private ZLog() {
    }

    public static void job(IJobExecutable job, String msg) {
        String id = (job == null) ? "-" : ("#" + job.getJobId() + "/" + job.getPRID());
        Log.d("ZLog", "job " + id + ": " + msg);
    }
}
