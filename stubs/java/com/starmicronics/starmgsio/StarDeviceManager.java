// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. Finds scales
// and makes Scale objects for them.
package com.starmicronics.starmgsio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StarDeviceManager {

    public enum InterfaceType {
        All, BluetoothLowEnergy, USB
    }

    private final InterfaceType interfaceType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StarDeviceManagerCallback scanCallback;

    public StarDeviceManager(Context context, InterfaceType interfaceType) {
        this.interfaceType = interfaceType;
    }

    /** Reports each scale that is present and matches this manager's interface type. */
    public void scanForScales(StarDeviceManagerCallback callback) {
        scanCallback = callback;
        for (ConnectionInfo info : SimulatedScales.present()) {
            boolean matches = interfaceType == InterfaceType.All
                    || interfaceType == InterfaceType.USB && info.getInterfaceType() == ConnectionInfo.InterfaceType.USB
                    || interfaceType == InterfaceType.BluetoothLowEnergy
                    && info.getInterfaceType() == ConnectionInfo.InterfaceType.BLE;
            if (matches) {
                mainHandler.post(() -> {
                    if (scanCallback == callback) {
                        callback.onDiscoverScale(info);
                    }
                });
            }
        }
    }

    public void stopScan() {
        scanCallback = null;
    }

    public Scale createScale(ConnectionInfo connectionInfo) {
        return new Scale(connectionInfo);
    }
}
