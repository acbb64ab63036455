/*
 * Adds setting and reading a wireless configuration to IPrintProxy, each taking a
 * WirelessConfigCallback whose onResult receives a WirelessConfig and returning a boolean.
 */
package com.galvator.boha.usbprinterlib.interfaces;

import com.galvator.boha.usbprinterlib.common.WirelessConfig;

public interface IPrintProxy2 extends IPrintProxy {
    interface WirelessConfigCallback {
        void onResult(WirelessConfig config);
    }

    boolean setWirelessConfig(WirelessConfig config, WirelessConfigCallback callback);


    boolean getWirelessConfig(WirelessConfigCallback callback);

}
