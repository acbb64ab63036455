/*
 * Lets the UI observe the required employees of a checklist for a store and day, and saves a batch
 * of employee selections on a background task. addUpdateEmployeesForDate maps each employee to a
 * composite row key, loads the rows that already exist, refreshes their removed flag, update time
 * and sync state, then creates rows only for unknown employees explicitly marked as not removed.
 * Existing rows are written first, then the new ones, both through the repository's insertAll.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.repository.ChecklistRequiredEmployeesRepository
import com.bridabex.checklist.utilities.ChecklistUtilities

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset

class ChecklistRequiredEmployeesViewModel(internal var repository: ChecklistRequiredEmployeesRepository): ViewModel() {

    fun getChecklistRequiredEmployees(checklistKey: String, storeNumber: String, executionDate: LocalDate): LiveData<List<ChecklistRequiredEmployees>> {
        return repository.getChecklistRequiredEmployees(checklistKey, storeNumber, executionDate)
    }

    fun addUpdateEmployeesForDate(context: Context?, employeeKeys: List<String>, checklistKey: String, storeNumber: String, executionDate: LocalDate, isRemoved: Map<String, Boolean>) {
        ChecklistUtilities.doInBackground {
            val now = LocalDateTime.now(ZoneOffset.UTC)
            // The map goes from composite row key to employee key; a repeated employee key yields
            // the same row key and collapses to one entry.
            val destination = employeeKeys.associateBy { employeeKey ->
                SyncEntity.getChecklistRequiredEmployeesKey(employeeKey, checklistKey, executionDate, storeNumber)
            }
            val listOfEmployeeKeys = destination.keys.toList()
            val employeesFound = getEmployeesByKeys(listOfEmployeeKeys)
            // The lookup result is typed nullable, so null rows are dropped before the keys are
            // compared.
            val employeesFoundKeys = employeesFound.mapNotNull { it?.key }
            val employeesNotInDbKeys = listOfEmployeeKeys.filter { !employeesFoundKeys.contains(it) }

            val employeesFoundNotNull: List<ChecklistRequiredEmployees> = employeesFound.filterNotNull()
            employeesFoundNotNull.forEach { employee ->
                employee.updatedDate = now
                // An employee missing from isRemoved keeps its stored flag.
                employee.isRemoved = isRemoved[employee.employeeKey] ?: employee.isRemoved
                employee.syncState = SyncEntity.notSynced(context)
            }

            //update existing
            repository.addChecklistRequiredEmployees(employeesFoundNotNull)

            val listOfNewEmployeesToBeAdded = mutableListOf<ChecklistRequiredEmployees>()
            employeesNotInDbKeys.forEach { key ->
                val employeeKey = destination[key]
                // A row is created only when isRemoved holds false for that employee; a missing
                // entry or true skips it, so deselecting an employee who has no row writes
                // nothing.
                if (null != employeeKey && isRemoved[employeeKey] == false) {
                    val newEmployee = ChecklistRequiredEmployees(
                        executionDate = LocalDateTime.of(executionDate, LocalTime.of(0, 0, 0)))
                    newEmployee.employeeKey = employeeKey
                    newEmployee.checklistKey = checklistKey
                    newEmployee.key = key
                    // Given the check above, this always sets false.
                    newEmployee.isRemoved = isRemoved[employeeKey] ?: newEmployee.isRemoved
                    newEmployee.locationId = storeNumber
                    newEmployee.createdDate = now
                    newEmployee.updatedDate = now
                    newEmployee.syncState = SyncEntity.notSynced(context)

                    listOfNewEmployeesToBeAdded.add(newEmployee)
                }
            }

            //add
            repository.addChecklistRequiredEmployees(listOfNewEmployeesToBeAdded)
        }
    }

    /**
     * Blocking database read, called here only from inside the background block of
     * addUpdateEmployeesForDate.
     */
    internal fun getEmployeesByKeys(keys: List<String>): List<ChecklistRequiredEmployees?> {
        return repository.getByKeys(keys)
    }

    companion object {
    }
}
