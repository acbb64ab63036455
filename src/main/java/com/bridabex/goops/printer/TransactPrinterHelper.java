/*
 * Wraps a printer proxy service to print label bitmaps, cancel jobs, read the firmware version and
 * collect port status for three printers. The proxy is created lazily and connected through
 * doConnectService. A print requested while disconnected is parked in pendingPrintJob and sent
 * from the connected callback, which also requests the firmware version. The firmware text and its
 * error flag are shared state: they are reset on disconnect, and a status reply requests the
 * firmware again while the text is missing or failed. Printer results arrive through asynchronous
 * callbacks, so callers get their data through the listener interfaces rather than return values.
 */
package com.bridabex.goops.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.galvator.boha.usbprinterlib.client.PrinterProxy2;
import com.galvator.boha.usbprinterlib.common.PRNCommands;
import com.galvator.boha.usbprinterlib.common.PrintJobParcel;
import com.galvator.boha.usbprinterlib.common.PrinterProperties;
import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.Raster;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.interfaces.IPaper;
import com.galvator.boha.usbprinterlib.interfaces.IPrintProxy;
import com.bridabex.goops.entity.printer.PrinterStatus;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.utilities.Utilities;

import java.util.ArrayList;

public class TransactPrinterHelper {

    /**
     * Null until connectToPrinter or doConnectService creates it. The public paths check
     * isConnectedToService before using it; doPrintJob does not, and is reached only from a
     * connected state or the connected callback.
     */
    PrinterProxy2 printerProxy;
    /**
     * Built by doRequestFirmwareVersion as "FW: " followed by dot-terminated byte values. Null
     * means it has not been requested yet or was cleared by a disconnect.
     */
    private String firmwareVersion = null;
    private boolean gotFirmwareError = false;

    /**
     * Holds at most one job that is waiting for the service connection, so a second print
     * requested before connecting replaces the first.
     */
    private PrintJobParcel pendingPrintJob;
    /**
     * doPrintJob appends the id of each scheduled print job here.
     */
    private ArrayList<Integer> printJobIds = new ArrayList<>(20);
    private Context context;

    public TransactPrinterHelper(Context context){
        this.context = context;
    }

    private static void log(String message) {
        Log.d("MainActivity", message);
    }

    /**
     * Creates a fresh proxy on each call, replacing any earlier one, and starts its service.
     * doConnectService reuses whatever proxy already exists.
     */
    public void connectToPrinter(Context mContext) {
        printerProxy = new PrinterProxy2(mContext);
        printerProxy.startService();
    }
    private void doDisconnectService() {
        cleanupOnDisconnect();
    }

    /**
     * Clearing the firmware fields makes the next status reply request the firmware again.
     */
    private void cleanupOnDisconnect() {
        firmwareVersion = null;
        gotFirmwareError = false;
        if (null != printerProxy) {
            printerProxy.disconnect();
        }
    }

    /**
     * Does nothing when the service is not connected. The result callback logs the same message
     * whether or not cancelling succeeded.
     */
    public void clickCancelAll() {
        log("cancel print");

        if (!isConnectedToService()) {
            log("not connected (?)");
            return;
        }

        printerProxy.cancelAllPrintJobs(new IPrintProxy.PrinterSimpleTaskCallback() {
            @Override
            public void onResult(boolean success) {
                log("All cancelled");
            }
        });
    }

    private boolean isConnectedToService() {
        return null != printerProxy
                && printerProxy.isConnectedToService();
    }

    /**
     * Returns early when already connected; otherwise it connects the proxy, first creating it
     * from the constructor's context if needed.
     */
    void doConnectService() {
        if (isConnectedToService()) {
            log("already connected");
            return;
        }

        if (null == printerProxy) {
            printerProxy=new PrinterProxy2(context);
        }

        if (null != printerProxy) {
            printerProxy.connectToService(new IPrintProxy.ServiceConnectionCallback() {
                @Override
                public void connected() {
                    log("svc connected");

                    // request firmware version
                    doRequestFirmwareVersion();
                    // The parked job is sent after the firmware request is issued, then cleared so
                    // that a later reconnect does not print it again.
                    if (null != pendingPrintJob) {
                        doPrintJob(pendingPrintJob);
                        pendingPrintJob = null;
                    }
                }

                @Override
                public void disconnected() {
                    log("svc disconnected");
                    cleanupOnDisconnect();
                }
            });
        }
    }


    private void doRequestFirmwareVersion() {
        if (!isConnectedToService()) {
            log("not connected (?)");
            return;
        }
        // Asks printer 1 for its firmware; the reply arrives later in jobEnded.
        printerProxy.requestFirmwareVersion(1, new IPrintProxy.PrinterStatusCallback() {
            @Override
            public void jobScheduled(int PRID, int jobId) {
                log("start-fw-" + jobId);
            }

            @Override
            public void jobEnded(PrinterResponse PR) {
                firmwareVersion = "FW: ";

                if (PR.success) {
                    gotFirmwareError = false;
                    int numVal = PR.value;
                    // Reads the two low bytes of the value, lowest first. For example, a value of
                    // 0x0203 gives "FW: 3.2." with a trailing dot.
                    for (int i = 0; i < 2; ++i) {
                        int lastByte = numVal & 0xff;
                        String sPart = String.format("%d.", lastByte);
                        firmwareVersion += sPart;
                        numVal = numVal >> 8;
                    }
                } else {
                    gotFirmwareError = true;
                    firmwareVersion += "???";
                }

                log(firmwareVersion);
            }
        });
    }

