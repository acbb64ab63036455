/*
 * Adds to the endpoint provider: browsing started from a wireless config, stopping, teardown and
 * access to resolved services.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig;

import java.util.Collection;

public interface INetServiceManager extends IEndpointProvider {
    void startBrowse(IWirelessConfig wConfig);
    void stopBrowse();
    void onDestroy();
    boolean isBrowsing();
    Collection<NetServiceDescriptor> getResolvedServices();
}
