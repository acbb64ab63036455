package com.galvator.boha.usbprinterlib.interfaces_private;

import android.graphics.Bitmap;

import java.io.OutputStream;

/**
 * Turns a bitmap into the printer's byte stream; returns the bytes written, or -1 on a failure.
 */
public interface IPrinterDriver {
    int streamBitmap(int PRID, Bitmap bitmap, int repeatCount, OutputStream outputStream);
}
