package com.bridabex.goops.checklist

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.businesslogic.model.FileAttachment
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.getTodaysAssignments
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.FileAttachmentAdapter
import com.bridabex.goops.checklist.adapter.TaskStepAdapter
import com.bridabex.goops.checklist.views.MediaImagesDialog
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.media.MediaModuleMainActivity
import com.bridabex.media.model.MediaItem
import im.delight.android.webview.AdvancedWebView
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class TaskDetailsFragment : Fragment(), DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener, LongTextEvidenceView.LongEvidenceViewListener,
    NumberEvidenceView.NumberEvidenceViewListener, DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener, SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    TemperatureEvidenceView.TemperatureEvidenceViewListener, View.OnClickListener {

    //# Views --------------------------
    private var attachmentHolderLayout: RecyclerView? = null

    //# Var ----------------------------
    private var diskThreshold = 0f
    private lateinit var dateSelected: LocalDate
    /**
     * Held as LiveData so observers can react when the occurrence is replaced. newInstance sets
     * the first value.
     */
    var currentTaskOccurrence = MutableLiveData<TaskOccurrence>()
    private var fileAdapter: FileAttachmentAdapter? = null
    private var taskMainFragmentListener: TaskMainFragmentListener? = null
    private lateinit var stepAdapter: TaskStepAdapter
    private var stepsList = ArrayList<TaskStepMetaExec>()
    private var filesList = ArrayList<FileAttachment>()
    private var hideImages = true
    private var isTablet = SubWayApplication.isTablet
    private var shouldDisplayTooltip = false
    private var taskOpenedFromAdapter = false

    companion object {
        fun newInstance(
            taskOccurrence: TaskOccurrence,
            dateSelected: LocalDate,
            taskMainFragmentListener: TaskMainFragmentListener
        ): TaskDetailsFragment {
            // Fields are set directly, not through arguments, so none of them survive the fragment
            // being re-created by the system. dateSelected is lateinit and throws if it is read
            // before this runs.
            return TaskDetailsFragment().also {
                it.currentTaskOccurrence.value = taskOccurrence
                it.dateSelected = dateSelected
                it.taskMainFragmentListener = taskMainFragmentListener
            }
        }
    }

    private fun loadViews(mTaskOccurrence: TaskOccurrence) {
        // The listener is told first, before any view work, so it gets the enabled state even if
        // the fragment has no view yet.
        taskMainFragmentListener?.onTaskDetailsLoaded(mTaskOccurrence.isTaskEnabled, taskOpenedFromAdapter) ?: run {}

        view?.run {
            // The banner shows only outside edit mode and only for a disabled task. In every other
            // case the elvis branch hides it, so a banner left visible by an earlier task never
            // stays on screen.
            findViewById<LinearLayout>(R.id.disabledTaskTextLayout)?.takeIf {
                ChecklistSingleton.instance?.isEditMode != true && !mTaskOccurrence.isTaskEnabled
            }?.let {
                findViewById<TextView>(R.id.pastDueTextView)?.run {
                    text = when {
                        // Any date earlier than yesterday always gets the previous-days warning;
                        // yesterday itself falls through to the later branches. Example: today is
                        // the 10th, so the 8th matches here but the 9th does not.
                        dateSelected.isBefore(LocalDate.now().minusDays(1)) -> getString(R.string.task_due_warning_previous_days)
                        dateSelected.isAfter(LocalDate.now()) -> getString(R.string.checklist_task_past_due_warning_future_days)
                        // Only today or yesterday reach this branch. The advanced-checklist rules
                        // can still pick the before-business-day text or the past-due text.
                        ChecklistUtilities.isUsingAdvancedChecklist(dateSelected) -> {
                            UserDefaultManager.checklistOpeningTime?.takeIf {
                                // The before-opening message applies only to today's date. For
                                // yesterday's date this takes the null path even when the current
                                // time is before the opening time.
                                LocalTime.now().isBefore(it) && dateSelected == LocalDate.now()
                            }?.let {
                                getString(R.string.task_due_warning_before_business_day)
                            } ?: run {
                                if (UserDefaultManager.makeChecklistTasksTimeSensitive) {
                                    // The past-due text needs both the time-sensitive setting and
                                    // a stored end time that the current clock has passed. A
                                    // missing end time falls back to the previous-days text.
                                    if (mTaskOccurrence.timeLimit?.endTime != null && LocalTime.now()
                                            .isAfter(mTaskOccurrence.timeLimit?.endTime)
                                    ) {
                                        getString(R.string.checklist_task_past_due_warning)
                                    } else
                                        getString(R.string.task_due_warning_previous_days)
                                } else
                                    getString(R.string.task_due_warning_previous_days)
                            }
                        }
                        else -> getString(R.string.task_due_warning_previous_days)
                    }
                }
                it.visibility = View.VISIBLE
            } ?: run { view?.findViewById<LinearLayout>(R.id.disabledTaskTextLayout)?.visibility = View.GONE }

            // This resets state left by an earlier occurrence. The steps and images from the
            // previous task are cleared so the lists shown below are rebuilt from this occurrence
            // alone.
            findViewById<LinearLayout>(R.id.toDoHolderLayoutUncheckable)?.removeAllViews()
            stepsList.clear()
            // The adapter is created lazily in initializeStepAdapter, so the first load must not
            // touch it before then.
            if (::stepAdapter.isInitialized) {
                stepAdapter.notifyDataSetChanged()
            }

            hideImages = true

            // All four section toggles go back to the 90° state, so each load starts with the same
            // collapse state whatever the user did on the previous task.
            findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.rotation = 90f
            findViewById<ImageView>(R.id.btnReportCollapseToggle)?.rotation = 90f
            findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation = 90f
            findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation = 90f

            findViewById<LinearLayout>(R.id.taskDetailsImageSection)?.visibility = View.GONE

            showDetails()

            findViewById<NestedScrollView>(R.id.parentScrollView)?.scrollTo(0, 0)

            // The value is nullable. Only an explicit true counts as checkable, and both null and
            // false take the uncheckable path.
            val isCheckable = mTaskOccurrence.taskMetaExec?.areStepsCheckable

            if (isCheckable == true) {
                findViewById<TextView>(R.id.toDoLabelText)?.text =
                    getString(
                        R.string.todo_label_checkable,
                        getNumberOfCompletedTasks(mTaskOccurrence.execution?.completedSteps.toString())
                    )
                ChecklistMainBus.instance?.sendLogLine(
                    "Has tasks checkable",
                    "Task details",
                    "[taskKey = ${mTaskOccurrence.taskMetaExec?.taskKey} | taskMetaExecKey = ${currentTaskOccurrence.value?.taskMetaExec?.key}]"
                )
                initializeStepAdapter()
            } else {
                showUncheckableSteps(mTaskOccurrence.stepMetaExecList)
                ChecklistMainBus.instance?.sendLogLine(
                    "Doesn't have tasks checkable",
                    "Task details",
                    "[taskKey = ${mTaskOccurrence.taskMetaExec?.taskKey} | taskMetaExecKey = ${currentTaskOccurrence.value?.taskMetaExec?.key}]"
                )
                findViewById<TextView>(R.id.toDoLabelText)?.text =
                    getString(R.string.todo_label_uncheckable)
            }

            // The header and the flow state are refreshed after the step list is reset, so they
            // read this occurrence and not the previous one.
            updateHeaderInformation(mTaskOccurrence)
            updateUIOnFlowUpdate(mTaskOccurrence)

            if (mTaskOccurrence.fromAdvancedChecklist) {
                val additionalContent = mTaskOccurrence.nomeTaskAdditionalContent
                // Advanced-checklist content needs both a title and a body to be shown. If either
                // one is missing, the whole HTML section and its toggle are hidden.
                if (additionalContent?.title.isNullOrEmpty() || additionalContent?.htmlDescription.isNullOrEmpty()) {
                    view?.findViewById<LinearLayout>(R.id.htmlDescriptionLayout)?.visibility = View.GONE
                    view?.findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.visibility = View.GONE
                } else
                    additionalContent?.let { content ->
                        showHtml(content.htmlDescription ?: "", content).run {
                            view?.findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.apply {
                                setOnClickListener {
                                    ChecklistMainBus.instance?.sendLogLine(
                                        "Click on the collapse on HTML section button was clicked [btnHtmlDescriptionCollapseToggle]",
                                        "Task details",
                                        ""
                                    )
                                    findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation =
                                        if (findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation == 0f) 90f else 0f
                                    // Each click flips the toggle between 0° and 90° and then
                                    // calls showHtml again, which presumably reads the new
                                    // rotation to expand or collapse the section.
                                    showHtml(content.htmlDescription ?: "", content)
                                }
                            }
                        }
                    }
            } else {
                val html = mTaskOccurrence.taskMetaExec.htmlDescription
                if (html != null) {
                    showHtml(html, mTaskOccurrence.nomeTaskAdditionalContent).run {
                        view?.findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.apply {
                            setOnClickListener {
                                ChecklistMainBus.instance?.sendLogLine(
                                    "Click on the collapse on HTML section button was clicked [btnHtmlDescriptionCollapseToggle]",
                                    "Task details",
                                    ""
                                )
                                findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation =
                                    if (findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation == 0f) 90f else 0f
                                // For the plain task description the additional content is dropped
                                // on toggle, even though the first render passed it in.
                                showHtml(html, null)
                            }
                        }
                    }
                } else {
                    view?.findViewById<LinearLayout>(R.id.htmlDescriptionLayout)?.visibility = View.GONE
                    view?.findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.visibility = View.GONE
                }
            }


            showAttachments(mTaskOccurrence.taskFiles)

            // Listeners and the adapter are wired only when showAttachments filled filesList. With
            // no files the attachment list keeps whatever adapter it had before.
            if (filesList.isNotEmpty()) {
                view?.findViewById<ImageButton>(R.id.attachmentPrevious)?.apply {
                    setOnClickListener(this@TaskDetailsFragment)
                }
                view?.findViewById<ImageButton>(R.id.attachmentNext)?.apply {
                    setOnClickListener(this@TaskDetailsFragment)
                }
                fileAdapter = FileAttachmentAdapter(filesList, this@TaskDetailsFragment.context, object : FileAttachmentAdapter.OnFileClick {

                    override fun onClicked(selectedFile: FileAttachment?, position: Int) {
                        ChecklistMainBus.instance?.sendLogLine(
                            "Opening attachment ${selectedFile?.type} named ${filesList[position].name}",
                            "Task details",
                            ""
                        )
                        when (selectedFile?.type) {
                            "pdf" -> {
                                val intent =
                                    Intent(requireContext(), MediaModuleMainActivity::class.java)
                                val selectMedia: ArrayList<MediaItem> = ArrayList()
                                selectMedia.add(
                                    MediaItem(
                                        title = filesList[position].name,
                                        path = filesList[position].url,
                                        category = "PDF",
                                        type = "ONLINE",
                                        mimeType = filesList[position].type
                                    )
                                )
                                // Only one item is sent, yet the starting position is the index in
                                // the full attachment list. That index can be greater than zero
                                // while the list holds a single item.
                                intent.putParcelableArrayListExtra("MEDIA_ITEMS", selectMedia)
                                intent.putExtra("MEDIA_STARTING_POSITION", position)
                                intent.putExtra("diskThreshold", diskThreshold)
                                startActivity(intent)
                            }
                            "image" -> {
                                val imageFilesList =
                                    filesList.filter { it.type == "image" }
                                if (imageFilesList.isNotEmpty())
                                    if (!isTablet())
                                        // On phones a lookup that fails (-1) opens nothing instead
                                        // of opening the dialog at a wrong page.
                                        imageFilesList.indexOf(filesList[position]).takeIf { it != -1 }?.let {
                                            MediaImagesDialog(
                                                imageFilesList,
                                                it,
                                                diskThreshold,
                                                filesList
                                            ).show(childFragmentManager, "")
                                        }
                                    else {
                                        // On tablets the inline image pager is used instead of a
                                        // dialog. Its index comes from looking up the clicked file
                                        // in the image-only list.
                                        requireView().findViewById<ViewPager>(R.id.imageSectionViewPager)
                                            .setCurrentItem(
                                                imageFilesList.indexOf(selectedFile),
                                                true
                                            )
                                        requireView().findViewById<LinearLayout>(R.id.taskDetailsImageSection).visibility =
                                            View.VISIBLE
                                        // The arrows are rechecked after paging, since the visible
                                        // image may now be the first or the last one.
                                        checkShowingAttachmentArrows()
                                    }
                            }
                            "video" -> {
                                val intent =
                                    Intent(requireContext(), MediaModuleMainActivity::class.java)
                                val selectMedia: ArrayList<MediaItem> = ArrayList()
                                selectMedia.add(
                                    MediaItem(
                                        title = filesList[position].name,
                                        path = filesList[position].url,
                                        category = "VIDEO",
                                        type = "ONLINE",
                                        mimeType = filesList[position].type
                                    )
                                )
                                intent.putParcelableArrayListExtra("MEDIA_ITEMS", selectMedia)
                                intent.putExtra("MEDIA_STARTING_POSITION", position)
                                intent.putExtra("diskThreshold", diskThreshold)
                                startActivity(intent)
                            }
                        }
                    }
                })

                val layoutManager = LinearLayoutManager(this@TaskDetailsFragment.context, LinearLayoutManager.HORIZONTAL, false)
                // The attachment list scrolls horizontally. attachmentHolderLayout may be null
                // here, and in that case the adapter is built but never attached.
                attachmentHolderLayout?.layoutManager = layoutManager
                attachmentHolderLayout?.adapter = fileAdapter
            }

            val steps = mTaskOccurrence.stepMetaExecList
            // The click handler captures this load's step list and checkable flag, so a later load
            // replaces the handler rather than adding to it.
            findViewById<LinearLayout>(R.id.toDoLabelLayout)?.setOnClickListener {
                onToDoLabelClick(
                    isCheckable,
                    steps,
                    it
                )
            }

            // The steps for the checkable state are shown again here, after the adapter set up
            // above, so the list matches the occurrence just loaded.
            if (isCheckable == true) {
                showCheckableSteps(steps)
            } else showUncheckableSteps(steps)

            showEvidences()

            // The tooltip is wanted only when the occurrence has assignments for the selected day
            // of the month. Example: a date of the 7th looks up the key "7". Null or missing
            // assignments give false.
            shouldDisplayTooltip = let {
                val dayOfMonth = dateSelected.dayOfMonth.toString()
                !currentTaskOccurrence.value?.taskUserAssignmentAssoc?.let { assignments ->
                    getTodaysAssignments(
                        assignments,
                        dayOfMonth
                    )
                }.isNullOrEmpty()
            }
        }
    }

}
