package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.PerEmployeeExecutions
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.persistence.database.viewmodels.UserEntity
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.capitalizeFirstLetter
import com.bridabex.checklist.utilities.removeDashes
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

class SingleRepository private constructor(
    private val checklistDatabase: ChecklistDatabase
) {

    lateinit var storeId: String

    companion object {
        @Volatile
        private var instance: SingleRepository? = null
    }

    private val checklistMetaExecDao = checklistDatabase.checklistMetaExecDao()
    private val taskMetaExecDao = checklistDatabase.taskMetaExecDao()

    private val taskInputMetaExecDao = checklistDatabase.taskInputMetaExecDao()
    private val taskRecurrenceMetaExecDao = checklistDatabase.taskRecurrenceMetaExecDao()
    private val taskRecurrenceSessionMetaExecDao =
        checklistDatabase.taskRecurrenceSessionMetaExecDao()
    private val sessionMetaExecDao = checklistDatabase.sessionMetaExecDao()
    private val sessionDayMetaExecDao = checklistDatabase.sessionDayMetaExecDao()
    private val taskInputChoiceMetaExecDao = checklistDatabase.taskInputChoiceMetaExecDao()

    private fun generatePerEmployeeNomeTasks(
        allUsersList: List<String>,
        date: LocalDate,
        checklistKey: String
    ): List<TaskOccurrence> {
        val generatedTaskOccurrences = mutableListOf<TaskOccurrence>()
        val isTaskEnabled = isTodaySelected()
        val timeZone = ZoneId.systemDefault()
        // Day bounds are built in the system zone and shifted to UTC. For example, at UTC+2 the
        // date 2024-03-10 runs from 2024-03-09T22:00 to 2024-03-10T21:59:59 UTC.
        val endTimeInUtc = date.atTime(23, 59, 59)
            .atZone(timeZone)
            .withZoneSameInstant(ZoneOffset.UTC)
            .toLocalDateTime()
        val startTimeInUtc = date.atTime(0, 0, 0)
            .atZone(timeZone) // Assuming the input date is in system zone
            .withZoneSameInstant(ZoneOffset.UTC)
            .toLocalDateTime()
        // Month bounds stay in local time and are not shifted to UTC, unlike the day bounds above.
        val firstDayOfMonth = date.atTime(0, 0, 0).withDayOfMonth(1)
        // Month length depends on the leap year, so in a leap year February ends on the 29th at
        // 23:59:59.
        val lastDayOfMonth = date.atTime(23, 59, 59)
            .withDayOfMonth(date.atTime(23, 59, 59).month.length(date.isLeapYear))
        // The end of the day is the cutoff, so only the metadata in effect by the close of the
        // given date is used.
        val checklistMetaExec = checklistMetaExecDao.getLatestChecklistKey(checklistKey, storeId, endTimeInUtc)
        // When no checklist is found, the filter compares null with each task's key. Only tasks
        // whose checklist key is null would then pass.
        val taskMetaExecs = taskMetaExecDao.getLatestTasksMetaExecs(storeId, endTimeInUtc)
            ?.filter { checklistMetaExec?.key == it.checklistMetaExecKey }

        val sessionDaysForMeta = ChecklistUtilities.getSessionDayForToday(date)

        val enabledSessionKeys = sessionDayMetaExecDao.getAllSessionKeysForDate(
            storeId,
            sessionDaysForMeta,
            endTimeInUtc
        )

        // Only the sessions whose key is scheduled for this date's session day are kept. Tasks
        // tied to other sessions produce no occurrence.
        val enabledSessionMetaExes = sessionMetaExecDao.getAllForDate(storeId, endTimeInUtc).filter { enabledSessionKeys.contains(it.sessionKey) }
        val allTaskRecurrenceSessionMetaExecs =
            taskRecurrenceSessionMetaExecDao.getAllForDate(storeId, endTimeInUtc)

        val taskRecurrenceMetaExecs = taskRecurrenceMetaExecDao.getAllForDate(storeId, endTimeInUtc)

        taskMetaExecs?.forEach { mTaskMetaExecObj: TaskMetaExec ->
            val taskRecurrenceMetaExecForTask =
                taskRecurrenceMetaExecs.filter { it.taskKey == mTaskMetaExecObj.taskKey }
            // A task with several recurrences produces an occurrence for each recurrence whose
            // cron matches the date. Duplicates are not merged here.
            taskRecurrenceMetaExecForTask.forEach { mTaskRecurrenceMetaExec: TaskRecurrenceMetaExec ->
                if (ChecklistUtilities.isCronValid(date, mTaskRecurrenceMetaExec.cronExpression)) {
                    val mTaskRecurrenceSessionMetaExecs = allTaskRecurrenceSessionMetaExecs
                        .filter { it.taskRecurrenceKey == mTaskRecurrenceMetaExec.taskRecurrenceKey }

                    // A recurrence linked to sessions yields one occurrence per enabled session,
                    // built with the session and without the recurrence. A recurrence with no
                    // linked sessions yields one occurrence built with the recurrence instead.
                    if (mTaskRecurrenceSessionMetaExecs.isNotEmpty()) {
                        val sessionMetaExecKeys = mTaskRecurrenceSessionMetaExecs.map { it.sessionKey }.toList()
                        enabledSessionMetaExes.filter { sessionMetaExecKeys.contains(it.sessionKey) }.forEach { mSession: SessionMetaExec ->
                            if (checklistMetaExec?.isRemoved != true && checklistMetaExec?.isEnabled == true) {
                                checklistMetaExec?.let {
                                    val task = getTaskOccurrenceObject(
                                        it,
                                        mTaskMetaExecObj,
                                        startTimeInUtc,
                                        endTimeInUtc,
                                        mSession,
                                        null,
                                        firstDayOfMonth,
                                        lastDayOfMonth,
                                        allUsersList,
                                        isTaskEnabled,
                                        date,
                                        true
                                    )
                                    // A null result from getTaskOccurrenceObject means the task is
                                    // skipped for this date.
                                    if (task != null) {
                                        generatedTaskOccurrences.add(task)
                                    }
                                }
                            }
                        }
                    } else {
                        if (checklistMetaExec?.isRemoved != true && checklistMetaExec?.isEnabled == true) {
                            checklistMetaExec?.let {
                                val task = getTaskOccurrenceObject(
                                    it,
                                    mTaskMetaExecObj,
                                    startTimeInUtc,
                                    endTimeInUtc,
                                    null,
                                    mTaskRecurrenceMetaExec,
                                    firstDayOfMonth,
                                    lastDayOfMonth,
                                    allUsersList,
                                    isTaskEnabled,
                                    date,
                                    true
                                )
                                if (task != null) {
                                    generatedTaskOccurrences.add(task)
                                }
                            }
                        }
                    }
                }
            }
        }

        // This second pass attaches per-employee executions to each occurrence after all
        // occurrences have been built.
        generatedTaskOccurrences.forEach { mTask ->
            val allUsers = ChecklistModule.instance?.usersProvider?.getAllUsers(storeId)

            // Collects the executions of the given users for the occurrence, paired with their inputs and user.
            fun getExecutions(allUsersListToFetch: List<String>, mTaskOccurence: TaskOccurrence): MutableList<PerEmployeeExecutions> {
                // Execution keys are derived from the checklist, task, employee and date. This
                // yields one candidate key per user for the day.
                val listOfExecutionKeys =
                    allUsersListToFetch.map { userID: String ->
                        ChecklistUtilities.getExecutionKeyWithEmployeeID(
                            mTaskOccurence.checklistMetaExec.key,
                            mTaskOccurence.taskMetaExec.key,
                            userID,
                            date
                        )
                    }.toMutableList()

                val taskExectionDao = checklistDatabase.executionDao()

                val taskInputExectionDao = checklistDatabase.taskInputExecutionDao()

                // The keys are de-duplicated before the query, so a user listed twice yields one
                // key.
                val listOfExecutions = taskExectionDao.getExecutionsForUser(
                    listOfExecutionKeys.distinct(),
                    storeId
                )

                val perEmployeeExecutionData = mutableListOf<PerEmployeeExecutions>()

                // Executions are narrowed again by task key, since the lookup is by key and store
                // only.
                listOfExecutions?.filter { it.taskMetaExecKey == mTaskOccurence.taskMetaExec.key }?.forEach { mExecution: TaskExecution ->
                    val tmpGetRecentTasks =
                        taskInputMetaExecDao.getLatestTaskInputsMetaExec(
                            mTaskOccurence.taskMetaExec.key,
                            storeId,
                            endTimeInUtc
                        )

                    // The input metadata is re-fetched for each execution even though it depends
                    // only on the task.
                    val groupedTaskInputMetaExecList = if (tmpGetRecentTasks != null) {
                        ChecklistQueryManager.groupTaskInputMetaExecList(tmpGetRecentTasks)
                    } else {
                        null
                    }

                    groupedTaskInputMetaExecList?.let { mTaskInputList: MutableList<TaskInputMetaExec> ->
                        if (mTaskInputList.size > 1) {
                            // Inputs are ordered by their order field so the report lists them in
                            // that order.
                            mTaskInputList.sortBy { it.order }
                        }
                    }

                    val taskInput = groupedTaskInputMetaExecList?.map { taskInputMetaExec: TaskInputMetaExec ->
                        val inputExecution = taskInputExectionDao.getExecutionOfInput(
                            mExecution.key,
                            taskInputMetaExec.key,
                            storeId
                        )

                        val recentTaskInputChoiceMetaExec = taskInputChoiceMetaExecDao.getLatestTaskInputChoiceMetaExec(
                            taskInputMetaExec.key,
                            storeId,
                            endTimeInUtc
                        )

                        val groupedTaskInputChoiceInputMetaExecList = if (recentTaskInputChoiceMetaExec != null) {
                            // The cast assumes groupTaskInputChoiceMetaExecList returns an
                            // ArrayList. Any other list type would throw here.
                            ChecklistQueryManager.groupTaskInputChoiceMetaExecList(recentTaskInputChoiceMetaExec) as ArrayList<TaskInputChoiceMetaExec>
                        } else {
                            null
                        }

                        TaskReport(
                            taskInputMetaExec,
                            taskInputMetaExec.inputType,
                            inputExecution,
                            null,
                            null,
                            groupedTaskInputChoiceInputMetaExecList
                        )
                    }

                    // Employee ids may be stored with or without dashes, so a match is tried with
                    // the dashes stripped from either side.
                    val matchingEmployee = allUsers?.firstOrNull { mEmployee ->
                        mEmployee.id == mExecution.employeeKey
                                || mEmployee.id.removeDashes() == mExecution.employeeKey
                                || mEmployee.id == mExecution.employeeKey?.removeDashes()
                    }

                    // A null first or last name is printed as the text "null" by the string
                    // template.
                    val employeeName = if (matchingEmployee != null) {
                        "${matchingEmployee.firstName?.capitalizeFirstLetter()} ${matchingEmployee.lastName?.capitalizeFirstLetter()}"
                    } else {
                        ""
                    }

                    // An execution whose employee is not found among the store's users is dropped
                    // from the report, even though it was loaded.
                    matchingEmployee?.id?.let {
                        perEmployeeExecutionData.add(
                            PerEmployeeExecutions(
                                mExecution,
                                taskInputList = taskInput,
                                employeeObject = UserEntity(it, employeeName),
                            ))
                    }
                }
                return perEmployeeExecutionData
            }
            mTask.perEmployeeExecutions = getExecutions(allUsersList, mTask)
        }



        return generatedTaskOccurrences
    }
}
