/*
 * Manages one Android USB connection to a printer device and runs printing and status queries over
 * it, picking interface slot 0 or 1 from the low bit of each printer id (PRID). open claims the
 * device's interfaces and sets a retain count that retain, release and close adjust. hardClose
 * releases the interfaces and closes the connection, and device requests check that the count is
 * above zero, directly or through getPortStatus or performBulkRequest. Print jobs check the port
 * with class control transfers, send a dithered bitmap line by line through a PrintCommand for
 * each copy, and on errors issue a soft reset and hand the remaining copy count back to the job. A
 * second path renders the page once into a virtual PrintCommand and then streams the stored data
 * to the device per copy. Status and id queries go out as short bulk commands, and their replies
 * are parsed into BulkDataResponse and PrinterResponse objects.
 */
package com.galvator.boha.usbprinterlib.usbprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.PRNCommands;
import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.config.PrintDocumentConfig;
import com.galvator.boha.usbprinterlib.interfaces_private.IConfiguration;
import com.galvator.boha.usbprinterlib.privateData.BulkDataRequest;
import com.galvator.boha.usbprinterlib.privateData.BulkDataResponse;
import com.galvator.boha.usbprinterlib.privateData.ControlPipeRequest;

/**
 * The synchronized methods cover open and close, control transfers and command creation. Page,
 * line and bulk transfers made through a PrintCommand run outside this object's lock, because
 * printDocument, _printDocument, sendPrnFile and performBulkRequest are not synchronized and lock
 * only inside the synchronized methods they call.
 */
public class PrinterConnector {

    /**
     * Outcome of waitNextLabel. ready means the sensor byte had bit 0 clear. maybeReady means the
     * port was fine but no usable sensor reply arrived before the timeout. notReady means the
     * sensor answered with the bit set. interrupt covers a cancel or a not-open reply, and error
     * means every polling round ran out.
     */
    enum LabelStatus {
        ready,
        notReady,
        maybeReady,
        interrupt,
        error
    }

    /**
     * Timeout in milliseconds for each control transfer made through controlTransfer: device id,
     * port status, soft reset and control-pipe requests.
     */
    private static int CtrTransferTimeout = 4000;
    /**
     * Passed as the force flag to claimInterface; with true, Android detaches a kernel driver
     * bound to the interface when needed.
     */
    private static boolean forceClaim = true;

    private final Context context;
    private final IConfiguration configuration;
    /**
     * Closed and set to null by hardClose, so once that has run this instance cannot be opened
     * again; open then returns -10.
     */
    private UsbDeviceConnection connection;
    /**
     * Claimed interfaces in device order, where a null slot was never claimed. Slot PRID & 1 is
     * used for bulk printing, so on a device with a single interface an odd PRID gets no
     * PrintCommand and fails with -12.
     */
    private UsbInterface[] iface;
    private int deviceId;
    /**
     * Number of holders keeping the connection open. isOpen reads it without taking the lock,
     * hence volatile. open sets it to 1, a repeated open adds one, close subtracts one and
     * hardClose forces it to 0.
     */
    private volatile int retainCount = 0;
    /**
     * Last status code recorded by open: 0 or a negative error. hardClose resets it to 0, and a
     * repeated open that returns 1 leaves it as it was.
     */
    private int connStatus = 0;

    /**
     * Static, so all instances share it. Above 0 it enables log output. Above 1 it also turns on
     * job console output in printDocument and hex dumps in controlTransfer.
     */
    private static int debugLevel = 1;

    /**
     * Forwards the level to PrintCommand so both classes log at the same level.
     */
    static void setDebugLevel(int level) {
        debugLevel = level;

        PrintCommand.setDebugLevel(level);
    }

    /**
     * When true, the print paths reset lastPortStatus and statCount and call _dbgStatus. That adds
     * one port-status control transfer and one sensor bulk inquiry before the document starts and
     * again before graphics start.
     */
    boolean DEBUG = false;

    public PrinterConnector(Context cx, UsbDeviceConnection connection, IConfiguration configuration) {
        log("PrinterConnector{} (constructor)");
        this.context = cx;

        this.connection = connection;

        this.configuration = configuration;
    }

    /**
     * Guard used by the device requests; a count of zero or below means closed.
     */
    boolean isOpen() {
        return retainCount > 0;
    }

    /**
     * Puts the interface number in the high byte of the control-request index, so interface 1
     * gives 0x0100. Negative numbers give 0.
     */
    private int wIndex(int interfaceNumber) {
        return interfaceNumber < 0 ? 0 : (interfaceNumber << 8);
    }

    public synchronized void retain() {
        retainCount++;
    }

    public synchronized void release() {
        retainCount--;
    }

    private synchronized void setRetainCount(int val) {
        retainCount = val;
    }

    private int setStatus(int status) {
        connStatus = status;
        return status;
    }

    private void resetStatus() {
        setStatus(0);
    }

    public int getStatus() {
        return connStatus;
    }

    /**
     * Returns 1 when already open, 0 when every interface was claimed, or a negative code: -40 for
     * a null device, -10 for no connection, -13 for no interfaces, -11 for a failed claim. Each
     * open that returns 0 or 1 must be matched by one close.
     */
    synchronized int open(UsbDevice device) {
        log("open(device); rt.cnt:" + retainCount);

        // A second open on a live connection only adds a holder. It returns 1 without touching the
        // status or the interfaces.
        if (isOpen()) {
            log("Warning: already open (" + retainCount + ")");
            retain();
            return 1;
        }
        deviceId = 0;

        if (device == null) {
            log("Error: null device");
            return setStatus(-40);
        }
        if (connection == null) {
            log("Error: null connection");
            return setStatus(-10);
        }

        deviceId = device.getDeviceId();
        int ifCount = device.getInterfaceCount();
        if (ifCount < 1) {
            log("Error: wrong interface number " + ifCount);
            return setStatus(-13);
        }

        boolean allOpen = true;
        iface = new UsbInterface[ifCount];
        for (int i = 0; i < ifCount; i++) {
            UsbInterface nface = device.getInterface(i);
            // Claiming stops at the first failure; hardClose below then releases every claimed
            // slot and skips null slots for interfaces never reached.
            boolean claimed = connection.claimInterface(nface, forceClaim);

            if (!claimed) {
                iface[i] = null;
                allOpen = false;
                break;
            }

            iface[i] = nface;
        }

        // On failure, hardClose releases the claimed slots, closes and nulls the connection and
        // resets the status to 0 before -11 is recorded. A retry of open on this same object then
        // fails with -10.
        if (allOpen) {
            setRetainCount(1);

            return setStatus(0);
        } else {
            log("Err: cannot open connection");
            hardClose();
        }

        return setStatus(-11);
    }

