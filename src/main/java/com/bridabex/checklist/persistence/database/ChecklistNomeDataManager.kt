/*
 * Converts one server sync payload of Nome checklist data into the app's own entity lists and
 * returns them in a fresh SyncWrapper. The entry point reads each Nome list in a fixed order and
 * calls one private converter per entity type. Most converters stamp every entity with the current
 * store id and a not-synced state. Some converters depend on earlier results: task files are kept
 * only for tasks that survived task conversion, and task steps are matched against the raw Nome
 * tasks. Session days are re-keyed from the store id, and translations are pushed straight into
 * the localizer instead of into the result.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.entity.Category
import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.entity.ChecklistTranslation
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.NomeChecklist
import com.bridabex.checklist.persistence.database.entity.NomeChecklistOption
import com.bridabex.checklist.persistence.database.entity.NomeMedia
import com.bridabex.checklist.persistence.database.entity.NomeTask
import com.bridabex.checklist.persistence.database.entity.NomeTaskAssignedMedia
import com.bridabex.checklist.persistence.database.entity.NomeTaskEvidenceInput
import com.bridabex.checklist.persistence.database.entity.NomeTaskEvidenceInputChoice
import com.bridabex.checklist.persistence.database.entity.NomeTaskEvidenceInputType
import com.bridabex.checklist.persistence.database.entity.NomeWorkFlowStep
import com.bridabex.checklist.persistence.database.entity.SessionDay
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.Task
import com.bridabex.checklist.persistence.database.entity.TaskComplexity
import com.bridabex.checklist.persistence.database.entity.TaskFile
import com.bridabex.checklist.persistence.database.entity.TaskInput
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice
import com.bridabex.checklist.persistence.database.entity.TaskInputType
import com.bridabex.checklist.persistence.database.entity.TaskLocation
import com.bridabex.checklist.persistence.database.entity.TaskSeverity
import com.bridabex.checklist.persistence.database.entity.TaskStep
import com.bridabex.checklist.service.retrofit.NomeSyncWrapper
import com.bridabex.checklist.service.retrofit.SyncWrapper
import com.bridabex.checklist.utilities.nomeEvidenceInputStyleToZYType
import com.bridabex.checklist.utilities.nomeEvidenceInputTypeToZYType
import com.bridabex.checklist.utilities.nomeMediaTypeToChecklistMediaType
import com.bridabex.checklist.utilities.nomeTaskEvidenceInputTypeToZYInputType
import com.bridabex.checklist.utilities.nomeTaskInputUOMToTemperatureUnitType
import com.bridabex.checklist.utilities.usDefault
import com.bridabex.localization.EntityFieldTranslationsJson
import com.bridabex.localization.EntityLocalizer
import java.util.Locale
import org.threeten.bp.LocalTime

/**
 * Builds a new SyncWrapper and fills it list by list. Every addAll is called through a safe call,
 * so if a target list on the new wrapper is null, that category is silently left out. A missing
 * source list becomes an empty one. Tasks must be converted before task files because the file
 * filter needs the surviving task keys.
 */
