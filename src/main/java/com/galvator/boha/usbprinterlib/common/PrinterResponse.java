/*
 * Reports the result of one printer-service request. A response is filled in, shipped with
 * createBundle, and rebuilt from the Message by fromMessage, which unparcels it through CREATOR
 * and the Parcel constructor. setError keeps success and errorCode in step. jobExitCode records
 * whether the job ended normally, was killed or was cancelled, and debugDescription puts it all on
 * one line.
 */
package com.galvator.boha.usbprinterlib.common;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.status.PrinterStatusResponse;

/**
 * The outcome of one job in the printer service, sent back to the proxy in a message bundle.
 * errorCode 0 is success; negative codes are the service's errors (PRNCommands.StatusToString).
 */
public class PrinterResponse implements Parcelable {
    public static final String PARCEL_KEY = "KEY_PRINTER_RESPONSE";

    /**
     * These are the jobExitCode values; debugDescription appends any value other than ExitNone.
     */
    public static final int ExitNone = 0;
    public static final int ExitKilled = 1;
    public static final int ExitCancelled = 2;

    public final int PRID;
    public boolean success;
    public int errorCode;
    public String errorString;
    public int value;
    public String stringValue;
    /**
     * Starts at -1, which debugDescription prints as job:-1.
     */
    public int jobId = -1;
    public int jobExitCode = ExitNone;
    public PrinterStatusResponse printerStatusResponse;
    /**
     * Set only through setError (the two-argument form passes false) and by the Parcel
     * constructor.
     */
    private boolean canRecover = false;

    public PrinterResponse(int PRID) {
        // A bare response starts unsuccessful with errorCode 0.
        this(PRID, false, 0);
    }

    public PrinterResponse(int PRID, boolean success, int errorCode) {
        this.PRID = PRID;
        this.success = success;
        this.errorCode = errorCode;
    }

    public static PrinterResponse makeSuccess(int PRID) {
        return new PrinterResponse(PRID, true, 0);
    }

    public static PrinterResponse success(int PRID) {
        return makeSuccess(PRID);
    }

    public void setError(int errorCode, String errorString) {
        setError(errorCode, false, errorString);
    }

    /**
     * Code 0 marks success; canRecover tells the queue that the job may be tried again.
     */
    public void setError(int errorCode, boolean canRecover, String errorString) {
        this.errorCode = errorCode;
        // For example, setError(-5, "x") gives success false, while setError(0, null) gives
        // success true.
        this.success = (errorCode == 0);
        this.canRecover = canRecover;
        this.errorString = errorString;
    }

    public boolean isCanRecover() {
        return canRecover;
    }

    public void setJobExitCode(int jobExitCode) {
        this.jobExitCode = jobExitCode;
    }

    public void markJobKilled() {
        jobExitCode = ExitKilled;
    }

    public void markJobCancelled() {
        jobExitCode = ExitCancelled;
    }

    public String debugDescription() {
        // For example, PRID 3, jobId 7, errorCode -5, no strings and exit code 2 give "Resp#3
        // job:7 ERR -5 printer not ready exit:2".
        String s = "Resp#" + PRID + " job:" + jobId + (success ? " OK" : " ERR " + errorCode + " " + PRNCommands.StatusToString(errorCode));
        if (errorString != null) s += " '" + errorString + "'";
        if (stringValue != null) s += " str:'" + stringValue + "'";
        if (jobExitCode != ExitNone) s += " exit:" + jobExitCode;
        return s;
    }

    public Bundle createBundle() {
        Bundle b = new Bundle();
        b.putParcelable(PARCEL_KEY, this);
        return b;
    }

    public static PrinterResponse fromMessage(Message message) {
        // A null message gives null, and a message without the key also yields null from
        // getParcelable.
        if (message == null) {
            return null;
        }
        Bundle data = message.getData();
        // Lets the Bundle find the PrinterResponse class when it unparcels in the receiving
        // process.
        data.setClassLoader(PrinterResponse.class.getClassLoader());
        return data.getParcelable(PARCEL_KEY);
    }

    protected PrinterResponse(Parcel in) {
        // The field order must mirror writeToParcel: PRID, success, errorCode, errorString, value,
        // stringValue, jobId, jobExitCode, canRecover, printerStatusResponse. Booleans travel as 0
        // or 1.
        PRID = in.readInt();
        success = in.readInt() != 0;
        errorCode = in.readInt();
        errorString = in.readString();
        value = in.readInt();
        stringValue = in.readString();
        jobId = in.readInt();
        jobExitCode = in.readInt();
        canRecover = in.readInt() != 0;
        printerStatusResponse = in.readParcelable(PrinterStatusResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PRID);
        dest.writeInt(success ? 1 : 0);
        dest.writeInt(errorCode);
        dest.writeString(errorString);
        dest.writeInt(value);
        dest.writeString(stringValue);
        dest.writeInt(jobId);
        dest.writeInt(jobExitCode);
        dest.writeInt(canRecover ? 1 : 0);
        // A null status response is written as a null marker and read back as null.
        dest.writeParcelable(printerStatusResponse, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinterResponse> CREATOR = new Creator<PrinterResponse>() {
        @Override
        public PrinterResponse createFromParcel(Parcel in) {
            return new PrinterResponse(in);
        }

        @Override
        public PrinterResponse[] newArray(int size) {
            return new PrinterResponse[size];
        }
    };

    /**
     * A response that also carries the bytes the printer answered.
     */
    public static class Buffer extends PrinterResponse {
        public byte[] responseData;

        public Buffer(int PRID) {
            super(PRID);
        }

        public void setResult(int rc, byte[] data) {
            this.value = rc;
            this.responseData = data;
        }
    }
}
