package com.bridabex.goops.printer

import kotlin.comparisons.compareValues

/**
 * Sorts printer copies whose first tray is a labeling default first, then false, then null; other
 * element types fail the cast.
 */
class PrinterDefaultTrayComparator<T> : Comparator<Any?>
{
    override fun compare(a: Any?, b: Any?) = compareValues(
            (b as PrinterDeviceAdapter.PrinterTray).opsPrinterDevice.trays.firstOrNull()?.isDefaultForLabeling,
            (a as PrinterDeviceAdapter.PrinterTray).opsPrinterDevice.trays.firstOrNull()?.isDefaultForLabeling)
}
