/*
 * Keeps one shared SingleRepository that creates, reads and updates the store's checklist task
 * executions and their input executions through DAOs taken from the MyApp database. It has two
 * modes, chosen by sessionProvider.shouldUseAdvancedChecklist. In the advanced mode, recurrence
 * rules decide which running executions fire on a date. In the simple mode, every enabled,
 * non-removed task gets one execution per day. getDailyChecklists first calls generateTasksNow to
 * create any missing executions, then builds the TaskOccurrence list for selectedDate and posts it
 * to dailyList. The input-writing methods call updateOrCreateExecution first, so a parent
 * TaskExecution always exists before its input rows are written. Most public methods run their
 * work through the ChecklistUtilities background helpers.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.TaskDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.endOfDay
import com.bridabex.checklist.utilities.startOfDay
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * The constructor is private, so an instance can only be obtained through getInstance.
 */
class SingleRepository private constructor(private val context: Context, private val sessionProvider: SessionProvider) {

    /**
     * Read from sessionProvider once, at construction. Nothing in this class reassigns it, so
     * every query below uses the store id the singleton was created with.
     */
    private var storeId: String = sessionProvider.storeId

    fun getContext(): Context { return this.context}

    companion object {
        // For Singleton instantiation
        @Volatile private var instance: SingleRepository? = null

        /**
         * Double-checked locking: the first caller's context and sessionProvider build the
         * instance, and the arguments of every later call are ignored.
         */
        fun getInstance(context: Context, sessionProvider: SessionProvider) =
                instance ?: synchronized(this) {
                    // Checked again inside the lock, so that two threads that both saw null do not
                    // each build an instance.
                    instance ?: SingleRepository(context, sessionProvider).also { instance = it }
                }
    }

    // Daos
    private val taskDao: TaskDao = (context.applicationContext as MyApp).database.taskDao()
    /**
     * Each DAO casts applicationContext to MyApp, so building the repository throws
     * ClassCastException if the application class is anything else.
     */
    private val taskExecutionDao: TaskExecutionDao = (context.applicationContext as MyApp).database.taskExecutionDao()
    private val taskMetaExecDao: TaskMetaExecDao = (context.applicationContext as MyApp).database.taskMetaExecDao()
    private val displayCacheDao: DisplayCacheDao = (context.applicationContext as MyApp).database.displayCacheDao()
    private val taskInputExecutionDao: TaskInputExecutionDao = (context.applicationContext as MyApp).database.taskInputExecutionDao()

    /**
     * Defaults to today. getDailyChecklists, the execution key in updateOrCreateExecution and the
     * simple branch of getHighestRunningTime all read it.
     */
    private var selectedDate: LocalDate = LocalDate.now()
    /**
     * Filled with postValue from updateDailyList. Observers receive the simple-mode occurrence
     * list for selectedDate.
     */
    val dailyList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData()
    val checklistsPerEmployeeList: MutableLiveData<Resource<List<TaskOccurrence>>> = MutableLiveData()

    var toDisplayTasks: ArrayList<TaskOccurrence> = arrayListOf()
        private set

    //CHECKLISTS EXECUTIONS MANAGEMENTS
    fun initializeDateAndGetTodaysChecklist(selectedDate: LocalDate){
        // Must be assigned before getDailyChecklists runs, because that method reads selectedDate
        // to choose which executions to generate and list.
        this.selectedDate = selectedDate
        getDailyChecklists()
    }

    /**
     * Runs generateTasksNow through doInBackgroundWithCallback with an empty completion block, so
     * callers get no notice when generation has finished.
     */
    fun generateTasksFor(date: LocalDate, firedUponTaskCompletion: Boolean = false){
        ChecklistUtilities.doInBackgroundWithCallback( {
            generateTasksNow(date, firedUponTaskCompletion)
        },{}
        )
    }

