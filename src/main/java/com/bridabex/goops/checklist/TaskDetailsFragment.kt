package com.bridabex.goops.checklist

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.businesslogic.model.FileAttachment
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.MediaInputEntity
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
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.FileAttachmentAdapter
import com.bridabex.goops.checklist.adapter.ImageSectionPagerAdapter
import com.bridabex.goops.checklist.adapter.TaskStepAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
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
    private var nomeUsersDao: UsersDao? = null

    private lateinit var runtimePermissionsManager: RuntimePermissionsManager

    private var attachmentHolderLayout: RecyclerView? = null

    private var diskThreshold: Float = 0f
    private var saveMediaOnSdCard = false

    private var mCurrentPhotoPath: String? = null
    val currentTaskOccurrence = MutableLiveData<TaskOccurrence>()
    private var stepsList: ArrayList<TaskStepMetaExec> = ArrayList()
    private var selectedImageEvidence: TaskReport? = null

    private var stepAdapter: TaskStepAdapter? = null
    private var filesList: ArrayList<FileAttachment> = ArrayList()

    val isTablet = SubWayApplication.isTablet

    private var fileAdapter: FileAttachmentAdapter? = null

    private var shouldDisplayTooltip = false
    private lateinit var taskMainFragmentListener: TaskMainFragmentListener
    private var imageSectionPagerAdapter: ImageSectionPagerAdapter? = null

    // Tasks opened from adapter
    var taskOpenedFromAdapter = false

    private var dateSelected = LocalDate.now()

    private var mediaInputEntities = ArrayList<MediaInputEntity>()
    private var filePathsArrayList = ArrayList<String>()
    private val correctiveActions: List<TaskReport> = ArrayList()

    /**
     * The permission manager and view model are created here, before onViewCreated, because the
     * click handlers and observers set up there depend on them.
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
        // When hosted inside another fragment, the view model is scoped to that parent so sibling
        // fragments share one ChecklistViewModel; a top-level instance gets its own.
        viewModel = ViewModelProviders.of(
            parentFragment ?: this, factory
        ).get(ChecklistViewModel::class.java)
        // Stays null if the fragment is not attached to a context at creation.
        nomeUsersDao = context?.let { AppDatabase.getAppDatabase(it).nomeUsersDao() }

    }

    internal lateinit var viewModel: ChecklistViewModel

    fun updateTaskInputEvidenceArea(taskOccurrence: TaskOccurrence) {
        // Only an occurrence with the same taskKey as the one on screen is applied; updates for
        // any other task are dropped, and so is every update while no occurrence is set yet.
        if (currentTaskOccurrence.value?.taskMetaExec?.taskKey == taskOccurrence.taskMetaExec.taskKey) {
            currentTaskOccurrence.value = taskOccurrence
            // Reports are cleared before the UI is rebuilt so the new occurrence does not show
            // evidence left from the previous one.
            reports = ArrayList()
            updateUIOnFlowUpdate(taskOccurrence)
            showEvidences()

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachmentHolderLayout =
            view.findViewById(com.bridabex.accuops.debug.R.id.taskAttachmentHolderLayout)

        val storageLocation = UserDefaultManager.mediaFilesLocation
        // Location code 1 means media files are kept on the SD card
        saveMediaOnSdCard = storageLocation == 1
        // The threshold follows the chosen storage location, so switching between SD card and
        // internal storage also switches which limit applies.
        diskThreshold =
            if (saveMediaOnSdCard) UserDefaultManager.sdCardThreshold else UserDefaultManager.internalStorageThreshold

        requireView().findViewById<ImageButton>(R.id.attachmentEnlarge)?.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.attachmentClose)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.checklistNotExecutableClose)
            ?.setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.setOnClickListener {
            // The log line carries both the task key and the meta-exec key of the current
            // occurrence; either prints as null when no occurrence is set.
            ChecklistMainBus.getInstance()
                ?.sendLogLine(
                    "Click on the collapse button [btnDetailsCollapseToggle]",
                    "Task details",
                    "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey} | taskMetaExecKey = ${currentTaskOccurrence.value?.taskMetaExec?.key}]"
                )
            // Toggles the arrow between 0 and 90 degrees; any other starting rotation is snapped
            // to 0 on the first click.
            requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation =
                if (requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation == 0f) 90f else 0f
            showDetails()
        }

        requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)?.setOnClickListener {
            ChecklistMainBus.getInstance()?.sendLogLine(
                "Click on the collapse on input evidence section button was clicked [toDoLabelLayout] ",
                "Task details",
                ""
            )
            // Same 0/90 degree toggle as the details arrow, applied to the evidence section arrow.
            requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)?.rotation =
                if (requireView().findViewById<ImageView>(R.id.btnReportCollapseToggle)?.rotation == 0f) 90f else 0f
            showEvidences()

        }

        requireView().findViewById<TextView>(R.id.assigneTextView)?.setOnClickListener(this)

        // Observing with viewLifecycleOwner ties the observer to the view, so it is removed in
        // onDestroyView and is not added twice when the view is recreated.
        currentTaskOccurrence.observe(
            viewLifecycleOwner
        ) { v ->
            loadViews(v)
        }
    }

    var reports: List<TaskReport> = ArrayList()

    private var scrollPositionsXY = Pair(0, 0)

    private var hideImages = true
    private val imageEvidenceList = ArrayList<TaskReport>()

    private var mediaItems = ArrayList<MediaData>()

    companion object {
        @JvmStatic
        fun newInstance(
            taskOccurrence: TaskOccurrence,
            dateSelected: LocalDate,
            taskMainFragmentListener: TaskMainFragmentListener
        ): TaskDetailsFragment {
            // The occurrence, date and listener are set directly on the new instance rather than
            // through arguments, so none of them survives the fragment being recreated by the
            // system, and the lateinit listener will be unset after recreation.
            return TaskDetailsFragment().apply {
                // setValue must run on the main thread; observers attached later in onViewCreated
                // still receive this value, since LiveData delivers the latest value on
                // subscription.
                currentTaskOccurrence.setValue(taskOccurrence)
                this.dateSelected = dateSelected
                this.taskMainFragmentListener = taskMainFragmentListener
            }
        }
    }

    /**
     * Holds a media file path and its type; both stay null until assigned.
     */
    class MediaData {
        var filePath: String? = null
        var fileType: String? = null
    }

}
