/*
 * Tie-breaker that compares location numbers only when the wrapped comparator returns 0. Location
 * numbers are compared as strings lowercased in the default locale, not as numbers, so "10" sorts
 * before "9".
 */
package com.bridabex.goops.views.activities

import com.bridabex.inventory.ReportExportHelper.ReportExportRow
import java.util.Locale

internal class ReportRowLocationNumberComparator<T>(
    private val previousComparator: Comparator<ReportExportRow>
) : Comparator<ReportExportRow> {
    override fun compare(a: ReportExportRow, b: ReportExportRow): Int {
        var previousCompare = previousComparator.compare(a, b)
        if (previousCompare == 0) {
            previousCompare =
                compareValues(
                    a.locationNumber.lowercase(Locale.getDefault()),
                    b.locationNumber.lowercase(
                        Locale.getDefault()
                    )
                )
        }
        return previousCompare
    }
}
