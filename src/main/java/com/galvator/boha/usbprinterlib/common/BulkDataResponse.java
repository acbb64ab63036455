/*
 * Holds the outcome of one bulk transfer, tied to the request's PRID: write and read return codes,
 * the bytes read, an error code and optional text. makePrinterResponse copies these into a
 * PrinterResponse.Buffer for callers, and debugDescription renders them for logs.
 */
package com.galvator.boha.usbprinterlib.common;

import com.galvator.boha.usbprinterlib.privateData.BulkDataRequest;

public class BulkDataResponse {
    public int rcOut;
    public int rcIn;
    public byte[] responseData;
    public int errorCode = 0;
    public String stringValue;

    public final int PRID;

    public BulkDataResponse(int PRID, int errorCode) {
        this.PRID = PRID;
        this.errorCode = errorCode;
    }

    public BulkDataResponse(BulkDataRequest request) {
        this.PRID = request.PRID;
    }

    public BulkDataResponse setErrorCode(int errorCode) {
        // Sets the read code to -2 so debugDescription reports a read error; rcOut keeps its
        // value.
        this.rcIn = -2;
        this.errorCode = errorCode;
        return this;
    }


    public PrinterResponse makePrinterResponse() {
        PrinterResponse.Buffer prnResp = new PrinterResponse.Buffer(PRID);
        prnResp.setResult(rcOut, responseData);
        prnResp.setError(errorCode, false, null);
        prnResp.stringValue = stringValue;
        return prnResp;
    }


    public String debugDescription() {
        String desc = "Resp#" + PRID;
        if (rcOut < 0) {
            desc += " <wr.err " + rcOut + ">";
        } else {
            desc += " <wr.OK " + rcOut + ">";
        }
        if (rcIn < 0) {
            desc += " <rd.err " + rcIn + ">";
        } else {
            desc+= "rd.OK: " + Utils.hexBufferToStringShort(responseData);
        }
        return desc;

    }


}
