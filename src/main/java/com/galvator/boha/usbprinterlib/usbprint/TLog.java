/*
 * Appends timestamped lines to a text log file through one static instance, which setEnabled
 * replaces or discards. Lines from t() are formatted by log(tag, message) and passed to append,
 * which first collects them in an in-memory StringBuilder and, once that buffer is handed over,
 * writes straight to a BufferedWriter. The file is opened lazily, either by flushLog or by a Timer
 * task that first fires after eight seconds. That task, append, start, stop and flushLog all lock
 * the instance. Status messages such as START, STOP and OPEN go to the Android debug log, not to
 * the file.
 */
package com.galvator.boha.usbprinterlib.usbprint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Timer;
import java.util.TimerTask;

public final class TLog {

    /**
     * Together with MaxStrleng this sets the point at which the in-memory buffer is written out:
     * 4096 - 128 = 3968 characters.
     */
    private static final int Capacity = 4096;
    private static final int MaxStrleng = 128;

    /**
     * The current logger. t() and flush() do nothing while it is null.
     */
    private static TLog instance = null;

    private final Context context;
    private BufferedWriter writer;
    private StringBuilder stringBuilder = null;
    private Timer flushTimer = null;
    private final File file;
    private final long timerPeriod = 8000L;

    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        final public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * A non-null context always stops any existing logger and builds a new one, so each call picks
     * a new file. A null context only stops and clears the logger.
     */
    public static void setEnabled(Context context, File dir) {
        if (context != null){
            if (instance != null) {
                instance.stop();
                instance = null;
            }
            instance = new TLog(context, dir);
            instance.start();
        } else {

            if (instance != null) {
                instance.stop();
                instance = null;
            }
        }
    }

    public static void t(String message) {

        if (instance != null)
            instance.log(null, message);
    }

    public static void t(String tag, String message) {

        if (instance != null)
            instance.log(tag, message);
    }

    public static void flush() {

        if (instance != null)
            instance.flushLog();
    }

    /**
     * Chooses the first usable slot from tlog000.txt to tlog099.txt: either a missing file or an
     * empty one that can be deleted. Non-empty files are kept, so logs from earlier runs survive
     * until all 100 slots are taken.
     */
    private TLog(Context context, File dir) {

        if (context == null)
            throw (new AssertionError());

        if (dir == null)
            dir = context.getCacheDir();
        else if (!dir.exists()) {
            if (!dir.mkdirs()) {
                log("cannot create log logDir, fallback to cache logDir >> " + dir.getAbsolutePath());
                dir = context.getCacheDir();
            }
        }

        this.context = context;

        boolean found = false;
        File TLog = null;
        for (int i = 0; i < 100; i++) {
            String filename = String.format("tlog%03d.txt", i);
            TLog = new File(dir, filename);
            if (!TLog.exists()) {
                found = true;
                break;
            } else if (TLog.length() < 1){
                if (TLog.delete()) {
                    found = true;
                    break;
                } else {
                    String errmsg = "cannot remove tlog: ";
                    errmsg += TLog.getAbsolutePath();
                    log(errmsg);
                }
            }
        }

        if (found) {
            this.file = TLog;
        } else {
            // When every slot is taken, all 100 numbered files are deleted and the new name is
            // built from System.currentTimeMillis(), as tlog<millis>.txt.
            log("clean up the app logDir: " + dir.getAbsolutePath());
            for (int i = 0; i < 100; i++) {
                String filename = String.format("tlog%03d.txt", i);
                TLog = new File(dir, filename);
                TLog.delete();
            }

            final long tm = System.currentTimeMillis();
            String filename = "tlog";
            filename += Long.toString(tm);
            filename += ".txt";
            TLog = new File(dir, filename);
            this.file = TLog;
        }

        // The timer starts here, before setEnabled calls start().
        this.startFlushTimer();
    }

