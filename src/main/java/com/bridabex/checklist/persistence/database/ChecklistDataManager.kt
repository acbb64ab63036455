/*
 * Merges one sync response from the server into the local database and then derives meta
 * executions from the stored rows. The update helpers stamp server rows with the store and the
 * synced state, and write them unless the local copy still holds an unsent change.
 * saveNomeServerData runs the entity savers in a fixed order inside a blocking IO coroutine, reads
 * the shared exception flag, and finishes with SaveMetaExecCoroutine. createMetaExec compares each
 * current checklist, task, session and recurrence version with the stored meta executions, inserts
 * what is missing, then calls back.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.dao.SettingsDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.NomeSyncEntity
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.Settings
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSessionMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.md5
import com.bridabex.checklist.service.retrofit.SyncWrapper
import com.bridabex.checklist.utilities.ChecklistUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset

// The checklist sync's save side: the server's rows are stored for the store, the device's own
// changes kept, and the meta executions (the versions of the checklists that tasks are generated
// and executed from) created from what the server sent.

/**
 * Set by the save helpers when a save failed; true when it failed on a foreign key.
 */
var exception: Boolean = false

/**
 * Wraps the message in a ChecklistLog with the source "Checklist sync". Nothing is logged while
 * the module or its logging provider is absent.
 */
fun logForChecklist(message: String, tag: String, singleLine: Boolean? = false) {
    ChecklistModule.instance?.loggingProvider?.logLineChecklist(
        ChecklistLog(message, "Checklist sync", tag, singleLine)
    )
}

/**
 * With singleLine, the name, store and message go out as one line. Otherwise name becomes the tag
 * of a logLine entry and the store prefixes the message.
 */
fun logForeignKeyException(storeId: String?, name: String, message: String, singleLine: Boolean = false) {
    val logging = ChecklistModule.instance?.loggingProvider ?: return
    if (singleLine) logging.log("$name [storeId: $storeId] $message")
    else logging.logLine(name, "Checklist sync", "[storeId: $storeId] $message")
}

/**
 * SQLite names a failed foreign key constraint in the exception's message.
 */
fun isForeignKeyIssue(message: String?): Boolean = message?.contains("FOREIGN KEY", ignoreCase = true) == true


/**
 * The server's rows belong to the store and are in the state the server has them in.
 */
fun updateServerData(storeId: String?, serverData: ArrayList<out SyncEntity>): ArrayList<SyncEntity> {
    // The entities are changed in place, so the caller's objects carry the store and synced state
    // too.
    serverData.forEach {
        it.locationId = storeId
        it.syncState = SyncEntity.synced()
    }
    // Returns a new list of the same objects, widened to SyncEntity; callers that need the
    // concrete type cast the elements back.
    return ArrayList(serverData)
}

/**
 * Applies the same stamping as updateServerData to entities of the NomeSyncEntity hierarchy.
 */
fun updateNomeServerData(storeId: String?, serverData: ArrayList<out NomeSyncEntity>): ArrayList<NomeSyncEntity> {
    serverData.forEach {
        it.locationId = storeId
        it.syncState = SyncEntity.synced()
    }
    return ArrayList(serverData)
}

/**
 * A row the device changed and has not sent yet is kept; the server's version replaces the others.
 */
private fun <T : SyncEntity> keepsLocalChange(local: T?): Boolean =
    local != null && local.syncState != SyncEntity.synced()

/**
 * Unlike the execution variants below, this also inserts a setting the device has no copy of. A
 * null DAO or store makes the whole call a no-op.
 */
fun updateServerDataForSettings(context: Context?, storeId: String?, settings: List<Settings>, settingsDao: SettingsDao?) {
    val dao = settingsDao ?: return
    val store = storeId ?: return
    settings.forEach { server ->
        val local: Settings? = dao.getSettings(server.key, store)
        // Example: with no local row, or a synced one, the server setting is written. A local row
        // in any other sync state is left alone.
        if (!keepsLocalChange(local)) {
            server.locationId = store
            server.syncState = SyncEntity.synced()
            dao.insert(server)
        }
    }
}

