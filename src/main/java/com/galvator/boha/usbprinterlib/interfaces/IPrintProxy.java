/*
 * Declares the app-side API of the printer service. It covers connecting and disconnecting,
 * printing a bitmap or a prepared job, cancelling, status and firmware queries, wireless and debug
 * settings, system info, the printer list, contrast and status subscriptions. Requests that run as
 * jobs report through GenericCallback steps, and one-shot requests answer once through
 * ResultCallback.
 */
package com.galvator.boha.usbprinterlib.interfaces;

import android.graphics.Bitmap;

import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo;
import com.galvator.boha.usbprinterlib.printerInfo.SystemInfo;
import com.galvator.boha.usbprinterlib.status.PrinterStatusResponse;

import java.util.ArrayList;

/**
 * The app's side of the printer service: every request returns whether it was sent, and its
 * result arrives later through the callback.
 */
public interface IPrintProxy {

    interface ServiceConnectionCallback {
        void connected();

        void disconnected();

        void onServiceError();
    }

    /**
     * Steps of one job in the service: scheduled, started, changed, ended.
     */
    interface GenericCallback<T> {
        /**
         * Gives the printer id and the job id of the queued job, before any started, changed or
         * ended step arrives.
         */
        void jobScheduled(int PRID, int jobId);

        void jobStarted(T result);

        void jobChanged(T result);

        void jobEnded(T result);
    }

    /**
     * A GenericCallback that hears nothing until a step is overridden.
     */
    abstract class Callback<T> implements GenericCallback<T> {
        @Override
        public void jobScheduled(int PRID, int jobId) {
        }

        @Override
        public void jobStarted(T result) {
        }

        @Override
        public void jobChanged(T result) {
        }

        @Override
        public void jobEnded(T result) {
        }
    }

    interface ResultCallback<T> {
        void onResult(T result);
    }

    interface PrinterStatusCallback {
        void jobScheduled(int PRID, int jobId);

        void jobEnded(PrinterResponse printerResponse);
    }

    interface PrinterResponseCallback {
        void onResult(PrinterResponse printerResponse);
    }

    interface PrinterSimpleTaskCallback {
        void onResult(boolean success);
    }

    interface PrintCallback extends GenericCallback<PrinterResponse> {
    }

    boolean connectToService(ServiceConnectionCallback serviceConnectionCallback);

    void disconnect();

    boolean isConnectedToService();

    /**
     * Two ways to print, both reporting PrinterResponse steps: a bitmap with a copy count on
     * printer PRID, or a prepared IPrintJob that carries its own PRID.
     */
    boolean print(int PRID, Bitmap bitmap, int copyNumber, GenericCallback<PrinterResponse> callback);

    boolean print(IPrintJob printJob, GenericCallback<PrinterResponse> callback);

    boolean cancelPrinting(int jobIdToCancel, ResultCallback<Boolean> callback);

    boolean cancelAllPrintJobs(ResultCallback<Boolean> callback);

    /**
     * Status and firmware queries use the same four job steps as printing, typed with their own
     * result.
     */
    boolean requestPrinterStatus(int printerId, GenericCallback<PrinterStatusResponse> callback);

    boolean requestFirmwareVersion(int printerId, GenericCallback<String> callback);

    boolean getWirelessConfig(ResultCallback<IWirelessConfig> callback);

    boolean setWirelessConfig(IWirelessConfig wirelessConfig, ResultCallback<IWirelessConfig> callback);

    boolean setDebugLevel(int level, ResultCallback<Boolean> callback);

    boolean getSystemInfo(ResultCallback<SystemInfo> callback);

    boolean listAllPrinters(ResultCallback<ArrayList<DeviceInfo>> callback);

    boolean setContrast(float newContrastValue, ResultCallback<Float> callback);

    void setErrorHandler(ResultCallback<PrinterResponse> errorHandler);

    /**
     * Returns at once with no request and no callback, unlike getSystemInfo.
     */
    SystemInfo getCachedSystemInfo();

    boolean subscribeToPrinterStatusUpdate(int printerId, ResultCallback<PrinterStatusResponse> listener);

    /**
     * Takes no printer id, unlike subscribeToPrinterStatusUpdate, so it ends status updates
     * without naming a printer.
     */
    boolean stopStatusUpdate();
}
