/*
 * Bundles one task input's metadata with its input type, optional execution, attached files,
 * choices and a flag for showing corrective action, with no logic of its own.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec

class TaskReport(val taskInputMetaExec: TaskInputMetaExec,
                 val inputType: String,
                 val taskInputExecution: TaskInputExecution?,
                 var taskInputFilesList: List<TaskInputExecutionFile>?,
                 val filesList: ArrayList<File>?,
                 val choiceList: List<TaskInputChoiceMetaExec>?,
                 var isShowingCorrectiveAction: Boolean = false)
