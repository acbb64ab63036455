/*
 * Groups the data-access objects for settings, checklists, tasks, inputs, files, recurrences,
 * sessions, reviews and their execution records into one holder so they can be passed around as a
 * single argument. It has no logic of its own: the caller builds every DAO elsewhere and hands
 * each one to the constructor, and the bundle exposes them unchanged. Code that needs several DAOs
 * reads them from this one object instead of taking each one as a separate parameter. Each
 * property is a read-only val, so the references are fixed once the bundle is built. The bundle
 * does not create, close or otherwise manage the DAOs it holds.
 */
package com.bridabex.checklist.persistence.database.entity

import com.bridabex.checklist.persistence.database.dao.CategoryDao
import com.bridabex.checklist.persistence.database.dao.ChecklistDao
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.ChecklistRequiredEmployeesDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleMetaExecDao
import com.bridabex.checklist.persistence.database.dao.FileDao
import com.bridabex.checklist.persistence.database.dao.ManagerReviewDao
import com.bridabex.checklist.persistence.database.dao.SessionDao
import com.bridabex.checklist.persistence.database.dao.SessionDayDao
import com.bridabex.checklist.persistence.database.dao.SessionDayMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SettingsDao
import com.bridabex.checklist.persistence.database.dao.SuspiciousActivityDao
import com.bridabex.checklist.persistence.database.dao.TaskAdditionalContentDao
import com.bridabex.checklist.persistence.database.dao.TaskComplexityDao
import com.bridabex.checklist.persistence.database.dao.TaskDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskFileDao
import com.bridabex.checklist.persistence.database.dao.TaskFileMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.dao.TaskInputMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputTypeDao
import com.bridabex.checklist.persistence.database.dao.TaskLocationDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskSeverityDao
import com.bridabex.checklist.persistence.database.dao.TaskStepDao
import com.bridabex.checklist.persistence.database.dao.TaskStepMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.dao.TimeLimitDao

/**
 * All 39 constructor parameters are required and none has a default, so every construction site
 * must supply every DAO, and adding a property here breaks each caller until it passes the new
 * one. Each parameter has a distinct type, so swapping two positional arguments fails to compile
 * instead of silently mixing DAOs up; named arguments still keep long calls readable. The name
 * nomeTaskAdditionalContentDao is part of the public API, so renaming it changes every reader.
 * This is a plain class, not a data class, so equality and hashing go by instance identity.
 */
class ChecklistDaoBundle(
    val settingsDao: SettingsDao,
    val checklistDao: ChecklistDao,
    val checklistScheduleDao: ChecklistScheduleDao,
    val categoryDao: CategoryDao,
    val taskDao: TaskDao,
    val taskStepDao: TaskStepDao,
    val taskSeverityDao: TaskSeverityDao,
    val taskComplexityDao: TaskComplexityDao,
    val taskLocationDao: TaskLocationDao,
    val timeLimitDao: TimeLimitDao,
    val taskInputDao: TaskInputDao,
    val taskInputTypeDao: TaskInputTypeDao,
    val taskInputChoiceDao: TaskInputChoiceDao,
    val fileDao: FileDao,
    val taskFileDao: TaskFileDao,
    val taskRecurrenceDao: TaskRecurrenceDao,
    val taskRecurrenceSessionDao: TaskRecurrenceSessionDao,
    val sessionDao: SessionDao,
    val sessionDayDao: SessionDayDao,
    val nomeTaskAdditionalContentDao: TaskAdditionalContentDao,
    val checklistMetaExecDao: ChecklistMetaExecDao,
    val checklistScheduleMetaExecDao: ChecklistScheduleMetaExecDao,
    val taskMetaExecDao: TaskMetaExecDao,
    val taskStepMetaExecDao: TaskStepMetaExecDao,
    val taskInputMetaExecDao: TaskInputMetaExecDao,
    val taskFileMetaExecDao: TaskFileMetaExecDao,
    val taskExecutionDao: TaskExecutionDao,
    val taskInputExecutionDao: TaskInputExecutionDao,
    val taskInputChoiceMetaExecDao: TaskInputChoiceMetaExecDao,
    val taskInputExecutionFileDao: TaskInputExecutionFileDao,
    val suspiciousActivityDao: SuspiciousActivityDao,
    val taskRecurrenceMetaExecDao: TaskRecurrenceMetaExecDao,
    val taskRecurrenceSessionMetaExecDao: TaskRecurrenceSessionMetaExecDao,
    val sessionMetaExecDao: SessionMetaExecDao,
    val sessionDayMetaExecDao: SessionDayMetaExecDao,
    val taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao,
    val taskUserAssignmentChangesDao: TaskUserAssignmentChangesDao,
    val checklistRequiredEmployeesDao: ChecklistRequiredEmployeesDao,
    val managerReviewDao: ManagerReviewDao,
)
