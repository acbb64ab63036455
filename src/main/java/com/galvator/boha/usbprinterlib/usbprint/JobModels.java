package com.galvator.boha.usbprinterlib.usbprint;

import android.graphics.Bitmap;
import android.util.Log;

import com.galvator.boha.usbprinterlib.config.PrintDocumentConfig;

/**
 * The jobs the USB printer manager prints: a label bitmap, or a ready printer file.
 */
public final class JobModels {
    private JobModels() {
    }

    /**
     * A bitmap printed copyNumber times. A job interrupted by a recoverable error keeps the copies
     * still to print and is marked rescheduled, so its next run continues the document.
     */
    public static class Print implements Protocols.LogCancellable {
        public final int PRID;
        public final Bitmap bitmap;
        private final PrintDocumentConfig printDocumentConfig;
        private int copyNumber;
        private boolean isRescheduled = false;
        private volatile boolean cancelled = false;
        private boolean consoleOutput = false;
        private final StringBuilder logBuilder = new StringBuilder();
        private long markedTime = 0;

        public Print(PrintDocumentConfig printDocumentConfig, Bitmap bitmap, int copyNumber) {
            this.printDocumentConfig = printDocumentConfig;
            this.PRID = printDocumentConfig.PRID;
            this.bitmap = bitmap;
            this.copyNumber = copyNumber;
        }

        public PrintDocumentConfig getPrintDocumentConfig() {
            return printDocumentConfig;
        }

        public int getCopyNumber() {
            return copyNumber;
        }

        /**
         * Keeps the copies still to print for the next run.
         */
        public void rescheduleCopyNumber(int remaining) {
            if (remaining != copyNumber) {
                isRescheduled = true;
            }
            copyNumber = remaining;
        }

        public boolean getIsRescheduled() {
            return isRescheduled;
        }

        public void resetRescheduled() {
            isRescheduled = false;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        public void enableConsoleOutput(boolean enable) {
            consoleOutput = enable;
        }

        @Override
        public void log(String text) {
            logBuilder.append(text).append('\n');
            if (consoleOutput) {
                Log.d("PrintJob#" + PRID, text);
            }
        }

        public void markTime() {
            markedTime = System.currentTimeMillis();
        }

        /**
         * Logs the time since markTime.
         */
        public void appendDelta() {
            log(String.format("(%.3fs)", (System.currentTimeMillis() - markedTime) / 1000.0));
        }

        public String logString() {
            return logBuilder.toString();
        }
    }

    /**
     * Printer-language bytes sent as they are, copyNumber times.
     */
    public static class PrnFile {
        public final int PRID;
        public final byte[] buffer;
        public final int copyNumber;
        private volatile boolean cancelled = false;

        public PrnFile(int PRID, byte[] buffer, int copyNumber) {
            this.PRID = PRID;
            this.buffer = buffer;
            this.copyNumber = copyNumber;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
