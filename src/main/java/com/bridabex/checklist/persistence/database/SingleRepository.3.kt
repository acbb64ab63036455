package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.viewmodels.PerEmployeeExecutions
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.persistence.database.viewmodels.UserEntity
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.capitalizeFirstLetter
import com.bridabex.checklist.utilities.removeDashes
import org.quartz.CronExpression
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.DateTimeUtils

class SingleRepository {

    companion object {
        @Volatile
        private lateinit var instance: SingleRepository

    }

    lateinit var storeId: String
    private lateinit var checklistDatabase: ChecklistDatabase
    private lateinit var checklistMetaExecDao: ChecklistMetaExecDao
    private lateinit var checklistScheduleMetaExecDao: ChecklistScheduleMetaExecDao
    private lateinit var taskMetaExecDao: TaskMetaExecDao
    private lateinit var taskInputMetaExecDao: TaskInputMetaExecDao
    private lateinit var taskInputChoiceMetaExecDao: TaskInputChoiceMetaExecDao

    /**
     * Builds one TaskOccurrence for each task of the enabled, not removed, per-employee checklists
     * scheduled on the given date. Each occurrence carries the executions of the given users for
     * that date.
     */
    private fun generatePerEmployeeZYTasks(allUsersList: List<String>, date: LocalDate, checklistKey: String): List<TaskOccurrence>{

        val generatedTaskOccurrences:ArrayList<TaskOccurrence> = arrayListOf()

        val isTaskEnabled = isTodaySelected()

        val zoneId = ZoneId.systemDefault()

        // The end of the given day, converted to UTC, is the cut-off for every "latest" metadata
        // lookup below. For example, 23:59:59 at UTC+2 becomes 21:59:59 UTC on the same date.
        val dateWithTimeEnd = date.atTime(23,59,59)
        val dateEndConverted = dateWithTimeEnd.atZone(zoneId).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()

        val checklistsSchedulesMetaExec = checklistScheduleMetaExecDao.getLatestScheduleList(storeId,dateEndConverted)
        val todayDate = date.atStartOfDay(ZoneId.systemDefault()).toInstant()
        val todayUtilDate = DateTimeUtils.toDate(todayDate)
        // A schedule is kept only when its checklist, looked up with the given checklist key,
        // exists and is enabled. A null schedule list leaves nothing to generate.
        val enabledChecklistScheduleMetaExecList = checklistsSchedulesMetaExec?.filter {
            val checkTemp =checklistMetaExecDao.getByChecklistKey(it.checklistMetaExecKey,storeId,checklistKey)

            checkTemp?.isEnabled == true
        }
        // The schedules are grouped before firing dates are checked, so each checklist is judged
        // by its grouped schedule entries.
        val sortedList = enabledChecklistScheduleMetaExecList?.let { ChecklistQueryManager.groupScheduleMetaExecList(it) }
        val checklistsToBeExecutedToday = ArrayList<String>()

        sortedList?.forEach {
            val cron = CronExpression(it.cronExpression)
            // The search starts at local midnight of the given date, so a schedule counts for this
            // date only when its next firing falls on the same local calendar day.
            val nextValidDate = cron.getNextValidTimeAfter(todayUtilDate)
            val nextValidLocalDate = DateTimeUtils.toInstant(nextValidDate).atZone(ZoneId.systemDefault()).toLocalDate()
            if(nextValidLocalDate.isEqual(date)) {

                // Start and end bounds are shifted from the device zone to UTC before taking the
                // date, so east of UTC the start can move to the previous day and the end to the
                // next.
                val startDate = it.startDate.toLocalDate().atTime(0, 0, 0)?.atZone(zoneId)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()
                val endDate = it.endDate?.toLocalDate()?.atTime(23, 59, 59)?.atZone(zoneId)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()

                val afterOrEqialStartDate = nextValidLocalDate.isAfter(startDate) || nextValidLocalDate.isEqual(startDate)
                // The end comparison is strict: an occurrence on the UTC end date itself is
                // excluded, while one on the start date is kept. A null end date means the
                // schedule never ends.
                val isBeforeEnd = it.endDate == null || nextValidLocalDate.isBefore(endDate)

                if(afterOrEqialStartDate && isBeforeEnd)
                    checklistsToBeExecutedToday.add(it.checklistMetaExecKey)
            }
        }

        // A checklist key may come from several schedules that fire today, so keys are
        // de-duplicated before fetching tasks.
        checklistsToBeExecutedToday.distinct().forEach { checklistMetaExecKey ->

            // fetch checklists using the keys above
            val checklistMetaExec: ChecklistMetaExec? = checklistMetaExecDao.get(checklistMetaExecKey,storeId)

            // keep only enabled, not removed per-employee checklists
            if(checklistMetaExec?.isPerEmployee == true && !(checklistMetaExec.isRemoved) && checklistMetaExec.isEnabled == true) {

                val tasksMetaExec = taskMetaExecDao.getLatestTasksMetaExec(checklistMetaExec.key, storeId, dateEndConverted)

                val uniqueTasks = tasksMetaExec?.let{ ChecklistQueryManager.groupTaskMetaExecList(it) }
                uniqueTasks?.forEach {
                    val schedule = checklistScheduleMetaExecDao.getSchedule(checklistMetaExecKey, storeId)

                    val taskOccurrence = TaskOccurrence(checklistMetaExec, arrayListOf(schedule), null, null, it, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), null,isTaskEnabled,storeId)

                    // Occurrences are unique per task key: a task seen again under another
                    // checklist or schedule version is not added twice, yet its per-employee data
                    // below is still computed on the new, unadded occurrence.
                    if(generatedTaskOccurrences.filter { value ->
                            value.taskMetaExec.key == it.key
                        }.isEmpty()) {
                        generatedTaskOccurrences.add(taskOccurrence)
                    }

                    // update per employee execution data
                    taskOccurrence.apply {
                        // all users of the store
                        val allUsers = ChecklistModule.instance?.usersProvider?.getAllUsers(storeId)

                        // list of execution keys
                        val listOfExecutionKeys = allUsersList.map { empKey ->
                            ChecklistUtilities.getExecutionKeyWithEmployeeID(checklistMetaExec.key, taskMetaExec.key, empKey, date)
                        }

                        // DAOs for executions
                        val taskExectionDao = checklistDatabase.executionDao()
                        // Only executions whose keys were built from this checklist, this task,
                        // one of the given users and this date are loaded.
                        val taskInputExectionDao = checklistDatabase.taskInputExecutionDao()

                        val perEmployeExecutions = ArrayList<PerEmployeeExecutions>()

                        // find all executions using the keys
                        listOfExecutionKeys.let { list ->
                            taskExectionDao.getExecutionsForUser(list, storeId)?.let { dbExecutions ->
                                val executions =
                                    dbExecutions.filter { it.taskMetaExecKey == taskOccurrence.taskMetaExec.key }

                                // Inputs and their choices are looked up again for every
                                // execution, all with the same end-of-day cut-off.
                                executions.forEach { execution ->
                                    val taskInpustMetaExecList = taskInputMetaExecDao.getLatestTaskInputsMetaExec(
                                        taskOccurrence.taskMetaExec.key,
                                        storeId,
                                        dateEndConverted
                                    )

                                    val sortedTaskInputsMetaList = taskInpustMetaExecList?.let {
                                        ChecklistQueryManager.groupTaskInputMetaExecList(
                                            it
                                        )
                                    }
                                    sortedTaskInputsMetaList?.let {
                                        // Inputs are ordered by their order field so reports list
                                        // them in that sequence.
                                        if(it.size > 1)
                                            it.sortBy { input -> input.order }
                                    }

                                    val taskInputExecs = sortedTaskInputsMetaList?.map {
                                        val taskInputExec: TaskInputExecution? =
                                            taskInputExectionDao.getExecutionOfInput(
                                                execution.key,
                                                it.key,
                                                storeId
                                            )
                                        val choicesMetaList =
                                            taskInputChoiceMetaExecDao.getLatestTaskInputChoiceMetaExec(
                                                it.key,
                                                storeId,
                                                dateEndConverted
                                            )

                                        // The cast assumes grouping returns an ArrayList. It
                                        // throws if another list type comes back.
                                        val sortedChoicesMetaList = choicesMetaList?.let { list ->
                                            ChecklistQueryManager.groupTaskInputChoiceMetaExecList(
                                                list
                                            ) as ArrayList<TaskInputChoiceMetaExec>
                                        }

                                        TaskReport(
                                            it,
                                            it.inputType,
                                            taskInputExec,
                                            null,
                                            null,
                                            sortedChoicesMetaList
                                        )
                                    }
                                    // user ids and employee keys may differ only by dashes
                                    val employeeName = allUsers?.find { user ->
                                        user.id == execution.employeeKey || user.id.removeDashes() == execution.employeeKey ||
                                            user.id == execution.employeeKey?.removeDashes()
                                    }

                                    // An execution whose employee matches no store user, or whose
                                    // user has no id, is left out of the report.
                                    employeeName?.let{ name ->
                                        name.id?.let { id ->
                                            perEmployeExecutions.add (
                                                PerEmployeeExecutions(
                                                    execution,
                                                    taskInputExecs,
                                                    UserEntity(id,
                                                    "${name.firstName?.capitalizeFirstLetter()} ${name.lastName?.capitalizeFirstLetter()}"
                                                ))
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // per employee execution data added
                        this.perEmployeeExecutions = perEmployeExecutions
                    }
                }
            }
        }

        // Tasks found in no enabled per-employee checklist give an empty list, not null.
        return generatedTaskOccurrences
    }

}
