/*
 * Connection callbacks; the two IP-based ones default to doing nothing.
 */
package com.bridabex.goops.printer

interface OnServiceConnectionListener
{
    fun onServiceConnect()
    fun onServiceFailure()
    fun onServiceConnectWithIP(opsPrinterDevice: OpsPrinterDevice) {}
    fun onServiceFailedToConnectWithIP() {}
}