    private void log(String tag, String message) {

        if ((tag != null) && (tag.length() > 20)) {
            tag = tag.substring(0, 20);
        }

        if ((message != null) && (message.length() > 100)) {
            message = message.substring(0, 100);
        }

        final long tm = System.currentTimeMillis();
        String txt = "@";
        txt += tm;
        txt += ": ";
        if (tag != null)
            txt += tag;
        txt += ": ";
        txt += message;
        txt += "\n";

        this.append(txt);
    }

    /**
     * While the buffer exists, text collects in memory. After the buffer is handed over, text goes
     * to the writer, or is dropped if no writer could be opened.
     */
    private synchronized void append(String txt) {

        if (txt == null)
            return;

        if (this.stringBuilder == null) {
            if (this.writer != null)
                try {
                    this.writer.write(txt);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
        }
        else {
            this.stringBuilder.append(txt);
            int length = this.stringBuilder.length();
            // write out the buffer before it reaches its capacity
            if (length >= (Capacity - MaxStrleng)) {
                this.flushLog();
                this.stringBuilder = null;
            }
        }
    }

    /**
     * Only allocates the buffer; nothing reaches the disk until flushLog or the timer opens the
     * file. The one-argument log("START") resolves to the static method, so it goes only to the
     * debug log.
     */
    private synchronized void start() {

        log("START");
        if (this.stringBuilder == null) {
            this.stringBuilder = new StringBuilder(Capacity);
        }
    }

    /**
     * The timer is cancelled first so that its task cannot reopen the file or write to it during
     * shutdown.
     */
    private synchronized void stop() {

        this.stopFlushTimer();
        log("STOP");
        this.flushLog();
        if (this.writer != null)
            try {
                this.writer.flush();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            finally {
                try { this.writer.close(); }
                catch(Exception ex) {}
            }
    }

    private void openIfNeeded() {

        if (this.writer == null)
            try {
                log("OPEN: " + this.file.getAbsolutePath());
                // FileWriter without append mode truncates the file, which here is new or was
                // found empty.
                this.writer = new BufferedWriter(new FileWriter(this.file));
            }
            catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Writes out a pending buffer without flushing the writer. Only when no buffer is pending is
     * the writer's own buffer flushed to disk.
     */
    private synchronized void flushLog() {

        this.openIfNeeded();

        if (this.stringBuilder != null)
            try {
                this.writer.write(this.stringBuilder.toString());
                this.stringBuilder = null;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        else if (this.writer != null)
            try {
                this.writer.flush();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    private void startFlushTimer() {
        this.stopFlushTimer();
        this.flushTimer = new Timer();
        // Runs on the Timer's thread every 8000 ms, after an initial 8000 ms delay. If the writer
        // is open it only flushes it; otherwise it opens the file and moves the buffered text into
        // it, which ends the buffering phase.
        this.flushTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TLog.this) {
                if (TLog.this.writer != null)
                try {
                    TLog.this.writer.flush();
                }
                catch(Exception ex) {}
                else
                try {
                    TLog.log("OPEN: " + TLog.this.file.getAbsolutePath());
                    TLog.this.writer = new BufferedWriter(new FileWriter(TLog.this.file));
                    if (TLog.this.stringBuilder != null) {
                        TLog.this.writer.write(TLog.this.stringBuilder.toString());
                        TLog.this.stringBuilder = null;
                    }
                 } catch(Exception ex) {
                    ex.printStackTrace();
                }
                }
            }
        }, this.timerPeriod, this.timerPeriod);
    }

    private void stopFlushTimer() {
        if (this.flushTimer != null) {
            this.flushTimer.cancel();
            this.flushTimer = null;
        }
    }

    /**
     * Calls stop when the object is finalized, so a discarded logger still writes out its pending
     * text.
     */
    @Override
    public void finalize() {

        this.stop();
    }

    /**
     * One-argument log calls anywhere in this class resolve here and go to logcat under the tag
     * "*** TLog".
     */
    private static void log(String msg) {
        Log.d("*** TLog", msg);
    }
}
