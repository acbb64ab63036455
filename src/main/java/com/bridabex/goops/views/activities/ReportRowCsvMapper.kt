/*
 * Converts one report row into its CSV text via toCsvString, for use as a row-to-CharSequence
 * transform.
 */
package com.bridabex.goops.views.activities

import com.bridabex.inventory.ReportExportHelper.ReportExportRow

internal object ReportRowCsvMapper : (ReportExportRow) -> CharSequence {
    override fun invoke(it: ReportExportRow): CharSequence {
        return it.toCsvString()
    }
}
