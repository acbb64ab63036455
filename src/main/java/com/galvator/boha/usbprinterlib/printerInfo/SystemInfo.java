/*
 * Wraps the data bundle of a service reply and reads string values from it. fromMessage returns
 * null for a null message. It sets the bundle's class loader to this library's before wrapping, so
 * parcelable values in the bundle can be unmarshalled.
 */
package com.galvator.boha.usbprinterlib.printerInfo;

import android.os.Bundle;
import android.os.Message;

/**
 * The printer service's description of itself, sent as the bundle of its reply.
 */
public class SystemInfo {
    public final Bundle data;

    public SystemInfo(Bundle data) {
        this.data = data;
    }

    public static SystemInfo fromMessage(Message message) {
        if (message == null) {
            return null;
        }
        Bundle data = message.getData();
        data.setClassLoader(SystemInfo.class.getClassLoader());
        return new SystemInfo(data);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    @Override
    public String toString() {
        return "SystemInfo" + data;
    }
}
