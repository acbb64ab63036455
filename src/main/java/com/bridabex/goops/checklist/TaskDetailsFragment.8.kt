package com.bridabex.goops.checklist

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridabex.checklist.businesslogic.model.FileAttachment
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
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
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.identifyingMediaType
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.FileAttachmentAdapter
import com.bridabex.goops.checklist.adapter.ImageSectionPagerAdapter
import com.bridabex.media.MediaModuleMainActivity
import com.bridabex.media.model.MediaItem
import com.bridabex.media.utilities.Utilities.Companion.createMediaDirectories
import com.bridabex.media.utilities.Utilities.Companion.getCapturedMediaDirectory
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskDetailsFragment : Fragment(), DateEvidenceView.DateEvidenceViewListener, ShortTextEvidenceView.ShortEvidenceViewListener,
            LongTextEvidenceView.LongEvidenceViewListener, NumberEvidenceView.NumberEvidenceViewListener, DateTimeEvidenceView.DateTimeEvidenceViewListener,
            TimeEvidenceView.TimeEvidenceViewListener, SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener, MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
            TemperatureEvidenceView.TemperatureEvidenceViewListener, View.OnClickListener {

    private var attachmentHolderLayout: RecyclerView? = null
    private var diskThreshold: Float = 0f
    private var fileAdapter: FileAttachmentAdapter? = null
    private var imageSectionPagerAdapter: ImageSectionPagerAdapter? = null
    private var mCurrentPhotoPath: String? = null
    private var saveMediaOnSdCard: Boolean = false
    private var shouldDisplayTooltip: Boolean = false
    lateinit var viewModel: ChecklistViewModel
    private var currentTaskOccurrence = MutableLiveData<TaskOccurrence>()
    private var filesList = ArrayList<FileAttachment>()

    override fun onClick(clickedView: View?) {

        when(clickedView?.id) {
            R.id.attachmentEnlarge -> {
                // Uses the same "image" filter as the pager adapter so that indexes line up.
                val imagesList = filesList.filter { attachment -> attachment.type == "image" }
                if(imagesList.isNotEmpty()){
                    val imagePosition = requireView().findViewById<ViewPager>(R.id.imageSectionViewPager).currentItem
                    // The pager shows only image attachments, so its current item indexes the
                    // filtered list, not filesList.
                    val cachedFileFromDB = imagesList[imagePosition]

                    val startMediaModuleMainActivityIntent = Intent(requireContext(),
                        MediaModuleMainActivity::class.java)

                    val mediaItems = ArrayList<MediaItem>()
                    // Only the image on screen is passed, so the viewer always opens at position
                    // 0.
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
            // The tooltip only shows when shouldDisplayTooltip is set; otherwise a tap does
            // nothing.
            R.id.assigneTextView -> {
                if (shouldDisplayTooltip) {
                    val assigneeTextView = requireView().findViewById<TextView>(R.id.assigneTextView)
                    displayAssigneesTooltip(assigneeTextView?.text.toString())
                }
            }
            R.id.attachmentPrevious -> {
                // Previous jumps to the first attachment and Next to the last; they do not step
                // one item at a time.
                attachmentHolderLayout?.smoothScrollToPosition(0)

            }
            R.id.attachmentNext -> {
                // With an empty filesList, lastIndex is -1.
                attachmentHolderLayout?.scrollToPosition(filesList.lastIndex)
            }
            R.id.attachmentClose -> {
                val imageSection = requireView().findViewById<LinearLayout>(R.id.taskDetailsImageSection)
                imageSection?.visibility = View.GONE
                // Hiding the image section changes which arrows should show, so they are
                // recomputed here.
                checkShowingAttachmentArrows()

            }
            R.id.checklistNotExecutableClose -> {
                requireView().findViewById<LinearLayout>(R.id.disabledTaskTextLayout).visibility = View.GONE
            }
        }
    }

    fun completeTask() {
        // Does nothing when the current occurrence has no execution.
        currentTaskOccurrence.value?.execution?.let {
            getUserName {
                context?.let {appContext ->
                    val appSharedPreferences = AppSharedPreferences.getInstance(appContext)
                    // The operator name is read from shared preferences after getUserName returns,
                    // not from its callback value.
                    viewModel.updateCurrentExecution("Completed", appSharedPreferences.operatorName)
                }
            }
        }
    }

    /**
     * A null or empty list hides the attachment section but leaves filesList and the pager as they
     * were.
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
            // filesList is cleared and refilled in place because fileAdapter is not rebuilt here;
            // notifyDataSetChanged then redraws it.
            filesList.clear()
            // Sorting by file name gives a stable order; null names sort first.
            val orderedAttachments =  attachments.sortedBy { it.second?.name }

            for (attachmentFile in orderedAttachments){
                val attachmentUrl = attachmentFile.second?.url
                // A null URL or an unrecognised media tag both produce an "unknown" entry, so
                // every attachment gets a row.
                val attachmentTag = attachmentUrl?.let { identifyingMediaType(it) }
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
            fileAdapter?.notifyDataSetChanged()

            // A new pager adapter is built on each call because its image list is a filtered
            // snapshot of filesList.
            imageSectionPagerAdapter = ImageSectionPagerAdapter(childFragmentManager, filesList.filter { file -> file.type == "image" }, diskThreshold)
            requireView().findViewById<ViewPager>(R.id.imageSectionViewPager)?.adapter = imageSectionPagerAdapter

            checkShowingAttachmentArrows()
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): java.io.File {
        context?.let {
            createMediaDirectories(it, saveMediaOnSdCard)
        }
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val path = context?.let { getCapturedMediaDirectory(it, saveMediaOnSdCard) }
        // The non-null assertion throws if the fragment has no context, so this must be called
        // while attached.
        val storageDir: java.io.File? = java.io.File(path!!)
        // createTempFile appends a unique suffix, so two captures in the same second still get
        // distinct names.
        val image = java.io.File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir)

        // mCurrentPhotoPath keeps the path of the most recent photo or video file, so a later
        // capture overwrites it.
        mCurrentPhotoPath = image.absolutePath
        return image
    }

    @Throws(IOException::class)
    private fun createVideoFile(): java.io.File {
        context?.let {
            createMediaDirectories(it, saveMediaOnSdCard)
        }
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val path = context?.let { getCapturedMediaDirectory(it, saveMediaOnSdCard) }

        val storageDir: java.io.File? = java.io.File(path!!)
        val image = java.io.File.createTempFile("MP4_" + timeStamp + "_", ".mp4", storageDir)

        // Videos reuse mCurrentPhotoPath, so only one pending capture path is tracked at a time.
        mCurrentPhotoPath = image.absolutePath
        return image
    }

    internal fun takePicture() {
        ChecklistMainBus.instance?.sendLogLine("Click on \"Take Picture\"", "Task details", "[taskKey = ${currentTaskOccurrence.value?.taskMetaExec?.taskKey}]")

        // A null context or package manager gives null, not false, so the check passes and capture
        // is attempted.
        if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == false) {

            ChecklistMainBus.instance?.sendLogLine("Device does not have a camera", "Task details", "")
            Toast.makeText(context, getString(R.string.this_device_has_no_camera), Toast.LENGTH_SHORT).show()

            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app handles image capture, and then nothing happens
        // and no message is shown.
        takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
            if(saveMediaOnSdCard) {
                // On failure, retry once with the SD card disabled
                try{
                    // When saving to the SD card, any exception from creating the file or starting
                    // the camera switches storage to internal and retries once; the flag stays
                    // false for later captures in this fragment.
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

    private fun startTakePictureIntent(takePictureIntent: Intent) {
        // An IOException while creating the file yields null, so no camera activity starts and no
        // error reaches the caller beyond the log line.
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
            // The authority must match a FileProvider declared as the package name plus
            // ".provider"; a mismatch makes getUriForFile throw.
            val photoURI: Uri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".provider",
                    it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Request code 1 identifies this capture when the result comes back; the full-size
            // image goes to mCurrentPhotoPath, not the result data.
            startActivityForResult(takePictureIntent, 1)
        }
    }
}
