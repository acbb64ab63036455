package com.galvator.boha.usbprinterlib.interfaces;

/**
 * How the service finds its wireless printer: by discovery (Auto), by a discovered printer's id
 * (SelectedId) or at a given host and port (Predefined).
 */
public interface IWirelessConfig {
    enum Mode {
        Auto, SelectedId, Predefined
    }

    Mode getMode();

    int getId();

    String getHost();

    int getPort();
}
