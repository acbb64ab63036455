/*
 * Holds one employee health report row: its checklist key, date, employee names and task
 * occurrences, plus a mutable selection flag.
 */
package com.bridabex.checklist.businesslogic.model

import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.UserEntity

import org.threeten.bp.LocalDate

class EmployeeHealthReport(val id:String,val checklistKey: String,val date: LocalDate?,val updatedTime: Long?,val count: Int,val employeeNames: List<UserEntity>,val taskOccurrence: List<TaskOccurrence>) {
    /**
     * Not part of equals or hashCode, so toggling it leaves a report's place in a set or map
     * unchanged.
     */
    var isSelected = false

    /**
     * Equality and hashCode use only id.
     */
    override fun equals(other: Any?): Boolean {
        if (other is EmployeeHealthReport) {
            return other.id == id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
