/*
 * Feeds a RecyclerView with one full-width ImageView per media item, and prefers a local file over
 * the item's network URL.
 */
package com.bridabex.media.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.media.model.MediaItem
import com.bridabex.media.model.MediaLocation
import com.bridabex.media.utilities.Helper
import java.io.File

/**
 * One image per media item: the local copy of the item when there is one (matched by file name),
 * else the item's URL loaded through Glide. The callback runs once an image is bound.
 */
class ImageAdapter(
    private val context: Context?,
    private val mediaItems: ArrayList<MediaItem?>,
    private val localFiles: ArrayList<File>,
    private val mediaLocation: MediaLocation?,
    private val saveMediaSdCard: Boolean,
    private val mediaDisplayedCallback: (() -> Unit)?
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        /**
         * With adjustViewBounds and a WRAP_CONTENT height, each row takes the image's aspect ratio
         * at full width.
         */
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return ImageViewHolder(imageView)
    }

    override fun getItemCount(): Int = mediaItems.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val mediaItem = mediaItems[position]
        // Matches by file name first: an item url of x/y/photo.jpg takes an existing local file
        // named photo.jpg. Otherwise it takes the file at the same list position, if that file
        // exists. A null url never matches by name.
        val localFile = localFiles.firstOrNull { it.exists() && it.name == mediaItem?.url?.substringAfterLast('/') }
            ?: localFiles.getOrNull(position)?.takeIf { it.exists() }
        if (localFile != null) {
            // Decodes the whole file at full size on the binding thread before handing the bitmap
            // to Helper.
            val bitmap = BitmapFactory.decodeFile(localFile.absolutePath)
            Helper.loadImage(context, holder.imageView, bitmap)
        } else {
            Helper.loadImage(context, holder.imageView, mediaItem?.url)
        }
        // Fires on every bind, so scrolling back to a row calls it again.
        mediaDisplayedCallback?.invoke()
    }
}