    /**
     * Creates any missing TaskExecution rows for one date and returns nothing. Because it queries
     * an execution in the date's window before inserting, calling it again for the same date adds
     * no duplicates.
     */
    private fun generateTasksNow(date: LocalDate, firedUponTaskCompletion: Boolean = false){
            if (sessionProvider.shouldUseAdvancedChecklist) {
                // Get the running executions
                val endDate = date.atTime(23, 59,59)
                        .toProperUTC()
                val mTasks: ArrayList<TaskExecution> = arrayListOf()

                // Collects the keys of the latest meta executions up to the end of the date. A
                // null result from the DAO becomes an empty list, which then filters out every
                // running execution.
                val taskMetaExecArray = taskMetaExecDao
                        .getLatestTasksMetaExecs(storeId, endDate)
                        ?.map { it.key }.orEmpty()
                // Keeps only running executions that point at one of those latest meta executions,
                // so executions tied to older versions are not fired again.
                taskExecutionDao.getRunningTasks(storeId,  null)
                        ?.filterTo(mTasks)  {
                            val contains = taskMetaExecArray.contains(it.taskMetaExecKey)
                            contains}


                val calendar = ArrayList(mTasks)

                // For each execution, fire its task for the date if its recurrence says so
                // and no execution exists for that date yet
                ArrayList(calendar).forEach { execution ->
                    taskMetaExecDao.getTaskMetaExec(execution.taskMetaExecKey)?.let { taskMetaExec ->

                        val recColl = RecurringCollection(taskMetaExec,date,firedUponTaskCompletion)
                        // A meta execution that has never been executed passes LocalDate.MIN, so
                        // RecurringCollection compares against the earliest possible date.
                        if (recColl.shouldFire(taskMetaExec.lastExecutionDate?.toLocalDate() ?: LocalDate.MIN)) {

                            // Fire the task and add it to today's tasks
                            val result = taskExecutionDao.getTaskExecutionBetweenDates(
                                    taskMetaExec.taskKey,
                                    date.atStartOfDay().toProperUTC(),
                                    date.atTime(23,59,59).toProperUTC(), storeId, date)

                            // An execution for this task already inside the date's start-to-end
                            // window means the date is covered, so nothing is created.
                            if (result == null) {
                                // Picks the time of day for the new execution. A stored
                                // lastExecutionDate is UTC and is shifted to the device zone:
                                // 13:30 UTC in a UTC+2 zone gives 15:30. Without one, fireDate is
                                // combined with the current hour and minute, and if fireDate is
                                // also null the current local time is used.
                                val lastCreatedDate: LocalDateTime = if (taskMetaExec.lastExecutionDate != null) {
                                    taskMetaExec.lastExecutionDate!!.atZone(ZoneOffset.UTC)
                                            .withZoneSameInstant(ZoneId.systemDefault())
                                            .toLocalDateTime()
                                } else {
                                    val now = LocalDateTime.now()
                                    taskMetaExec.fireDate?.atTime(now.hour, now.minute, 0) ?: now
                                }

                                val toUpdateTask = TaskExecution().apply {
                                    taskMetaExecKeys = taskMetaExec.version
                                    taskMetaExecKey = taskMetaExec.key
                                    taskKey = taskMetaExec.taskKey
                                    syncState = SyncEntity.notSynced(context)
                                    createdDate = lastCreatedDate.toProperUTC()
                                    // The new execution starts on the target date at the time
                                    // chosen above, converted back with toProperUTC. createdDate
                                    // keeps the original moment.
                                    startDate = LocalDateTime.of(date, lastCreatedDate.toLocalTime()).toProperUTC()
                                    lastModifiedDate = LocalDateTime.now(ZoneOffset.UTC)
                                    // The key is built from the meta execution key, the task key
                                    // and the date, so each task gets one execution key per day.
                                    key = SyncEntity.getExecutionKey(
                                            taskMetaExec.key,
                                            taskMetaExec.taskKey,
                                            date
                                    )
                                    status = TaskStatus.InProgress.name
                                    taskLocationId = storeId
                                }
                                taskMetaExec.apply {
                                    // Moves the meta execution's lastExecutionDate to this firing.
                                    // The next shouldFire check measures from this date rather
                                    // than the previous one.
                                    lastExecutionDate = LocalDateTime.of(date, lastCreatedDate.toLocalTime()).toProperUTC()
                                }
                                // The execution is inserted before the meta execution is updated,
                                // so lastExecutionDate is only advanced once an execution row has
                                // been written.
                                taskExecutionDao.insert(toUpdateTask)
                                taskMetaExecDao.update(taskMetaExec)
                            }
                        }
                    }
                }
            } else { // Simple checklist //
                // Simple mode: every enabled, non-removed task with a meta execution up to the end
                // of the day gets one execution for the date if it has none, with no recurrence
                // check.
                val startDate = date.atStartOfDay().toProperUTC()
                val endDate = date.atTime(23, 59,59)
                        .toProperUTC()
                taskDao.getAll(storeId)
                        ?.filter { it.isEnabled == true && !it.isRemoved}
                        ?.forEach { t ->
                            // load TaskMetaExec
                            taskMetaExecDao.getLatestTaskMetaExecFromTaskMeta(t.key, storeId, endDate )?.let { tMetaExec ->
                                with(taskExecutionDao){
                                    // Get first execution, if there is one

                                    val result = getTaskExecutionBetweenDates(tMetaExec.taskKey, startDate, endDate, storeId, date)

                                    if (result == null) {
                                         val toUpdateTask = TaskExecution().apply {
                                            taskMetaExecKeys = tMetaExec.version
                                            taskMetaExecKey = tMetaExec.key
                                            taskKey = tMetaExec.taskKey
                                            syncState = SyncEntity.notSynced(context)
                                            // Unlike the advanced branch, the created and start
                                            // times are the current UTC time, not a time derived
                                            // from the target date.
                                            createdDate = LocalDateTime.now(ZoneOffset.UTC)
                                            this.startDate = LocalDateTime.now(ZoneOffset.UTC)
                                            lastModifiedDate = LocalDateTime.now(ZoneOffset.UTC)
                                            key = SyncEntity.getExecutionKey(
                                                    tMetaExec.key,
                                                    tMetaExec.taskKey,
                                                    date
                                            )
                                            status = TaskStatus.InProgress.name
                                            taskLocationId = storeId
                                        }
                                        taskExecutionDao.insert(toUpdateTask)
                                    }
                            }
                        }
                    }
            }
    }

