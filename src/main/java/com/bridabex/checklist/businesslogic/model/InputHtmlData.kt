/*
 * Pairs an employee name with that employee's input values keyed by string.
 */
package com.bridabex.checklist.businesslogic.model

data class InputHtmlData(
    val employeeName:String?,
    val inputMap: MutableMap<String, String?>?,
)
