/*
 * Finds USB printers whose vendor id is 1555 and whose product id is in
 * PRNCommands.Device.DEVICE_PIDs, gives each one an even index, and runs commands on them through
 * PrinterConnector objects kept in a map keyed by a masked PRID. Most public commands go through
 * doOpenPerformClose, which calls openPrinter, hands the connector to a PerformOperation callback
 * and then calls closePrinter. If a connector is already open, openPrinter retains it instead of
 * opening a second one. Queued jobs go to a QueueTaskExecutor that is built in the constructor and
 * dropped by stopManager, and a disable counter blocks new opens and stops multi-copy prints
 * between copies.
 */
package com.galvator.boha.usbprinterlib.usbprint;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.PRNCommands;
import com.galvator.boha.usbprinterlib.common.PrinterProperties;
import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.UsbDevDescriptor;
import com.galvator.boha.usbprinterlib.interfaces_private.IConfiguration;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrintManager;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceMechInfo;
import com.galvator.boha.usbprinterlib.privateData.BulkDataRequest;
import com.galvator.boha.usbprinterlib.privateData.BulkDataResponse;
import com.galvator.boha.usbprinterlib.privateData.ControlPipeRequest;
import com.galvator.boha.usbprinterlib.status.PrinterMechStatus;
import com.galvator.boha.usbprinterlib.status.PrinterStatusResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class USBPrinterManager implements IPrintManager.IPrintManagerUSB {

    /**
     * Set to null by stopManager, after which scheduleJob returns -1 instead of scheduling.
     */
    private QueueTaskExecutor queueTaskExecutor;
    private final Context context;
    /**
     * Passed to each PrinterConnector when openPrinter creates it, so a later setConfiguration
     * reaches only connectors created after the call.
     */
    private IConfiguration configuration;
    /**
     * Nesting counter rather than a flag: each setDisabled needs a matching setEnabled. It is
     * volatile so isDisabled can read it without taking the lock.
     */
    private volatile int disabledCount = 0;

    public USBPrinterManager(Context ctx, IConfiguration cfg) {
        this.context = ctx;
        this.configuration = cfg;

           // The executor receives this manager as well as the context and configuration.
           queueTaskExecutor = new QueueTaskExecutor(ctx, this, cfg);

    }

    /**
     * Returns the executor's ticket, which cancelJob accepts later, or -1 once stopManager has
     * run.
     */
    public int scheduleJob(IExecutable job) {
        if(null == queueTaskExecutor) {
            log("null == queueTaskExecutor, wont schedule");
            return -1 ;
        }
        int ticket =queueTaskExecutor.scheduleTask(job);
        return ticket;
    }

    public void cancelAllJobs() {
        queueTaskExecutor.cancelAllJobs();
    }
    public boolean cancelJob(int ticket){
        return queueTaskExecutor.cancelJob(ticket);
    }
    public void setConfiguration(IConfiguration cfg) {
        configuration = cfg;
        queueTaskExecutor.setConfiguration(cfg);
    }
    /**
     * debugLevel is static, so this sets logging for every manager instance as well as for
     * PrinterConnector and the executor.
     */
    public void setDebugLevel(int lvl) {
        debugLevel = lvl;
        PrinterConnector.setDebugLevel(debugLevel);
        queueTaskExecutor.setDebugLevel(debugLevel);
    }
    /**
     * Example: two setDisabled calls and one setEnabled leave the count at 1, so the manager is
     * still disabled.
     */
    public synchronized void setDisabled() {
        if(disabledCount < 0) {
            log("setDisabled: was unbalanced call " + disabledCount);
        }
        ++disabledCount;
    }
    /**
     * An extra call drives the count below zero; it is logged, and a negative count counts as
     * enabled, so a following setDisabled only brings it back to 0 and still leaves the manager
     * enabled.
     */
    public synchronized void setEnabled() {
        --disabledCount;
        if(disabledCount < 0) {
            log("setEnabled: unbalanced call " + disabledCount);
        }
    }
    public boolean isDisabled() {
        return disabledCount > 0;
    }

    /**
     * Synchronized on the same lock as openPrinter, which calls it indirectly through
     * listAllPrinters; Java locks are reentrant, so this does not block.
     */
    public synchronized ArrayList<UsbDevDescriptor> listAllDeviceDescriptors() {

        ArrayList<UsbDevDescriptor> allDescriptors = new ArrayList<UsbDevDescriptor>(8);

        UsbManager manager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

        final boolean debug1 = false;
        // debug1 is a constant false; when set to true, each device is listed twice, the second
        // time under its name with "_x" appended.
        if (debug1) {
            HashMap<String, UsbDevice> dbgList = new HashMap<>();
            for(UsbDevice d : deviceList.values()) {
                dbgList.put(d.getDeviceName(), d);
                dbgList.put(d.getDeviceName() + "_x", d);
            }
            deviceList = dbgList;
        }


        // Devices from another vendor or with a product id outside DEVICE_PIDs are skipped before
        // their interfaces are read.
        for(final UsbDevice device : deviceList.values()) {
            if(device.getVendorId() != 1555
                    || ! isPidSupported(device.getProductId())) {
                continue;
            }
            final int ifCount = device.getInterfaceCount();
            int mechCount = 0;
            for(int i = 0; i < ifCount; ++i) {
                UsbInterface iface = device.getInterface(i);
                if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    // Only printer-class interfaces with more than one endpoint count as a
                    // mechanism; a device with none of them gets no descriptor.
                    if(iface.getEndpointCount() > 1) {
                        ++mechCount;
                    }
                }
            }
            if(mechCount > 0) {
                UsbDevDescriptor prnDescriptor = new UsbDevDescriptor(device, mechCount);
                allDescriptors.add(prnDescriptor);

            }

        }
        return allDescriptors;
    }

    /**
     * Return codes seen here: -43 disabled, -46 invalid PRID, -40 no matching device, -10 no
     * permission or openDevice failed; otherwise the connector's status or the result of
     * conn.open.
     */
    public synchronized int openPrinter(int PRID) {

        if(isDisabled()) {
            log("Err:openPrinter: DISABLED (won't open)");
            return -43;
        }
        if(!PRNCommands.Device.isValid(PRID)) {
            return -46;
        }

        // An open connector for the same masked PRID is reused and retained, so PRIDs 8 and 9
        // share one connector; a stale one is hard-closed and removed, then a fresh one is opened
        // below.
        PrinterConnector conn = getOpenConnector(PRID);
        if(conn != null) {
            if(conn.isOpen()) {
                conn.retain();
                return conn.getStatus();
            } else {
                conn.hardClose();
                removeOpenConnector(PRID);
            }
        }

        UsbDevice device = null;
        String hostName = null;

        // The device name comes from the enumerated printer list; if several entries contain the
        // PRID, the last one wins, and if none does, hostName stays null and no device matches
        // below.
        List<DeviceInfo> prns = listAllPrinters();
        for (DeviceInfo prn: prns) {
            if (prn.containsPRID(PRID)) {
                hostName = prn.host;
            }
        }

        int usbDevicePid = PRNCommands.Device.getDevicePid(PRID);
        UsbManager manager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while(deviceIterator.hasNext()){
            UsbDevice dev = deviceIterator.next();
            if (dev.getVendorId() != 1555 || usbDevicePid != dev.getProductId()) {
                continue;
            }

            // Vendor and product id alone do not pick the device, because two identical printers
            // share them; the device name from listAllPrinters decides.
            if(dev.getDeviceName().equals(hostName)) {
                device = dev;
                break;
            }
        }

        if(null == device) {
            log(String.format("openPrinter.1: no printer: #%04x (%s)", PRID, hostName));
            return -40;
        }

        boolean hasPermission = manager.hasPermission(device);
        if(!hasPermission) {
            log(String.format("openPrinter.2: permission not granted: #%04x", PRID));
            return -10;
        }

        UsbDeviceConnection connection = null;
        // A thrown exception is logged and treated the same as a null connection.
        try {
            connection = manager.openDevice(device);
        } catch (Exception xusb) {
            log("usb.openDevice: ");
            xusb.printStackTrace();
        }

       if(null == connection) {
            log(String.format("openPrinter.3: cannot open device: #%04x", PRID));
            return -10;
        }

        conn = new PrinterConnector(context, connection, configuration);
        int rc = conn.open(device);
        // A connector that fails to open is closed and never stored, yet its rc is still returned
        // to the caller.
        if(!conn.isOpen()) {
            log(String.format("openPrinter.4: cannot open conn: #%04x", PRID));
            conn.close();

        } else {
            addOpenConnector(PRID, conn);
        }
        return rc;
    }

    /**
     * Returns 0 whenever a connector exists; it is removed from the map only if close leaves it
     * reporting not open, so a connector that was retained twice stays mapped after one close.
     */
    public synchronized int closePrinter(int PRID) {

        if(!PRNCommands.Device.isValid(PRID)) {
            return -46;
        }
        PrinterConnector conn = getOpenConnector(PRID);
        if(null == conn) {
            return -40;
        }
        conn.close();
        if(!conn.isOpen()) {
            removeOpenConnector(PRID);
        }
        return 0;
    }

    /**
     * The executor is stopped before connectors are closed, so queued work cannot reopen a printer
     * through this manager's executor afterwards.
     */
    public void stopManager() {
        log("stopManager()");

        if(queueTaskExecutor != null) {
            queueTaskExecutor.shutdownNow();
            queueTaskExecutor = null;
        }

        // Every mapped connector is hard-closed regardless of how many times it was retained, then
        // the map is emptied.
        synchronized (this) {
            for(Integer key : openConnectors.keySet()) {
                PrinterConnector conn = getOpenConnector(key);
                conn.hardClose();
            }
            openConnectors.clear();
        }
    }
    public void onDestroy() {
        stopManager();
    }

    /**
     * The connector is hard-closed but left in the map; the next openPrinter finds it, and if it
     * reports not open, hard-closes it again and replaces it.
     */
    public int interruptPrinter(int PRID) {
        int rc = queueTaskExecutor.interruptPrinter(PRID);

        PrinterConnector conn = getOpenConnector(PRID);
        if(conn != null) {
            log("do kill #" + PRID);
            conn.hardClose();
        }
        return rc;
    }
    public PrinterProperties getPrinterProperties(int PRID) {
        PrinterProperties prp = PrintCommand.getPrinterProperties(PRID);
        return prp;
    }

    /**
     * Internal devices get indices 0, 2, 4, 6 and external ones 8, 10, 12, 14, at most four of
     * each; further devices of a kind are silently dropped, and every index fits the 0x0E mask
     * used for the connector map.
     */
    public ArrayList<DeviceInfo> listAllPrinters() {
        ArrayList<DeviceInfo> allDevInfo = new ArrayList<DeviceInfo>();
        ArrayList<UsbDevDescriptor>descriptors = listAllDeviceDescriptors();

        int internalCount = 0;
        int externalCount = 0;

        for(UsbDevDescriptor desc: descriptors) {
            DeviceInfo devInfo = null;
            // Example: the second external device seen gets index 1 * 2 + 8 = 10.
            if(PRNCommands.Device.isPidExternal(desc.pid)) {
                if(desc.mechCount < 1) {
                    continue;
                }
                if(externalCount < 4) {
                    int index = externalCount * 2;
                    index += 8;
                    devInfo = DeviceInfo.createUsb(index, desc);
                    ++externalCount;
                } else {
                    continue;
                }
            } else  if(PRNCommands.Device.isPidInternal(desc.pid)) {
                if(desc.mechCount < 1) {
                    continue;
                }
                if(internalCount < 4) {
                    int index = internalCount * 2;
                    devInfo = DeviceInfo.createUsb(index, desc);
                    ++internalCount;
                } else {
                    continue;
                }
            } else {
                log("unknown device: " + desc);
                continue;
            }

            if(devInfo != null) {
                allDevInfo.add(devInfo);
            } else {
                log("error: null deviceInfo");
            }
        }
        // Sorting relies on DeviceInfo's natural ordering, so the list order does not depend on
        // the order UsbManager returned the devices.
        Collections.sort(allDevInfo);
        return allDevInfo;
    }

    public synchronized boolean isOpen(int PRID) {
        PrinterConnector conn = getOpenConnector(PRID);
        if(null == conn) {
            return false;
        } else {
            return conn.isOpen();
        }
    }
    /**
     * Callback run by doOpenPerformClose only while the printer is open; its return value becomes
     * the command's result unchanged.
     */
    private interface PerformOperation {
        PrinterResponse perform(PrinterConnector connector);
    }

    public PrinterResponse requestDeviceId(final int PRID) {

        return doOpenPerformClose(PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.requestDeviceId(PRID);
            }
        });
    }
    /**
     * The result is null, not an error response, when the connector returns no PortStatus.
     */
    public PrinterResponse getPortStatus(final int PRID) {
        return doOpenPerformClose(PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                PortStatus portStatus = connector.getPortStatus(PRID);
                PrinterResponse prnResponse = printerResponseFromPortStatus(PRID, portStatus);
                return prnResponse;
            }
        });
    }

    /**
     * Collects one status per mechanism of the device: real port statuses when the open succeeds,
     * or a copy of the open error for every mechanism when it fails.
     */
    private List<PrinterMechStatus> getPortStatus(DeviceInfo devInfo) {

        //statuses is RESULT!
        List<PrinterMechStatus> statuses = new ArrayList<>(2);

        if (devInfo == null || devInfo.getPRID() < 0) {
            log(String.format("getPortStatus: wrong PRID %02x, skip", devInfo.getPRID()));
            return statuses;
        }

        // The callback fills statuses itself and returns null, so on success doOpenPerformClose
        // also returns null; a non-null respIntern can only be the error response built when
        // opening failed.
        final PrinterResponse respIntern = doOpenPerformClose(devInfo.getPRID(), new PerformOperation() {
            @Override
            public PrinterResponse perform(PrinterConnector connector) {
                for (DeviceMechInfo mechInfo : devInfo.allMechInfo) {
                    PortStatus portStatus = connector.getPortStatus(mechInfo.PRID);

                    PrinterMechStatus stat = new PrinterMechStatus(mechInfo.PRID, DeviceInfo.Kind.USB);
                    stat.setPortStatus(portStatus);
                    stat.state = PrinterMechStatus.State.Online;
                    statuses.add(stat);
                }

                return null;
            }
        });

        // Example: if the open fails with -40, each mechanism gets state NoPrinter and the same
        // error code and text.
        if (respIntern != null) {
            for (DeviceMechInfo mechInfo : devInfo.allMechInfo) {
                PrinterMechStatus stat = new PrinterMechStatus(mechInfo.PRID, DeviceInfo.Kind.USB);
                stat.setError(respIntern.errorCode, respIntern.errorString);
                stat.state = stateFromErrorCode(respIntern.errorCode);
                statuses.add(stat);
            }
        }

        return statuses;
    }

    /**
     * The argument is ignored; every enumerated printer is queried, each one opened and closed in
     * turn.
     */
    public PrinterResponse getPortStatusAll(int PRID_mask_nouse) {
        List<DeviceInfo> devInfoList = listAllPrinters();

        PrinterStatusResponse printerStatusResponse = new PrinterStatusResponse();
        for (DeviceInfo devInfo : devInfoList) {
            List<PrinterMechStatus> statuses = getPortStatus(devInfo);
            printerStatusResponse.addStatuses(statuses);
        }

        // Marked successful even if some printers failed, since per-mechanism failures are carried
        // in the collected statuses.
        PrinterResponse resultResponse = new PrinterResponse(-4, true, 0);
        resultResponse.printerStatusResponse = printerStatusResponse;
        return resultResponse;
    }




    /**
     * Maps the codes produced by openPrinter and doOpenPerformClose to a state; codes with no case
     * here, such as -46 for an invalid PRID or -20 for an exception during open, give Undefined.
     */
    private PrinterMechStatus.State stateFromErrorCode(int errorCode) {
        PrinterMechStatus.State rc;
        switch (errorCode) {
            case 0:
                rc = PrinterMechStatus.State.Online;
                break;
            case -40:
                rc = PrinterMechStatus.State.NoPrinter;
                break;
            case -10:
                rc = PrinterMechStatus.State.NotReady;
                break;
            case -43:
                rc = PrinterMechStatus.State.Disabled;
                break;
            case -11:
                rc = PrinterMechStatus.State.NoPermission;
                break;

            default:
                rc = PrinterMechStatus.State.Undefined;
                break;

        }
        return rc;
    }

    /**
     * Appends the response's error text and a newline; a null response or null text adds nothing.
     */
    private void addErrorString(StringBuilder sb, PrinterResponse pr) {
        if(pr != null) {
            String err = pr.errorString;
            if(err != null) {
                sb.append(err);
                sb.append("\n");
            }
        }
    }

    public PrinterResponse softReset(final int PRID) {
        return doOpenPerformClose(PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.softReset(PRID);
            }
        });
    }
    /**
     * A null job model is a caller error and throws AssertionError before anything is opened.
     */
    public PrinterResponse print(final JobModels.Print printJobModel) {
        if(printJobModel == null) {
            throw new AssertionError();
        }

        return doOpenPerformClose(printJobModel.PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.printDocument(printJobModel);
            }
        });
    }

    /**
     * Sends the file once per copy over a single open of the printer.
     */
    public PrinterResponse printPrnFileBuffer(final JobModels.PrnFile prnFile) {
        if(prnFile == null) {
            throw new AssertionError();
        }

        return doOpenPerformClose(prnFile.PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                // Starting from success means a copyNumber of 0 returns success without sending
                // anything.
                PrinterResponse resonse = PrinterResponse.makeSuccess(prnFile.PRID);
                final int copyNum = prnFile.copyNumber;
                for(int n = 0; n < copyNum; ++n) {
                    // Cancellation is checked before each copy and keeps the previous copy's
                    // response; for example, with 3 copies cancelled before the second, the first
                    // copy's result is returned.
                    if(prnFile.isCancelled()) {
                        log(String.format("cancelled on copy [%d:%d]", n, copyNum));
                        break;
                    }
                    // Unlike cancellation, disabling mid-job turns the result into error -43.
                    if(USBPrinterManager.this.isDisabled()) {
                        log(String.format("disabled on copy [%d:%d]", n, copyNum));
                        resonse.setError(-43, false, null);
                        break;
                    }
                    resonse = connector.sendPrnFile(prnFile);
                    if(!resonse.success) {
                        break;
                    }
                }
                return resonse;
            }
        });
    }

    public PrinterResponse sendControlPipeRequest(ControlPipeRequest controlPipeRequest) {
        if (controlPipeRequest == null) {
            throw new AssertionError();
        }

        return doOpenPerformClose(controlPipeRequest.PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.sendControlPipeRequest(controlPipeRequest);
            }
        });
    }

    public PrinterResponse sendBulkDataRequest(final BulkDataRequest bulkDataRequest) {
        if (bulkDataRequest == null) {
            throw new AssertionError();
        }

        return doOpenPerformClose(bulkDataRequest.PRID, new PerformOperation() {
            @Override
            public PrinterResponse perform(PrinterConnector connector) {
                // The bulk result is converted to a PrinterResponse inside the callback, while the
                // printer is still open.
                BulkDataResponse bulkResponse = connector.performBulkRequest(bulkDataRequest);
                return bulkResponse.makePrinterResponse();
            }
        });
    }

    public PrinterResponse inquireAllPrinterStatus(final int PRID) {
        return doOpenPerformClose(PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.inquireAllPrinterStatus(PRID);
            }
        });
    }
    public PrinterResponse inquirePrinterStatus(final int PRID) {
        return doOpenPerformClose(PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.inquirePrinterStatus(PRID);
            }
        });
    }
    public PrinterResponse inquirePrinterId(final int PRID) {
        return doOpenPerformClose(PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.inquirePrinterId(PRID);
            }
        });
    }
    public PrinterResponse inquireFWID(final int PRID) {
        return doOpenPerformClose(PRID, new PerformOperation() {
            public PrinterResponse perform(PrinterConnector connector) {
                return connector.inquireFWID(PRID);
            }
        });
    }


    /**
     * Uses only vendor and product id, unlike openPrinter, so any attached device with the
     * matching PID counts as found.
     */
    private PrinterMechStatus.State determinePrinterState(int PRID) {

        if(!PRNCommands.Device.isValid(PRID)) {
            return PrinterMechStatus.State.NoPrinter;
        }
        if (isOpen(PRID)) {
            return PrinterMechStatus.State.Online;
        }
        boolean found = false;

        int usbDevicePid = PRNCommands.Device.getDevicePid(PRID);
        UsbManager manager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();
            if (usbDevice.getVendorId() == 1555
                    && usbDevicePid == usbDevice.getProductId()) {
                found = true;
                break;
            }
        }
        if(!found) {
            return PrinterMechStatus.State.NoPrinter;
        }

        // A disabled manager reports NotReady here, whereas stateFromErrorCode maps the disabled
        // code -43 to Disabled.
        if(isDisabled()) {
            return PrinterMechStatus.State.NotReady;
        }

        return PrinterMechStatus.State.Online;
    }

    /**
     * Opens, performs, closes, and returns whatever the callback returned, which may be null; the
     * callback runs only when openPrinter returned 0 or 1 and a connector is mapped.
     */
    private PrinterResponse doOpenPerformClose(int PRID, PerformOperation operation) {
        tlog("doOpenPerformClose-in");
        PrinterConnector printerConnector = null;
        int rc;
        try {
            rc = openPrinter(PRID);
            if (1 == rc || rc == 0) {
                printerConnector = getOpenConnector(PRID);
            }
        } catch (Exception e) {
            // Any exception from openPrinter becomes rc -20, which then takes the error path
            // below.
            rc = -20;
        }
        PrinterResponse printerResponse;
        if(printerConnector != null && !PrinterConnector.isErrorStatus(rc)) {
            tlog("doOpenPerformClose-perform");
            printerResponse = operation.perform(printerConnector);
            tlog("doOpenPerformClose-done");
            // The result of closePrinter is ignored; the callback's response is returned either
            // way.
            closePrinter(PRID);
            tlog("doOpenPerformClose-out");
        } else {
            // Built from the open result: for example, a disabled manager gives rc -43 and the
            // text "cannot open printer #N; " followed by PRNCommands.StatusToString(-43).
            printerResponse = new PrinterResponse(PRID, false, rc);
            printerResponse.errorString = "cannot open printer #" + PRID + "; " + PRNCommands.StatusToString(rc);
            tlog("doOpenPerformClose-err");
        }
        return printerResponse;
    }

    /**
     * Copies the numeric and string values of a PortStatus into a successful response, or returns
     * null when there is no status.
     */
    private static PrinterResponse printerResponseFromPortStatus(int PRID, PortStatus portStatus) {
        if(portStatus == null) {
            return null;
        }
        PrinterResponse prnResponse = new PrinterResponse(PRID, true, 0);
        prnResponse.value = portStatus.value;
        prnResponse.stringValue = portStatus.stringValue;
        return prnResponse;
    }

    // connectors are keyed by the PRID with its lowest bit cleared
    private int fixPRID(int PRID) {
        // Bits above 0x08 are dropped as well: 9 becomes 8, and 0x13 becomes 0x02.
        return PRID & 0x0E;
    }
    /**
     * Keyed by the masked PRID; entries are added and removed only inside synchronized methods.
     */
    private HashMap<Integer, PrinterConnector> openConnectors = new HashMap<>(InitialCapacity);
    private PrinterConnector getOpenConnector(int PRID) {
        return openConnectors.get(fixPRID(PRID));
    }
    private void addOpenConnector(int PRID, PrinterConnector connector) {
        openConnectors.put(fixPRID(PRID), connector);
    }
    private void removeOpenConnector(int PRID) {
        openConnectors.remove(fixPRID(PRID));
    }

    /**
     * Linear search over the known product ids.
     */
    private boolean isPidSupported(int pid) {
        for(int known_pid : PRNCommands.Device.DEVICE_PIDs) {
            if(pid == known_pid) {
                return true;
            }
        }
        return false;
    }
    /**
     * Writes to the Android log only when debugLevel is above zero.
     */
    private static void log(String msg) {
        if(debugLevel > 0) {
            Log.d("PrinterMgr", msg);
        }
    }
    /**
     * Passes the text to TLog.t even when debugLevel is zero; only the Android log output depends
     * on the level.
     */
    private static void tlog(String text) {
        log(text);
        TLog.t("PrinterMgr", text);
    }

    /**
     * Static, so the level is shared by every manager instance and is changed by setDebugLevel.
     */
    private static int debugLevel = 0;
    private static final int InitialCapacity = 8;// initial hash size

}
