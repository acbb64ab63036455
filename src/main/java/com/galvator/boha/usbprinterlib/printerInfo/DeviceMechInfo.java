/*
 * Holds one mechanism's printer id and position, fixed at construction, and parcels them for
 * DeviceInfo's typed mechanism list. PRID is written first and the position follows as its enum
 * name. The reading constructor takes them in that order and uses valueOf, which throws on an
 * unknown name.
 */
package com.galvator.boha.usbprinterlib.printerInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One print mechanism (tray) of a device: its printer id and its position on the device.
 */
public class DeviceMechInfo implements Parcelable {
    public final int PRID;
    public final DeviceInfo.MechPosition mechPosition;

    public DeviceMechInfo(int PRID, DeviceInfo.MechPosition mechPosition) {
        this.PRID = PRID;
        this.mechPosition = mechPosition;
    }

    protected DeviceMechInfo(Parcel in) {
        PRID = in.readInt();
        mechPosition = DeviceInfo.MechPosition.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PRID);
        dest.writeString(mechPosition.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceMechInfo> CREATOR = new Creator<DeviceMechInfo>() {
        @Override
        public DeviceMechInfo createFromParcel(Parcel in) {
            return new DeviceMechInfo(in);
        }

        @Override
        public DeviceMechInfo[] newArray(int size) {
            return new DeviceMechInfo[size];
        }
    };

    @Override
    public String toString() {
        // Appears inside DeviceInfo.toString's mechs list, for example Mech#5 Left.
        return "Mech#" + PRID + " " + mechPosition;
    }
}
