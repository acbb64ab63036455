package com.galvator.boha.usbprinterlib.wireless.job;

import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.interfaces_private.IPrinterDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**  base class for jobs that send a data query command and read the printer's answer */
abstract class PDataJob extends PrintJobAbstract {

  /**
   * Holds only the bytes actually read, or null when the last read returned nothing.
   */
  protected byte[] incomeData = null;
  protected int readBytesCount = -1;

  /** can be overridden to return byte[] of output command */
  protected byte[] getOutData(IPrinterDriver driver) {
    return null;
  }

  /** after income data was read, this callback is called to parse the data */
  protected void parseIncomeData() {}

  ///////////////////////////////////////////////////////////////////////////
  @Override public int getPRID() { return -1; }

  /**
   * Writes the whole command in a single write; a null or empty command is an AssertionError, so
   * subclasses must override getOutData.
   */
  @Override
  public int streamData(IPrinterDriver driver, OutputStream outbs) throws IOException {
    byte [] data = getOutData(driver);
    if (data == null) throw new AssertionError();
    if (data.length <= 0) throw new AssertionError();
    outbs.write(data);
    return data.length;
  }

  @Override public boolean shouldReadResponse() {
    return true;
  }

  @Override
  public int readStream(InputStream instream) throws Exception {
    // A single read of at most 256 bytes: a longer answer, or one split across reads, arrives
    // truncated.
    byte buff[] = new byte[256];
    int bytesRead = instream.read(buff);
    this.readBytesCount = bytesRead;
    if (readBytesCount > 0) {
      incomeData = Utils.resizeBuffer(buff, this.readBytesCount);
    } else
      incomeData = null;

    // Called even when nothing was read, so parsers must handle null incomeData and readBytesCount
    // <= 0.
    parseIncomeData();
    return this.readBytesCount;
  }

  @Override
  public String debugDescription() {
    return this.getClass().getSimpleName() + " #" + jobId;
  }
}
