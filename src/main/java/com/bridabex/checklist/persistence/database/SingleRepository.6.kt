package com.bridabex.checklist.persistence.database

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.ChecklistRequiredEmployeesDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleMetaExecDao
import com.bridabex.checklist.persistence.database.dao.FileDao
import com.bridabex.checklist.persistence.database.dao.ManagerReviewDao
import com.bridabex.checklist.persistence.database.dao.SessionDayMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SettingsDao
import com.bridabex.checklist.persistence.database.dao.SuspiciousActivityDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskFileMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.dao.TaskInputMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskStepMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.checklist.service.retrofit.ChecklistService
import com.bridabex.checklist.service.retrofit.UpdateRequest
import com.bridabex.checklist.utilities.ChecklistUtilities

/**
 * Repository scoped to one store. Every query and state change below is filtered by storeId, so
 * changing storeId moves all later reads and writes to that store's rows.
 */
class SingleRepository(internal var storeId: String, internal val context: Context, internal val sessionProvider: SessionProvider, private val environment: ChecklistEnvironment) {
    private var hasModifications = false
    private lateinit var checklistService: ChecklistService
    private val fileDao: FileDao
    private val checklistMetaExecDao: ChecklistMetaExecDao
    private val checklistScheduleMetaExecDao: ChecklistScheduleMetaExecDao
    private val taskMetaExecDao: TaskMetaExecDao
    private val taskStepMetaExecDao: TaskStepMetaExecDao
    private val taskInputMetaExecDao: TaskInputMetaExecDao
    private val taskFileMetaExecDao: TaskFileMetaExecDao
    private val taskRecurrenceMetaExecDao: TaskRecurrenceMetaExecDao
    private val taskRecurrenceSessionMetaExecDao: TaskRecurrenceSessionMetaExecDao
    private val sessionMetaExecDao: SessionMetaExecDao
    private val sessionDayMetaExecDao: SessionDayMetaExecDao
    internal val taskExecutionDao: TaskExecutionDao
    private val taskInputExecutionDao: TaskInputExecutionDao
    private val taskInputChoiceMetaExecDao: TaskInputChoiceMetaExecDao
    private val taskInputExecutionFileDao: TaskInputExecutionFileDao
    internal val suspiciousActivityDao: SuspiciousActivityDao
    internal val taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao
    private val checklistRequiredEmployeesDao: ChecklistRequiredEmployeesDao
    private val managerReviewDao: ManagerReviewDao
    internal lateinit var settingsDao: SettingsDao

    /**
     * Collects every pending change for the store into one UpdateRequest and sends it. afterSubmit
     * is always called exactly once: either posted directly when nothing is sent, or through
     * SyncingCallback once the request finishes. It must run off the main thread, because the DAO
     * reads are synchronous.
     */
    private fun submitSyncingData(forceSubmit: Boolean, afterSubmit: (Resource<Unit>) -> Unit) {
        logForChecklist("Updating checklist data", "")
        val updateRequest = UpdateRequest(storeId)
        // This is reset before collecting, so only changes found in this pass count. Any non-empty
        // array sets it to true, and the check before sending relies on that.
        hasModifications = false
        val fileArray = fileDao.getSyncing(storeId)
        // A null or empty result leaves the field on the request unset, so that table is simply
        // absent from the payload.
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
        val taskExecutionArray = taskExecutionDao.getSyncing(storeId)
        // The dashed key is filled in before the emptiness check. It only changes the in-memory
        // objects that are sent, not the stored rows.
        if (taskExecutionArray != null)
            for (execution in taskExecutionArray) {
                // If no user has this id, employeeKeyDash becomes null and any earlier value on
                // the object is overwritten.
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
        // Unlike the other tables, input execution files are selected through getBy with an
        // explicit state value instead of getSyncing.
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
        val assocs = taskUserAssignmentAssocDao.getSyncing(storeId)
        if (assocs != null)
            for (assoc in assocs) {
                // Same lookup as for task executions. Assignments keyed to a user missing from the
                // list are sent with a null userKeyDash.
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
                // Reviews use employeeKey for the lookup, like task executions.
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
                // Required employees with no matching user are sent with a null employeeKeyDash.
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
            // Posting keeps afterSubmit on the main thread in this branch too, matching where the
            // enqueued network callback is delivered, so callers can update the UI in either case.
            val handler = Handler(Looper.getMainLooper())
                handler.post {
                    afterSubmit(Resource.success(null))
                }
            return
        }
        // The service is rebuilt on every submission, so the current environment and session are
        // picked up each time.
        checklistService = ChecklistService.create(context, environment, sessionProvider)
        val call = checklistService.update(updateRequest)
        // enqueue returns at once and the rest of the sync finishes in SyncingCallback, which also
        // receives this repository.
        call.enqueue(SyncingCallback(afterSubmit, this))
    }

    /**
     * Moves every row of this store from currentState to nextState, across all synced tables. The
     * calls run one after another with no enclosing transaction shown here, so if one fails, the
     * tables before it have already moved and the later ones have not. A new synced table needs an
     * update here as well as in submitSyncingData, or its rows will not change state with the
     * rest.
     */
    internal fun changeAllEntitiesSyncState(currentState: Int, nextState: Int) {
        // Settings are moved first here, although in submitSyncingData they are collected near the
        // end. The order of these calls does not follow the order of the request.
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
     * Saves the executions and their answered inputs for the given occurrences. The input list is
     * built on the caller's thread and the inserts run in the background, so this returns before
     * anything is stored.
     */
    fun submitSurveyInput(taskOccurrences: List<TaskOccurrence>) {
        val taskInputExecutionList = ArrayList<TaskInputExecution>()
        // Occurrences whose taskInputs is null add no inputs but still have their execution
        // inserted.
        for (taskOcurrence in taskOccurrences.map { it.taskInputs }) {
            if (taskOcurrence != null) {
                for (taskReport in taskOcurrence) {
                    // Inputs with no taskInputExecution are skipped, so unanswered inputs are not
                    // stored.
                    taskReport.taskInputExecution?.let {
                        taskInputExecutionList.add(it)
                    }
                }
            }
        }
        ChecklistUtilities.doInBackground {
            // Every occurrence must carry a non-null TaskExecution. Otherwise the cast throws
            // inside the background block and neither insert runs. Executions are inserted before
            // their inputs.
            taskExecutionDao.insertAll(taskOccurrences.map { it.execution as TaskExecution }.toList())
            // An empty input list is still passed to insertAll.
            taskInputExecutionDao.insertAll(taskInputExecutionList)
        }
    }
}