    // when all requests are over; decrement retain count and close if 0
    synchronized void close() {
        release();
        // The count is tested right after the decrement under the same lock, so two holders need
        // two close calls before the interfaces are released.
        if (retainCount == 0) {
            hardClose();
        }
    }

    // unconditional close
    public synchronized void hardClose() {
        // Interfaces are released before the connection closes. If the connection is already null
        // the releases are skipped, but the status, device id and count are still reset, so a
        // repeated call only clears those fields again.
        if (connection != null) {
            if (iface != null) {
                for (int i = 0; i < iface.length; i++) {
                    if (iface[i] != null) {
                        connection.releaseInterface(iface[i]);
                    }
                }
            }
            connection.close();
            connection = null;
        }

        resetStatus();

        deviceId = 0;

        setRetainCount(0);
    }

    // ----------------------------------------------------------------------------------
    public static boolean isErrorStatus(int status) {
        // Negative codes are errors. Zero and positive results are not, such as 1 from a repeated
        // open or 10 for a cancelled job.
        return status < 0;
    }

    // ----------------------------------------------------------------------------------
    synchronized PrinterResponse requestDeviceId(int PRID) {

        // Reads the device id string with class request 0 into a 256-byte buffer and returns it in
        // stringValue, or error -44.
        PrinterResponse prnResponse = new PrinterResponse(PRID);

        if (!isOpen()) {
            log("printer not open");
            prnResponse.setError(-50, "printer not open");
            return prnResponse;
        }

        // 161 is 0xA1 in the USB setup packet: device-to-host, class request, interface recipient.
        int requestType = 161;
        int request = 0;
        int value = 0;
        int index = wIndex(PRID & 1);
        byte[] buffer = new byte[256];
        int length = buffer.length;

        String idString = null;

        int rc = controlTransfer(requestType, request, value, index, buffer, length, CtrTransferTimeout);

        // The first two reply bytes hold a big-endian length. Example: rc 20 with bytes 0x00 0x0C
        // gives id_size 12 and size min(18, 12) = 12, which copies bytes 2..13. When the length
        // field exceeds the bytes received, only rc - 2 bytes are used.
        if (rc > 2) { // id length bytes at first
            int size = rc - 2;
            int id_size = ((buffer[0] & 0xff) << 8) | (buffer[1] & 0xff);
            if (id_size < size) {
                size = id_size;
            }
            byte[] strBuf = new byte[size];
            for (int i = 0; i < size; i++) {
                strBuf[i] = buffer[i + 2];
            }
            try {
                idString = new String(strBuf, "ASCII");
                prnResponse.stringValue = idString;
                return prnResponse;
            } catch (Exception ex) {
                log(ex.getMessage());
            }
        }
        // Reached when rc is 2 or less, including a negative transfer failure, or when the string
        // conversion threw.
        log("error: get_device_id result: " + rc);
        prnResponse.setError(-44, "error: get_device_id result: " + rc);

        return prnResponse;
    }

    // ----------------------------------------------------------------------------------
    public synchronized PortStatus getPortStatus(int PRID) {

        // Only the low bit of PRID picks the interface: PRID 2 gives 0 and PRID 3 gives 1.
        final int mechId = (PRID & 1);

        if (!isOpen()) {
            log("getPortStatusRaw: printer not open");
            return PortStatus.error(-50);
        }
        // A device may expose fewer interfaces than the PRID selects; the request is refused with
        // -13 before any transfer.
        if (mechId >= iface.length) {
            log("getPortStatusRaw: wrong prn number " + PRID);
            return PortStatus.error(-13);
        }

        int requestType = 161; // 1010 0001b
        int request = 1;
        int value = 0;

        int index = wIndex(mechId);
        int length = 8;

        byte[] buffer = new byte[length];

        // Request 1 reads into an 8-byte buffer, and only byte 0 is kept; a longer reply is just
        // logged. A result of 0 or a negative failure gives error -44.
        int rc = controlTransfer(requestType, request, value, index, buffer, length, CtrTransferTimeout);
        if (rc > 0) {
            if (1 != rc) {
                log("Warning: expected 1 byte, got " + rc);
            }
            final byte status = buffer[0];
            return PortStatus.success(status);
        } else {
            return PortStatus.error(-44);
        }
    }

    // ----------------------------------------------------------------------------------
    synchronized PrinterResponse softReset(int PRID) {
        // Uses the same interface selection as getPortStatus, but without the check against
        // iface.length.
        final int mechId = (PRID & 1);

        PrinterResponse prnResponse = new PrinterResponse(PRID);

        if (!isOpen()) {
            log("printer not open");
            prnResponse.setError(-50, "printer not open");
            return prnResponse;
        }

        // 33 is 0x21: host-to-device, class request, interface recipient. Request 2 has no data
        // stage.
        int requestType = 33;
        int request = 2;
        int value = 0;
        int index = wIndex(mechId);
        int length = 0;

        byte[] buffer = null;

        int rc = controlTransfer(requestType, request, value, index, buffer, length, CtrTransferTimeout);
        // The raw transfer result is stored as the error code, so a successful transfer with no
        // data leaves 0 and a failure leaves Android's negative value.
        prnResponse.errorCode = rc;
        prnResponse.stringValue = "soft reset #" + PRID + ": " + rc;

        return prnResponse;
    }

    // ----------------------------------------------------------------------------------
    public PrinterResponse printDocument(JobModels.Print printJob) {

        // Public print entry. It goes straight to the direct line-by-line path, not the buffered
        // path of _printDocument. The job's console output is on only above debug level 1, and its
        // log is written after printing when logging is on.
        printJob.enableConsoleOutput(debugLevel > 1);

        PrinterResponse printerResponse = _doPrintDocument_01(printJob);

        if (debugLevel > 0) {
            log(printJob.logString());
        }

        return printerResponse;
    }

