/*
 * Groups the statuses of one printer either as a left/right pair of mechanisms or as a single
 * mechanism, leaving the unused slots null.
 */
package com.galvator.boha.usbprinterlib.status;

public class PrinterStatus {
  public final PrinterMechStatus leftMechStatus;
  public final PrinterMechStatus rightMechStatus;
  public final PrinterMechStatus singleMechStatus;
  public final int PRID;
 

  public PrinterStatus(PrinterMechStatus ms1, PrinterMechStatus ms2) {

      // The pair takes its PRID from the right mechanism, or -1 when that is null; getStatuses in
      // PrinterStatusResponse passes the lower, even PRID as the right one.
      PRID = ms2 == null ? -1 : ms2.PRID;
      leftMechStatus = ms1;
      rightMechStatus = ms2;
      singleMechStatus = null;
   
  }

  public PrinterStatus(PrinterMechStatus ms) {

      PRID = ms == null ? -1 : ms.PRID;
      leftMechStatus = null;
      rightMechStatus = null;
      singleMechStatus = ms;
   
  }


 

  public String debugDescription() {
    StringBuilder sb = new StringBuilder();
    String prid = String.format("#%04x: ", PRID);
    sb.append(prid);
    if( rightMechStatus != null)
      sb.append("R:"+ rightMechStatus.shortDescription() + " ");
    if( leftMechStatus != null)
      sb.append("L:"+ leftMechStatus.shortDescription() + " ");
    if( singleMechStatus != null)
      sb.append("Sngl:"+ singleMechStatus.shortDescription() + " ");
   
    return sb.toString();
  }

  /**
   * Counts the non-null slots: 0 to 2 for a pair, 0 or 1 for a single mechanism.
   */
  public int gepMechCount(){
    int count = 0;
    if( rightMechStatus != null)count++;
    if( leftMechStatus != null)count++;
    if(singleMechStatus != null)count++;
    return count;
  }
}
