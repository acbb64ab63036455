package com.galvator.boha.usbprinterlib.usbprint;

/**
 * Small roles a job plays for the code that prints it.
 */
public final class Protocols {
    private Protocols() {
    }

    public interface Loggable {
        void log(String text);
    }

    public interface LogCancellable extends Loggable {
        boolean isCancelled();
    }
}