fun NomeSyncWrapper.convertToZYObjects(): SyncWrapper {
    logData(this)

    val tempSyncWrapper = SyncWrapper()

    // from checklist options - we want task complexity
    tempSyncWrapper.taskComplexityArray?.addAll(
        (nomeChecklistOptionArray?.filter {
            // Options are split by exact, case-sensitive comparison of the option type string. An
            // option whose type matches none of the filters is not converted into anything.
            it.checklistOptionType == "Task Difficulty Levels"
        } ?: arrayListOf()).toTaskComplexityArrayList()
    )

    // from checklist options - we want task severity
    tempSyncWrapper.taskSeverityArray?.addAll(
        (nomeChecklistOptionArray?.filter {
            it.checklistOptionType == "Task Severity Levels"
        } ?: arrayListOf()).toTaskSeverityArrayList()
    )

    // from checklist options - we want task location
    tempSyncWrapper.taskLocationArray?.addAll(
        (nomeChecklistOptionArray?.filter {
            it.checklistOptionType == "Location Areas"
        } ?: arrayListOf()).toTaskLocationArrayList()
    )


    // from checklist options - we want task categories
    tempSyncWrapper.categoryArray?.addAll(
        (nomeChecklistOptionArray?.filter {
            // Two different option types both become Category rows, so checklist types and task
            // types share one category table.
            it.checklistOptionType == "Checklist Types" || it.checklistOptionType == "Task Types"
        } ?: arrayListOf()).toCategoryArray()
    )

    // from medias - we want media files
    tempSyncWrapper.fileArray?.addAll(
        nomeMediaArray?.toFileArrayList() ?: arrayListOf()
    )

    // from checklists - we want checklist object. Does not have time
    val checklistArray = (nomeChecklistArray?.toChecklistArrayList() ?: arrayListOf())
    tempSyncWrapper.checklistArray?.addAll(checklistArray)

    // do task objects conversion
    val taskArray = (nomeTaskArray?.toTaskArray(this) ?: arrayListOf())
    // taskArray holds only the tasks that passed the required-key check in toTaskArray. Its keys
    // are reused below to filter task files.
    tempSyncWrapper.taskArray?.addAll(taskArray)


    // from workflowSteps - take stepIds, workflowIds, descriptions, etc
    tempSyncWrapper.taskStepArray?.addAll(
        nomeWorkFlowStepArray?.toTaskStepArrayList(nomeTaskArray ?: arrayListOf()) ?: arrayListOf()
    )

    // from Task Evidence Input Types
    tempSyncWrapper.taskInputTypeArray?.addAll(
        nomeTaskEvidenceInputTypeArray?.toTaskInputTypeArray() ?: arrayListOf()
    )


    // add task inputs into the system
    tempSyncWrapper.taskInputArray?.addAll(
        nomeTaskEvidenceInputArray?.toTaskInputArray() ?: arrayListOf()
    )

    // from task evidence input choices
    tempSyncWrapper.taskInputChoiceArray?.addAll(
        nomeTaskEvidenceInputChoiceArray?.toTaskInputChoiceArray() ?: arrayListOf()
    )

    // task files whose task was converted above
    tempSyncWrapper.taskFileArray?.addAll(nomeTaskAssignedMediaArray?.toTaskFileArray(taskArray.map { it.key }) ?: arrayListOf())

    // Recurrences, sessions, recurrence sessions and additional content are copied unchanged. No
    // store id or sync state is added, and removed recurrences are kept.
    tempSyncWrapper.taskRecurrenceArray?.addAll(taskRecurrenceArray ?: arrayListOf())

    tempSyncWrapper.sessionArray?.addAll(sessionArray?.toMutableList() ?: arrayListOf())

    val sessionDayArrayToInsert = arrayListOf<SessionDay>()

    // Falls back to an empty string when the module, its session provider or the store id is null.
    // An empty id disables the session-day block below.
    val storeId = ChecklistModule.instance?.sessionProvider?.storeId ?: ""
    // With no store id, no session days are added at all, rather than being added with an
    // incomplete key.
    if (storeId.isNotEmpty()) {
        sessionDayArray?.forEach { sessionDay ->
            sessionDay.key =
                getSessionDayKey(storeId, sessionDay.sessionKey, sessionDay.day.toString())
            sessionDayArrayToInsert.add(sessionDay)
        }
    }

    tempSyncWrapper.sessionDayArray?.addAll(sessionDayArrayToInsert)

    tempSyncWrapper.taskRecurrenceSessionArray?.addAll(taskRecurrenceSessionArray?.toMutableList() ?: arrayListOf())

    tempSyncWrapper.nomeTaskAdditionalContent?.addAll(nomeTaskAdditionalContentArray?.toMutableList() ?: arrayListOf())

    // handle the nome translations
    handleChecklistTranslations(translationArray)

    return tempSyncWrapper
}

/**
 * Writes one log line per incoming list. A list that is null is logged with size "null". Workflows
 * and media categories are logged here but are never converted.
 */
