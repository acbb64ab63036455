package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.CategoryDao
import com.bridabex.checklist.persistence.database.dao.ChecklistDao
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SessionDayMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskComplexityDao
import com.bridabex.checklist.persistence.database.dao.TaskDao
import com.bridabex.checklist.persistence.database.dao.TaskLocationDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskSeverityDao
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.endOfDay
import com.bridabex.checklist.utilities.startOfDay
import com.bridabex.checklist.utilities.translate
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

class SingleRepository {

    internal lateinit var sessionProvider: SessionProvider
    internal var storeId: String = ""

    private lateinit var checklistDao: ChecklistDao
    private lateinit var categoryDao: CategoryDao
    private lateinit var taskDao: TaskDao
    private lateinit var taskSeverityDao: TaskSeverityDao
    private lateinit var taskComplexityDao: TaskComplexityDao
    private lateinit var taskLocationDao: TaskLocationDao
    private lateinit var checklistMetaExecDao: ChecklistMetaExecDao
    private lateinit var taskMetaExecDao: TaskMetaExecDao
    private lateinit var taskRecurrenceMetaExecDao: TaskRecurrenceMetaExecDao
    private lateinit var taskRecurrenceSessionMetaExecDao: TaskRecurrenceSessionMetaExecDao
    private lateinit var sessionMetaExecDao: SessionMetaExecDao
    private lateinit var sessionDayMetaExecDao: SessionDayMetaExecDao

    internal var selectedDate: LocalDate = LocalDate.now()

    /**
     * The count query runs on a background thread. completionBlock is invoked there rather than on
     * the calling thread.
     */
    fun storeChecklistDataExists(completionBlock: (Boolean) -> Unit) {
        var exists = false
        ChecklistUtilities.doInBackground {
            exists = checklistDao.getChecklistCount(storeId) > 0
            completionBlock(exists)
        }
    }

    fun sync(
        storeIdParameter: String,
        firedUponTaskCompletion: Boolean = false,
        upgradeDbVersion: Boolean = false,
        syncCompleteCallback: ((Resource<Unit>) -> Unit)? = null
    ) {
        // In advanced mode the Nome sync must succeed before syncZY runs. On failure, only the
        // callback's error is reported and syncZY is never reached.
        if (sessionProvider.shouldUseAdvancedChecklist) {
            syncNome(syncCompleteCallback) { successful ->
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


    private fun generateNomeTasks(
        date: LocalDate
    ): ArrayList<TaskOccurrence> {

        val generatedTaskOccurrences = ArrayList<TaskOccurrence>()

        val zoneId = ZoneId.systemDefault()

        // Today or a later selected date lists only the current users of this store, while a past
        // date uses the unfiltered list of all users. A user created in the app is keyed by id,
        // and any other user by idDash, falling back to id when idDash is null. The result stays
        // null when there is no module instance or users provider.
        val userIdsFromNome = if (selectedDate >= LocalDate.now()) {
            ChecklistModule.instance?.usersProvider?.getAllUsers(storeId)
                ?.map { user -> if (user.isAppCreatedUser == true) user.id else user.idDash ?: user.id }
        } else {
            ChecklistModule.instance?.usersProvider?.getAllUsersNoFilter()
                ?.map { user -> if (user.isAppCreatedUser == true) user.id else user.idDash ?: user.id }
        }

        ChecklistModule.instance?.sessionProvider?.gracePeriodMinutes

        // isTaskEnabled depends on whether today is selected, not on the date argument.
        val isTaskEnabled = isTodaySelected()

        // The day bounds are built in the device zone and then shifted to UTC local date-times,
        // which is the form passed to every DAO query below. In a zone at UTC+2, the end of the
        // selected day at 23:59:59 local becomes 21:59:59 UTC on the same date.
        val endOfSelectedDay = date.endOfDay().atZone(zoneId).withZoneSameInstant(
            ZoneOffset.UTC
        ).toLocalDateTime()

        val startOfSelectedDay = date.startOfDay().atZone(zoneId)
            .withZoneSameInstant(
                ZoneOffset.UTC
            ).toLocalDateTime()

        // The month bounds stay in local time, unlike the day bounds, and run from the first day
        // at 00:00:00 to the last day at 23:59:59. For a date in February of a leap year,
        // length(true) gives 29, so the end is the 29th.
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

        // Only sessions whose keys are scheduled for the selected session day are kept. Any other
        // session is dropped even when a recurrence links to it.
        val mAllSessionMetaExecs =
            sessionMetaExecDao.getAllForDate(
                storeId,
                endOfSelectedDay
            ).filter { it.sessionKey in allSessionKeysForDate }


        val mAllTaskRecurrenceSessionMetaExecs =
            taskRecurrenceSessionMetaExecDao.getAllForDate(storeId, endOfSelectedDay)
        val mAllTaskRecurrenceMetaExecs =
            taskRecurrenceMetaExecDao.getAllForDate(storeId, endOfSelectedDay)

        // A null result from the DAO produces an empty list and no occurrences. For each task's
        // latest meta exec, only recurrences whose cron expression matches the selected date
        // contribute.
        mAllTaskMetaExecs?.forEach { mTaskMetaExecObj ->
            val mTaskRecurrenceMetaExecs =
                mAllTaskRecurrenceMetaExecs.filter { it.taskKey == mTaskMetaExecObj.taskKey }

            mTaskRecurrenceMetaExecs.forEach { mTaskRecurrenceMetaExec ->
                if (ChecklistUtilities.isCronValid(date, mTaskRecurrenceMetaExec.cronExpression)) {
                    val taskRecurrenceSessionMetaExecs =
                        mAllTaskRecurrenceSessionMetaExecs.filter {
                            it.taskRecurrenceKey == mTaskRecurrenceMetaExec.taskRecurrenceKey
                        }

                    // When a recurrence is linked to sessions, it yields one occurrence for each
                    // linked session that survived the date filter. It yields nothing when none of
                    // those sessions did.
                    if (taskRecurrenceSessionMetaExecs.isNotEmpty()) {
                        val sessionKeys = taskRecurrenceSessionMetaExecs.map { it.sessionKey }

                        // The checklist meta exec and the task are looked up again inside every
                        // session iteration, so the same rows are queried once per session.
                        mAllSessionMetaExecs.filter { it.sessionKey in sessionKeys }.forEach { mSession ->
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

                                // A null result from getTaskOccurrenceObject means no occurrence
                                // is added for this session.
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
}
