/*
 * Prints a bitmap. streamData dithers it and hands it, with the printer id and repeat count, to
 * the driver, which writes to the output stream and returns the count written. No response is
 * read, so readStream throws. The job asks to be rescheduled after an error and to have a status
 * check afterwards. createPrinterResponse always builds a success response carrying jobId and the
 * exit code.
 */
package com.galvator.boha.usbprinterlib.wireless.job;

import android.graphics.Bitmap;

import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrinterDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** this class represents a bitmap printing job */
public class PrintJobBitmap extends PrintJobAbstract {
  final Bitmap bitmap;
  final int repeatCount;

  int errorCode = 0;
  final int PRID;

  public PrintJobBitmap(int PRID, Bitmap bmp, int repeatCount) {
    this.PRID = PRID;
    this.bitmap = bmp;
    this.repeatCount = repeatCount;
  }

  @Override public int getRepeatCount() {
    return repeatCount;
  }

  @Override public Kind getKind() {
    return Kind.Raster;
  }

  @Override
  public int streamData(IPrinterDriver driver, OutputStream outbs) throws IOException {
    if (driver == null) throw new AssertionError();
    if (outbs == null) throw new AssertionError();
    // Dithering runs on every call, so a rescheduled job dithers the original bitmap again.
    Bitmap bmpDither = Utils.ditherBitmap(bitmap);
    // actual streaming to the printer
    int wroteCount = driver.streamBitmap(this.PRID, bmpDither, this.repeatCount, outbs);
    return wroteCount;
  }

  @Override public boolean shouldReadResponse() {
    return false;
  }

  @Override
  public int readStream(InputStream instr) throws Exception {
    throw new Exception(this.getClass().getSimpleName() + " is not supposed to read stream");
  }

  @Override public PrinterResponse createPrinterResponse() {
    PrinterResponse response = PrinterResponse.makeSuccess(this.getPRID());
    response.jobId = jobId;
    response.setJobExitCode(jobExitCode);
    return response;
  }

  @Override public String debugDescription() {
    // For example, PRID 10, jobId 3 and repeat 2 with a 384x200 bitmap give "PrintJobBitmap #3
    // <0a>:{repeatCount:2; bitmap:[384x200]}".
    String hexClass = String.format("%02x", PRID);
    return "PrintJobBitmap #" + jobId + " <" + hexClass + ">:" +
        "{repeatCount:" + repeatCount + "; " + "bitmap:" +
        (bitmap == null ? "<null>" : "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "]")
        + "}";
  }

  @Override public int getPRID() {
    return this.PRID;
  }

  @Override public boolean shouldRescheduleAfterError() {
    return true;
  }

  @Override public boolean shouldCheckStatus() {
    return true;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  @Override public String toString() {
    // toString reuses debugDescription, so logs show the same text.
    return debugDescription();
  }

}
