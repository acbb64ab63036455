/*
 * Asks the UI to show an alternate-printer warning, answering through callback.
 */
package com.bridabex.goops.printflow.interfaces

interface CheckAlternatePrinterHandlerListener {
  fun showAlternatePrinterWarningUI(callback: UserInputInteractionListener)
}
