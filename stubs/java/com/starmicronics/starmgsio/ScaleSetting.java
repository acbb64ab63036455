// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. The settings a
// scale can be told to change; the code sends none, so none are listed.
package com.starmicronics.starmgsio;

public enum ScaleSetting {
}
