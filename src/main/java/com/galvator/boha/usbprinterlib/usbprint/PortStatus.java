package com.galvator.boha.usbprinterlib.usbprint;

/**
 * A printer port's status byte as read over USB, or the error code of a failed read.
 * 0x18 is the status of a ready printer.
 */
public class PortStatus {
    public static final int StatusReady = 0x18;

    public final int returnCode;
    public final int status;
    public final int value;
    public final String stringValue;

    private PortStatus(int returnCode, int status, String stringValue) {
        this.returnCode = returnCode;
        this.status = status;
        this.value = status;
        this.stringValue = stringValue;
    }

    public static PortStatus success(byte status) {
        int st = status & 0xff;
        return new PortStatus(0, st, String.format("%02x", st));
    }

    public static PortStatus error(int returnCode) {
        return new PortStatus(returnCode, 0, null);
    }

    public boolean isSuccess() {
        return returnCode == 0;
    }

    public String debugDescription() {
        return isSuccess() ? String.format("status %02x", status) : ("error " + returnCode);
    }

    public boolean isReady() {
        return isSuccess() && status == StatusReady;
    }
}
