/*
 * Declares one method that builds an Android Message from a what code.
 */
package com.galvator.boha.usbprinterlib.interfaces;

import android.os.Message;

public interface IMessaging {
    Message makeMessage(int what);
}
