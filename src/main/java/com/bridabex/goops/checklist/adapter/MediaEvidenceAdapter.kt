/*
 * Shows one row per media input entity, each with a title, an edit/done button and a nested
 * MediaListAdapter laid out in a wrapping flexbox. Nested adapters call back with an entity id.
 * This adapter finds that entity in mediaInputEntities and forwards its task report, file paths or
 * file key to ImageEvidenceItemListener. Edit mode is toggled through the nested adapter's
 * toggleEditMode and mirrored in one editMode field shared by all rows. Adding an image resets
 * that field and rebinds every row.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.bridabex.checklist.persistence.database.viewmodels.FilePathKeyEntity
import com.bridabex.checklist.persistence.database.viewmodels.MediaInputEntity
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R

class MediaEvidenceAdapter(
    val context: Context?,
    private val mediaInputEntities: ArrayList<MediaInputEntity>,
    private var imageEvidenceItemListener: ImageEvidenceItemListener
) : RecyclerView.Adapter<MediaEvidenceAdapter.ImageViewHolder>(),
    MediaListAdapter.MediaListListener {
    private var mediaListAdapter: MediaListAdapter? = null
    /**
     * Shared by all rows rather than kept per row, so it records the last toggle from any row.
     */
    private var editMode = false
    /**
     * Starts as true, so edit buttons stay hidden until hideItemView(false) is called.
     */
    var hideEditButton: Boolean? = true

    interface ImageEvidenceItemListener {
        fun onAddImageClicked(selectedImage: TaskReport)
        fun onImageClicked(filePathArray: ArrayList<FilePathKeyEntity>, index: Int)
        fun onDeleteImageClicked(
            selectedImage: TaskReport,
            filePath: String,
            inputExecutionFileKey: String
        )

        fun onEditImageClicked()
        fun onDoneImageClicked()
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.photoEvidence)
        val editButton: TextView = view.findViewById<Button>(R.id.photoEvidenceEditButton)
        val container: RecyclerView = view.findViewById<RecyclerView>(R.id.evidenceContainer)

        init {
            editButton.setOnClickListener {
                val adapter = container.adapter
                val temAdapter = adapter as? MediaListAdapter
                var editMode = false

                // The cast fails when the row was bound with no entity and so has no nested
                // adapter; the click then changes nothing.
                if (temAdapter != null) {
                    editMode = temAdapter.toggleEditMode()
                    // Mirrored so that onBindViewHolder does not reset the label to "edit" while
                    // the nested list is in edit mode.
                    this@MediaEvidenceAdapter.editMode = editMode

                    if (editMode) {
                        editButton.text = context?.getString(R.string.done)
                    } else {
                        editButton.text = context?.getString(R.string.edit_action)
                    }
                }
                temAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val layoutInflater = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.image_evidence_item, parent, false)
        return ImageViewHolder(layoutInflater)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        var selectedMediaInput: MediaInputEntity? = null

        // Guards against NO_POSITION (-1), which would otherwise index the list out of range.
        if (position != RecyclerView.NO_POSITION) {
            selectedMediaInput = mediaInputEntities[position]
        }

        // A missing report or meta gives an empty label and a not-required title.
        val label = selectedMediaInput?.taskReport?.taskInputMetaExec?.label ?: ""

        holder.title.text =
            getDisplayText(
                label,
                selectedMediaInput?.taskReport?.taskInputMetaExec?.isRequired ?: false
            )

        if (hideEditButton == true) {
            holder.editButton.visibility = View.GONE
        } else {
            // The button is shown only if at least one file has both a path and a key. Otherwise
            // it is set back to GONE, so a recycled row does not keep showing it.
            if (selectedMediaInput?.filePaths != null &&
                selectedMediaInput.filePaths?.filter {
                    it.filePath.isNotEmpty() && it.taskInputExecutionFileKey.isNotEmpty()
                }?.isNotEmpty() == true) {
                holder.editButton.visibility = View.VISIBLE
            } else {
                holder.editButton.visibility = View.GONE
            }
        }

        // In edit mode the label is left as the click set it, so only non-edit binds reset it.
        if (!editMode) {
            holder.editButton.text = context?.getString(R.string.edit_action)
        }

        val imageAdapterRecView = holder.container

        // Flex Container
        val layoutManager = FlexboxLayoutManager(
            imageAdapterRecView.context,
        )
        // A new layout manager and a new MediaListAdapter are created on every bind, replacing
        // whatever the recycled row held.
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        imageAdapterRecView.layoutManager = layoutManager

        // A null entity leaves the container with no adapter, so no images show.
        val imageAdapter = selectedMediaInput?.let {
            MediaListAdapter(
                imageAdapterRecView.context,
                it,
                this
            )
        }

        mediaListAdapter = imageAdapter
        imageAdapterRecView.adapter = imageAdapter
    }

    override fun onImageDeleted(
        mediaEntityId: String,
        index: Int
    ) {
        // Each callback takes the first entity with a matching id. When none matches, the event is
        // dropped.
        val mediaEntity = mediaInputEntities.firstOrNull {
            it.entityId == mediaEntityId
        }

        mediaEntity?.let { mediaInputEntity ->
            mediaInputEntity.taskReport?.let {
                // Returns from onImageDeleted entirely when the report has no file list.
                val activeMediaInputs = it.taskInputFilesList?.filter { it?.isRemoved == false } ?: return

                // Both bounds must hold before filePaths[index] is read. With 3 active files and 3
                // paths, index 2 passes (1 < 3 and 2 < 3), while index 3 fails the second check.
                if (index -1 < activeMediaInputs.size &&
                    index < (mediaInputEntity.filePaths?.size ?: 0)) {
                    imageEvidenceItemListener.onDeleteImageClicked(
                        it,
                        mediaInputEntity.filePaths?.get(index)?.filePath ?: "",
                        mediaInputEntity.filePaths?.get(index)?.taskInputExecutionFileKey ?: ""
                    )
                }
            }
        }
    }

    override fun onImageClicked(mediaEntityId: String, index: Int) {
        val mediaEntity = mediaInputEntities.firstOrNull {
            it.entityId == mediaEntityId
        }

        // A null path list is sent as an empty list, with the index unchanged.
        mediaEntity?.let { mediaInputEntity ->
            imageEvidenceItemListener.onImageClicked(
                mediaInputEntity.filePaths ?: arrayListOf(),
                index
            )
        }
    }

    override fun onAddImageClicked(mediaEntityId: String) {
        // Leaves edit mode and rebinds every row before forwarding, so the buttons return to the
        // "edit" label.
        editMode = false
        notifyDataSetChanged()

        val mediaEntity = mediaInputEntities.firstOrNull {
            it.entityId == mediaEntityId
        }

        mediaEntity?.let { mediaInputEntity ->
            mediaInputEntity.taskReport?.let {
                imageEvidenceItemListener.onAddImageClicked(it)
            }
        }
    }

    /**
     * Applies to every row at once, because the flag is read on each bind.
     */
    fun hideItemView(flag: Boolean) {
        hideEditButton = flag
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mediaInputEntities.size
    }
}
