/*
 * Base type for decoded wireless printer replies: each subclass reports its Type, its encoded size
 * and a debug text, and parses itself from an IDataProvider through a static createWithData. The
 * typed factory routes to one subclass, and hasPrefix is the shared first check each subclass here
 * runs on its leading bytes.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

import android.util.Log;

public abstract class Command {

    public static enum Type {
        FirmwareVersion,
        PrintEnergy1st,
        PrinterSelect,
        PrinterStatus
    }

    public abstract String debugDescription();

    public abstract Type getType();

    public abstract int getDataSize();

    public static byte[] prefix = null;

    public static Command createWithData(IDataProvider buffer) throws Exception {
        return null;
    }

    /**
     * Dispatches on the expected type instead of trying each parser in turn; the chosen subclass
     * consumes bytes from buffer and returns null when its prefix does not match.
     */
    public static Command createWithData(IDataProvider buffer, Command.Type ctype) throws Exception {
        log("createWithData:([" + buffer + "], type:" + ctype + ")");
        switch (ctype){
            case FirmwareVersion:
                return FirmwareVerCmd.createWithData(buffer);
            case PrinterStatus:
                return PrinterStatusCmd.createWithData(buffer);
            case PrintEnergy1st:
                return PrintEnergy1stCmd.createWithData(buffer);
            case PrinterSelect:
                return PrinterSelectCmd.createWithData(buffer);
        }
        return null;
    }


    public static boolean hasPrefix(IDataProvider buffer) throws Exception {
        return hasPrefix(buffer, prefix);
    }
    /**
     * Consumes one byte per prefix byte and stops at the first mismatch, so on false the read
     * position sits inside the prefix and callers must restore it themselves.
     */
    public static boolean hasPrefix(IDataProvider buffer, byte[] pref) throws Exception {
        boolean res = true;
        for (int i = 0; i < pref.length; ++i) {
            if (buffer.get() != pref[i]) {
                res = false;
                break;
            }
        }
        return res;
    }


    private static void log(String msg){
        Log.d("Command", msg);
    }
}
