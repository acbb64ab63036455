/*
 * Carries one report entry: task name, employee, label and input, each nullable.
 */
package com.bridabex.checklist.businesslogic.model

data class ReportData(
    val taskName:String?,
    val employee:String?,
    val label:String?,
    val input:String?
)