private fun logData(nomeSyncWrapper: NomeSyncWrapper) {
    logForChecklist("Received Nome Checklist workflow list [workflows] - it contains ${nomeSyncWrapper.nomeWorkflowArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist workflowSteps list [workflowSteps] - it contains ${nomeSyncWrapper.nomeWorkFlowStepArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist tasks list [tasks] - it contains ${nomeSyncWrapper.nomeTaskArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist additional content list [taskAdditionalContent] - it contains ${nomeSyncWrapper.nomeTaskAdditionalContentArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist task recurrence list [taskRecurrence] - it contains ${nomeSyncWrapper.taskRecurrenceArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist sessions list [sessions] - it contains ${nomeSyncWrapper.sessionArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist session days list [sessionDays] - it contains ${nomeSyncWrapper.sessionDayArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist task recurrence sessions list [taskRecurrenceSessions] - it contains ${nomeSyncWrapper.taskRecurrenceSessionArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist task evidence inputs list [taskEvidenceInputs] - it contains ${nomeSyncWrapper.nomeTaskEvidenceInputArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist task evidence input choices list [taskEvidenceInputChoices] - it contains ${nomeSyncWrapper.nomeTaskEvidenceInputChoiceArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist task evidence input types list [taskEvidenceInputTypes] - it contains ${nomeSyncWrapper.nomeTaskEvidenceInputTypeArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist list [checklists] - it contains ${nomeSyncWrapper.nomeChecklistArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist option list [checklistOptions] - it contains ${nomeSyncWrapper.nomeChecklistOptionArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist media category list [mediaCategories] - it contains ${nomeSyncWrapper.nomeMediaCategoryArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist medias list [medias] - it contains ${nomeSyncWrapper.nomeMediaArray?.size} items", tag = "")
    logForChecklist("Received Nome Checklist task assigned media list [taskAssignedMedias] - it contains ${nomeSyncWrapper.nomeTaskAssignedMediaArray?.size} items", tag = "")
    // translationArray is read without a safe call, unlike the other lists, so it has to be
    // non-null here.
    logForChecklist("Received Nome task translations [translationArray] - it contains ${nomeSyncWrapper.translationArray.size} items", tag = "")
}

/***
 * For each workflow step we want to create a TaskStep inside the system
 */
private fun List<NomeWorkFlowStep>.toTaskStepArrayList(nomeTaskArray: List<NomeTask> ): ArrayList<TaskStep> {

    val taskStepArray = arrayListOf<TaskStep>()

    this.forEach {
        val task = nomeTaskArray.firstOrNull{ task -> task.workflowKey == it.workflowKey }
        // When no task shares the workflow, return@forEach skips just this step and the loop
        // continues with the next one.
        val taskKey = task?.key ?: return@forEach
        val taskStep = TaskStep(
            key = it.key,
            displayOrder = it.displayOrder,
            taskKey = taskKey,
            desc = it.description,
            durationInMinutes = it.durationInMinutes
        )


        // A missing mappedVersion is stored as 0.
        taskStep.mappedVersion = it.mappedVersion ?: 0
        // The store id may be null here, because this read has no empty-string fallback.
        taskStep.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        taskStep.updatedDate = it.updatedDate
        taskStep.createdDate = it.createdDate
        taskStep.isRemoved = it.isRemoved


        // set default sync state
        taskStep.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        taskStepArray.add(taskStep)
    }

    return taskStepArray
}

/**
 * The four option converters below share one shape. They map key and name, turn a null description
 * into "", and copy the dates and the removed flag. Unlike the other converters, they do not copy
 * mappedVersion.
 */
private fun List<NomeChecklistOption>.toTaskComplexityArrayList(): ArrayList<TaskComplexity> {
    val taskComplexityArray = arrayListOf<TaskComplexity>()
    this.forEach {
        val taskComplexity = TaskComplexity(
            key = it.key,
            name = it.name,
            desc = it.description ?: ""
        )


        taskComplexity.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        taskComplexity.updatedDate = it.updatedDate
        taskComplexity.createdDate = it.createdDate
        taskComplexity.isRemoved = it.isRemoved

        // set default sync state
        taskComplexity.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        taskComplexityArray.add(taskComplexity)
    }

    return taskComplexityArray
}

