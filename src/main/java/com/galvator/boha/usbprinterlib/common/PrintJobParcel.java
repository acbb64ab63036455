/*
 * Carries one print job between processes as a Parcelable inside a Message bundle. Each
 * constructor sets either a Bitmap or a Raster and leaves the other null, along with the printer
 * id; the copy count and sTag are separate fields. makeMessage packs the job under PARCEL_KEY and
 * also puts the printer id in arg1. fromMessage unpacks it on the receiving side through CREATOR
 * and the Parcel constructor.
 */
package com.galvator.boha.usbprinterlib.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.interfaces.IPrintJob;

/**
 * One print job for the service: the label as a bitmap (or as a ready raster), its printer id,
 * the copy count and a free tag for the logs.
 */
public final class PrintJobParcel implements Parcelable, IPrintJob {
    static final String PARCEL_KEY = "KEY_PRINT_JOB";

    public final int PRID;
    public final Bitmap bitmap;
    public final Raster raster;
    public final boolean isContinuous;
    /**
     * Defaults to one copy when setCopyNumber is not called.
     */
    private int copyNumber = 1;
    public String sTag;

    public PrintJobParcel(int PRID, Bitmap bitmap, boolean isContinuous) {
        this.PRID = PRID;
        this.bitmap = bitmap;
        this.raster = null;
        this.isContinuous = isContinuous;
    }

    public PrintJobParcel(int PRID, Raster raster) {
        this.PRID = PRID;
        this.bitmap = null;
        this.raster = raster;
        this.isContinuous = false;
    }

    @Override
    public int getPRID() {
        return PRID;
    }

    public int getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }

    /**
     * The job travels in the bundle, the printer id in arg1.
     */
    @Override
    public Message makeMessage(int what) {
        Message msg = Message.obtain(null, what);
        Bundle b = new Bundle();
        b.putParcelable(PARCEL_KEY, this);
        msg.setData(b);
        // arg1 lets the receiver read the printer id without unparcelling the bundle.
        msg.arg1 = PRID;
        return msg;
    }

    public static PrintJobParcel fromMessage(Message msg) {
        Bundle b = msg.getData();
        // Without this class loader, the Bundle could not find PrintJobParcel when unparcelling in
        // the receiving process. A message without the key yields null.
        b.setClassLoader(PrintJobParcel.class.getClassLoader());
        return b.getParcelable(PARCEL_KEY);
    }

    protected PrintJobParcel(Parcel in) {
        // Reads in exactly the order writeToParcel writes: PRID, copyNumber, isContinuous as 0 or
        // 1, sTag, bitmap, raster. Changing one side alone shifts every later field.
        PRID = in.readInt();
        copyNumber = in.readInt();
        isContinuous = in.readInt() != 0;
        sTag = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        raster = in.readParcelable(Raster.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PRID);
        dest.writeInt(copyNumber);
        dest.writeInt(isContinuous ? 1 : 0);
        dest.writeString(sTag);
        // A null bitmap or raster is written as a null marker and read back as null, so both kinds
        // of job survive the round trip.
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(raster, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintJobParcel> CREATOR = new Creator<PrintJobParcel>() {
        @Override
        public PrintJobParcel createFromParcel(Parcel in) {
            return new PrintJobParcel(in);
        }

        @Override
        public PrintJobParcel[] newArray(int size) {
            return new PrintJobParcel[size];
        }
    };
}
