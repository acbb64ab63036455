/*
 * Shows one checklist task occurrence and records the operator's work on it: header, steps, HTML
 * description, attachments and input evidence views. Values put into currentTaskOccurrence by
 * newInstance or updateTaskInputEvidenceArea reach loadViews through the observer added in
 * onViewCreated, and loadViews rebuilds every section. Edits come back through the evidence
 * listener methods and through camera or library results, and are written through
 * ChecklistViewModel. Each collapse button holds its section's state in its rotation, 0 for
 * collapsed and 90 for expanded, and the show methods read it. reports holds the inputs as shown,
 * and correctiveActions holds the hidden child inputs that are spliced into it when their parent
 * choice is picked.
 */
package com.bridabex.goops.checklist

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridabex.accuops.debug.R as AppR
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.businesslogic.model.FileAttachment
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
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
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.checklist.utilities.getFileNameWithoutExtension
import com.bridabex.checklist.utilities.getTodaysAssignments
import com.bridabex.checklist.utilities.identifyingMediaType
import com.bridabex.checklist.utilities.isItUUID
import com.bridabex.checklist.utilities.removeDashes
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.FileAttachmentAdapter
import com.bridabex.goops.checklist.adapter.ImageSectionPagerAdapter
import com.bridabex.goops.checklist.adapter.TaskStepAdapter
import com.bridabex.goops.checklist.views.MediaEvidenceView
import com.bridabex.goops.checklist.views.MediaImagesDialog
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.TaskCompletePair
import com.bridabex.media.MediaModuleMainActivity
import com.bridabex.media.model.MediaItem
import com.bridabex.media.utilities.Utilities.Companion.createMediaDirectories
import com.bridabex.media.utilities.Utilities.Companion.getCapturedMediaDirectory
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import im.delight.android.webview.AdvancedWebView
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.jsoup.Jsoup
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime


