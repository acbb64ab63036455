/*
 * Acts as the single repository instance behind the checklist screens. It reads the DAOs of
 * ChecklistDatabase to build the task occurrences for a chosen day, writes user input, executions
 * and task assignments back marked as not synced, and runs the server sync. Task generation takes
 * one of two paths per date: a session and recurrence path, or a checklist-schedule and cron path.
 * Both paths build each task through getTaskOccurrenceObject and publish the results through the
 * dailyList and checklistsPerEmployeeList LiveData. Sync sends a criteria query, hands any
 * returned data to saveNomeServerData, then moves pending rows from not synced to syncing and
 * uploads them in one UpdateRequest. The selectedDate, storeId and toDisplayTasks fields are
 * shared state: generators set and read them, persistence methods key records by selectedDate, and
 * sync callbacks re-post toDisplayTasks.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.integration.NomeUserStub
import com.bridabex.checklist.integration.NomeUserStubExtended
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.CategoryDao
import com.bridabex.checklist.persistence.database.dao.ChecklistDao
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.ChecklistRequiredEmployeesDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleMetaExecDao
import com.bridabex.checklist.persistence.database.dao.FileDao
import com.bridabex.checklist.persistence.database.dao.ManagerReviewDao
import com.bridabex.checklist.persistence.database.dao.SessionDao
import com.bridabex.checklist.persistence.database.dao.SessionDayDao
import com.bridabex.checklist.persistence.database.dao.SessionDayMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SettingsDao
import com.bridabex.checklist.persistence.database.dao.SuspiciousActivityDao
import com.bridabex.checklist.persistence.database.dao.TaskAdditionalContentDao
import com.bridabex.checklist.persistence.database.dao.TaskComplexityDao
import com.bridabex.checklist.persistence.database.dao.TaskDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskFileDao
import com.bridabex.checklist.persistence.database.dao.TaskFileMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.dao.TaskInputMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputTypeDao
import com.bridabex.checklist.persistence.database.dao.TaskLocationDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskSeverityDao
import com.bridabex.checklist.persistence.database.dao.TaskStepDao
import com.bridabex.checklist.persistence.database.dao.TaskStepMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.dao.TimeLimitDao
import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.Settings
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import com.bridabex.checklist.persistence.database.entity.TimeLimit
import com.bridabex.checklist.persistence.database.entity.md5
import com.bridabex.checklist.persistence.database.viewmodels.PerEmployeeExecutions
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.persistence.database.viewmodels.UserEntity
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.checklist.service.retrofit.ChecklistService
import com.bridabex.checklist.service.retrofit.NomeChecklistService
import com.bridabex.checklist.service.retrofit.NomeQueryParams
import com.bridabex.checklist.service.retrofit.NomeQueryResponse
import com.bridabex.checklist.service.retrofit.QueryParams
import com.bridabex.checklist.service.retrofit.QueryResponse
import com.bridabex.checklist.service.retrofit.UpdateRequest
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.capitalizeFirstLetter
import com.bridabex.checklist.utilities.endOfDay
import com.bridabex.checklist.utilities.firstDayOfMonth
import com.bridabex.checklist.utilities.formatForLocalChecklist
import com.bridabex.checklist.utilities.formatForSync
import com.bridabex.checklist.utilities.getFirstDayOfMonth
import com.bridabex.checklist.utilities.isInSameDay
import com.bridabex.checklist.utilities.md5ToGuid
import com.bridabex.checklist.utilities.observeOnce
import com.bridabex.checklist.utilities.removeDashes
import com.bridabex.checklist.utilities.startOfDay
import com.bridabex.checklist.utilities.startTime
import com.bridabex.checklist.utilities.translate
import com.bridabex.checklist.utilities.usDefault
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.quartz.CronExpression
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.Period
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response


/**
 * The constructor is private, so instances come only from the companion getInstance, which passes
 * the session provider's store id (or an empty string) as storeId. requestedSyncDate starts null
 * and is filled in by getCriteriaFromToSync the first time sync criteria are built.
 */
