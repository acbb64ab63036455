package com.bridabex.goops.checklist

import android.view.View
import androidx.fragment.app.Fragment
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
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

class TaskDetailsFragment : Fragment(), DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener,
    NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener,
    SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    TemperatureEvidenceView.TemperatureEvidenceViewListener, View.OnClickListener {


    private lateinit var viewModel: ChecklistViewModel
    private val correctiveActions: MutableList<TaskReport> = mutableListOf()
    private var reports: MutableList<TaskReport>? = null



    /**
     * Inserts each selected choice's corrective action directly after its report, in place, and
     * returns the same list; a null or empty list comes back unchanged.
     */
    private fun addSelectedCorrectiveActions(taskInputs: MutableList<TaskReport>?) : MutableList<TaskReport>? {
        if (taskInputs == null || taskInputs.isEmpty() ) return taskInputs

        var correctiveActionIndex: Int?
        var correctiveAction: TaskReport?
        var selectedChoice: TaskInputChoiceMetaExec?
        var isSelected: Boolean?

        for (i in 0..taskInputs.size -1){
            // Reset per report so a match from an earlier row never carries over.
            correctiveAction = null

            val taskReport = taskInputs[i]
            val choiceList = taskReport.choiceList
            // Only single-choice reports can link to a corrective action.
            if (taskReport.inputType != "single_choice" || choiceList == null ) continue

            for (choice in choiceList) {
                val childTaskInputKey = choice?.childTaskInputKey ?: continue
                correctiveActionIndex = correctiveActions.indexOfFirst {
                    it.taskInputMetaExec.taskInputKey == childTaskInputKey
                }
                // The selected choice is the one whose key equals the recorded input; with no
                // input nothing matches.
                selectedChoice = taskReport.choiceList?.firstOrNull {
                    it?.key == taskReport.taskInputExecution?.input
                }

                isSelected = selectedChoice == choice
                // Skip choices with no known corrective action (-1) and choices that are not the
                // chosen one.
                if (correctiveActionIndex == -1 || !isSelected) continue
                correctiveAction = correctiveActions[correctiveActionIndex]
                // This check stops the recursion: an action already in the list is never added
                // again.
                val isContained = taskInputs.contains(correctiveAction)

                if (correctiveAction != null && !isContained){
                    // i+1 keeps the action next to its report, which handleCorrectiveActions
                    // relies on when it removes it.
                    taskInputs.add(i+1, correctiveAction)
                    taskReport.isShowingCorrectiveAction = true
                    //Recursively call the fun to add sub corrective actions
                    addSelectedCorrectiveActions(taskInputs)
                    // A single-choice report has at most one selected choice, and the recursive
                    // pass has already rescanned the whole list.
                    break
                }
            }
        }
        return taskInputs;
    }




    private fun deleteMediaImage(selectedImage: TaskReport, filePath: String, mediaInputExecutionFile: String) {

        // First match a file by both its path and its key; otherwise find the report's file by URL
        // and match it through fileKey.
        val tempTaskInputFile = selectedImage.taskInputFilesList?.firstOrNull {
            it?.filePath == filePath && it.key == mediaInputExecutionFile }

        val fileKeyToRemove = if (tempTaskInputFile != null) {
            tempTaskInputFile.isRemoved = true
            tempTaskInputFile.key

        } else {
            val fileTaskRep =  reports?.firstOrNull { it == selectedImage }
            val fileToRemove = fileTaskRep?.filesList?.firstOrNull { it?.url == filePath }
            val taskInputFile = selectedImage.taskInputFilesList?.firstOrNull { it?.fileKey == fileToRemove?.key }

            val taskInputFileKey = fileToRemove?.key
            taskInputFile?.isRemoved = true

            taskInputFileKey
        }
        // fileKeyToRemove can be null when neither lookup finds the file.
        viewModel.updateExecutionInputSilent(selectedImage, arrayListOf(filePath), true, fileKeyToRemove)

    }

    // Shows the corrective action linked to the chosen answer, removing the one shown before
    private fun handleCorrectiveActions (report: TaskReport?, childTaskInputKey: String?) {
        if (report?.inputType != "single_choice" ) return
        val correctiveAction = correctiveActions.firstOrNull { it.taskInputMetaExec.taskInputKey == childTaskInputKey }
        if (correctiveAction != null) {

            val isCorrectiveAlreadyShown = reports?.contains(correctiveAction)
            // Returns when the action is already listed, and also when reports is null.
            if (isCorrectiveAlreadyShown != false) return

            // The action shown before is taken to be the row right after its report.
            if (report.isShowingCorrectiveAction) {
                val reportIndex = reports?.indexOf(report)
                val shownCorrectiveAction = reportIndex?.plus(1)?.let { reports?.get(it) }

                reportIndex?.let { deleteRows(report, it, shownCorrectiveAction) }
            }
            // Read the index again because deleteRows may have changed the list.
            var index = reports?.indexOf(report)

            index?.let { reports?.add(it + 1, correctiveAction) }
            report.isShowingCorrectiveAction = true
            updateInputExec(correctiveAction, false)

        } else    {
            if (report.isShowingCorrectiveAction) {

                val reportIndex = reports?.indexOf(report)
                val shownCorrectiveAction = reportIndex?.plus(1)?.let { reports?.get(it) }

                reportIndex?.let { deleteRows(report, it, shownCorrectiveAction) }
            }
        }
    }





}
