package com.bridabex.checklist.persistence.database

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.ChecklistModule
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
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.checklist.service.retrofit.ChecklistService
import com.bridabex.checklist.service.retrofit.NomeChecklistService
import com.bridabex.checklist.utilities.ChecklistUtilities
import java.util.Date
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class SingleRepository private constructor(
        internal val context: Context,
        private var checklistService: ChecklistService,
        private val nomeChecklistService: NomeChecklistService,
        internal val sessionProvider: SessionProvider,
        private val environment: ChecklistEnvironment,
        internal var storeId: String?,
        var requestedSyncDate: Date? = null,
        private val accountID: Int) {

    var hasModifications: Boolean = false

    /**
     * This is read again on every access, so a locale change takes effect without rebuilding the
     * repository.
     */
    private val appLocale: String
        get() = ChecklistUtilities.getAppLocale()


    private var lastDBVersion: Int = 0

    /**
     * Every DAO below is taken from this one database object, so this property must be initialized
     * before them.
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
     * This is fixed to the device's current day when the object is created and does not move
     * forward by itself.
     */
    internal var selectedDate : LocalDate = LocalDate.now()

    /**
     * The bundle takes the DAO references as they are at construction. settingsDao and
     * checklistScheduleDao are vars, so reassigning either one later leaves the bundle holding the
     * old object. This initializer must stay below every DAO property, because Kotlin runs
     * property initializers in source order and an earlier position would pass fields that are not
     * yet set.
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


    internal val dailyList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData<Resource<List<TaskOccurrence>>>()
    private val checklistsPerEmployeeList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData<Resource<List<TaskOccurrence>>>()

    private var toDisplayTasks: ArrayList<TaskOccurrence> = ArrayList()

    // A sync is due once the last server refresh is at least a minute old
    val isSyncNecessary: Boolean
        get() {
            ChecklistModule.getInstance()?.let {
                val lastRefreshCheckDate = it.getPreferences().getChecklistRefreshDateOrDefault()
                val date = LocalDateTime.parse(lastRefreshCheckDate)
                return Duration.between(date, LocalDateTime.now(ZoneOffset.UTC)).toMinutes() >= 1
            }
            return false
        }

    /**
     * A null id keeps the current storeId, but the service is rebuilt on every call, which
     * replaces the one given at construction.
     */
    fun changeStoreId(mStoreId: String?) {
        if (mStoreId != null) {
            storeId = mStoreId
        }
        checklistService = ChecklistService.create(context, environment, sessionProvider)
    }

    fun getAllUsersNotFiltered(): List<NomeUserStubExtended> {
        // With no module, no users provider, or no result, an empty list is returned instead of
        // null. storeId may still be null here if changeStoreId has not run yet.
        return ChecklistModule.getInstance()?.usersProvider?.getAllUsersNoFilterExtendedForStore(storeId) ?: ArrayList<NomeUserStubExtended>()
    }

    /**
     * The result comes straight from the DAO as LiveData, so the query runs when it is observed,
     * not when this method is called.
     */
    fun getEmployeesWhoFilledSurveyForDate(date: LocalDate,  checklistMetaExecKey: String): LiveData<List<TaskExecution>> {
        return this.taskExecutionDao.getExecutionForDate(date, checklistMetaExecKey)
    }

    // With the advanced checklist only unscheduled checklists are kept, otherwise only scheduled ones
    fun getChecklistWithEmployeeData(locationId: String): List<Checklist> {

        val shouldBeMain = this.sessionProvider.shouldUseAdvancedChecklist
        // A null result from the DAO becomes an empty list, and then both branches return an empty
        // list.
        val checklistsPerEmployee = (checklistDao.getChecklistPerEmployee(locationId) ?: listOf()).toMutableList()
        val allChecklists = ArrayList(checklistsPerEmployee)

        // A null result from the DAO is treated as no schedules, so with no schedules the advanced
        // branch returns every checklist and the other branch returns none.
        val schedules = (this.checklistScheduleDao.getAll(locationId) ?: listOf())
                .filter { !(it.isRemoved) }
                .toMutableList()
        
        val allChecklistsFromChecklistSchedules = schedules
                .map { it.checklistKey }

        // The two branches are complements over the same list: a checklist whose key appears in
        // any non-removed schedule goes only to the non-advanced result, every other checklist
        // only to the advanced one. Removed schedules are dropped first, so a checklist whose only
        // schedule is removed counts as unscheduled.
        if (shouldBeMain) {
            return allChecklists.filter { !allChecklistsFromChecklistSchedules.contains(it.key) }
        } else {
            return allChecklists.filter { allChecklistsFromChecklistSchedules.contains(it.key) }
        }
    }

    companion object {

        @Volatile
        private var instance: SingleRepository? = null

        fun getInstance(
                context: Context,
                checklistService: ChecklistService,
                nomeChecklistService: NomeChecklistService,
                sessionProvider: SessionProvider,
                environment: ChecklistEnvironment,
                date: Date,
                accountID: Int): SingleRepository? {

            // Double-checked locking: the unsynchronized read is only valid because the field is
            // @Volatile, and the second null check inside the lock keeps two threads from each
            // building a repository. Once an instance exists, later arguments, including a new
            // date or accountID, are ignored until cancelRepo runs.
            return instance ?: synchronized(this) {
                // storeId starts as null; changeStoreId sets it later. The date passed in becomes
                // requestedSyncDate.
                instance ?: SingleRepository(context, checklistService, nomeChecklistService, sessionProvider, environment, null, date, accountID).also {
                    instance = it
                }
            }
        }

        /**
         * Clearing the field only drops this reference. Callers that already hold the old instance
         * keep using it and its LiveData, and the next getInstance builds a fresh repository with
         * the arguments it is given.
         */
        fun cancelRepo() {
            instance = null
        }


    }





}
