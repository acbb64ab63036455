package com.galvator.boha.usbprinterlib.interfaces;

/**
 * A print job that the proxy sends to the service as a message.
 */
public interface IPrintJob extends IMessaging {
    int getPRID();
}
