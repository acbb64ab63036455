/*
 * Records the identifying fields of a UsbDevice, plus a mechanism count, in a Parcelable that can
 * be passed between processes. The constructor reads the device once. The Parcel constructor
 * restores the same five fields, and toString gives a one-line summary.
 */
package com.galvator.boha.usbprinterlib.common;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A USB printer device as listed by the service: its device name, product id and the number of
 * printer mechanisms (printer-class interfaces) it has.
 */
public class UsbDevDescriptor implements Parcelable {
    public final String deviceName;
    public final String name;
    public final int vid;
    public final int pid;
    /**
     * Supplied by the caller rather than read from the device.
     */
    public final int mechCount;

    public UsbDevDescriptor(UsbDevice device, int mechCount) {
        this.deviceName = device.getDeviceName();
        // getProductName can return null; writeString and readString carry a null through
        // unchanged.
        this.name = device.getProductName();
        this.vid = device.getVendorId();
        this.pid = device.getProductId();
        this.mechCount = mechCount;
    }

    protected UsbDevDescriptor(Parcel in) {
        // The read order mirrors writeToParcel: deviceName, name, vid, pid, mechCount.
        deviceName = in.readString();
        name = in.readString();
        vid = in.readInt();
        pid = in.readInt();
        mechCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(name);
        dest.writeInt(vid);
        dest.writeInt(pid);
        dest.writeInt(mechCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UsbDevDescriptor> CREATOR = new Creator<UsbDevDescriptor>() {
        @Override
        public UsbDevDescriptor createFromParcel(Parcel in) {
            return new UsbDevDescriptor(in);
        }

        @Override
        public UsbDevDescriptor[] newArray(int size) {
            return new UsbDevDescriptor[size];
        }
    };

    @Override
    public String toString() {
        // Ids print as four hex digits: vendor 1555 shows as 0613 and product 0x9800 as 9800.
        return "UsbDev{" + deviceName + " '" + name + "' " + String.format("%04x:%04x", vid, pid) + " mechs:" + mechCount + "}";
    }
}
