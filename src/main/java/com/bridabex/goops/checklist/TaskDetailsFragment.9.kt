package com.bridabex.goops.checklist

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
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
import com.bridabex.checklist.utilities.identifyingMediaType
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.TaskStepAdapter
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Task details screen: it receives every evidence-view callback, captures or picks media for the
 * selected report input, and shows the task's checkable steps.
 */
class TaskDetailsFragment : Fragment(), DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener, NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener, TimeEvidenceView.TimeEvidenceViewListener,
    SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener, TemperatureEvidenceView.TemperatureEvidenceViewListener,
    View.OnClickListener {

    private var stepAdapter: TaskStepAdapter? = null

    lateinit var viewModel: ChecklistViewModel

    private var selectedImageEvidence: TaskReport? = null

    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private val stepsList = ArrayList<TaskStepMetaExec>()
    private lateinit var mCurrentPhotoPath: String

    private lateinit var filePathsArrayList: ArrayList<String>

    private lateinit var mediaItems: ArrayList<MediaData>

    private val currentTaskOccurrence = MutableLiveData<TaskOccurrence>()

    private var saveMediaOnSdCard = false

    fun takeVideo() {
        ChecklistMainBus.instance?.sendLogLine(
            "Click on \"Take Video\"",
            "Task details",
            "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey}]"
        )

        // Check for camera functionality existence on device
        val packageManager = context?.packageManager

        // With no context this defaults to true, so the capture intent is still tried. Only a
        // package manager that reports no camera stops it here.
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
        // If no app can handle video capture, resolveActivity returns null and the tap does
        // nothing, with no message or log line.
        takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
            // If creating the file or starting capture throws, the flag is switched off and
            // capture is retried once. The flag stays false for the rest of this fragment's life.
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

    private fun takeVideoIntent(takePictureIntent: Intent) {
        // Stays null if file creation throws an IOException. The block below is then skipped, so
        // no activity is started.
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
            // The preference is in megabytes. For example, 50 gives 50 * 1024 * 1024 = 52,428,800
            // bytes. The value is null when the fragment has no context.
            val videoMaxSizeInBytes: Long? = context?.let {
                (AppSharedPreferences.getInstance(it).checklistVideoInputSizeLimit * 1024 * 1024).toLong()
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, videoMaxSizeInBytes)
            // Limit in seconds. It matches the 60-second check applied to picked videos in
            // checkFileSizeIfValid.
            takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60)
            // Request code 2: video capture
            startActivityForResult(takePictureIntent, 2)
        }
    }

    fun setSelectedImageEvidence(selectedImageEvidence: TaskReport?) {
        this.selectedImageEvidence = selectedImageEvidence
    }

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // The shared list is emptied on every result, including cancelled ones, so paths from an
        // earlier result are never saved twice.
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
                filePathsArrayList.add(mCurrentPhotoPath)
                this.saveMediaInputs(filePathsArrayList, selectedImageEvidence)
            }
            else -> {

                // Counts picked videos that fail the size or length check. They are reported
                // together in one dialog.
                var nbOfVideosSkipped = 0

                if (ImagePicker.shouldHandle(requestCode, resultCode, imageReturnedIntent)) {
                    val imagesList: List<Image> = ImagePicker.getImages(imageReturnedIntent)

                    // Loop through each image/video item; videos are kept only if within the limits
                    imagesList.forEach { it ->

                        val toAdd: Boolean = if (identifyingMediaType(it.path) == "VIDEO") {
                            // Only videos are checked. Images are always kept, whatever their
                            // size.
                            checkFileSizeIfValid(it.path)
                        } else {
                            true
                        }

                        if (toAdd) {
                            // addSelectedImage reads mCurrentPhotoPath, so this must be set before
                            // that call.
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

                // Request codes the picker does not handle leave the list empty, so nothing is
                // logged or saved.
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
     * numberOfFiles picks the singular or plural message. The limit shown is the current
     * preference, in megabytes.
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

    private fun checkFileSizeIfValid(filePath: String): Boolean {
        val videoMaxSize: Int? = context?.let {
            AppSharedPreferences.getInstance(it).checklistVideoInputSizeLimit
        }

        val mediaFile = java.io.File(filePath)
        // Whole megabytes, rounded down, must be strictly below the limit. With a 50 MB limit,
        // 49.9 MB gives 49 and passes, while exactly 50 MB fails. A missing file or a missing
        // context also fails.
        val videoSizeCheck = (mediaFile.exists()
                && videoMaxSize != null && mediaFile.length() / (1024 * 1024) < videoMaxSize)
        // A missing file reports 0 seconds, so it passes this check. It is still rejected by the
        // size check above.
        val videoLengthCheck = getVideoLength(filePath) <= 60L
        return videoSizeCheck && videoLengthCheck
    }

    /**
     * Method that returns a video's duration in seconds
     */
    private fun getVideoLength(filePath: String): Long {
        val sourceFile = java.io.File(filePath)
        var length = 0L
        return if (sourceFile.exists()) {
            val uri = Uri.fromFile(sourceFile)
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(context, uri)
            val timeInMillis =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLong() ?: 0
            length = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)
            mediaMetadataRetriever.release()
            length
        } else {
            length
        }
    }

    private fun saveMediaInputs(reportsList: ArrayList<String>, mediaInput: TaskReport?) {
        // Save the medias list on the given input
        if (mediaInput != null)
            // With no selected input, the paths are dropped. The media items were already added to
            // mediaItems in the caller.
            viewModel.updateExecutionInputSilent(mediaInput, reportsList, false)
    }

    private fun addMedia(filepath: String) {
        // Convert data to media item
        val mediaData = MediaData(filepath)
        // Add to medias list
        mediaItems.add(mediaData)
    }

    private fun addSelectedImage() {
        addMedia(mCurrentPhotoPath)
    }

    /**
     * The action runs only from the permission callback. Without a permissions manager, nothing
     * happens.
     */
    private fun checkIfCanTakePictureOrVideo(action: () -> Unit) {
        runtimePermissionsManager?.requestPermission(
            RuntimePermissions.CAMERA_CHECKLIST.permission
        ) {
            action()
        }
    }

    /**
     * With no steps, the whole to-do section is hidden. Otherwise the toggle's rotation decides
     * whether the list is shown.
     */
    private fun showCheckableSteps(steps: List<TaskStepMetaExec>) {

        stepsList.clear()
        if (steps.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.toDoLabelLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.estimatedTimeTextView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.visibility =
                if (steps.isNotEmpty()) View.VISIBLE else View.GONE

            // A rotation of 0 means collapsed. The list stays empty and the RecyclerView is
            // hidden, though the header and estimated time stay visible.
            if ((requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.rotation) == 0f) {
                stepsList.clear()
                requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.visibility =
                    View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.visibility =
                    View.VISIBLE
                // Append the checkable steps
                val sortedSteps = steps.sortedBy { it.order }
                sortedSteps.forEach {
                    stepsList.add(it)
                }
                stepAdapter?.notifyDataSetChanged()
            }
            // The adapter is also notified in the collapsed case, so it shows the emptied
            // stepsList.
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
}
