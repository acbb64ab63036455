/*
 * Holds the outcome of one bulk transfer for a request id: rcOut and rcIn are the write and read
 * results, where a negative value means failure, and makePrinterResponse turns it into a
 * PrinterResponse.Buffer.
 */
package com.galvator.boha.usbprinterlib.privateData;

import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.Utils;

public class BulkDataResponse {

  final public int PRID;
  public byte[] responseData;
  public int rcOut;
  public int rcIn;
  public int errorCode = 0;
  public String stringValue;

  public BulkDataResponse(int prid, int errorCode) {
    PRID = prid;
    this.errorCode = errorCode;
  }

  /**
   * responseData stays null, and rcOut, rcIn and errorCode stay 0, until the caller fills them.
   */
  public BulkDataResponse(BulkDataRequest request) {
    PRID = request.PRID;
  }

  public BulkDataResponse setErrorCode(int errorCode) {
    // Forcing rcIn to -2 makes debugDescription report a read error whenever an error code is set.
    rcIn = -2;
    this.errorCode = errorCode;
    return this;
  }

  public PrinterResponse makePrinterResponse() {
    PrinterResponse.Buffer rsp = new PrinterResponse.Buffer(PRID);
    rsp.setResult(rcOut, responseData);
    rsp.setError(errorCode, false, null);
    rsp.stringValue = stringValue;
    return rsp;
  }


  public String debugDescription() {
    String desc = "Resp#" + PRID;
    if (rcOut < 0) {
      desc += " <wr.err " + rcOut + ">";
    } else
      desc += " <wr.OK " + rcOut + ">";
    if (rcIn < 0)
      desc += " <rd.err " + rcIn + ">";
    else
      desc += ("rd.OK: " + Utils.hexBufferToStringShort(responseData));
    return desc;
  }
}
