package com.bridabex.checklist.persistence.database

import android.content.Context
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.Settings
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
 * Which tables a checklist sync asks the server for by date range (the sync criteria).
 */
object DataMigrationHelper {

    /**
     * The rows that hang off a day's executions: asked for when a past date is opened.
     */
    val criteriaChildren: List<Class<*>> = listOf(
        TaskExecution::class.java,
        TaskInputExecution::class.java,
        TaskInputExecutionFile::class.java,
        TaskUserAssignmentAssoc::class.java,
        ManagerChecklistReview::class.java,
        ChecklistRequiredEmployees::class.java
    )

    /**
     * Every table the device and the server exchange.
     */
    private val syncedClasses: List<Class<*>> = listOf(
        Settings::class.java,
        File::class.java,
        ChecklistMetaExec::class.java,
        ChecklistScheduleMetaExec::class.java,
        TaskMetaExec::class.java,
        TaskStepMetaExec::class.java,
        TaskInputMetaExec::class.java,
        TaskInputChoiceMetaExec::class.java,
        TaskFileMetaExec::class.java,
        TaskRecurrenceMetaExec::class.java,
        TaskRecurrenceSessionMetaExec::class.java,
        SessionMetaExec::class.java,
        SessionDayMetaExec::class.java
    ) + criteriaChildren

    /**
     * With no etag yet (a first sync) every synced table is asked for; otherwise only the
     * execution tables.
     */
    fun syncClassesToBeMigrated(context: Context, etag: Long): List<Class<*>> =
        if (etag == 0L) syncedClasses else criteriaChildren
}
