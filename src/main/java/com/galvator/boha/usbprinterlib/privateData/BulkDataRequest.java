/*
 * Carries one bulk-transfer request (a request id, bytes to send and an expected read size)
 * through an Android Message: makeMessage wraps it in a Bundle under PARCEL_KEY, and fromMessage
 * unwraps it. writeToParcel and the private Parcel constructor must keep the same field order:
 * PRID, length, bytes, inSize.
 */
package com.galvator.boha.usbprinterlib.privateData;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.common.Utils;

public class BulkDataRequest implements Parcelable {

  /**
   * ControlPipeRequest uses the same key string, so a receiver tells the two apart by the
   * message's what code, not by the key.
   */
  static final String PARCEL_KEY = "KEY_REQUEST_PARAMETERS";

  public final int PRID;
  public final byte[] requestData;
  public final int inSize;


  public BulkDataRequest(int prid, byte[] requestData, int inSize) {
    PRID = prid;
    // A null payload becomes an empty array, so writeToParcel and debugDescription never see null.
    if (requestData != null) {
      this.requestData = requestData;
    } else
      this.requestData = new byte[0];
    this.inSize = inSize;
  }


  public static final Creator<BulkDataRequest> CREATOR = new Creator<BulkDataRequest>() {
    @Override
    public BulkDataRequest createFromParcel(Parcel in) {
      return new BulkDataRequest(in);
    }

    @Override
    public BulkDataRequest[] newArray(int size) {
      return new BulkDataRequest[size];
    }
  };

  private BulkDataRequest(Parcel in) {
    PRID = in.readInt();
    // The length is read first to size the array, because readByteArray(byte[]) fills an existing
    // array whose size must match what was written.
    int len = in.readInt();
    this.requestData = new byte[len];
    in.readByteArray(requestData);
    this.inSize = in.readInt();
  }


  public Message makeMessage() {
    Message message = Message.obtain(null, 4864);
    Bundle bundle = new Bundle();
    bundle.putParcelable(BulkDataRequest.PARCEL_KEY, this);
    message.setData(bundle);
    // PRID is also copied to arg1 so a handler can route the message without unparceling the
    // Bundle.
    message.arg1 = PRID;
    return message;
  }

  public static BulkDataRequest fromMessage(Message message) {
    Bundle resultBundle = message.getData();
    // The class loader must be set before getParcelable, or the Bundle cannot rebuild this custom
    // type.
    resultBundle.setClassLoader(BulkDataRequest.class.getClassLoader());
    return resultBundle.getParcelable(PARCEL_KEY);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(PRID);
    int len = requestData == null ? 0 : requestData.length;
    parcel.writeInt(len);
    byte[] buf = requestData == null ? new byte[0] : requestData;
    parcel.writeByteArray(buf);
    parcel.writeInt(this.inSize);
  }


  public String debugDescription() {
    String dump = String.format("BulkDataRequest #%d ", PRID);
    dump += Utils.hexBufferToString(requestData);
    return dump;
  }
}