/**
 * With insert false, only rows the device already has are refreshed, and a server execution with
 * no local match is skipped. With insert true, that execution is added.
 */
fun updateServerDataForExecution(
    storeId: String?,
    taskExecutionArray: List<TaskExecution>,
    taskExecutionDao: TaskExecutionDao?,
    insert: Boolean = false
) {
    val dao = taskExecutionDao ?: return
    val store = storeId ?: return
    taskExecutionArray.forEach { server ->
        val local: TaskExecution? = dao.get(server.key, store)
        // Traced: local null and insert false, the row is skipped. Local synced, the server row is
        // written. Local not synced, the local row stays whatever insert is.
        if ((local != null || insert) && !keepsLocalChange(local)) {
            server.locationId = store
            server.syncState = SyncEntity.synced()
            dao.insert(server)
        }
    }
}

/**
 * Follows the same rule as updateServerDataForExecution, but here the local row is looked up by
 * key alone, without the store.
 */
fun updateServerDataForInputExecution(
    storeId: String?,
    taskInputExecutionArray: List<TaskInputExecution>,
    taskInputExecutionDao: TaskInputExecutionDao?,
    insert: Boolean = false
) {
    val dao = taskInputExecutionDao ?: return
    val store = storeId ?: return
    taskInputExecutionArray.forEach { server ->
        val local: TaskInputExecution? = dao.get(server.key)
        if ((local != null || insert) && !keepsLocalChange(local)) {
            server.locationId = store
            server.syncState = SyncEntity.synced()
            dao.insert(server)
        }
    }
}

/**
 * Follows the same rule again for the files attached to input executions, looked up by key and
 * store.
 */
fun updateServerDataForFileInputExecution(
    storeId: String?,
    taskInputExecutionFileArray: List<TaskInputExecutionFile>,
    taskInputExecutionFileDao: TaskInputExecutionFileDao?,
    insert: Boolean = false
) {
    val dao = taskInputExecutionFileDao ?: return
    val store = storeId ?: return
    taskInputExecutionFileArray.forEach { server ->
        val local: TaskInputExecutionFile? = dao.get(server.key, store)
        if ((local != null || insert) && !keepsLocalChange(local)) {
            server.locationId = store
            server.syncState = SyncEntity.synced()
            dao.insert(server)
        }
    }
}

/**
 * Assignments the server sent; the ones the device changed and has not sent yet stay as they are.
 */
fun insertTaskUserAssignmentAssocFromSync(
    taskUserAssignmentAssocArray: List<TaskUserAssignmentAssoc>,
    storeId: String?,
    taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao?
) {
    val dao = taskUserAssignmentAssocDao ?: return
    // A null store returns from the whole function before the DAO is queried. The set holds the
    // keys of assignments in the not-synced state, which are the device's unsent changes.
    val localChanges = dao.getBy(SyncEntity.notSynced(null), storeId ?: return).map { it.key }.toSet()
    // Server rows whose key is in that set are dropped before stamping. The cast restores the
    // element type that updateServerData widened.
    dao.insertAll(updateServerData(storeId, ArrayList(taskUserAssignmentAssocArray.filter { it.key !in localChanges })).map { it as TaskUserAssignmentAssoc })
}

/**
 * The key of the store's checklist filter setting.
 */
fun getSettingsKey(storeId: String?): String = "CHECKLIST_FILTERS|$storeId".md5()

/**
 * A session day is stored once per store, session and weekday, so its key is built from the three.
 */
fun getSessionDayKey(storeId: String, sessionKey: String, day: String): String = "$storeId|$sessionKey|$day".md5()

/**
 * Only forwards to SyncEntity.getExecutionKey, so both names give the same key for the same
 * inputs.
 */
fun getExecutionKey(checklistMetaExecKey: String, taskMetaExecKey: String, date: LocalDate): String =
    SyncEntity.getExecutionKey(checklistMetaExecKey, taskMetaExecKey, date)

/**
 * Advanced (Nome) tasks can recur several times a day, so their execution key names the start.
 */
