/*
 * Callback contract reporting that a discovered network service was found, lost or updated.
 */
package com.galvator.boha.usbprinterlib.wireless.managers;

public interface IConnectionCallback {
    void didFindService(NetServiceDescriptor service);
    void didLoseService(NetServiceDescriptor service);
    void didUpdateService(NetServiceDescriptor service);
}