    // ----------------------------------------------------------------------------------
    PrinterResponse _printDocument(JobModels.Print printJob) {
        // Two-phase print: validation, then one copy rendered into a virtual PrintCommand, then
        // that data replayed to the device for each copy. Error -46 covers a missing raster, a
        // missing config or a failed render, and -50 means the printer is not open.
        if (printJob == null) {
            throw new AssertionError();
        }

        final int PRID = printJob.PRID;

        printJob.log("print doc #" + PRID);

        PrinterResponse prnResponse = new PrinterResponse(PRID);

        // Starts as the requested copy count. _doPrintFromDataSource replaces it with the copies
        // still to print once it gets past its first port check.
        prnResponse.value = printJob.getCopyNumber();

        if (printJob.bitmap == null) {
            printJob.log("error: null raster");
            prnResponse.setError(-46, false, "error: cannot get raster");
            return prnResponse;
        }

        final PrintDocumentConfig printDocumentConfig = printJob.getPrintDocumentConfig();
        if (printDocumentConfig == null) {
            printJob.log("internal error: null printDocumentConfig");
            prnResponse.setError(-46, false, "internal error: cannot get printDocumentConfig");
            return prnResponse;
        }

        if (!isOpen()) {
            printJob.log("printer not open");
            prnResponse.setError(-50, true, "printer not open");
            return prnResponse;
        }

        // Rendering does not touch the device, but it happens after the open check, so a closed
        // printer fails before any rendering work.
        PrintCommand.BufferDataSource dataSource = _doPrintDocumentVirtual(printJob, prnResponse);

        log("Virtual dataSource:" + dataSource);

        if (dataSource == null) {
            // A null source after a cancel is reported as 10 rather than as a render error.
            prnResponse.setError(printJob.isCancelled() ? 10 : -46, false, "error: cannot render page");
            return prnResponse;
        }

        boolean success = _doPrintFromDataSource(printJob, prnResponse, dataSource);

        // The file is disposed whether streaming succeeded or not, so every call renders afresh.
        dataSource.disposeFile();

        if (!success) {
            try { Thread.sleep(200); } catch(Exception ignored) { }
        }

        return prnResponse;
    }

    // ----------------------------------------------------------------------------------
    PrinterResponse _doPrintDocument_01(JobModels.Print printJob) {

        // Direct path. It checks the port, dithers the bitmap once, then for each copy prints the
        // page through printPage and checks the port again. The labelled block lets a cancel
        // between copies jump past endDocument. On return, prnResponse.value and the job's
        // rescheduled count both hold the copies not yet printed.
        final int PRID = printJob.PRID;
        final PrintDocumentConfig printDocumentConfig = printJob.getPrintDocumentConfig();
        final boolean isRescheduled = printJob.getIsRescheduled();

        PrinterResponse prnResponse = new PrinterResponse(PRID);

        // checkPortStatus already stored the port error; this replaces it with -4. The return
        // comes before rescheduleCopyNumber, so the job's copy count is left untouched.
        if (!checkPortStatus(printJob, prnResponse)) {
            prnResponse.setError(-4, true, "cannot get port status");
            return prnResponse;
        }

        String errorDetails = null;

        int copyNum = printJob.getCopyNumber();
        int printingError = 0;

        document:
        if (printJob.isCancelled()) {
            prnResponse.setError(10, false, "cancelled");
        } else {
            // Dithered once and reused for every copy.
            Bitmap bitmap = Utils.ditherBitmap(printJob.bitmap);

            PrintCommand printCommand = createPrintCommand(printDocumentConfig);
            if (printCommand == null) {
                prnResponse.setError(-12, false, "cancelled");
            } else {
                printJob.log("[begin document]");

                if (DEBUG) {
                    lastPortStatus = 0x18;
                    statCount = 0;
                    _dbgStatus(PRID);
                }

                // The rescheduled flag goes to the command and is then cleared on the job, so only
                // the first start after a reschedule sees it.
                boolean success = printCommand.startDocument(isRescheduled);

                printJob.resetRescheduled();

                if (success) {
                    // Worked count: with 3 copies and a page error on the second, copyNum is still
                    // 2 at the break. The soft reset then runs and 2 copies are rescheduled.
                    while (copyNum > 0) {
                        if (printJob.isCancelled()) {
                            // cancelled: leave without ending the document
                            prnResponse.setError(10, false, "cancelled");
                            // Skips endDocument and the page-error handling; the soft reset and
                            // the reschedule below still run for the copies left.
                            break document;
                        }

                        printJob.markTime();
                        printJob.log("[begin  page " + copyNum + "]");

                        printingError = printPage(printCommand, bitmap, printJob);

                        printJob.log("[end of page " + copyNum + "]");
                        printJob.appendDelta();

                        if (printingError != 0) {
                            // A cancel inside printPage (10) is reported as not recoverable; every
                            // other page error is reported as recoverable.
                            prnResponse.setError(printingError, 10 != printingError, "print page error");
                            break;
                        } else {
                            if (!checkPortStatus(printJob, prnResponse)) {
                                prnResponse.setError(-4, true, "cannot get port status");
                                copyNum--;
                                break;
                            }
                        }
                        copyNum--;
                    }

                    // Runs after normal completion and after a page or port failure, but not after
                    // a cancel between copies. A failure here replaces an earlier page error with
                    // -3, except when the page itself was cancelled (10).
                    success = printCommand.endDocument();
                    if (10 != printingError) {
                        if (!success) {
                            printJob.log("cannot end document");
                            printingError = -3;
                            prnResponse.setError(printingError, true, "cannot end document");
                        }

                        printJob.log("[end of document]");
                    }
                } else {
                    printJob.log("cannot start document");
                    prnResponse.setError(-6, false, "cannot start document");
                }
            }
        }

        // False once the job is cancelled or all copies have gone out.
        boolean canRecover = !printJob.isCancelled() && copyNum > 0;
        // A non-zero printingError replaces any error set earlier; errorDetails is always null here.
        if (printingError != 0) {
            prnResponse.setError(printingError, canRecover, errorDetails);
        }

        // issue soft reset after errors
        if (copyNum > 0) {
            // After a page error copyNum still counts that page, so it is printed again when the
            // job is rescheduled.
            PrinterResponse r2 = softReset(PRID);
            printJob.log("doc-end:softReset:" + r2.stringValue);
        }

        // Hands the remaining count back to the job, 0 after full success. A cancel before
        // starting leaves the full count, which also triggers the soft reset above.
        printJob.rescheduleCopyNumber(copyNum);

        prnResponse.value = copyNum;

        return prnResponse;
    }

