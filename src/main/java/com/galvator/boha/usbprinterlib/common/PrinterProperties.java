/*
 * Holds a printer model's resolution and maximum raster width and passes it between processes as a
 * Parcelable. All three fields are final, so a received copy cannot change after the Parcel
 * constructor fills it.
 */
package com.galvator.boha.usbprinterlib.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A printer model's resolution (dots per inch, across and along the paper) and its widest
 * raster line in dots.
 */
public class PrinterProperties implements Parcelable {
    public final int dpiX;
    public final int dpiY;
    public final int maxWidthDots;

    public PrinterProperties(int dpiX, int dpiY, int maxWidthDots) {
        this.dpiX = dpiX;
        this.dpiY = dpiY;
        this.maxWidthDots = maxWidthDots;
    }

    /**
     * Reads the three ints in the same order writeToParcel writes them: dpiX, dpiY, maxWidthDots.
     */
    protected PrinterProperties(Parcel in) {
        dpiX = in.readInt();
        dpiY = in.readInt();
        maxWidthDots = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dpiX);
        dest.writeInt(dpiY);
        dest.writeInt(maxWidthDots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinterProperties> CREATOR = new Creator<PrinterProperties>() {
        @Override
        public PrinterProperties createFromParcel(Parcel in) {
            return new PrinterProperties(in);
        }

        @Override
        public PrinterProperties[] newArray(int size) {
            return new PrinterProperties[size];
        }
    };

    @Override
    public String toString() {
        // For example, 203, 203 and 576 print as PrinterProperties{203x203 dpi, width 576}.
        return "PrinterProperties{" + dpiX + "x" + dpiY + " dpi, width " + maxWidthDots + "}";
    }
}
