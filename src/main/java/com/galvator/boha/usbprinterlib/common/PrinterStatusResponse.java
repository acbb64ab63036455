/*
 * Carries printer status replies across Android Parcel boundaries as a top-level error code plus a
 * list of Status entries, each with PRID, status value, error code and optional text. Entries are
 * appended with addStatus and read back with getStatuses. writeToParcel writes a version int, the
 * error code and then the list, and the Parcel constructor reads them back in that order. The
 * debugDescription methods format the set for logs.
 */
package com.galvator.boha.usbprinterlib.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PrinterStatusResponse implements Parcelable {
    /**
     * Starts with capacity 2; the Parcel constructor replaces this list entirely.
     */
    private List<Status> statuses = new ArrayList<>(2);
    public int errorCode = 0;
    private static final int impVersion = 100;

    public static class Status implements Parcelable {
        public int status;
        public int errorCode;
        public int PRID;
        public String stringValue;

        public Status(int PRID, int status, int errorCode, String stringValue) {
            this.PRID = PRID;
            this.status = status;
            this.errorCode = errorCode;
            this.stringValue = stringValue;
        }

        /**
         * Reads must follow writeToParcel's order of PRID, status, errorCode, stringValue;
         * changing one side without the other scrambles the fields.
         */
        protected Status(Parcel in) {
            PRID = in.readInt();
            status = in.readInt();
            errorCode = in.readInt();
            stringValue = in.readString();
        }

        public static final Creator<Status> CREATOR = new Creator<Status>() {
            @Override
            public Status createFromParcel(Parcel in) {
                return new Status(in);
            }

            @Override
            public Status[] newArray(int size) {
                return new Status[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(PRID);
            dest.writeInt(status);
            dest.writeInt(errorCode);
            dest.writeString(stringValue);
        }

        public String debugDescription() {
            StringBuilder sb = new StringBuilder(128);
            sb.append("Status #" + PRID + ":{");
            // A nonzero errorCode prints the error field; zero prints the status byte as
            // hex instead, e.g. status 5 gives "005h".
            if (errorCode != 0) {
                sb.append("err:" + errorCode + "; ");
            } else {
                sb.append(String.format("0%02xh", status));
            }
            if (stringValue != null) {
                sb.append(" '" + stringValue + "'");
            }
            return sb.toString();
        }
    }

    public PrinterStatusResponse() {}



    public static final Creator<PrinterStatusResponse> CREATOR = new Creator<PrinterStatusResponse>() {
        @Override
        public PrinterStatusResponse createFromParcel(Parcel in) {
            return new PrinterStatusResponse(in);
        }

        @Override
        public PrinterStatusResponse[] newArray(int size) {
            return new PrinterStatusResponse[size];
        }
    };

    protected PrinterStatusResponse(Parcel in) {
        // Consumes the leading version slot without checking it, so the next reads line up with
        // errorCode and the list.
        in.readInt();
        errorCode = in.readInt();
        // Rebuilds each entry through Status.CREATOR, found with Status's class loader.
        statuses = in.readArrayList(Status.class.getClassLoader());
    }

    public void addStatus(Status status) {
        statuses.add(status);
    }

    public List<Status> getStatuses() {
        // Returns the internal list itself, so changes made by callers alter this response.
        return statuses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(impVersion);
        dest.writeInt(errorCode);
        dest.writeList(statuses);
    }

    public String debugDescription() {
        StringBuilder sb = new StringBuilder(256);
        // Example: error 0 with two entries starts "PrnStatus{err:0; statuses[2]", then "{", each
        // entry followed by "; ", and "}".
        sb.append("PrnStatus{err:" + errorCode + "; statuses[" + statuses.size() + "]");
        // An empty list prints only the count, with no braces.
        if (statuses.size() > 0) {
            sb.append("{");
            for (Status status : statuses) {
                sb.append(status.debugDescription());
                sb.append("; ");
            }
            sb.append("}");
        }
        return sb.toString();
    }
}