    /**
     * Renders a single page into a PrintCommand created from the context rather than the USB
     * connection, and turns the finished storage into a data source; copyNum is read only for log
     * lines. Storage is disposed on every failing branch after creation, so a null return leaves
     * nothing to clean up.
     */
    private PrintCommand.BufferDataSource _doPrintDocumentVirtual(JobModels.Print printJob, PrinterResponse prnResponse) {
        final int PRID = printJob.PRID;
        final PrintDocumentConfig printDocumentConfig = printJob.getPrintDocumentConfig();
        final boolean isRescheduled = printJob.getIsRescheduled();

        int copyNum = printJob.getCopyNumber();

        PrintCommand.BufferDataSource dataSource = null;

        int printingError;

        // Dithering happens only here. The streaming phase replays the rendered bytes and never
        // reads the bitmap again.
        Bitmap bitmap = Utils.ditherBitmap(printJob.bitmap);

        PrintCommand printCommand = PrintCommand.createVirtual(context, printDocumentConfig);
        if (printCommand != null) {

            printJob.log("[begin document]");

            boolean success = printCommand.startDocument(isRescheduled);

            printJob.resetRescheduled();

            if (!success) {
                printJob.log("cannot start document");
                printCommand.disposeStorage();
            } else {
                if (!printJob.isCancelled()) {
                    printJob.markTime();
                    printJob.log("[begin  page " + copyNum + "]");

                    printingError = printPage(printCommand, bitmap, printJob);

                    printJob.log("[end of page " + copyNum + "]");
                    printJob.appendDelta();

                    if (0 == printingError) {
                        success = printCommand.endDocument();
                        if (10 != printingError) {
                            if (!success) {
                                printJob.log("cannot end document");
                            }

                            printJob.log("[end of document]");

                            // The command's dump is logged before the storage is either kept as a
                            // data source or disposed.
                            String dump = printCommand.dump();
                            log(dump);

                            if (!success) {
                                printCommand.disposeStorage();
                            } else {
                                dataSource = printCommand.createDataSource();
                            }
                        }
                    } else {
                        printCommand.disposeStorage();
                    }
                } else {
                    printCommand.disposeStorage();
                }
            }
        }

        // dataSource is null whenever any step above fails; callers check for null.
        printJob.log("[virtual printing done, size:" + (dataSource == null ? "none" : dataSource.shortSizeDescription()) + "]");

        return dataSource;
    }

