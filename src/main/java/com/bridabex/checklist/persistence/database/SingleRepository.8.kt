package com.bridabex.checklist.persistence.database

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.NomeUserStub
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.ChecklistDao
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.endOfDay
import com.bridabex.checklist.utilities.startOfDay
import java.util.ArrayList
import java.util.Date
import org.quartz.CronExpression
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

class SingleRepository {

    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: SingleRepository? = null

    }
    lateinit var context: Context
    lateinit var sessionProvider: SessionProvider
    lateinit var storeId: String
    private lateinit var checklistDao: ChecklistDao
    private lateinit var checklistMetaExecDao: ChecklistMetaExecDao
    private lateinit var checklistScheduleMetaExecDao: ChecklistScheduleMetaExecDao
    private lateinit var taskMetaExecDao: TaskMetaExecDao

    lateinit var selectedDate: LocalDate
    val dailyList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData()
    private val checklistsPerEmployeeList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData()

    private lateinit var toDisplayTasks: ArrayList<TaskOccurrence>


    private fun generateZYTasks(date: LocalDate): ArrayList<TaskOccurrence> {
        val localTimezone = ZoneId.systemDefault() // Local timezone
        val isUsingAdvancedChecklist = ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true
        val gracePeriodMinutes = ChecklistModule.instance?.sessionProvider?.gracePeriodMinutes ?: 0

        // Map the users to their ids
        fun getUserId(nomeUserStub: NomeUserStub): String? {
            return if (isUsingAdvancedChecklist) {
                // With the advanced checklist, users not created in the app are identified by
                // idDash, falling back to id when it is null.
                if (nomeUserStub.isAppCreatedUser == true) nomeUserStub.id else nomeUserStub.idDash ?: nomeUserStub.id
            } else {
                nomeUserStub.id
            }
        }
        // Today and future dates use the store-filtered user list; past dates use the unfiltered
        // list so users no longer in the store still resolve on old tasks.
        val allUsersList = if (this.selectedDate >= LocalDate.now()) ChecklistModule.instance?.usersProvider?.getAllUsers(this.storeId)?.map {
            getUserId(it)
        } else ChecklistModule.instance?.usersProvider?.getAllUsersNoFilter()?.map { getUserId(it) }

        val generatedTaskOccurrences: ArrayList<TaskOccurrence> = ArrayList()
        val isTodaySelected = this.isTodaySelected()

        // Start of the selected day, converted from local time to UTC
        val startTimeCreatedAt = date.atTime(0, 0, 0).atZone(localTimezone)
            .withZoneSameInstant(ZoneOffset.UTC)
            .toLocalDateTime()

        // End of the selected day plus the grace period, converted from local time to UTC
        val endTimeCreatedAt = date.atTime(23, 59, 59)
            .plusMinutes(gracePeriodMinutes.toLong())
            .atZone(localTimezone)
            .withZoneSameInstant(ZoneOffset.UTC)
            .toLocalDateTime()

        // The month bounds stay in local time, unlike the daily bounds, which are converted to
        // UTC.
        val monthStartTimeCreatedAt = date.atTime(0, 0, 0).withDayOfMonth(1)
        // For a date in February of a leap year this gives day 29 at 23:59:59.
        val monthEndTimeCreatedAt = date.atTime(23, 59, 59).withDayOfMonth(date.atTime(23, 59, 59).month.length(date.isLeapYear))

        // Fetch the latest checklist-schedule entities for the provided date
        val filteredChecklistSchedules = checklistScheduleMetaExecDao.getLatestScheduleList(this.storeId, endTimeCreatedAt)
        val fetchedDate = DateTimeUtils.toDate(date.atStartOfDay(ZoneId.systemDefault()).toInstant())

        val checklistMetaExecKeysList: ArrayList<String> = ArrayList() // We save this to iterate over, later

        for (checklistSchedule in filteredChecklistSchedules?.filter {
                checklistMetaExecDao.get(it.checklistMetaExecKey, this.storeId)?.isEnabled == true // Consider only checklists that are not disabled
            }?.let { ChecklistQueryManager.groupScheduleMetaExecList(it) }.orEmpty())
        {

            val cronExpression = CronExpression(checklistSchedule.cronExpression)
            // Cron is evaluated from local midnight of the date, so only a fire time strictly
            // after 00:00:00 that still lands on the same local day counts; a schedule firing
            // exactly at midnight resolves to the next match instead.
            val nextValidTimeAfter: Date = cronExpression.getNextValidTimeAfter(fetchedDate)
            val nextValidDate: LocalDate = DateTimeUtils.toInstant(nextValidTimeAfter).atZone(ZoneId.systemDefault()).toLocalDate()

            if (nextValidDate.isEqual(date)) {
                // Check for date range validity
                val startDate = checklistSchedule.startDate.toLocalDate().startOfDay()?.atZone(localTimezone)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()
                val endDate: LocalDate? = if (checklistSchedule.endDate != null) {
                    checklistSchedule.endDate?.toLocalDate()?.endOfDay()?.atZone(localTimezone)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()
                } else {
                    null
                }

                // A schedule qualifies when its start date is on or before the occurrence date;
                // with an end date it must also fall strictly before it, so the end date itself is
                // excluded.
                val canCreateTask = endDate?.let { (nextValidDate.isAfter(startDate) || nextValidDate.isEqual(startDate)) && nextValidDate.isBefore(it)} ?: (nextValidDate.isAfter(startDate) || nextValidDate.isEqual(startDate))
                if (canCreateTask) {
                    checklistMetaExecKeysList.add(checklistSchedule.checklistMetaExecKey)
                }
            }
        }

        // Fetch the task occurrences associated with the checklistMetaExecKeysList
        for (checklistMetaExec in checklistMetaExecKeysList.distinct()) {
            val currentChecklistMetaExec = checklistMetaExecDao.get(checklistMetaExec, this.storeId)

            // For today, copy the removed state of the checklist onto its meta exec when they differ
            if (date == LocalDate.now()) {
                val currentChecklistEntity = currentChecklistMetaExec?.checklistKey?.let { checklistDao.get(it, this.storeId) }
                // Only copies when the checklist entity exists and its removed flag differs, then
                // marks the meta exec unsynced and saves it so the change is pushed later.
                if (currentChecklistMetaExec?.isRemoved != currentChecklistEntity?.isRemoved && currentChecklistEntity != null) {
                    currentChecklistMetaExec?.isRemoved = currentChecklistEntity.isRemoved
                    currentChecklistMetaExec?.syncState = SyncEntity.notSynced(context)
                    currentChecklistMetaExec?.let { checklistMetaExecDao.insert(it) }
                }
            }

            // Re-checks enabled and removed after the sync above, since the removed flag may have
            // just changed for today.
            if (currentChecklistMetaExec?.isRemoved == false && currentChecklistMetaExec.isEnabled == true) {
                val filteredTaskMetaExec = taskMetaExecDao.getLatestTasksMetaExec(currentChecklistMetaExec.key, this.storeId, endTimeCreatedAt)?.let { ChecklistQueryManager.groupTaskMetaExecList(it) }
                for (taskMetaExec in filteredTaskMetaExec.orEmpty()) {
                    val mTaskOccurrence: TaskOccurrence? = getTaskOccurrenceObject(
                        currentChecklistMetaExec,
                        taskMetaExec,
                        startTimeCreatedAt,
                        endTimeCreatedAt,
                        null,
                        null,
                        monthStartTimeCreatedAt,
                        monthEndTimeCreatedAt,
                        allUsersList,
                        isTodaySelected,
                        date,
                        false
                    )

                    // Keeps only the first occurrence per taskMetaExec key, so a task reached
                    // through two checklist meta execs is generated once, from the checklist
                    // processed first.
                    if (generatedTaskOccurrences.filter { it.taskMetaExec.key == taskMetaExec.key }.isEmpty() && mTaskOccurrence != null) {
                        generatedTaskOccurrences.add(mTaskOccurrence)
                    }
                }
            }
        }
        return generatedTaskOccurrences
    }

    fun generateTasksFor(date: LocalDate, firedUponTaskCompletion: Boolean = false, ) {
        selectedDate = date
        val generatedTaskOccurrences: ArrayList<TaskOccurrence>
        // When triggered by a task completion, neither the loading state nor the final lists are
        // posted; only toDisplayTasks is rebuilt.
        if (!firedUponTaskCompletion) dailyList.postValue(Resource.loading(dailyList.value?.data))

        generatedTaskOccurrences = if (ChecklistUtilities.isUsingAdvancedChecklist(date)) {
            generateNomeTasks(date)
        } else {
            generateZYTasks(date)
        }

        // Duplicate removal and the per-employee split below both work on this sorted copy, so
        // their results depend on this ordering.
        this.toDisplayTasks = ArrayList(generatedTaskOccurrences.sortedWith(TaskOccurrenceSortedByComparator()))

        if (!sessionProvider.shouldUseAdvancedChecklist) {
            val listOfDuplicateTasksToRemove = ArrayList<TaskOccurrence>()
            for (taskOccurrence in this.toDisplayTasks) {
                // Among tasks sharing a taskKey, the first after a descending sort is kept and
                // every later one is dropped; tasks from different checklists can collapse into
                // one here.
                val filteredListAccordingToTaskKey = this.toDisplayTasks.filter { it.taskMetaExec.taskKey == taskOccurrence.taskMetaExec.taskKey }.sortedWith(
                    TaskOccurrenceSortedByDescendingComparator())
                if (filteredListAccordingToTaskKey.size > 1) {
                    for (item in filteredListAccordingToTaskKey.subList(1, filteredListAccordingToTaskKey.size)) {
                        listOfDuplicateTasksToRemove.add(item)
                    }
                }
            }
            // Removal uses the collected set, so occurrences marked more than once while scanning
            // are removed once and iteration never modifies the list it walks.
            this.toDisplayTasks.removeAll(listOfDuplicateTasksToRemove.toSet())
        }
        logForChecklist("${this.toDisplayTasks.size} tasks were generated for $date", "")

        if (!firedUponTaskCompletion) {
            // Per-employee checklists are split into their own LiveData and taken out of the daily
            // list, so each occurrence appears in exactly one of the two.
            val checklistPerEmployeeListToDisplay = this.toDisplayTasks.filter { it.checklistMetaExec.isPerEmployee == true }
            this.toDisplayTasks.removeAll(checklistPerEmployeeListToDisplay.toSet())

            this.dailyList.postValue(Resource.success(this.toDisplayTasks))
            this.checklistsPerEmployeeList.postValue(Resource.success(checklistPerEmployeeListToDisplay))
        }
    }
}
