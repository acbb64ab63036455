package com.bridabex.checklist.persistence.database

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleMetaExecDao
import com.bridabex.checklist.persistence.database.dao.FileDao
import com.bridabex.checklist.persistence.database.dao.TaskAdditionalContentDao
import com.bridabex.checklist.persistence.database.dao.TaskDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskFileMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.dao.TaskInputMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskStepMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.dao.TimeLimitDao
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import com.bridabex.checklist.persistence.database.entity.TimeLimit
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.translate
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

@Keep
class SingleRepository(
  private val mSessionProvider: SessionProvider,
  private val mTaskDao: TaskDao,
  private val mTimeLimitDao: TimeLimitDao,
  private val mFileDao: FileDao,
  private val mTaskAdditionalContentDao: TaskAdditionalContentDao,
  private val mChecklistMetaExecDao: ChecklistMetaExecDao,
  private val mChecklistScheduleMetaExecDao: ChecklistScheduleMetaExecDao,
  private val mTaskMetaExecDao: TaskMetaExecDao,
  private val mTaskStepMetaExecDao: TaskStepMetaExecDao,
  private val mTaskInputMetaExecDao: TaskInputMetaExecDao,
  private val mTaskFileMetaExecDao: TaskFileMetaExecDao,
  private val mTaskExecutionDao: TaskExecutionDao,
  private val mTaskInputExecutionDao: TaskInputExecutionDao,
  private val mTaskInputChoiceMetaExecDao: TaskInputChoiceMetaExecDao,
  private val mTaskInputExecutionFileDao: TaskInputExecutionFileDao,
  private val mTaskUserAssignmentAssocDao: TaskUserAssignmentAssocDao,
  private val mTaskUserAssignmentChangesDao: TaskUserAssignmentChangesDao
) {

  var storeId = ""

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
    val latestTaskStepsMetaExec =
      mTaskStepMetaExecDao.getLatestTaskStepsMetaExec(
        taskMetaExec.key,
        storeId,
        endOfDate
      )?.let {
        ChecklistQueryManager.groupTaskStepMetaExecList(it)
      }?.map { translate(it, getAppLocale()) }

    val latestTaskInputsMetaExec =
      mTaskInputMetaExecDao.getLatestTaskInputsMetaExec(
        taskMetaExec.key,
        storeId,
        endOfDate
      )?.let {
        ChecklistQueryManager.groupTaskInputMetaExecList(it)
      }
    val taskFilesMetaExec =
      mTaskFileMetaExecDao.getFiles(taskMetaExec.key, storeId)

    // A session's times and name take precedence over any per-task time limit; the task and its
    // stored time limit are only read when there is no session.
    val timeLimitExec = if (sessionMetaExec != null) {
      TimeLimit(
        startTime = sessionMetaExec.startTime,
        endTime = sessionMetaExec.endTime,
        timeLimit = sessionMetaExec.name
      )
    } else {
      val task = mTaskDao.getTask(
        taskMetaExec.taskKey,
        storeId
      )
      val timeLimit = task?.timeLimitKey?.let {
        mTimeLimitDao.getTimeLimit(
          it,
          storeId
        )
      }
      // The stored time limit only supplies the type when the task meta exec has a time limit but
      // no type; with no time limit at all, the start time comes from the recurrence, which may be
      // null.
      if (taskMetaExec.timeLimit != null) {
        TimeLimit(
          startTime = taskMetaExec.startTime,
          endTime = taskMetaExec.endTime,
          timeLimit = taskMetaExec.timeLimit ?: "",
          timeLimitType = taskMetaExec.timeLimitType
            ?: timeLimit?.timeLimitType ?: ""
        )
      } else {
        TimeLimit(
          startTime = taskRecurrenceMetaExec?.startTime,
          endTime = taskMetaExec.endTime
        )
      }
    }
    // In advanced checklist, look through the latest checklist and task meta exec keys and take the first
    // execution found for any of their combinations
    val taskExecution = if(fromAdvancedChecklist && timeLimitExec.startTime != null) {
      var taskExecution: TaskExecution? = null
      val checklistsMetaExecsIds = mChecklistMetaExecDao.getLatestChecklistKeys(
        checklistMetaExec.checklistKey,
        storeId,
        endOfDate
      ) ?: emptyList()
      val taskNomeMetaExecList = mTaskMetaExecDao.getLatestTaskMetaExecsKeysForTask(
        taskMetaExec.taskKey,
        storeId,
        endOfDate
      ) ?: emptyList()
      // Checklist keys are tried in the order the DAO returns them, and the loop stops at the
      // first key that yields any non-null execution, so later keys are never queried once a match
      // is found.
      for (mChecklistMetaExecKey in checklistsMetaExecsIds) {
        val nomeTaskExecutionKeys = taskNomeMetaExecList.map {
          // The non-null assertion holds because this branch is only entered when
          // timeLimitExec.startTime is not null.
          getNomeExecutionKey(mChecklistMetaExecKey, it, timeLimitExec.startTime!!, selectedDate)
        }
        taskExecution = mTaskExecutionDao.getNomeTaskExecutionsBetweenDates(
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
      mTaskExecutionDao.getTaskExecutionBetweenDates(
        taskMetaExec.taskKey,
        startOfDate,
        endOfDate,
        storeId,
        selectedDate
      )
    }

    val taskInputsMetaExec = latestTaskInputsMetaExec?.map {
      // Inputs are paired with their execution only when an execution with a key exists; otherwise
      // every input keeps a null execution.
      it to if (taskExecution?.key != null) {
        mTaskInputExecutionDao.getExecutionOfInput(
          taskExecution.key,
          it.key,
          storeId
        )
      } else {
        null
      }
    }?.map {
      translate(it.first, getAppLocale()) to it.second
    }

    val taskFiles = taskFilesMetaExec?.map {
      // A file meta exec without a file key keeps a null file instead of being dropped, so the
      // list size matches taskFilesMetaExec.
      it to if (it.fileKey != null) {
        mFileDao.getFile(
          it.fileKey!!,
          storeId
        )
      } else {
        null
      }
    }

    val taskReports = latestTaskInputsMetaExec?.map { taskInputMetaExec ->
      val taskInputExecution = if (taskExecution != null) {
        mTaskInputExecutionDao.getExecutionOfInput(
          taskExecution.key,
          taskInputMetaExec.key,
          storeId
        )
      } else {
        null
      }

      val taskInputExecutionFiles = taskInputExecution?.let {
        mTaskInputExecutionFileDao.getExecutionOfInput(
          it.key,
          storeId
        )
      }?.filter { inputExecutionFile -> !inputExecutionFile.isRemoved }

      val files: MutableList<File> = mutableListOf()
      taskInputExecutionFiles?.forEach { inputExecutionFile ->
        inputExecutionFile.fileKey?.let {
          val file = mFileDao.getFile(it.toString(), storeId)
          if (file != null && !file.isRemoved) {
            files.add(file)
          }
        }
      }
      val choices = mTaskInputChoiceMetaExecDao.getLatestTaskInputChoiceMetaExec(
        taskInputMetaExec.key,
        storeId,
        endOfDate
      )?.let {
        ChecklistQueryManager.groupTaskInputChoiceMetaExecList(it)
      }?.map { choice -> translate(choice, getAppLocale()) }

      TaskReport(
        taskInputMetaExec = taskInputMetaExec,
        inputType = taskInputMetaExec.inputType,
        inputExecution = taskInputExecution,
        files = taskInputExecutionFiles,
        inputExecutionFiles = files,
        inputChoivesMetaExec = choices
      )
    }

    val scheduleMetaExec = mutableListOf<ChecklistScheduleMetaExec>()
    // The schedule list is only filled when the session does not use the advanced checklist, and
    // holds at most one entry.
    if (!mSessionProvider.getShouldUseAdvancedChecklist()) {
      mChecklistScheduleMetaExecDao.getSchedule(
        checklistMetaExec.key,
        storeId
      )?.let { scheduleMetaExec.add(it) }
    }
    // Advanced checklists also narrow assignees by the time limit's start time. Both branches copy
    // into an ArrayList so the list can be cleared and refilled by the edit-mode merge below.
    val taskUserAssignmentAssocMetaExec: MutableList<TaskUserAssignmentAssoc> = if (fromAdvancedChecklist) {
      ArrayList(
        mTaskUserAssignmentAssocDao.getTaskAssignee(
          taskMetaExec.taskKey,
          storeId,
          timeLimitExec.startTime,
          firstDayOfMonth,
          lastDayOfMonth
        ) ?: ArrayList()
      )
    } else {
      ArrayList(
        mTaskUserAssignmentAssocDao.getTaskAssignee(
          taskMetaExec.taskKey,
          storeId,
          firstDayOfMonth,
          lastDayOfMonth
        ) ?: ArrayList()
      )
    }
    val dao = ChecklistSingleton.getInstance()
    //if the checklist is in edit mode, get the unsaved assignment changes of this task
    if (dao != null && dao.isEditMode) {
      val unsavedChanges: List<TaskUserAssignmentChanges>? = if (fromAdvancedChecklist) {
        mTaskUserAssignmentChangesDao.getUnsavedChangesForTask(
          taskMetaExec.taskKey,
          if (fromAdvancedChecklist) timeLimitExec.startTime else null
        )
      } else {
        mTaskUserAssignmentChangesDao.getUnsavedChangesForTask(taskMetaExec.taskKey)
      }
      //parse into unsynced taskUserAssignAssoc
      val toTaskUserAssignmentAssoc: MutableList<TaskUserAssignmentAssoc> = ArrayList()
      unsavedChanges?.forEach { changeItem ->
        val assocItem = TaskUserAssignmentAssoc(
          taskUserAssignmentKey = changeItem.key,
          userKey = changeItem.userKey,
          taskKey = changeItem.taskKey
        )
        // Fields not taken by the constructor are copied one by one, so a field added to
        // TaskUserAssignmentChanges is not carried over unless it is listed here.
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
      val sumList: MutableList<TaskUserAssignmentAssoc> = java.util.ArrayList()
      sumList.addAll(taskUserAssignmentAssocMetaExec)
      sumList.addAll(toTaskUserAssignmentAssoc)
      for (taskUserAssignmentValue in sumList) {
        changesToUserAssociation[taskUserAssignmentValue.key] = taskUserAssignmentValue
      }
      taskUserAssignmentAssocMetaExec.clear()
      taskUserAssignmentAssocMetaExec.addAll(changesToUserAssociation.values)
    }
    // Additional content is only looked up and translated for advanced checklist sessions;
    // otherwise it stays null.
    val taskAdditionalContent = if (mSessionProvider.getShouldUseAdvancedChecklist()) {
      mTaskAdditionalContentDao.getByTaskKey(storeId, taskMetaExec.taskKey)?.let {
        translate(it, getAppLocale())
      }
    } else {
      null
    }
    // A null result whenever the steps, inputs or files lookup returns null; callers get no
    // occurrence for the task rather than one with empty lists.
    return if (
      latestTaskStepsMetaExec != null &&
      taskInputsMetaExec != null &&
      taskFiles != null
    ) {
      // for time sensitive tasks, the task is in progress only if its end time has not passed
      val isTimeSensitive =
        ChecklistModule.getInstance()?.sessionProvider?.checklistTasksTimeSensitive == true
      // When time sensitivity is on and the time limit has no end time, the comparison yields
      // null, so the task is never in progress; when it is off, only isTaskEnabled decides.
      val shouldBeInProgress = isTaskEnabled && (!isTimeSensitive ||
        timeLimitExec.endTime?.let { LocalTime.now().isBefore(it) } == true)
      TaskOccurrence(
        checklistMetaExec = checklistMetaExec,
        scheduleMetaExec = scheduleMetaExec,
        timeLimit = timeLimitExec,
        taskAdditionalContent = taskAdditionalContent,
        taskMetaExec = taskMetaExec,
        taskStepMetaExec = latestTaskStepsMetaExec,
        taskFilesMetaExec = taskFiles,
        taskInputsMetaExec = taskInputsMetaExec,
        taskReports = taskReports,
        taskAssignee = taskUserAssignmentAssocMetaExec.filter { allUsersList?.contains(it.userKey) == true && !it.isRemoved },
        taskExecution = taskExecution,
        shouldBeInProgress = shouldBeInProgress,
        translationLanguage = storeId,
        fromAdvancedChecklist = fromAdvancedChecklist
      )
    } else {
      null
    }
  }
}
