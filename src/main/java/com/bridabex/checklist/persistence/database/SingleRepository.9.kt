package com.bridabex.checklist.persistence.database

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.SettingsDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.entity.Settings
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.service.retrofit.ChecklistService
import com.bridabex.checklist.service.retrofit.NomeChecklistService
import com.bridabex.checklist.service.retrofit.NomeQueryParams
import com.bridabex.checklist.service.retrofit.NomeQueryResponse
import com.bridabex.checklist.service.retrofit.QueryParams
import com.bridabex.checklist.service.retrofit.QueryResponse
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getFirstDayOfMonth
import com.bridabex.checklist.utilities.observeOnce
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the daily task list, the sync state with the checklist service and the advanced ("nome")
 * service, and local writes of task executions, location data and settings. The constructor is
 * private, and the companion keeps a single volatile instance.
 */
class SingleRepository private constructor(
    val context: Context,
    private val nomeChecklistService: NomeChecklistService,
    val sessionProvider: SessionProvider,
    private val accountID: Int,
    val taskExecutionDao: TaskExecutionDao,
    val taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao
) {

    var toDisplayTasks: ArrayList<TaskOccurrence> = arrayListOf()
        private set
    private var lastDBVersion = 0

    lateinit var selectedDate: LocalDate
    lateinit var storeId: String
    lateinit var settingsDao: SettingsDao
    private lateinit var checklistService: ChecklistService

    val dailyList = MutableLiveData<Resource<List<TaskOccurrence>>>()

    /**
     * The callback receives the count of future assignments. If nothing is assigned from next
     * month on, it counts this month's assignments that still have a day from today onward.
     */
    fun getFutureAssignmentsForUser(userKey: String, callback: ((Int?) -> Unit)?) {
        try {
            val nextMonthDay = getFirstDayOfMonth(LocalDate.now().plusMonths(1))
            val totalFutureAssignments =
                taskUserAssignmentAssocDao.getNumberAssignmentsForFuture(userKey, storeId, nextMonthDay)
            if (totalFutureAssignments > 0) {
                callback?.invoke(totalFutureAssignments)
            } else {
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
            e.printStackTrace()
            // Any failure, including a storeId that was never set, reports 0 future assignments.
            callback?.invoke(0)
        }
    }

    fun callSuccessfulSync(syncFailureHeader: Boolean) {
        // The result of this call is ignored. Neither success nor failure changes any state.
        nomeChecklistService
            .successfulSync(ChecklistModule.instance?.sessionProvider?.deviceSerialNumber, syncFailureHeader.toString())
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                }
            })
    }


    private fun syncZY(
        storeIdParameter: String,
        firedUponTaskCompletion: Boolean,
        upgradeDbVersion: Boolean,
        syncCompleteCallback: ((Resource<Unit>) -> Unit)?
    ) {

        logForChecklist("Syncing checklist...", "")

        //if no store id was explicitly provided, get the default store id. Otherwise, continue
        val defaultStoreId = if (storeIdParameter.isEmpty()) this.storeId else storeIdParameter
        // The stored DB version is read before the request goes out. Both failure paths write this
        // same value back, so a failed sync leaves the version as it was.
        lastDBVersion = ChecklistSharedPreferences.getInstance(context).lastDbVersion

        //show loading unless this sync was fired upon a task completion
        if (!firedUponTaskCompletion) {
            // LiveData.value may only be set on the main thread. From any other thread the update
            // has to go through postValue.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                dailyList.value = Resource.loading(toDisplayTasks)

            } else {
                dailyList.postValue(Resource.loading(toDisplayTasks))
            }
        }

        // A missing etag turns into the text "null" through toString(), and that text is what the
        // server receives.
        val etag = ChecklistModule.instance?.preferences?.checklistEtag

        val queryParameter = QueryParams(
            storeId = defaultStoreId, eTag = etag.toString(),
            criteria = buildSyncPost(upgradeDbVersion)
        )

        logForChecklist("[criteria array: $queryParameter]", "", true)

        checklistService.getUpdates(queryParameter, accountID).enqueue(
            object : Callback<QueryResponse> {

                override fun onFailure(call: Call<QueryResponse>, t: Throwable) {
                    logForChecklist("Checklist Sync ended with error", "[ERROR: ${t.message}]")

                    ChecklistSharedPreferences.getInstance(context).lastDbVersion = lastDBVersion
                    if (!firedUponTaskCompletion) {
                        // This sets value directly, with no thread check. It relies on Retrofit
                        // delivering onFailure on the main thread.
                        dailyList.value = Resource.error("", toDisplayTasks)
                    }
                    // Pending local entities are still moved to syncing and submitted when the
                    // update request fails. syncCompleteCallback is then called twice: once here
                    // with an error, and once more from inside checkSyncStateAndSubmit.
                    checkSyncStateAndSubmit(
                        etag.toString(),
                        firedUponTaskCompletion,
                        syncCompleteCallback
                    )

                    syncCompleteCallback?.invoke(
                        Resource.error("", null)
                    )

                    // The advanced-checklist sync runs after the regular sync, even when the
                    // regular sync failed. The list is then reposted as success once that second
                    // sync calls back, whatever its result.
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

                    val eTag = response.headers().get("etag")


                    // 304 means nothing changed and 200 means new data. Both count as success, and
                    // only then is the new etag from the response header used.
                    if (response.code() == 304 || response.code() == 200) {

                        ChecklistUtilities.doInBackground {
                            checkSyncStateAndSubmit(eTag, firedUponTaskCompletion, syncCompleteCallback)
                        }


                    } else {

                        //should reflect that the sync failed
                        logForChecklist("Checklist Sync ended with error", "")
                        // Any other status code rolls back the DB version and reports an error.
                        // Pending data is still submitted, with whatever etag header came back.
                        ChecklistSharedPreferences.getInstance(context).lastDbVersion =
                            lastDBVersion
                        if (!firedUponTaskCompletion) {
                            dailyList.value = Resource.error("", toDisplayTasks)
                        }
                        checkSyncStateAndSubmit(eTag, firedUponTaskCompletion, syncCompleteCallback)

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
     * callback is called only on network failure. successCallback is told whether the status was
     * 200 or 304. Neither callback carries the response body.
     */
    private fun syncNome(callback: ((Resource<Unit>) -> Unit)?, successCallback: ((Boolean) -> Unit)?) {
        val etag = ChecklistModule.instance?.preferences?.nomeChecklistEtag

        logForChecklist("Syncing nome checklist...[etag: $etag]", "")

        val queryParams = NomeQueryParams(
            etag = etag.toString()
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
                    // Any HTTP status other than 200 or 304 counts as failure, but it does not
                    // call callback.
                    successCallback?.invoke(response.code() == 200 || response.code() == 304)
                }
            }
        )
    }


    /**
     * Pending entities are marked syncing before the submit, so edits made during the submit stay
     * distinguishable as not synced.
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
                // toLong() throws on an etag that is not numeric. A null etag is stored as 0.
                ChecklistModule.instance?.preferences?.checklistEtag = etag?.toLong() ?: 0L
                callback?.invoke(Resource.success(null))
                return@doInBackground
            }


            //force the submit when the eTag is "0" or "3600"
            submitSyncingData(
                (etag == "0" || etag == "3600")
            ) { result ->
                if (!firedUponTaskCompletion) {
                    dailyList.postValue(Resource.success(toDisplayTasks))
                }
                callback?.invoke(result)
            }

        }
    }

    /**
     * Creates and inserts an execution if the occurrence has none. Otherwise it marks the existing
     * one not synced so the next sync submits it. The execution key depends on the
     * advanced-checklist flag and on whether a start time exists.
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
                checklistItem.key, null, LocalDateTime.now(ZoneOffset.UTC),
                null, null, 0, sessionProvider.getSessionOperatorName(context)
            ).apply {
                locationId = storeId
                mappedVersion = taskItem.mappedVersion
                createdBy = sessionProvider.getSessionOperatorName(context)
                createdDate = LocalDateTime.now(ZoneOffset.UTC)
                updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                scheduledCreatedDate = selectedDate
            }
            // The new execution is attached to the occurrence before insert, so the caller sees it
            // without having to reload.
            taskOccurrence.execution = execution

            taskExecutionDao.insert(execution)

        } else {
            with(execution) {
                scheduledCreatedDate = selectedDate
                syncState = SyncEntity.notSynced(context)
                // This assigns completedSteps to itself, because execution is the same object as
                // taskOccurrence.execution.
                completedSteps = taskOccurrence.execution?.completedSteps

                taskExecutionDao.update(this)
            }
        }
    }


    /**
     * Location fields are written on the occurrence's execution in the background. The !! throws
     * if the occurrence has no execution yet.
     */
    fun persistLocation(
        taskOccurrence: TaskOccurrence,
        executionLocationInsideStore: Boolean?,
        suspiciousLocationPair: Pair<Double, Double>?,
        type: Int?,
        isStartingLocation: Boolean,
        completionBlock: () -> Unit
    ) {

        // A starting location fills only the start fields and an ending location fills only the
        // end fields, so each call leaves the other half unchanged.
        ChecklistUtilities.doInBackground {
            if (isStartingLocation) {
                taskOccurrence.execution?.startInsideGlobal = executionLocationInsideStore
                taskOccurrence.execution?.startInsideSuspicionModel = suspiciousLocationPair
                taskOccurrence.execution?.startLocationStatus = type

            } else {
                taskOccurrence.execution?.endInsideGlobal = executionLocationInsideStore
                taskOccurrence.execution?.endInsideSuspicionModel = suspiciousLocationPair
                taskOccurrence.execution?.endLocationStatus = type
            }
            this@SingleRepository.taskExecutionDao.updateAsync(taskOccurrence.execution!!)

            completionBlock()
        }


    }

    fun insertUpdateExecution(isUpdate: Boolean, execution: TaskExecution, callback: () -> Unit) {
        // Insert or update runs off the main thread, and callback runs only after the DAO call has
        // completed.
        ChecklistUtilities.doInBackgroundWithCallback({
            if (isUpdate) {
                taskExecutionDao.update(execution)
            } else {
                taskExecutionDao.insert(execution)
            }
        }, { callback() })
    }

    fun persistSettings(
        filters: String?,
        completionBlock: () -> Unit
    ) {
        // Settings are keyed by the current storeId, which must be set before this is called.
        // observeOnce reads the settings a single time.
        observeOnce(settingsDao.getSettingsAsync(getSettingsKey(this.storeId), this.storeId)) { settings ->
            settings?.also {
                it.showFilters = !TextUtils.isEmpty(filters)
                it.hide = filters
            } ?: run {
                // With empty or null filters and no settings row, nothing is created.
                // completionBlock is still called.
                if (!TextUtils.isEmpty(filters)) {
                    val newSettings = Settings(getSettingsKey(this.storeId), this.storeId).apply {
                        hide = filters
                        showFilters = true
                    }
                    this.settingsDao.insert(newSettings)
                }
            }
            completionBlock()
        }
    }

    companion object {
        @Volatile
        private var instance: SingleRepository? = null
    }
}