private fun List<NomeChecklistOption>.toTaskSeverityArrayList(): ArrayList<TaskSeverity> {
    val taskSeverityArray = arrayListOf<TaskSeverity>()
    this.forEach {
        val taskSeverity = TaskSeverity(
            key = it.key,
            name = it.name,
            desc = it.description ?: ""
        )

        taskSeverity.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        taskSeverity.updatedDate = it.updatedDate
        taskSeverity.createdDate = it.createdDate
        taskSeverity.isRemoved = it.isRemoved

        // set default sync state
        taskSeverity.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        taskSeverityArray.add(taskSeverity)
    }

    return taskSeverityArray
}

private fun List<NomeChecklistOption>.toTaskLocationArrayList(): ArrayList<TaskLocation> {
    val taskLocationArray = arrayListOf<TaskLocation>()
    this.forEach {
        val taskLocation = TaskLocation(
            key = it.key,
            name = it.name,
            desc = it.description ?: ""
        )

        taskLocation.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        taskLocation.updatedDate = it.updatedDate
        taskLocation.createdDate = it.createdDate
        taskLocation.isRemoved = it.isRemoved

        // set default sync state
        taskLocation.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        taskLocationArray.add(taskLocation)
    }

    return taskLocationArray
}

/**
 * Receives both checklist-type and task-type options, which are merged upstream.
 */
private fun List<NomeChecklistOption>.toCategoryArray(): ArrayList<Category> {
    val categoryArray = arrayListOf<Category>()
    this.forEach {
        val categoryObj = Category(
            key = it.key,
            name = it.name,
            desc = it.description ?: ""
        )

        categoryObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        categoryObj.updatedDate = it.updatedDate
        categoryObj.createdDate = it.createdDate
        categoryObj.isRemoved = it.isRemoved

        // set default sync state
        categoryObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        categoryArray.add(categoryObj)
    }

    return categoryArray
}

private fun List<NomeMedia>.toFileArrayList(): ArrayList<File> {
    val fileArray = arrayListOf<File>()
    this.forEach {
        // The File type field holds the mapped media type and its url the Nome file path.
        val type = it.type?.let { type -> type.nomeMediaTypeToChecklistMediaType() }
        val fileObj = File(
            key = it.key,
            type = type,
            url = it.filePath,
            name = it.name,
            updatedBy = null
        )

        fileObj.mappedVersion = it.mappedVersion ?: 0

        fileObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        fileObj.updatedDate = it.updatedDate
        fileObj.createdDate = it.createdDate
        fileObj.isRemoved = it.isRemoved

        // set default sync state
        fileObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        fileArray.add(fileObj)
    }

    return fileArray

}

private fun List<NomeChecklist>.toChecklistArrayList(): ArrayList<Checklist> {

    val checklistArray = arrayListOf<Checklist>()

    this.forEach {
        // A null isEnabled from Nome is treated as enabled, so checklists are on unless the server
        // explicitly sends false.
        val enabledValue = if (it.isEnabled != null) it.isEnabled else true
        val isCategory1 = (it.checklistCategory == 1)
        val isCategory3 = (it.checklistCategory == 3)

        val checklistObj = Checklist(
            key = it.key,
            name = it.name,
            categoryKey = it.checklistTypeOptionKey ?: "",
            isEnabled = enabledValue!!,
            isPerEmployee = null,
            isGoTemp = null
        )

        checklistObj.mappedVersion = it.mappedVersion ?: 0

        checklistObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        checklistObj.updatedDate = it.updatedDate
        checklistObj.createdDate = it.createdDate
        checklistObj.isRemoved = it.isRemoved

        // set default sync state
        checklistObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        checklistArray.add(checklistObj)
    }

    return checklistArray
}

/**
 * Converts Nome tasks and drops any task that lacks a required option or checklist key. Dropped
 * tasks also lose their media assignments in the entry point.
 */