    /**
     * Converts the bitmap to a raster and tags it with currentDate and the copy count. It then
     * either prints now or parks the job until the connection callback fires.
     */
    public void printCurrentLabel(int PRID, Bitmap labelBitmap, Integer noOfCopies, String currentDate ) {
        Raster raster = Utils.rasterFromBitmap(labelBitmap);

        PrintJobParcel parcel = new PrintJobParcel(PRID, raster);

        parcel.sTag = "click-print-button-time: " + currentDate;
        parcel.setCopyNumber(noOfCopies);

        if (!isConnectedToService()) {
            pendingPrintJob = parcel;
            doConnectService();
            // no print now - we're not connected; enabling services, and the print job will commence upon connection
        } else {
            doPrintJob(parcel);
        }
    }

    private void doPrintJob(PrintJobParcel printJobParcel) {
        ZYLog.logLine("Starting the print job [doPrintJob function]", TransactPrinterHelper.class.getSimpleName(), "");

        // Requires printerProxy to be non-null. The callback only logs the outcome, adding the
        // error code and its text on failure.
        printerProxy.print(printJobParcel, new IPrintProxy.PrinterStatusCallback() {
            @Override
            public void jobEnded(PrinterResponse PR) {
                ZYLog.logLine("Print job completed", TransactPrinterHelper.class.getSimpleName(), "");
                String sMsg = String.format("Print on %s printer: ", PRNCommands.Device.PrinterTitle(PR.PRID));
                if (PR.success) {
                    sMsg += "Success";
                } else {
                    sMsg += "Err (" + PR.errorCode + ") " + PRNCommands.StatusToString(PR.errorCode);
                }
                log(sMsg);
            }

            @Override
            public void jobScheduled(int PRID, int jobId) {
                log("jobScheduled #" + jobId + "; PRID# " + PRID);
                ZYLog.logLine("Print job scheduled", TransactPrinterHelper.class.getSimpleName(), "");
                printJobIds.add(jobId);
            }
        });

    }


    /**
     * Fills the returned object asynchronously, so the return value may still be empty; the
     * listener receives it once it is complete. On a terminal the printers are queried in the
     * order 1 (left), 0 (right), 2 (external), each query nested in the previous callback.
     */
    public PrinterStatus getAllPrinterStatuses(PrinterStatusInterface printerStatusInterface){

        PrinterStatus printerStatus = new PrinterStatus();
        if (Utilities.Companion.checkIfDeviceIsTerminal(context)){
            getPrinterStatus(1, (errorCode, valueCode) -> {
                printerStatus.setLeftPrinter(errorCode);
                printerStatus.setLeftPrinterValueCode(valueCode);
                // -100: the printer service was not connected yet
                if(errorCode==-100){
                    // With -100 the right and external fields stay unset, and the listener is
                    // called at once with only the left result.
                    printerStatusInterface.onSuccess(printerStatus);
                }
                else {
                    getPrinterStatus(0, (errorCode1, valueCode1) -> {
                        printerStatus.setRightPrinter(errorCode1);
                        printerStatus.setRightPrinterValueCode(valueCode1);
                        getPrinterStatus(2, (errorCode2, valueCode2) -> {
                            printerStatus.setExternalPrinter(errorCode2);
                            printerStatus.setExternalPrinterValueCode(valueCode2);
                            printerStatusInterface.onSuccess(printerStatus);
                        });
                    });
                }

            });
        }
        else{
            // Non-terminal devices report every printer and value code as 0 and call the listener
            // synchronously.
            printerStatus.setLeftPrinter(0);
            printerStatus.setLeftPrinterValueCode(0);
            printerStatus.setRightPrinter(0);
            printerStatus.setRightPrinterValueCode(0);
            printerStatus.setExternalPrinter(0);
            printerStatus.setExternalPrinterValueCode(0);
            printerStatusInterface.onSuccess(printerStatus);
        }
        return printerStatus;
    }

    /**
     * When the service is not connected, it starts a connection and answers immediately instead of
     * waiting for it.
     */
    private void getPrinterStatus(int PRID, StatusInterface statusInterface) {
        if (!isConnectedToService()) {
            doConnectService();
            // The callback gets -100 for both codes and no port request is made.
            statusInterface.onSuccess(-100,-100);
            return;
        }
        printerProxy.getPrinterPortStatus(PRID, new IPrintProxy.PrinterStatusCallback() {
            @Override
            public void jobScheduled(int PRID, int jobId) {
            }

            @Override
            public void jobEnded(PrinterResponse printerResponse) {
                // The listener is called before the firmware retry, so the status result does not
                // wait on it.
                statusInterface.onSuccess(printerResponse.errorCode, printerResponse.value);
                // assist to get firmware version
                if (gotFirmwareError || null == firmwareVersion) {
                    doRequestFirmwareVersion();
                }
            }
        });
    }

    /**
     * errorCode and valueCode carry the response's errorCode and value, or -100 for each when the
     * service was not connected.
     */
    public interface StatusInterface{
        void onSuccess(Integer errorCode, Integer valueCode);
    }

    public interface PrinterStatusInterface{
        void onSuccess(PrinterStatus printerStatus);
    }
    public interface PrinterPropertiesInterface{
        void onSuccess(PrinterProperties printerProperties, IPaper paperProperties);
    }
}
