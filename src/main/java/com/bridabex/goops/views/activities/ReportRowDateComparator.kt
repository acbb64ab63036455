/*
 * Orders report rows chronologically by parsing each reportDate with the given formatter on every
 * comparison. A date string that fails to parse throws instead of sorting.
 */
package com.bridabex.goops.views.activities

import com.bridabex.inventory.ReportExportHelper.ReportExportRow
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

internal class ReportRowDateComparator<T>(
    private val formatter: DateTimeFormatter
) : Comparator<ReportExportRow> {
    override fun compare(a: ReportExportRow, b: ReportExportRow): Int {
        return compareValues(
            LocalDate.parse(a.reportDate, formatter),
            LocalDate.parse(b.reportDate, formatter)
        )
    }
}
