/*
 * Supplies report styling: colour strings, a header logo path and an optional shop address.
 */
package com.bridabex.checklist.integration

interface ReportProvider {

    fun getReportStyleColors(styleCode: String): String

    fun getPrimaryTableColor(): String

    fun getSecondaryTableColor(): String

    fun getShopAddress(): String?

    fun getHeaderLogoPath(): String
}