/**
 * Implements every evidence view listener, so each input view built in showEvidences sends its
 * value straight back here. It also implements View.OnClickListener, and onClick picks the action
 * by the clicked view's id.
 */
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
    /**
     * Set in onCreate only when a context exists. updateHeaderInformation reads all users from it
     * to turn assignment keys into names. While it is null no name is found, and the anonymous
     * assignee label is shown.
     */
    private var nomeUsersDao: UsersDao? = null

    /**
     * Created in onCreate and used to ask for the camera permission before a capture; permission
     * results are forwarded to it. It is cleared in onDestroy, and after that a capture request
     * does nothing.
     */
    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    /**
     * Horizontal list of attachments, looked up in onViewCreated. The arrow buttons scroll it and
     * checkShowingAttachmentArrows measures it. It is cleared in onDestroy.
     */
    private var attachmentHolderLayout: RecyclerView? = null

    /**
     * Storage threshold for the chosen media location, picked in onViewCreated. It is passed on as
     * the diskThreshold extra or argument wherever media is opened.
     */
    private var diskThreshold: Float = 0f
    /**
     * True when media should go to the SD card. takePicture and takeVideo set it to false when the
     * SD card attempt throws, and it stays false for later captures in this fragment.
     */
    private var saveMediaOnSdCard = false

    /**
     * Absolute path of the last file made by createImageFile or createVideoFile, or of the last
     * item kept from the library. onActivityResult reads it for camera results.
     */
    private var mCurrentPhotoPath: String? = null
    /**
     * Drives the whole screen, because its observer calls loadViews. newInstance sets it before
     * the view exists, and the value is delivered once onViewCreated starts observing.
     */
    val currentTaskOccurrence = MutableLiveData<TaskOccurrence>()
    /**
     * Steps handed to TaskStepAdapter, sorted by displayOrder. A row position here is also the
     * step's position in the completedSteps string, so initializeClickedSteps edits the character
     * at position * 2.
     */
    private var stepsList: ArrayList<TaskStepMetaExec> = ArrayList()
    /**
     * The media input the add evidence dialog was opened for. Camera and library results are saved
     * to it by saveMediaInputs, and nothing is saved while it is null.
     */
    private var selectedImageEvidence: TaskReport? = null

    private var stepAdapter: TaskStepAdapter? = null
    /**
     * Attachments of the current occurrence, built by showAttachments, each typed pdf, image,
     * video or unknown. Its image entries, in the same order, feed the pager, the phone dialog and
     * the enlarge button.
     */
    private var filesList: ArrayList<FileAttachment> = ArrayList()

    /**
     * Chooses how an image attachment opens: inline in the image pager section on tablets, and in
     * MediaImagesDialog otherwise.
     */
    val isTablet = SubWayApplication.isTablet

    private var fileAdapter: FileAttachmentAdapter? = null

    /**
     * Set at the end of loadViews. It is true only when the occurrence has assignments for the
     * selected day of month, and only then does a click on the assignee text show the tooltip.
     */
    private var shouldDisplayTooltip = false
    /**
     * Only newInstance sets this, so the fragment must be created through it. loadViews and media
     * deletion both call it.
     */
    private lateinit var taskMainFragmentListener: TaskMainFragmentListener
    /**
     * Rebuilt in showAttachments from the image attachments only, and set on the image pager.
     */
    private var imageSectionPagerAdapter: ImageSectionPagerAdapter? = null

    // Tasks opened from adapter
    var taskOpenedFromAdapter = false

    /**
     * Day the occurrence is shown for; it is today unless newInstance passes another. It chooses
     * the warning text and the assignees matched by day of month, and it is handed to each
     * evidence view.
     */
    private var dateSelected = LocalDate.now()

    /**
     * Cleared for each media input in showEvidences and walked by areMediaConditionsSatisfied,
     * which returns true while the list is empty.
     */
    private var mediaInputEntities = ArrayList<MediaInputEntity>()
    /**
     * Paths gathered for one activity result. The list is cleared at the start of
     * onActivityResult, and its paths are then saved as one batch to the selected media input.
     */
    private var filePathsArrayList = ArrayList<String>()
    /**
     * Pool of child inputs linked to single choice answers, at most one per taskInputKey.
     * evaluateTaskInputsWithCorrectiveActions fills it and removes those inputs from the shown
     * list. addSelectedCorrectiveActions and handleCorrectiveActions put them back right after
     * their parent report.
     */
    private val correctiveActions: MutableList<TaskReport> = ArrayList()

    /**
     * Creates the ViewModel, the permission manager and the user DAO before any view work, because
     * loadViews and the input callbacks use viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = InjectorUtils.provideChecklistViewModelFactory()
        runtimePermissionsManager = RuntimePermissionsManager(
            context,
            this,
            null,
            DeviceIdHelper.isBohaTerminal()
        )
        // The ViewModel is scoped to the parent fragment when there is one, so this fragment works
        // on the same instance, and the same current execution, as its parent. A fragment without
        // a parent gets its own instance.
        viewModel = ViewModelProviders.of(
            parentFragment ?: this, factory
        ).get(ChecklistViewModel::class.java)
        nomeUsersDao = context?.let { AppDatabase.getAppDatabase(it).nomeUsersDao() }

    }

    /**
     * Set in onCreate. Reading it earlier throws, because it is lateinit.
     */
    internal lateinit var viewModel: ChecklistViewModel

    /**
     * Accepts a newer occurrence only when its taskKey matches the one on screen, and ignores any
     * other. reports is emptied so that showEvidences rebuilds it from the new taskInputs. While
     * the view is active, assigning the value also runs loadViews through the observer, before the
     * two direct calls run.
     */
    fun updateTaskInputEvidenceArea(taskOccurrence: TaskOccurrence) {
        if (currentTaskOccurrence.value?.taskMetaExec?.taskKey == taskOccurrence.taskMetaExec.taskKey) {
            currentTaskOccurrence.value = taskOccurrence
            reports = ArrayList()
            updateUIOnFlowUpdate(taskOccurrence)
            showEvidences()

        }
    }

    /**
     * Finds views, reads the media storage settings and wires the click handlers. The occurrence
     * observer is added last, so loadViews runs after these listeners are set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachmentHolderLayout =
            view.findViewById(com.bridabex.accuops.debug.R.id.taskAttachmentHolderLayout)

        val storageLocation = UserDefaultManager.mediaFilesLocation
        // Location code 1 means media files are kept on the SD card
        saveMediaOnSdCard = storageLocation == 1
        // An SD card location uses the SD card threshold; any other location uses the internal
        // storage threshold.
        diskThreshold =
            if (saveMediaOnSdCard) UserDefaultManager.sdCardThreshold else UserDefaultManager.internalStorageThreshold

        requireView().findViewById<ImageButton>(R.id.attachmentEnlarge)?.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.attachmentClose)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.checklistNotExecutableClose)
            ?.setOnClickListener(this)

        // Flips the details toggle between 0, collapsed, and 90, expanded, and showDetails then
        // reads the new rotation. For example, a press at 90 leaves 0 and hides the detail rows.
        requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.setOnClickListener {
            ChecklistMainBus.getInstance()
                ?.sendLogLine(
                    "Click on the collapse button [btnDetailsCollapseToggle]",
                    "Task details",
                    "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey} | taskMetaExecKey = ${currentTaskOccurrence.value?.taskMetaExec?.key}]"
                )
            requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation =
                if (requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation == 0f) 90f else 0f
            showDetails()
        }

        // Same flip for the input evidence section. showEvidences then either hides the section or
        // rebuilds all input views and the reports list from the occurrence.
        requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)?.setOnClickListener {
            ChecklistMainBus.getInstance()?.sendLogLine(
                "Click on the collapse on input evidence section button was clicked [toDoLabelLayout] ",
                "Task details",
                ""
            )
            requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)?.rotation =
                if (requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)?.rotation == 0f) 90f else 0f
            showEvidences()

        }

        requireView().findViewById<TextView>(R.id.assigneTextView)?.setOnClickListener(this)

        // Observed with the view's lifecycle owner, so loadViews runs only while the view exists,
        // and it receives the value set before the view was created.
        currentTaskOccurrence.observe(
            viewLifecycleOwner
        ) { v ->
            loadViews(v)
        }
    }

    /**
     * Inputs in display order, rebuilt by showEvidences: media first, then required, then
     * optional, with each shown corrective action right after its single choice parent.
     * handleCorrectiveActions and deleteRows insert and remove by index in it.
     * shouldSetTaskToComplete treats an empty list as having no inputs to fill.
     */
    var reports: MutableList<TaskReport>? = ArrayList()

    /**
     * Scroll offset saved before a single choice rebuild and restored after it.
     */
    private var scrollPositionsXY = Pair(0, 0)

    /**
     * Reset to true by loadViews and set to false when a media input is rendered. showEvidences
     * hides the reports label only while it stays true and no input view was added.
     */
    private var hideImages = true
    private val imageEvidenceList = ArrayList<TaskReport>()

    /**
     * Receives one MediaData for each captured or picked path, through addSelectedImage.
     */
    private var mediaItems = ArrayList<MediaData>()

    companion object {
        // Creates the fragment with its occurrence, date and listener. setValue is used, so this
        // must run on the main thread. The value waits in the LiveData until onViewCreated starts
        // observing.
        @JvmStatic
        fun newInstance(
            taskOccurrence: TaskOccurrence,
            dateSelected: LocalDate,
            taskMainFragmentListener: TaskMainFragmentListener
        ): TaskDetailsFragment {
            return TaskDetailsFragment().apply {
                currentTaskOccurrence.setValue(taskOccurrence)
                this.dateSelected = dateSelected
                this.taskMainFragmentListener = taskMainFragmentListener
            }
        }
    }

    /**
     * Rebuilds every section for one occurrence in a fixed order: listener notice, disabled
     * warning, reset of steps and toggles, header, description, attachments, steps and inputs,
     * then the tooltip flag. All toggles are set to expanded first, because each show method reads
     * them.
     */
    private fun loadViews(mTaskOccurrence: TaskOccurrence) {
        // Tells the listener whether the task can be worked on and whether it was opened from the
        // adapter. This throws if the fragment was not created by newInstance.
        taskMainFragmentListener?.onTaskDetailsLoaded(mTaskOccurrence.isTaskEnabled, taskOpenedFromAdapter) ?: run {}

        view?.run {
            // The warning layout is shown only outside edit mode, for a task that is not enabled.
            // In every other case it is hidden.
            findViewById<LinearLayout>(R.id.disabledTaskTextLayout)?.takeIf {
                ChecklistSingleton.instance?.isEditMode != true && !mTaskOccurrence.isTaskEnabled
            }?.let {
                findViewById<TextView>(R.id.pastDueTextView)?.run {
                    // Picks the warning by date. A date before yesterday, or after today, gets a
                    // fixed text. For example, with today the 10th, the 8th is before the 9th and
                    // gets the previous days text, while the 9th falls through to the later cases.
                    // An advanced checklist on today before the opening time gets the before
                    // business day text. If tasks are time sensitive and now is past the
                    // occurrence's end time, it gets the past due text; otherwise the previous
                    // days text.
                    text = when {
                        dateSelected.isBefore(LocalDate.now().minusDays(1)) -> getString(R.string.task_due_warning_previous_days)
                        dateSelected.isAfter(LocalDate.now()) -> getString(R.string.checklist_task_past_due_warning_future_days)
                        ChecklistUtilities.isUsingAdvancedChecklist(dateSelected) -> {
                            UserDefaultManager.checklistOpeningTime?.takeIf {
                                LocalTime.now().isBefore(it) && dateSelected == LocalDate.now()
                            }?.let {
                                getString(R.string.task_due_warning_before_business_day)
                            } ?: run {
                                if (UserDefaultManager.makeChecklistTasksTimeSensitive) {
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

            // Old plain step rows and checkable steps are cleared before the sections are built
            // again for this occurrence.
            findViewById<LinearLayout>(R.id.toDoHolderLayoutUncheckable)?.removeAllViews()
            stepsList.clear()
            if (stepAdapter != null) {
                stepAdapter?.notifyDataSetChanged()
            }

            hideImages = true

            // Every section starts expanded on each load, whatever the user collapsed for the
            // previous occurrence.
            findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.rotation = 90f
            findViewById<ImageView>(R.id.btnReportCollapseToggle)?.rotation = 90f
            findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation = 90f
            findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation = 90f

            findViewById<LinearLayout>(R.id.taskDetailsImageSection)?.visibility = View.GONE

            showDetails()

            // The new occurrence is shown from the top.
            findViewById<NestedScrollView>(R.id.parentScrollView)?.scrollTo(0, 0)

            // Nullable; both branches below treat null as not checkable.
            val isCheckable = mTaskOccurrence.taskMetaExec?.areStepsCheckable

            // Checkable steps show a count such as 2 / 3. initializeStepAdapter builds the adapter
            // here, and showCheckableSteps fills its list further down.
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
                // Plain steps are drawn here and drawn again below from the same list, after the
                // label click is wired.
                showUncheckableSteps(mTaskOccurrence.stepMetaExecList)
                ChecklistMainBus.instance?.sendLogLine(
                    "Doesn't have tasks checkable",
                    "Task details",
                    "[taskKey = ${mTaskOccurrence.taskMetaExec?.taskKey} | taskMetaExecKey = ${currentTaskOccurrence.value?.taskMetaExec?.key}]"
                )
                findViewById<TextView>(R.id.toDoLabelText)?.text =
                    getString(R.string.todo_label_uncheckable)
            }

            updateHeaderInformation(mTaskOccurrence)
            updateUIOnFlowUpdate(mTaskOccurrence)

            // Advanced checklist tasks take their description from the additional content, which
            // needs both a title and HTML text. If either is missing, the whole description
            // section is hidden.
            if (mTaskOccurrence.fromAdvancedChecklist) {
                val additionalContent = mTaskOccurrence.nomeTaskAdditionalContent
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
                                    // Inside apply this lookup runs on the toggle itself, whose
                                    // own id matches, so the toggle is what rotates.
                                    findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation =
                                        if (findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation == 0f) 90f else 0f
                                    showHtml(content.htmlDescription ?: "", content)
                                }
                            }
                        }
                    }
            } else {
                // Other tasks use the HTML of the task meta, and a null value hides the section.
                // Clicks render again without additional content, so the labels then change only
                // when the page title carries them.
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


            // Fills filesList, and whether it holds anything decides below if an attachment
            // adapter is built.
            showAttachments(mTaskOccurrence.taskFiles)

            if (filesList.isNotEmpty()) {
                view?.findViewById<ImageButton>(R.id.attachmentPrevious)?.apply {
                    setOnClickListener(this@TaskDetailsFragment)
                }
                view?.findViewById<ImageButton>(R.id.attachmentNext)?.apply {
                    setOnClickListener(this@TaskDetailsFragment)
                }
                // Clicks are dispatched on the attachment type set by showAttachments. Unknown
                // files are logged and then ignored.
                fileAdapter = FileAttachmentAdapter(filesList, this@TaskDetailsFragment.context, object : FileAttachmentAdapter.OnFileClick {

                    override fun onClicked(selectedFile: FileAttachment?, position: Int) {
                        ChecklistMainBus.instance?.sendLogLine(
                            "Opening attachment ${selectedFile?.type} named ${filesList[position].name}",
                            "Task details",
                            ""
                        )
                        when (selectedFile?.type) {
                            "pdf" -> {
                                // Builds an intent for the media activity carrying the single
                                // online PDF, with its type in the description field and with the
                                // disk threshold.
                                val intent =
                                    Intent(requireContext(), MediaModuleMainActivity::class.java)
                                val selectMedia: ArrayList<MediaItem> = ArrayList()
                                selectMedia.add(
                                    MediaItem(
                                        name = filesList[position].name,
                                        url = filesList[position].url,
                                        type = "PDF",
                                        location = "ONLINE",
                                        description = filesList[position].type
                                    )
                                )
                                // Only one item is sent, so the viewer starts at its first
                                // position.
                                intent.putParcelableArrayListExtra("MEDIA_ITEMS", selectMedia)
                                intent.putExtra("MEDIA_STARTING_POSITION", 0)
                                intent.putExtra("diskThreshold", diskThreshold)
                                startActivity(intent)
                            }
                            "image" -> {
                                // The index is taken within the image attachments only. For
                                // example, with [pdf, imgA, imgB], a click at position 2 is imgB,
                                // index 1 of the image list. Phones open the dialog at that index,
                                // and skip it when the file is not found; tablets move the pager
                                // there and show the image section.
                                val imageFilesList =
                                    filesList.filter { it.type == "image" }
                                if (imageFilesList.isNotEmpty())
                                    if (!isTablet)
                                        imageFilesList.indexOf(filesList[position]).takeIf { it != -1 }?.let {
                                            MediaImagesDialog(
                                                imageFilesList,
                                                it,
                                                diskThreshold,
                                                filesList
                                            ).show(childFragmentManager, "")
                                        }
                                    else {
                                        requireView().findViewById<ViewPager>(R.id.imageSectionViewPager)
                                            .setCurrentItem(
                                                imageFilesList.indexOf(selectedFile),
                                                true
                                            )
                                        requireView().findViewById<LinearLayout>(R.id.taskDetailsImageSection).visibility =
                                            View.VISIBLE
                                        // Showing the image section changes the layout, so the
                                        // arrows are measured again.
                                        checkShowingAttachmentArrows()
                                    }
                            }
                            "video" -> {
                                // Videos open the same way as PDFs, as one online item at position
                                // 0.
                                val intent =
                                    Intent(requireContext(), MediaModuleMainActivity::class.java)
                                val selectMedia: ArrayList<MediaItem> = ArrayList()
                                selectMedia.add(
                                    MediaItem(
                                        name = filesList[position].name,
                                        url = filesList[position].url,
                                        type = "VIDEO",
                                        location = "ONLINE",
                                        description = filesList[position].type
                                    )
                                )
                                intent.putParcelableArrayListExtra("MEDIA_ITEMS", selectMedia)
                                intent.putExtra("MEDIA_STARTING_POSITION", 0)
                                intent.putExtra("diskThreshold", diskThreshold)
                                startActivity(intent)
                            }
                        }
                    }
                })

                // The list is horizontal, so the total item width decides whether the arrow
                // buttons appear.
                val layoutManager = LinearLayoutManager(this@TaskDetailsFragment.context, LinearLayoutManager.HORIZONTAL, false)
                attachmentHolderLayout?.layoutManager = layoutManager
                attachmentHolderLayout?.adapter = fileAdapter
            }

            val steps = mTaskOccurrence.stepMetaExecList
            // The label row toggles the steps section and re-runs the checkable or plain step
            // builder.
            findViewById<LinearLayout>(R.id.toDoLabelLayout)?.setOnClickListener {
                onCollapseStepsClick(
                    isCheckable,
                    steps,
                    it
                )
            }

            // Fills the checkable list now that the adapter exists, or redraws the plain rows.
            if (isCheckable == true) {
                showCheckableSteps(steps)
            } else showUncheckableSteps(steps)

            // Inputs are built last, after updateUIOnFlowUpdate and the steps.
            showEvidences()

            // let runs on the view here and returns the block's value. The flag is true only when
            // getTodaysAssignments finds assignments for the selected day of month.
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

    /**
     * Inserts the corrective action of each answered single choice right after it. For a single
     * choice report, the selected choice is the one whose key equals the stored input. If that
     * choice has a childTaskInputKey found in correctiveActions, and the action is not yet in the
     * list, it goes in at i + 1 and the parent is marked. Null or empty input is returned
     * untouched.
     */
    private fun addSelectedCorrectiveActions(taskInputs: MutableList<TaskReport>?) : MutableList<TaskReport>? {
        if (taskInputs == null || taskInputs.isEmpty() ) return taskInputs

        var correctiveActionIndex: Int?
        var correctiveAction: TaskReport?
        var selectedChoice: TaskInputChoiceMetaExec?
        var isSelected: Boolean?

        for (i in 0..taskInputs.size -1){
            correctiveAction = null

            val taskReport = taskInputs[i]
            val choiceList = taskReport.choiceList
            // Only single choice reports that have a choice list can own corrective actions.
            if (taskReport.inputType != "single_choice" || choiceList == null ) continue

            for (choice in choiceList) {
                val childTaskInputKey = choice?.childTaskInputKey ?: continue
                // This is an index into the pool, not into taskInputs; -1 means the choice has no
                // pooled corrective action.
                correctiveActionIndex = correctiveActions.indexOfFirst {
                    it.taskInputMetaExec.taskInputKey == childTaskInputKey
                }
                selectedChoice = taskReport.choiceList?.firstOrNull {
                    it?.key == taskReport.taskInputExecution?.input
                }

                isSelected = selectedChoice == choice
                // Only the choice matching the stored answer counts. For example, with answer key
                // b and choices a with child K1 and b with child K2, the pooled K2 input is
                // inserted.
                if (correctiveActionIndex == -1 || !isSelected) continue
                correctiveAction = correctiveActions[correctiveActionIndex]
                val isContained = taskInputs.contains(correctiveAction)

                if (correctiveAction != null && !isContained){
                    taskInputs.add(i+1, correctiveAction)
                    taskReport.isShowingCorrectiveAction = true
                    //Recursively call the fun to add sub corrective actions
                    addSelectedCorrectiveActions(taskInputs)
                    // The recursive call has already rescanned the grown list, including any
                    // nested corrective action of the inserted one, so this choice loop stops. The
                    // contains check keeps an action from being inserted twice.
                    break
                }
            }
        }
        return taskInputs;
    }




    /**
     * Marks one media file of a report as removed and reports the removal. A file captured on the
     * device is found by its local path and key, and its own key is sent. An uploaded file is
     * found through the report's filesList by url, and the key of that File is sent instead. When
     * neither is found, the key is null.
     */
    private fun deleteMediaImage(selectedImage: TaskReport, filePath: String, mediaInputExecutionFile: String?) {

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
        // Passes the path as a one-item list, with true, where saveMediaInputs passes false when
        // adding.
        viewModel.updateExecutionInputSilent(selectedImage, arrayListOf(filePath), true, fileKeyToRemove)

    }

    // Shows the corrective action linked to the chosen answer, removing the one shown before
    private fun handleCorrectiveActions (report: TaskReport?, childTaskInputKey: String?) {
        // Only single choice answers have corrective actions; any other input, including null,
        // returns at once.
        if (report?.inputType != "single_choice" ) return
        val correctiveAction = correctiveActions.firstOrNull { it.taskInputMetaExec.taskInputKey == childTaskInputKey }
        if (correctiveAction != null) {

            // If the pooled action for this answer is already shown, or reports is null, nothing
            // changes.
            val isCorrectiveAlreadyShown = reports?.contains(correctiveAction)
            if (isCorrectiveAlreadyShown != false) return

            // A different action already shown for this parent sits at the next index. deleteRows
            // clears and removes it, with its nested children, before the new one goes in.
            if (report.isShowingCorrectiveAction) {
                val reportIndex = reports?.indexOf(report)
                val shownCorrectiveAction = reportIndex?.plus(1)?.let { reports?.get(it) }

                reportIndex?.let { deleteRows(report, it, shownCorrectiveAction) }
            }
            var index = reports?.indexOf(report)

            // The new action goes right after its parent, and updateInputExec is called with clear
            // set to false.
            index?.let { reports?.add(it + 1, correctiveAction) }
            report.isShowingCorrectiveAction = true
            updateInputExec(correctiveAction, false)

        } else    {
            // The chosen answer has no corrective action, so any shown one is removed together
            // with its children.
            if (report.isShowingCorrectiveAction) {

                val reportIndex = reports?.indexOf(report)
                val shownCorrectiveAction = reportIndex?.plus(1)?.let { reports?.get(it) }

                reportIndex?.let { deleteRows(report, it, shownCorrectiveAction) }
            }
        }
    }





    /**
     * Rebuilds the input evidence area from the current occurrence. When collapsed it only hides
     * the views. When expanded it clears them, sorts and evaluates the inputs into reports, and
     * adds one view per report. Views become editable only for an editable status and an enabled
     * task, and edit mode disables them all at the end.
     */
    private fun showEvidences() {
        imageEvidenceList.clear()
        // Inputs can be edited only while the execution is InProgress or Completed; with no
        // execution they are read only.
        val isCorrectStatusToEditInputs =
            when(currentTaskOccurrence.value?.execution?.status) {
                "InProgress", "Completed" -> true
                else -> false
            }
        
        val collapseView = requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)
        if (collapseView?.rotation == 0f){
            requireView().findViewById<RecyclerView>(R.id.photoRecyclerView)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.removeAllViews()
            val evidenceListForLogging: ArrayList<String> = ArrayList()
            val taskInputsList =
                currentTaskOccurrence.value?.taskInputs?.toMutableList()?.apply {
                // Media inputs rank 0, required inputs 1, and the rest 2. sortBy is stable, so the
                // original order is kept within a rank: [optional number, required date, media]
                // becomes [media, required date, optional number].
                sortBy {
                    if (it.inputType == "pictures_videos") {
                        0
                    } else {
                        if (it.taskInputMetaExec.isRequired == true) 1 else 2
                    }
                }
            }
            // Corrective action inputs are taken out, and only those whose parent answer is
            // selected are put back after it.
            reports = evaluateTaskInputsWithCorrectiveActions(taskInputsList)?.toMutableList()
            
            reports?.forEach { taskReport ->
                evidenceListForLogging.add(taskReport.inputType)
                when (taskReport.inputType) {
                    "paragraph" -> {
                        val evidenceView =
                            LongTextEvidenceView(context, taskReport, this, mainChecklist = true)
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)
                        // A null isTaskEnabled counts as enabled. A status other than InProgress
                        // or Completed disables the view whatever the task state.
                        if (isCorrectStatusToEditInputs) {
                            evidenceView.enableDisableView(currentTaskOccurrence.value?.isTaskEnabled != false)
                        } else evidenceView.enableDisableView(false)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }

                    "number" -> {
                        val evidenceView =
                            NumberEvidenceView(context, taskReport, this, mainChecklist = true)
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
                            DateTimeEvidenceView(context, taskReport, this, mainChecklist = true)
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

                        // The view is built only when reports is not null. Its index counts single
                        // choice reports only: with [single A, number, single B], B gets 1, the
                        // same position clearReport passes on.
                        val singleEvidenceView = selectedIndex?.let {
                            SingleChoiceEvidenceView(context,
                                taskReport,
                                it,
                                this,
                                mainChecklist = true)
                        }
                        singleEvidenceView?.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input
                                ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false,
                            dateSelected)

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

                        val multipleEvidenceView = selectedIndex?.let {
                            MultipleChoiceEvidenceView(context,
                                taskReport,
                                it,
                                this,
                                mainChecklist = true)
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
                            TemperatureEvidenceView(requireContext(),
                                taskReport,
                                this,
                                mainChecklist = true)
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
                            TimeEvidenceView(context, taskReport, this, mainChecklist = true)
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
                            DateEvidenceView(context, taskReport, this, mainChecklist = true)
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
                            ShortTextEvidenceView(requireContext(), taskReport, this, mainChecklist = true)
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

                        // Any media input keeps the reports label visible, even when no view is
                        // added for it.
                        hideImages = false
                        mediaInputEntities.clear()
                        val filePathsList = arrayListOf<FilePathKeyEntity>()

                        // Local files are used directly, otherwise the remote url of the matching file
                        taskReport.taskInputFilesList?.filter { it?.isRemoved == false }?.forEach { taskInputExecutionFile ->
                            if (taskInputExecutionFile?.filePath.isNullOrEmpty()){
                                // Uploaded files are matched by fileKey and used by their url. An
                                // empty or null url is skipped, and a null key becomes an empty
                                // one.
                                taskReport.filesList?.find { it?.key == taskInputExecutionFile?.fileKey }?.let { file ->
                                    val url = file.url
                                    if (url != null && url.isNotEmpty())
                                    {
                                        filePathsList.add(FilePathKeyEntity(url, taskInputExecutionFile?.key ?: ""))
                                    }
                                }
                            } else {
                                taskInputExecutionFile?.filePath?.let { filePath ->
                                    filePathsList.add(FilePathKeyEntity(filePath, taskInputExecutionFile.key))
                                }
                            }

                        }

                        // The media view receives the prepared paths and this listener, which
                        // handles viewing, adding and deleting files.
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
                                        filePathArray.filter { it.filePath.isNotEmpty() }
                                            .forEach { fileKey ->
                                            val type = fileKey.filePath.identifyingMediaType()
                                            val title = if (type == "VIDEO")
                                                fileKey.filePath.getFileNameWithoutExtension()
                                            else getString(AppR.string.capture)
                                            val path = if (TextUtils.isEmpty(fileKey.filePath)
                                                    .not() && fileKey.filePath.contains("http")
                                            ) fileKey.filePath else "file://" + fileKey.filePath
                                            val location =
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
                                                    location,
                                                    label
                                                )
                                            )
                                        }
                                        mediaActivityIntent.putParcelableArrayListExtra("MEDIA_ITEMS",
                                            mediaItemList)

                                        if (index >= 0 && index < mediaItemList.size) {
                                            ChecklistMainBus.getInstance()?.sendLogLine("media clicked (${mediaItemList[index].type}) with path ${mediaItemList[index].url}",
                                                "Task details", "")
                                            mediaActivityIntent.putExtra("MEDIA_STARTING_POSITION",
                                                index)
                                        }
                                        startActivity(mediaActivityIntent)
                                    }

                                    // Offers camera, video or library only outside edit mode, for
                                    // an enabled task with an editable status. The clicked report
                                    // is stored first, because results arrive later in
                                    // onActivityResult.
                                    override fun onAddImageClicked(selectedImage: TaskReport) {
                                        ChecklistMainBus.getInstance()
                                            ?.sendLogLine("Add image clicked", "Task details", "")
                                        if (ChecklistSingleton.getInstance()?.isEditMode == false) {
                                            if (currentTaskOccurrence.value?.isTaskEnabled == true && isCorrectStatusToEditInputs) {
                                                setSelectedImageEvidence(selectedImage)

                                                // The options are matched back by their text, so the
                                                // three strings must differ.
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
                                                            // share the same storage location setting.
                                                            getString(AppR.string.take_picture) -> checkIfCanTakePictureOrVideo(TakePictureAction(this@TaskDetailsFragment))
                                                            getString(AppR.string.take_video) -> checkIfCanTakePictureOrVideo(TakeVideoAction(this@TaskDetailsFragment))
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

                                    // Asks for confirmation, then deletes the file from the
                                    // report.
                                    override fun onDeleteImageClicked(
                                        selectedImage: TaskReport,
                                        filePath: String,
                                        inputExecutionFileKey: String?,
                                    ) {
                                        context?.let {
                                            AlertDialog.Builder(it).setTitle(getString(AppR.string.delete_confirmation))
                                                .setNegativeButton(getString(AppR.string.cancel)) { dialog, _ -> dialog.dismiss() }
                                                .setPositiveButton(getString(AppR.string.delete_action)) { _, _ ->
                                                    ChecklistMainBus.getInstance()?.sendLogLine("Deleting media file [mediaInputExecutionFileKey: $inputExecutionFileKey]", "Task details", "")
                                                    deleteMediaImage(selectedImage,
                                                        filePath,
                                                        inputExecutionFileKey
                                                    )
                                                    // A required media input left without files changes the task state
                                                    if ((selectedImage.taskInputFilesList == null || selectedImage.taskInputFilesList?.filter { it?.isRemoved == false }?.isEmpty() == true) && selectedImage.taskInputMetaExec.isRequired == true) {
                                                        // getUserName runs the block only under a
                                                        // TaskMainFragment parent, and the listener is then
                                                        // told that the report was started again.
                                                        getUserName{
                                                                taskMainFragmentListener?.onTaskUserReportStarted()
                                                        }
                                                    }

                                                }
                                                .create()
                                        }?.show()
                                    }
                                })
                        // A disabled task hides the add and delete items, and an enabled one with
                        // an editable status shows them. Any other case leaves the view's own
                        // default.
                        if (currentTaskOccurrence.value?.isTaskEnabled == false) {
                            evidenceView.hideItemView(true)
                        }  else if (isCorrectStatusToEditInputs && currentTaskOccurrence.value?.isTaskEnabled == true) {
                            evidenceView.hideItemView(false)
                        }
                        evidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.isRequired
                            ?: false,
                            dateSelected)
                        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                            ?.addView(evidenceView)
                    }
                }
            }
            // Edit mode makes every input view read only after it is built, and hides the image
            // section.
            if (ChecklistSingleton.getInstance()?.isEditMode == true){
                for (i in 0 until requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).childCount) {
                    val childView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                        ?.getChildAt(i) as? InputEvidenceView
                    childView?.enableDisableView(false)
                }
                requireView().findViewById<LinearLayout>(R.id.taskDetailsImageSection)?.visibility = View.GONE
            }

            val evidenceLog = evidenceListForLogging.joinToString(" | ")
            if (evidenceLog.isNotEmpty())
                ChecklistMainBus.getInstance()
                    ?.sendLogLine("The task has the following evidence input: $evidenceLog",
                        "Task details",
                        "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey} | taskMetaExecKey = ${currentTaskOccurrence.value?.taskMetaExec?.key}]")
            // The reports label is hidden only when there is no media input and no input view.
            if (hideImages && requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.childCount == 0) {
                requireView().findViewById<RelativeLayout>(R.id.reportsLabelLayout)?.visibility = View.GONE
            } else
                requireView().findViewById<RelativeLayout>(R.id.reportsLabelLayout)?.visibility = View.VISIBLE
        }
    }
    /**
     * Fills the header texts from the task and checklist metadata, with the assignee names for the
     * selected day.
     */
    private fun updateHeaderInformation(taskOccurrence: TaskOccurrence) {
        val taskMetaExec: TaskMetaExec = taskOccurrence.taskMetaExec
        val checklistMetaExec: ChecklistMetaExec = taskOccurrence.checklistMetaExec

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

        // Builds a sorted, comma-separated list of the names of users assigned on the selected
        // day. Users without a store number are left out. A null or empty assignment list gives an
        // empty string.
        val assignees = taskOccurrence.taskUserAssignmentAssoc?.let {
            if (it.isNotEmpty()) {
                val assigneesArray = mutableListOf<String>()
                // Users of type 2 whose id is not a UUID get a GUID form of their id as dashed key
                val allUsers = nomeUsersDao?.getAllUsersNoFilter()
                    ?.filter { !it.storeNumber.isNullOrEmpty() }
                    ?.map { mUser ->
                        mUser.apply {
                            keyDash = if (type != null && type == 2 && !id.isItUUID()) Utilities.md5ToGuid(id) else id
                        }
                    }
                // days is a comma list of day-of-month numbers, compared without trimming. With
                // the 15th selected, "1,15,30" matches and "1, 15" does not.
                val assignedDate = dateSelected.dayOfMonth.toString()
                it.forEach { taskUserAssignmentAssocObj ->
                    val days = taskUserAssignmentAssocObj.days.split(",")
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
                // Names sort alphabetically, so Zoe A and Ann B give "Ann B, Zoe A".
                assigneesArray.sorted().joinToString(separator = ", ")
            } else {
                ""
            }
        } ?: ""

        // With no matching user, the anonymous assignee text is shown.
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

        // maxLines follows the line breaks of the raw name, so a name with one line break allows
        // two lines.
        requireView().findViewById<TextView>(R.id.checklistTextView)?.apply {
            maxLines = checklistMetaExec.name.split("\n").size
        }
    }

    /**
     * Empties one report through the same paths a user edit takes. Text-like inputs save an empty
     * string with their evidence type. Choice inputs also pass their index among reports of the
     * same type. Media inputs delete every file not yet removed. saveInputs ignores these writes
     * unless today is selected.
     */
    fun clearReport(report: TaskReport?) {
        when (report?.inputType) {
            "number" -> saveInputs(report, "", EvidenceType.NUMBER, null)
            "date_time" -> saveInputs(report, "", EvidenceType.DATETIME, null)
            "date" -> saveInputs(report, "", EvidenceType.DATE, null)
            "time" -> saveInputs(report, "", EvidenceType.TIME, null)
            "temperature" -> saveInputs(report, "", EvidenceType.TEMPERATURE, null)
            "pictures_videos" -> {
                // Only a report present in reports is cleared. Local files are deleted by their
                // path, and uploaded ones by the url of the matching File.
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

    /**
     * Separates corrective actions from the input list. For each single choice, its flag is reset,
     * and each choice's child input found in the list replaces any pool entry with that key and is
     * marked for removal. Pool entries whose key is not in the list keep their earlier value.
     */
    private fun evaluateTaskInputsWithCorrectiveActions(taskInputs: MutableList<TaskReport>?): List<TaskReport>? {
        val indexesToRemove = arrayListOf<Int>()
        if (!taskInputs.isNullOrEmpty()) {
            for (i in 0..taskInputs.size - 1) {
                val taskInput = taskInputs[i]
                // isShowingCorrectiveAction is reset here for each single choice, and only
                // addSelectedCorrectiveActions sets it again.
                if (taskInput?.inputType == "single_choice") {
                    taskInput?.isShowingCorrectiveAction = false
                    taskInput?.choiceList?.forEach { choice ->
                        val key = choice?.childTaskInputKey
                        if (key != null) {
                            val index = taskInputs.indexOfFirst {
                                it.taskInputMetaExec.taskInputKey == key
                            }
                            if (index != -1) {
                                // Removing by key first keeps one pool entry per child input
                                // across repeated rebuilds.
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
            // Example: [Q with choice a pointing to K, X, C keyed K] removes index 2, giving [Q,
            // X] and pool [C]. If Q's answer is a, C is put back after Q.
            addSelectedCorrectiveActions(taskInputs)
        }
        return taskInputs
    }

    /**
     * Flips the steps toggle and re-runs the matching builder, which reads the new rotation.
     */
    private fun onCollapseStepsClick(isCheckable: Boolean?, steps: List<TaskStepMetaExec>, view: View) {
        ChecklistMainBus.getInstance()?.sendLogLine("Click on the collapse on steps section button was clicked [toDoLabelLayout] ", "Task details", "")
        requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.apply {
            rotation = if (this.rotation == 0f) 90f else 0f
        }

        if (isCheckable == true) {
            showCheckableSteps(steps)
        } else {
            showUncheckableSteps(steps)
        }
    }

    /**
     * Shows the assignee names in a popup under the assignee text, centred on it.
     */
    private fun displayAssigneesTooltip(assigneesNames: String) {
        val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = layoutInflater.inflate(com.bridabex.accuops.debug.R.layout.tooltip_assignees, requireView().findViewById<RelativeLayout>(R.id.taskDetailsParent), false)
        val pw = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        layout.findViewById<TextView>(R.id.assigneesTooltipText).text = assigneesNames
        // A background together with outside touchable lets a touch outside the popup close it.
        pw.setBackgroundDrawable(BitmapDrawable());
        pw.setOutsideTouchable(true);
        // Measured with unspecified specs so that measuredWidth is known before showing; it sets
        // the horizontal offset.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The x offset is (anchor width - popup width) / 2, for example (300 - 200) / 2 = 50 px,
        // and the popup is raised 15 px.
        pw.showAsDropDown(
            requireView().findViewById<TextView>(R.id.assigneTextView),
            ((requireView().findViewById<TextView>(R.id.assigneTextView)?.width ?: 0) - layout.measuredWidth) / 2,
            -15,
            Gravity.CENTER
        )
    }

    /**
     * Shows the arrow buttons only when the attachments are wider than the details section,
     * checked once after the next layout pass. INVISIBLE keeps their space, so hiding them does
     * not shift the list.
     */
    private fun checkShowingAttachmentArrows() {
        attachmentHolderLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val attachmentWidth = fileAdapter?.getTotalWidthOfItems() ?: 0
                val containerWidth = requireView().findViewById<RelativeLayout>(R.id.detailsSection)?.width ?: 0
                if (attachmentWidth > containerWidth) {
                    requireView().findViewById<ImageButton>(R.id.attachmentNext)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.attachmentPrevious)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageButton>(R.id.attachmentNext)?.visibility = View.INVISIBLE
                    requireView().findViewById<ImageButton>(R.id.attachmentPrevious)?.visibility = View.INVISIBLE
                }
                // Removes itself, so the check runs once per call; both the current and the
                // deprecated remove methods are called.
                attachmentHolderLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                attachmentHolderLayout?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
            }
        })
    }

    /**
     * Observers owned by the view lifecycle owner go away with the view; this removes any that are
     * owned by the fragment itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        attachmentHolderLayout = null
        runtimePermissionsManager = null
        currentTaskOccurrence.removeObservers(this)
    }

    /**
     * Results are forwarded to the manager that made the camera permission request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Renders the HTML description in the web view and sets its labels. The section and the toggle
     * are always made visible, and when collapsed only the web view is hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun showHtml(html: String, taskAdditionalContent: NomeTaskAdditionalContent?) {
        ChecklistMainBus.getInstance()?.sendLogLine("showing HTML section", "Task details", "[url is $html]")

        val doc = Jsoup.parse(html)
        val title = doc.title()

        requireView().findViewById<LinearLayout>(R.id.htmlDescriptionLayout)?.visibility = View.VISIBLE
        requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.visibility =
            View.VISIBLE
        if (requireView().findViewById<ImageView>(R.id.btnHtmlDescriptionCollapseToggle)?.rotation == 0f) {
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.visibility =
                View.GONE
        } else {
            val mimetype = "text/html"
            val encoding = "UTF-8"
            // Non-advanced checklists may carry a JSON-like title/subtitle pair in the page title
            if (currentTaskOccurrence.value?.fromAdvancedChecklist == false && title.contains("title") && title.contains("subtitle")) {
                // With a page title {"title":"Clean","subtitle":"Daily"}, the label becomes Clean:
                // the text after "title": is cut at the first comma and its quotes are removed. A
                // comma inside the title therefore cuts it short.
                val titleOnly = title.substringAfter("\"title\":").substringBefore(",").replace("\"", "")
                // The subtitle takes all the text after "subtitle":, without quotes, and drops one
                // trailing brace, which gives Daily here.
                val subTitle = title.substringAfter("\"subtitle\":").replace("\"", "").removeSuffix("}")

                requireView().findViewById<TextView>(R.id.htmlDescriptionLabel)?.text = titleOnly
                requireView().findViewById<TextView>(R.id.htmlSubtitle)?.text = subTitle
            } else {
                // Otherwise the labels come from the additional content, and empty values leave
                // the previous label text.
                if (!taskAdditionalContent?.title.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.htmlDescriptionLabel)?.text = taskAdditionalContent?.title
                }

                if (!taskAdditionalContent?.subTitle.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.htmlSubtitle)?.text = taskAdditionalContent?.subTitle
                }
            }

            // JavaScript, content access, automatic windows and DOM storage are enabled before
            // loading.
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.javaScriptEnabled = true
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.setAllowContentAccess(true)
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.javaScriptCanOpenWindowsAutomatically =
                true
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.settings?.domStorageEnabled =
                true
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.scrollTo(0, 0)


            // The base URL points at the app assets, so relative links in the HTML load from
            // there.
            requireView().findViewById<AdvancedWebView>(R.id.htmlDescriptionWebView)?.loadDataWithBaseURL("file:///android_asset/", html, mimetype, encoding, null)
        }
    }

    /**
     * Marks the existing rows from the stored completedSteps, then makes a new adapter over
     * stepsList. A click toggles a step only outside edit mode, and only when the ViewModel's
     * selected date is today.
     */
    private fun initializeStepAdapter() {
        initializeCheckableSteps()
        stepAdapter = TaskStepAdapter(stepsList, currentTaskOccurrence.value?.execution?.completedSteps, context, object : TaskStepAdapter.OnStepClick {
            override fun onClicked(selectedStep: TaskStepMetaExec, position: Int) {
                if (ChecklistSingleton.getInstance()?.isEditMode == false) {
                    if (ChecklistUtilities.isTodaySelected(viewModel.currentSelectedDate)) {
                        initializeClickedSteps(position)
                        ChecklistMainBus.getInstance()?.sendLogLine("Click on step ${selectedStep.desc}", "", "[stepKey = ${selectedStep.key}]")
                    }
                }
            }
        })
        val layoutManagerCheckable = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.layoutManager = layoutManagerCheckable
        requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.adapter = stepAdapter
    }
    /**
     * Applies the stored completedSteps to the attached rows and refreshes the count label. For
     * "1|0|1", rows 0 and 2 get the filled icon, row 1 gets the empty one, and the label reads 2 /
     * 3. Child index is used as the row, and rows that are not attached are skipped because
     * getChildAt returns null for them.
     */
    private fun initializeCheckableSteps() {
        // Each character of the stored steps string is walked; the "|" separators do not advance
        // index, so it matches the row position of every step.
        currentTaskOccurrence.value?.execution?.completedSteps?.let { taskExecutionSteps ->
            var index = 0
            taskExecutionSteps.forEach { completed ->
                if (completed.toString() == "0") {
                    val checkboxIcon = (requireView().findViewById<RecyclerView>(
                        R.id.toDoHolderLayoutCheckable,
                    ))?.getChildAt(index)
                        ?.findViewById<ImageView>(R.id.checkboxIcon)
                    checkboxIcon?.setImageResource(R.drawable.ic_ok_checklist)
                } else if (completed.toString() == "1") {
                    val checkboxIcon = (requireView().findViewById<RecyclerView>(
                        R.id.toDoHolderLayoutCheckable,
                    ))?.getChildAt(index)
                        ?.findViewById<ImageView>(R.id.checkboxIcon)
                    checkboxIcon?.setImageResource(R.drawable.ic_ok_filled_checklist)
                }

                if (completed != '|') index++
            }

            requireView().findViewById<TextView?>(R.id.toDoLabelText)?.text = getString(
                R.string.todo_label_checkable,
                getNumberOfCompletedTasks(currentTaskOccurrence.value?.execution?.completedSteps.toString()),
            )
            (requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable))?.invalidate()
        }
    }

    /**
     * Shows steps as plain bullet rows. When collapsed, the row container is hidden and holds one
     * blank item. When expanded, one row per step, in displayOrder, shows its duration and text.
     * With no steps, the whole section, separator included, is hidden.
     */
    @SuppressLint("InflateParams")
    private fun showUncheckableSteps(steps: List<TaskStepMetaExec>) {
        if (steps.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.toDoLabelLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.estimatedTimeTextView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.visibility =
                if (steps.isNotEmpty()) View.VISIBLE else View.GONE
            (requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable))?.removeAllViews()

            val isCollapseIconShowingPlus = requireView().findViewById<ImageView>(
                R.id.btnToDoListCollapseToggle,
            )?.rotation == 0.0f

            if (isCollapseIconShowingPlus) {
                (requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable))?.visibility =
                    View.GONE
                val item = LayoutInflater.from(requireContext()).inflate(
                    R.layout.todo_list_item_uncheckable,
                    null,
                )

                requireView().findViewById<LinearLayout?>(
                    R.id.toDoHolderLayoutUncheckable,
                )?.addView(item)
            } else {
                (requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable))?.visibility =
                    View.VISIBLE

                for (step in steps.sortedBy { it.displayOrder }) {
                    val item = LayoutInflater.from(requireContext()).inflate(
                        R.layout.todo_list_item_uncheckable,
                        null,
                    )

                    item?.findViewById<TextView?>(R.id.to_do_duration)?.text =
                        context?.getString(
                            R.string.step_duration_label,
                            step.durationInMinutes.toString(),
                        )
                    item?.findViewById<TextView>(R.id.to_do_description)?.text = "\u2022  ${step.desc}"
                    requireView().findViewById<LinearLayout?>(
                        R.id.toDoHolderLayoutUncheckable,
                    )?.addView(item)
                }
            }
        } else {
            requireView().findViewById<View>(R.id.toDoSeparator)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.toDoLabelLayout)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.estimatedTimeTextView)?.visibility = View.GONE
            requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable)?.visibility =
                View.GONE
        }
    }

    /**
     * Hands nextAction to requestUsename on the parent TaskMainFragment; under any other parent it
     * never runs.
     */
    private fun getUserName(nextAction: () -> Unit) {
        (parentFragment as? TaskMainFragment)?.requestUsename(
            nextAction,
        )
    }

    /**
     * Toggles one step and saves the execution, only for an enabled task and after getUserName.
     * Steps are stored as flags joined by |, so step n's flag sits at index n * 2. When every flag
     * becomes 1, the task is completed only if shouldSetTaskToComplete allows it without checking
     * steps and reports is empty; location and sync follow. Otherwise the status stays InProgress.
     */
    private fun initializeClickedSteps(position: Int) {
        if (currentTaskOccurrence.value?.isTaskEnabled == true) {
            getUserName {
                context?.let { nonNullContext ->
                    val currentUserName = AppSharedPreferences.getInstance(nonNullContext).operatorName
                    var shouldCheckIfCanComplete = false
                    // Steps are stored as "0|1|...", so the flag of a step sits at position * 2
                    var updatedCompletedSteps: String = if (currentTaskOccurrence.value?.execution == null) {
                        // There is no execution yet, so we set the clicked position to 1 for completed
                        // and 0 for all others
                        var updatedSteps = ""
                        // With 3 steps and position 0 this builds "1|0|0|", and the saved value
                        // drops the last separator.
                        stepsList.forEach { step ->
                            val nextStep = "${if (stepsList.indexOf(step) == position) 1 else 0}|"
                            updatedSteps = "$updatedSteps$nextStep"
                        }
                        this.viewModel.updateCurrentExecution(
                            "InProgress",
                            currentUserName,
                            updatedSteps.dropLast(1),
                        )

                        // The clicked flag was just set to 1, so this branch always runs, and with
                        // one step the string has no 0 and completion is checked. The returned
                        // string keeps its trailing separator.
                        if (updatedSteps[position.times(2)].toString() == "1") {
                            updatedSteps = updatedSteps.replaceRange(position.times(2), position.times(2).plus(1), "1")
                            requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.getChildAt(position)
                                ?.findViewById<ImageView>(R.id.checkboxIcon)
                                ?.setImageResource(R.drawable.ic_ok_filled_checklist)
                            if (!updatedSteps.contains("0")) {
                                shouldCheckIfCanComplete = true
                            }
                        }
                        updatedSteps
                    } else {
                        var updatedSteps = currentTaskOccurrence.value?.execution?.completedSteps?.toString() ?: ""
                        // The execution exists, so we toggle the stored steps, building them first if empty
                        if (updatedSteps.isEmpty()) {
                            // An empty stored value is expanded to one 0| per step, for example
                            // "0|0|" for two steps.
                            var uncheckedSteps: String = ""
                            stepsList.forEach { step ->
                                val nextStep = "0|"
                                uncheckedSteps = "$uncheckedSteps$nextStep"
                            }
                            updatedSteps = uncheckedSteps
                        }

                        // Flips the flag. At position 1, "1|0|1" has index 2 turned into 1, giving
                        // "1|1|1"; that has no 0 and leads to the completion check. Position 0 of
                        // "1|1|1" gives "0|1|1".
                        if (updatedSteps[position.times(2)].toString() == "0") {
                            updatedSteps = updatedSteps.replaceRange(position.times(2), position.times(2).plus(1), "1")
                            requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.getChildAt(position)
                                ?.findViewById<ImageView>(R.id.checkboxIcon)
                                ?.setImageResource(R.drawable.ic_ok_filled_checklist)
                            if (!updatedSteps.contains("0")) {
                                shouldCheckIfCanComplete = true
                            }
                            updatedSteps
                        } else {
                            updatedSteps = updatedSteps.replaceRange(position.times(2), position.times(2).plus(1), "0")
                            requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.getChildAt(position)
                                ?.findViewById<ImageView>(R.id.checkboxIcon)
                                ?.setImageResource(R.drawable.ic_ok_checklist)
                            updatedSteps
                        }
                    }

                    if (shouldCheckIfCanComplete) {
                        // Steps are passed as unverified, because every flag was just found to be
                        // 1. reports must also be empty for the task to be completed.
                        val hasNoInvalidEvidences = shouldSetTaskToComplete(false)
                        if (hasNoInvalidEvidences.canTaskBeComplete && reports?.isEmpty() == true) {
                            viewModel.updateCurrentExecution(
                                "Completed",
                                currentUserName,
                                updatedCompletedSteps,
                            )
                            // Completion records the location through TaskExecutionLocationUpdate
                            // and then asks for a sync marked as fired on completion.
                            getTaskLocation(TaskExecutionLocationUpdate(this))
                            viewModel.sync(
                                currentTaskOccurrence.value?.storeId,
                                isFiredUponCompletion = true,
                            )
                        } else {
                            viewModel.updateCurrentExecution(
                                "InProgress",
                                currentUserName,
                                updatedCompletedSteps,
                            )
                        }
                    } else {
                        viewModel.updateCurrentExecution(
                            "InProgress",
                            currentUserName,
                            updatedCompletedSteps,
                        )

                        // A step change that leaves work open records the location through
                        // TaskExecutionLocationUpdateFlagged.
                        getTaskLocation(
                            TaskExecutionLocationUpdateFlagged(this),
                        )
                    }
                }

                // This refresh runs right after getUserName is called, outside its callback, so it
                // shows whatever completedSteps the execution holds at that moment.
                requireView().findViewById<TextView?>(R.id.toDoLabelText)?.text = getString(
                    R.string.todo_label_checkable,
                    getNumberOfCompletedTasks(currentTaskOccurrence.value?.execution?.completedSteps.toString()),
                )
                (requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable))?.invalidate()
            }
        }
    }

    /**
     * Returns true when the caller should prompt before completing: an InProgress execution that
     * can be completed, with the prompt flag set and the task enabled. Without the prompt it calls
     * completeTask at once and returns false, and every other case also returns false.
     */
    fun verifyToMarkAsComplete(): Boolean {
        val hasCompletionEvidences = currentTaskOccurrence.value?.execution
        val hasNoInvalidEvidences = shouldSetTaskToComplete()

        if (hasCompletionEvidences != null &&
            hasCompletionEvidences.status == "InProgress" &&
            hasNoInvalidEvidences.canTaskBeComplete
        ) {
            if (hasNoInvalidEvidences.shouldPrompt &&
                currentTaskOccurrence.value?.isTaskEnabled == true
            ) {
                return true
            } else {
                completeTask()
                return false
            }
        }
        return false
    }
    override fun onClick(clickedView: View?) {

        when(clickedView?.id) {
            R.id.attachmentEnlarge -> {
                // The pager shows only image attachments, so its current item indexes this
                // filtered list. The item opens alone, as an online image.
                val imagesList = filesList.filter { attachment -> attachment.type == "image" }
                if(imagesList.isNotEmpty()){
                    val imagePosition = requireView().findViewById<ViewPager>(R.id.imageSectionViewPager).currentItem
                    val cachedFileFromDB = imagesList[imagePosition]

                    val startMediaModuleMainActivityIntent = Intent(requireContext(),
                        MediaModuleMainActivity::class.java)

                    val mediaItems = ArrayList<MediaItem>()
                    val mediaItem = MediaItem(null, cachedFileFromDB.name, cachedFileFromDB.url,
                        "", "IMAGE", "ONLINE",
                        cachedFileFromDB.type)

                    mediaItems.add(mediaItem)

                    startMediaModuleMainActivityIntent.putParcelableArrayListExtra("MEDIA_ITEMS", mediaItems)
                    startMediaModuleMainActivityIntent.putExtra("MEDIA_STARTING_POSITION", 0)
                    startMediaModuleMainActivityIntent.putExtra("diskThreshold", diskThreshold)
                    startActivity(startMediaModuleMainActivityIntent)
                }
            }
            R.id.assigneTextView -> {
                if (shouldDisplayTooltip) {
                    val assigneeTextView = requireView().findViewById<TextView>(R.id.assigneTextView)
                    displayAssigneesTooltip(assigneeTextView?.text.toString())
                }
            }
            // Previous scrolls smoothly to the first attachment, while next jumps to the last one
            // without animation.
            R.id.attachmentPrevious -> {
                attachmentHolderLayout?.smoothScrollToPosition(0)

            }
            R.id.attachmentNext -> {
                attachmentHolderLayout?.scrollToPosition(filesList.lastIndex)
            }
            // Closing the image section changes the layout, so the arrows are measured again.
            R.id.attachmentClose -> {
                val imageSection = requireView().findViewById<LinearLayout>(R.id.taskDetailsImageSection)
                imageSection?.visibility = View.GONE
                checkShowingAttachmentArrows()

            }
            R.id.checklistNotExecutableClose -> {
                requireView().findViewById<LinearLayout>(R.id.disabledTaskTextLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Sets the execution to Completed under the operator name, only when an execution exists and
     * after getUserName runs the block.
     */
    fun completeTask() {
        currentTaskOccurrence.value?.execution?.let {
            getUserName {
                context?.let {appContext ->
                    val appSharedPreferences = AppSharedPreferences.getInstance(appContext)
                    viewModel.updateCurrentExecution("Completed", appSharedPreferences.operatorName)
                }
            }
        }
    }

    /**
     * Turns task files into FileAttachment items sorted by file name, typing each from its url.
     * PDF, IMAGE and VIDEO map to pdf, image and video; anything else, or a null url, maps to
     * unknown, with a fallback name when none is set. The image pager is rebuilt from the image
     * items only.
     */
    private fun showAttachments(attachments: List<Pair<TaskFileMetaExec, File>>?){

        if (attachments.isNullOrEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.taskAttachmentsLayout)?.visibility = View.GONE
            attachmentHolderLayout?.visibility = View.GONE
        }
        else {
            ChecklistMainBus.instance?.sendLogLine("Showing attachments", "Task details", "")

            requireView().findViewById<RelativeLayout>(R.id.taskAttachmentsLayout)?.visibility = View.VISIBLE
            attachmentHolderLayout?.visibility = View.VISIBLE
            filesList.clear()
            // sortedBy puts null names first, and names b and a give a, then b.
            val orderedAttachments =  attachments.sortedBy { it.second?.name }

            for (attachmentFile in orderedAttachments){
                val attachmentUrl = attachmentFile.second?.url
                val attachmentTag = attachmentUrl?.let { it.identifyingMediaType() }
                if (attachmentTag != null) {
                    when(attachmentTag){
                        "PDF" -> filesList.add(FileAttachment(attachmentFile.second?.name, attachmentFile.second?.url, "pdf"))
                        "IMAGE" -> filesList.add(FileAttachment(attachmentFile.second?.name, attachmentFile.second?.url, "image"))
                        "VIDEO" -> filesList.add(FileAttachment(attachmentFile.second?.name, attachmentFile.second?.url, "video"))
                        else -> filesList.add(FileAttachment(attachmentFile.second?.name?: getString(R.string.unknown_file_type), attachmentFile.second?.url, "unknown"))
                    }
                }
                else
                    filesList.add(FileAttachment(attachmentFile.second?.name?: getString(R.string.unknown_file_type), attachmentFile.second?.url, "unknown"))
            }
            // The adapter, if one exists from an earlier load, is notified of the new list.
            fileAdapter?.notifyDataSetChanged()

            imageSectionPagerAdapter = ImageSectionPagerAdapter(childFragmentManager, filesList.filter { file -> file.type == "image" }, diskThreshold)
            requireView().findViewById<ViewPager>(R.id.imageSectionViewPager)?.adapter = imageSectionPagerAdapter

            checkShowingAttachmentArrows()
        }
    }

    /**
     * Creates an empty jpg in the capture directory for the chosen storage and records its path.
     * The name is JPEG_ plus a yyyyMMdd_HHmmss stamp, and createTempFile adds a random part, so
     * two captures in the same second still differ. A missing context makes path null, and the !!
     * then throws.
     */
    @Throws(IOException::class)
    private fun createImageFile(): java.io.File {
        context?.let {
            createMediaDirectories(it, saveMediaOnSdCard)
        }
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val path = context?.let { getCapturedMediaDirectory(it, saveMediaOnSdCard) }
        val storageDir: java.io.File? = java.io.File(path!!)
        val image = java.io.File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir)

        mCurrentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Same as createImageFile, for an .mp4 file with the prefix MP4_. The path goes into the same
     * field, which camera results of both kinds read.
     */
    @Throws(IOException::class)
    private fun createVideoFile(): java.io.File {
        context?.let {
            createMediaDirectories(it, saveMediaOnSdCard)
        }
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val path = context?.let { getCapturedMediaDirectory(it, saveMediaOnSdCard) }

        val storageDir: java.io.File? = java.io.File(path!!)
        val image = java.io.File.createTempFile("MP4_" + timeStamp + "_", ".mp4", storageDir)

        mCurrentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Starts the camera for a photo. A device reported as having no camera gets a toast, while a
     * missing package manager lets the capture go on. Nothing happens when no app handles the
     * capture intent.
     */
    internal fun takePicture() {
        ChecklistMainBus.instance?.sendLogLine("Click on \"Take Picture\"", "Task details", "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey}]")

        if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == false) {

            ChecklistMainBus.instance?.sendLogLine("Device does not have a camera", "Task details", "")
            Toast.makeText(context, getString(R.string.this_device_has_no_camera), Toast.LENGTH_SHORT).show()

            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
            // Any exception on the SD card attempt switches this fragment to internal storage and
            // tries once more. An exception on that retry is not caught here.
            if(saveMediaOnSdCard) {
                // On failure, retry once with the SD card disabled
                try{
                    startTakePictureIntent(takePictureIntent)
                }
                catch (exception: Exception){
                    exception.printStackTrace()
                    saveMediaOnSdCard = false
                    startTakePictureIntent(takePictureIntent)
                }
            }
            else {
                startTakePictureIntent(takePictureIntent)
            }
        }
    }

    /**
     * Creates the output file and launches the camera with request code 1. The content URI uses
     * the authority packageName + ".provider", which must match a FileProvider declared by the
     * app. An IOException only logs and launches nothing.
     */
    private fun startTakePictureIntent(takePictureIntent: Intent) {
        val photoFile: java.io.File? = try {
            createImageFile()

        } catch (ex: IOException) {
            ChecklistMainBus.instance?.apply {
                ex.printStackTrace()
                sendLogLine("Error occured creating the image file", "Task details", "[${Unit}]")
            }
            null
        }
        photoFile?.also {
            val photoURI: Uri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".provider",
                    it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, 1)
        }
    }
    /**
     * Video counterpart of takePicture; here a null package manager is taken as having a camera.
     */
    fun takeVideo() {
        ChecklistMainBus.instance?.sendLogLine(
            "Click on \"Take Video\"",
            "Task details",
            "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey}]"
        )

        // Check for camera functionality existence on device
        val packageManager = context?.packageManager

        val hasCameraHardware =
            packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                ?: true
        if (!hasCameraHardware) {
            Toast.makeText(
                context,
                getString(com.bridabex.accuops.debug.R.string.this_device_has_no_camera),
                Toast.LENGTH_SHORT
            ).show()

            ChecklistMainBus.instance?.sendLogLine(
                "Device does not have a camera",
                "Task details",
                ""
            )
            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
            if (saveMediaOnSdCard) {
                try {
                    takeVideoIntent(takePictureIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    saveMediaOnSdCard = false

                    takeVideoIntent(takePictureIntent)
                }
            } else {
                takeVideoIntent(takePictureIntent)
            }
        }
    }

    /**
     * Launches video capture into a new file at quality 0, with a 60 second limit and a size limit
     * turned from megabytes into bytes; for example, 50 MB gives 52,428,800 bytes. A file creation
     * error logs and launches nothing.
     */
    private fun takeVideoIntent(takePictureIntent: Intent) {
        var videoFile: java.io.File? = null
        try {
            videoFile = createVideoFile()
        } catch (ex: IOException) {
            // Error occurred while creating the File
            ChecklistMainBus.instance?.apply {
                ex.printStackTrace()
                sendLogLine(
                    "Error occured creating the video file",
                    "Task details",
                    "[$Unit]"
                )
            }
        }
        // Continue only if the File was successfully created
        videoFile?.also {
            val videoURI: Uri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().packageName + ".provider", it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI)
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
            val videoMaxSizeInBytes: Long? = context?.let {
                (AppSharedPreferences.getInstance(it).checklistVideoInputSizeLimit * 1024 * 1024).toLong()
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, videoMaxSizeInBytes)
            takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60)
            // Request code 2: video capture
            startActivityForResult(takePictureIntent, 2)
        }
    }

    /**
     * Set when the add evidence dialog opens; media from the result is saved to this report.
     */
    fun setSelectedImageEvidence(selectedImageEvidence: TaskReport?) {
        this.selectedImageEvidence = selectedImageEvidence
    }

    /**
     * Opens the library picker in multi mode for up to 5 images or videos, without a camera tile.
     * The result reaches onActivityResult.
     */
    private fun pickPhoto() {
        ChecklistMainBus.instance?.sendLogLine(
            "Click on \"Choose from library\"",
            "Task details",
            "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey}]"
        )

        ImagePicker.create(this)
            .toolbarImageTitle(getString(com.bridabex.accuops.debug.R.string.tap_to_select)) // image selection title
            .toolbarArrowColor(Color.BLACK) // Toolbar 'up' arrow color
            .includeVideo(true)
            .multi() // multi mode
            .limit(5) // max images can be selected
            .showCamera(false) // show camera or not
            .enableLog(false)
            .start()
    }

    /**
     * Request codes 1 and 2 are camera results: on OK, the single recorded path is saved to the
     * selected media input, and on any other result nothing is saved. Other codes go to
     * ImagePicker, whose videos are kept only within the size and length limits. A dialog counts
     * the skipped videos, and the kept paths are saved together.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        filePathsArrayList.clear()
        when (requestCode) {
            // Camera capture request codes
            1, 2 -> if (resultCode == Activity.RESULT_OK) {
                ChecklistMainBus.instance?.sendLogLine(
                    "Added image/video from camera",
                    "Task details",
                    "[path = ${mCurrentPhotoPath}]"
                )
                addSelectedImage()
                mCurrentPhotoPath?.let { filePathsArrayList.add(it) }
                this.saveMediaInputs(filePathsArrayList, selectedImageEvidence)
            }
            else -> {

                var nbOfVideosSkipped = 0

                if (ImagePicker.shouldHandle(requestCode, resultCode, imageReturnedIntent)) {
                    val imagesList: List<Image> = ImagePicker.getImages(imageReturnedIntent)

                    // Loop through each image/video item; videos are kept only if within the limits
                    imagesList.forEach { it ->

                        val toAdd: Boolean = if (it.path.identifyingMediaType() == "VIDEO") {
                            // Videos must pass checkFileSizeIfValid, while images are always
                            // accepted.
                            checkFileSizeIfValid(it.path)
                        } else {
                            true
                        }

                        if (toAdd) {
                            // Each kept path is recorded, added to mediaItems and added to the
                            // batch.
                            mCurrentPhotoPath = it.path.toString()
                            addSelectedImage()
                            filePathsArrayList.add(it.path)
                        } else {
                            nbOfVideosSkipped++
                        }
                    }

                    if (nbOfVideosSkipped != 0) {
                        showErrorDialogSizeLimit(nbOfVideosSkipped)
                    }
                }

                if (filePathsArrayList.isNotEmpty()) {
                    ChecklistMainBus.instance?.sendLogLine(
                        "Added medias from library",
                        "Task details",
                        "[number of items is ${filePathsArrayList.size}]"
                    )
                    this.saveMediaInputs(filePathsArrayList, selectedImageEvidence)
                }
            }
        }
    }

    /**
     * The plural text is chosen by the number of skipped videos and filled with the configured
     * megabyte limit.
     */
    private fun showErrorDialogSizeLimit(numberOfFiles: Int) {
        val videoMaxSize: Int? = context?.let {
            AppSharedPreferences.getInstance(it).checklistVideoInputSizeLimit
        }

        val builder = AlertDialog.Builder(context)
            .setMessage(
                resources.getQuantityString(
                    com.bridabex.accuops.debug.R.plurals.video_size_error,
                    numberOfFiles,
                    videoMaxSize
                )
            )
            .setNegativeButton(android.R.string.ok, null)
        val alert = builder.create()
        alert.show()
    }

    /**
     * A video passes only when the file exists, its size in whole megabytes is below the limit and
     * it lasts at most 60 seconds. Size is integer-divided, so with a limit of 10, a 10.5 MB file
     * counts as 10 and fails, while 9.9 MB counts as 9 and passes. A missing limit fails.
     */
    private fun checkFileSizeIfValid(filePath: String): Boolean {
        val videoMaxSize: Int? = context?.let {
            AppSharedPreferences.getInstance(it).checklistVideoInputSizeLimit
        }

        val mediaFile = java.io.File(filePath)
        val videoSizeCheck = (mediaFile.exists()
                && videoMaxSize != null && mediaFile.length() / (1024 * 1024) < videoMaxSize)
        val videoLengthCheck = getVideoLength(filePath) <= 60L
        return videoSizeCheck && videoLengthCheck
    }

    /**
     * Method that returns a video's duration in seconds
     */
    private fun getVideoLength(filePath: String): Long {
        // A missing file, or a missing duration, gives 0. Milliseconds are truncated to seconds,
        // so 60,900 ms counts as 60 and still passes the limit. The retriever is released even
        // when reading fails.
        val sourceFile = java.io.File(filePath)
        var length = 0L
        return if (sourceFile.exists()) {
            val uri = Uri.fromFile(sourceFile)
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(context, uri)
                val timeInMillis =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLong() ?: 0
                length = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)
            } finally {
                mediaMetadataRetriever.release()
            }
            length
        } else {
            length
        }
    }

    /**
     * Adds the paths to the given media input, with false for no removal. A null input saves
     * nothing.
     */
    private fun saveMediaInputs(reportsList: ArrayList<String>, mediaInput: TaskReport?) {
        // Save the medias list on the given input
        if (mediaInput != null)
            viewModel.updateExecutionInputSilent(mediaInput, reportsList, false)
    }

    private fun addMedia(filepath: String) {
        // Convert data to media item
        val mediaData = MediaData(filepath)
        // Add to medias list
        mediaItems.add(mediaData)
    }

    private fun addSelectedImage() {
        mCurrentPhotoPath?.let { addMedia(it) }
    }

    /**
     * Runs action only after the camera permission is granted. On denial, or once the manager has
     * been cleared, nothing runs here.
     */
    private fun checkIfCanTakePictureOrVideo(action: () -> Unit) {
        runtimePermissionsManager?.requestPermission(
            RuntimePermissions.CAMERA_CHECKLIST.permission,
            object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
            override fun onPermissionGranted() {
            action()
        } })
    }

    /**
     * Fills stepsList for the checkable adapter. When collapsed, the list is left empty and
     * hidden; when expanded, the steps are added in displayOrder and the list is shown. No steps
     * hide the section and its separator.
     */
    private fun showCheckableSteps(steps: List<TaskStepMetaExec>) {

        stepsList.clear()
        if (steps.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.toDoLabelLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.estimatedTimeTextView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.visibility =
                if (steps.isNotEmpty()) View.VISIBLE else View.GONE

            if ((requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.rotation) == 0f) {
                stepsList.clear()
                requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.visibility =
                    View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.visibility =
                    View.VISIBLE
                // Append the checkable steps
                val sortedSteps = steps.sortedBy { it.displayOrder }
                sortedSteps.forEach {
                    stepsList.add(it)
                }
                stepAdapter?.notifyDataSetChanged()
            }
            stepAdapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<View>(R.id.toDoSeparator)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.toDoLabelLayout)?.visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.estimatedTimeTextView)?.visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.visibility =
                View.GONE
        }
    }
    /*
        *
        * We need to return two values first is to indicate if the task will be complete or not and to not
        * show the prompt to complete only if all the steps and inputs are completed before and to show it
        * if this change had made them all completed and that's what the second value is responsible for
        *
        * */
    private fun shouldSetTaskToComplete(shouldVerifySteps: Boolean = true): TaskCompletePair {
        var areInputsComplete = true
        // No occurrence, or no execution, gives false for both values.
        val taskOccurrenceObj = currentTaskOccurrence.value ?: return TaskCompletePair(false, false)
        if (taskOccurrenceObj.execution == null) return TaskCompletePair(false, false)

        val mAreStepsCheckable = currentTaskOccurrence.value?.taskMetaExec?.areStepsCheckable == true

        /**
         * Use completedSteps string to determine which steps are complete.
         * Treat an empty or null string as zero completed steps.
         */
        val shouldCompleteAllSteps: Boolean
        if (taskOccurrenceObj.stepMetaExecList.isEmpty()) {
            shouldCompleteAllSteps = false
        } else {
            if (
                mAreStepsCheckable
                && shouldVerifySteps
            ) {
                val mCompletedSteps = currentTaskOccurrence.value?.execution?.completedSteps.toString()
                val completedStepsCount = mCompletedSteps.count { it == '1' }
                // The count is compared with the occurrence's stepMetaExecList, which keeps
                // every step even while the steps section is collapsed.
                shouldCompleteAllSteps = completedStepsCount == taskOccurrenceObj.stepMetaExecList.size
            } else {
                shouldCompleteAllSteps = true
            }
        }
        var showCompletePrompt = false

        var areThereRequiredInput = reports?.any { it.taskInputMetaExec.isRequired == true }
        // A null or empty reports list counts as all inputs complete.
        if (reports == null || reports.let { it!!.isEmpty() }) {
            areInputsComplete = true
        } else {

            // With required inputs, only those decide areInputsComplete. A media input needs at
            // least one file that is neither null nor removed, and any other input needs a
            // non-empty stored value.
            if (areThereRequiredInput == true) {
                reports!!.forEach { mReport ->
                    if (mReport.taskInputMetaExec.isRequired == true) {
                        if (mReport.taskInputMetaExec.inputType == "pictures_videos") {
                            if (mReport.taskInputFilesList == null) {
                                areInputsComplete = false
                            } else {
                                if (mReport.taskInputFilesList!!.all { it == null || it.isRemoved }) {
                                    areInputsComplete = false
                                }
                            }
                        } else {
                            if (mReport.taskInputExecution != null) {
                                if (mReport.taskInputExecution.input.isNullOrEmpty()) {
                                    areInputsComplete = false
                                }
                            } else areInputsComplete = false

                        }
                    }
                }
            } else {
                // Without required inputs, completion is not blocked, but any empty input, media
                // included, asks for a prompt.
                reports!!.forEach { mReport ->
                    if (mReport.taskInputMetaExec.inputType == "pictures_videos") {
                        if (mReport.taskInputFilesList == null) {
                            showCompletePrompt = true
                        } else {
                            if (mReport.taskInputFilesList!!.all { it == null || it.isRemoved }) {
                                showCompletePrompt = true
                            }
                        }
                    } else {
                        if (mReport.taskInputExecution != null) {
                            if (mReport.taskInputExecution.input.isNullOrEmpty()) {
                                showCompletePrompt = true
                            }
                        } else showCompletePrompt = true

                    }
                }
            }
        }
        // Plain steps with all required inputs filled always ask before completing.
        if (
            taskOccurrenceObj.stepMetaExecList.isNotEmpty()
            && !mAreStepsCheckable
            && areThereRequiredInput == true && areInputsComplete
        )

            showCompletePrompt = true

        val shouldSetToComplete = if (shouldCompleteAllSteps && areInputsComplete && shouldShowInvalidTemperatureDialog().isEmpty()) {
            true

        } else {
            false
        }

        return TaskCompletePair(shouldSetToComplete, showCompletePrompt)
    }

    /**
     * Each required media entity sets the result to whether it has a path with both a file path
     * and a key. The value left is that of the last required entity, and it is true when there is
     * none.
     */
    private fun areMediaConditionsSatisfied(): Boolean {
        var areMediaConditionsSatisfied = true
        for (mediaInputEntity in mediaInputEntities) {
            if (mediaInputEntity.taskReport?.taskInputMetaExec?.isRequired == true) {
                areMediaConditionsSatisfied = mediaInputEntity.filePaths.any {
                    it.filePath.isNotEmpty() && it.taskInputExecutionFileKey.isNotEmpty()
                }
            }
        }
        return areMediaConditionsSatisfied
    }


    fun enableDeleteImage() {
    }

    fun disableDeleteImage() {
    }

    /**
     * Shows or hides the eight detail rows by the toggle's rotation, with 0 hiding them.
     */
    private fun showDetails() {
        if (requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation == 0f) {
            requireView().findViewById<TextView>(R.id.complexity_label_txt)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.complexityTextView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.categoryLabel)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.categoryTextView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.checklist_label_txt)?.visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.checklistTextView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.assignee_label_txt)?.visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.assigneTextView)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.complexity_label_txt)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.complexityTextView)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.categoryLabel)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.categoryTextView)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.checklist_label_txt)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.checklistTextView)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.assignee_label_txt)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.assigneTextView)?.visibility =
                View.VISIBLE
        }
    }

    /*
      * Saves the input of a report; inputs are only saved while today is selected.
      * */
    private fun saveInputs(
        report: TaskReport?,
        input: String?,
        inputType: EvidenceType?,
        choiceListPosition: Int?,
        callback: (() -> Unit)? = null
    ) {
        // Besides the write, this return also skips the InProgress reset below.
        if (!ChecklistUtilities.isTodaySelected(viewModel.currentSelectedDate))
            return

        if (
            input != null
            && report != null
            && inputType != null
        ) {
            // Only a non-null report, input and type are written. An empty string is a valid
            // input, which is how clearReport erases values. callback is passed on wrapped in
            // SaveInputsCallback.
            viewModel.updateExecutionInput(
                report.taskInputMetaExec,
                input,
                inputType,
                choiceListPosition,
                SaveInputsCallback(callback))
        }


        /**
         * A required input that is left empty sets the current execution to in progress
         */
        var shouldUpdateTask = false
        // Media inputs never trigger the reset below; their files are added through
        // saveMediaInputs.
        if (
            report?.taskInputMetaExec?.inputType == "pictures_videos"
        ) {

        } else {
            shouldUpdateTask = input.isNullOrEmpty()
        }

        // The reset needs taskInputExecution to exist, so emptying an input that was never
        // answered leaves the status as it is.
        if (
            report?.taskInputExecution != null
            && report.taskInputMetaExec.isRequired == true
            && shouldUpdateTask
        ) {
            getUserName {
                context?.let { context ->
                    viewModel.updateCurrentExecution(
                        "InProgress",
                        AppSharedPreferences.getInstance(context).operatorName,
                    )
                }
            }

        }
    }

    /**
     * Returns true when any input view on screen is required and empty, or when the media entities
     * fail areMediaConditionsSatisfied. Only views implementing InputEvidenceView are checked.
     */
    fun areRequiredInputsEmpty(): Boolean {
        var isAnyRequiredInputEmpty = false
        if (requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout) != null) {
            val savedInputsCount = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.childCount ?: 0
            for (i in 0 until savedInputsCount) {
                val savedInputView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.getChildAt(i)
                if (savedInputView is InputEvidenceView)
                    if (
                        savedInputView.getIsEvidenceRequired()
                        && savedInputView.getEvidenceInput().isEmpty()
                    )
                        isAnyRequiredInputEmpty = true
            }
        }
        return isAnyRequiredInputEmpty || !areMediaConditionsSatisfied()
    }

    /**
     * Forwards to getLocation of a TaskMainFragment parent; under any other parent the callback
     * never runs.
     */
    private fun getTaskLocation(nextActionWithLocation: (Double?, Double?, Int?, Boolean?) -> Unit) {
        if (parentFragment is TaskMainFragment) {
            val mAssignmentMainFragment =
                (parentFragment as TaskMainFragment?)
            mAssignmentMainFragment!!.getLocation(nextActionWithLocation)
        }
    }
    /**
     * Returns the title of the first temperature view whose trimmed text does not parse as a
     * Double, or an empty string when all of them parse. " 12.5 " passes and "12,5" fails. Empty
     * fields are skipped, and shouldSetTaskToComplete tests the result with isEmpty.
     */
    fun shouldShowInvalidTemperatureDialog (): String {
        val parentLinearLayout = requireView()?.findViewById<LinearLayout>(R.id.inputEvidenceLayout)
        val childCount = parentLinearLayout?.childCount ?: 0

        for (i in 0 until childCount) {
            val childView = requireView()?.findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.getChildAt(i)

            //check all temperature evidence that has inputs
            if (childView is TemperatureEvidenceView) {
                if (childView.getEvidenceInput().isNotEmpty() == true) {
                    try {
                        childView.getEvidenceInput().trim().toDouble()
                    } catch (ex: Exception) {
                        return childView.getInputTitle()
                    }
                }
            }
        }
        return ""
    }

    /**
     * Only a task whose isTaskEnabled is false gets the steps label rewritten; null is handled
     * like enabled.
     */
    private fun updateUIOnFlowUpdate(taskOccurrence: TaskOccurrence) {
        val areStepsCheckable = taskOccurrence.taskMetaExec.areStepsCheckable

        //task is not enabled yet
        val isTaskEnabled = taskOccurrence.isTaskEnabled
        if (isTaskEnabled == false) {
            requireView()?.findViewById<TextView>(R.id.toDoLabelText)?.text =
                if (areStepsCheckable == true) getString(
                    com.bridabex.accuops.debug.R.string.todo_label_checkable,
                    getNumberOfCompletedTasks(taskOccurrence.execution?.completedSteps.toString())
                ) else getString(com.bridabex.accuops.debug.R.string.todo_label_uncheckable)
        } else {
            //task enabled, deleting images is only allowed while in progress
            if(taskOccurrence.execution?.status == "InProgress") {
                enableDeleteImage()
            } else {
                disableDeleteImage()
            }
        }
    }

    /**
     * Counts the 1 characters and divides by the occurrence's step count, so "1|0|1" with 3 steps
     * gives "2 / 3". Callers pass completedSteps.toString(), so a null value arrives as the text
     * null and counts as 0.
     */
    private fun getNumberOfCompletedTasks(completedTasks: String?): String {
        var numberOfCompletedTasks = 0
        var task: String?
        completedTasks?.forEachIndexed { _, s ->
            task = s.toString()
            if (task == "1") {
                numberOfCompletedTasks++
            }
        }
        return "$numberOfCompletedTasks / ${currentTaskOccurrence.value?.stepMetaExecList?.size}"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_task_detail, container, false)
    }

    /**
     * Each filled callback logs the value and saves it with the evidence type of its view;
     * saveInputs decides whether it is written.
     */
    override fun shortEvidenceFilled(taskReport: TaskReport?, shortInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on short evidence input: $shortInput"
            ,"Task details","")
        saveInputs(taskReport, shortInput, EvidenceType.SHORTTEXT, null)
    }

    override fun longEvidenceFilled(taskReport: TaskReport?, longInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on long evidence input: $longInput"
            ,"Task details","")
        saveInputs(taskReport, longInput, EvidenceType.LONGTEXT, null)
    }

    override fun dateEvidenceFilled(taskReport: TaskReport?, dateInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on date evidence input: $dateInput"
            ,"Task details","")
        saveInputs(taskReport, dateInput, EvidenceType.DATE, null)
    }

    /**
     * Number text is saved as a string, without being parsed here.
     */
    override fun numberEvidenceFilled(taskReport: TaskReport?, numberInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on number evidence input: $numberInput"
            ,"Task details","")
        saveInputs(taskReport, numberInput, EvidenceType.NUMBER, null)
    }

    override fun dateTimeEvidenceFilled(taskReport: TaskReport?, dateTimeInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on datetime evidence input: $dateTimeInput"
            ,"Task details","")
        saveInputs(taskReport, dateTimeInput, EvidenceType.DATETIME, null)
    }

    override fun timeEvidenceFilled(taskReport: TaskReport?, timeInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on time evidence input: $timeInput"
            ,"Task details","")
        saveInputs(taskReport, timeInput, EvidenceType.TIME, null)
    }

    /**
     * Saves the answer, then, in the save callback, updates corrective actions and rebuilds the
     * inputs while keeping the scroll position. Nothing is saved or rebuilt unless today is
     * selected.
     */
    override fun singleChoiceEvidenceFilled(
        taskReport: TaskReport?,
        singleChoiceInput: String,
        choiceListPosition: Int,
        childTaskInputKey: String?
    ) {
        ChecklistMainBus.instance?.sendLogLine(
            "[User input on single choice evidence input ID: $singleChoiceInput]"
            , "Task details", ""
        )
        if (!ChecklistUtilities.isTodaySelected(viewModel.currentSelectedDate)) return

        saveInputs(
            taskReport,
            singleChoiceInput,
            EvidenceType.SINGLECHOICE,
            choiceListPosition
        ){
            //corrective actions are handled here because the report needs to be saved first
            scrollPositionsXY = Pair(requireView().findViewById<NestedScrollView>(R.id.parentScrollView).scrollX, requireView().findViewById<NestedScrollView>(R.id.parentScrollView).scrollY)
            // Runs after the save, so the answer is stored before the inputs are rebuilt around
            // it.
            handleCorrectiveActions(taskReport, childTaskInputKey)
            showEvidences()

            val scrollToLastKnownPos = { requireView().findViewById<NestedScrollView>(R.id.parentScrollView).scrollTo(scrollPositionsXY!!.first, scrollPositionsXY!!.second )}
            // Posted so that the scroll is applied after the rebuilt views go through layout.
            requireView().findViewById<NestedScrollView>(R.id.parentScrollView).post(scrollToLastKnownPos)
        }
    }

    /**
     * Multiple choice answers have no corrective actions, so only the value is saved.
     */
    override fun multipleChoiceEvidenceFilled(
        taskReport: TaskReport?,
        multipleChoiceInput: String,
        choiceListPosition: Int
    ) {
        ChecklistMainBus.instance?.sendLogLine(
            "[User input on multiple choice evidence input ID: $multipleChoiceInput]"
            ,"Task details",""
        )
        saveInputs(taskReport, multipleChoiceInput, EvidenceType.MULTIPLECHOICE, choiceListPosition)

    }

    /**
     * Temperature text is saved as typed; shouldShowInvalidTemperatureDialog checks later whether
     * it parses.
     */
    override fun temperatureEvidenceFilled(taskReport: TaskReport?, temperatureInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on temperature evidence input: $temperatureInput"
            ,"Task details","")
        saveInputs(taskReport, temperatureInput, EvidenceType.TEMPERATURE, null)
    }

    /**
     * Removes a parent's shown corrective action and its nested ones. Indexes come back highest
     * first, with index + 1 added last, so a removal never shifts an index still to be used. Each
     * report is cleared and reported with clear set to true before it is removed, and every
     * removed single choice, and the parent, lose the shown flag. Example: [Q, C1 showing a child,
     * C2] with index 0 removes 2, then 1.
     */
    private fun deleteRows(
        report: TaskReport?,
        index: Int,
        shownCorrectiveAction: TaskReport?
    ) {
        var indexes2Remove =
            evaluateReportsWithCorrectiveActions(shownCorrectiveAction, index + 1)
        indexes2Remove.add(index + 1)

        for (indexRemove in indexes2Remove) {
            val iteratedReport = reports?.get(indexRemove)
            clearReport(iteratedReport)
            iteratedReport?.let {
                updateInputExec(it, true)
            }
            reports?.removeAt(indexRemove)

            if(iteratedReport?.inputType == "single_choice"){
                iteratedReport.isShowingCorrectiveAction = false
            }
        }
        report?.isShowingCorrectiveAction = false

    }

    /**
     * Walks down from report at index, collecting the indexes of nested corrective actions. While
     * the current report is a single choice showing one, a choice whose child key equals the next
     * report's taskInputKey adds that index, and the walk moves on to it. Example: [Q, C1 single
     * showing child K2, C2 keyed K2] with C1 at 1 gives [2]. The list is returned highest first.
     */
    private fun evaluateReportsWithCorrectiveActions(report: TaskReport?, index: Int): MutableList<Int> {
        val childCorrectiveActionsIndexes: ArrayList<Int> = arrayListOf()
        var currentReport = report
        var currentReportIndex = index
        var childCorrectiveActionsLeft = true
        while (childCorrectiveActionsLeft) {
            if (currentReport != null) {
                if (currentReport.inputType == "single_choice" && currentReport.isShowingCorrectiveAction) {

                    var foundChild = false

                    //current report has single choice list
                    currentReport.choiceList?.forEach { singleChoice ->
                        //case where the choice has child task
                        if (singleChoice?.childTaskInputKey != null) {

                            val nextReportToCheck = reports?.get(currentReportIndex + 1)

                            //next report to check is the child task given by the parent
                            //single choice
                            if (nextReportToCheck?.taskInputMetaExec?.taskInputKey == singleChoice?.childTaskInputKey) {
                                foundChild = true
                                childCorrectiveActionsIndexes.add(currentReportIndex + 1)
                            }
                        }
                    }
                    currentReportIndex += 1
                    reports?.get(currentReportIndex)?.let {
                        if (foundChild) {
                            currentReport = it
                        }
                    }
                    if (childCorrectiveActionsIndexes.isEmpty())
                        childCorrectiveActionsLeft = false
                }
                else childCorrectiveActionsLeft = false
            }
            //no report left to evaluate
            else childCorrectiveActionsLeft = false
        }
        return childCorrectiveActionsIndexes.sortedDescending().toMutableList()
    }

    /**
     * Tells the ViewModel that a corrective action was shown, with clear false, or removed, with
     * clear true.
     */
    fun updateInputExec (report: TaskReport, clear: Boolean){
        viewModel.updateExecutionInputForCorrectiveAction(report, clear)
    }

    /**
     * Holds one media path; the thumbnail and server paths start as null.
     */
    data class MediaData (private val filePath: String, private var localThumbPath: String? = null, private var serverPath: String? = null)

}
