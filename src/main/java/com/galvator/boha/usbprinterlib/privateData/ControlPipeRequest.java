/*
 * Describes one USB control transfer (request id, bmRequestType, bRequest, wValue) and carries it
 * through an Android Message the same way BulkDataRequest does: makeMessage stores it in a Bundle
 * under PARCEL_KEY with PRID in arg1, and fromMessage restores it after setting the class loader.
 * The Parcel constructor reads the four ints in the order writeToParcel writes them.
 */
package com.galvator.boha.usbprinterlib.privateData;

import android.hardware.usb.UsbConstants;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

public final class ControlPipeRequest implements Parcelable {

  public final int PRID;

  public final int requestType;
  public final int request;
  public final int value;

  static final String PARCEL_KEY = "KEY_REQUEST_PARAMETERS";


  public ControlPipeRequest(int PRID, int requestType_, int request_, int value_) {
    this.PRID = PRID;
    this.requestType = requestType_;
    this.request = request_;
    this.value = value_;
  }

  public static ControlPipeRequest vendorRequest(int PRID, int bRequest_, int wValue_) {

    // The request type combines device-to-host direction (0x80), vendor type (0x40) and interface
    // recipient (0x01), giving 0xC1.
    return new ControlPipeRequest(PRID
      , UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR | 0x01 // recipient: interface
      , bRequest_
      , wValue_
    );
  }


  protected ControlPipeRequest(Parcel in) {
    PRID = in.readInt();
    requestType = in.readInt();
    request = in.readInt();
    value = in.readInt();
  }

  public static final Creator<ControlPipeRequest> CREATOR = new Creator<ControlPipeRequest>() {
    @Override
    public ControlPipeRequest createFromParcel(Parcel in) {
      return new ControlPipeRequest(in);
    }

    @Override
    public ControlPipeRequest[] newArray(int size) {
      return new ControlPipeRequest[size];
    }
  };

  public static ControlPipeRequest fromMessage(Message message) {
    Bundle resultBundle = message.getData();
    resultBundle.setClassLoader(ControlPipeRequest.class.getClassLoader());
    // Returns null when the Bundle holds no value under PARCEL_KEY.
    ControlPipeRequest crq = resultBundle.getParcelable(PARCEL_KEY);
    return crq;
  }

  public Message makeMessage() {
    Message message = Message.obtain(null, 1792);
    Bundle bundle = new Bundle();
    bundle.putParcelable(ControlPipeRequest.PARCEL_KEY, this);
    message.setData(bundle);
    message.arg1 = PRID;
    return message;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(PRID);
    parcel.writeInt(requestType);
    parcel.writeInt(request);
    parcel.writeInt(value);
  }


  public String debugDescription() {
    // Prints the three USB fields as 2, 2 and 4 hex digits, e.g. {0xC1:0x05:0x0001} for a vendor
    // request with bRequest 5 and wValue 1.
    return String.format("ControlPipeRequest #%d {0x%02X:0x%02X:0x%04X}"
      , PRID
      , requestType
      , request
      , value
    );
  }
}
