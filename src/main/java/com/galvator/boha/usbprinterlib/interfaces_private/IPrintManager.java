/*
 * Declares what the service asks of a printer manager: scheduling and cancelling jobs,
 * interrupting a printer, taking configuration and debug level, stopping and destroying, and
 * reporting per-printer properties and the device list. The USB variant adds nothing. The wireless
 * variant adds scheduling of IJobExecutable jobs, a start call taking the wireless setting, and
 * per-printer state and job id queries.
 */
package com.galvator.boha.usbprinterlib.interfaces_private;

import com.galvator.boha.usbprinterlib.common.PrinterProperties;
import com.galvator.boha.usbprinterlib.interfaces.IPrinterState;
import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo;
import com.galvator.boha.usbprinterlib.usbprint.IExecutable;
import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable;

import java.util.ArrayList;
import java.util.List;

/**
 * A printer manager of the service: one for USB printers, one for wireless printers.
 */
public interface IPrintManager {
    int scheduleJob(IExecutable job);

    void cancelAllJobs();

    boolean cancelJob(int jobId);

    int interruptPrinter(int PRID);

    void setConfiguration(IConfiguration configuration);

    void setDebugLevel(int level);

    void stopManager();

    void onDestroy();

    PrinterProperties getPrinterProperties(int PRID);

    ArrayList<DeviceInfo> listAllPrinters();

    interface IPrintManagerUSB extends IPrintManager {
    }

    interface IPrintManagerWi extends IPrintManager {
        int scheduleJob(IJobExecutable printJob);

        void startManager(IWirelessConfig configuration);

        IPrinterState getPrinterState(int PRID);

        List<Integer> getJobIds(int PRID);
    }
}
