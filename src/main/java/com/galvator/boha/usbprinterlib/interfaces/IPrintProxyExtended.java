/*
 * Extends IPrintProxy with lower-level operations: raw control-pipe and bulk requests, soft reset,
 * per-port status and ID queries, streaming a print file, interrupting a printer, debug messages,
 * debug level and configuration reload. Every method returns a boolean, and most hand their result
 * to the given callback.
 */
package com.galvator.boha.usbprinterlib.interfaces;

import com.galvator.boha.usbprinterlib.common.BulkDataRequest;
import com.galvator.boha.usbprinterlib.common.ControlPipeRequest;

import java.io.InputStream;

public interface IPrintProxyExtended extends IPrintProxy {

    public boolean sendRawRequest(ControlPipeRequest request, PrinterStatusCallback callback);

    /*
     * Debug logging control
     */
    public boolean setDebugLevel(int debugLevel, PrinterSimpleTaskCallback callback);
    // xL mode:
    boolean printXLongContinuous(int pid, PrintCallback callback);

    /**
     * Bulk-pipe counterpart of the control-pipe sendRawRequest, reporting through the same status
     * callback type.
     */
    boolean sendRawRequest(BulkDataRequest request, PrinterStatusCallback callback);
    boolean softReset(int options, PrinterResponseCallback callback);

    boolean getPrinterPortStatusAll(PrinterStatusCallback callback);
    boolean getPrinterPortStatus2(PrinterStatusCallback callback);
    boolean getPrinterPortStatus(int prnId, PrinterStatusCallback callback);
    boolean getPrinterId(int prnId, PrinterStatusCallback callback);

    boolean sendPrnFileStream(int prnId, int options, InputStream inputStream, PrintCallback callback);
    boolean interruptPrinter(int prnId);

    boolean sendDebugMessage2(int arg1, int arg2);

    boolean reloadConfiguration(PrinterSimpleTaskCallback callback);

    boolean sendDebugMessage(int arg1, int arg2);
}
