/*
 * Collects per-mechanism statuses plus an overall error and sends them between processes as a
 * Parcelable, writing an implementation version ahead of the data. getStatuses regroups the flat
 * list into PrinterStatus objects by pairing PRIDs that differ only in their lowest bit. getPRID
 * derives a base id from the first entry.
 */
package com.galvator.boha.usbprinterlib.status;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrinterStatusResponse implements Parcelable {
  private static final int impVersion = 100;

  private List<PrinterMechStatus> statuses = new ArrayList<>(2);
  public int errorCode = 0;
  public String errorString = null;

  protected PrinterStatusResponse(Parcel in) {
    // The version is read only to keep the read position aligned with writeToParcel; its value is
    // not checked.
    in.readInt(); // implementation version
    statuses = in.readArrayList(PrinterMechStatus.class.getClassLoader());
    errorCode = in.readInt();
    errorString = in.readString();

  }

  public static final Creator<PrinterStatusResponse> CREATOR = new Creator<PrinterStatusResponse>() {
    @Override
    public PrinterStatusResponse createFromParcel(Parcel in) {
      return new PrinterStatusResponse(in);
    }

    @Override
    public PrinterStatusResponse[] newArray(int size) {
      return new PrinterStatusResponse[size];
    }
  };

  public PrinterStatusResponse deepCopy() {
    PrinterStatusResponse copy = new PrinterStatusResponse();
    copy.errorString = this.errorString;
    copy.errorCode = this.errorCode;
    for (PrinterMechStatus ps : statuses) {
      copy.statuses.add(ps.deepCopy());
    }
    return copy;
  }

  public PrinterStatusResponse() {

  }


  public void addStatus(PrinterMechStatus status) {
    statuses.add(status);
  }

  public void addStatuses(List<PrinterMechStatus> added) {
    statuses.addAll(added);
  }

  /**
   * The given list is stored as is, not copied, and getMechStatuses returns that same list, so
   * later changes made by callers show up here.
   */
  public void setStatuses(List<PrinterMechStatus> statuses) {
    this.statuses = statuses;
  }

  public List<PrinterMechStatus> getMechStatuses() {
    return statuses;
  }

  public List<PrinterStatus> getStatuses() {
    List<PrinterStatus> packedStatuses = new ArrayList<>();

    HashMap<Integer, PrinterMechStatus> mapMech = new HashMap<>();
    for (PrinterMechStatus s : statuses) {
      int prid = s.PRID;
      // Entries with the same PRID overwrite each other, so only the last one in the list is
      // grouped.
      mapMech.put(prid, s);
    }

    // Output order follows HashMap iteration, not the order of the statuses list.
    while (!mapMech.keySet().isEmpty()) {
      Integer iprid = mapMech.keySet().iterator().next();
      int prid = iprid.intValue();
      // XOR with 1 flips the lowest bit, so PRID 4 pairs with 5 and 5 pairs with 4.
      int crid = prid ^ 1;
      PrinterMechStatus ps1 = mapMech.get(prid);
      PrinterMechStatus ps2 = mapMech.get(crid);

      PrinterStatus sts;
      if (ps2 != null) {
        // The higher PRID always becomes the left mechanism: for 4 and 5, left is 5, right is 4,
        // and the pair's PRID is 4.
        if (prid > crid)
          sts = new PrinterStatus(ps1, ps2);
        else
          sts = new PrinterStatus(ps2, ps1);
        mapMech.remove(crid);
      } else {
        sts = new PrinterStatus(ps1);
      }
      packedStatuses.add(sts);
      mapMech.remove(prid);
    }
    return packedStatuses;
  }


  public PrinterMechStatus getStatus(int prid) {
    if (statuses == null || statuses.size() == 0) return null;
    for (PrinterMechStatus s: statuses) {
      if (s.PRID == prid)
        return s;
    }
    return null;
  }

  public int getPRID() {
    if (statuses == null || statuses.size() == 0) return -1;
    int prid = statuses.get(0).PRID;
    if (prid < 0) return prid;
    // Clears the low two bits, e.g. 0x1235 becomes 0x1234; negative ids are returned unchanged.
    return prid & (~3);
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(impVersion);
    dest.writeList(statuses);
    dest.writeInt(errorCode);
    dest.writeString(errorString);
  }


  public String debugDescription() {
    StringBuilder sb = new StringBuilder(256);
    sb.append("PrnStatus{err:" + errorCode + "; statuses[" + statuses.size() + "]");
    if (statuses.size() > 0) {
      sb.append("{");
      for (PrinterMechStatus st : statuses) {
        sb.append(st.shortDescription());
        sb.append("; ");
      }
      sb.append("}");
    }
    return sb.toString();
  }


}
