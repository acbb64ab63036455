/*
 * Tie-breaker comparator that uses the wrapped comparator first and compares item names,
 * lowercased in the default locale, only when it returns 0. Wrapping a date comparator gives
 * date-then-name order, so on the same day "apple" sorts before "Banana".
 */
package com.bridabex.goops.views.activities

import com.bridabex.inventory.ReportExportHelper.ReportExportRow
import java.util.Locale

internal class ReportRowItemNameComparator<T>(
    private val previousComparator: Comparator<ReportExportRow>
) : Comparator<ReportExportRow> {
    override fun compare(a: ReportExportRow, b: ReportExportRow): Int {
        var previousCompare = previousComparator.compare(a, b)
        if (previousCompare == 0) {
            previousCompare =
                compareValues(
                    a.itemName.lowercase(Locale.getDefault()),
                    b.itemName.lowercase(
                        Locale.getDefault()
                    )
                )
        }
        return previousCompare
    }
}