fun getNomeExecutionKey(checklistMetaExecKey: String, taskMetaExecKey: String, startTime: LocalTime, date: LocalDate): String =
    "$checklistMetaExecKey|$taskMetaExecKey|$startTime|${SyncEntity.dateFormatter.format(date)}".md5()

/**
 * Stores what a sync brought, parents before children, then creates the meta executions and calls
 * back. A save that failed on a foreign key is reported by e-mail once per etag.
 */
fun saveNomeServerData(
    context: Context,
    isNome: Boolean,
    storeId: String,
    checklistDaoBundle: ChecklistDaoBundle,
    syncWrapper: SyncWrapper,
    callback: () -> Unit
) {
    // The run is handed to ChecklistUtilities.doInBackground. Inside it, runBlocking holds that
    // thread until every save, the error report and the final meta-execution step are done.
    ChecklistUtilities.doInBackground {
        // Cleared before the savers run, so only a failure flagged during this run can trigger the
        // report below.
        exception = false
        runBlocking(Dispatchers.IO) {
            // The lambda savers get this scope as an argument. Any coroutine they launch in it is
            // a child of this runBlocking, which waits for it.
            val scope: CoroutineScope = this
            ServerSettingsSaveCoroutine(context, storeId, syncWrapper, checklistDaoBundle)
            // Categories, complexities, severities and task locations go in before checklists and
            // tasks, whose category, complexity, severity and location keys point at them.
            saveCategoryArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskComplexityArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskSeverityArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskLocationArray(storeId, syncWrapper, checklistDaoBundle)
            saveChecklistArray(storeId, syncWrapper, checklistDaoBundle)
            saveChecklistScheduleArray(storeId, syncWrapper, checklistDaoBundle)
            // Time limits precede the tasks, which name a time limit by key.
            saveTimeLimits(storeId, syncWrapper, checklistDaoBundle)
            NomeTaskArraySaveCoroutine(storeId, syncWrapper, checklistDaoBundle)
            ServerTaskStepSaveCoroutine(storeId, syncWrapper, checklistDaoBundle)
            // Input types precede inputs, and files precede task files, matching the inputTypeKey
            // and fileKey references that createMetaExec reads.
            ServerTaskInputTypeSaveCoroutine(storeId, syncWrapper, checklistDaoBundle)
            ServerTaskInputSaveCoroutine(storeId, syncWrapper, checklistDaoBundle)
            saveTaskInputChoicesCoroutine(storeId, syncWrapper, checklistDaoBundle)
            saveFileArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskFileArray(storeId, syncWrapper, checklistDaoBundle)
            // Sessions, session days, recurrences and their session links are saved only for
            // advanced (Nome) checklists. Each is saved after the rows its keys point to, such as
            // a day after its session.
            if (isNome) {
                SaveSessionLambda(storeId, syncWrapper, checklistDaoBundle).invoke(scope)
                SaveSessionDayLambda(storeId, syncWrapper, checklistDaoBundle).invoke(scope)
                SaveTaskRecurrenceLambda(storeId, syncWrapper, checklistDaoBundle).invoke(scope)
                SaveTaskRecurrenceSessionLambda(storeId, syncWrapper, checklistDaoBundle).invoke(scope)
                SaveNomeTaskAdditionalContentLambda(storeId, syncWrapper, checklistDaoBundle).invoke(scope)
            }
            // The server's meta executions come after all the rows they are versions of. Checklist
            // meta executions go ahead of the schedule and task ones, which carry a
            // checklistMetaExecKey.
            saveChecklistMetaExecArray(storeId, syncWrapper, checklistDaoBundle)
            saveChecklistScheduleMetaExecArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskMetaExecArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskStepMetaExecArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskInputMetaExecArray(storeId, syncWrapper, checklistDaoBundle)
            saveTaskInputChoiceMetaExecArray(storeId, syncWrapper, checklistDaoBundle)
            SaveTaskFileMetaExecCoroutine(storeId, syncWrapper, checklistDaoBundle).invoke()
            saveTaskRecurrenceMetaExec(checklistDaoBundle, syncWrapper, storeId)
            saveTaskRecurrenceSessionMetaExec(checklistDaoBundle, syncWrapper, storeId)
            saveSessionMetaExec(checklistDaoBundle, syncWrapper, storeId)
            SaveSessionDayMetaExecs(checklistDaoBundle, syncWrapper, storeId).invoke()
            // Executions are saved after the meta executions. Input executions follow task
            // executions, and their files follow them.
            SaveTaskExecutionCoroutine(storeId, syncWrapper, checklistDaoBundle).invoke()
            SaveTaskInputExecutionCoroutine(storeId, syncWrapper, checklistDaoBundle).invoke()
            SaveTaskInputExecutionFileCoroutine(storeId, syncWrapper, checklistDaoBundle).invoke()
            SaveTaskUserAssignmentAssocCoroutine(syncWrapper, storeId, checklistDaoBundle).invoke()
            SaveChecklistRequiredEmployeesCoroutine(storeId, syncWrapper, checklistDaoBundle).invoke()
            SaveManagerChecklistReviewCoroutine(storeId, syncWrapper, checklistDaoBundle).invoke()

            if (exception) {
                val preferences = com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences.getInstance(context)
                val etag = preferences.nomeChecklistEtag.toString()
                // Sends at most one e-mail per etag: the send is skipped only when an e-mail was
                // already sent and the stored etag equals this one. Example: after a send for etag
                // A, a second failing sync at A sends nothing, but one at B sends again.
                if (!(preferences.checklistSyncForeignKeyEmailSent && preferences.checklistSyncForeignKeyEtag == etag)) {
                    ChecklistModule.instance?.errorReportingProvider?.sendForeignKeyErrorEmail(
                        context, isNome, etag, preferences.checklistSyncForeignKeyEtag, syncWrapper,
                        SaveEtagAction(context, etag), NomeSyncEmailErrorHandler()
                    )
                }
            }

            // Runs even when a save failed, so meta executions are still derived from whatever was
            // stored.
            SaveMetaExecCoroutine(context, storeId, checklistDaoBundle, callback).invoke()
        }
    }
}

