package com.bridabex.checklist.businesslogic.model

import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.UserEntity

import org.threeten.bp.LocalDate

class EmployeeHealthReport(val id:String,val checklistKey: String,val date: LocalDate?,val updatedTime: Long?,val count: Int,val employeeNames: List<UserEntity>,val taskOccurrence: List<TaskOccurrence>) {
    var isSelected = false

    /**
     * Equality uses only id, while hashCode also mixes in other fields, so two equal reports can
     * hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (other is EmployeeHealthReport) {
            return other.id == id
        }
        return false
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + checklistKey.hashCode()
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (updatedTime?.hashCode() ?: 0)
        result = 31 * result + count
        // Only user names feed the hash, so employees differing in other fields hash the same.
        result = 31 * result + employeeNames.map { it.userName }.hashCode()
        return result
    }
}
