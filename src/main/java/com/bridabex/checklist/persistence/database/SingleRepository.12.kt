package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.firstDayOfMonth
import com.bridabex.checklist.utilities.startTime
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class SingleRepository {

    private lateinit var storeId: String
    private lateinit var sessionProvider: SessionProvider

    private lateinit var taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao
    private lateinit var taskUserAssignmentChangesDao: TaskUserAssignmentChangesDao

    fun removeTaskAssignmentsForDays(
        selectedDays: List<LocalDate>,
        listOfTasks: List<TaskOccurrence>,
        callback: () -> Unit
    ) {
        val listOfTaskKeys = listOfTasks.map { it.taskMetaExec.taskKey }
        val listOfStartTimes = listOfTasks.map { it.startTime }

        ChecklistUtilities.doInBackground {
            var taskUserAssignmentAssocListFromDB =
                taskUserAssignmentAssocDao.getAssignmentForDays(
                    storeId,
                    selectedDays.first().firstDayOfMonth,
                    selectedDays.last().withDayOfMonth(1).atTime(23, 59, 59)
                )
                    ?: arrayListOf()

            // filter according to list of task assigments and also by startTime if advanced checklist
            taskUserAssignmentAssocListFromDB = taskUserAssignmentAssocListFromDB.filter {
                // Days are matched as plain day-of-month numbers without month, so a selection
                // spanning two months matches the same day number in either month.
                val selectedDaysString = selectedDays.map { it.dayOfMonth.toString() }
                val assignmentDays = it.days.split(",").filter { it.isNotEmpty() }
                val assignmentForDays = assignmentDays.intersect(selectedDaysString).isNotEmpty()
                assignmentForDays &&
                        listOfTaskKeys.contains(it.taskKey) &&
                        (
                                ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist != true ||
                                        listOfStartTimes.contains(it.startTime)
                                )
            }

            // convert to TaskUserAssignmentChanges items
            val toTaskUserAssignmentChanges = arrayListOf<TaskUserAssignmentChanges>()
            for (assignment in taskUserAssignmentAssocListFromDB) {
                // The first task with a matching key supplies the start time, so when several
                // occurrences share a task key, only the first one's start time is used.
                val startTime = listOfTasks.find { it.taskMetaExec.taskKey == assignment.taskKey }
                    ?.startTime

                // When the advanced checklist flag is null, because there is no module instance or
                // no session provider, neither branch holds and no stored assignment is converted.
                // Only unsaved changes are handled in that case.
                if ((ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true &&
                            startTime != null) ||
                    ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == false
                ) {
                    val assocItem = TaskUserAssignmentChanges(
                        assignment.key,
                        assignment.userKey,
                        assignment.taskKey
                    ).apply {
                        days = assignment.days
                        this.startTime = if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) {
                            startTime
                        } else {
                            null
                        }
                        createdDate = assignment.createdDate
                        updatedDate = assignment.updatedDate
                        locationId = assignment.locationId
                        isRemoved = assignment.isRemoved
                        syncState = assignment.syncState
                    }
                    toTaskUserAssignmentChanges.add(assocItem)
                }
            }

            // get unsaved changes, filter by selection and make a mutable list
            val unsavedChangesFromDB = (taskUserAssignmentChangesDao.unsavedChanges ?: arrayListOf())
                .filter {
                    val selectedDaysString = selectedDays.map { it.dayOfMonth.toString() }
                    val assignmentDays = it.days.split(",").filter { it.isNotEmpty() }
                    val assignmentForDays = assignmentDays.intersect(selectedDaysString).isNotEmpty()
                    // Unlike stored assignments, unsaved changes are not filtered by start time.
                    assignmentForDays &&
                        listOfTaskKeys.contains(it.taskKey)
                }.toMutableList()

            // use a HashMap based on taskUserAssignment key to filter out the duplicate items from both
            // unsaved changes and toTaskUserAssignmentChanges
            val taskUserAssignmentHashMap = hashMapOf<String, TaskUserAssignmentChanges>()
            (toTaskUserAssignmentChanges + unsavedChangesFromDB).forEach {
                // A later put for the same key overwrites an earlier one, and unsaved changes come
                // after the stored assignments in this concatenation, so a pending unsaved change
                // wins over its stored row.
                taskUserAssignmentHashMap[it.key] = it
            }
            // After this, the list holds each key once, in hash map order rather than input order.
            unsavedChangesFromDB.clear()
            unsavedChangesFromDB.addAll(taskUserAssignmentHashMap.values)

            // FOR EACH changed row in DB WITH the main modification
            unsavedChangesFromDB.forEach { taskUserAssignment ->
                // modify days
                val finalDays = taskUserAssignment.days.split(",").toMutableList()
                // Each selected day number is removed once from the list. A string like "1,5,12"
                // with days 5 and 12 selected becomes "1".
                selectedDays.map { it.dayOfMonth.toString() }.forEach {
                    finalDays.find { x -> x == it }?.let { y ->
                        finalDays.remove(y)
                    }
                }
                taskUserAssignment.days =
                    finalDays.filter { it.isNotEmpty() }.sorted().joinToString(",")
                taskUserAssignment.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
            }

            addTaskAssignmentChanges(unsavedChangesFromDB)

            // The callback runs on the background thread, after the changes have been handed to
            // addTaskAssignmentChanges.
            callback()
        }
    }

}
