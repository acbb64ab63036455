/*
 * Gives employee-health screens paged execution history for a checklist, the per-employee task
 * occurrences generated for one day, and the checklist record. The store for paging comes from the
 * module session, while getChecklist takes it as an argument.
 */
package com.bridabex.checklist.persistence.database.repository

import androidx.lifecycle.MutableLiveData

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import org.threeten.bp.LocalDateTime

class EmployeeHealthRepository(private var moduleDatabase: ChecklistDatabase) {

    private val tempTaskOccurrencesListLiveData: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData()
    /**
     * Page size for getReportByChecklist.
     */
    private val limitPerRequest = 14

    /**
     * page is zero-based: the offset is limitPerRequest times page, so page 0 reads the first 14
     * executions and page 2 skips 28 rows and reads the next 14.
     */
    fun getReportByChecklist(checklistKey: String, page: Int): List<TaskExecution> {
        val offset = limitPerRequest * page
        val storeID = ChecklistModule.getInstance()?.sessionProvider?.storeId ?: ""
        return moduleDatabase.executionDao().getExecutionsForChecklist(storeID, checklistKey, limitPerRequest, offset)
    }

    /**
     * The per-employee checklist's tasks of that day, with each employee's executions.
     */
    suspend fun queryTaskOccurrences(checklistKey: String, date: LocalDateTime): MutableList<TaskOccurrence> =
        ChecklistModule.getInstance()?.repository
            ?.generateTasksForEmployeeHealth(checklistKey, date.toLocalDate())?.toMutableList() ?: mutableListOf()

    /**
     * Looks up the checklist by both key and store, so the same key in another store is not
     * returned.
     */
    fun getChecklist(checklistKey: String, storeId: String): Checklist {
        return moduleDatabase.checklistDao().get(checklistKey, storeId)
    }
}
