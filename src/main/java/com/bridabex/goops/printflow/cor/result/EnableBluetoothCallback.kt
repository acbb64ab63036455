/*
 * Reports three outcomes of enabling Bluetooth: enabled, not enabled, or not supported.
 */
package com.bridabex.goops.printflow.cor.result

interface EnableBluetoothCallback {
  fun onEnabled()
  fun onNotEnabled()
  fun onNotSupported()
}
