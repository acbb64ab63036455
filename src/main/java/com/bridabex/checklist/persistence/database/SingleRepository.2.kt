package com.bridabex.checklist.persistence.database

import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.utilities.md5ToGuid
import com.bridabex.checklist.utilities.removeDashes
import org.threeten.bp.LocalDate
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SingleRepository(val sessionProvider: SessionProvider) {
    lateinit var storeId: String
    lateinit var selectedDate: LocalDate

    private var toDisplayTasks: ArrayList<TaskOccurrence> = arrayListOf()
    private val checklistsPerEmployeeList = MutableLiveData<Resource<List<TaskOccurrence>>>()

    suspend  fun generateTasksForEmployeeHealth(
        checklistKey: String,
        date: LocalDate
    ): List<TaskOccurrence>? = suspendCoroutine { continuation ->
         val isNome = sessionProvider.shouldUseAdvancedChecklist
        // Today and later use the filtered users, past dates use every user
        var allUsersList = if (selectedDate >= LocalDate.now()) {
            // Reads selectedDate, not the date parameter, so both lateinit properties must be set
            // before calling or this throws.
            ChecklistModule.instance?.usersProvider?.getAllUsers(storeId)
                ?.map { if (it.isAppCreatedUser == true) it.id else it.idDash ?: it.id }
        } else {
            ChecklistModule.instance?.usersProvider?.getAllUsersNoFilter()
                ?.map { if (it.isAppCreatedUser == true) it.id else it.idDash ?: it.id }

        }?.toMutableList()
            ?: arrayListOf()

        // Add every id also without dashes and as a GUID built from its MD5
        allUsersList = ArrayList(allUsersList)
        allUsersList.addAll(allUsersList.map { removeDashes(it) })
        allUsersList = ArrayList(allUsersList.distinct())
        // Runs after distinct, so each dashed, dash-free and plain id gets one GUID; the GUIDs
        // themselves are not deduplicated.
        allUsersList.addAll(allUsersList.map { md5ToGuid(it) })

        val generatedTaskOccurrences =
            when {
                isNome -> generatePerEmployeeNomeTasks(allUsersList, date, checklistKey)

                else ->
                    generatePerEmployeeZYTasks(allUsersList, date, checklistKey)
            }.sortedWith(TaskOrderComparator())
        // Copied so removal below leaves the sorted result untouched.
        toDisplayTasks = java.util.ArrayList(generatedTaskOccurrences)
        // Of the tasks sharing a task key only the first after sorting is kept
        val listOfDuplicateTasksToRemove = arrayListOf<TaskOccurrence>()
        toDisplayTasks.forEachIndexed { _, item ->
            val keyToCompare = item.taskMetaExec.taskKey
            // For each of n tasks this filters and sorts all n, so the pass is quadratic in the
            // number of generated tasks.
            val filteredListAccordingToTaskKey = toDisplayTasks.filter {
                (it.taskMetaExec.taskKey == keyToCompare)
            }.sortedWith(DuplicateOrderComparator())
            if (filteredListAccordingToTaskKey.size > 1)
                // The head of each DuplicateOrderComparator group survives; every later task with
                // the same key is queued for removal, possibly several times.
                filteredListAccordingToTaskKey.subList(1, filteredListAccordingToTaskKey.size)
                    .forEach { filteredListItem ->
                        listOfDuplicateTasksToRemove.add(filteredListItem)
                    }
        }
        // removeAll with a set drops every element equal to a collected duplicate, so two equal
        // occurrences under different keys would both go.
        toDisplayTasks.removeAll(listOfDuplicateTasksToRemove.toSet())
        logForChecklist(
            "${toDisplayTasks.size} tasks were generated for ${date}",
            ""
        )


        val checklistPerEmployeeListToDisplay =
            toDisplayTasks.filter { it.checklistMetaExec.isPerEmployee == true }
        // postValue is used because the body may run off the main thread.
        checklistsPerEmployeeList.postValue(Resource.success(checklistPerEmployeeListToDisplay))
        // Resumed exactly once, synchronously; the result is never null despite the nullable type.
        continuation.resume(checklistPerEmployeeListToDisplay)
    }

    companion object {
        @Volatile
        private var instance: SingleRepository? = null
    }

}
