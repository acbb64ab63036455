/*
 * Shows a task's attached media files as a wrapping grid of thumbnails, lets the user open, delete
 * or add files through a listener, and reports whether any file evidence exists. The constructor
 * wraps the task report and file paths in one MediaInputEntity and inflates the layout, after
 * which setUpInputEvidence must be called to wire the edit button, the title and a fresh
 * MediaListAdapter. The adapter's callbacks return here as MediaListListener events; delete and
 * add are allowed only when no date is set or today is selected, and are forwarded to
 * MediaEvidenceItemListener. hideItemView and enableDisableView change the edit button's
 * visibility and then rebuild by calling setUpInputEvidence again.
 */
package com.bridabex.goops.checklist.views

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.viewmodels.FilePathKeyEntity
import com.bridabex.checklist.persistence.database.viewmodels.MediaInputEntity
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.views.inputEvidenceViews.InputEvidenceClickListener
import com.bridabex.checklist.ui.views.inputEvidenceViews.InputEvidenceView
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R.id
import com.bridabex.goops.checklist.adapter.MediaListAdapter

import org.threeten.bp.LocalDate

class MediaEvidenceView(
    context: Context?,
    taskReport: TaskReport,
    private val filePaths: ArrayList<FilePathKeyEntity>,
    private val mediaEvidenceViewListener: MediaEvidenceItemListener,
    private val inputEvidenceClickListener: InputEvidenceClickListener? = null
) : InputEvidenceView(context), MediaListAdapter.MediaListListener {

    private var mediaItem: MediaInputEntity? = null
    private var editMode = false
    private var mediaListAdapter: MediaListAdapter? = null
    private var isRequired = false

    /**
     * Defaults to true, so the edit button stays hidden until hideItemView(false) or
     * enableDisableView(true) is called.
     */
    var hideEditButton: Boolean? = true

    init {
        this.taskReport = taskReport
        mediaItem = MediaInputEntity(taskReport, filePaths)
        init(context)
    }

    private fun init(context: Context?) {
        View.inflate(context, R.layout.image_evidence_item, this)
    }

    /**
     * The base-class signature is a no-op here; callers must use the two-argument overload below.
     */
    override fun setUpInputEvidence(
        evidenceTitle: String,
        editTextValue: String,
        isEvidenceRequired: Boolean,
        currentSelectedDate: LocalDate?
    ) {
        // not implemented.
    }

    /**
     * The default null date matters: the rebuilds from hideItemView and enableDisableView pass no
     * date, which clears currentDate, so later delete and add calls skip the today check.
     */
    fun setUpInputEvidence(isEvidenceRequired: Boolean, currentSelectedDate: LocalDate? = null) {
        isRequired = isEvidenceRequired
        this.currentDate = currentSelectedDate

        findViewById<Button>(R.id.photoEvidenceEditButton).setOnClickListener {
            val recyclerView = findViewById<RecyclerView>(R.id.evidenceContainer)
            // The adapter is looked up when the button is clicked, not captured here, so the
            // handler targets whichever adapter the latest rebuild installed.
            val tempAdapter = recyclerView.adapter as? MediaListAdapter

            tempAdapter?.let {
                editMode = it.toggleEditMode()
                findViewById<Button>(R.id.photoEvidenceEditButton).text =
                    context?.getString(if (editMode) R.string.done else R.string.edit_action)
            }
            tempAdapter?.notifyDataSetChanged()
        }

        val evidenceTitle = this.taskReport?.taskInputMetaExec?.label ?: ""
        val isMandatory = this.taskReport?.taskInputMetaExec?.isRequired == true
        findViewById<TextView>(R.id.photoEvidence).text =
            getDisplayText(evidenceTitle, isMandatory)

        if (hideEditButton == true) {
            findViewById<Button>(R.id.photoEvidenceEditButton).visibility = View.GONE
        } else {
            // The button is made visible only when some file has both a path and a key; otherwise
            // its visibility is left as the layout or an earlier call set it.
            if (filePaths.any { it.filePath.isNotEmpty() && it.taskInputExecutionFileKey.isNotEmpty() }) {
                findViewById<Button>(R.id.photoEvidenceEditButton).visibility = View.VISIBLE
            }
        }

        // Resets the label and edit mode on every rebuild, since the new adapter created below
        // starts outside edit mode and the click handler only changes the label while toggling.
        editMode = false
        if (!editMode) {
            findViewById<Button>(R.id.photoEvidenceEditButton).text =
                context?.getString(R.string.edit_action)
        }

        val recyclerViewHouse = findViewById<RecyclerView>(R.id.evidenceContainer)
        // Row direction with wrapping lays thumbnails left to right and starts a new line when the
        // width runs out.
        recyclerViewHouse.layoutManager = FlexboxLayoutManager(recyclerViewHouse.context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        // A new adapter is created on every call, which drops the previous adapter's edit state;
        // editMode in this view was reset above to match.
        mediaListAdapter = mediaItem?.let {
            MediaListAdapter(recyclerViewHouse.context, it, this)
        }
        recyclerViewHouse.adapter = mediaListAdapter
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {

        // Evidence counts only when some entry has both a non-empty path and a non-empty key; one
        // entry with a path but an empty key yields the empty string.
        return if (filePaths.any {
                it.filePath.isNotEmpty() && it.taskInputExecutionFileKey.isNotEmpty()
            }) {
            "true"
        } else {
            ""
        }
    }

    override fun onImageClicked(mediaEntityId: String, index: Int) {
        mediaItem?.let { mediaEvidenceViewListener.onImageClicked(it.filePaths, index) }
    }

    override fun onImageDeleted(mediaEntityId: String, index: Int) {
        // Copying the mutable property into a local lets the null check smart-cast it for
        // isTodaySelected.
        val currentDate = currentDate
        if (currentDate == null || ChecklistUtilities.isTodaySelected(currentDate)) {
            mediaItem?.let {
                it.taskReport?.apply {
                    // The live list holds only non-null, non-removed files. Example: with 2 live
                    // files and 3 path entries, index 2 passes both checks (1 < 2, 2 < 3) and
                    // deletes filePaths[2].
                    taskInputFilesList?.filter { it != null && it.isRemoved == false }
                        ?.let { filteredList ->
                            if (index - 1 < filteredList.size) {
                                if (index < it.filePaths.size) {
                                    // Here `this` is the task report from apply, and `it` is the
                                    // MediaInputEntity from the outer let.
                                    mediaEvidenceViewListener.onDeleteImageClicked(
                                        this,
                                        it.filePaths[index].filePath,
                                        it.filePaths[index].taskInputExecutionFileKey
                                    )
                                }
                            }
                        }
                }
            }
        }
    }

    override fun onAddImageClicked(mediaEntityId: String) {
        val currentDate = currentDate
        if (currentDate == null || ChecklistUtilities.isTodaySelected(currentDate)) {
            // Adding uses the same date gate, and this view's edit flag is cleared before the
            // report is handed to the listener.
            this.editMode = false
            mediaItem?.taskReport?.let { mediaEvidenceViewListener.onAddImageClicked(it) }
        }
    }

    /**
     * A true flag hides the edit button; the full setup is rerun so the button and the adapter
     * reflect the change.
     */
    fun hideItemView(flag: Boolean) {
        hideEditButton = flag
        setUpInputEvidence(isRequired)
        mediaListAdapter?.notifyDataSetChanged()
    }

    override fun enableDisableView(enable: Boolean) {
        // Disabling hides the edit button; enabling allows it to show, subject to the file check
        // in setup.
        hideEditButton = enable.not()
        setUpInputEvidence(isRequired)
        mediaListAdapter?.notifyDataSetChanged()
    }

    /**
     * Implemented by the host, which performs the actual viewing, deletion and capture of media.
     */
    interface MediaEvidenceItemListener {
        fun onImageClicked(filePathArray: ArrayList<FilePathKeyEntity>, index: Int)
        fun onDeleteImageClicked(
            selectedImage: TaskReport,
            filePath: String,
            inputExecutionFileKey: String?
        )

        fun onAddImageClicked(selectedImage: TaskReport)
    }
}
