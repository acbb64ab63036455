/*
 * Sorts printer copies by friendlyName ascending, with null names first; other element types fail
 * the cast.
 */
package com.bridabex.goops.printer

import kotlin.comparisons.compareValues

class PrinterNameComparator<T> : Comparator<Any?>
{
    override fun compare(a: Any?, b: Any?) = compareValues(
        (a as PrinterDeviceAdapter.PrinterTray).opsPrinterDevice.friendlyName,
        (b as PrinterDeviceAdapter.PrinterTray).opsPrinterDevice.friendlyName)
}