private fun List<NomeTask>.toTaskArray(nomeSyncWrapper: NomeSyncWrapper): ArrayList<Task> {
    val taskArray = arrayListOf<Task>()

    this.forEach {

        // Takes the first recurrence for this task that is not removed. Other recurrences for the
        // same task do not affect the task's times.
        val taskRecurrence = nomeSyncWrapper.taskRecurrenceArray?.firstOrNull { recurrence ->  recurrence.taskKey == it.key && !recurrence.isRemoved }


        val taskStartTime = taskRecurrence?.startTime
        // The end time is fixed to the last second of the day whenever a start time exists. For
        // example, a recurrence starting at 08:00 gives a 08:00–23:59:59 window. With no active
        // recurrence, both times stay null.
        val taskEndTime = if (taskStartTime != null) LocalTime.of(23,59,59) else null

        // ignore tasks missing a task type, checklist, difficulty, severity or area key
        if (!it.taskTypeOptionKey.isNullOrEmpty() &&
            !it.checklistKey.isNullOrEmpty() &&
            !it.difficultyLevelOptionKey.isNullOrEmpty() &&
            !it.severityLevelOptionKey.isNullOrEmpty() &&
            !it.areaOptionKey.isNullOrEmpty()
        ) {

            val taskObj = Task(
                key = it.key,
                checklistKey = it.checklistKey,
                name = it.name,
                taskLocationKey = it.areaOptionKey,
                categoryKey = it.taskTypeOptionKey,
                startTime = taskStartTime,
                endTime = taskEndTime,
                isEnabled = it.isEnabled,
                areStepsCheckable = it.areStepsCheckable,
                complexityKey = it.difficultyLevelOptionKey,
                severityKey = it.severityLevelOptionKey,
                htmlDescription = null,
                isRequired = it.isRequired,
                displayOrder = it.displayOrder
            )

            taskObj.mappedVersion = it.mappedVersion ?: 0

            taskObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

            taskObj.updatedDate = it.updatedDate
            taskObj.createdDate = it.createdDate
            taskObj.isRemoved = it.isRemoved

            // set default sync state
            taskObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

            taskArray.add(taskObj)
        }
    }

    return taskArray
}

/**
 * Inputs are not filtered by task, so an input whose task was dropped in toTaskArray is still
 * converted.
 */
private fun List<NomeTaskEvidenceInput>.toTaskInputArray(): ArrayList<TaskInput> {
    val taskInputArray = arrayListOf<TaskInput>()
    this.forEach {
        // Type, unit and style are each converted only when present. A null field stays null
        // instead of being mapped.
        val type = it.type?.let { type -> type.nomeEvidenceInputTypeToZYType() }
        val uom = it.uom?.let { uom -> uom.nomeTaskInputUOMToTemperatureUnitType() }
        val style = it.style?.let { style -> style.nomeEvidenceInputStyleToZYType() }

        val taskInputObj = TaskInput(
            key = it.key,
            taskKey = it.taskKey,
            displayOrder = it.displayOrder,
            label = it.label,
            inputTypeKey = it.inputTypeKey,
            type = type,
            unit = uom,
            style = style,
            isrequired = it.isRequired
        )


        taskInputObj.mappedVersion = it.mappedVersion ?: 0

        taskInputObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        taskInputObj.updatedDate = it.updatedDate
        taskInputObj.createdDate = it.createdDate
        taskInputObj.isRemoved = it.isRemoved

        // set default sync state
        taskInputObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        taskInputArray.add(taskInputObj)
    }

    return taskInputArray
}

/**
 * childTaskInputKey lets choosing this option link to another task input. The link is copied as
 * is, without checking that the input exists.
 */
