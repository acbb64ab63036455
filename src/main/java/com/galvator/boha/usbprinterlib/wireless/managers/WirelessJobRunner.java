/*
 * Runs one print job against a network printer over TCP and records its progress as accumulated
 * bit flags. runOnAddress can first ask for printer status over a separate connection, then
 * connects, writes the job data and, if the job wants it, reads a response. Timer-based watchdogs
 * guard the write and read phases by closing the shared socket, which makes the blocked stream
 * call throw. Every exception is turned into error code -51 plus status bits. The result is
 * PrinterOffline whenever a connect-error bit is set. The _socket field is shared by the running
 * thread, cancel() and the watchdog timer threads.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvator.boha.usbprinterlib.debug.ZLog;
import com.galvator.boha.usbprinterlib.status.PrinterMechStatus;
import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable;
import com.galvator.boha.usbprinterlib.wireless.job.PDataJob_PSStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WirelessJobRunner {
    /**
     * Outcome of runOnAddress. A generic I/O failure still yields JobDone; only the connect-error
     * bits produce PrinterOffline.
     */
    public enum RunResult {
        JobDone,
        PrinterOffline,
        PrinterNotReady,
    }

    // BS Job status
    public static final short BS_NONE = 0x0;
    /**
     * Each flag is a distinct power of two, so setBStatus can OR several together and the getters
     * test each one independently.
     */
    public static final short BS_STARTED = 0x1;
    public static final short BS_CONNECT_OK = 0x2;
    public static final short BS_CONNECT_ERR = 0x4;
    public static final short BS_CONNECT_ERR2 = 0x400;
    public static final short BS_WRITE_STARTED = 0x8;
    public static final short BS_WRITE_OK = 0x10;
    public static final short BS_WRITE_ERR = 0x20;
    public static final short BS_READ_STARTED = 0x40;
    public static final short BS_READ_OK = 0x80;
    public static final short BS_READ_ERR = 0x100;
    public static final short BS_ERR_IO = 0x200;
    public static final short BS_STATUS_ERR = 0x800;
    public static final short BS_ENDED = (short)0x4000;

    /**
     * Published only while a connection is open, so cancel() and a firing watchdog can close it
     * from another thread.
     */
    private Socket _socket = null;
    private final Context context;
    final IJobExecutable job;
    final long timestamp;
    /**
     * Volatile because timer threads set bits here while callers read it through the getters. Bits
     * are only ever ORed in, never cleared.
     */
    private volatile short bsStatus = BS_NONE;
    /**
     * Stays -1 until _doWrite starts. After that it counts completed send passes.
     */
    private int repeated = -1;
    private final PrinterDriver printerDriver = new PrinterDriver();

    private Timer watchdogWrite = null;
    private Timer watchdogRead = null;

    // settings
    private int ConnectionTimeout = 5000;
    /**
     * All timeouts are in milliseconds. ConnectionTimeout goes to Socket.connect, while
     * WriteTimeout and ReadTimeout arm the watchdog timers.
     */
    private long WriteTimeout = 20000;
    private long ReadTimeout = 5000;
    /**
     * When true, the temporary print file made by _doWrite is removed in its finally block.
     */
    private boolean shouldDeleteTmpFile = true;

    private WirelessJobRunner(Context cx, IJobExecutable job) {
        context = cx;
        this.job = job;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Returns null instead of throwing when an argument is missing. With both missing it logs
     * "Create error: <null context> <null job>".
     */
    public static WirelessJobRunner create(Context cx, IJobExecutable job) {
        ArrayList<String> errors = new ArrayList<>();
        if (null == cx) { errors.add("<null context>"); }
        if (null == job) { errors.add("<null job>"); }
        if (errors.size() > 0) {
            log("Create error: " + TextUtils.join(" ", errors));
            return null;
        }

        return new WirelessJobRunner(cx, job);
    }

    /**
     * Seconds since construction; for example, 1500 ms elapsed gives 1.5.
     */
    public float getRunTime() {
        long now = System.currentTimeMillis();
        return (float)(now-timestamp)/1000f;
    }

    public boolean isSuccessWrite() { return (this.bsStatus & BS_WRITE_OK) != 0; }
    public boolean isSuccessRead() { return (this.bsStatus & BS_READ_OK) != 0; }
    public boolean isEnded() { return ((this.bsStatus & BS_ENDED) != 0); }
    public int getJobId() { return this.job.getJobId(); }
    public IJobExecutable getJob() { return this.job; }
    /**
     * Closing the socket makes any blocked write or read in runOnAddress throw, so the run falls
     * into its exception handling and finally block.
     */
    public void cancel() {
        this.job.cancel();

        Socket socket = _socket;
        if (null != socket) {
            try {
                socket.close();
                _socket = null;
            } catch(Exception ex) { }
        }
    }
    public short getJobStatus() { return this.bsStatus; }
    /**
     * Builds a label from the set bits. For example, started, connected, written, read and ended
     * gives "[started|conn+|wr+|rd+|ended]".
     */
    public String getJobStatusString() {
        if (this.bsStatus == BS_NONE) { return "[none]"; }
        ArrayList<String> components = new ArrayList<String>(10);
        if ((this.bsStatus & BS_STARTED) != 0) { components.add("started"); }
        if ((this.bsStatus & BS_CONNECT_OK) != 0) { components.add("conn+"); }
        if ((this.bsStatus & BS_CONNECT_ERR) != 0) { components.add("conn-"); }
        if ((this.bsStatus & BS_CONNECT_ERR2) != 0) { components.add("conn2-"); }
        if ((this.bsStatus & BS_WRITE_STARTED) != 0) {
            String write = "wr";
            if ((this.bsStatus & BS_WRITE_OK) != 0) { write += "+"; }
            if ((this.bsStatus & BS_WRITE_ERR) != 0) { write += "-"; }
            components.add(write);
        }
        if ((this.bsStatus & BS_READ_STARTED) != 0) {
            String read = "rd";
            if ((this.bsStatus & BS_READ_OK) != 0) { read += "+"; }
            if ((this.bsStatus & BS_READ_ERR) != 0) { read += "-"; }
            components.add(read);
        }
        if ((this.bsStatus & BS_ERR_IO) != 0) { components.add("io_err"); }
        if ((this.bsStatus & BS_ENDED) != 0) { components.add("ended"); }
        String strStat = "[" + TextUtils.join("|", components) + "]";
        return strStat;
    }
    public boolean isConnectError() {
        return ((this.bsStatus & BS_CONNECT_ERR) != 0
                || (this.bsStatus & BS_CONNECT_ERR2) != 0);
    }

    /**
     * ORs the flag in, so a second run keeps the bits left by the first.
     */
    private void setBStatus(short bStat) {
        this.bsStatus |= bStat;
    }

    /**
     * Runs on the timer's own thread. It marks the phase whose timer fired as failed, then closes
     * the socket so the waiting write or read throws.
     */
    private void onWatchdogFired(final Timer timer) {
        timer.cancel();
        if (timer == watchdogRead) {
            watchdogRead = null;
            setBStatus(BS_READ_ERR);
        }
        if (timer == watchdogWrite) {
            watchdogWrite = null;
            setBStatus(BS_WRITE_ERR);
        }

        Socket socket = _socket;
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception ex) {
            }
            finally { _socket = null; }
        }
    }

    /**
     * Each watchdog gets its own one-shot Timer. Calling cancel() on it, here or in the finish
     * methods, stops its background thread.
     */
    private Timer startWatchdog(long timeout) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onWatchdogFired(timer);
            }
        }, timeout);
        return timer;
    }

    private void startWriteWatchdog() {
        watchdogWrite = startWatchdog(WriteTimeout);
    }

    private void startReadWatchdog() {
        watchdogRead = startWatchdog(ReadTimeout);
    }

    /**
     * Reads the field into a local once, so the null check and cancel() act on the same Timer even
     * if a timer thread clears the field.
     */
    private void finishWriteWatchdog() {
        Timer watchdogWrite = this.watchdogWrite;
        if (null != watchdogWrite) {
            watchdogWrite.cancel();
            this.watchdogWrite = null;
        }
    }
    private void finishReadWatchdog() {
        Timer watchdogRead = this.watchdogRead;
        if (null != watchdogRead) {
            watchdogRead.cancel();
            this.watchdogRead = null;
        }
    }

    /**
     * A null address throws AssertionError rather than returning a result.
     */
    public RunResult runOnAddress(InetSocketAddress sockAdr) {

        if (null == sockAdr) {
            throw new AssertionError();
        }
        Socket socket = null;
        setBStatus(BS_STARTED);
        job.onJobStarted();
        ZLog.job(job, "runner start");

        // The status query opens its own connection. Failures there still set this runner's bits
        // and the job's error code. Readiness needs a valid reply, a non-null mech status and a
        // status value of 24.
        if (job.shouldCheckStatus()) {
            ZLog.job(job, "runner chk status");
            PDataJob_PSStatus jStatus = _doRequestStatus(job.getPRID(), sockAdr);
            PrinterMechStatus mechStatus = jStatus.getMechStatus(job.getPRID());
            boolean statusReady = (jStatus.isValid() && (null != mechStatus) && 24 == mechStatus.status);
            ZLog.job(job, "runner got status ready:" + statusReady);
            if (!statusReady) {
                log("jb" + job.getJobId() + " not ready, " + jStatus.getErrorString());
                setBStatus(BS_STATUS_ERR);
                // Returns before any print connection is opened, yet still marks the run ended.
                setBStatus(BS_ENDED);
                return RunResult.PrinterNotReady;
            } else {
                log("jb" + job.getJobId() + " status OK");
            }
        }

        try {
            ZLog.job(job, "runner connect");
            socket = new Socket();
            // A connect that exceeds ConnectionTimeout throws SocketTimeoutException, which is
            // recorded as BS_CONNECT_ERR.
            socket.connect(sockAdr, ConnectionTimeout);
            // Published only after connect succeeds, so cancel() and the watchdogs never close a
            // half-built socket.
            _socket = socket;
            setBStatus(BS_CONNECT_OK);
            job.onJobConnected();

            // The watchdog is armed before the write so a stalled write is cut off after
            // WriteTimeout.
            startWriteWatchdog();
            setBStatus(BS_WRITE_STARTED);
            ZLog.job(job, "runner write-in");
            _doWrite(socket);
            ZLog.job(job, "runner write-out");
            setBStatus(BS_WRITE_OK);
            finishWriteWatchdog();

            if (job.shouldReadResponse()) {
                startReadWatchdog();
                setBStatus(BS_READ_STARTED);
                ZLog.job(job, "runner read-in");
                InputStream inputStream = socket.getInputStream();
                job.readStream(inputStream);
                ZLog.job(job, "runner read-out");
                setBStatus(BS_READ_OK);
                finishReadWatchdog();
            }

            // A non-negative error code, possibly set by readStream, counts as success.
            if (job.getErrorCode() >= 0) {
                job.doneSuccess();
            } else {
                job.done();
            }

        } catch (SocketTimeoutException ex) {
            // A connect timeout ends up here, as can any other SocketTimeoutException raised
            // during the run.
            log("1. cannot connect socket, timeout ex\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_CONNECT_ERR);
        } catch (ConnectException ex) {
            // This catch must stay before the SocketException catch, because ConnectException is a
            // subclass and would otherwise be swallowed there.
            log("1. cannot connect socket ex\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_CONNECT_ERR2);
        } catch (SocketException ex) {
            // A socket closed by cancel() or a watchdog typically lands here. It is flagged as
            // BS_CONNECT_ERR2, so the run reports PrinterOffline.
            log("1. socket disconnected, stop\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_CONNECT_ERR2);
        } catch (Exception ex) {
            // Any other failure gets only BS_ERR_IO. The run then returns JobDone even though the
            // error code is -51.
            log("1. break socket, stop\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_ERR_IO);
        } finally {
            // Both watchdogs are stopped here so a timer left over from an aborted phase cannot
            // fire later and mark this run.
            finishReadWatchdog();
            finishWriteWatchdog();
            _socket = null;

            if (null != socket) {
                try {
                    log("close socket: " + socket);
                    socket.close();
                } catch (Exception ex) { }
            }
            setBStatus(BS_ENDED);
        }

        // Decided only by the connect-error bits, which are set by this run or by the preceding
        // status query.
        RunResult runResult = isConnectError() ? RunResult.PrinterOffline : RunResult.JobDone;
        ZLog.job(job, "runner end (runResult:" + runResult + ", stat: " + String.format("%04x", bsStatus) + ")");
        return runResult;
    }

    /**
     * Always returns the status object, even after a failure. The caller decides readiness through
     * isValid() and getMechStatus().
     */
    private PDataJob_PSStatus _doRequestStatus(int PRID, InetSocketAddress sockAdr) {
        if (null == sockAdr) {
            throw new AssertionError();
        }
        Socket socket = null;
        PDataJob_PSStatus jobStatus = new PDataJob_PSStatus(PRID);
        try {
            socket = new Socket();
            socket.connect(sockAdr, ConnectionTimeout);
            _socket = socket;
            startWriteWatchdog();
            OutputStream socketOutputStream = socket.getOutputStream();
            // Sends the status request and flushes it before arming the read watchdog, so the
            // printer has the whole request before the read starts.
            jobStatus.streamData(printerDriver, socketOutputStream);
            socketOutputStream.flush();
            finishWriteWatchdog();

            startReadWatchdog();
            InputStream inputStream = socket.getInputStream();
            jobStatus.readStream(inputStream);
            finishReadWatchdog();

            jobStatus.doneSuccess();
        } catch (SocketTimeoutException ex) {
            log("2. cannot connect socket, timeout ex\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_CONNECT_ERR);
        } catch (ConnectException ex) {
            log("2. cannot connect socket ex\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_CONNECT_ERR2);
        } catch (SocketException ex) {
            log("2. socket disconnected, stop\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_CONNECT_ERR2);
        } catch (Exception ex) {
            log("2. break socket, stop\n" + ex);
            job.setErrorCode(-51);
            setBStatus(BS_ERR_IO);
        } finally {
            finishWriteWatchdog();
            finishReadWatchdog();
            _socket = null;

            if (null != socket) {
                try {
                    log("close socket: " + socket);
                    socket.close();
                } catch (Exception ex) {
                }
            }
        }// try/catch/finally

        return jobStatus;
    }

    /**
     * Sends the job's data over the socket. Any exception propagates to runOnAddress.
     */
    private void _doWrite(Socket socket) throws Exception {
        File tmpFile = null;

        try {
            int printBytes = 0;
            int writtenBytes = 0;
            // Reset so the count reflects only passes made in this call.
            repeated = 0;

            OutputStream socketOutputStream = socket.getOutputStream();
            // With a positive repeat count, the data is first rendered to a temp file in the app
            // cache. For example, job 7 gives a name starting "p007_" and ending ".prn".
            if (job.getRepeatCount() > 0) {
                File outputDir = context.getCacheDir();
                tmpFile = File.createTempFile(String.format("p%03d_", job.getJobId()), ".prn", outputDir);

                FileOutputStream fos = new FileOutputStream(tmpFile);
                try {
                    printBytes = job.streamData(printerDriver, fos);
                } finally {
                    fos.close();
                }

                FileInputStream fis = new FileInputStream(tmpFile);
                try {
                    FileChannel fc = fis.getChannel();

                    byte[] buffer = new byte[1024];
                    int readBytes = 0;
                    // read() returns -1 at end of file, so the loop copies the file in chunks of
                    // up to 1024 bytes and adds each chunk to writtenBytes.
                    while ((readBytes = fis.read(buffer)) > 0) {
                        socketOutputStream.write(buffer, 0, readBytes);
                        writtenBytes += readBytes;
                    }
                    socketOutputStream.flush();
                    ++repeated;
                    // Rewinds the file channel to the start after the pass.
                    fc.position(0);
                } finally {
                    fis.close();
                }
            } else {
                // Without repeats, the job streams straight to the socket, and its returned byte
                // count is used for both totals.
                printBytes = job.streamData(printerDriver, socketOutputStream);
                writtenBytes = printBytes;
                socketOutputStream.flush();
                ++repeated;
            }
            // Logs the byte count from the job against the bytes sent, e.g. "[1200>1200] (1)",
            // then the job description.
            log("WROTE data [" + printBytes + ">" + writtenBytes + "] (" + repeated + ")" + job.debugDescription());
        } finally {
            // Runs even when rendering or sending throws, so the temp file is removed on failure
            // too.
            if (shouldDeleteTmpFile && tmpFile != null) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Combines the job id, the status label, the pass count and the run time in seconds formatted
     * to two decimals.
     */
    public String debugDescription() {
        return "WirelessJobRunner{" +
                "id:" + this.job.getJobId() + ": " + getJobStatusString() +
                " repeat:" + repeated +
                " tm:" + String.format("%2.2f", getRunTime()) +
                "}";
    }

    /**
     * All output goes to logcat at debug level under a single tag.
     */
    private static void log(String msg) {
        Log.d("WirelessJobRunner", msg);
    }
}
