/*
 * Ties the PrinterProxyImp base to one fixed service by passing it an explicit Intent that names
 * the service's package and class.
 */
package com.galvator.boha.usbprinterlib.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The proxy bound to the printer service app (package transact.boha.printer.service).
 */
public class PrinterProxy extends PrinterProxyImp {
    public static final String SERVICE_PACKAGE = "transact.boha.printer.service";
    public static final String SERVICE_CLASS = "transact.boha.printer.service.PrinterService";

    public PrinterProxy(Context context) {
        super(context, new Intent().setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS)));
    }

    /**
     * Same as calling the constructor; each call creates a new proxy.
     */
    public static PrinterProxy newInstance(Context context) {
        return new PrinterProxy(context);
    }
}
