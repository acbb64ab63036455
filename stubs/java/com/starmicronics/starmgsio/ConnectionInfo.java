// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. How to reach one scale.
package com.starmicronics.starmgsio;

public class ConnectionInfo {

    public enum InterfaceType {
        BLE, USB
    }

    private final InterfaceType interfaceType;
    private final String macAddress;
    private final String deviceName;
    private final int baudRate;

    ConnectionInfo(InterfaceType interfaceType, String macAddress, String deviceName, int baudRate) {
        this.interfaceType = interfaceType;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.baudRate = baudRate;
    }

    public InterfaceType getInterfaceType() {
        return interfaceType;
    }

    /** The BLE address, or the USB identifier. */
    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public static class Builder {
        private InterfaceType interfaceType = InterfaceType.BLE;
        private String identifier = "";
        private int baudRate = 1200;

        public Builder setBleInfo(String identifier) {
            this.interfaceType = InterfaceType.BLE;
            this.identifier = identifier;
            return this;
        }

        public Builder setUsbInfo(String identifier) {
            this.interfaceType = InterfaceType.USB;
            this.identifier = identifier;
            return this;
        }

        public Builder setBaudRate(int baudRate) {
            this.baudRate = baudRate;
            return this;
        }

        public ConnectionInfo build() {
            return new ConnectionInfo(interfaceType, identifier, null, baudRate);
        }
    }
}
