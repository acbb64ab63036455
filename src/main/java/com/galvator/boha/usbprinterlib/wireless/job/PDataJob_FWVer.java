/*
 * Sends a fixed two-byte firmware-version query and parses the printer's reply into an ASCII
 * string. The inherited streamData writes the bytes from getOutData. The inherited readStream does
 * one read, stores the bytes and their count, then calls parseIncomeData. Any parse failure
 * records code -44 and a message and leaves the result string null. createPrinterResponse then
 * copies the error fields and the result into the response.
 */
package com.galvator.boha.usbprinterlib.wireless.job;

import android.util.Log;

import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrinterDriver;

/** queries the printer's firmware version string */
public class PDataJob_FWVer extends PDataJob {
  private static final byte[] cmd_FWVersion = { 0x05, 0x22 };
  private static final byte[] prefix = { 0x06, 0x22 };

  private String resultString = null;
  private String errorString = null;
  private final int PRID;

  public PDataJob_FWVer(int PRID) {
    this.PRID = PRID;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  @Override public int getPRID() {
    return PRID;
  }

  @Override protected byte[] getOutData(IPrinterDriver driver) {
    return cmd_FWVersion;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  @Override public Kind getKind() {
    return Kind.FWVersion;
  }

  @Override protected void parseIncomeData() {
    resultString = null;
    errorString = null;

    String dbgResult = Utils.hexBufferToStringShort(incomeData);
    // The count check runs first, so null data from an empty or failed read (count 0 or -1) never
    // reaches the prefix test.
    if (3 >= readBytesCount) { setError(-44, "too few income bytes");
      return; }

    if (!Utils.dataHasPrefix(incomeData, prefix)) { setError(-44, "wrong prefix " + dbgResult);
      return; }

    byte [] data = incomeData;
    // The third byte carries the payload length offset by 0x28, and the whole reply must be
    // exactly that length plus the three header bytes. For example, a third byte of 0x2D gives
    // leng 5, so only an 8-byte reply passes.
    int leng = data[2] - 0x28;

    if (1 >= leng) { setError(-44, "wrong leng1 " + leng);
      return; }

    if (readBytesCount != (leng + 3)) { setError(-44, "wrong leng2 " + leng);
      return; }

    // The string is taken from offset 3 with length leng, which skips the two prefix bytes and the
    // length byte.
    byte [] strBuf = Utils.resizeBuffer(data, 3, leng);

    try {
      resultString = new String(strBuf, "ascii");
    } catch (Exception e) {
      setError(-44, "cannot decode bytes to string " + e.toString());
    }
    // resultString now holds the firmware version text
  }

  @Override public PrinterResponse createPrinterResponse() {
    PrinterResponse response = new PrinterResponse(getPRID());
    response.errorCode = errorCode;
    response.errorString = errorString;

    response.stringValue = resultString;
    return response;
  }

  ////////////////////////////////////////////////////////////////////////////
  private void setError(int code, String errString) {
    setErrorCode(code);
    errorString = errString;
    log("Err: " + errString);
  }

  public String getErrorString() {
    return errorString;
  }

  protected void log(String message) {
    Log.d("PDataJob_FWVer", message);
  }
}