    /**
     * Streams the pre-rendered data to the interface chosen by PRID & 1, once per copy, with a
     * port check after each page. The returned flag is the result of the last command step run, or
     * true when none ran. The error code goes into prnResponse instead.
     */
    private boolean _doPrintFromDataSource(JobModels.Print printJob, PrinterResponse prnResponse,
                                           PrintCommand.BufferDataSource dataSource
    ) {
        final int PRID = printJob.PRID;
        final int mechId = (PRID & 1);
        final PrintDocumentConfig printDocumentConfig = printJob.getPrintDocumentConfig();
        final boolean isRescheduled = printJob.getIsRescheduled();

        boolean success = true;
        String errorDetails = null;

        int copyNum = printJob.getCopyNumber();

        int printingError = 0;

        // This early return leaves value and the job's copy count untouched, so the caller's
        // response still holds the full copy count.
        if (!checkPortStatus(printJob, prnResponse)) {
            errorDetails = "port status is not ready";
            boolean canRecover = !printJob.isCancelled();
            prnResponse.setError(-5, canRecover, errorDetails);
            return false;
        }

        document:
        if (printJob.isCancelled()) {
            printingError = 10;
        } else {
            // A fresh command per call wraps the shared connection and the claimed interface
            // around the data source.
            PrintCommand printCommand = PrintCommand.PrintCommandBufferedData.create(
                    connection, iface[mechId], printDocumentConfig, dataSource);
            if (printCommand == null) {
                printingError = -12;
            } else {
                printJob.log("[begin document]");

                if (DEBUG) { // debugStatus
                    lastPortStatus = 0x18;
                    statCount = 0;
                    _dbgStatus(PRID);
                }

                success = printCommand.startDocument(isRescheduled);

                printJob.resetRescheduled();

                if (success) {
                    while (copyNum > 0) {
                        if (printJob.isCancelled()) {
                            // cancelled: leave without ending the document
                            printingError = 10;
                            // printingError stays 10, so the final setError reports a cancel
                            // marked not recoverable, and the copies left are still rescheduled.
                            break document;
                        }

                        printJob.markTime();
                        printJob.log("[begin  page " + copyNum + "]");

                        // Each page takes three steps. The first failure sets -3 and skips the
                        // remaining steps, and that page is not counted.
                        success = printCommand.startPage();
                        if (!success) {
                            printJob.log("cannot start page");
                            printingError = -3;
                        } else {
                            success = printCommand.streamPage(printJob);
                            if (!success) {
                                printJob.log("cannot stream page");
                                printingError = -3;
                            } else {
                                success = printCommand.endPage();
                                if (!success) {
                                    printJob.log("cannot end page");
                                    printingError = -3;
                                }
                            }
                        }

                        printJob.log("[end of page " + copyNum + "]");
                        printJob.appendDelta();

                        if (printingError != 0) {
                            break;
                        } else {
                            if (!checkPortStatus(printJob, prnResponse)) {
                                // The page went out, so it is counted; endDocument, the soft
                                // reset and the copy-count update still run.
                                printingError = -4;
                                copyNum--;
                                break;
                            }
                        }
                        copyNum--;
                    }

                    // Sends the end of document after a page or port failure as well. A failure
                    // here replaces any earlier code, including -4, with -3.
                    success = printCommand.endDocument();
                    if (10 != printingError) {
                        if (!success) {
                            printingError = -3;
                            printJob.log("cannot end document");
                        }

                        printJob.log("[end of document]");
                    }
                } else {
                    printJob.log("cannot start document");
                    printingError = -6;
                }
            }
        }

        // Unlike the direct path, the error is always written, so a clean run stores code 0 over
        // the status left by the last port check.
        boolean canRecover = !printJob.isCancelled() && copyNum > 0;
        // The page that failed is counted among the remaining copies because copyNum-- was
        // skipped.
        prnResponse.setError(printingError, canRecover, errorDetails);

        // issue soft reset after errors
        if (copyNum > 0) {
            PrinterResponse r2 = softReset(PRID);
            printJob.log("doc-end:softReset:" + r2.stringValue);
        }

        printJob.rescheduleCopyNumber(copyNum);

        prnResponse.value = copyNum;

        return success;
    }

    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    private boolean checkPortStatus(JobModels.Print printJob, PrinterResponse prnResponse) {
        // Records one of three outcomes in prnResponse, all marked recoverable: the port status
        // code when the transfer failed, -5 when the byte is not ready, or 0 on success. A success
        // therefore clears an error stored earlier on the same response.
        printJob.log("PortStatus GET");

        PortStatus portStatus = getPortStatus(printJob.PRID);

        if (!portStatus.isSuccess()) {
            printJob.log("PortStatus: cannot get");
            prnResponse.setError(portStatus.returnCode, true, portStatus.stringValue);
            return false;
        }
        if (!portStatus.isReady()) {
            printJob.log("PortStatus: not ready");
            prnResponse.setError(-5, true, portStatus.stringValue);
            return false;
        }

        prnResponse.setError(0, true, portStatus.stringValue);

        printJob.log(String.format("PortStatus OK: %02xh", portStatus.status));

        return true;
    }

    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    private boolean areLinesEqual(byte[] data, int offset0, int size) {
        // Compares the size bytes starting at offset0 with the size bytes just before them, i.e. a
        // row against the previous row of equal width. Example: size 26 and offset0 52 compares
        // bytes 52..77 with 26..51. It returns false for null data or when offset0 is less than
        // size, which includes the first row.
        if (data == null) {
            return false;
        }
        int offset1 = offset0 - size;
        if (offset0 < 0 || offset1 < 0) {
            return false;
        }

        for (int offs = 0; offs < size; offs++) {
            if (data[offset0 + offs] != data[offset1 + offs]) {
                return false;
            }
        }
        return true;
    }

    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    private int printPage(
            final PrintCommand printCommand, final Bitmap bitmap, final Protocols.LogCancellable logCancellable
    ) {
        // Prints one page: startPage, enterGraphicMode, one printLine per bitmap row, then
        // endPage. It returns 0, 10 when cancelled after a row, or -6, -1, -2 or -3 for a failed
        // start, graphics mode, repeated line or end. A cancel still ends the page; a start,
        // graphics or line failure returns without endPage.
        if (printCommand == null) {
            throw new AssertionError();
        }
        if (bitmap == null) {
            throw new AssertionError();
        }
        final PrintDocumentConfig printDocumentConfig = printCommand.printDocumentConfig;
        if (printDocumentConfig == null) {
            throw new AssertionError();
        }
        final int PRID = printCommand.getPRID();

        boolean success, endSuccess;

        int errCode = 0;

        success = printCommand.startPage();
        if (!success) {
            errCode = -6;

            logCancellable.log("cannot start page");
            return errCode;
        }

        success = printCommand.enterGraphicMode();
        if (!success) {
            errCode = -1;

            logCancellable.log("cannot enter graphics mode");
            return errCode;
        }

        if (DEBUG) {
            logCancellable.log("----- graphics ----");
            lastPortStatus = 0x18;
            statCount = 0;
            theTimestamp = System.currentTimeMillis();
            _dbgStatus(PRID);
        }

        // ----------------------------------------------------

        final int BYTE_WIDTH;

        {
            // Row width in bytes, rounded up and capped by the command's maximum. A 203-pixel row
            // needs 25 full bytes plus one for the last 3 pixels, giving 26, or less if maxWidth
            // is smaller.
            int bmpWidth = bitmap.getWidth();
            int bmpByteWidth = bmpWidth / 8 + ((bmpWidth & 7) != 0 ? 1 : 0);
            BYTE_WIDTH = Math.min(bmpByteWidth, printCommand.maxWidth());
        }

        final int bmpHeight = bitmap.getHeight();
        final int HEIGHT = bmpHeight;

        // Every bitmap row is sent top to bottom; rows are not cropped to a page length here.
        for (int iy = 0; iy < HEIGHT; iy++) {
            boolean printOK = printCommand.printLine(bitmap, iy, BYTE_WIDTH);

            if (!printOK) {
                logCancellable.log("failed on line [" + iy + ":" + HEIGHT + "], repeat");

                // repeat once
                try { Thread.sleep(150); } catch(Exception ignored) { }

                // Each row gets one retry after 150 ms. A second failure aborts with -2 and leaves
                // the page unended.
                printOK = printCommand.printLine(bitmap, iy, BYTE_WIDTH);
                if (!printOK) {
                    errCode = -2;
                    logCancellable.log("failed on line again, break" + " 2nd");
                    return errCode;
                }
            }

            if (logCancellable != null) {

                // The cancel check comes after a row has been sent, so the page stops on a row
                // boundary and endPage below still closes it.
                if (logCancellable.isCancelled()) {
                    logCancellable.log("cancelled on line [" + iy + ":" + HEIGHT + "]");
                    errCode = 10;
                    break;
                }
            }
        }

        endSuccess = printCommand.endPage();

        if (!endSuccess) {
            errCode = -3;
            logCancellable.log("cannot end page");
            return errCode;
        }

        if (errCode == 10) {
            return 10;
        }

        return errCode;
    }

    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    long theTimestamp = 0L;

    /**
     * Log prefix for waitNextLabel: loop index and seconds since intime. Loop 7 after 1530 ms
     * prints Sss_007(1.53): .
     */
    private void logW(int loop, long intime, String msg) {
        final long uptime = System.currentTimeMillis() - intime;
        final float dt = (float) uptime / 1000.0f;
        String qqq = String.format("Sss_%03d(%2.2f): ", new Object[]{loop, dt});
        log(qqq + msg);
    }