private fun List<NomeTaskEvidenceInputChoice>.toTaskInputChoiceArray(): ArrayList<TaskInputChoice> {
    val taskInputChoiceArray = arrayListOf<TaskInputChoice>()
    this.forEach {
        val taskInputChoiceObj = TaskInputChoice(
            key = it.key,
            displayOrder = it.displayOrder,
            choice = it.choice,
            taskInputKey = it.taskEvidenceInputKey,
            color = it.color,
            childTaskInputKey = it.childTaskEvidenceInputKey,
            updatedBy = null
        )

        taskInputChoiceObj.mappedVersion = it.mappedVersion ?: 0

        taskInputChoiceObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        taskInputChoiceObj.updatedDate = it.updatedDate
        taskInputChoiceObj.createdDate = it.createdDate
        taskInputChoiceObj.isRemoved = it.isRemoved

        // set default sync state
        taskInputChoiceObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        taskInputChoiceArray.add(taskInputChoiceObj)
    }

    return taskInputChoiceArray
}

/**
 * The Nome type name is converted into the app's input type. The description is always empty
 * because the source carries none.
 */
private fun List<NomeTaskEvidenceInputType>.toTaskInputTypeArray(): ArrayList<TaskInputType> {
    val taskInputTypeArray = arrayListOf<TaskInputType>()
    this.forEach {
        val taskInputTypeObj = TaskInputType(
            key = it.key,
            inputType = it.name.nomeTaskEvidenceInputTypeToZYInputType(),
            desc = ""
        )

        taskInputTypeObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

        taskInputTypeObj.updatedDate = it.updatedDate
        taskInputTypeObj.createdDate = it.createdDate
        taskInputTypeObj.isRemoved = it.isRemoved

        // set default sync state
        taskInputTypeObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

        taskInputTypeArray.add(taskInputTypeObj)
    }

    return taskInputTypeArray
}

// this is the task file array that is generated from the taskAssignedMedias route from Nome
private fun List<NomeTaskAssignedMedia>.toTaskFileArray(taskKeysArray: List<String>): ArrayList<TaskFile> {
    val taskFileArray = arrayListOf<TaskFile>()
    this.forEach {
        // Assignments for tasks that were not converted are skipped. This keeps task files from
        // pointing at tasks that are not in the result.
        if (taskKeysArray.contains(it.taskKey)) {
            val taskFileObj = TaskFile(key = it.key, displayOrder = it.displayOrder, fileKey = it.mediaKey, taskKey = it.taskKey, updatedBy = null)

            taskFileObj.mappedVersion = it.mappedVersion ?: 0

            taskFileObj.locationId = ChecklistModule.instance?.sessionProvider?.storeId

            taskFileObj.updatedDate = it.updatedDate
            taskFileObj.createdDate = it.createdDate
            taskFileObj.isRemoved = it.isRemoved

            // set default sync state
            taskFileObj.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)

            taskFileArray.add(taskFileObj)
        }
    }

    return taskFileArray
}

/**
 * Turns each ChecklistTranslation into the localizer's JSON form and replaces translations through
 * EntityLocalizer.default in a single call.
 */
private fun handleChecklistTranslations(tChecklistTranslations: List<ChecklistTranslation>) {

    val tChecklistTranslationsJson = tChecklistTranslations.map { mChecklistTranslation ->
        val tTranslations = HashMap<String, String>()
        // Language keys are lowercased with the locale from usDefault(Locale.US), so keys that
        // differ only in case end up under the same entry, and the last one written wins.
        for (lKey in mChecklistTranslation.values.keys) {
            // A removed translation keeps its language keys but blanks every value. A missing
            // value also becomes "". For example, a removed entry {"EN": "Clean"} becomes {"en":
            // ""}.
            tTranslations[lKey.lowercase(usDefault(Locale.US))] =
                if (mChecklistTranslation.isRemoved) "" else (mChecklistTranslation.values[lKey]
                    ?: "")
        }
        EntityFieldTranslationsJson(
            tableKey = mChecklistTranslation.key,
            entity = mChecklistTranslation.entity,
            field = mChecklistTranslation.field,
            values = tTranslations,
            isRemoved = mChecklistTranslation.isRemoved
        )
    }
    // The mapped list is copied into an ArrayList before being handed to the localizer.
    EntityLocalizer.default.updateTranslations(ArrayList(tChecklistTranslationsJson))

}
