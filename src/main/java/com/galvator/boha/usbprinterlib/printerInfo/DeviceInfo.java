/*
 * Describes one printer device with its kind, printer id, name, location, host, resolved flag,
 * properties and mechanism list, and carries it between processes as a Parcelable. USB devices are
 * built from a descriptor with one mechanism per mech count. Wireless devices are built from
 * properties and a service name, keep PRID -1 and start with no mechanisms. Sorting and toString
 * use getPRID, so a device with no id of its own goes by its first mechanism's id.
 */
package com.galvator.boha.usbprinterlib.printerInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.common.PrinterProperties;
import com.galvator.boha.usbprinterlib.common.UsbDevDescriptor;

import java.util.ArrayList;

/**
 * A printer device found by the service (USB or wireless) with its mechanisms.
 */
public class DeviceInfo implements Parcelable, Comparable<DeviceInfo> {

    public enum Kind {
        USB, Wireless
    }

    public enum MechPosition {
        Single, Right, Left
    }

    public Kind kind;
    public int PRID = -1;
    public String name;
    public String location;
    public String host;
    public boolean isResolved = true;
    public PrinterProperties properties;
    public ArrayList<DeviceMechInfo> allMechInfo = new ArrayList<>();

    public DeviceInfo(Kind kind, String name, PrinterProperties properties) {
        this.kind = kind;
        this.name = name;
        this.properties = properties;
    }

    /**
     * A USB device with index as its first printer id; mechanism i gets index + i.
     */
    public static DeviceInfo createUsb(int index, UsbDevDescriptor desc) {
        DeviceInfo info = new DeviceInfo(Kind.USB, desc.name, null);
        info.PRID = index;
        info.host = desc.deviceName;
        // One mechanism is marked Single. With more, index 0 is Right and all others Left, so
        // mechCount 3 at index 4 gives 4 Right, 5 Left and 6 Left. A mechCount of 0 or less adds
        // none.
        if (desc.mechCount == 1) {
            info.allMechInfo.add(new DeviceMechInfo(index, MechPosition.Single));
        } else {
            for (int i = 0; i < desc.mechCount; i++) {
                info.allMechInfo.add(new DeviceMechInfo(index + i, i == 0 ? MechPosition.Right : MechPosition.Left));
            }
        }
        return info;
    }

    public static DeviceInfo createWireless(PrinterProperties properties, String serviceName) {
        return new DeviceInfo(Kind.Wireless, serviceName, properties);
    }

    /**
     * The device's printer id; a device given no id takes that of its first mechanism.
     */
    public int getPRID() {
        // A device with PRID -1 and mechanisms 7 and 8 reports 7; with no mechanisms it reports
        // -1.
        if (PRID < 0 && !allMechInfo.isEmpty()) {
            return allMechInfo.get(0).PRID;
        }
        return PRID;
    }

    public boolean containsPRID(int PRID) {
        for (DeviceMechInfo mech : allMechInfo) {
            if (mech.PRID == PRID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other.
     */
    protected DeviceInfo(Parcel in) {
        // kind travels as its enum name. valueOf throws on a name no constant has, and
        // writeToParcel calls kind.name(), so kind must be non-null before parcelling.
        kind = Kind.valueOf(in.readString());
        PRID = in.readInt();
        name = in.readString();
        location = in.readString();
        host = in.readString();
        isResolved = in.readInt() != 0;
        properties = in.readParcelable(PrinterProperties.class.getClassLoader());
        allMechInfo = in.createTypedArrayList(DeviceMechInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind.name());
        dest.writeInt(PRID);
        dest.writeString(name);
        dest.writeString(location);
        dest.writeString(host);
        dest.writeInt(isResolved ? 1 : 0);
        dest.writeParcelable(properties, flags);
        dest.writeTypedList(allMechInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int compareTo(DeviceInfo o) {
        return Integer.compare(getPRID(), o.getPRID());
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + kind + " #" + getPRID() + " '" + name + "' host=" + host + " mechs=" + allMechInfo + "}";
    }
}
