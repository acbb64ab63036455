/*
 * Data holder pairing a task name and label with nullable employee and input lists.
 */
package com.bridabex.checklist.businesslogic.model

import java.util.ArrayList

data class EmployeeHtmlData(
    var taskName:String?,
    var label:String?,
    val employeeList: List<String>?,
    var inputList: ArrayList<String>?
)
