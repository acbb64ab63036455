/*
 * Copies a sales report's range, enabled flag and days into a new bread report, and rejects any
 * report whose type is not 0.
 */
@file:JvmName("BreadReportModelKt")

package com.bridabex.goops.entity

fun SalesReportModel.toBreadReportModel(): BreadReportModel {
    if (this.type != 0) {
        throw IllegalStateException("Only LiveIQ reports can be converted to a bread report")
    }
    val breadReport = BreadReportModel()
    breadReport.from = this.from
    breadReport.to = this.to
    breadReport.enabled = this.enabled
    breadReport.daysOfWeek = this.daysOfWeek
    return breadReport
}