    /**
     * Polls up to MAX_CHK rounds, sleeping WAIT_MS (110 ms) between them. Each round takes the
     * port as ready and makes a sensor inquiry. Once more than maxTime ms have passed it returns
     * the last round's status. Round i starts at least i × 110 ms in, so error comes back only
     * when maxTime is about 110 s or more.
     */
    private LabelStatus waitNextLabel(int PRID, long maxTime, Protocols.LogCancellable logCancellable) {
        final int MAX_CHK = 1000;
        final int WAIT_MS = 110;

        final long intime = System.currentTimeMillis();
        for (int i = 0; i < MAX_CHK; i++) {

            if (logCancellable != null && logCancellable.isCancelled()) {
                logCancellable.log("cancelled");
                return LabelStatus.interrupt;
            }

            LabelStatus labelStatus = LabelStatus.notReady;
            boolean isPortOK;

            {
                final long tm2 = System.currentTimeMillis();
                // port status is assumed ready (0x18) instead of being queried
                final PortStatus portStatus = PortStatus.success((byte) 0x18);
                final long tm21 = System.currentTimeMillis() - tm2;
                final double tmLog2 = (float) tm21 / 1000.0;
                logCancellable.log(String.format("getPortStatus:\t%2.2f", tmLog2));

                if (portStatus.returnCode == -50) {
                    logW(i, intime, "port:STAT_PRINTER_NOT_OPEN -- skip");
                    return LabelStatus.interrupt;
                }

                // With the assumed 0x18 status this test passes, and the round goes on to the
                // sensor inquiry.
                isPortOK = (portStatus.returnCode == 0) && (portStatus.status == 0x18);
                if (isPortOK) {
                    labelStatus = LabelStatus.maybeReady;

                    {
                        final long tm = System.currentTimeMillis();
                        // Null for external devices; the round then stays maybeReady.
                        final BulkDataResponse sensorStat = inquireSensorStatusImp(PRID);
                        final long tm1 = System.currentTimeMillis() - tm;
                        final double tmLog = (float) tm1 / 1000.0;
                        logCancellable.log(String.format("inq sensor:\t\t%2.2f", tmLog));

                        if (null != sensorStat) {
                            if (sensorStat.errorCode == -50) {
                                logW(i, intime, "port:STAT_PRINTER_NOT_OPEN -- skip");
                                return LabelStatus.interrupt;
                            }

                            // Only an 8-byte reply is read. Bit 0 of byte 5 clear returns ready,
                            // so a byte of 0x02 returns ready and 0x03 keeps polling as notReady.
                            if (sensorStat.errorCode == 0 && sensorStat.responseData.length == 8) {
                                final byte sensorStatus = sensorStat.responseData[5];

                                boolean isLabelPresent0 = (sensorStatus & 1) == 0;
                                if (isLabelPresent0) {
                                    logW(i, intime, "ready");
                                    return LabelStatus.ready;
                                }

                                labelStatus = LabelStatus.notReady;
                            } else {
                                logW(i, intime, "sensor error " + sensorStat.debugDescription());
                            }
                        }
                    }
                }
            }

            // Checked again after the slow inquiries, so a cancel during them is seen before
            // sleeping.
            if (logCancellable.isCancelled()) {
                logCancellable.log("cancelled");
                return LabelStatus.interrupt;
            }

            final long uptime = System.currentTimeMillis() - intime;
            if (uptime > maxTime) {
                logW(i, intime, "timeout (" + i + ")");
                return labelStatus;
            }

            try { Thread.sleep(WAIT_MS); } catch(Exception ignored) { }
        }

        return LabelStatus.error;
    }

    // ===============================================================================
    // ===============================================================================
    // ===============================================================================
    int statCount = 0;
    /**
     * State used by _dbgStatus. The print paths reset lastPortStatus to 0x18 and statCount to 0
     * before tracing, so the first trace logs a change line only if the port byte differs.
     */
    int lastPortStatus = 0, lastSensorStatus = 0;

    /**
     * Makes a port-status transfer and a sensor inquiry. When the sensor byte differs from the
     * last one, it logs the old and new values and marks bit 0 set with *. It appends the port
     * byte and marks values other than 0x18 with *. A changed port byte logs a change line and
     * restarts statCount, which then counts calls since that change.
     */
    private void _dbgStatus(int PRID) {
        final long uptime = System.currentTimeMillis() - theTimestamp;
        final float dt = (float) uptime / 1000.0f;
        String qqq = String.format("Sss_%03d(%2.2f): ", new Object[]{statCount, dt});
        final PortStatus portStatus = getPortStatus(PRID);
        final BulkDataResponse resp = inquireSensorStatusImp(PRID);

        if (portStatus == null) {
            throw new AssertionError();
        }

        if (portStatus.returnCode == -50) {
            log(qqq + "STAT_PRINTER_NOT_OPEN -- skip");
            return;
        }

        if (resp == null) {
            qqq = qqq + "(inquireSensorStatus == null)";
        } else {
            if (resp.responseData != null) {
                if (resp.responseData.length == 8) {
                    int sensorStat = (int) resp.responseData[5];
                    boolean changed = (sensorStat != lastSensorStatus);
                    if (changed) {
                        qqq = qqq + String.format("%02X -> %02X", new Object[]{lastSensorStatus,
                                sensorStat});
                        if ((sensorStat & 1) != 0) {
                            qqq = qqq + " *";
                        }
                        lastSensorStatus = sensorStat;
                    }
                }
            }
        }

        if (portStatus.returnCode == 0) {
            qqq = qqq + String.format(" [%02x]", portStatus.status);
            if (portStatus.status != 0x18) {
                qqq = qqq + "*";
            }
            if (portStatus.status != lastPortStatus) {
                log(String.format("******* CHANGE STATUS (%02x-->%02x)[%d]", new Object[]{lastPortStatus, portStatus.status, statCount}));
                lastPortStatus = portStatus.status;
                statCount = 0;
            }
        } else {
            qqq = qqq + " (getPortStatus error):" + portStatus.debugDescription();
        }

        statCount++;

        log(qqq);
    }

    // ----------------------------------------------------------------------------------
    PrinterResponse sendPrnFile(JobModels.PrnFile prnFile) {
        // Sends a prepared byte buffer unchanged after the open and port-ready checks, in bulk
        // chunks. No soft reset or copy handling applies. Only the not-open and port errors are
        // marked recoverable.
        if (prnFile == null) {
            throw new AssertionError();
        }
        final int PRID = prnFile.PRID;
        final int mechId = (PRID & 1);

        log("print on #" + PRID);

        PrinterResponse prnResponse = new PrinterResponse(PRID);

        if (!isOpen()) {
            log("printer not open");
            prnResponse.setError(-50, true, "printer not open");
            return prnResponse;
        }

        PortStatus portStatus = getPortStatus(PRID);
        if (!portStatus.isSuccess()) {
            log("cannot get port status");
            prnResponse.setError(portStatus.returnCode, true, portStatus.stringValue);
            return prnResponse;
        }

        if (!portStatus.isReady()) {
            log("port status not ready");
            prnResponse.setError(-5, true, portStatus.stringValue);
            return prnResponse;
        }

        int printingError = 0;

        if (prnFile.isCancelled()) {
            printingError = 10;
        } else {
            PrintCommand printCommand = createPrintCommand(prnFile.PRID);
            if (printCommand == null) {
                printingError = -12;
            } else {
                int sentSize = 0;

                // Chunks are at most 1024 bytes, so a 2500-byte file goes out as 1024, 1024 and
                // 452. A short write stops with -15, leaving sentSize at the bytes accepted so
                // far.
                while (sentSize < prnFile.buffer.length) {
                    // A cancel mid-transfer returns at once with 10; bytes already sent stay sent.
                    if (prnFile.isCancelled()) {
                        printingError = 10;
                        prnResponse.setError(printingError, false, null);
                        return prnResponse;
                    }

                    byte[] buffer = prnFile.buffer;
                    int leng = buffer.length - sentSize;
                    if (leng > 1024) {
                        leng = 1024;
                    }

                    int sentBytes = printCommand.sendBulkBuffer(buffer, sentSize, leng);

                    sentSize += sentBytes;

                    log("sent [" + sentSize + ":" + prnFile.buffer.length + "]");

                    if (sentBytes != leng) {
                        printingError = -15;

                        log("cannot send prn buffer [" + sentSize + ":" + prnFile.buffer.length + "]");

                        break;
                    }
                }
            }
        }

        prnResponse.setError(printingError, false, null);

        return prnResponse;
    }

