/*
 * Receives the sync payload returned by the Nome API, with one list per kind of stored entity.
 * Gson creates the object through its no-argument constructor, so every list starts empty. Gson
 * then replaces a list only when its key appears in the JSON, which means a missing key leaves an
 * empty list rather than null. @SerializedName maps each field to its JSON key, and @Expose is
 * required because the service's Gson ignores fields without it.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.checklist.persistence.database.entity.ChecklistTranslation
import com.bridabex.checklist.persistence.database.entity.NomeChecklist
import com.bridabex.checklist.persistence.database.entity.NomeChecklistOption
import com.bridabex.checklist.persistence.database.entity.NomeMedia
import com.bridabex.checklist.persistence.database.entity.NomeMediaCategory
import com.bridabex.checklist.persistence.database.entity.NomeTask
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.entity.NomeTaskAssignedMedia
import com.bridabex.checklist.persistence.database.entity.NomeTaskEvidenceInput
import com.bridabex.checklist.persistence.database.entity.NomeTaskEvidenceInputChoice
import com.bridabex.checklist.persistence.database.entity.NomeTaskEvidenceInputType
import com.bridabex.checklist.persistence.database.entity.NomeWorkFlowStep
import com.bridabex.checklist.persistence.database.entity.NomeWorkflow
import com.bridabex.checklist.persistence.database.entity.Session
import com.bridabex.checklist.persistence.database.entity.SessionDay
import com.bridabex.checklist.persistence.database.entity.TaskRecurrence
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSession
import java.util.ArrayList

/**
 * The data container that the nome api will return
 */
class NomeSyncWrapper {
    /**
     * The initial values of message and code stay empty strings when the response omits these
     * keys.
     */
    @Expose
    val message = ""

    @Expose
    val code = ""

    /**
     * This field is filled from the JSON key "workflows"; the other lists follow the same pattern
     * with their own keys.
     */
    @Expose
    @SerializedName("workflows")
    val nomeWorkflowArray = ArrayList<NomeWorkflow>()

    @Expose
    @SerializedName("workflowSteps")
    val nomeWorkFlowStepArray = ArrayList<NomeWorkFlowStep>()

    @Expose
    @SerializedName("tasks")
    val nomeTaskArray = ArrayList<NomeTask>()

    @Expose
    @SerializedName("taskAdditionalContent")
    val nomeTaskAdditionalContentArray = ArrayList<NomeTaskAdditionalContent>()

    /**
     * The JSON keys for taskRecurrence and taskAdditionalContent are singular even though each one
     * holds a list.
     */
    @Expose
    @SerializedName("taskRecurrence")
    val taskRecurrenceArray = ArrayList<TaskRecurrence>()

    @Expose
    @SerializedName("sessions")
    val sessionArray = ArrayList<Session>()

    @Expose
    @SerializedName("sessionDays")
    val sessionDayArray = ArrayList<SessionDay>()

    @Expose
    @SerializedName("taskRecurrenceSessions")
    val taskRecurrenceSessionArray = ArrayList<TaskRecurrenceSession>()

    @Expose
    @SerializedName("taskEvidenceInputs")
    val nomeTaskEvidenceInputArray = ArrayList<NomeTaskEvidenceInput>()

    @Expose
    @SerializedName("taskEvidenceInputChoices")
    val nomeTaskEvidenceInputChoiceArray = ArrayList<NomeTaskEvidenceInputChoice>()

    @Expose
    @SerializedName("taskEvidenceInputTypes")
    val nomeTaskEvidenceInputTypeArray = ArrayList<NomeTaskEvidenceInputType>()

    @Expose
    @SerializedName("checklists")
    val nomeChecklistArray = ArrayList<NomeChecklist>()

    @Expose
    @SerializedName("checklistOptions")
    val nomeChecklistOptionArray = ArrayList<NomeChecklistOption>()

    @Expose
    @SerializedName("mediaCategories")
    val nomeMediaCategoryArray = ArrayList<NomeMediaCategory>()

    @Expose
    @SerializedName("medias")
    val nomeMediaArray = ArrayList<NomeMedia>()

    @Expose
    @SerializedName("taskAssignedMedias")
    val nomeTaskAssignedMediaArray = ArrayList<NomeTaskAssignedMedia>()

    @Expose
    val translationArray = ArrayList<ChecklistTranslation>()
}
