package com.bridabex.checklist.businesslogic.model

/**
 * One entry of the reports list: the temperature logs, or a per-employee checklist's report.
 */
data class LogsData(
    val id: String,
    val name: String,
    val type: LogsType
)
