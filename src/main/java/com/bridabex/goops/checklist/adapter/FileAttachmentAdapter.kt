/*
 * Shows a list of attachments as RecyclerView rows, each with a name and a thumbnail chosen by the
 * attachment's type string. A PDF gets a fixed icon, an image is loaded with Picasso, a video
 * shows a frame decoded by Glide, and any other type gets a placeholder. Tapping a row of a known
 * type reports that attachment and its position through OnFileClick, while rows of other types get
 * no click listener. Each bind first cancels any Picasso or Glide request on the recycled
 * ImageView so a late load cannot overwrite the new thumbnail. The first bound row's width plus
 * margins is cached so getTotalWidthOfItems can estimate the width of the whole list.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.squareup.picasso.Picasso
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.businesslogic.model.FileAttachment
import com.bridabex.checklist.utilities.getFileNameWithoutExtension

class FileAttachmentAdapter(
    private val files: ArrayList<FileAttachment>,
    private val context: Context?,
    private var onFileClicked: OnFileClick
)
    : RecyclerView.Adapter<FileAttachmentAdapter.ViewHolder>()
{

    /**
     * Width of one row including its start and end margins, taken once from the first bound row;
     * it stays 0 until a row has been bound.
     */
    private var widthOfItem = 0

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val item: LinearLayout = view.findViewById(R.id.fileItem)
        val name: TextView= view.findViewById(R.id.file_name)
        val image: ImageView = view.findViewById(R.id.file_thumbnail)
        val videoPlayThumbnail: ImageView = view.findViewById(R.id.videoPlayThumbnail)
    }

    interface OnFileClick {
        fun onClicked(selectedFile: FileAttachment?, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileAttachmentAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.file_list_item, parent, false)
        )
    }

    override fun getItemCount() = files.size

    /**
     * Multiplies the cached row width by the item count, assuming every row is equally wide: 120
     * px rows with 8 px margins on each side give 136 × 5 = 680 for five files, and the result is
     * 0 before any bind.
     */
    fun getTotalWidthOfItems(): Int {
        return (widthOfItem * itemCount)
    }

    override fun onBindViewHolder(holder: FileAttachmentAdapter.ViewHolder, position: Int) {
        val entity = files[position]
        // A null name leaves the text null rather than empty.
        holder.name.text = entity.name?.getFileNameWithoutExtension()
        // Both loaders are cleared because a recycled holder may have shown another type last
        // time; a video frame still loading could otherwise land on a PDF row.
        Picasso.get().cancelRequest(holder.image)
        context?.let { Glide.with(it).clear(holder.image) }
        when (entity.type) {
            "pdf" -> {
                holder.image.setImageResource(R.drawable.ic_pdf_file)
                holder.item.setOnClickListener {
                    // The click reads files[position] when tapped, using the position captured at
                    // bind time.
                    onFileClicked.onClicked(files[position], position)
                }
                holder.image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                holder.videoPlayThumbnail.visibility = View.GONE
            }
            "image" -> {
                Picasso.get().load(entity.url).into(holder.image)
                holder.item.setOnClickListener {
                    onFileClicked.onClicked(files[position], position)
                }
                holder.image.scaleType = ImageView.ScaleType.FIT_CENTER
                holder.videoPlayThumbnail.visibility = View.GONE
            }
            "video" -> {
                // Glide's frame option takes microseconds, so this requests the video frame 1500
                // µs into the clip as the thumbnail.
                val videoThumbnailRequestOptions = RequestOptions()
                    .frame(1500)
                // Without a context nothing can be decoded, so the static video icon is shown
                // instead.
                context?.let { context ->
                    Glide.with(context)
                        .load(entity.url)
                        .apply(videoThumbnailRequestOptions)
                        .into(holder.image)
                } ?: holder.image.setImageResource(R.drawable.ic_video_checklist)
                holder.item.setOnClickListener {
                    onFileClicked.onClicked(files[position], position)
                }
                holder.videoPlayThumbnail.visibility = View.VISIBLE
                holder.image.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            else -> {
                holder.image.scaleType = ImageView.ScaleType.FIT_CENTER
                holder.videoPlayThumbnail.visibility = View.GONE
                holder.image.setImageResource(R.drawable.ic_unknown_file_type)
                // Removes any listener left from a previous binding of this holder, so tapping an
                // unknown file does nothing.
                holder.item.setOnClickListener(null)
                // Replaces the name set above; it is null when there is no context.
                holder.name.text = context?.getString(R.string.unknown_file_type)
            }
        }
        // Uses the declared layout width from the layout params, not the measured width, and only
        // on the first bind.
        if (widthOfItem == 0) {
            val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
            widthOfItem = lp.width + lp.marginEnd + lp.marginStart
        }
    }
}
