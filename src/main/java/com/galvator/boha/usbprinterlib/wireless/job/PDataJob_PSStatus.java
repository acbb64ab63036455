/*
 * Queries a wireless printer's status with a fixed two-byte command and turns the reply into one
 * or two PrinterMechStatus entries, one per mech. readStream reads once, then parseIncomeData
 * checks the header and length and calls parseStatusBytes for the left and right status groups.
 * Parse failures set code -44 and a message. Code -52, set by the base offline callback, makes
 * createPrinterResponse report two offline statuses instead. The status list is shared state that
 * reset and each parse clear and refill, so it reflects only the latest reply.
 */
package com.galvator.boha.usbprinterlib.wireless.job;

import android.util.Log;

import com.galvator.boha.usbprinterlib.common.PRNCommands;
import com.galvator.boha.usbprinterlib.common.PrinterResponse;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrinterDriver;
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo;
import com.galvator.boha.usbprinterlib.status.PrinterMechStatus;
import com.galvator.boha.usbprinterlib.status.PrinterStatusResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PDataJob_PSStatus extends PrintJobAbstract {
  private static final byte[] prefix = { 0x06, 0x14 };
  private static final byte[] cmd_PSStatus = { 0x05, 0x14 };

  private byte[] incomeData = null;
  private String dbgResult = null;
  private String errorString = null;
  private boolean isValid = false;
  private ArrayList<PrinterMechStatus> mechStatuses = new ArrayList<>(); // 1 or 2 for multi-ducts
  private final int PRID;

  /**
   * The endpoint is set to the same id, so reset, which restores endpointId from getPRID, keeps
   * the two equal.
   */
  public PDataJob_PSStatus(int printerEndpointId) {
    this.PRID = printerEndpointId;
    endpointId = PRID;
  }

  @Override public void reset() {
    super.reset();
    mechStatuses.clear();
    cancelled = false;
    dbgResult = null;
    errorString = null;
    isValid = false;
    incomeData = null;
  }

  @Override public int streamData(IPrinterDriver driver, OutputStream outbs) throws IOException {
    // todo: option to request PSStatus* (with query marker)
    byte [] data = cmd_PSStatus;

    if (data == null) throw new AssertionError();
    if (data.length <= 0) throw new AssertionError();
    outbs.write(data);
    return data.length;
  }

  @Override public int readStream(InputStream instream) throws Exception {
    incomeData = null;

    byte buff[] = new byte[256];
    // A single read of up to 256 bytes. A return of -1 or 0 leaves incomeData null, which the
    // parser records as "no income data", and the raw count is returned to the caller.
    int bytesRead = instream.read(buff);
    if (bytesRead > 0) {
      incomeData = Utils.resizeBuffer(buff, bytesRead);
    }
    parseIncomeData();

    return bytesRead;
  }

  @Override public boolean shouldReadResponse() {
    return true;
  }

  @Override public Kind getKind() {
    return Kind.GetPSStatus;
  }

  // fills mechStatuses array with values
  private void parseIncomeData() {
    mechStatuses.clear();
    byte [] data;
    isValid = false;
    int queryMarker = -1;

    dbgResult = Utils.hexBufferToStringShort(incomeData);

    if (incomeData == null) { setError(-44, "no income data");
      return; }

    if (3 >= incomeData.length) { setError(-44, "too few income bytes");
      return; }

    data = incomeData;
    if (!Utils.dataHasPrefix(data, prefix)) { setError(-44, "wrong prefix " + dbgResult);
      return; }

    // Same header rule as the firmware reply: byte 2 minus 0x28 is the payload length, and the
    // total must be that plus three. For example, 0x2F gives 7 and requires exactly 10 bytes.
    int leng = data[2] - 0x28;

    if (1 >= leng) { setError(-44, "wrong leng1 " + leng);
      return; }

    if (data.length != (leng + 3)) { setError(-44, "wrong leng2 " + leng);
      return; }

    // queryMarker is data[9] if the response is long enough
    if (leng > 6 && data.length > 9) {
      // Because the total length equals leng + 3, a leng above 6 already means at least ten bytes,
      // so index 9 exists; otherwise the marker stays -1.
      queryMarker = data[9] & 0xFF;
    }

    // The left group is parsed first at offset 6, then the right group at offset 3. Each group
    // that fits in the reply adds an entry and marks the result valid.
    PrinterMechStatus mech = parseStatusBytes(false, data, queryMarker);
    if (mech != null) {
      isValid = true;
      mechStatuses.add(mech);
    }
    // for this status would be better to search by PRID and not to create fake status value each time
    // possibly we don't need second status when second printer is not present
    mech = parseStatusBytes(true, incomeData, queryMarker);
    if (mech != null) {
      isValid = true;
      mechStatuses.add(mech);
    }

    if (mechStatuses.size() != 0) {
      // Every entry from one reply gets the same timestamp.
      long ts = System.currentTimeMillis();
      for (PrinterMechStatus item : mechStatuses) {
        item.timestamp = ts;
      }
    }

    if (mechStatuses.size() == 0) {
      setError(-44, "wrong status response {" + dbgResult + "}");
    }
  }

  @Override public int getPRID() {
    return this.PRID;
  }

  @Override public PrinterResponse createPrinterResponse() {
    // "printer not found" or response from PSS

    PrinterResponse response = new PrinterResponse(endpointId, isSuccess(), 0);
    response.value = 0;
    response.jobId = jobId;
    response.setJobExitCode(jobExitCode);

    PrinterStatusResponse statusResponse = new PrinterStatusResponse();
    statusResponse.errorCode = errorCode;

    // -52 is the code onJobPrinterOffline sets, so no reply was parsed. For an endpoint of 4 this
    // gives ids 5 and 4, the same ids parseStatusBytes would assign, both Offline.
    if (-52 == errorCode) {
      statusResponse.errorString = PRNCommands.StatusToString(errorCode);
      ArrayList<PrinterMechStatus> mStat = new ArrayList<>();
      // printer not found: report two offline statuses, one per mech
      int prid = this.endpointId;
      if (prid >= 0) prid++;
      PrinterMechStatus first = new PrinterMechStatus(prid, DeviceInfo.Kind.Wireless);
      PrinterMechStatus.State thisState = first.state = PrinterMechStatus.State.Offline;
      mStat.add(first);
      PrinterMechStatus second = new PrinterMechStatus(endpointId, DeviceInfo.Kind.Wireless);
      second.state = thisState;

      mStat.add(second);
      statusResponse.setStatuses(mStat);
    } else {
      statusResponse.errorString = errorString;
      statusResponse.setStatuses(mechStatuses);
    }
    response.printerStatusResponse = statusResponse;

    return response;
  }

  /**
   * Returns the list itself, which reset and each parse clear.
   */
  public List<PrinterMechStatus> getPrinterStatusList() {
    return mechStatuses;
  }

  /**
   * Linear search by PRID; returns null when no status with that id was parsed.
   */
  public PrinterMechStatus getMechStatus(int printerId) {
    for (PrinterMechStatus mechStatus : mechStatuses) {
      if (mechStatus.PRID == printerId)
        return mechStatus;
    }
    return null;
  }

  // todo: override setValue(...)?: it should make isSuccess return what is has to

  @Override public void doneSuccess() {
    // So a -44 parse error or -52 offline still marks the job done, but isSuccess stays false.
    if (errorCode >= 0)
      super.doneSuccess();
    else // keep the negative error code: super.doneSuccess() would reset it to 0
      super.done();
  }

  @Override public String debugDescription() {
    // PRID is masked to 16 bits and printed as at least two hex digits; for example, 5 gives "05"
    // and -1 gives "ffff".
    String hexClass = String.format("%02x", PRID & 0xFFFF);
    String res = this.getClass().getSimpleName() + " #" + hexClass + ": $" + jobId;
    if (dbgResult != null && dbgResult.length() > 0)
      res += "[" +dbgResult+"]";
    if (mechStatuses != null && 0 != mechStatuses.size()) {
      res += ": " + mechStatuses.size() + "{";
      for (PrinterMechStatus s : mechStatuses) {
        res += " " + s.shortDescription() + ";";
      }
      res += "}";
    }
    return res;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  public boolean isValid() { return isValid; }
  /**
   * The base code starts at 2, so this is true only after doneSuccess ran with no negative code.
   */
  public boolean isSuccess() {
    return getErrorCode() == 0;
  }


  ////////////////////////////////////////////////////////////////////////////
  private PrinterMechStatus parseStatusBytes(boolean isRight, byte [] data, int queryMarker) {
    // with queryMarker == 0:06 14 09 9F 00 00 40 02 E1 00 24 26 4A 12 01 33 2E 32 2E 30
    int offset = isRight ? 3 : 6;

    // Three status bytes are needed past the offset, so the left group needs at least 10 bytes and
    // the right group at least 7.
    if (offset + 3 >= data.length)
      return null;

    int prid = this.endpointId;
    if (prid >= 0) {
      // Clears the low two bits and adds 1 for the left group; for example, endpoint 6 gives 5 for
      // left and 4 for right. A negative endpoint is left unchanged.
      prid = (prid & (~3)) + (isRight ? 0 : 1);
    }

    PrinterMechStatus status = new PrinterMechStatus(prid, DeviceInfo.Kind.Wireless);
    status.status = data[offset] & 0xFF;
    status.buffer = data[offset+1] & 0xFF;
    status.topFormStatus = data[offset+2] & 0xFF;
    status.queryMarker = queryMarker;

    // todo: remaining data -- depending from version!
    boolean offline = false;

    // no printer attached: status 0xA0, or all three status bytes are 0
    offline = 0 == data[offset] && 0 == data[offset+1] && 0 == data[offset+2];
    // The byte is masked to unsigned before the 0xA0 test, because Java bytes are signed.
    if (0xA0 == (data[offset] & 0xFF))
      offline = true;

    status.state = offline ? PrinterMechStatus.State.NoPrinter : PrinterMechStatus.State.Online;

    return status;
  }


  private void setError(int code, String errString) {
    setErrorCode(code);
    errorString = errString;
    log("Err: " + errString);
  }

  public String getErrorString() {
    return errorString;
  }

  protected void log(String message) {
    Log.d("PDataJob_PSStatus", message);
  }
}