    /**
     * Makes sure the occurrence has a persisted TaskExecution. An attached execution is written
     * back with update. Otherwise a new InProgress execution is inserted and attached to the
     * occurrence.
     */
    private fun updateOrCreateExecution( taskOccurrence: TaskOccurrence){
        // Update execution data persisted on db
        taskOccurrence.execution?.let {
            taskExecutionDao.update(it)
        // Insert it if never persisted on db
        } ?: run {
            val execution = TaskExecution().apply {
                taskMetaExecKeys = taskOccurrence.taskMetaExec?.version
                // Requires taskOccurrence.taskMetaExec to be non-null whenever the occurrence has
                // no execution; the !! throws a NullPointerException otherwise.
                taskMetaExecKey = taskOccurrence.taskMetaExec!!.key
                taskKey = taskOccurrence.task.key
                syncState = SyncEntity.notSynced(context)
                createdDate = LocalDateTime.now(ZoneOffset.UTC)
                startDate = LocalDateTime.now(ZoneOffset.UTC)
                lastModifiedDate = LocalDateTime.now(ZoneOffset.UTC)
                // The key uses selectedDate, not the occurrence's own date, so the repository's
                // selected date has to match the occurrence being edited.
                key = SyncEntity.getExecutionKey(
                        taskOccurrence.taskMetaExec!!.key,
                        taskOccurrence.task.key,
                        selectedDate
                )
                status = TaskStatus.InProgress.name
                taskLocationId = storeId
            }
            taskExecutionDao.insert(execution)
            // Attaching the new execution lets later steps, such as persistInput, read its key
            // from the occurrence.
            taskOccurrence.execution = execution
        }
    }

