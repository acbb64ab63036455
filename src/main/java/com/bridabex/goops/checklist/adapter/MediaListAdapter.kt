/*
 * Shows a media input's file paths as thumbnails behind a leading add tile, so each adapter
 * position is the file index plus one. Paths containing "http" load through Glide with full disk
 * caching, and all other paths go through Helper.loadImage. Tapping a thumbnail or its delete
 * button reports the entity id and file index to MediaListListener, while the add tile reports
 * only the id. toggleEditMode flips a flag and rebinds every row, so each thumbnail either starts
 * the shared wiggle animation and shows its delete button, or clears both.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.viewmodels.MediaInputEntity
import com.bridabex.media.utilities.Helper

class MediaListAdapter(
    private val context: Context?,
    private val mediaEntity: MediaInputEntity,
    private val onMediaListListener: MediaListListener
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    interface MediaListListener {
        fun onAddImageClicked(mediaEntityId: String)
        fun onImageClicked(mediaEntityId: String, index: Int)
        fun onImageDeleted(mediaEntityId: String, index: Int)
    }

    inner class MediaViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val mediaThumbnail: ImageView = view.findViewById(R.id.imageView)
        val deleteBtn: ImageView = view.findViewById(R.id.closeButton)

        init {
            mediaThumbnail.setOnClickListener {
                // adapterPosition is -1 while a row has no position, and 0 is the add tile, so
                // both are skipped; a tap at position 3 reports file index 2.
                if (adapterPosition > 0) {
                    onMediaListListener.onImageClicked(mediaEntity.entityId, adapterPosition - 1)
                }
            }

            deleteBtn.setOnClickListener {
                if (adapterPosition > 0) {
                    // Uses the same offset as the thumbnail tap, so the deleted index matches the
                    // clicked index.
                    onMediaListListener.onImageDeleted(mediaEntity.entityId, adapterPosition - 1)
                }
            }
        }
    }

    inner class AddMediaViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val addMediaBtn: ImageView = view.findViewById(R.id.addImageButton)
    }

    /**
     * View type ids: getItemViewType returns addItemType for position 0 only, and normalItemType
     * for every other position.
     */
    private val addItemType = 0
    private val normalItemType = 1
    private var isInEditMode = false

    /**
     * A single Animation instance is shared by all thumbnails, so in edit mode they wiggle
     * together.
     */
    private var shakeAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.wiggle_image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == addItemType) {
            AddMediaViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.add_image_item, parent, false)
            )
        } else {
            MediaViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_evidence, parent, false)
            )
        }
    }

    /**
     * The +1 is the add tile, so an input with no files still shows one item.
     */
    override fun getItemCount() = mediaEntity.filePaths.count() + 1

    /**
     * Loads the URL at high priority with DiskCacheStrategy.ALL, which keeps both original and
     * transformed data on disk; nothing is loaded when there is no context.
     */
    private fun loadThumbnail(url: String, imageView: ImageView) {
        val videoThumbnailRequestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
        context?.let { context ->
            Glide.with(context)
                .load(url)
                .apply(videoThumbnailRequestOptions)
                .into(imageView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaViewHolder) {
            val rawPath = getItem(position).filePath

            if (rawPath.contains("http", true)) {
                loadThumbnail(rawPath, holder.mediaThumbnail)
            } else {
                context?.let {
                    Helper.loadImage(it, holder.mediaThumbnail, rawPath)
                }
            }

            if (isInEditMode) {
                holder.mediaThumbnail.startAnimation(shakeAnimation)
                holder.deleteBtn.visibility = View.VISIBLE
            } else {
                holder.mediaThumbnail.clearAnimation()
                holder.deleteBtn.visibility = View.GONE
            }
        } else if (holder is AddMediaViewHolder) {
            // The listener captures the position from bind time, which is 0 for the add tile.
            holder.addMediaBtn.setOnClickListener {
                if (position == 0) {
                    // Leaves edit mode before asking for a new file, so the wiggle stops and the
                    // delete buttons hide while a file is being added.
                    if (isInEditMode) toggleEditMode() //Disable edit mode
                    onMediaListListener.onAddImageClicked(mediaEntity.entityId)
                }
            }
        }
    }

    /**
     * Returns the new state so the caller can reflect it. notifyDataSetChanged rebinds every row,
     * which is how each thumbnail picks up the animation and delete-button visibility.
     */
    fun toggleEditMode(): Boolean {
        isInEditMode = !isInEditMode
        notifyDataSetChanged()
        return isInEditMode
    }

    // Position 0 is the "add" item, so media entries are shifted by one
    private fun getItem(position: Int) = mediaEntity.filePaths[position - 1]

    override fun getItemViewType(position: Int) = if (position == 0) addItemType else normalItemType
}
