package com.bridabex.checklist.businesslogic.model

/**
 * One entry of the reports list: the temperature logs, or a per-employee checklist's report.
 */
data class LogsData(
    val id: String,
    val name: String,
    val type: LogsType
) {
    /** The report's name: the tablet's report spinner (an ArrayAdapter) shows each report by it. */
    override fun toString() = name
}
