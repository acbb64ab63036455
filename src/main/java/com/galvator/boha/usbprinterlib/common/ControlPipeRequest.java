/*
 * Provides a vendorRequest factory that ignores its three arguments, logs a line and returns an
 * empty request.
 */
package com.galvator.boha.usbprinterlib.common;

import android.util.Log;

public final class ControlPipeRequest {
    public static ControlPipeRequest vendorRequest(int requestCode, int value, int index) {
        Log.d("ControlPipeRequest", "fake implementation");
        return new ControlPipeRequest();
    }
}