    // ----------------------------------------------------------------------------------
    private synchronized PrintCommand createPrintCommand(int PRID) {

        // Builds a default config from PRID alone, for one-off commands such as bulk inquiries and
        // raw file sends. Returns null when the connection is closed, no interfaces were claimed
        // or the slot does not exist.
        PrintDocumentConfig printDocumentConfig = new PrintDocumentConfig(PRID);

        final int mechId = (PRID & 1);


        if (connection == null) {
            log("Err: cannot create prn cmd, conn == null");
            return null;
        }

        if (iface == null) {
            log("Err: cannot create prn cmd, iface == null");
            return null;
        }

        if (mechId >= iface.length) {
            log("Err: wrong printer number #" + mechId);
            return null;
        }

        final PrintCommand printCommand = PrintCommand.create(connection, iface[mechId], printDocumentConfig);

        return printCommand;
    }

    // ----------------------------------------------------------------------------------
    private synchronized PrintCommand createPrintCommand(PrintDocumentConfig printDocumentConfig) {

        // Same checks as the PRID overload, but keeps the caller's document config for a print
        // job.
        final int PRID = printDocumentConfig.PRID;
        final int mechId = (PRID & 1);


        if (connection == null) {
            log("Err: cannot create prn cmd, conn == null");
            return null;
        }

        if (iface == null) {
            log("Err: cannot create prn cmd, iface == null");
            return null;
        }

        if (mechId >= iface.length) {
            log("Err: wrong printer number #" + mechId);
            return null;
        }

        final PrintCommand printCommand = PrintCommand.create(connection, iface[mechId], printDocumentConfig);

        return printCommand;
    }

    // ----------------------------------------------------------------------------------
    synchronized PrinterResponse sendControlPipeRequest(ControlPipeRequest controlPipeRequest) {

        // Sends a caller-defined control request to interface PRID & 1 with a 64-byte buffer.
        // value ends as the raw transfer result, or after a positive result as the first up to
        // four reply bytes read little-endian; bytes 0x34 0x12 give 0x1234.
        if (controlPipeRequest == null) {
            throw new AssertionError();
        }

        final int PRID = controlPipeRequest.PRID;
        final int mechId = (PRID & 1);

        PrinterResponse prnResponse = new PrinterResponse(PRID);

        if (!isOpen()) {
            log("printer not open");
            prnResponse.setError(-50, "printer not open");
            return prnResponse;
        }

        int index = wIndex(mechId);
        int length = 0x40;

        byte[] buffer = new byte[length];

        int rc = controlTransfer(controlPipeRequest.requestType, controlPipeRequest.request, controlPipeRequest.value,
                index, buffer, length, CtrTransferTimeout);
        prnResponse.value = rc;
        if (rc > 0) {
            prnResponse.stringValue = controlPipeRequest.debugDescription() + "--->" +
                    Utils.hexBufferToString(buffer, rc);
            int n = (rc > 4) ? 4 : rc;
            int value4b = 0;
            for (int i = 0; i < n; i++) {
                int v = (int) (buffer[i] & 0xFF);
                v = (v << i * 8);
                value4b |= v;
            }

            prnResponse.value = value4b;
        }

        return prnResponse;
    }

    // ----------------------------------------------------------------------------------
    public PrinterResponse inquirePrinterStatus(int PRID) {
        // Each public inquire method returns the PrinterResponse form of the matching Imp method's
        // BulkDataResponse.
        final BulkDataResponse response = inquirePrinterStatusImp(PRID);
        return response.makePrinterResponse();
    }

    public BulkDataResponse inquirePrinterStatusImp(int PRID) {
        final byte[] outBuf;
        // The two-byte command depends on whether PRNCommands reports the PRID as external. Up to
        // 0x14 reply bytes are read with the command's default bulk timeout.
        if (PRNCommands.Device.isExternal(PRID)) {
            outBuf = new byte[]{0x05, 0x0F};
        } else {
            outBuf = new byte[]{0x05, 0x14};
        }
        final BulkDataRequest request = new BulkDataRequest(PRID, outBuf, 0x14);
        BulkDataResponse response = performBulkRequest(request);

        return response;
    }

    // ----------------------------------------------------------------------------------
    public PrinterResponse inquireAllPrinterStatus(int PRID) {
        final BulkDataResponse response = inquireAllPrinterStatusImp(PRID);
        return response.makePrinterResponse();
    }

    public BulkDataResponse inquireAllPrinterStatusImp(int PRID) {
        final byte[] outBuf;
        // The external variant sends the same bytes as the non-external printer-status inquiry.
        if (PRNCommands.Device.isExternal(PRID)) {
            outBuf = new byte[]{0x05, 0x14};
        } else {
            outBuf = new byte[]{0x05, 0x16};
        }
        final BulkDataRequest request = new BulkDataRequest(PRID, outBuf, 0x14);
        BulkDataResponse response = performBulkRequest(request);

        return response;
    }

    // ----------------------------------------------------------------------------------
    public PrinterResponse inquirePrinterId(int PRID) {
        final BulkDataResponse response = inquirePrinterIdImp(PRID);
        return response.makePrinterResponse();
    }

