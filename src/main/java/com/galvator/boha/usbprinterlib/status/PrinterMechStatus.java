/*
 * Records the last known state of one printer mechanism, identified by PRID, and moves it between
 * processes as a Parcelable. setPortStatus and setError update the fields and stamp the time of
 * the update. statusEqual decides whether two snapshots differ in a way worth reporting, ignoring
 * timestamps, and deepCopy makes a separate snapshot. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, with kind and state sent as enum names.
 */
package com.galvator.boha.usbprinterlib.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo;
import com.galvator.boha.usbprinterlib.usbprint.PortStatus;

import java.util.ArrayList;
import java.util.List;

public final class PrinterMechStatus implements Parcelable {

  public enum State {
    Undefined,
    Online,
    Offline,
    NotResponding,
    NoPrinter,      // no printer found matching this PRID
    NotReady,       // printer (PRID) is there, but not ready
    Disabled,       // device was manually disabled
    NoPermission,
  }

  
  public int status = 0;
 
  public int buffer = 0;
  public int topFormStatus = 0;
  public int errorCode;
  public String stringValue;
  public DeviceInfo.Kind kind;
  public final int PRID;
  /**
   * Milliseconds from System.currentTimeMillis, set whenever setPortStatus or setError runs.
   */
  public long timestamp = 0; // system timestamp
  public int queryMarker = 0;
  public State state = State.Undefined;

  List<Integer> jobIds = new ArrayList<>();

  public PrinterMechStatus(int prid, DeviceInfo.Kind kind_) {
    PRID = prid;
    kind = kind_;
  }

  protected PrinterMechStatus(Parcel in) {
    // Enum values are restored from their names, so renaming a Kind or State constant breaks
    // reading of parcels written with the old name.
    kind = DeviceInfo.Kind.valueOf(in.readString());
    PRID = in.readInt();
    status = in.readInt();
    buffer = in.readInt();
    topFormStatus = in.readInt();
    errorCode = in.readInt();
    stringValue = in.readString();
    timestamp = in.readLong();
    queryMarker = in.readInt();
    state = State.valueOf(in.readString());
  }

  /**
   * Every copied field is a primitive, string or enum value, so plain assignment is enough to make
   * the copy independent.
   */
  public PrinterMechStatus deepCopy() {
    PrinterMechStatus copy = new PrinterMechStatus(PRID, kind);
    copy.status = status;
    copy.buffer = buffer;
    copy.topFormStatus = topFormStatus;
    copy.queryMarker = queryMarker;
    copy.errorCode = errorCode;
    copy.stringValue = stringValue;
    copy.timestamp = timestamp;
    copy.state = state;
    return copy;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.kind == null ? null : this.kind.name());
    dest.writeInt(PRID);
    dest.writeInt(status);
    dest.writeInt(buffer);
    dest.writeInt(topFormStatus);
    dest.writeInt(errorCode);
    dest.writeString(stringValue);
    dest.writeLong(timestamp);
    dest.writeInt(queryMarker);
    dest.writeString(this.state == null ? null : this.state.name());
  }

  public static final Creator<PrinterMechStatus> CREATOR = new Creator<PrinterMechStatus>() {
    @Override
    public PrinterMechStatus createFromParcel(Parcel in) {
      return new PrinterMechStatus(in);
    }

    @Override
    public PrinterMechStatus[] newArray(int size) {
      return new PrinterMechStatus[size];
    }
  };

  public void setPortStatus(PortStatus rsp) {
    this.status = rsp.status;
    errorCode = rsp.returnCode;
    stringValue = rsp.stringValue;
    timestamp = System.currentTimeMillis();
  }

  public void setError(int errorCode, String stringValue) {
    this.errorCode = errorCode;
    this.stringValue = stringValue;
    timestamp = System.currentTimeMillis();
  }


  public String debugDescription() {
    // status is masked to its low byte and PRID to its low 16 bits, so PRID 0x1205 prints as 1205
    // and PRID 5 as 05.
    String stat = String.format("%02x", status & 0xff);
    String sprid = String.format("%02x", PRID & 0xffff);
    return "PrinterStatus{#" + sprid + " kind:" + kind + "; status:" + stat + "h; state:" + state + "}";
  }

  public String shortDescription() {
    String sprid = String.format("%02x", PRID & 0xffff);
    String stat = String.format("%02x", status & 0xff);
    return "{#" + sprid + ": " + kind + " :" + stat + "h :" + state + "}";
  }


  public boolean statusEqual(PrinterMechStatus ps2) {
    boolean iseq = false;
    if (ps2 == null) return false;
    // The do/while(false) block lets each mismatch break out early, leaving iseq false.
    do {
      if (this.PRID != ps2.PRID) break;
      if (this.kind != ps2.kind) break;
      if (this.status != ps2.status) break;
      if (this.state != ps2.state) break;
      //Note: we don't compare timestamp(s)

      if (this.kind == DeviceInfo.Kind.Wireless) {
        if (this.buffer != ps2.buffer) break;
        if (this.topFormStatus != ps2.topFormStatus) break;
        if (this.queryMarker != ps2.queryMarker) break;
      }
      iseq = true;
    } while (false);
    return iseq;

  }
}