class SingleRepository private constructor(
        internal val context: Context,
        private var checklistService: ChecklistService,
        private val nomeChecklistService: NomeChecklistService,
        internal val sessionProvider: SessionProvider,
        private val environment: ChecklistEnvironment,
        internal var storeId: String,
        var requestedSyncDate: Date? = null,
        private val accountID: Int) {
    /**
     * Recomputed by every submitSyncingData call: it is reset to false and set to true as soon as
     * any table yields pending rows, so it reflects only the most recent update request that was
     * built.
     */
    var hasModifications: Boolean = false

    private fun getAppLocale(): String = ChecklistUtilities.getAppLocale()


    /**
     * A copy of the stored lastDbVersion preference, taken at the start of syncZY and written back
     * when the sync fails, so a failed sync leaves the stored version as it was before the
     * request.
     */
    private var lastDBVersion: Int = 0

    /**
     * Every DAO below is taken from this one database handle when the repository is constructed
     * and kept for the life of the instance.
     */
    private val checklistDatabase: ChecklistDatabase = ChecklistDatabase.getAppDatabase(context)


    //TASK
    private val checklistDao: ChecklistDao = checklistDatabase.checklistDao()
    private val categoryDao: CategoryDao = checklistDatabase.categoryDao()
    private val taskDao: TaskDao = checklistDatabase.taskDao()
    private val taskStepDao: TaskStepDao = checklistDatabase.stepsDao()
    private val taskSeverityDao: TaskSeverityDao = checklistDatabase.taskSeverityDao()
    private val taskComplexityDao: TaskComplexityDao = checklistDatabase.taskComplexityDao()
    private val taskLocationDao: TaskLocationDao = checklistDatabase.taskLocationDao()
    private val timeLimitDao: TimeLimitDao = checklistDatabase.timeLimitsDao()
    private val taskInputDao: TaskInputDao = checklistDatabase.taskInputDao()
    private val taskInputTypeDao: TaskInputTypeDao = checklistDatabase.taskInputTypeDao()
    private val taskInputChoiceDao: TaskInputChoiceDao = checklistDatabase.taskInputChoiceDao()
    private val fileDao: FileDao = checklistDatabase.fileDao()
    private val taskFileDao: TaskFileDao = checklistDatabase.taskFileDao()
    private val taskRecurrenceDao: TaskRecurrenceDao = checklistDatabase.taskRecurrenceDao()
    private val taskRecurrenceSessionDao: TaskRecurrenceSessionDao = checklistDatabase.taskRecurrenceSessionDao()
    private val sessionDao: SessionDao = checklistDatabase.sessionDao()
    private val sessionDayDao: SessionDayDao = checklistDatabase.sessionDayDao()
    private val taskAdditionalContentDao: TaskAdditionalContentDao = checklistDatabase.taskAdditionalContentDao()

    private val checklistMetaExecDao: ChecklistMetaExecDao = checklistDatabase.checklistMetaExecDao()
    private val checklistScheduleMetaExecDao: ChecklistScheduleMetaExecDao = checklistDatabase.checklistScheduleMetaExecDao()
    private val taskMetaExecDao: TaskMetaExecDao = checklistDatabase.taskMetaExecDao()
    private val taskStepMetaExecDao: TaskStepMetaExecDao = checklistDatabase.taskStepmetaExecDao()
    private val taskInputMetaExecDao: TaskInputMetaExecDao = checklistDatabase.taskInputMetaExecDao()
    private val taskFileMetaExecDao: TaskFileMetaExecDao = checklistDatabase.taskFileMetaExecDao()

    private val taskRecurrenceMetaExecDao: TaskRecurrenceMetaExecDao = checklistDatabase.taskRecurrenceMetaExecDao()
    private val taskRecurrenceSessionMetaExecDao: TaskRecurrenceSessionMetaExecDao = checklistDatabase.taskRecurrenceSessionMetaExecDao()
    private val sessionMetaExecDao: SessionMetaExecDao = checklistDatabase.sessionMetaExecDao()
    private val sessionDayMetaExecDao: SessionDayMetaExecDao = checklistDatabase.sessionDayMetaExecDao()

    internal val taskExecutionDao: TaskExecutionDao = checklistDatabase.executionDao()
    private val taskInputExecutionDao: TaskInputExecutionDao = checklistDatabase.taskInputExecutionDao()
    private val taskInputChoiceMetaExecDao: TaskInputChoiceMetaExecDao = checklistDatabase.taskInputChoiceMetaExecDao()
    private val taskInputExecutionFileDao: TaskInputExecutionFileDao = checklistDatabase.taskInputExecutionFileDao()
    internal val suspiciousActivityDao: SuspiciousActivityDao = checklistDatabase.suspiciousActivityDao()

    internal val taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao = checklistDatabase.taskUserAssignmentAssoc()
    internal val taskUserAssignmentChangesDao: TaskUserAssignmentChangesDao = checklistDatabase.taskAssignmentChangesDao()
    private val checklistRequiredEmployeesDao: ChecklistRequiredEmployeesDao = checklistDatabase.checklistRequiredEmployeesDao()
    private val managerReviewDao: ManagerReviewDao = checklistDatabase.managerReviewDao()
    // END - TASK

    internal var settingsDao: SettingsDao = checklistDatabase.settingsDao()

    private var checklistScheduleDao: ChecklistScheduleDao = checklistDatabase.checklistScheduleDao()

    /**
     * Defaults to today and is overwritten by generateTasksFor. isTodaySelected, the choice
     * between filtered and unfiltered users, execution keys in updateOrCreateExecution and the day
     * window in persistInput all read it, so persistence calls record data against the date that
     * was last generated, not the current date.
     */
    internal var selectedDate : LocalDate = LocalDate.now()

    /**
     * Holds the same DAO instances as the fields above in one object, so that saveNomeServerData
     * can write incoming server data into every table during syncZY.
     */
    internal var checklistDaoBundle = ChecklistDaoBundle(
            settingsDao,
            checklistDao,
            checklistScheduleDao,

            categoryDao,

            taskDao,
            taskStepDao,
            taskSeverityDao,
            taskComplexityDao,
            taskLocationDao,
            timeLimitDao,
            taskInputDao,
            taskInputTypeDao,
            taskInputChoiceDao,
            fileDao,
            taskFileDao,
            taskRecurrenceDao,
            taskRecurrenceSessionDao,
            sessionDao,
            sessionDayDao,
            taskAdditionalContentDao,
            checklistMetaExecDao,
            checklistScheduleMetaExecDao,
            taskMetaExecDao,
            taskStepMetaExecDao,
            taskInputMetaExecDao,
            taskFileMetaExecDao,
            taskExecutionDao,
            taskInputExecutionDao,
            taskInputChoiceMetaExecDao,
            taskInputExecutionFileDao,
            suspiciousActivityDao,
            taskRecurrenceMetaExecDao,
            taskRecurrenceSessionMetaExecDao,
            sessionMetaExecDao,
            sessionDayMetaExecDao,
            taskUserAssignmentAssocDao,
            taskUserAssignmentChangesDao,
            checklistRequiredEmployeesDao,
            managerReviewDao
            )


    /**
     * Carries the non-per-employee occurrences for the selected day. generateTasksFor posts
     * loading and then success; syncZY and checkSyncStateAndSubmit post loading, error or success
     * states around the current toDisplayTasks.
     */
    internal val dailyList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData<Resource<List<TaskOccurrence>>>()
    /**
     * Carries only occurrences whose checklist is per employee; filled by generateTasksFor and
     * generateTasksForEmployeeHealth.
     */
    private val checklistsPerEmployeeList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData<Resource<List<TaskOccurrence>>>()

    /**
     * The last generated list. generateTasksFor removes the per-employee entries from it before
     * posting, and the sync paths re-post whatever it holds at that moment as their loading, error
     * or success data.
     */
    private var toDisplayTasks: ArrayList<TaskOccurrence> = ArrayList()

    // A sync is due once the last server refresh is at least a minute old
    val isSyncNecessary: Boolean
        get() {
            // The stored refresh date is parsed as an ISO local date-time and compared with the
            // current UTC time. toMinutes truncates, so a gap of 59 seconds gives 0 and no sync,
            // while 61 seconds gives 1 and a sync. Without a module instance the answer is false.
            ChecklistModule.getInstance()?.let {
                val lastRefreshCheckDate = it.preferences.getChecklistRefreshDateOrDefault()
                val date = LocalDateTime.parse(lastRefreshCheckDate)
                return Duration.between(date, LocalDateTime.now(ZoneOffset.UTC)).toMinutes() >= 1
            }
            return false
        }

    /**
     * A null id keeps the current store, but the checklist service is rebuilt from the context,
     * environment and session provider in either case, so later requests use a fresh service
     * object.
     */
    fun changeStoreId(mStoreId: String?) {
        if (mStoreId != null) {
            storeId = mStoreId
        }
        checklistService = ChecklistService.create(context, environment, sessionProvider)
    }

    fun getAllUsersNotFiltered(): List<NomeUserStubExtended> {
        // Falls back to an empty list when the module or its users provider is missing;
        // submitSyncingData uses this list to look up the dashed form of employee and user keys.
        return ChecklistModule.getInstance()?.usersProvider?.getAllUsersNoFilterExtendedForStore(storeId) ?: ArrayList<NomeUserStubExtended>()
    }

    fun getEmployeesWhoFilledSurveyForDate(date: LocalDate,  checklistMetaExecKey: String): LiveData<List<TaskExecution>> {
        return this.taskExecutionDao.getExecutionForDate(date, checklistMetaExecKey)
    }

    fun getDailyList(): LiveData<Resource<List<TaskOccurrence>>> = dailyList

    fun getChecklistsPerEmployeeList(): LiveData<Resource<List<TaskOccurrence>>> = checklistsPerEmployeeList

    // With the advanced checklist only unscheduled checklists are kept, otherwise only scheduled ones
    fun getChecklistWithEmployeeData(locationId: String): List<Checklist> {

        val shouldBeMain = this.sessionProvider.shouldUseAdvancedChecklist
        // Null DAO results count as empty lists. A checklist counts as scheduled when any schedule
        // that is not marked removed carries its key, so a checklist whose schedules are all
        // removed is treated as unscheduled and shows up in the advanced-checklist result.
        val checklistsPerEmployee = (checklistDao.getChecklistPerEmployee(locationId) ?: listOf()).toMutableList()
        val allChecklists = ArrayList(checklistsPerEmployee)

        val schedules = (this.checklistScheduleDao.getAll(locationId) ?: listOf())
                .filter { !(it.isRemoved) }
                .toMutableList()
        
        val allChecklistsFromChecklistSchedules = schedules
                .map { it.checklistKey }

        if (shouldBeMain) {
            return allChecklists.filter { !allChecklistsFromChecklistSchedules.contains(it.key) }
        } else {
            return allChecklists.filter { allChecklistsFromChecklistSchedules.contains(it.key) }
        }
    }

    /**
     * Although this is a suspend function, the whole body runs synchronously inside the
     * suspendCoroutine block and resumes once at the end, so all DAO work runs on whatever
     * dispatcher the caller is using.
     */
    suspend  fun generateTasksForEmployeeHealth(
        checklistKey: String,
        date: LocalDate
    ): List<TaskOccurrence>? = suspendCoroutine { continuation ->
         val isNome = sessionProvider.shouldUseAdvancedChecklist
        // Today and later use the filtered users, past dates use every user
        var allUsersList = if (selectedDate >= LocalDate.now()) {
            // The filtered or unfiltered user list is chosen by the selectedDate field, not the
            // date parameter. App-created users keep their id; other users prefer idDash and fall
            // back to id when idDash is null.
            ChecklistModule.instance?.usersProvider?.getAllUsers(storeId)
                ?.map { if (it.isAppCreatedUser == true) it.id else it.idDash ?: it.id }
        } else {
            ChecklistModule.instance?.usersProvider?.getAllUsersNoFilter()
                ?.map { if (it.isAppCreatedUser == true) it.id else it.idDash ?: it.id }

        }?.toMutableList()
            ?: arrayListOf()

        // Add every id also without dashes and as a GUID built from its MD5
        allUsersList = ArrayList(allUsersList)
        // With one stored id that has dashes, this step adds its dashless form, distinct keeps
        // both, and the md5ToGuid step then adds two more entries. The result is four candidate
        // ids, so executions saved under any of these forms can be matched.
        allUsersList.addAll(allUsersList.map { removeDashes(it) })
        allUsersList = ArrayList(allUsersList.distinct())
        allUsersList.addAll(allUsersList.map { md5ToGuid(it) })

        val generatedTaskOccurrences =
            when {
                // The path here is chosen by the session provider's advanced-checklist flag,
                // whereas generateTasksFor chooses by date. The combined result is ordered by
                // TaskOrderComparator before duplicates are pruned.
                isNome -> generatePerEmployeeNomeTasks(allUsersList, date, checklistKey)

                else ->
                    generatePerEmployeeZYTasks(allUsersList, date, checklistKey)
            }.sortedWith(TaskOrderComparator())
        toDisplayTasks = java.util.ArrayList(generatedTaskOccurrences)
        // Of the tasks sharing a task key only the first after sorting is kept
        val listOfDuplicateTasksToRemove = arrayListOf<TaskOccurrence>()
        // Each member of a group that shares a task key finds the same group again, so the same
        // extra items are added several times. For example, a group of three adds two items three
        // times over. Converting to a set before removeAll makes the repeats harmless, but removal
        // relies on TaskOccurrence equality.
        toDisplayTasks.forEachIndexed { _, item ->
            val keyToCompare = item.taskMetaExec.taskKey
            val filteredListAccordingToTaskKey = toDisplayTasks.filter {
                (it.taskMetaExec.taskKey == keyToCompare)
            }.sortedWith(DuplicateOrderComparator())
            if (filteredListAccordingToTaskKey.size > 1)
                filteredListAccordingToTaskKey.subList(1, filteredListAccordingToTaskKey.size)
                    .forEach { filteredListItem ->
                        listOfDuplicateTasksToRemove.add(filteredListItem)
                    }
        }
        toDisplayTasks.removeAll(listOfDuplicateTasksToRemove.toSet())
        logForChecklist(
            "${toDisplayTasks.size} tasks were generated for ${date}",
            ""
        )


        // Only per-employee occurrences are posted to checklistsPerEmployeeList and returned to
        // the caller; the continuation is resumed exactly once, after the list has been posted.
        val checklistPerEmployeeListToDisplay =
            toDisplayTasks.filter { it.checklistMetaExec.isPerEmployee == true }
        checklistsPerEmployeeList.postValue(Resource.success(checklistPerEmployeeListToDisplay))
        continuation.resume(checklistPerEmployeeListToDisplay)
    }

    /**
     * Builds the schedule-based per-employee occurrences for one checklist key and attaches each
     * employee's execution and answers to them. Which checklists are included is decided by cron
     * schedules and by the enabled, removed and per-employee flags.
     */
    private fun generatePerEmployeeZYTasks(allUsersList: List<String>, date: LocalDate, checklistKey: String): List<TaskOccurrence>{

        val generatedTaskOccurrences:ArrayList<TaskOccurrence> = arrayListOf()

        val isTaskEnabled = isTodaySelected()

        val zoneId = ZoneId.systemDefault()

        // The end of the day in local time is converted to UTC. For example, at UTC-5 a 23:59:59
        // local end becomes 04:59:59 UTC on the next day. The schedule, task, input and choice
        // lookups below all take the latest versions as of that instant.
        val dateWithTimeEnd = date.atTime(23,59,59)
        val dateEndConverted = dateWithTimeEnd.atZone(zoneId).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()

        val checklistsSchedulesMetaExec = checklistScheduleMetaExecDao.getLatestScheduleList(storeId,dateEndConverted)
        // Local midnight of the requested date, converted to a java.util.Date because the Quartz
        // CronExpression API works with Date values.
        val todayDate = date.atStartOfDay(ZoneId.systemDefault()).toInstant()
        val todayUtilDate = DateTimeUtils.toDate(todayDate)
        // A schedule survives only if its checklist meta exec, looked up together with the given
        // checklistKey, exists and is enabled. As a result, schedules of other checklists drop out
        // at this step.
        val enabledChecklistScheduleMetaExecList = checklistsSchedulesMetaExec?.filter {
            val checkTemp =checklistMetaExecDao.getByChecklistKey(it.checklistMetaExecKey,storeId,checklistKey)

            checkTemp?.isEnabled == true
        }
        val sortedList = enabledChecklistScheduleMetaExecList?.let { ChecklistQueryManager.groupScheduleMetaExecList(it) }
        val checklistsToBeExecutedToday = ArrayList<String>()

        sortedList?.forEach {
            // getNextValidTimeAfter returns the first firing strictly after local midnight. For an
            // expression that fires at 09:00 on Mondays, a Monday date yields Monday 09:00, which
            // matches the date; a Sunday date yields the next day, so that schedule is skipped.
            val cron = CronExpression(it.cronExpression)
            val nextValidDate = cron.getNextValidTimeAfter(todayUtilDate)
            val nextValidLocalDate = DateTimeUtils.toInstant(nextValidDate).atZone(ZoneId.systemDefault()).toLocalDate()
            if(nextValidLocalDate.isEqual(date)) {

                // The bounds are shifted from local time to UTC before being cut back to dates.
                // East of UTC, a start at local midnight becomes the previous UTC date; west of
                // UTC, an end at 23:59:59 can become the next UTC date.
                val startDate = it.startDate.toLocalDate().atTime(0, 0, 0)?.atZone(zoneId)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()
                val endDate = it.endDate?.toLocalDate()?.atTime(23, 59, 59)?.atZone(zoneId)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()

                // The start bound is inclusive and the end bound is exclusive because isBefore is
                // used. A schedule with no end date has no upper bound.
                val afterOrEqialStartDate = nextValidLocalDate.isAfter(startDate) || nextValidLocalDate.isEqual(startDate)
                val isBeforeEnd = it.endDate == null || nextValidLocalDate.isBefore(endDate)

                if(afterOrEqialStartDate && isBeforeEnd)
                    checklistsToBeExecutedToday.add(it.checklistMetaExecKey)
            }
        }

        // Taking distinct keys means a checklist with several schedules that fire on the same day
        // is processed only once.
        checklistsToBeExecutedToday.distinct().forEach { checklistMetaExecKey ->

            // fetch checklists using the keys above
            val checklistMetaExec: ChecklistMetaExec? = checklistMetaExecDao.get(checklistMetaExecKey,storeId)

            // keep only enabled, not removed per-employee checklists
            if(checklistMetaExec?.isPerEmployee == true && !(checklistMetaExec.isRemoved) && checklistMetaExec.isEnabled == true) {

                // The latest task versions for this checklist as of the end of the day, grouped by
                // ChecklistQueryManager, so that each task is represented once.
                val tasksMetaExec = taskMetaExecDao.getLatestTasksMetaExec(checklistMetaExec.key, storeId, dateEndConverted)

                val uniqueTasks = tasksMetaExec?.let{ ChecklistQueryManager.groupTaskMetaExecList(it) }
                uniqueTasks?.forEach {
                    // The schedule lookup uses the checklist key and the store only, so every task
                    // of the checklist receives the same schedule in its occurrence.
                    val schedule = checklistScheduleMetaExecDao.getSchedule(checklistMetaExecKey, storeId)

                    // Built positionally, with empty lists and null time limit and execution;
                    // isTaskEnabled comes from whether the selected date is today.
                    val taskOccurrence = TaskOccurrence(checklistMetaExec, ArrayList(listOfNotNull(schedule)), null, null, it, arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), null,isTaskEnabled,storeId)

                    // An occurrence is kept only if no earlier one has the same task meta exec
                    // key, but the execution lookup below fills this object whether or not it was
                    // added.
                    if(generatedTaskOccurrences.filter { value ->
                            value.taskMetaExec.key == it.key
                        }.isEmpty()) {
                        generatedTaskOccurrences.add(taskOccurrence)
                    }

                    // update per employee execution data
                    taskOccurrence.apply {
                        // all users of the store
                        val allUsers = ChecklistModule.instance?.usersProvider?.getAllUsers(this@SingleRepository.storeId)

                        // list of execution keys
                        val listOfExecutionKeys = allUsersList.map { empKey ->
                            ChecklistUtilities.getExecutionKeyWithEmployeeID(checklistMetaExec.key, taskMetaExec.key, empKey, date)
                        }

                        // DAOs for executions
                        val taskExectionDao = checklistDatabase.executionDao()
                        val taskInputExectionDao = checklistDatabase.taskInputExecutionDao()

                        // Collects one entry per execution whose employee resolves to a store
                        // user. Executions whose employee key matches no user in the filtered
                        // store list are left out.
                        val perEmployeExecutions = ArrayList<PerEmployeeExecutions>()

                        // find all executions using the keys
                        listOfExecutionKeys.let { list ->
                            taskExectionDao.getExecutionsForUser(list, this@SingleRepository.storeId)?.let { dbExecutions ->
                                val executions =
                                    dbExecutions.filter { it.taskMetaExecKey == taskOccurrence.taskMetaExec.key }

                                // The input definitions are fetched again for every execution,
                                // even though they depend only on the task and the end-of-day
                                // instant.
                                executions.forEach { execution ->
                                    val taskInpustMetaExecList = taskInputMetaExecDao.getLatestTaskInputsMetaExec(
                                        taskOccurrence.taskMetaExec.key,
                                        this@SingleRepository.storeId,
                                        dateEndConverted
                                    )

                                    // Inputs are grouped and then sorted in place by displayOrder;
                                    // a list with a single entry needs no sort.
                                    val sortedTaskInputsMetaList = taskInpustMetaExecList?.let {
                                        ChecklistQueryManager.groupTaskInputMetaExecList(
                                            it
                                        )
                                    }
                                    sortedTaskInputsMetaList?.let {
                                        if(it.size > 1)
                                            it.sortBy { input -> input.displayOrder }
                                    }

                                    // Each input is paired with this execution's answer, if one
                                    // exists, and with its latest choice options; the two file
                                    // slots of the TaskReport stay null for per-employee views.
                                    val taskInputExecs = sortedTaskInputsMetaList?.map {
                                        val taskInputExec: TaskInputExecution? =
                                            taskInputExectionDao.getExecutionOfInput(
                                                execution.key,
                                                it.key,
                                                this@SingleRepository.storeId
                                            )
                                        val choicesMetaList =
                                            taskInputChoiceMetaExecDao.getLatestTaskInputChoiceMetaExec(
                                                it.key,
                                                this@SingleRepository.storeId,
                                                dateEndConverted
                                            )

                                        val sortedChoicesMetaList = choicesMetaList?.let { list ->
                                            ChecklistQueryManager.groupTaskInputChoiceMetaExecList(
                                                list
                                            )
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

                                    // An entry is created only when a user was found and that
                                    // user's id is non-null; the display name joins the
                                    // capitalized first and last names with a space.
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

        return generatedTaskOccurrences
    }

    /**
     * Builds the session and recurrence based per-employee occurrences for one checklist key. In a
     * second pass it attaches, to each occurrence, the executions and answers of every user id in
     * allUsersList.
     */
    private fun generatePerEmployeeNomeTasks(
        allUsersList: List<String>,
        date: LocalDate,
        checklistKey: String
    ): List<TaskOccurrence> {
        val generatedTaskOccurrences = mutableListOf<TaskOccurrence>()
        val isTaskEnabled = isTodaySelected()
        val timeZone = ZoneId.systemDefault()
        // Day bounds in UTC for execution and version lookups. For example, at UTC+2 the day runs
        // from 22:00:00 of the previous UTC day to 21:59:59 UTC.
        val endTimeInUtc = date.atTime(23, 59, 59)
            .atZone(timeZone)
            .withZoneSameInstant(ZoneOffset.UTC)
            .toLocalDateTime()
        val startTimeInUtc = date.atTime(0, 0, 0)
            .atZone(timeZone) // Assuming the input date is in system zone
            .withZoneSameInstant(ZoneOffset.UTC)
            .toLocalDateTime()
        // Month bounds stay in local time with no zone conversion and are used as the createdDate
        // range for assignments. A February date in a leap year gives day 29 at 23:59:59 as the
        // upper bound.
        val firstDayOfMonth = date.atTime(0, 0, 0).withDayOfMonth(1)
        val lastDayOfMonth = date.atTime(23, 59, 59)
            .withDayOfMonth(date.atTime(23, 59, 59).month.length(date.isLeapYear))
        // If no checklist meta exec is found, the enabled check further down rejects every task,
        // so the result is empty even when some tasks pass this filter.
        val checklistMetaExec = checklistMetaExecDao.getLatestChecklistKey(checklistKey, storeId, endTimeInUtc)
        val taskMetaExecs = taskMetaExecDao.getLatestTasksMetaExecs(storeId, endTimeInUtc)
            ?.filter { checklistMetaExec?.key == it.checklistMetaExecKey }

        // The session day for the date selects which sessions are active. Only sessions whose keys
        // are enabled for that day, as of the end-of-day instant, take part.
        val sessionDaysForMeta = ChecklistUtilities.getSessionDayForToday(date)

        val enabledSessionKeys = sessionDayMetaExecDao.getAllSessionKeysForDate(
            storeId,
            sessionDaysForMeta,
            endTimeInUtc
        )

        val enabledSessionMetaExes = sessionMetaExecDao.getAllForDate(storeId, endTimeInUtc).filter { enabledSessionKeys.contains(it.sessionKey) }
        val allTaskRecurrenceSessionMetaExecs =
            taskRecurrenceSessionMetaExecDao.getAllForDate(storeId, endTimeInUtc)

        val taskRecurrenceMetaExecs = taskRecurrenceMetaExecDao.getAllForDate(storeId, endTimeInUtc)

        // For each task and each of its recurrences whose cron is valid on the date: a recurrence
        // linked to sessions yields one occurrence per linked active session, and a recurrence
        // without session links yields a single occurrence timed by the recurrence itself.
        taskMetaExecs?.forEach { mTaskMetaExecObj: TaskMetaExec ->
            val taskRecurrenceMetaExecForTask =
                taskRecurrenceMetaExecs.filter { it.taskKey == mTaskMetaExecObj.taskKey }
            taskRecurrenceMetaExecForTask.forEach { mTaskRecurrenceMetaExec: TaskRecurrenceMetaExec ->
                if (ChecklistUtilities.isCronValid(date, mTaskRecurrenceMetaExec.cronExpression)) {
                    val mTaskRecurrenceSessionMetaExecs = allTaskRecurrenceSessionMetaExecs
                        .filter { it.taskRecurrenceKey == mTaskRecurrenceMetaExec.taskRecurrenceKey }

                    if (mTaskRecurrenceSessionMetaExecs.isNotEmpty()) {
                        val sessionMetaExecKeys = mTaskRecurrenceSessionMetaExecs.map { it.sessionKey }.toList()
                        enabledSessionMetaExes.filter { sessionMetaExecKeys.contains(it.sessionKey) }.forEach { mSession: SessionMetaExec ->
                            if (checklistMetaExec?.isRemoved != true && checklistMetaExec?.isEnabled == true) {
                                checklistMetaExec?.let {
                                    // Passing the session makes getTaskOccurrenceObject take the
                                    // time limit from the session and search executions by its
                                    // start time.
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

        // Second pass: every generated occurrence gets its per-employee execution data. The
        // store's user list is read again for each occurrence.
        generatedTaskOccurrences.forEach { mTask ->
            val allUsers = ChecklistModule.instance?.usersProvider?.getAllUsers(storeId)

            // Collects the executions of the given users for the occurrence, paired with their inputs and user.
            fun getExecutions(allUsersListToFetch: List<String>, mTaskOccurence: TaskOccurrence): MutableList<PerEmployeeExecutions> {
                // One key is built per candidate user id for this checklist, task and date;
                // distinct drops repeats before the query, since the id forms can collapse to the
                // same key.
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

                val listOfExecutions = taskExectionDao.getExecutionsForUser(
                    listOfExecutionKeys.distinct(),
                    storeId
                )

                val perEmployeeExecutionData = mutableListOf<PerEmployeeExecutions>()

                // Only executions of this occurrence's task meta exec are kept. Each is paired
                // with its ordered inputs, the answers and choice options, and the matching user.
                listOfExecutions?.filter { it.taskMetaExecKey == mTaskOccurence.taskMetaExec.key }?.forEach { mExecution: TaskExecution ->
                    val recentTaskInputMetaExecs =
                        taskInputMetaExecDao.getLatestTaskInputsMetaExec(
                            mTaskOccurence.taskMetaExec.key,
                            storeId,
                            endTimeInUtc
                        )

                    val groupedTaskInputMetaExecList = if (recentTaskInputMetaExecs != null) {
                        ChecklistQueryManager.groupTaskInputMetaExecList(recentTaskInputMetaExecs)
                    } else {
                        null
                    }

                    groupedTaskInputMetaExecList?.let { mTaskInputList: MutableList<TaskInputMetaExec> ->
                        if (mTaskInputList.size > 1) {
                            mTaskInputList.sortBy { it.displayOrder }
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
                            ChecklistQueryManager.groupTaskInputChoiceMetaExecList(recentTaskInputChoiceMetaExec)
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

                    // User ids and execution employee keys are compared as given and with dashes
                    // stripped from either side, so dashed and dashless forms of the same id
                    // match.
                    val matchingEmployee = allUsers?.firstOrNull { mEmployee ->
                        mEmployee.id == mExecution.employeeKey
                                || mEmployee.id.removeDashes() == mExecution.employeeKey
                                || mEmployee.id == mExecution.employeeKey?.removeDashes()
                    }

                    // The empty-name branch never reaches the list, because an entry is only added
                    // when a matching employee with an id exists.
                    val employeeName = if (matchingEmployee != null) {
                        "${matchingEmployee.firstName?.capitalizeFirstLetter()} ${matchingEmployee.lastName?.capitalizeFirstLetter()}"
                    } else {
                        ""
                    }

                    matchingEmployee?.id?.let {
                        perEmployeeExecutionData.add(
                            PerEmployeeExecutions(
                                mExecution,
                                taskInputs = taskInput,
                                userName = UserEntity(it, employeeName),
                            ))
                    }
                }
                return perEmployeeExecutionData
            }
            mTask.perEmployeeExecutions = getExecutions(allUsersList, mTask)
        }



        return generatedTaskOccurrences
    }
  /**
   * Creates [TaskOccurrence] object to be used as DTO
   */
  @Suppress("LongMethod")
  @WorkerThread
  private fun getTaskOccurrenceObject(
    checklistMetaExec: ChecklistMetaExec,
    taskMetaExec: TaskMetaExec,
    startOfDate: LocalDateTime,
    endOfDate: LocalDateTime,
    sessionMetaExec: SessionMetaExec?,
    taskRecurrenceMetaExec: TaskRecurrenceMetaExec?,
    firstDayOfMonth: LocalDateTime,
    lastDayOfMonth: LocalDateTime,
    allUsersList: List<String>?,
    isTaskEnabled: Boolean,
    selectedDate: LocalDate,
    fromAdvancedChecklist: Boolean
  ): TaskOccurrence? {
    // Assembles one occurrence from the latest versions, as of endOfDate, of the task's steps,
    // inputs, files, choices and assignments, plus the execution found inside the day window.
    // Steps are grouped and then translated into the app locale.
    val latestTaskStepsMetaExec =
      taskStepMetaExecDao.getLatestTaskStepsMetaExec(
        taskMetaExec.key,
        storeId,
        endOfDate
      )?.let {
        ChecklistQueryManager.groupTaskStepMetaExecList(it)
      }?.map { it.translate(getAppLocale()) }

    // Inputs are grouped here but not translated; a translated copy is paired with each input's
    // execution further down, while the reports use these untranslated entries.
    val latestTaskInputsMetaExec =
      taskInputMetaExecDao.getLatestTaskInputsMetaExec(
        taskMetaExec.key,
        storeId,
        endOfDate
      )?.let {
        ChecklistQueryManager.groupTaskInputMetaExecList(it)
      }
    // Task files are read without a date cut-off; each one is paired with its stored File entity
    // further down.
    val taskFilesMetaExec =
      taskFileMetaExecDao.getFiles(taskMetaExec.key, storeId)

    // The time limit is taken from the first available source in this order: the session, then the
    // task meta exec's own time limit, then the recurrence start time combined with the task's end
    // time. The task and time-limit entities are read only to supply a missing timeLimitType in
    // the second case.
    val timeLimitExec = if (sessionMetaExec != null) {
      TimeLimit(
        startTime = sessionMetaExec.startTime,
        endTime = sessionMetaExec.endTime,
        name = sessionMetaExec.name, desc = "", timeLimitType = ""
      )
    } else {
      // The task entity is fetched only to reach its time-limit key, whose type is used when the
      // task meta exec does not carry one.
      val task = taskDao.getTask(
        taskMetaExec.taskKey,
        storeId
      )
      val timeLimit = task?.timeLimitKey?.let {
        timeLimitDao.getTimeLimit(
          it,
          storeId
        )
      }
      if (taskMetaExec.timeLimit != null) {
        TimeLimit(
          startTime = taskMetaExec.startTime,
          endTime = taskMetaExec.endTime,
          name = taskMetaExec.timeLimit ?: "", desc = "",
          timeLimitType = taskMetaExec.timeLimitType
            ?: timeLimit?.timeLimitType ?: ""
        )
      } else {
        TimeLimit(
          startTime = taskRecurrenceMetaExec?.startTime,
          endTime = taskMetaExec.endTime,
          name = "", desc = "", timeLimitType = ""
        )
      }
    }
    // In advanced checklist, look through the latest checklist and task meta exec keys and take the first
    // execution found for any of their combinations
    val taskExecution = if(fromAdvancedChecklist && timeLimitExec.startTime != null) {
      var taskExecution: TaskExecution? = null
      // All checklist versions as of the end of the day are tried, because an execution may have
      // been recorded under an older checklist or task meta exec key.
      val checklistsMetaExecsIds = checklistMetaExecDao.getLatestChecklistKeys(
        checklistMetaExec.checklistKey,
        storeId,
        endOfDate
      ) ?: emptyList()
      val taskNomeMetaExecList = taskMetaExecDao.getLatestTaskMetaExecsKeysForTask(
        taskMetaExec.taskKey,
        storeId,
        endOfDate
      ) ?: emptyList()
      // With two checklist keys and three task keys, up to six execution keys are built, three per
      // round. Checklists are tried in order, and the search stops at the first round that finds
      // an execution for the start time and date.
      for (mChecklistMetaExecKey in checklistsMetaExecsIds) {
        val nomeTaskExecutionKeys = taskNomeMetaExecList.map {
          getNomeExecutionKey(mChecklistMetaExecKey, it, timeLimitExec.startTime!!, selectedDate)
        }
        taskExecution = taskExecutionDao.getNomeTaskExecutionsBetweenDates(
          nomeTaskExecutionKeys,
          startOfDate,
          endOfDate,
          storeId,
          selectedDate
        )?.firstOrNull { it != null }
        if (taskExecution != null) break
      }
      taskExecution
    } else {
      // Without an advanced start time, the execution is found by task key within the UTC day
      // window and the selected date, so the search does not depend on which task version recorded
      // it.
      taskExecutionDao.getTaskExecutionBetweenDates(
        taskMetaExec.taskKey,
        startOfDate,
        endOfDate,
        storeId,
        selectedDate
      )
    }

    // Inputs are paired with their answers only when an execution key exists, and are then
    // translated. The reports below query the same answers a second time.
    val taskInputsMetaExec = latestTaskInputsMetaExec?.map {
      it to if (taskExecution?.key != null) {
        taskInputExecutionDao.getExecutionOfInput(
          taskExecution.key,
          it.key,
          storeId
        )
      } else {
        null
      }
    }?.map {
      it.first.translate(getAppLocale()) to it.second
    }

    // A file link without a fileKey is paired with null. Those pairs, and links whose File row is
    // missing, are dropped when the occurrence is built.
    val taskFiles = taskFilesMetaExec?.map {
      it to if (it.fileKey != null) {
        fileDao.getFile(
          it.fileKey!!,
          storeId
        )
      } else {
        null
      }
    }

    // For each input, the reports gather its answer, the answer's file links that are not removed,
    // the stored files that are not removed, and the translated latest choice options.
    val taskReports = latestTaskInputsMetaExec?.map { taskInputMetaExec ->
      val taskInputExecution = if (taskExecution != null) {
        taskInputExecutionDao.getExecutionOfInput(
          taskExecution.key,
          taskInputMetaExec.key,
          storeId
        )
      } else {
        null
      }

      val taskInputExecutionFiles = taskInputExecution?.let {
        taskInputExecutionFileDao.getExecutionOfInput(
          it.key,
          storeId
        )
      }?.filter { inputExecutionFile -> !inputExecutionFile.isRemoved }

      val files: MutableList<File> = mutableListOf()
      taskInputExecutionFiles?.forEach { inputExecutionFile ->
        inputExecutionFile.fileKey?.let {
          val file = fileDao.getFile(it.toString(), storeId)
          if (file != null && !file.isRemoved) {
            files.add(file)
          }
        }
      }
      // Choices are the latest versions as of the end of the day, grouped and translated into the
      // app locale.
      val choices = taskInputChoiceMetaExecDao.getLatestTaskInputChoiceMetaExec(
        taskInputMetaExec.key,
        storeId,
        endOfDate
      )?.let {
        ChecklistQueryManager.groupTaskInputChoiceMetaExecList(it)
      }?.map { choice -> choice.translate(getAppLocale()) }

      TaskReport(
        taskInputMetaExec = taskInputMetaExec,
        inputType = taskInputMetaExec.inputType,
        taskInputExecution = taskInputExecution,
        taskInputFilesList = taskInputExecutionFiles,
        filesList = ArrayList(files),
        choiceList = choices
      )
    }

    // Schedules apply only outside advanced mode; in advanced mode the occurrence carries an empty
    // schedule list.
    val scheduleMetaExec = mutableListOf<ChecklistScheduleMetaExec>()
    if (!sessionProvider.shouldUseAdvancedChecklist) {
      checklistScheduleMetaExecDao.getSchedule(
        checklistMetaExec.key,
        storeId
      )?.let { scheduleMetaExec.add(it) }
    }
    // Advanced checklists with a start time also narrow assignees by it. Both branches copy
    // into an ArrayList so the list can be cleared and refilled by the edit-mode merge below.
    val taskUserAssignmentAssocMetaExec: MutableList<TaskUserAssignmentAssoc> = if (fromAdvancedChecklist && timeLimitExec.startTime != null) {
      ArrayList(
        taskUserAssignmentAssocDao.getTaskAssignee(
          taskMetaExec.taskKey,
          storeId,
          timeLimitExec.startTime!!,
          firstDayOfMonth,
          lastDayOfMonth
        ) ?: ArrayList()
      )
    } else {
      ArrayList(
        taskUserAssignmentAssocDao.getTaskAssignee(
          taskMetaExec.taskKey,
          storeId,
          firstDayOfMonth,
          lastDayOfMonth
        ) ?: ArrayList()
      )
    }
    // In edit mode, unsaved assignment edits are layered over the stored assignments, so the
    // screen shows pending changes before they are saved.
    val dao = ChecklistSingleton.getInstance()
    //if the checklist is in edit mode, get the unsaved assignment changes of this task
    if (dao != null && dao.isEditMode) {
      // Unsaved changes are narrowed by start time in the same way as the stored assignments, so
      // edits for another session of the same task are left out.
      val unsavedChanges: List<TaskUserAssignmentChanges>? = if (fromAdvancedChecklist && timeLimitExec.startTime != null) {
        taskUserAssignmentChangesDao.getUnsavedChangesForTask(
          taskMetaExec.taskKey,
          timeLimitExec.startTime!!
        )
      } else {
        taskUserAssignmentChangesDao.getUnsavedChangesForTask(taskMetaExec.taskKey)
      }
      //parse into unsynced taskUserAssignAssoc
      val toTaskUserAssignmentAssoc: MutableList<TaskUserAssignmentAssoc> = ArrayList()
      // Each pending change is copied into an assignment row with the same key, days, start time,
      // dates, location, removed flag and sync state.
      unsavedChanges?.forEach { changeItem ->
        val assocItem = TaskUserAssignmentAssoc(
          key = changeItem.key,
          userKey = changeItem.userKey,
          taskKey = changeItem.taskKey
        )
        assocItem.apply {
          days = changeItem.days
          startTime = changeItem.startTime
          createdDate = changeItem.createdDate
          updatedDate = changeItem.updatedDate
          locationId = changeItem.locationId
          isRemoved = changeItem.isRemoved
          syncState = changeItem.syncState
        }
        toTaskUserAssignmentAssoc.add(assocItem)
      }
      //Merge the unsaved changes into the assignment list; an entry with the same key replaces the earlier one
      val changesToUserAssociation = HashMap<String, TaskUserAssignmentAssoc>()
      // Stored rows go in first and changes second, so a change replaces the stored row with the
      // same key. For example, three stored rows plus one change to one of them leave three
      // entries. The result follows HashMap order, not database order.
      val sumList: MutableList<TaskUserAssignmentAssoc> = java.util.ArrayList()
      sumList.addAll(taskUserAssignmentAssocMetaExec)
      sumList.addAll(toTaskUserAssignmentAssoc)
      for (taskUserAssignmentValue in sumList) {
        changesToUserAssociation[taskUserAssignmentValue.key] = taskUserAssignmentValue
      }
      taskUserAssignmentAssocMetaExec.clear()
      taskUserAssignmentAssocMetaExec.addAll(changesToUserAssociation.values)
    }
    // Additional content is read only in advanced mode and is translated into the app locale when
    // present.
    val taskAdditionalContent = if (sessionProvider.shouldUseAdvancedChecklist) {
      taskAdditionalContentDao.getByTaskKey(storeId, taskMetaExec.taskKey)?.let {
        it.translate(getAppLocale())
      }
    } else {
      null
    }
    // A null result from the step, input or file query yields no occurrence, and callers skip it;
    // empty lists still produce an occurrence.
    return if (
      latestTaskStepsMetaExec != null &&
      taskInputsMetaExec != null &&
      taskFiles != null
    ) {
      // for time sensitive tasks, the task is in progress only if its end time has not passed
      val isTimeSensitive =
        ChecklistModule.getInstance()?.sessionProvider?.checklistTasksTimeSensitive == true
      // In time-sensitive mode, with an end time of 14:00, the task is in progress at 13:30 but
      // not at 14:05. A missing end time counts as passed. Outside that mode, only isTaskEnabled
      // decides.
      val shouldBeInProgress = isTaskEnabled && (!isTimeSensitive ||
        timeLimitExec.endTime?.let { LocalTime.now().isBefore(it) } == true)
      // Assignments are kept only for users in allUsersList and only when not removed; when
      // allUsersList is null, no assignment survives.
      TaskOccurrence(
        checklistMetaExec = checklistMetaExec,
        checklistScheduleMetaExec = ArrayList(scheduleMetaExec),
        timeLimit = timeLimitExec,
        nomeTaskAdditionalContent = taskAdditionalContent,
        taskMetaExec = taskMetaExec,
        stepMetaExecList = latestTaskStepsMetaExec,
        taskFiles = taskFiles.mapNotNull { (meta, file) -> file?.let { meta to it } },
        inputs = taskInputsMetaExec,
        taskInputs = taskReports,
        taskUserAssignmentAssoc = taskUserAssignmentAssocMetaExec.filter { allUsersList?.contains(it.userKey) == true && !it.isRemoved },
        execution = taskExecution,
        isTaskEnabled = shouldBeInProgress,
        storeId = storeId,
        fromAdvancedChecklist = fromAdvancedChecklist
      )
    } else {
      null
    }
  }
    /**
     * Builds a single UpdateRequest from every row that each DAO reports as syncing, so
     * checkSyncStateAndSubmit must first move not-synced rows to syncing, or new edits would be
     * missed. afterSubmit runs on the main thread when nothing is sent, and from
     * SyncingUpdateCallback otherwise.
     */
    private fun submitSyncingData(forceSubmit: Boolean, afterSubmit: (Resource<Unit>) -> Unit) {
        logForChecklist("Updating checklist data", "")
        val updateRequest = UpdateRequest(storeId)
        // Starts from false so that an empty pass can skip the network call further down.
        hasModifications = false
        val fileArray = fileDao.getSyncing(storeId)
        if (fileArray != null && fileArray.isNotEmpty()) {
            updateRequest.fileArray = fileArray
            hasModifications = true
            logForChecklist("Updating files [fileArray] with " + fileArray.size + " items", "", true)
        }
        val taskInputChoiceMetaExecArray = taskInputChoiceMetaExecDao.getSyncing(storeId)
        if (taskInputChoiceMetaExecArray != null && taskInputChoiceMetaExecArray.isNotEmpty()) {
            updateRequest.taskInputChoiceMetaExecArray = taskInputChoiceMetaExecArray
            hasModifications = true
            logForChecklist("Updating task input choice meta exec [taskInputChoiceMetaExecArray] with " + taskInputChoiceMetaExecArray.size + " items", "", true)
        }
        val checklistMetaExecArray = checklistMetaExecDao.getSyncing(storeId)
        if (checklistMetaExecArray != null && checklistMetaExecArray.isNotEmpty()) {
            updateRequest.checklistMetaExecArray = checklistMetaExecArray
            hasModifications = true
            logForChecklist("Updating checklist meta exec [checklistMetaExecArray] with " + checklistMetaExecArray.size + " items", "", true)
        }
        val taskMetaExecArray = taskMetaExecDao.getSyncing(storeId)
        if (taskMetaExecArray != null && taskMetaExecArray.isNotEmpty()) {
            updateRequest.taskMetaExecArray = taskMetaExecArray
            hasModifications = true
            logForChecklist("Updating task meta exec [taskMetaExecArray] with " + taskMetaExecArray.size + " items", "", true)
        }
        val taskStepMetaExecArray = taskStepMetaExecDao.getSyncing(storeId)
        if (taskStepMetaExecArray != null && taskStepMetaExecArray.isNotEmpty()) {
            updateRequest.taskStepMetaExecArray = taskStepMetaExecArray
            hasModifications = true
            logForChecklist("Updating task step meta exec [taskStepMetaExecArray] with " + taskStepMetaExecArray.size + " items", "", true)
        }
        val taskFileMetaExecArray = taskFileMetaExecDao.getSyncing(storeId)
        if (taskFileMetaExecArray != null && taskFileMetaExecArray.isNotEmpty()) {
            updateRequest.taskFileMetaExecArray = taskFileMetaExecArray
            hasModifications = true
            logForChecklist("Updating task file meta exec [taskFileMetaExecArray] with " + taskFileMetaExecArray.size + " items", "", true)
        }
        val checklistScheduleMetaExecArray = checklistScheduleMetaExecDao.getSyncing(storeId)
        if (checklistScheduleMetaExecArray != null && checklistScheduleMetaExecArray.isNotEmpty()) {
            updateRequest.checklistScheduleMetaExecArray = checklistScheduleMetaExecArray
            hasModifications = true
            logForChecklist("Updating checklist schedule meta exec [checklistScheduleMetaExecArray] with " + checklistScheduleMetaExecArray.size + " items", "", true)
        }
        // The server expects the dashed form of each user id
        val nomeUserStubArray = getAllUsersNotFiltered()
        // The dashed id is set on each execution before the emptiness check. Executions whose
        // employee key matches no user id exactly get null.
        val taskExecutionArray = taskExecutionDao.getSyncing(storeId)
        if (taskExecutionArray != null)
            for (execution in taskExecutionArray) {
                val user = nomeUserStubArray.firstOrNull { it.id == execution.employeeKey }
                execution.employeeKeyDash = user?.idDash
            }
        if (taskExecutionArray != null && taskExecutionArray.isNotEmpty()) {
            updateRequest.taskExecutionArray = taskExecutionArray
            hasModifications = true
            logForChecklist("Updating task execution [taskExecutionArray] with " + taskExecutionArray.size + " items", "", true)
        }
        val taskInputMetaExecArray = taskInputMetaExecDao.getSyncing(storeId)
        if (taskInputMetaExecArray != null && taskInputMetaExecArray.isNotEmpty()) {
            updateRequest.taskInputMetaExecArray = taskInputMetaExecArray
            hasModifications = true
            logForChecklist("Updating task input meta exec [taskInputMetaExecArray] with " + taskInputMetaExecArray.size + " items", "", true)
        }
        val taskInputExecutionArray = taskInputExecutionDao.getSyncing(storeId)
        if (taskInputExecutionArray != null && taskInputExecutionArray.isNotEmpty()) {
            updateRequest.taskInputExecutionArray = taskInputExecutionArray
            hasModifications = true
            logForChecklist("Updating task input execution [taskInputExecutionArray] with " + taskInputExecutionArray.size + " items", "", true)
        }
        // Input execution files are read through getBy with the literal 1 and the store id,
        // instead of getSyncing as the other tables are.
        val taskInputExecutionFileArray = taskInputExecutionFileDao.getBy(1, storeId)
        if (taskInputExecutionFileArray != null && taskInputExecutionFileArray.isNotEmpty()) {
            updateRequest.taskInputExecutionFileArray = taskInputExecutionFileArray
            hasModifications = true
            logForChecklist("Updating task input execution files [taskInputExecutionFileArray] with " + taskInputExecutionFileArray.size + " items", "", true)
        }
        val suspiciousActivityArray = suspiciousActivityDao.getSyncing(storeId)
        if (suspiciousActivityArray != null && suspiciousActivityArray.isNotEmpty()) {
            updateRequest.suspiciousActivityArray = suspiciousActivityArray
            hasModifications = true
            logForChecklist("Updating suspicious activities [suspiciousActivityArray] with " + suspiciousActivityArray.size + " items", "", true)
        }
        // Assignments, manager reviews and required-employee rows receive their dashed user key
        // the same way as executions: by exact id match, with null when no user matches.
        val assocs = taskUserAssignmentAssocDao.getSyncing(storeId)
        if (assocs != null)
            for (assoc in assocs) {
                val user = nomeUserStubArray.firstOrNull { it.id == assoc.userKey }
                assoc.userKeyDash = user?.idDash
            }
        if (assocs != null && assocs.isNotEmpty()) {
            updateRequest.taskUserAssignmentAssocArray = assocs
            hasModifications = true
            logForChecklist("Updating task assignments [taskUserAssignmentArray] with " + assocs.size + " items", "", true)
        }
        val managerReviews = managerReviewDao.getSyncing(storeId)
        if (managerReviews != null)
            for (review in managerReviews) {
                val user = nomeUserStubArray.firstOrNull { it.id == review.employeeKey }
                review.employeeKeyDash = user?.idDash
            }
        if( managerReviews != null && managerReviews.isNotEmpty()){
            updateRequest.managerChecklistReviewArray = managerReviews
            hasModifications = true
            logForChecklist("Updating task assignments [managerChecklistReviewArray] with " + managerReviews.size + " items", "", true)
        }
        val checkReqEmpl = checklistRequiredEmployeesDao.getSyncing(storeId)
        if (checkReqEmpl != null)
            for (requiredEmployee in checkReqEmpl) {
                val user = nomeUserStubArray.firstOrNull { it.id == requiredEmployee.employeeKey }
                requiredEmployee.employeeKeyDash = user?.idDash
        }
        if( checkReqEmpl != null && checkReqEmpl.isNotEmpty()){
            updateRequest.checklistRequiredEmployeesArray = checkReqEmpl
            hasModifications = true
            logForChecklist("Updating task assignments [checklistRequiredEmployeesArray] with " + checkReqEmpl.size + " items", "", true)
        }

        val checkReqSetting = settingsDao.getSyncing(storeId)
        if (checkReqSetting != null && checkReqSetting.isNotEmpty()) {
            updateRequest.checklistSettingArray = checkReqSetting
            hasModifications = true
            logForChecklist("Updating settings [checklistSettingArray] with " + checkReqSetting.size + " items", "", true)
        }

        val taskRecurrenceMetaExecArray = taskRecurrenceMetaExecDao.getSyncing(storeId)
        if (taskRecurrenceMetaExecArray != null && taskRecurrenceMetaExecArray.isNotEmpty()) {
            updateRequest.taskRecurrenceMetaExecArray = taskRecurrenceMetaExecArray
            hasModifications = true
            logForChecklist("Updating task recurrence meta exec [taskRecurrenceMetaExecArray] with " + taskRecurrenceMetaExecArray.size + " items", "", true)
        }

        val taskRecurrenceSessionMetaExecArray = taskRecurrenceSessionMetaExecDao.getSyncing(storeId)
        if (taskRecurrenceSessionMetaExecArray != null && taskRecurrenceSessionMetaExecArray.isNotEmpty()) {
            updateRequest.taskRecurrenceSessionMetaExecArray = taskRecurrenceSessionMetaExecArray
            hasModifications = true
            logForChecklist("Updating task recurrence session meta exec [taskRecurrenceSessionMetaExecArray] with " + taskRecurrenceSessionMetaExecArray.size + " items", "", true)
        }

        val sessionMetaExecArray = sessionMetaExecDao.getSyncing(storeId)
        if (sessionMetaExecArray != null && sessionMetaExecArray.isNotEmpty()) {
            updateRequest.sessionMetaExecArray = sessionMetaExecArray
            hasModifications = true
            logForChecklist("Updating session meta exec [sessionMetaExecArray] with " + sessionMetaExecArray.size + " items", "", true)
        }

        val sessionDayMetaExecArray = sessionDayMetaExecDao.getSyncing(storeId)
        if (sessionDayMetaExecArray != null && sessionDayMetaExecArray.isNotEmpty()) {
            updateRequest.sessionDayMetaExecArray = sessionDayMetaExecArray
            hasModifications = true
            logForChecklist("Updating session day meta exec [sessionDayMetaExecArray] with " + sessionDayMetaExecArray.size + " items", "", true)
        }

        // Nothing to send: report success on the main thread without calling the server
        if (!forceSubmit && !hasModifications) {
            // Posting to the main looper means afterSubmit always runs on the main thread when
            // nothing is sent, as it does after a network response.
            val handler = Handler(Looper.getMainLooper())
                handler.post {
                    afterSubmit(Resource.success(null))
                }
            return
        }
        // The service is rebuilt before each upload, and the response goes to
        // SyncingUpdateCallback together with this repository and afterSubmit.
        checklistService = ChecklistService.create(context, environment, sessionProvider)
        val call = checklistService.update(updateRequest)
        call.enqueue(SyncingUpdateCallback(afterSubmit, this))
    }

    /**
     * Moves every row of the current store that is in currentState to nextState, across the same
     * tables that submitSyncingData reads. checkSyncStateAndSubmit calls it with not synced as the
     * current state and syncing as the next state.
     */
    internal fun changeAllEntitiesSyncState(currentState: Int, nextState: Int) {
        settingsDao.update(currentState, nextState, storeId);
        fileDao.update(currentState, nextState, storeId)
        checklistMetaExecDao.update(currentState, nextState, storeId)
        checklistScheduleMetaExecDao.update(currentState, nextState, storeId)
        taskMetaExecDao.update(currentState, nextState, storeId)
        taskStepMetaExecDao.update(currentState, nextState, storeId)
        taskInputMetaExecDao.update(currentState, nextState, storeId)
        taskFileMetaExecDao.update(currentState, nextState, storeId)
        taskInputChoiceMetaExecDao.update(currentState, nextState, storeId)
        taskRecurrenceMetaExecDao.update(currentState, nextState, storeId)
        taskRecurrenceSessionMetaExecDao.update(currentState, nextState, storeId)
        sessionMetaExecDao.update(currentState, nextState, storeId)
        sessionDayMetaExecDao.update(currentState, nextState, storeId)
        taskExecutionDao.update(currentState, nextState, storeId)
        taskInputExecutionDao.update(currentState, nextState, storeId)
        taskInputExecutionFileDao.update(currentState, nextState, storeId)
        suspiciousActivityDao.update(currentState, nextState, storeId)
        taskUserAssignmentAssocDao.update(currentState, nextState, storeId)
        managerReviewDao.update(currentState, nextState, storeId)
        checklistRequiredEmployeesDao.update(currentState, nextState, storeId)
    }

    /**
     * Every occurrence's execution is cast to a non-null TaskExecution, so each passed occurrence
     * needs an execution. All answers found in the reports are written in the same background job,
     * after their executions.
     */
    fun submitSurveyInput(taskOccurrences: List<TaskOccurrence>) {
        val taskInputExecutionList = ArrayList<TaskInputExecution>()
        for (taskOcurrence in taskOccurrences.map { it.taskInputs }) {
            if (taskOcurrence != null) {
                for (taskReport in taskOcurrence) {
                    taskReport.taskInputExecution?.let {
                        taskInputExecutionList.add(it)
                    }
                }
            }
        }
        ChecklistUtilities.doInBackground {
            taskExecutionDao.insertAll(taskOccurrences.map { it.execution as TaskExecution }.toList())
            taskInputExecutionDao.insertAll(taskInputExecutionList)
        }
    }
    /**
     * The completion block runs on the background thread and receives true when the store has at
     * least one checklist row.
     */
    fun storeChecklistDataExists(completionBlock: (Boolean) -> Unit) {
        var exists = false
        ChecklistUtilities.doInBackground {
            exists = checklistDao.getChecklistCount(storeId) > 0
            completionBlock(exists)
        }
    }

    /**
     * In advanced mode, the second sync, syncZY, starts only after syncNome reports a 200 or 304.
     * Any other outcome ends with an error resource and no second sync. Outside advanced mode,
     * only syncZY runs.
     */
    fun sync(
        storeIdParameter: String,
        firedUponTaskCompletion: Boolean = false,
        upgradeDbVersion: Boolean = false,
        syncCompleteCallback: ((Resource<Unit>) -> Unit)? = null
    ) {
        if (sessionProvider.shouldUseAdvancedChecklist) {
            syncNome(null) { successful ->
                if (successful) {
                    logForChecklist("Nome sync successful", "", true)
                    syncZY(
                        storeIdParameter,
                        firedUponTaskCompletion,
                        upgradeDbVersion,
                        syncCompleteCallback
                    )
                } else {
                    logForChecklist("Nome sync unsuccessful", "", true)
                    syncCompleteCallback?.invoke(Resource.error("", null))
                }
            }
        } else {
            syncZY(
                storeIdParameter,
                firedUponTaskCompletion,
                upgradeDbVersion,
                syncCompleteCallback
            )
        }
    }


    /**
     * Builds the advanced (session and recurrence) occurrences for every checklist of the store on
     * the given date. Each checklist and task is translated before the occurrence is assembled.
     */
    private fun generateNomeTasks(
        date: LocalDate
    ): ArrayList<TaskOccurrence> {

        val generatedTaskOccurrences = ArrayList<TaskOccurrence>()

        val zoneId = ZoneId.systemDefault()

        // The choice between filtered and unfiltered users follows the selectedDate field. A null
        // list, when the module or provider is missing, makes getTaskOccurrenceObject drop every
        // assignment.
        val userIdsFromNome = if (selectedDate >= LocalDate.now()) {
            ChecklistModule.instance?.usersProvider?.getAllUsers(storeId)
                ?.map { user -> if (user.isAppCreatedUser == true) user.id else user.idDash ?: user.id }
        } else {
            ChecklistModule.instance?.usersProvider?.getAllUsersNoFilter()
                ?.map { user -> if (user.isAppCreatedUser == true) user.id else user.idDash ?: user.id }
        }

        ChecklistModule.instance?.sessionProvider?.gracePeriodMinutes

        val isTaskEnabled = isTodaySelected()

        // Day bounds come from the utilities' endOfDay and startOfDay helpers and are converted
        // from local time to UTC for the version and execution lookups.
        val endOfSelectedDay = date.endOfDay().atZone(zoneId).withZoneSameInstant(
            ZoneOffset.UTC
        ).toLocalDateTime()

        val startOfSelectedDay = date.startOfDay().atZone(zoneId)
            .withZoneSameInstant(
                ZoneOffset.UTC
            ).toLocalDateTime()

        // Month bounds stay in local time and set the createdDate range for assignments.
        val startOfMonth = date.atTime(0, 0, 0).withDayOfMonth(1)
        val endOfMonth = date.atTime(23, 59, 59).withDayOfMonth(date.atTime(23, 59, 59).month.length(date.isLeapYear))

        val mAllTaskMetaExecs =
            taskMetaExecDao.getLatestTasksMetaExecs(storeId, endOfSelectedDay)

        val allSessionKeysForDate =
            sessionDayMetaExecDao.getAllSessionKeysForDate(
                storeId,
                ChecklistUtilities.getSessionDayForToday(
                    date
                ),
                endOfSelectedDay
            )

        val mAllSessionMetaExecs =
            sessionMetaExecDao.getAllForDate(
                storeId,
                endOfSelectedDay
            ).filter { it.sessionKey in allSessionKeysForDate }


        val mAllTaskRecurrenceSessionMetaExecs =
            taskRecurrenceSessionMetaExecDao.getAllForDate(storeId, endOfSelectedDay)
        val mAllTaskRecurrenceMetaExecs =
            taskRecurrenceMetaExecDao.getAllForDate(storeId, endOfSelectedDay)

        // Same recurrence and session logic as the per-employee version, but here each task's
        // checklist is looked up from its own checklistMetaExecKey, with an empty string when that
        // key is null, and is translated.
        mAllTaskMetaExecs?.forEach { mTaskMetaExecObj ->
            val mTaskRecurrenceMetaExecs =
                mAllTaskRecurrenceMetaExecs.filter { it.taskKey == mTaskMetaExecObj.taskKey }

            mTaskRecurrenceMetaExecs.forEach { mTaskRecurrenceMetaExec ->
                if (ChecklistUtilities.isCronValid(date, mTaskRecurrenceMetaExec.cronExpression)) {
                    val taskRecurrenceSessionMetaExecs =
                        mAllTaskRecurrenceSessionMetaExecs.filter {
                            it.taskRecurrenceKey == mTaskRecurrenceMetaExec.taskRecurrenceKey
                        }

                    if (taskRecurrenceSessionMetaExecs.isNotEmpty()) {
                        val sessionKeys = taskRecurrenceSessionMetaExecs.map { it.sessionKey }

                        mAllSessionMetaExecs.filter { it.sessionKey in sessionKeys }.forEach { mSession ->
                            val checklistMetaExec =
                                checklistMetaExecDao.get(
                                    mTaskMetaExecObj.checklistMetaExecKey ?: "",
                                    storeId
                                )?.translate(getAppLocale())
                            // The checklist must exist, must not be removed and must be enabled;
                            // otherwise this session produces no occurrence.
                            if (checklistMetaExec != null && checklistMetaExec.isRemoved == false && checklistMetaExec.isEnabled == true) {
                                val taskObj =
                                    taskDao.getTask(
                                        mTaskMetaExecObj.taskKey,
                                        storeId
                                    )
                                // The task is translated using its task entity and the severity,
                                // complexity, location and category DAOs, so the occurrence
                                // carries labels in the app locale.
                                val mTaskMetaExec =
                                    mTaskMetaExecObj.translate(
                                        getAppLocale(),
                                        taskObj,
                                        taskSeverityDao,
                                        taskComplexityDao,
                                        taskLocationDao,
                                        categoryDao,
                                        storeId
                                    )

                                getTaskOccurrenceObject(
                                    checklistMetaExec,
                                    mTaskMetaExec,
                                    startOfSelectedDay,
                                    endOfSelectedDay,
                                    mSession,
                                    null,
                                    startOfMonth,
                                    endOfMonth,
                                    userIdsFromNome,
                                    isTaskEnabled,
                                    date,
                                    true
                                )?.let {
                                    generatedTaskOccurrences.add(it)
                                }
                            }
                        }
                    } else {
                        // Without sessions the recurrence itself yields a single occurrence
                        val checklistMetaExec =
                            checklistMetaExecDao.get(
                                mTaskMetaExecObj.checklistMetaExecKey ?: "",
                                storeId
                            )?.translate(getAppLocale())
                        if (checklistMetaExec != null && checklistMetaExec.isRemoved == false && checklistMetaExec.isEnabled == true) {
                            val taskObj =
                                taskDao.getTask(
                                    mTaskMetaExecObj.taskKey,
                                    storeId
                                )
                            val mTaskMetaExec =
                                mTaskMetaExecObj.translate(
                                    getAppLocale(),
                                    taskObj,
                                    taskSeverityDao,
                                    taskComplexityDao,
                                    taskLocationDao,
                                    categoryDao,
                                    storeId
                                )

                            getTaskOccurrenceObject(
                                checklistMetaExec,
                                mTaskMetaExec,
                                startOfSelectedDay,
                                endOfSelectedDay,
                                null,
                                mTaskRecurrenceMetaExec,
                                startOfMonth,
                                endOfMonth,
                                userIdsFromNome,
                                isTaskEnabled,
                                date,
                                true
                            )?.let {
                                generatedTaskOccurrences.add(it)
                            }
                        }
                    }
                }
            }
        }


        return generatedTaskOccurrences
    }
    /**
     * Builds the schedule-based occurrences for a date. Enabled schedules whose cron fires on the
     * date choose the checklists, and each task of those checklists yields one occurrence, with
     * the first occurrence kept per task meta exec key.
     */
    private fun generateZYTasks(date: LocalDate): ArrayList<TaskOccurrence> {
        val localTimezone = ZoneId.systemDefault() // Local timezone
        val isUsingAdvancedChecklist = ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true
        val gracePeriodMinutes = ChecklistModule.instance?.sessionProvider?.gracePeriodMinutes ?: 0

        // Map the users to their ids
        fun getUserId(nomeUserStub: NomeUserStub): String? {
            // In advanced mode the id follows the app-created and idDash rule; otherwise the plain
            // id is used.
            return if (isUsingAdvancedChecklist) {
                if (nomeUserStub.isAppCreatedUser == true) nomeUserStub.id else nomeUserStub.idDash ?: nomeUserStub.id
            } else {
                nomeUserStub.id
            }
        }
        // Null ids are removed later with filterNotNull, and a missing provider leaves the list
        // null.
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

        // Month bounds in local time, with no UTC conversion, used for the assignment lookups.
        val monthStartTimeCreatedAt = date.atTime(0, 0, 0).withDayOfMonth(1)
        val monthEndTimeCreatedAt = date.atTime(23, 59, 59).withDayOfMonth(date.atTime(23, 59, 59).month.length(date.isLeapYear))

        // Fetch the latest checklist-schedule entities for the provided date
        val filteredChecklistSchedules = checklistScheduleMetaExecDao.getLatestScheduleList(this.storeId, endTimeCreatedAt)
        // Schedules are read as of endTimeCreatedAt. With a 30-minute grace period, the day is
        // taken to end at 00:29:59 local time on the next day before conversion to UTC.
        // fetchedDate is local midnight as a Date for Quartz.
        val fetchedDate = DateTimeUtils.toDate(date.atStartOfDay(ZoneId.systemDefault()).toInstant())

        val checklistMetaExecKeysList: ArrayList<String> = ArrayList() // We save this to iterate over, later

        // Only schedules whose checklist meta exec is enabled are considered, grouped by
        // ChecklistQueryManager before the cron test.
        for (checklistSchedule in filteredChecklistSchedules?.filter {
                checklistMetaExecDao.get(it.checklistMetaExecKey, this.storeId)?.isEnabled == true // Consider only checklists that are not disabled
            }?.let { ChecklistQueryManager.groupScheduleMetaExecList(it) }.orEmpty())
        {

            val cronExpression = CronExpression(checklistSchedule.cronExpression)
            val nextValidTimeAfter: Date = cronExpression.getNextValidTimeAfter(fetchedDate)
            val nextValidDate: LocalDate = DateTimeUtils.toInstant(nextValidTimeAfter).atZone(ZoneId.systemDefault()).toLocalDate()

            // Same rule as the per-employee path: the first firing after midnight must fall on the
            // date itself.
            if (nextValidDate.isEqual(date)) {
                // Check for date range validity
                val startDate = checklistSchedule.startDate.toLocalDate().startOfDay()?.atZone(localTimezone)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()
                val endDate: LocalDate? = if (checklistSchedule.endDate != null) {
                    checklistSchedule.endDate?.toLocalDate()?.endOfDay()?.atZone(localTimezone)?.withZoneSameInstant(ZoneOffset.UTC)?.toLocalDate()
                } else {
                    null
                }

                // The start date is inclusive and the end date, when present, is exclusive;
                // without an end date only the start bound applies.
                val canCreateTask = endDate?.let { (nextValidDate.isAfter(startDate) || nextValidDate.isEqual(startDate)) && nextValidDate.isBefore(it)} ?: (nextValidDate.isAfter(startDate) || nextValidDate.isEqual(startDate))
                if (canCreateTask) {
                    checklistMetaExecKeysList.add(checklistSchedule.checklistMetaExecKey)
                }
            }
        }

        // Fetch the task occurrences associated with the checklistMetaExecKeysList
        for (checklistMetaExec in checklistMetaExecKeysList.distinct()) {
            // Distinct keys mean each checklist is expanded once, even when several of its
            // schedules fire on the date.
            val currentChecklistMetaExec = checklistMetaExecDao.get(checklistMetaExec, this.storeId)

            // For today, copy the removed state of the checklist onto its meta exec when they differ
            if (date == LocalDate.now()) {
                // The removed flag is copied from the checklist entity only when viewing today.
                // The meta exec is marked not synced and saved, so the next upload sends the
                // change.
                val currentChecklistEntity = currentChecklistMetaExec?.checklistKey?.let { checklistDao.get(it, this.storeId) }
                if (currentChecklistMetaExec?.isRemoved != currentChecklistEntity?.isRemoved && currentChecklistEntity != null) {
                    currentChecklistMetaExec?.isRemoved = currentChecklistEntity.isRemoved
                    currentChecklistMetaExec?.syncState = SyncEntity.notSynced(context)
                    currentChecklistMetaExec?.let { checklistMetaExecDao.insert(it) }
                }
            }

            // Removed or disabled checklists produce no tasks. Tasks are the latest versions as of
            // the grace-extended end, grouped by ChecklistQueryManager.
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
                        allUsersList?.filterNotNull(),
                        isTodaySelected,
                        date,
                        false
                    )

                    // The first occurrence for a task meta exec key wins, and null results are
                    // skipped.
                    if (generatedTaskOccurrences.filter { it.taskMetaExec.key == taskMetaExec.key }.isEmpty() && mTaskOccurrence != null) {
                        generatedTaskOccurrences.add(mTaskOccurrence)
                    }
                }
            }
        }
        return generatedTaskOccurrences
    }

    /**
     * Sets selectedDate, which later persistence calls rely on. A call fired after a task
     * completion suppresses the loading state and the final posts and only refreshes
     * toDisplayTasks.
     */
    fun generateTasksFor(date: LocalDate, firedUponTaskCompletion: Boolean = false, ) {
        selectedDate = date
        val generatedTaskOccurrences: ArrayList<TaskOccurrence>
        // The loading state keeps the previous data, so the list stays visible while the new one
        // is built.
        if (!firedUponTaskCompletion) dailyList.postValue(Resource.loading(dailyList.value?.data))

        // The date decides the path here, while sorting and pruning below follow the session
        // provider flag.
        generatedTaskOccurrences = if (ChecklistUtilities.isUsingAdvancedChecklist(date)) {
            generateNomeTasks(date)
        } else {
            generateZYTasks(date)
        }

        this.toDisplayTasks = ArrayList(generatedTaskOccurrences.sortedWith(TaskOccurrenceSortedByComparator()))

        // Outside advanced mode, tasks that share a task key are reduced to the first after
        // TaskOccurrenceSortedByDescendingComparator ordering. In advanced mode, the same task may
        // appear once per session.
        if (!sessionProvider.shouldUseAdvancedChecklist) {
            val listOfDuplicateTasksToRemove = ArrayList<TaskOccurrence>()
            for (taskOccurrence in this.toDisplayTasks) {
                val filteredListAccordingToTaskKey = this.toDisplayTasks.filter { it.taskMetaExec.taskKey == taskOccurrence.taskMetaExec.taskKey }.sortedWith(
                    TaskOccurrenceSortedByDescendingComparator())
                if (filteredListAccordingToTaskKey.size > 1) {
                    for (item in filteredListAccordingToTaskKey.subList(1, filteredListAccordingToTaskKey.size)) {
                        listOfDuplicateTasksToRemove.add(item)
                    }
                }
            }
            this.toDisplayTasks.removeAll(listOfDuplicateTasksToRemove.toSet())
        }
        logForChecklist("${this.toDisplayTasks.size} tasks were generated for $date", "")

        // Per-employee occurrences are moved out of toDisplayTasks before posting, so the daily
        // list and the per-employee list do not overlap.
        if (!firedUponTaskCompletion) {
            val checklistPerEmployeeListToDisplay = this.toDisplayTasks.filter { it.checklistMetaExec.isPerEmployee == true }
            this.toDisplayTasks.removeAll(checklistPerEmployeeListToDisplay.toSet())

            this.dailyList.postValue(Resource.success(this.toDisplayTasks))
            this.checklistsPerEmployeeList.postValue(Resource.success(checklistPerEmployeeListToDisplay))
        }
    }
    /**
     * Reports how many of the user's assignments lie ahead. The count of assignments from next
     * month onward is used if any exist; otherwise the count of this month's assignments that
     * still have a day from today on. Any exception reports 0.
     */
    fun getFutureAssignmentsForUser(userKey: String, callback: ((Int?) -> Unit)?) {
        try {
            // Assignments carry the first day of their month as createdDate, so counting from the
            // first day of next month covers all later months.
            val nextMonthDay = getFirstDayOfMonth(LocalDate.now().plusMonths(1))
            val totalFutureAssignments =
                taskUserAssignmentAssocDao.getNumberAssignmentsForFuture(userKey, storeId, nextMonthDay)
            if (totalFutureAssignments > 0) {
                callback?.invoke(totalFutureAssignments)
            } else {
                // The range runs from the first day of this month to 23:59:59 on that same first
                // day, which matches rows whose createdDate is the month's first day.
                val currentCreatedDate = getFirstDayOfMonth(LocalDate.now())
                val createdDateOfSelectedDateEndOfDate =
                    LocalDateTime.of(LocalDate.now().withDayOfMonth(1), LocalTime.of(23, 59, 59))
                val assignmentList = taskUserAssignmentAssocDao.getAssignmentsForThisMonth(
                    userKey, storeId, currentCreatedDate, createdDateOfSelectedDateEndOfDate
                )
                val todayDay = LocalDate.now().dayOfMonth

                // count the assignments that still have a day from today on
                val currentMonthFutureAssignmentCount = assignmentList?.filter { assignment ->
                    val daysList = assignment.days.split(",").asSequence()
                        .filter { it.isNotBlank() }
                        .map { it.trim().toInt() }
                        .filter { it >= todayDay }
                        .distinct()
                        .sorted()
                        .toList()
                    daysList.isNotEmpty()
                }?.size

                callback?.invoke(currentMonthFutureAssignmentCount)
            }
        } catch (e: Exception) {
            // Any failure, including a bad day number or a DAO error, is printed and reported as 0
            // rather than as no answer.
            e.printStackTrace()
            callback?.invoke(0)
        }
    }

    /**
     * Sends the device serial number, or an empty string, and the flag as text. Both the response
     * and any failure are ignored.
     */
    fun callSuccessfulSync(syncFailureHeader: Boolean) {
        nomeChecklistService
            .successfulSync(ChecklistModule.instance?.sessionProvider?.deviceSerialNumber ?: "", syncFailureHeader.toString())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
    }


    /**
     * Fetches checklist updates for the store and then submits local changes. Every outcome ends
     * in checkSyncStateAndSubmit, and the completion callback is invoked once: with an error on
     * failure, otherwise by the submit step or the deferred save.
     */
    private fun syncZY(
        storeIdParameter: String,
        firedUponTaskCompletion: Boolean,
        upgradeDbVersion: Boolean,
        syncCompleteCallback: ((Resource<Unit>) -> Unit)?
    ) {

        logForChecklist("Syncing checklist...", "")

        //if no store id was explicitly provided, get the default store id. Otherwise, continue
        val defaultStoreId = if (storeIdParameter.isEmpty()) this.storeId else storeIdParameter
        // Saved so that the failure branches can restore the stored database version.
        lastDBVersion = ChecklistSharedPreferences.getInstance(context).lastDbVersion

        //show loading unless this sync was fired upon a task completion
        if (!firedUponTaskCompletion) {
            // LiveData needs setValue on the main thread and postValue elsewhere, and sync can
            // start from either kind of thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                dailyList.value = Resource.loading(toDisplayTasks)

            } else {
                dailyList.postValue(Resource.loading(toDisplayTasks))
            }
        }

        val etag = ChecklistModule.instance?.preferences?.checklistEtag

        // buildSyncPost can also reset requestedSyncDate and update the stored criteria sync date,
        // so it must run before the request is sent.
        val queryParameter = QueryParams(
            identityKey = defaultStoreId, epochDate = etag.toString(),
            criteriaArray = buildSyncPost(upgradeDbVersion)
        )

        logForChecklist("[criteria array: $queryParameter]", "", true)

        checklistService.getUpdates(queryParameter, accountID).enqueue(
            object : Callback<QueryResponse> {

                // Retrofit on Android delivers enqueue callbacks on the main thread, which is why
                // dailyList.value can be set directly here.
                override fun onFailure(call: Call<QueryResponse>, t: Throwable) {
                    logForChecklist("Checklist Sync ended with error", "[ERROR: ${t.message}]")

                    ChecklistSharedPreferences.getInstance(context).lastDbVersion = lastDBVersion
                    if (!firedUponTaskCompletion) {
                        dailyList.value = Resource.error("", toDisplayTasks)
                    }
                    // Pending local entities are still moved to syncing and submitted when the
                    // update request fails. syncCompleteCallback is then called once, here with
                    // an error.
                    checkSyncStateAndSubmit(
                        etag.toString(),
                        firedUponTaskCompletion,
                        null
                    )

                    syncCompleteCallback?.invoke(
                        Resource.error("", null)
                    )

                    // In advanced mode, syncNome is run again after the failure, and
                    // toDisplayTasks is posted as success whatever that second sync returns.
                    if (sessionProvider.shouldUseAdvancedChecklist) {
                        ChecklistUtilities.doInBackground {
                            syncNome(null) {
                                if (!firedUponTaskCompletion) {
                                    dailyList.postValue(Resource.success(toDisplayTasks))
                                }
                            }
                        }
                    }
                }


                override fun onResponse(
                    call: Call<QueryResponse>,
                    response: Response<QueryResponse>
                ) {

                    logForChecklist(
                        "Checklist Sync - Response received from server",
                        "[code = ${response.code()}]"
                    )

                    // The response's etag header becomes the next stored etag through the submit
                    // path.
                    val eTag = response.headers().get("etag")


                    // Both 200 and 304 count as success; 304 carries no new data and goes straight
                    // to submitting local changes.
                    if (response.code() == 304 || response.code() == 200) {

                        // New data is stored (and its meta executions made) before the device's
                        // changes are submitted.
                        val syncWrapper = response.body()?.result
                        // A 200 with a result is saved first, and submitting is deferred to
                        // CheckSyncStateDeferred, which gets the eTag or "0". A 304 or an empty
                        // body submits at once.
                        if (response.code() == 200 && syncWrapper != null) {
                            saveNomeServerData(context, false, storeId, checklistDaoBundle, syncWrapper,
                                CheckSyncStateDeferred(this@SingleRepository, eTag ?: "0", firedUponTaskCompletion, syncCompleteCallback ?: {}))
                        } else ChecklistUtilities.doInBackground {
                            checkSyncStateAndSubmit(eTag, firedUponTaskCompletion, syncCompleteCallback)
                        }


                    } else {

                        //should reflect that the sync failed
                        logForChecklist("Checklist Sync ended with error", "")
                        ChecklistSharedPreferences.getInstance(context).lastDbVersion =
                            lastDBVersion
                        if (!firedUponTaskCompletion) {
                            dailyList.value = Resource.error("", toDisplayTasks)
                        }
                        checkSyncStateAndSubmit(eTag, firedUponTaskCompletion, null)

                        syncCompleteCallback?.invoke(
                            Resource.error("", null)
                        )

                        if (sessionProvider.shouldUseAdvancedChecklist) {
                            ChecklistUtilities.doInBackground {
                                syncNome(null) {
                                    if (!firedUponTaskCompletion) {
                                        dailyList.postValue(Resource.success(toDisplayTasks))
                                    }
                                }
                            }
                        }

                    }
                }
            }
        )

    }


    /**
     * Queries the advanced checklist service with the stored nome etag and the session's bearer
     * token. successCallback receives true for a 200 or 304 and false for a transport failure;
     * callback is invoked only on failure.
     */
    private fun syncNome(callback: ((Resource<Unit>) -> Unit)?, successCallback: ((Boolean) -> Unit)?) {
        val etag = ChecklistModule.instance?.preferences?.nomeChecklistEtag

        logForChecklist("Syncing nome checklist...[etag: $etag]", "")

        val queryParams = NomeQueryParams(
            epochDate = etag.toString()
        )

        logForChecklist("[criteria array: $queryParams]", "",true)

        val response = nomeChecklistService
            .syncNomeChecklist(
                queryParams,
                "Bearer ${sessionProvider.nomeToken}"
            )

        response.enqueue(
            object : Callback<NomeQueryResponse> {
                override fun onFailure(call: Call<NomeQueryResponse>, t: Throwable) {
                    logForChecklist("Nome checklist sync ended with error", "[ERROR: ${t.message}]")
                    successCallback?.invoke(false)
                    callback?.invoke(Resource.error("", null))
                }

                override fun onResponse(
                    call: Call<NomeQueryResponse>,
                    response: Response<NomeQueryResponse>
                ) {
                    logForChecklist(
                        "Nome checklist sync - Response received from server",
                        "[code = ${response.code()}, etag: $etag]"
                    )
                    // The body of the response is not read here; only the status code decides the
                    // reported success.
                    successCallback?.invoke(response.code() == 200 || response.code() == 304)
                }
            }
        )
    }


    /**
     * Runs in the background. It moves every not-synced row to syncing, then uploads the syncing
     * rows, unless the session is a support login, in which case it only stores the etag and
     * reports success.
     */
    fun checkSyncStateAndSubmit(
        etag: String?,
        firedUponTaskCompletion: Boolean,
        callback: ((Resource<Unit>) -> Unit)?
    ) {


        ChecklistUtilities.doInBackground {

            logForChecklist("Changing state of all entities", "[From NOT SYNCED to SYNCING]")
            changeAllEntitiesSyncState(
                SyncEntity.notSynced(context),
                SyncEntity.syncing(context)
            )


            logForChecklist("Checklist Sync Response - [eTag: $etag]", "")

            //if support kit login, no submitSyncingData call made
            if (sessionProvider.isSupportLogin(context)) {
                // The etag string is stored as a number, with 0 when it is null, and nothing is
                // uploaded.
                ChecklistModule.instance?.preferences?.checklistEtag = etag?.toLong() ?: 0L
                callback?.invoke(Resource.success(null))
                return@doInBackground
            }


            //force the submit when the eTag is "0" or "3600"
            submitSyncingData(
                (etag == "0" || etag == "3600")
            ) { result ->
                if (!firedUponTaskCompletion) {
                    // toDisplayTasks is posted as success after the upload whatever the upload
                    // result is; the result itself goes only to the callback.
                    dailyList.postValue(Resource.success(toDisplayTasks))
                }
                callback?.invoke(result)
            }

        }
    }

    /**
     * Ensures the occurrence has an execution row before its input is saved. A new execution
     * starts as "InComplete" with UTC timestamps and the selected date; an existing one is
     * re-stamped with the selected date and marked not synced.
     */
    private fun updateOrCreateExecution(taskOccurrence: TaskOccurrence) {
        val checklistItem = taskOccurrence.checklistMetaExec
        val taskItem = taskOccurrence.taskMetaExec
        var execution = taskOccurrence.execution
        val timeLimit = taskOccurrence.timeLimit
        val startTime = timeLimit?.startTime

        if (execution == null) {

            execution = TaskExecution(
                if (sessionProvider.shouldUseAdvancedChecklist && startTime != null) {
                    getNomeExecutionKey(checklistItem.key, taskItem.key, startTime, selectedDate)
                } else {
                    getExecutionKey(checklistItem.key, taskItem.key, selectedDate)
                },
                taskItem.key,
                checklistItem.key, "InComplete", LocalDateTime.now(ZoneOffset.UTC),
                null, null, 0, sessionProvider.getSessionOperatorName(context)
            ).apply {
                locationId = storeId
                mappedVersion = taskItem.mappedVersion
                createdBy = sessionProvider.getSessionOperatorName(context)
                createdDate = LocalDateTime.now(ZoneOffset.UTC)
                updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                scheduledCreatedDate = selectedDate
            }
            taskOccurrence.execution = execution

            // The new execution is stored on the occurrence first, so the next call for the same
            // occurrence takes the update branch instead of inserting again.
            taskExecutionDao.insert(execution)

        } else {
            with(execution) {
                scheduledCreatedDate = selectedDate
                syncState = SyncEntity.notSynced(context)
                completedSteps = taskOccurrence.execution?.completedSteps

                taskExecutionDao.update(this)
            }
        }
    }


    /**
     * Records, on the occurrence's existing execution, whether it was started or completed inside
     * the store. A missing execution fails the non-null assertion inside the background job, and
     * completionBlock then does not run.
     */
    fun persistLocation(
        taskOccurrence: TaskOccurrence,
        executionLocationInsideStore: Boolean?,
        suspiciousLocationPair: Pair<Double?, Double?>?,
        type: Int?,
        isStartingLocation: Boolean,
        completionBlock: () -> Unit
    ) {

        ChecklistUtilities.doInBackground {
            if (isStartingLocation) {
                taskOccurrence.execution?.wasStartedInStore = executionLocationInsideStore

            } else {
                taskOccurrence.execution?.wasCompletedInStore = executionLocationInsideStore
            }
            this@SingleRepository.taskExecutionDao.update(taskOccurrence.execution!!)

            completionBlock()
        }


    }

    /**
     * The callback runs after the background insert or update through doInBackgroundWithCallback.
     */
    fun insertUpdateExecution(isUpdate: Boolean, execution: TaskExecution, callback: () -> Unit) {
        ChecklistUtilities.doInBackgroundWithCallback({
            if (isUpdate) {
                taskExecutionDao.update(execution)
            } else {
                taskExecutionDao.insert(execution)
            }
        }, { callback() })
    }

    /**
     * Saves the checklist filter string for the store. An existing setting is overwritten (null
     * becomes an empty string) and marked not synced; without an existing setting, a new one is
     * created only for non-empty filters. completionBlock runs in both cases once the LiveData has
     * emitted.
     */
    fun persistSettings(
        filters: String?,
        completionBlock: () -> Unit
    ) {
        observeOnce(settingsDao.getSettingsAsync(getSettingsKey(this.storeId), this.storeId)) { settings ->
            settings?.also {
                it.value = filters ?: ""
                it.syncState = SyncEntity.notSynced(context)
                this.settingsDao.insert(it)
            } ?: run {
                if (!TextUtils.isEmpty(filters)) {
                    val newSettings = Settings(getSettingsKey(this.storeId), "CHECKLIST_FILTERS", filters ?: "")
                    this.settingsDao.insert(newSettings)
                }
            }
            completionBlock()
        }
    }

    /**
     * Adds new media files to an input, or soft-deletes one. Both branches first ensure an
     * execution exists, and completionBlock runs after the database writes.
     */
    fun persistInput(taskOccurrence: TaskOccurrence, mediaInput: TaskReport?, newFilePathsList: List<String>?, isDeletionOperation: Boolean, fileKeyForDeletion: String?, completionBlock: () -> Unit) {
        ChecklistUtilities.doInBackground {
            updateOrCreateExecution(taskOccurrence)
            if (isDeletionOperation) {
                // Deletion marks the matching link on the report, the File row and the link found
                // by file key as removed and not synced, so the server learns of the removal on
                // the next upload.
                var fileToRemove: TaskInputExecutionFile? = null
                for (file in mediaInput?.taskInputFilesList ?: emptyList()) {
                    if (file?.key == fileKeyForDeletion) {
                        fileToRemove = file
                        break
                    }
                }
                fileToRemove?.run {
                    isRemoved = true
                    syncState = SyncEntity.notSynced(context)
                    taskInputExecutionFileDao.update(this)
                }

                val file = fileKeyForDeletion?.let { fileDao.getFile(it, storeId) }
                file?.run {
                    isRemoved = true
                    syncState = SyncEntity.notSynced(context)
                    fileDao.update(this)
                }
                if (fileToRemove != null) {
                    val execFile = fileKeyForDeletion?.let { taskInputExecutionFileDao.getByFileKey(it) }
                    execFile?.run {
                        isRemoved = true
                        syncState = SyncEntity.notSynced(context)
                        filePath = ""
                        taskInputExecutionFileDao.update(this)
                    }
                }
            } else {
                // The report's current file links are copied, so new links can be appended and
                // written back to mediaInput at the end.
                val allFiles: MutableList<TaskInputExecutionFile?> = mediaInput?.taskInputFilesList?.toMutableList() ?: mutableListOf()
                val taskExecutionKey = taskOccurrence.execution?.key
                val taskInputExecKey = mediaInput?.taskInputMetaExec?.key

                // The day window defaults to 00:00:00 through 23:59:59 of the selected date,
                // which sets the range for finding that day's input execution.
                val now = selectedDate
                var startOfDay = now.atTime(0, 0, 0)
                var endOfDay = now.atTime(23, 59, 59)

                // Dates that use the advanced checklist take their bounds from the utilities'
                // startOfDay and endOfDay helpers instead of plain midnight to 23:59:59.
                if (ChecklistUtilities.isUsingAdvancedChecklist(now)) {
                    startOfDay = now.startOfDay()
                    endOfDay = now.endOfDay()
                }
                // The bounds are local times, while createdDate is stored in UTC.
                startOfDay = startOfDay.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
                endOfDay = endOfDay.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()

                // The lookup runs only when both the task execution key and the input meta key are
                // present; otherwise inputExecution stays null.
                var inputExecution = taskInputExecKey?.let {
                    taskExecutionKey?.let { it1 ->
                        taskInputExecutionDao.getInputExecutionByDate(it1, it, storeId, startOfDay, endOfDay)
                    }
                }

                // With no execution for the selected date, a new one is keyed from the input and
                // execution keys and the selected date.
                if (inputExecution == null) {
                    // The new key combines the input meta key, the task execution key and the
                    // selected date. When either key is missing, no answer row is created and no
                    // file links are added.
                    val key: String? = taskExecutionKey?.let {
                        taskInputExecKey?.let { it1 ->
                            getExecutionKey(it1, it, selectedDate)
                        }
                    }
                    inputExecution = taskExecutionKey?.let {
                        taskInputExecKey?.let { it1 ->
                            key?.let { it2 ->
                                TaskInputExecution(it2, it, it1, "").apply {
                                    locationId = this@SingleRepository.storeId
                                    mappedVersion = mediaInput!!.taskInputMetaExec!!.mappedVersion
                                    createdDate = LocalDateTime.now(ZoneOffset.UTC)
                                    syncState = SyncEntity.notSynced(context)
                                }
                            }
                        }
                    }
                    inputExecution?.let { taskInputExecutionDao.insert(it) }
                }

                newFilePathsList?.forEach { filePath ->
                    var inputFileExec: TaskInputExecutionFile? = null
                    // The count is queried again for each path, after the previous insert, so two
                    // new photos added to an answer with two existing files get displayOrder 2 and
                    // 3.
                    val executionCount = inputExecution?.key?.let {
                        taskInputExecutionFileDao.getExecutionOfInput(it, storeId)
                    }?.size ?: 0
                    // The key, file key and last constructor argument keep their defaults
                    inputFileExec = inputExecution?.key?.let {
                        TaskInputExecutionFile(taskInputExecutionKey = it, displayOrder = executionCount, filePath = filePath).apply {
                            locationId = this@SingleRepository.storeId
                            mappedVersion = inputExecution!!.mappedVersion
                            // New links are marked for upload, unlike the not-synced rows written
                            // elsewhere.
                            syncState = SyncEntity.upload(context)
                        }
                    }
                    allFiles.add(inputFileExec)
                    inputFileExec?.let { taskInputExecutionFileDao.insert(it) }
                }
                mediaInput?.taskInputFilesList = allFiles.filterNotNull()
            }
            completionBlock()
        }
    }

    /**
     * Saves one text or choice answer for an input, updating the matching report on the
     * occurrence. Nothing is written when the occurrence has no reports or none equals metaInput,
     * because indexOfFirst then returns -1.
     */
    fun persistInput(
            taskOccurrence: TaskOccurrence,
            metaInput: TaskInputMetaExec,
            newInput: String,
            inputType: EvidenceType,
            choiceListPosition: Int?,
            completionBlock: () -> Unit
    )
    {
        ChecklistUtilities.doInBackgroundWithCallback( {


            updateOrCreateExecution(taskOccurrence)

            val taskReports = taskOccurrence.taskInputs?.toMutableList()
            val indexInReport = taskReports?.indexOfFirst { it.taskInputMetaExec == metaInput }
            if (taskReports != null && taskReports.isNotEmpty() && (indexInReport ?: 0) >= 0) {
                val inputReport = if (indexInReport != null) {
                    taskReports[indexInReport]
                } else {
                    null
                }

                // Reuse the existing input execution, or create a new one when the occurrence has an execution
                val toUpdateInputExecution = inputReport?.taskInputExecution?.apply {
                    taskExecutionKey = taskOccurrence.execution?.key ?: ""
                    taskInputMetaExecKey = inputReport.taskInputMetaExec.key
                    mappedVersion = inputReport.taskInputMetaExec.mappedVersion
                } ?: taskOccurrence.execution?.key?.let { executionKey ->
                    inputReport?.taskInputMetaExec?.key?.let { inputMetaExecKey ->
                        TaskInputExecution("", executionKey, inputMetaExecKey).apply {
                            mappedVersion = inputReport.taskInputMetaExec.mappedVersion
                        }
                    }
                }

                // A reused answer keeps its key and is updated; a newly built one has an empty
                // key, which selects the insert branch further down.
                toUpdateInputExecution?.syncState = SyncEntity.notSynced(context)
                toUpdateInputExecution?.input= newInput
                toUpdateInputExecution?.locationId = storeId

                // Single- and multiple-choice reports keep their choice list; every other type is
                // rebuilt with null choices. All types get the updated answer.
                when (inputType) {
                    EvidenceType.SINGLECHOICE -> {
                        if (indexInReport != null){
                            inputReport?.taskInputMetaExec?.let {
                                taskReports[indexInReport] = TaskReport(
                                        it,
                                        inputReport.inputType,
                                        toUpdateInputExecution,
                                        null,
                                        null,
                                        inputReport.choiceList
                                )
                            }
                        }
                    }
                    EvidenceType.MULTIPLECHOICE -> {
                        if (indexInReport != null){
                            inputReport?.taskInputMetaExec?.let {
                                taskReports[indexInReport] = TaskReport(
                                        it,
                                        inputReport.inputType,
                                        toUpdateInputExecution,
                                        null,
                                        null,
                                        inputReport.choiceList
                                )
                            }
                        }
                    }
                    else -> {
                        if (indexInReport != null){
                            inputReport?.taskInputMetaExec?.let {
                                taskReports[indexInReport] = TaskReport(
                                        it,
                                        inputReport.inputType,
                                        toUpdateInputExecution,
                                        null,
                                        null,
                                        null
                                )
                            }
                        }
                    }
                }

                taskOccurrence.taskInputs = taskReports.toList()
                toUpdateInputExecution?.apply {
                    updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                }

                // The new key is built from the input meta key, the execution key and the answer's
                // createdDate, so one input of one execution gets one key per day.
                if (toUpdateInputExecution?.key == "") {
                    // Then create new one
                    toUpdateInputExecution.key = SyncEntity.getExecutionKey(
                            metaInput.key,
                            taskOccurrence.execution?.key ?: "",
                            toUpdateInputExecution.createdDate.toLocalDate()
                    )
                    toUpdateInputExecution.also { taskInputExecutionDao.insert(it) }
                } else {
                    // Execution exists
                    toUpdateInputExecution?.also {
                        taskInputExecutionDao.update(
                                it
                        )
                    }
                }
            }
        },{ completionBlock() })
    }

    /**
     * Marks an existing answer as removed or restored, after ensuring the execution exists; the
     * answer is re-stamped and set to not synced so the next upload carries it.
     */
    fun persistInputExecutionUpdate(
            taskOccurrence: TaskOccurrence,
            taskInputExec: TaskInputExecution,
            isRemoved: Boolean
    ) {
        ChecklistUtilities.doInBackground( {
            updateOrCreateExecution(taskOccurrence)

            taskInputExec.apply {
                syncState = SyncEntity.notSynced(context)
                updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                this.isRemoved = isRemoved
            }
            taskInputExecutionDao.update(taskInputExec)
        })
    }

    /**
     * Compares the shared selectedDate, not the date passed to a generator, so it follows the last
     * generateTasksFor call.
     */
    private fun isTodaySelected(): Boolean{
        return ChecklistUtilities.isTodaySelected(selectedDate)
    }

    /**
     * Finds the longest running time among today's in-progress executions and reports it in whole
     * minutes, or -1 when there are none. The callback runs on the background thread.
     */
    fun getHighestRunningTime(callback: ((runningTimeInMinutes: Long) -> Unit)?){
        ChecklistUtilities.doInBackground( {

            var highestTimeInMillis: Long = 0L


            val timezone = ZoneId.systemDefault()
            val start = (if(ChecklistUtilities.isUsingAdvancedChecklist(LocalDate.now())) {
                // Today has newer checklist
                LocalDate.now().startOfDay()
            }  else {
                LocalDate.now().atTime(0,0,0)
            }).atZone(timezone)
                    .withZoneSameInstant(ZoneOffset.UTC)
                    .toLocalDateTime()

            val end = if(ChecklistUtilities.isUsingAdvancedChecklist(LocalDate.now())) {
                // Today has newer checklist
                LocalDate.now().endOfDay()
            }  else {
                LocalDate.now().atTime(23,59,59)
            }.atZone(timezone)
                    .withZoneSameInstant(ZoneOffset.UTC)
                    .toLocalDateTime()
            val tempExecutionArray: ArrayList<TaskExecution> = arrayListOf()

            // In advanced mode, the DAO's running executions are kept only when they belong to a
            // current task version as of today's end.
            if (sessionProvider.shouldUseAdvancedChecklist) {
                val taskMetaExecArray = taskMetaExecDao
                        .getLatestTasksMetaExecs(storeId, end)
                        ?.map { it.key }.orEmpty()
                taskExecutionDao.getRunningTasks(storeId)
                        ?.filterTo(tempExecutionArray) {
                            taskMetaExecArray.contains(it.taskMetaExecKey)
                        }
            }
            else {
                // Outside advanced mode, each enabled task that is not removed is checked through
                // its latest version. The execution lookup uses the selectedDate field, and only
                // executions with status "InProgress" count.
                taskDao.getAll(storeId)
                        ?.filterTo(arrayListOf()) { it.isEnabled == true && !it.isRemoved }
                        ?.forEach { t ->
                            val result = taskMetaExecDao
                                    .getLatestTaskMetaExecFromTaskMeta(t.key, storeId, end)
                            taskExecutionDao
                                    .getTaskExecutionBetweenDates(result?.taskKey ?: "",
                                            start, end, storeId, selectedDate)?.let { exec ->
                                        if (exec.status == "InProgress") {
                                            tempExecutionArray.add(exec)
                                        }
                                    }
                        }
            }
            val taskExecutionArray = tempExecutionArray

            // Elapsed seconds since startDate plus runningTimeInSeconds. An execution started 600
            // seconds ago with 300 stored seconds gives 900, which integer division turns into 15
            // minutes.
            if (taskExecutionArray.isEmpty()){
                highestTimeInMillis = -1
            } else {
                taskExecutionArray.forEach { exec ->
                    if (highestTimeInMillis < ((Duration.between(exec.startDate,
                                        LocalDateTime.now(ZoneOffset.UTC)).toMillis() / 1000) + exec.runningTimeInSeconds)) {
                        val newTime = Duration.between(exec.startDate, LocalDateTime.now(ZoneOffset.UTC)).toMillis() / 1000
                        highestTimeInMillis = newTime + exec.runningTimeInSeconds
                    }
                }
                highestTimeInMillis /= 60
            }

             callback?.invoke(highestTimeInMillis)
        })
    }


    /**
     * Takes the selected day numbers out of the matching assignments and saves the results as
     * unsaved changes, so they take effect only after persistUserAssignment. selectedDays must be
     * non-empty and ordered, because first and last bound the month range.
     */
    fun removeTaskAssignmentsForDays(
        selectedDays: List<LocalDate>,
        listOfTasks: List<TaskOccurrence>,
        callback: () -> Unit
    ) {
        val listOfTaskKeys = listOfTasks.map { it.taskMetaExec.taskKey }
        val listOfStartTimes = listOfTasks.map { it.startTime }

        ChecklistUtilities.doInBackground {
            // Assignments carry the first day of their month as createdDate, so the range runs
            // from the first month's start to the last month's first day at 23:59:59.
            var taskUserAssignmentAssocListFromDB =
                taskUserAssignmentAssocDao.getAssignmentForDays(
                    storeId,
                    selectedDays.first().firstDayOfMonth,
                    selectedDays.last().withDayOfMonth(1).atTime(23, 59, 59)
                )
                    ?: arrayListOf()

            // filter according to list of task assigments and also by startTime if advanced checklist
            taskUserAssignmentAssocListFromDB = taskUserAssignmentAssocListFromDB.filter {
                // An assignment matches when one of its days is a selected day of the month and
                // its task is selected; in advanced mode its start time must also be one of the
                // selected tasks' start times.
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
            // Each match becomes a change row. In advanced mode, the start time comes from the
            // first selected occurrence of that task, and rows whose start time is missing are
            // skipped.
            for (assignment in taskUserAssignmentAssocListFromDB) {
                val startTime = listOfTasks.find { it.taskMetaExec.taskKey == assignment.taskKey }
                    ?.startTime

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
            val unsavedChangesFromDB = (taskUserAssignmentChangesDao.getUnsavedChanges().toMutableList() ?: arrayListOf())
                .filter {
                    // Unsaved changes from earlier edits are filtered by the same day and task
                    // rules, so they are edited too.
                    val selectedDaysString = selectedDays.map { it.dayOfMonth.toString() }
                    val assignmentDays = it.days.split(",").filter { it.isNotEmpty() }
                    val assignmentForDays = assignmentDays.intersect(selectedDaysString).isNotEmpty()
                    assignmentForDays &&
                        listOfTaskKeys.contains(it.taskKey)
                }.toMutableList()

            // use a HashMap based on taskUserAssignment key to filter out the duplicate items from both
            // unsaved changes and toTaskUserAssignmentChanges
            val taskUserAssignmentHashMap = hashMapOf<String, TaskUserAssignmentChanges>()
            (toTaskUserAssignmentChanges + unsavedChangesFromDB).forEach {
                // Pending changes are added after the converted stored rows, so an earlier edit
                // with the same key takes the place of the stored version.
                taskUserAssignmentHashMap[it.key] = it
            }
            unsavedChangesFromDB.clear()
            unsavedChangesFromDB.addAll(taskUserAssignmentHashMap.values)

            // FOR EACH changed row in DB WITH the main modification
            unsavedChangesFromDB.forEach { taskUserAssignment ->
                // modify days
                val finalDays = taskUserAssignment.days.split(",").toMutableList()
                // Each selected day number is removed from the comma list. The remaining numbers
                // are sorted as text and joined again, and an assignment can end with an empty day
                // list.
                selectedDays.map { it.dayOfMonth.toString() }.forEach {
                    finalDays.find { x -> x == it }?.let { y ->
                        finalDays.remove(y)
                    }
                }
                taskUserAssignment.days =
                    finalDays.filter { it.isNotEmpty() }.sorted().joinToString(",")
                taskUserAssignment.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
            }

            // The edited rows are saved as unsaved changes in a second background job; the
            // callback runs after that job is queued, not after it finishes.
            addTaskAssignmentChanges(unsavedChangesFromDB)

            callback()
        }
    }

    /**
     * Copies the removed user's remaining assignments to every user in newUserIDList, then clears
     * the removed user's assignments through deleteAssignmentForUser. Failures while copying are
     * only printed.
     */
    fun reAssignToUsersForDeletedUser(userKey: String, newUserIDList: List<String>) {
        ChecklistUtilities.doInBackground {

            try {

                // userKey - removed user from list

                // getAssignmentsForFuture with removed userKey

                // create new assignment list and insert bulk

                val newUpdatedList = mutableListOf<TaskUserAssignmentAssoc>()
                val currentDate = LocalDate.now()
                val currentCreatedDate = currentDate.firstDayOfMonth
                // From next month onward, assignments with any days are copied whole; advanced
                // mode uses its own query for this.
                val assignmentListWithoutEmptyDays = if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) {
                    taskUserAssignmentAssocDao.getAssignmentsForFutureNome(
                            userKey,
                            storeId,
                            currentCreatedDate.plusMonths(1)
                    )?.filter { it.days.isNotEmpty() } ?: mutableListOf()
                } else {
                    taskUserAssignmentAssocDao.getAssignmentsForFuture(
                            userKey,
                            storeId,
                            currentCreatedDate.plusMonths(1)
                    )?.filter { it.days.isNotEmpty() } ?: mutableListOf()
                }

                assignmentListWithoutEmptyDays.forEach {
                    // The new key is the MD5 of the task key, the start time (advanced mode only),
                    // the new user id and the createdDate formatted as MM/dd/yyyy. The same inputs
                    // always produce the same key.
                    val formattedFutureCreatedDate = it.createdDate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault().usDefault()))
                    newUserIDList.forEach { currentUserID ->
                        val taskUserAssignmentAssoc = TaskUserAssignmentAssoc("${it.taskKey}${if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) it.startTime else ""}$currentUserID$formattedFutureCreatedDate".md5(), currentUserID, it.taskKey).apply {
                            this.days = it.days
                            this.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                            this.startTime = it.startTime
                            this.createdDate = it.createdDate
                            this.locationId = storeId
                            this.syncState = SyncEntity.notSynced(context)
                        }
                        newUpdatedList.add(taskUserAssignmentAssoc)
                    }
                }

                // This month's rows are found through their first-of-month createdDate, using a
                // range from midnight to 23:59:59 of that first day.
                val selectedDayOfMonthEndDate = LocalDateTime.of(LocalDate.now().withDayOfMonth(1), LocalTime.of(23, 59, 59))

                val assignmentForMonthList = taskUserAssignmentAssocDao.getAssignmentsForThisMonth(
                        userKey,
                        storeId,
                        currentCreatedDate,
                        selectedDayOfMonthEndDate
                )?.filter { it.days.isNotEmpty() } ?: mutableListOf()

                val todayDay: Int = LocalDate.now().dayOfMonth

                // Only days from today on are copied for the current month. On day 12, "5,12,20"
                // becomes "12,20", and an assignment whose days are all past is skipped.
                assignmentForMonthList.forEach {
                    val formattedFutureCreatedDate = it.createdDate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault().usDefault()))
                    // Only the remaining days of the current month are re-assigned
                    val filterMonthlyDays = it.days.split(",")
                            .asSequence()
                            .filter { day -> day.isNotEmpty() }
                            .map { day -> day.toInt() }
                            .filter { day -> day >= todayDay }
                            .distinct()
                            .sorted()
                            .toList()

                    if (filterMonthlyDays.isNotEmpty()) {
                        newUserIDList.forEach { currentUserID ->
                            val taskUserAssignmentAssoc = TaskUserAssignmentAssoc("${it.taskKey}${if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) it.startTime else ""}$currentUserID$formattedFutureCreatedDate".md5(), currentUserID, it.taskKey).apply {
                                this.days = filterMonthlyDays.joinToString(",")
                                this.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                                this.startTime = it.startTime
                                this.createdDate = it.createdDate
                                this.syncState = SyncEntity.notSynced(context)
                                this.locationId = storeId
                            }
                            newUpdatedList.add(taskUserAssignmentAssoc)
                        }
                    }

                }

                // Future and current-month copies are inserted in one call.
                taskUserAssignmentAssocDao.insertAll(newUpdatedList)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The deletion is queued in its own background job right after the copy job is queued; the
        // code does not wait for the copy to finish first.
        deleteAssignmentForUser(userKey)

    }

    /**
     * Get date from and date to criteria based on initial synced date
     */
    private fun getCriteriaFromToSync(callback: (from: Date, to: Date) -> Unit) {
        // Computes the range from 16 days before requestedSyncDate to 38 days after it, filling
        // requestedSyncDate with the current time when it is unset. The callback runs
        // synchronously before this method returns.
        if (requestedSyncDate == null) {
            requestedSyncDate = Date()
        }

        var initialSyncDate = this.requestedSyncDate
        val calendar = Calendar.getInstance()
        val userSunday = sessionProvider.weekStartDay
        calendar.firstDayOfWeek = userSunday
        val c = Calendar.getInstance()
        c.time = initialSyncDate ?: Date()
        val weekDateList = ArrayList<Date>()
        calendar.time = requestedSyncDate
        // The list holds requestedSyncDate and the following seven days, eight entries in all,
        // because the first step adds 0. Adding to DAY_OF_WEEK moves by whole days.
        for (i in 0..7) {
            calendar.add(Calendar.DAY_OF_WEEK, if (i == 0) i else 1)
            weekDateList.add(calendar.time)
        }

        calendar.time = this.requestedSyncDate
        // 15 days back and then one more gives 16 days before the requested date.
        calendar.add(Calendar.DAY_OF_WEEK, -15)
        var dateFrom: Date
        dateFrom = calendar.time
        calendar.time = dateFrom
        calendar.add(Calendar.DAY_OF_WEEK, -1)
        dateFrom = calendar.time

        // The last week entry, at 7 days, plus 30 and then 1 gives 38 days after the requested
        // date.
        calendar.time = weekDateList[weekDateList.size - 1]
        calendar.add(Calendar.DAY_OF_WEEK, 30)
        var dateTo: Date
        dateTo = calendar.time
        calendar.time = dateTo
        calendar.add(Calendar.DAY_OF_WEEK, 1)
        dateTo = calendar.time

        // Both dates go through formatForLocalChecklist's string form and are parsed back, so they
        // keep only what that format carries.
        val stringDateFrom = formatForLocalChecklist(dateFrom)
        val stringDateTo = formatForLocalChecklist(dateTo)

        dateFrom = formatForLocalChecklist(stringDateFrom)
        dateTo = formatForLocalChecklist(stringDateTo)

        callback.invoke(dateFrom, dateTo)
    }

	/**
	 * Builds the criteria array for syncZY. It returns an empty array unless criteria are due;
	 * when they are due, each table gets a createdOn window around the requested sync date. It can
	 * also clear requestedSyncDate and update the stored criteria sync date.
	 */
	private fun buildSyncPost(upgradeDbVersion: Boolean): JsonArray {
		val jsonArr = JsonArray()

		// A zero etag means no earlier sync was stored, and that alone makes criteria due.
		val etag: Long = ChecklistModule.instance?.preferences?.checklistEtag ?: 0

		val etagNew = etag != 0L
		if (etagNew) {
			val localDateString = ChecklistModule.instance?.preferences?.getChecklistRefreshDateOrDefault(null)
			// No refresh date stored yet: move the last criteria sync date back to a fixed early date
			if (localDateString == null) {
				// The criteria sync date is set to a fixed early value, and the etag is written
				// back unchanged.
				ChecklistSharedPreferences.getInstance(context)
						.setLastChecklistCriteriaSyncDate(formatForLocalChecklist("1980-03-10T00:00:00"), storeId)
				ChecklistModule.instance?.preferences?.checklistEtag = etag
			}
		}
		// True only when a requested date exists and falls on the current day.
		val isSameDateWhenSyncRequested = requestedSyncDate?.let { isInSameDay(it, Date()) } ?: false
		val lastSync = ChecklistSharedPreferences.getInstance(context).lastChecklistCriteriaSyncDate(storeId)
		// A past request means: the requested date is not today, an etag exists, and the requested
		// date is earlier than the last criteria sync.
		val isPastDateWhenSyncRequested = requestedSyncDate != null && lastSync != null && !isSameDateWhenSyncRequested && etagNew && requestedSyncDate
				?.compareTo(lastSync) ?: 0 < 0
		var lastSyncDatePlusOne: Date? = null
		// One day after the last criteria sync; requests earlier than this still count as due.
		if (lastSync != null) {
			val lastSyncDatePlusOneCalendar = Calendar.getInstance()
			lastSyncDatePlusOneCalendar.time = lastSync
			lastSyncDatePlusOneCalendar.add(Calendar.DAY_OF_WEEK, 1)
			lastSyncDatePlusOne = lastSyncDatePlusOneCalendar.time
		}
		val isBeforeNextSync = requestedSyncDate == null || lastSyncDatePlusOne == null || requestedSyncDate
				?.compareTo(lastSyncDatePlusOne) ?: 0 < 0
		// Criteria are sent on a first sync, when there is no last criteria date, when the request
		// is before the day after the last criteria sync, or when the database version is
		// upgraded. Otherwise only the etag drives the query.
		if (!etagNew || lastSync == null || isBeforeNextSync || upgradeDbVersion) {
			getCriteriaFromToSync { from, to ->
				val endDateForTaskAssignmentCriteriaSync = requestedSyncDate
				// A past request uses the criteriaChildren list and clears requestedSyncDate, so
				// the next criteria build starts from the current time again.
				if (isPastDateWhenSyncRequested) {
					requestedSyncDate = null
				}
				val classesToBeSent = if (isPastDateWhenSyncRequested) {
					DataMigrationHelper
						.criteriaChildren
				} else {
					DataMigrationHelper
						.syncClassesToBeMigrated(context, etag)
				}
				if (classesToBeSent.isNotEmpty()){
					logForChecklist("[criteria array content: ]", "", true)
				}
				// Each class becomes one criteria object that names its table by simple class name
				// and filters on createdOn between fromDate and toDate.
				for (classListItem in classesToBeSent) {
				    val criteria = JsonObject()
				    criteria.addProperty("table", classListItem.simpleName)
					logForChecklist("[${classListItem.simpleName}]", "", true)
				    criteria.addProperty("fieldName", "createdOn")
					// Assignments use a wider window: from midnight 35 days before the requested
					// date to 23:59:59 one year after it, which covers assignments for months
					// ahead.
					if (classListItem == TaskUserAssignmentAssoc::class) {
						val calendar = Calendar.getInstance().apply {
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it[Calendar.HOUR_OF_DAY] = 0
							it[Calendar.MINUTE] = 0
							it[Calendar.SECOND] = 0
							it.add(Calendar.DAY_OF_WEEK, -35)
						}
						criteria.addProperty("fromDate", formatForSync(calendar.time))

						val calendarEndDate = Calendar.getInstance().apply{
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it.add(Calendar.YEAR, 1)
							it[Calendar.HOUR_OF_DAY] = 23
							it[Calendar.MINUTE] = 59
							it[Calendar.SECOND] = 59
						}
						criteria.addProperty("toDate", formatForSync(calendarEndDate.time))
					} else {
						// Every other table gets midnight 15 days before the requested date
						// through 23:59:59 15 days after it.
						val calendar = Calendar.getInstance().apply {
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it.add(Calendar.DAY_OF_WEEK, -15)
							it[Calendar.HOUR_OF_DAY] = 0
							it[Calendar.MINUTE] = 0
							it[Calendar.SECOND] = 0
						}
						criteria.addProperty("fromDate", formatForSync(calendar.time))
						
						val calendarEndDate = Calendar.getInstance().apply {
							time = endDateForTaskAssignmentCriteriaSync ?: Date()
						}.also {
							it.add(Calendar.DAY_OF_WEEK, 15)
							it[Calendar.HOUR_OF_DAY] = 23
							it[Calendar.MINUTE] = 59
							it[Calendar.SECOND] = 59
						}
						criteria.addProperty("toDate", formatForSync(calendarEndDate.time))
					}
				    jsonArr.add(criteria)
				}
				// The start of the computed range becomes the stored criteria sync date, which the
				// next call compares against.
				if (from != null)
					ChecklistSharedPreferences.getInstance(context).setLastChecklistCriteriaSyncDate(from, storeId)
			}
		}
		ChecklistModule.instance?.loggingProvider?.log(jsonArr.toString())

		return jsonArr
	}

	/**
	 * Turns every unsaved assignment change into an assignment row marked not synced, inserts
	 * them, and then deletes the unsaved changes. The callback runs after the background job.
	 */
	fun persistUserAssignment(callback: () -> Unit) {

		ChecklistUtilities.doInBackgroundWithCallback(
				{
					try {
						val changesToSubmit = ArrayList<TaskUserAssignmentAssoc>()
						val unsavedChanges = taskUserAssignmentChangesDao.getUnsavedChanges()
						if (unsavedChanges != null) {
							for (unsavedChangeItem in unsavedChanges) {
								val newItem = TaskUserAssignmentAssoc(unsavedChangeItem.key,
										unsavedChangeItem.userKey, unsavedChangeItem.taskKey)
								newItem.locationId = unsavedChangeItem.locationId
								newItem.createdDate = unsavedChangeItem.createdDate
								newItem.updatedDate = unsavedChangeItem.updatedDate
								newItem.days = unsavedChangeItem.days
								newItem.startTime = unsavedChangeItem.startTime
								newItem.isRemoved = unsavedChangeItem.isRemoved
								newItem.syncState = SyncEntity.notSynced(context)
								changesToSubmit.add(newItem)
							}
						}
						// The insert comes first, so if it throws, the catch skips the delete and
						// the unsaved changes are kept.
						taskUserAssignmentAssocDao.insertAll(changesToSubmit)
						taskUserAssignmentChangesDao.deleteUnsavedChanges()
					} catch(e:Exception) {
						e.printStackTrace()
					}
				},
				{ callback() }
		)
	}

	/**
	 * Creates one assignment per date, task and user, each with a random key, a single day number
	 * and the first day of that month as createdDate. Two dates, three tasks and two users give
	 * twelve rows.
	 */
	fun assignTasksToUsers(selectedTaskOccurrences: List<TaskOccurrence>, usersIdList: List<String>, selectedDates: java.util.ArrayList<LocalDate>) {
		ChecklistUtilities.doInBackground {
			try {
				val assignments = ArrayList<TaskUserAssignmentAssoc>()
				for (date in selectedDates) {
					for (taskOccurrence in selectedTaskOccurrences) {
						for (userId in usersIdList) {
							val assignment = TaskUserAssignmentAssoc(UUID.randomUUID().toString(),
									userId, taskOccurrence.taskMetaExec.taskKey)
							assignment.locationId = storeId
							assignment.days = date.dayOfMonth.toString()
							assignment.createdDate = getFirstDayOfMonth(date)
							assignment.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
							assignment.syncState = SyncEntity.notSynced(context)
							assignments.add(assignment)
						}
					}
				}
				taskUserAssignmentAssocDao.insertAll(assignments)
			} catch(e:Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Stores edit-mode assignment changes in the background; getTaskOccurrenceObject later merges
	 * them into the displayed assignments.
	 */
	fun addTaskAssignmentChanges(taskUserAssignmentChanges: List<TaskUserAssignmentChanges>) {
		ChecklistUtilities.doInBackground {
			try {
				taskUserAssignmentChangesDao.insertAll(taskUserAssignmentChanges)
			} catch(e:Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Drops all pending assignment edits without turning them into assignments.
	 */
	fun discardTaskAssignmentChanges() {
		ChecklistUtilities.doInBackground {
			taskUserAssignmentChangesDao.deleteUnsavedChanges()
		}
	}

	/**
	 * Removes a user's assignments from next month onward through the DAO and keeps only the past
	 * days of this month's assignments. Failures are logged through logForeignKeyException and
	 * printed.
	 */
	fun deleteAssignmentForUser(userID: String) {

		ChecklistUtilities.doInBackground {

			try {

				val firstDayOfNextMonth: LocalDateTime = getFirstDayOfMonth(LocalDate.now()).plusMonths(1)
				// The DAO receives the current UTC time, the not-synced state and the first day of
				// next month, so the later assignments are updated in one call.
				taskUserAssignmentAssocDao.deleteAssignmentsForUser(userID, storeId, LocalDateTime.now(ZoneOffset.UTC), SyncEntity.notSynced(context), firstDayOfNextMonth)
				
				val createdDateOfSyncTime = getFirstDayOfMonth(LocalDate.now())
				val createdDateOfSelectedDateEndOfDate =
					LocalDateTime.of(LocalDate.now().withDayOfMonth(1), LocalTime.of(23, 59, 59))
				val assignmentList = taskUserAssignmentAssocDao.getAssignmentsForThisMonth(
					userID,
					storeId,
					createdDateOfSyncTime,
					createdDateOfSelectedDateEndOfDate
				)
				val todayDay: Int = LocalDate.now().dayOfMonth
				val updatedList = mutableListOf<TaskUserAssignmentAssoc>()
				// Only days before today are kept. On day 12, "5,12,20" becomes "5", and "12,20"
				// becomes an empty list that is still saved as not synced.
				assignmentList?.forEach {
					if (it.days.isNotEmpty()) {
						val daysAfterUpdate = it.days.split(",")
							.asSequence()
							.filter { str -> !str.isNullOrEmpty() }
							.map { day -> day.toInt() }
							.filter { day -> day < todayDay }
							.distinct()
							.sorted()
							.toList()
							.joinToString(",")
						it.days = daysAfterUpdate
						it.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
						it.syncState = SyncEntity.notSynced(context)
						updatedList.add(it)
					}
				}
				taskUserAssignmentAssocDao.updateAll(updatedList)
			} catch (e: Exception) {
				logForeignKeyException(
						storeId,
						"Checklist Exception on updating assignments [deleteAssignmentForUser]",
						e.message ?: "",
						true
				)
				e.printStackTrace()
			}
		}
	}

	/**
	 * Clears the stored instance, so the next getInstance call builds a new repository with fresh
	 * services and store id.
	 */
	fun deinitialize() {
		instance = null
	}
	companion object {

		@Volatile
		private var instance: SingleRepository? = null

		/**
		 * Double-checked locking: the fast path returns the existing instance, and the
		 * synchronized block checks again so that only one repository is created. Later calls
		 * ignore their arguments while an instance exists.
		 */
		fun getInstance(context: Context,
						checklistService: ChecklistService,
						nomeChecklistService: NomeChecklistService,
						sessionProvider: SessionProvider,
						environment: ChecklistEnvironment,
						accountID: Int) =
				instance ?: synchronized(this) {
					instance ?: SingleRepository(
							context,
							checklistService,
							nomeChecklistService,
							sessionProvider,
							environment,
							sessionProvider.storeId ?: "",
                            accountID = accountID
                    )
							.also { instance = it }
				}
	}

}