    /**
     * Stores one input value for an occurrence. It ensures the parent execution exists, replaces
     * the matching TaskReport in the occurrence's inputs, then inserts or updates the
     * TaskInputExecution. completionBlock is passed as the callback of doInBackgroundWithCallback.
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


            // Has to run first: the input execution built below takes its taskExecutionKey from
            // taskOccurrence.execution, which only this call guarantees.
            updateOrCreateExecution(taskOccurrence)

            val taskReports = taskOccurrence.taskInputs?.toMutableList()
            val indexInReport = taskReports?.indexOfFirst { it.taskInputMetaExec == metaInput }
            // indexOfFirst gives -1 when no report matches metaInput, and that case skips all
            // writes. indexInReport is null only when taskReports is null, which the first check
            // already rejects.
            if (taskReports != null && taskReports.isNotEmpty() && (indexInReport ?: 0) >= 0) {
                val inputReport = if (indexInReport != null) {
                    taskReports[indexInReport]
                } else {
                    null
                }

                // Reuse the existing input execution, or create a new one when the occurrence has an execution
                val toUpdateInputExecution = inputReport?.taskInputExecution?.apply {
                    // An existing input execution is reused and relinked to the current execution
                    // and meta input. Only when there is none, and both the execution key and the
                    // meta input key are available, is a new TaskInputExecution built.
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

                // Set whichever path produced the object. If neither path produced one, these
                // calls are skipped and nothing is persisted.
                toUpdateInputExecution?.syncState = SyncEntity.notSynced(context)
                toUpdateInputExecution?.input= newInput
                toUpdateInputExecution?.locationId = storeId

                // SINGLECHOICE and MULTIPLECHOICE rebuild the report with the same arguments,
                // keeping its choiceList.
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
                        // Any other evidence type rebuilds the report with a null choiceList.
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

                // Replaces the occurrence's inputs with an immutable copy that holds the rebuilt
                // report.
                taskOccurrence.taskInputs = taskReports.toList()
                toUpdateInputExecution?.apply {
                    updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                }

                // An input execution whose key is still empty gets a key from the meta input key,
                // the execution key and its createdDate day, and is inserted. Any other key leads
                // to an update.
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
     * Marks an existing input execution as unsynced, stamps updatedDate and sets its isRemoved
     * flag, after ensuring the parent execution exists. Nothing tells the caller when this
     * finishes.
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

    // DATE MANAGEMENTS
    fun getDailyChecklists() {

        // First generates missing executions, then builds the display list. For today it catches
        // up using the latest display cache. For any other date it generates for selectedDate,
        // plus a second pass with firedUponTaskCompletion for past dates.
        ChecklistUtilities.doInBackground( {
            val isTodaySelected = this.isTodaySelected()
            if (isTodaySelected) {

                //  IN THIS PART DATE SELECTED IS "TODAY"
                displayCacheDao.getLatestCache(this.storeId)?.let { cache ->
                    val oldCache: CollectionCache = cache
                    // if there is one we calculate the difference between today and that date.
                    val now = LocalDate.now()
                    val last = oldCache.createdDate.toLocalDate()
                    val diff = Period.between(last, now )
                    // Any positive part of the period counts as a new day. With a cache from three
                    // days ago, the loop below runs i = 1..3 and generates executions for each
                    // following day up to today.
                    if (diff.years >= 1
                            || diff.months >= 1
                            || diff.days >= 1 ) {
                        // if there has been at least one day of difference we generate the
                        // executions from there to now
                        (1..ChronoUnit.DAYS.between(last, now)).forEach { i ->
                            this.generateTasksNow(date = last.plusDays(i))
                        }
                        // A new cache row is inserted after catching up. Its createdDate is the
                        // reference for the next catch-up.
                        displayCacheDao.insert(CollectionCache())
                    }
                } ?: run {
                    // if there isn't an old cache we run the generation anyway and create
                    // this cache
                    this.generateTasksNow(date = LocalDate.now())
                    // With no cache at all, only today is generated, and a first cache row is
                    // written.
                    displayCacheDao.insert(CollectionCache())
                }
            } else {

                // If the selected date is not today then run the calculation to refresh
                // forgotten tasks if any
                this.generateTasksNow(date = selectedDate)

                // If date is earlier than today then we calculate the "Fired" collection
                // for that day
                if (selectedDate < LocalDate.now()){
                    // A past date is generated a second time with firedUponTaskCompletion set, so
                    // RecurringCollection can fire tasks that recur on completion.
                    this.generateTasksNow(date = selectedDate, firedUponTaskCompletion = true)
                }
            }

            // In the advanced mode, the list is built by one of three helpers chosen by how
            // selectedDate compares with today. This method does not call updateDailyList itself
            // in that mode.
            if (sessionProvider.shouldUseAdvancedChecklist){
                //  WE START GATHERING ALL THE TASK FOR THE SELECTED DATE

                when {
                    this.isSelectedDateToday() -> {
                        this.getTodaysRunningTaskFromExisting()
                    }
                    selectedDate < LocalDate.now() -> {
                        this.getPastFiredTasksFromExisting()
                    }
                    else -> {
                        this.getStartingSoonFromExisting()
                    }
                }
            }
            else {
                // 0. get tasks for the selected date
                // 1. Check for each task if TaskExecution exist
                // 2 load tasks regardless if they exists or note

                var taskOccurrences: ArrayList<TaskOccurrence> = arrayListOf()
                // Simple mode: builds a TaskOccurrence for each enabled, non-removed task that has
                // a meta execution up to the end of selectedDate. exec stays null when no
                // execution exists in the day's window.
                var tasks = taskDao.getAll(storeId).orEmpty().filter { it.isEnabled == true && !it.isRemoved }
                val startDate = selectedDate.atStartOfDay().toProperUTC()
                val endDate = selectedDate.atTime(23, 59,59)
                        .toProperUTC()
                tasks.forEach { task ->
                    val tMetaExec = taskMetaExecDao.getLatestTaskMetaExecFromTaskMeta(
                                    task.taskMetaKey, storeId,endDate )
                    tMetaExec?.let {
                        val exec = taskExecutionDao.getTaskExecutionBetweenDates(
                            task.key, startDate, endDate, storeId,selectedDate )

                        // Builds the input report template from the meta execution, so occurrences
                        // show their inputs even before any input execution exists.
                        val rep = Repository.generateInputListTemplateTaskReportFromTaskMetaExecution(tMetaExec)
                        val taskOccurrence =  TaskOccurrence(
                                selectedDate,
                                exec,
                                task,
                                tMetaExec, rep
                        )
                        taskOccurrences.add(taskOccurrence)
                    }
                }
                // fire collection to refresh checklist
                updateDailyList(taskOccurrences)

            }
        })

    }

    /**
     * Schedules getDailyChecklists, which then schedules its own work through doInBackground.
     */
    fun reloadCurrentDateChecklists(){
        ChecklistUtilities.doInBackground(
                {
                    getDailyChecklists()
                },
                false
        )
    }

