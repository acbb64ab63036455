// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. Scan results.
package com.starmicronics.starmgsio;

public interface StarDeviceManagerCallback {
    void onDiscoverScale(ConnectionInfo connectionInfo);
}
