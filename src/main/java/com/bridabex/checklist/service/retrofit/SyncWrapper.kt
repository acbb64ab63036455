/*
 * Holds one batch of checklist data as lists of database entities, one list per entity type, so a
 * single JSON body can carry all of them; QueryResponse embeds it as its result. Each list starts
 * empty, so when Gson builds the object through its no-argument constructor, a key absent from the
 * JSON leaves an empty list rather than null. The fields fall into groups: meta exec lists, task
 * execution lists, plain reference data, and session and recurrence lists with their own meta exec
 * lists. Every field carries @Expose, so it stays in when Gson is set to skip unannotated fields;
 * five are renamed with @SerializedName to match their JSON keys.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.checklist.persistence.database.entity.Category
import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import com.bridabex.checklist.persistence.database.entity.ChecklistSchedule
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.entity.Session
import com.bridabex.checklist.persistence.database.entity.SessionDay
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.Settings
import com.bridabex.checklist.persistence.database.entity.SuspiciousActivity
import com.bridabex.checklist.persistence.database.entity.Task
import com.bridabex.checklist.persistence.database.entity.TaskComplexity
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskFile
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInput
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputType
import com.bridabex.checklist.persistence.database.entity.TaskLocation
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrence
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSession
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSessionMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskSeverity
import com.bridabex.checklist.persistence.database.entity.TaskStep
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TimeLimit

/**
 * Every field is a val, so code holding a SyncWrapper can add to or clear a list but cannot swap
 * it for another instance.
 */
class SyncWrapper {
    @Expose
    val checklistMetaExecArray = ArrayList<ChecklistMetaExec>()
    @Expose
    val checklistScheduleMetaExecArray = ArrayList<ChecklistScheduleMetaExec>()

    // meta exec arrays
    @Expose
    val taskMetaExecArray = ArrayList<TaskMetaExec>()
    @Expose
    val taskStepMetaExecArray = ArrayList<TaskStepMetaExec>()
    @Expose
    val taskInputMetaExecArray = ArrayList<TaskInputMetaExec>()
    @Expose
    val taskInputChoiceMetaExecArray = ArrayList<TaskInputChoiceMetaExec>()
    @Expose
    val taskFileMetaExecArray = ArrayList<TaskFileMetaExec>()

    // task execution data arrays
    @Expose
    val taskExecutionArray = ArrayList<TaskExecution>()
    /**
     * Each list holds whole entity objects, so Gson writes and reads their inner fields by the
     * rules of the entity classes themselves.
     */
    @Expose
    val taskInputExecutionArray = ArrayList<TaskInputExecution>()
    @Expose
    val taskInputExecutionFileArray = ArrayList<TaskInputExecutionFile>()

    // normal data arrays
    @Expose
    val categoryArray = ArrayList<Category>()
    /**
     * Reference data lists start here and, like the lists above, keep their property names as JSON
     * keys.
     */
    @Expose
    val checklistArray = ArrayList<Checklist>()
    @Expose
    val checklistScheduleArray = ArrayList<ChecklistSchedule>()
    @Expose
    val taskLocationArray = ArrayList<TaskLocation>()
    @Expose
    val timeLimitArray = ArrayList<TimeLimit>()
    @Expose
    val taskSeverityArray = ArrayList<TaskSeverity>()
    @Expose
    val taskComplexityArray = ArrayList<TaskComplexity>()
    @Expose
    val taskArray = ArrayList<Task>()
    @Expose
    val taskStepArray = ArrayList<TaskStep>()
    @Expose
    val taskInputTypeArray = ArrayList<TaskInputType>()
    @Expose
    val taskInputChoiceArray = ArrayList<TaskInputChoice>()
    @Expose
    val taskInputArray = ArrayList<TaskInput>()
    /**
     * The element type is the File entity from the persistence package, as imported, not
     * java.io.File.
     */
    @Expose
    val fileArray = ArrayList<File>()
    @Expose
    val taskFileArray = ArrayList<TaskFile>()
    @Expose
    val suspiciousActivityArray = ArrayList<SuspiciousActivity>()
    @Expose
    val taskUserAssignmentAssocArray = ArrayList<TaskUserAssignmentAssoc>()
    @Expose
    val checklistSettingArray = ArrayList<Settings>()
    @Expose
    val checklistRequiredEmployeesArray = ArrayList<ChecklistRequiredEmployees>()
    @Expose
    val managerChecklistReviewArray = ArrayList<ManagerChecklistReview>()
    /**
     * The JSON key taskRecurrence maps to this property, so a body that uses taskRecurrenceArray
     * as the key would leave this list empty.
     */
    @Expose
    @SerializedName("taskRecurrence")
    val taskRecurrenceArray = ArrayList<TaskRecurrence>()

    // session and additional content arrays
    @Expose
    @SerializedName("sessions")
    val sessionArray = ArrayList<Session>()
    /**
     * The JSON key sessions, in the plural, fills this list.
     */
    @Expose
    @SerializedName("sessionDays")
    val sessionDayArray = ArrayList<SessionDay>()
    /**
     * The JSON key taskRecurrenceSessions fills this list.
     */
    @Expose
    @SerializedName("taskRecurrenceSessions")
    val taskRecurrenceSessionArray = ArrayList<TaskRecurrenceSession>()
    /**
     * The JSON key taskAdditionalContent fills this property, so the property can be renamed
     * without changing the JSON as long as the annotation stays.
     */
    @Expose
    @SerializedName("taskAdditionalContent")
    val nomeTaskAdditionalContent = ArrayList<NomeTaskAdditionalContent>()

    // meta exec arrays for recurrences and sessions
    @Expose
    val taskRecurrenceMetaExecArray = ArrayList<TaskRecurrenceMetaExec>()
    @Expose
    val taskRecurrenceSessionMetaExecArray = ArrayList<TaskRecurrenceSessionMetaExec>()
    @Expose
    val sessionMetaExecArray = ArrayList<SessionMetaExec>()
    /**
     * When serialized, Gson writes each list as a JSON array, so an empty list goes out as []
     * rather than being dropped.
     */
    @Expose
    val sessionDayMetaExecArray = ArrayList<SessionDayMetaExec>()
}