    private fun isTodaySelected(): Boolean{
        return ChecklistUtilities.isTodaySelected(selectedDate)
    }

    /**
     * postValue is used rather than setValue because callers run inside doInBackground blocks, and
     * setValue may only be called on the main thread.
     */
    private fun updateDailyList(dailyList_: ArrayList<TaskOccurrence>){

        dailyList.postValue(Resource(Status.SUCCESS, dailyList_, ""))
    }

    // CLEANING DATA
    private fun cleanTaskExecution(taskExec: TaskExecution){
       // Only acts on executions created before today. Each input execution created before today
       // is stamped with deletedDateUtc and updated, and the execution is then marked OutOfRange
       // through deleteTaskExecution.
       ChecklistUtilities.doInBackground( {
            val now = LocalDate.now()

            if (taskExec.createdDate.toLocalDate() < now){
                taskExec.taskInputs.forEach {  taskInputExec ->
                    if (now > taskInputExec.createdDate.toLocalDate()){
                        // Takes the time of day of the stored startDate, places it on today in the
                        // device zone and converts the result to UTC. The new startDate is written
                        // when deleteTaskExecution updates the execution.
                        taskExec.startDate = ZonedDateTime.of(now,
                                taskExec.startDate.atZone(ZoneOffset.UTC).toLocalTime(),
                                ZoneId.systemDefault())
                                .withZoneSameInstant( ZoneOffset.UTC )
                                .toLocalDateTime()

                        taskInputExec.apply {
                            deletedDateUtc = LocalDateTime.now(ZoneOffset.UTC)
                            lastModifiedDateUtc = LocalDateTime.now(ZoneOffset.UTC)
                        }
                        taskInputExecutionDao.update(taskInputExec)
                    }
                }
                deleteTaskExecution(taskExec)
            }
        })
    }