/**
 * Makes the meta executions of the store's checklists as they stand now: a checklist, task,
 * session or recurrence whose current version has none gets one (with its steps, inputs, choices
 * and files), keyed by the row and its version, and marked for upload. The callback then lets the
 * tasks be generated from them.
 */
fun createMetaExec(context: Context, storeId: String, checklistDaoBundle: ChecklistDaoBundle, callback: () -> Unit) {
    // One UTC timestamp covers the whole run, so every row created here shares the same created,
    // updated and meta dates.
    val now = LocalDateTime.now(ZoneOffset.UTC)
    val notSynced = SyncEntity.notSynced(context)
    // Stamps a row as a new local one (this store, now, not synced) and returns the same object,
    // so it can be passed straight to insert.
    fun <T : SyncEntity> T.asNew(): T = apply {
        locationId = storeId
        createdDate = now
        updatedDate = now
        syncState = notSynced
    }
    // A row's version is its last update, or its creation for a row never updated. Editing a task
    // changes this value and so its meta key, which is what makes a new meta execution appear.
    fun SyncEntity.version(): LocalDateTime = updatedDate ?: createdDate
    // Nome rows have a non-null updatedDate, which alone is their version.
    fun NomeSyncEntity.nomeVersion(): LocalDateTime = updatedDate

    val bundle = checklistDaoBundle
    // Loaded once into a set; rows inserted during this run are not added to it.
    val taskMetaKeys = bundle.taskMetaExecDao.getAll(storeId).map { it.key }.toSet()
    // Removed checklists are skipped, so they get no new meta execution, and ones created earlier
    // are left as they are.
    bundle.checklistDao.getByLocationKey(storeId).filter { !it.isRemoved }.forEach { checklist ->
        val checklistMetaKey = SyncEntity.getMetaExecKey(checklist.key, checklist.version())
        val existing: ChecklistMetaExec? = bundle.checklistMetaExecDao.get(checklistMetaKey, storeId)
        // A new checklist meta execution brings its schedules with it. When the checklist's
        // version already has one, only the task loop below runs.
        if (existing == null) {
            bundle.checklistMetaExecDao.insert(
                ChecklistMetaExec(
                    checklistMetaKey, checklist.key, checklist.name, checklist.assignee, checklist.manager,
                    checklist.isEnabled, checklist.categoryKey, checklist.isGoTemp, checklist.isPerEmployee
                ).asNew()
            )
            // Schedule keys include the checklist meta key, so each checklist version gets its own
            // schedule rows.
            bundle.checklistScheduleDao.getChecklistSchedules(checklist.key, storeId).filter { !it.isRemoved }.forEach { schedule ->
                bundle.checklistScheduleMetaExecDao.insert(
                    ChecklistScheduleMetaExec(
                        SyncEntity.getMetaExecKey(schedule.key, schedule.version(), checklistMetaKey),
                        schedule.startDate, schedule.key, schedule.endDate, checklistMetaKey, schedule.cronExpression
                    ).asNew()
                )
            }
        }

        // This loop runs for every non-removed checklist, new version or not. Example: a task
        // edited while its checklist is unchanged gets a fresh task meta key under the existing
        // checklist meta key, and is inserted.
        bundle.taskDao.getTasks(listOf(checklist.key), storeId).filter { !it.isRemoved }.forEach { task ->
            val taskMetaKey = SyncEntity.getMetaExecKey(task.key, task.version(), checklistMetaKey)
            // Returns from this lambda only, acting as continue. A task whose version already has
            // a meta execution keeps its steps, inputs and files as they are.
            if (taskMetaKey in taskMetaKeys) return@forEach
            val limit = task.timeLimitKey?.let { bundle.timeLimitDao.getTimeLimit(it, storeId) }
            // A missing name becomes an empty string, and a task without its own start time takes
            // the time limit's start.
            bundle.taskMetaExecDao.insert(
                TaskMetaExec(
                    key = taskMetaKey, name = task.name ?: "", checklistMetaExecKey = checklistMetaKey,
                    assignee = task.assignee, category = task.categoryKey, taskLocation = task.taskLocationKey,
                    timeLimit = limit?.name, timeLimitType = limit?.timeLimitType, startTime = task.startTime ?: limit?.startTime,
                    endTime = task.endTime, complexity = task.complexityKey, isEnabled = task.isEnabled,
                    severity = task.severityKey, score = task.score, areStepsCheckable = task.areStepsCheckable,
                    htmlDescription = task.htmlDescription, displayOrder = task.displayOrder, taskKey = task.key,
                    isRequired = task.isRequired, metaDate = now
                ).asNew()
            )
            // Steps, inputs, choices and files are keyed under the new task meta key, so a new
            // task version copies all of them even when they did not change.
            bundle.taskStepDao.getSteps(task.key, storeId).filter { !it.isRemoved }.forEach { step ->
                bundle.taskStepMetaExecDao.insert(
                    TaskStepMetaExec(
                        SyncEntity.getMetaExecKey(step.key, step.version(), taskMetaKey), taskMetaKey,
                        step.displayOrder, step.desc, step.key, step.durationInMinutes
                    ).asNew()
                )
            }
            bundle.taskInputDao.getInputs(task.key, storeId).filter { !it.isRemoved }.forEach { input ->
                val inputMetaKey = SyncEntity.getMetaExecKey(input.key, input.version(), taskMetaKey)
                // Falls back to the raw inputTypeKey when the type row is missing for this store.
                val inputType: String = bundle.taskInputTypeDao.get(input.inputTypeKey, storeId)?.inputType ?: input.inputTypeKey
                // The isRequired value here is the task's, not the input's.
                bundle.taskInputMetaExecDao.insert(
                    TaskInputMetaExec(
                        inputMetaKey, taskMetaKey, input.displayOrder, input.label, inputType, input.key,
                        input.type, input.unit, input.style, task.isRequired
                    ).asNew()
                )
                bundle.taskInputChoiceDao.getInputChoices(input.key, storeId).filter { !it.isRemoved }.forEach { choice ->
                    bundle.taskInputChoiceMetaExecDao.insert(
                        TaskInputChoiceMetaExec(
                            SyncEntity.getMetaExecKey(choice.key, choice.version(), inputMetaKey), choice.displayOrder,
                            choice.choice, inputMetaKey, choice.key, choice.color, choice.childTaskInputKey, choice.updatedBy
                        ).asNew()
                    )
                }
            }
            bundle.taskFileDao.getTaskFiles(task.key, storeId).filter { !it.isRemoved }.forEach { file ->
                bundle.taskFileMetaExecDao.insert(
                    TaskFileMetaExec(
                        SyncEntity.getMetaExecKey(file.key, file.version(), taskMetaKey), taskMetaKey,
                        file.displayOrder, file.fileKey, file.key
                    ).asNew()
                )
            }
        }
    }

    // Advanced checklists: the sessions of the day and the recurrences that place tasks in them.
    val sessionMetaKeys = bundle.sessionMetaExecDao.getAll(storeId).map { it.key }
    // Unlike checklists and tasks, removed sessions are not filtered out. They get a meta
    // execution of their own, with isRemoved copied over after asNew.
    bundle.sessionDao.getAll(storeId).forEach { session ->
        val key = SyncEntity.getMetaExecKey(session.key, session.nomeVersion())
        // The key comes from the session and its version alone, with no parent meta key in it.
        if (key !in sessionMetaKeys) {
            bundle.sessionMetaExecDao.insert(
                SessionMetaExec(key, session.key, session.name, session.isEnabled,
                    session.startTime, session.endTime, session.color, session.displayOrder).asNew()
                    .apply { isRemoved = session.isRemoved }
            )
        }
    }
    val sessionDayMetaKeys = bundle.sessionDayMetaExecDao.getAll(storeId).map { it.key }
    // Session days follow the same rule: a missing version is inserted whether removed or not.
    bundle.sessionDayDao.getAll(storeId).forEach { day ->
        val key = SyncEntity.getMetaExecKey(day.key, day.nomeVersion())
        if (key !in sessionDayMetaKeys) {
            bundle.sessionDayMetaExecDao.insert(
                SessionDayMetaExec(key, day.key, day.sessionKey, day.day, day.isEnabled).asNew()
                    .apply { isRemoved = day.isRemoved }
            )
        }
    }
    val recurrenceMetaKeys = bundle.taskRecurrenceMetaExecDao.getAll(storeId).map { it.key }
    // Recurrences follow the same rule and carry the task key, cron expression and start time into
    // the meta row.
    bundle.taskRecurrenceDao.getAll(storeId).forEach { recurrence ->
        val key = SyncEntity.getMetaExecKey(recurrence.key, recurrence.nomeVersion())
        if (key !in recurrenceMetaKeys) {
            bundle.taskRecurrenceMetaExecDao.insert(
                TaskRecurrenceMetaExec(key, recurrence.isMultipleOccurrences, recurrence.cronExpression,
                    recurrence.key, recurrence.taskKey, recurrence.startTime).asNew()
                    .apply { isRemoved = recurrence.isRemoved }
            )
        }
    }
    val recurrenceSessionMetaKeys = bundle.taskRecurrenceSessionMetaExecDao.getAll(storeId).map { it.key }
    // The links between recurrences and sessions follow the same rule.
    bundle.taskRecurrenceSessionDao.getAll(storeId).forEach { link ->
        val key = SyncEntity.getMetaExecKey(link.key, link.nomeVersion())
        if (key !in recurrenceSessionMetaKeys) {
            bundle.taskRecurrenceSessionMetaExecDao.insert(
                TaskRecurrenceSessionMetaExec(key, link.key, link.taskRecurrenceKey, link.sessionKey).asNew()
                    .apply { isRemoved = link.isRemoved }
            )
        }
    }

    // Called on the caller's thread once every insert above has returned.
    callback()
}
