package com.bridabex.goops.checklist

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.checklist.utilities.removeDashes
import com.bridabex.goops.R
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.utilities.Utilities
import org.threeten.bp.LocalDate

class TaskDetailsFragment : Fragment(),
    DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener,
    NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener,
    SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    TemperatureEvidenceView.TemperatureEvidenceViewListener,
    View.OnClickListener
{

    private var nomeUsersDao: UsersDao? = null

    private lateinit var dateSelected: LocalDate

    private val correctiveActions = mutableListOf<TaskReport>()

    private var reports: List<TaskReport>? = null

    private fun updateHeaderInformation(taskOccurrence: TaskOccurrence) {
        val taskMetaExec: TaskMetaExec = taskOccurrence.taskMetaExec
        val checklistMetaExec: ChecklistMetaExec = taskOccurrence.checklistMetaExec

        // findViewById returns null when an id is missing from the layout, and then the ?.apply
        // skips that field. requireView throws if the fragment has no view.
        requireView().findViewById<TextView>(R.id.taskDetailsName)?.apply {
            text = taskMetaExec.name.getDisplayText(
                isRequired = taskOccurrence.taskMetaExec.isRequired ?: false
            )
        }

        requireView().findViewById<TextView>(R.id.categoryTextView)?.apply {
            text = taskMetaExec.category
        }

        requireView().findViewById<TextView>(R.id.severityTextView)?.apply {
            text = taskMetaExec.severity
        }

        requireView().findViewById<TextView>(R.id.complexityTextView)?.apply {
            text = taskMetaExec.complexity
        }

        requireView().findViewById<TextView>(R.id.locationTextView)?.apply {
            text = taskMetaExec.taskLocation
        }

        val assignees = taskOccurrence.taskUserAssignmentAssoc?.let {
            if (it.isNotEmpty()) {
                val assigneesArray = mutableListOf<String>()
                // Users of type 2 whose id is not a UUID get a GUID form of their id as dashed key
                val allUsers = nomeUsersDao?.getAllUsersNoFilter()
                    ?.filter { !it.storeNumber.isNullOrEmpty() }
                    ?.map { mUser ->
                        mUser.apply {
                            // This sets keyDash on the returned user objects themselves, so each
                            // call to updateHeaderInformation writes it again.
                            keyDash = if (type != null && type == 2 && !Utilities.isItUUID(id)) Utilities.md5ToGuid(id) else id
                        }
                    }
                // Assignment days are matched as day-of-month strings, so "5" matches the 5th of
                // any month. A days value of "1,15" assigns the 1st and 15th.
                val assignedDate = dateSelected.dayOfMonth.toString()
                it.forEach { taskUserAssignmentAssocObj ->
                    val days = taskUserAssignmentAssocObj.days.split(",")
                    // The split values are compared exactly, so a list written with spaces, such
                    // as "1, 15", would not match "15".
                    if (days.contains(assignedDate)) {
                        // Removed users are skipped for today and future dates
                        allUsers?.find {
                            (it.id == taskUserAssignmentAssocObj.userKey ||
                                    it.id == removeDashes(taskUserAssignmentAssocObj.userKey) ||
                                    it.keyDash == taskUserAssignmentAssocObj.userKey ||
                                    it.keyDash == removeDashes(taskUserAssignmentAssocObj.userKey)) &&
                                    !(dateSelected >= LocalDate.now() && it.isRemoved)
                        }?.let { user ->
                            assigneesArray.add(user.firstName + " " + user.lastName)
                        }
                    }
                }
                // Names are sorted so the same assignees always show in the same order, whatever
                // order the assignment records come in.
                assigneesArray.sorted().joinToString(separator = ", ")
            } else {
                ""
            }
        } ?: ""

        // An empty string covers no assignment records, no user matching the selected day, and a
        // missing users DAO, and all of them show the anonymous assignee text.
        if (assignees.isEmpty()) {
            requireView().findViewById<TextView>(R.id.assigneTextView)?.apply {
                text = getString(com.bridabex.accuops.debug.R.string.anonymous_assignee)
            }
        } else {
            requireView().findViewById<TextView>(R.id.assigneTextView)?.apply {
                text = assignees
            }
        }

        requireView().findViewById<TextView>(R.id.checklistTextView)?.apply {
            text = checklistMetaExec.name.getDisplayText()
        }

        requireView().findViewById<TextView>(R.id.checklistTextView)?.apply {
            // maxLines is set to the number of newline-separated lines in the raw name, so a name
            // of "A\nB" gets 2 lines. This count comes from the name before getDisplayText is
            // applied.
            maxLines = checklistMetaExec.name.split("\n").size
        }
    }

    fun clearReport(report: TaskReport?) {
        // Clearing saves an empty value with the matching evidence type, except for media, which
        // deletes each file that is not already removed. A null report or an unknown input type
        // does nothing.
        when (report?.inputType) {
            "number" -> saveInputs(report, "", EvidenceType.NUMBER, null)
            "date_time" -> saveInputs(report, "", EvidenceType.DATETIME, null)
            "date" -> saveInputs(report, "", EvidenceType.DATE, null)
            "time" -> saveInputs(report, "", EvidenceType.TIME, null)
            "temperature" -> saveInputs(report, "", EvidenceType.TEMPERATURE, null)
            "pictures_videos" -> {
                // The media report is looked up in reports by equality. If it is not there,
                // nothing is deleted.
                val mediaReport = reports?.filter { it.inputType == "pictures_videos" }?.firstOrNull { it == report }
                if (mediaReport != null) {
                    // Local files are deleted by path, uploaded ones by their url
                    mediaReport.taskInputFilesList?.filter { it != null && !it.isRemoved }?.forEach { taskInputExecutionFile ->
                        if (!taskInputExecutionFile?.filePath.isNullOrEmpty()) {
                            taskInputExecutionFile?.filePath?.let { path ->
                                deleteMediaImage(mediaReport, path, taskInputExecutionFile.key)
                            }
                        } else {
                            mediaReport.filesList?.let { files ->
                                val file = files.firstOrNull { it?.key == taskInputExecutionFile?.fileKey }
                                if (file != null) {
                                    val url = file.url
                                    if (url != null && url.isNotEmpty()) {
                                        deleteMediaImage(mediaReport, url, taskInputExecutionFile?.key)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            "short_answer" -> saveInputs(report, "", EvidenceType.SHORTTEXT, null)
            "multiple_choice" -> {
                // The position counts only multiple-choice reports, so the first multiple-choice
                // input is 0 whatever other inputs come before it. If the report is not found, or
                // reports is null, the value is -1 or null.
                val choiceListPosition = reports?.filter { it.inputType == "multiple_choice" }?.indexOfFirst { it == report }
                saveInputs(report, "", EvidenceType.MULTIPLECHOICE, choiceListPosition)
            }
            "single_choice" -> {
                val choiceListPosition = reports?.filter { it.inputType == "single_choice" }?.indexOfFirst { it == report }
                saveInputs(report, "", EvidenceType.SINGLECHOICE, choiceListPosition)
            }
            "paragraph" -> saveInputs(report, "", EvidenceType.LONGTEXT, null)
            else -> {}
        }
    }

    // Single-choice inputs whose choices point to a child input keep that child as a corrective
    // action. The child is moved out of taskInputs into correctiveActions, and the shortened list
    // is returned. A null or empty list is returned unchanged.
    private fun evaluateTaskInputsWithCorrectiveActions(taskInputs: MutableList<TaskReport>?): List<TaskReport>? {
        val indexesToRemove = arrayListOf<Int>()
        if (!taskInputs.isNullOrEmpty()) {
            // The loop bounds are fixed before any removal, so indexing taskInputs[i] stays valid;
            // the list is only shortened after the loop ends.
            for (i in 0..taskInputs.size - 1) {
                val taskInput = taskInputs[i]
                if (taskInput?.inputType == "single_choice") {
                    taskInput?.showingCorrectiveAction = false
                    taskInput?.choiceList?.forEach { choice ->
                        val key = choice?.childTaskInputKey
                        if (key != null) {
                            val index = taskInputs.indexOfFirst {
                                it.taskInputMetaExec.taskInputKey == key
                            }
                            if (index != -1) {
                                // Any earlier copy of the same corrective action is dropped first,
                                // so correctiveActions holds at most one entry per taskInputKey
                                // even when this runs more than once.
                                correctiveActions.removeAll { it.taskInputMetaExec.taskInputKey == key }
                                correctiveActions.add(taskInputs[index])
                                indexesToRemove.add(index)
                            }
                        }
                    }
                }
            }
            // Corrective action inputs are taken out of the main list, highest index first
            indexesToRemove.distinct().sortedDescending().forEach { taskInputs.removeAt(it) }
            addSelectedCorrectiveActions(taskInputs)
        }
        return taskInputs
    }

}
