/*
 * Orders label size results by mainSize, with null counted as false, so entries whose mainSize is
 * true sort last in ascending order.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.result.LabelSizeResult

internal class MainSizeComparator : Comparator<LabelSizeResult> {
    override fun compare(a: LabelSizeResult, b: LabelSizeResult): Int {
        val value1 = a.mainSize == true
        val value2 = b.mainSize == true
        return compareValues(value1, value2)
    }
}
