package com.bridabex.checklist.integration

/**
 * Supplies colours, address and logo path used when building reports.
 */
interface ReportProvider {

    fun getReportStyleColors(styleCode: String): String

    val primaryTableColor: String

    val secondaryTableColor: String

    val shopAddress: String

    val headerLogoPath: String
}