    public BulkDataResponse inquirePrinterIdImp(int PRID) {
        final byte[] outBuf = new byte[]{0x05, 0x15};
        // Reads up to 0x100 bytes, because the reply carries a text field.
        final BulkDataRequest request = new BulkDataRequest(PRID, outBuf, 0x100);
        BulkDataResponse response = performBulkRequest(request);

        // response: 0x06 0x15 len [data]
        int strLeng = -1;

        // sizeCandidate counts the bytes after the 3-byte header. A read of under 3 bytes skips
        // parsing, which also avoids indexing the null responseData left by a failed read.
        // Example: rcIn 12 starting 06 15 09 gives 9 characters from offsets 3..11, and a length
        // byte of 20 would be capped to 9.
        int sizeCandidate = response.rcIn - 3;
        if (sizeCandidate >= 0) {
            if ((response.responseData[0] == (byte) 0x06)
                    && (response.responseData[1] == (byte) 0x15)) {
                strLeng = response.responseData[2];
                if (strLeng > sizeCandidate) {
                    strLeng = sizeCandidate;
                }
            }
        }

        // With no valid header or a zero length, stringValue keeps the hex dump set by
        // performBulkRequest.
        if (strLeng > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strLeng; i++) {
                sb.append((char) response.responseData[i + 3]);
            }

            response.stringValue = sb.toString();
        }

        return response;
    }

    // ----------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------

    public PrinterResponse inquireFWID(int PRID) {
        final BulkDataResponse response = inquireFWIDImp(PRID);
        return response.makePrinterResponse();
    }

    public BulkDataResponse inquireFWIDImp(int PRID) {
        final byte[] outBuf = new byte[]{0x05, 0x22};
        final BulkDataRequest request = new BulkDataRequest(PRID, outBuf, 0x14);
        BulkDataResponse response = performBulkRequest(request);

        // response: 0x06 0x22 len [data]
        int strLeng = -1;

        // The 3 header bytes are subtracted, since the text starts at offset 3.
        int sizeCandidate = response.rcIn - 3;
        if (sizeCandidate >= 0) {
            if ((response.responseData[0] == (byte) 0x06)
                    && (response.responseData[1] == (byte) 0x22)) {

                // The length byte is reduced by 0x28 before the cap. A length byte of 0x30 with
                // rcIn 20 gives 8, under the cap of 17, so 8 characters are read from offset 3.
                strLeng = (int) response.responseData[2];
                strLeng = strLeng - 0x28;

                if (strLeng > sizeCandidate) {
                    strLeng = sizeCandidate;
                }
            }
        }

        if (strLeng > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strLeng; i++) {
                sb.append((char) response.responseData[i + 3]);
            }

            response.stringValue = sb.toString();
        }

        return response;
    }

    // ----------------------------------------------------------------------------------
    public BulkDataResponse inquireSensorStatusImp(int PRID) {
        // External devices get null here, which waitNextLabel and _dbgStatus treat as no reading.
        if (PRNCommands.Device.isExternal(PRID)) {
            log("Inquire Sensor status not supported in Ithaca9000");
            return null;
        }

        final byte[] cmd = new byte[]{0x05, 0x16};
        final BulkDataRequest request = new BulkDataRequest(PRID, cmd, 0x20);
        // The 1000 ms bulk timeout bounds each poll round in waitNextLabel.
        BulkDataResponse response = performBulkRequest(request, 1000);

        return response;
    }

    // ----------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------
    BulkDataResponse performBulkRequest(BulkDataRequest request) {
        // A timeout of -1 keeps the PrintCommand's own bulk timeout.
        return performBulkRequest(request, -1);
    }

    /**
     * Each request builds its own PrintCommand from PRID, writes requestData, then reads up to
     * inSize bytes. Error codes: -50 not open, -12 no command, -15 short write with no read
     * attempted, -16 failed read.
     */
    BulkDataResponse performBulkRequest(BulkDataRequest request, int timeout) {
        if (request == null) {
            throw new AssertionError();
        }

        BulkDataResponse response = new BulkDataResponse(request);

        if (!isOpen()) {
            return response.setErrorCode(-50);
        }

        PrintCommand printCommand = createPrintCommand(request.PRID);
        if (printCommand == null) {
            return response.setErrorCode(-12);
        }

        if (timeout >= 0) {
            printCommand.setBulkTransferTimeout(timeout);
        }

        // --- write
        response.rcOut = printCommand.sendRequest(request.requestData);
        if (response.rcOut != request.requestData.length) {
            response.setErrorCode(-15);
        } else {
            // --- read
            byte[] inBuf = new byte[request.inSize];
            response.rcIn = printCommand.readBuffer(inBuf);
            // responseData holds just the rcIn bytes read, or null when none were. stringValue
            // shows the count and those bytes, e.g. (08): followed by the hex.
            response.responseData = trimBuffer(inBuf, response.rcIn);

            if (response.rcIn < 0) {
                response.setErrorCode(-16);
            }

            response.stringValue = String.format("(%02d):", response.rcIn) + Utils.hexBufferToStringShort(response.responseData);
        }

        return response;
    }

    // ----------------------------------------------------------------------------------
    private int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {

        // Android returns the number of bytes transferred or a negative value on failure, and
        // callers branch on that. The connection must be non-null; callers ensure this through
        // isOpen, because hardClose nulls the connection and zeroes the count together.
        int rc = connection.controlTransfer(requestType, request, value, index, buffer, length, timeout);

        if (debugLevel > 1) {
            String bufStr = "";
            if (rc > 0) {
                bufStr = Utils.hexBufferToStringShort(buffer, 0, rc);
            }
            log(String.format("CTR(rqType:0x%02X, rq:0x%02X, val:0x%04X, idx:0x%04X, [%d]) --> %d ",
                    requestType, request, value, index, length, rc) + bufStr);
        }

        return rc;
    }

    // ----------------------------------------------------------------------------------
    private static byte[] trimBuffer(byte[] buffer, int size) {
        // Returns a copy of the first size bytes, so size 8 from a 0x20-byte buffer gives 8 bytes.
        // It returns null for a null buffer or a size of 0 or less, and the buffer itself when
        // size is larger than it.
        if (buffer == null) {
            return null;
        }

        if (size <= 0) {
            return null;
        }

        if (buffer.length < size) {
            return buffer;
        }

        byte[] b2 = new byte[size];
        for (int i = 0; i < size; i++) {
            b2[i] = buffer[i];
        }

        return b2;
    }

    /**
     * Logs under tag P.Connector only when debugLevel is above 0.
     */
    private static void log(String msg) {
        if (debugLevel > 0) {
            Log.d("P.Connector", msg);
        }
    }

}
