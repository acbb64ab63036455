package com.bridabex.goops.printflow.cor.result

/** An interface to receive callbacks of SupTag print command ack */
interface PrintCommandCallback {

  /**
   * Called when the SupTag execute the print command
   *
   * @param success true if the SupTag did acknowledge the printer command
   * @param epcList the list of EPCS returned by the printing task.
   */
  fun onPrintCommandExecuted(success: Boolean, epcList: List<String>?)
}
