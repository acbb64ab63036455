package com.galvator.boha.usbprinterlib.interfaces_private;

import com.galvator.boha.usbprinterlib.common.WirelessConfig;

/**
 * The service-side configuration: the public settings plus the wireless printer setting.
 */
public interface IConfiguration extends com.galvator.boha.usbprinterlib.interfaces.IConfiguration {
    WirelessConfig getWirelessConfig();
}
