package com.bridabex.goops.checklist

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.FilePathKeyEntity
import com.bridabex.checklist.persistence.database.viewmodels.MediaInputEntity
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.InputEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.checklist.utilities.getFileNameWithoutExtension
import com.bridabex.checklist.utilities.identifyingMediaType
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.accuops.debug.R as AppR
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.MediaEvidenceView
import com.bridabex.media.MediaModuleMainActivity
import com.bridabex.media.model.MediaItem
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
    View.OnClickListener {

    companion object {
        fun newInstance(
            taskOccurrence: TaskOccurrence,
            dateSelected: LocalDate,
            taskMainFragmentListener: TaskMainFragmentListener,
        ): TaskDetailsFragment {
            val fragment = TaskDetailsFragment()
            fragment.currentTaskOccurrence.value = taskOccurrence
            fragment.dateSelected = dateSelected
            fragment.taskMainFragmentListener = taskMainFragmentListener
            return fragment
        }
    }

    private var diskThreshold = 0f
    private var saveMediaOnSdCard = false

    var currentTaskOccurrence = MutableLiveData<TaskOccurrence>()
        private set
    private var hideImages = true
    private val imageEvidenceList = ArrayList<TaskReport>()

    private var mediaInputEntities = ArrayList<MediaInputEntity>()
    private var dateSelected: LocalDate? = null
    private var reports: List<TaskReport>? = null

    /**
     * Rebuilds the evidence section from scratch on every call. Lists and views from the previous
     * pass are cleared first, so calling it again never duplicates rows.
     */
    private fun showEvidences() {
        imageEvidenceList.clear()
        // Inputs are editable only while the execution status is exactly "InProgress" or
        // "Completed". A null status or any other value locks every input view.
        val isCorrectStatusToEditInputs =
            when(currentTaskOccurrence.value?.execution?.status) {
                "InProgress", "Completed" -> true
                else -> false
            }
        
        val collapseView = requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)
        // A rotation of 0 on the toggle means the section is collapsed. In that case the inputs
        // are hidden and no views are built.
        if (collapseView?.rotation == 0f){
            requireView().findViewById<RecyclerView>(R.id.photoRecyclerView)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.visibility = View.VISIBLE
            // Old rows are removed before new ones are added. Without this, each refresh would
            // append a second copy of every input.
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.removeAllViews()
            val evidenceListForLogging: ArrayList<String> = ArrayList()
            // Media inputs sort first, required inputs second and everything else last. sortBy is
            // stable, so inputs with the same rank keep their original order. For example,
            // [optional A, required B, media C, required D] becomes [C, B, D, A]. A null
            // isRequired counts as optional.
            val taskInputsList =
                currentTaskOccurrence.value?.taskInputs?.toMutableList()?.apply {
                sortBy {
                    if (it.inputType == "pictures_videos") {
                        0
                    } else {
                        if (it.taskInputMetaExec.isRequired == true) 1 else 2
                    }
                }
            }
            // Rows are built from the reports returned here, not from taskInputs directly. They
            // are also kept in the field so the choice branches below can work out positions.
            reports = evaluateTaskInputsWithCorrectiveActions(taskInputsList)
            
            // An inputType with no matching branch adds no row, but it still appears in the
            // evidence log.
            reports?.forEach { taskReport ->
                evidenceListForLogging.add(taskReport.inputType)
                when (taskReport.inputType) {
                    "paragraph" -> {
                        val evidenceView =
                            LongTextEvidenceView(context, taskReport, this, enabled = true)
                        // A missing execution input is shown as an empty string and a null
                        // isRequired as not required. The same defaults apply to every input type
                        // below.
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        // A null isTaskEnabled counts as enabled here. Only an explicit false, or
                        // a status that does not allow editing, disables the view.
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }

                    "number" -> {
                        val evidenceView =
                            NumberEvidenceView(context, taskReport, this, enabled = true)
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }

                    "date_time" -> {
                        val evidenceView =
                            DateTimeEvidenceView(context, taskReport, this, enabled = true)
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }

                    "single_choice" -> {
                        // Position of this report among the single choice reports only
                        val selectedIndex = reports?.filter { it.inputType == "single_choice" }?.indexOfFirst { it == taskReport }

                        // selectedIndex is the position among reports of the same type, found with
                        // equals. The first single choice report gets 0, the second gets 1, and so
                        // on. It is only null when reports is null.
                        val singleEvidenceView = selectedIndex?.let {
                            SingleChoiceEvidenceView(context,
                                taskReport,
                                it,
                                this,
                                enabled = true)
                        }
                        singleEvidenceView?.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)

                        // This enable rule matches the other input types. A null isTaskEnabled
                        // still allows editing.
                        if (isCorrectStatusToEditInputs && currentTaskOccurrence.value?.isTaskEnabled != false) {
                            singleEvidenceView?.enableDisableView(true)
                        } else singleEvidenceView?.enableDisableView(false)

                        singleEvidenceView?.let {
                            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                                ?.addView(
                                    it
                                )
                        }
                    }

                    "multiple_choice" -> {
                        // Position of this report among the multiple choice reports only
                        val selectedIndex = reports?.let { reports ->
                            reports.filter { it.inputType == "multiple_choice" }
                                .indexOfFirst { it == taskReport }
                        }

                        // The index counts only multiple choice reports, so it is independent of
                        // the single choice numbering above.
                        val multipleEvidenceView = selectedIndex?.let {
                            MultipleChoiceEvidenceView(context,
                                taskReport,
                                it,
                                this,
                                enabled = true)
                        }
                        multipleEvidenceView?.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)

                        if (isCorrectStatusToEditInputs && currentTaskOccurrence.value?.isTaskEnabled != false) {
                            multipleEvidenceView?.enableDisableView(true)
                        } else multipleEvidenceView?.enableDisableView(false)

                        multipleEvidenceView?.let {
                            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                                ?.addView(
                                    it
                                )
                        }
                    }

                    "temperature" -> {
                        val evidenceView =
                            TemperatureEvidenceView(context,
                                taskReport,
                                this,
                                enabled = true)
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }

                    "time" -> {
                        val evidenceView =
                            TimeEvidenceView(context, taskReport, this, enabled = true)
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }


                    "date" -> {
                        val evidenceView =
                            DateEvidenceView(context, taskReport, this, enabled = true)
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }

                    "short_answer" -> {
                        val evidenceView =
                            ShortTextEvidenceView(context, taskReport, this, enabled = true)
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }

                    "pictures_videos" -> {

                        // Any media input keeps the reports header visible, even if it ends up
                        // with no files.
                        hideImages = false
                        // mediaInputEntities is emptied for each media input handled in this pass.
                        mediaInputEntities.clear()
                        val filePathsList = arrayListOf<FilePathKeyEntity>()

                        // Local files are used directly, otherwise the remote url of the matching file
                        taskReport.taskInputFilesList?.filter { it?.isRemoved == false }?.forEach { taskInputExecutionFile ->
                            if (taskInputExecutionFile?.filePath.isNullOrEmpty()){
                                // When a file has no local path, the remote url of the file with
                                // the same key is used. If no file matches, or its url is null or
                                // empty, that file is left out of the list.
                                taskReport.filesList?.find { it?.key == taskInputExecutionFile?.fileKey }?.let { file ->
                                    val url = file.url
                                    if (url != null && url.isNotEmpty())
                                    {
                                        // A missing execution file key is stored as an empty
                                        // string.
                                        filePathsList.add(FilePathKeyEntity(url, taskInputExecutionFile?.key ?: ""))
                                    }
                                }
                            } else {
                                taskInputExecutionFile?.filePath?.let { filePath ->
                                    filePathsList.add(FilePathKeyEntity(filePath, taskInputExecutionFile.key))
                                }
                            }

                        }

                        val evidenceView =
                            MediaEvidenceView(context,
                                taskReport,
                                filePathsList,
                                object : MediaEvidenceView.MediaEvidenceItemListener {
                                    override fun onImageClicked(
                                        filePathArray: ArrayList<FilePathKeyEntity>,
                                        index: Int,
                                    ) {
                                        val mediaActivityIntent =
                                            Intent(requireContext(), MediaModuleMainActivity::class.java)
                                        mediaActivityIntent.putExtra("mediaLocation", saveMediaOnSdCard)
                                        mediaActivityIntent.putExtra("diskThreshold", diskThreshold)
                                        val mediaItemList = ArrayList<MediaItem>()
                                        // Entries with an empty path are dropped before the media
                                        // items are built, so the list can be shorter than
                                        // filePathArray.
                                        filePathArray.filter { it.filePath.isNotEmpty() }
                                            .forEach { fileKey ->
                                            val type = identifyingMediaType(fileKey.filePath)
                                            // Videos are titled with their file name without the
                                            // extension. Every other type gets the generic capture
                                            // title.
                                            val title = if (type == "VIDEO")
                                                getFileNameWithoutExtension(fileKey.filePath)
                                            else getString(AppR.string.capture)
                                            val path = if (TextUtils.isEmpty(fileKey.filePath)
                                                    .not() && fileKey.filePath.contains("http")
                                            ) fileKey.filePath else "file://" + fileKey.filePath
                                            val type2 =
                                                if (TextUtils.isEmpty(fileKey.filePath)
                                                        .not() && fileKey.filePath.contains("http")
                                                ) "ONLINE" else "LOCAL"
                                            val label = getString(AppR.string.image_evidence)
                                            mediaItemList.add(
                                                MediaItem(
                                                    null,
                                                    title,
                                                    path,
                                                    fileKey.filePath,
                                                    type,
                                                    type2,
                                                    label
                                                )
                                            )
                                        }
                                        mediaActivityIntent.putParcelableArrayListExtra("MEDIA_ITEMS",
                                            mediaItemList)

                                        // The starting position is only set when index is inside
                                        // the built list. An out of range index opens the viewer
                                        // without a starting position, and nothing is logged.
                                        if (index >= 0 && index < mediaItemList.size) {
                                            ChecklistMainBus.getInstance()?.sendLogLine("media clicked (${mediaItemList[index].type}) with path ${mediaItemList[index].url}",
                                                "Task details", "")
                                            mediaActivityIntent.putExtra("MEDIA_STARTING_POSITION",
                                                index)
                                        }
                                        startActivity(mediaActivityIntent)
                                    }

                                    override fun onAddImageClicked(selectedImage: TaskReport) {
                                        ChecklistMainBus.getInstance()
                                            ?.sendLogLine("Add image clicked", "Task details", "")
                                        // Adding media is blocked in edit mode. It also requires
                                        // isTaskEnabled to be exactly true, so a null value blocks
                                        // it here, unlike the text inputs above.
                                        if (ChecklistSingleton.getInstance()?.isEditMode == false) {
                                            if (currentTaskOccurrence.value?.isTaskEnabled == true && isCorrectStatusToEditInputs) {
                                                // The target report is stored before the dialog
                                                // opens. The camera and library results that arrive
                                                // later are attached to it.
                                                setSelectedImageEvidence(selectedImage)

                                                val options = arrayOf<CharSequence>(
                                                    getString(AppR.string.take_picture),
                                                    getString(AppR.string.take_video),
                                                    getString(AppR.string.choose_library),
                                                )
                                                AlertDialog.Builder(requireContext())
                                                    .setTitle(getString(AppR.string.add_evidence))
                                                    .setItems(options) { _, item ->
                                                        when (options[item]) {
                                                            // Picture and video capture run only when
                                                            // checkIfCanTakePictureOrVideo calls back. Both
                                                            // share cameraContract and the same storage location
                                                            // setting.
                                                            getString(AppR.string.take_picture) -> checkIfCanTakePictureOrVideo {
                                                                attachImage.takePicture(onActivityResultListener = object : AttachImage.OnActivityResultListener {
                                                                    override fun getActivityResult() {
                                                                        ChecklistMainBus.getInstance()
                                                                            ?.sendLogLine("Take picture",
                                                                                "Task details",
                                                                                "")
                                                                        onCameraResult()
                                                                    }
                                                                }, launcher = cameraContract,
                                                                    saveMediaOnSdCard = saveMediaOnSdCard)
                                                            }
                                                            getString(AppR.string.take_video) -> checkIfCanTakePictureOrVideo {
                                                                attachImage.takeVideo(onActivityResultListener = object : AttachImage.OnActivityResultListener {
                                                                    override fun getActivityResult() {
                                                                        ChecklistMainBus.getInstance()
                                                                            ?.sendLogLine("Take video",
                                                                                "Task details",
                                                                                "")
                                                                        onCameraResult()
                                                                    }
                                                                }, launcher = cameraContract,
                                                                    saveMediaOnSdCard = saveMediaOnSdCard)
                                                            }
                                                            getString(AppR.string.choose_library) -> {
                                                                pickPhoto()
                                                            }
                                                        }
                                                    }
                                                    .setNegativeButton(AppR.string.cancel) { dialog, _ ->
                                                        dialog.dismiss()
                                                    }
                                                    .create()
                                                    .show()
                                            }
                                        }
                                    }

                                    override fun onDeleteImageClicked(
                                        selectedImage: TaskReport,
                                        filePath: String,
                                        inputExecutionFileKey: String?,
                                    ) {
                                        // If the fragment has no context, no dialog is created and
                                        // nothing is deleted.
                                        context?.let {
                                            AlertDialog.Builder(it).setTitle(getString(AppR.string.delete_confirmation))
                                                .setNegativeButton(getString(AppR.string.cancel)) { dialog, _ -> dialog.dismiss() }
                                                .setPositiveButton(getString(AppR.string.delete_action)) { _, _ ->
                                                    ChecklistMainBus.getInstance()?.sendLogLine("Deleting media file [mediaInputExecutionFileKey: $inputExecutionFileKey]", "Task details", "")
                                                    // The task state check runs after the deletion, so
                                                    // it sees the list of files that remain.
                                                    deleteMediaImage(selectedImage,
                                                        filePath,
                                                        inputExecutionFileKey
                                                    )
                                                    // A required media input left without files changes the task state
                                                    if ((selectedImage.taskInputFilesList == null || selectedImage.taskInputFilesList?.filter { it?.isRemoved == false }?.isEmpty() == true) && selectedImage.taskInputMetaExec.isRequired == true) {
                                                        getUserName{
                                                                taskMainFragmentListener?.onTaskUserReportStarted()
                                                        }
                                                    }

                                                }
                                                .create()
                                        }?.show()
                                    }
                                })
                        // A task that is explicitly disabled hides the item views. An enabled task
                        // with an editable status shows them. Any other case leaves them as they
                        // are.
                        if (currentTaskOccurrence.value?.isTaskEnabled == false) {
                            evidenceView.hideItemView(true)
                        }  else if (isCorrectStatusToEditInputs && currentTaskOccurrence.value?.isTaskEnabled == true) {
                            evidenceView.hideItemView(false)
                        }
                        // A null isRequired is treated as not required.
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.isRequired
                            ?: false,
                            dateSelected)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }
                }
            }
            // Edit mode runs after every row is built. It disables all input views, whatever the
            // status or enabled rules set above, and hides the image section. Children that are
            // not InputEvidenceView are skipped.
            if (ChecklistSingleton.getInstance()?.isEditMode == true){
                for (i in 0 until requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).childCount) {
                    val childView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                        ?.getChildAt(i) as? InputEvidenceView
                    childView?.enableDisableView(false)
                }
                requireView().findViewById<LinearLayout>(R.id.taskDetailsImageSection)?.visibility = View.GONE
            }

            val evidenceLog = evidenceListForLogging.joinToString(" | ")
            // The log line is only sent when at least one report was processed.
            if (evidenceLog.isNotEmpty())
                ChecklistMainBus.getInstance()
                    ?.sendLogLine("The task has the following evidence input: $evidenceLog",
                        "Task details",
                        "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey} | taskMetaExecKey = ${currentTaskOccurrence.value?.taskMetaExec?.key}]")
            // The reports header is hidden only when no media input was seen and no input row was
            // added.
            if (hideImages && requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.childCount == 0) {
                requireView().findViewById<RelativeLayout>(R.id.reportsLabelLayout)?.visibility = View.GONE
            } else
                requireView().findViewById<RelativeLayout>(R.id.reportsLabelLayout)?.visibility = View.VISIBLE
        }
    }
}
