// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. Not part of the
// SDK: the scales that are "present" for the stand-in. A test adds a scale, and then hands its
// readings to the connected Scale objects.
package com.starmicronics.starmgsio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimulatedScales {

    private static final List<ConnectionInfo> PRESENT = new CopyOnWriteArrayList<>();
    private static final List<Scale> CONNECTED = new CopyOnWriteArrayList<>();

    private SimulatedScales() {
    }

    /** Makes a scale of the given name and connection present; returns its ConnectionInfo. */
    public static ConnectionInfo add(String deviceName, ConnectionInfo connection) {
        ConnectionInfo info = new ConnectionInfo(connection.getInterfaceType(), connection.getMacAddress(),
                deviceName, connection.getBaudRate());
        PRESENT.add(info);
        return info;
    }

    /** Sends a reading from the scale with this address to every Scale connected to it. */
    public static void read(String address, ScaleData data) {
        for (Scale scale : CONNECTED) {
            if (scale.address().equals(address)) {
                scale.deliver(data);
            }
        }
    }

    public static void clear() {
        PRESENT.clear();
        CONNECTED.clear();
    }

    static List<ConnectionInfo> present() {
        return new ArrayList<>(PRESENT);
    }

    static ConnectionInfo find(ConnectionInfo wanted) {
        for (ConnectionInfo info : PRESENT) {
            if (info.getInterfaceType() == wanted.getInterfaceType()
                    && info.getMacAddress().equals(wanted.getMacAddress())) {
                return info;
            }
        }
        return null;
    }

    static void attach(Scale scale) {
        CONNECTED.add(scale);
    }

    static void detach(Scale scale) {
        CONNECTED.remove(scale);
    }
}
