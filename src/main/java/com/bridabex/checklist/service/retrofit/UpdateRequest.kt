/*
 * Bundles a required identity key with optional lists of persistence entities into one request
 * body that Gson can serialize, one property per entity type. Every property carries @Expose, so
 * all of them stay in the output even when the Gson instance skips fields that lack that
 * annotation. Each list defaults to null and is a var, so a caller can build the request with only
 * the key and then assign just the entity lists it has to send. Gson leaves null fields out of its
 * output unless it was built with serializeNulls, so an unset list is normally absent rather than
 * sent as null.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.annotations.Expose
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.Settings
import com.bridabex.checklist.persistence.database.entity.SuspiciousActivity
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

/**
 * Only identityKey is non-null and fixed at construction; each list can be null, empty or filled,
 * and these are different states when serialized. As a data class, its equals, hashCode, toString
 * and copy cover every property, so copy(taskExecutionArray = x) keeps the key and all other lists
 * as they are.
 */
data class UpdateRequest(
    @Expose
    val identityKey: String,
    @Expose
    var fileArray: List<File>? = null,
    @Expose
    var checklistSettingArray: List<Settings>? = null,
    @Expose
    var checklistMetaExecArray: List<ChecklistMetaExec>? = null,
    @Expose
    var checklistScheduleMetaExecArray: List<ChecklistScheduleMetaExec>? = null,
    @Expose
    var taskMetaExecArray: List<TaskMetaExec>? = null,
    @Expose
    var taskStepMetaExecArray: List<TaskStepMetaExec>? = null,
    @Expose
    var taskInputMetaExecArray: List<TaskInputMetaExec>? = null,
    @Expose
    var taskInputChoiceMetaExecArray: List<TaskInputChoiceMetaExec>? = null,
    @Expose
    var taskFileMetaExecArray: List<TaskFileMetaExec>? = null,
    @Expose
    var taskRecurrenceMetaExecArray: List<TaskRecurrenceMetaExec>? = null,
    @Expose
    var taskRecurrenceSessionMetaExecArray: List<TaskRecurrenceSessionMetaExec>? = null,
    @Expose
    var sessionMetaExecArray: List<SessionMetaExec>? = null,
    @Expose
    var sessionDayMetaExecArray: List<SessionDayMetaExec>? = null,
    @Expose
    var taskExecutionArray: List<TaskExecution>? = null,
    @Expose
    var taskInputExecutionArray: List<TaskInputExecution>? = null,
    @Expose
    var suspiciousActivityArray: List<SuspiciousActivity>? = null,
    @Expose
    var taskInputExecutionFileArray: List<TaskInputExecutionFile>? = null,
    @Expose
    var taskUserAssignmentAssocArray: List<TaskUserAssignmentAssoc>? = null,
    @Expose
    var managerChecklistReviewArray: List<ManagerChecklistReview>? = null,
    @Expose
    var checklistRequiredEmployeesArray: List<ChecklistRequiredEmployees>? = null,
)
