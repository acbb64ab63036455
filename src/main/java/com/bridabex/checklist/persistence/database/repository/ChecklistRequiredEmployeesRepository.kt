/*
 * Reads and writes required-employee rows of checklists through the database's DAO, turning a
 * calendar date into the midnight timestamp the rows are matched on.
 */
package com.bridabex.checklist.persistence.database.repository

import androidx.lifecycle.LiveData

import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.dao.ChecklistRequiredEmployeesDao
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class ChecklistRequiredEmployeesRepository(private var moduleDatabase: ChecklistDatabase) {

    fun getChecklistRequiredEmployees(checklistKey: String, storeNumber: String, executionDate: LocalDate): LiveData<List<ChecklistRequiredEmployees>> {
        // The query uses the date at 00:00:00, the same time ChecklistRequiredEmployeesViewModel
        // gives rows it creates, so both sides agree on the stored execution date.
        val executionDateTime: LocalDateTime = LocalDateTime.of(executionDate, LocalTime.of(0, 0, 0))
        val myEmployees: ChecklistRequiredEmployeesDao = moduleDatabase.checklistRequiredEmployeesDao()
        return myEmployees.getChecklistRequiredEmployees(checklistKey, storeNumber, executionDateTime)
    }

    fun getByKeys(keys: List<String>): List<ChecklistRequiredEmployees> {
        return moduleDatabase.checklistRequiredEmployeesDao().getByKeys(keys)
    }

    /**
     * The view model also passes rows that already exist here to save their changes, so updates go
     * through insertAll as well.
     */
    fun addChecklistRequiredEmployees(employees: List<ChecklistRequiredEmployees>) {
        moduleDatabase.checklistRequiredEmployeesDao().insertAll(employees)
    }
}