    /**
     * Removes no row: the execution gets status OutOfRange and a new lastModifiedDateUtc, and is
     * then updated.
     */
    fun deleteTaskExecution(taskExec: TaskExecution) {
        ChecklistUtilities.doInBackground( {
            taskExec.status = TaskStatus.OutOfRange.name
            taskExec.apply {
                lastModifiedDateUtc = LocalDateTime.now(ZoneOffset.UTC)
            }
            taskExecutionDao.update(taskExec)
        })
    }

    /**
     * Reports, in minutes, the longest running time among today's in-progress executions, or -1
     * when there are none. The callback is invoked from inside the doInBackground block and may be
     * null.
     */
    fun getHighestRunningTime(callback: ((runningTimeInMinutes: Long) -> Unit)?){
        ChecklistUtilities.doInBackground( {

            var highestTimeInMillis: Long = 0L


            val timezone = ZoneId.systemDefault()
            // Today's start and end are built in the device zone and converted to UTC, so they can
            // be compared with the stored UTC dates.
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

            // Advanced mode reuses the same filter as generateTasksNow: running executions whose
            // meta execution key is among the latest ones up to today's end.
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
                taskDao.getAll(storeId)
                        ?.filterTo(arrayListOf()) { it.isEnabled == true && !it.isRemoved }
                        ?.forEach { t ->
                            val result = taskMetaExecDao
                                    .getLatestTaskMetaExecFromTaskMeta(t.key, storeId, end)
                            // Simple mode keeps an execution only when its status string is
                            // "InProgress", which is the value TaskStatus.InProgress.name writes
                            // when executions are created.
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

            // -1 is passed to the callback unchanged, without the division by 60 below.
            if (taskExecutionArray.isEmpty()){
                highestTimeInMillis = -1
            } else {
                // The value compared is in seconds: the time since startDate plus
                // runningTimeInSeconds. Started 600 s ago with 120 s recorded gives 720, and the
                // largest value is kept.
                taskExecutionArray.forEach { exec ->
                    if (highestTimeInMillis < ((Duration.between(exec.startDate,
                                        LocalDateTime.now(ZoneOffset.UTC)).toMillis() / 1000) + exec.runningTimeInSeconds)) {
                        val newTime = Duration.between(exec.startDate, LocalDateTime.now(ZoneOffset.UTC)).toMillis() / 1000
                        highestTimeInMillis = newTime + exec.runningTimeInSeconds
                    }
                }
                // Integer division turns seconds into whole minutes, so 720 becomes 12 and 119
                // becomes 1.
                highestTimeInMillis /= 60
            }

             // When every candidate gives zero or less seconds, the value stays at 0, not -1.
             callback?.invoke(highestTimeInMillis)
        })
    }


    // ANALYTICS
    fun fetchTaskFrequencies(){

    }



}
