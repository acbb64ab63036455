/*
 * Renders VideoModel sections, each with a title, an optional image and a nested vertical list of
 * its categories shown through VideoDetailsAdapter. The listener given here is passed to every
 * nested adapter, so row clicks from any section reach the same host. Because holders are
 * recycled, each bind resets the image and the inner adapter whenever the section lacks them, so
 * no state from another section stays visible.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.VideoModel
import com.bridabex.goops.utilities.ImageUtils

class VideosAdapter(
    private val context: Context,
    private var data: ArrayList<VideoModel>?,
    private val listener: VideoDetailsAdapter.VideoDetailsAdapterListener
) : RecyclerView.Adapter<VideosAdapter.ViewHolder>() {

    /**
     * This field holds only the adapter built by the latest bind, and each bind with categories
     * replaces it.
     */
    private var videoDetailsAdapter: VideoDetailsAdapter? = null

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.get(position)?.let {
            val header = holder.itemView.findViewById<TextView>(id.tvVideoSectionHeader)
            header.text = it.title

            // With no image, the view is cleared.
            it.image?.let {
                val image = holder.itemView.findViewById<ImageView>(id.imgVideoSectionImage)
                ImageUtils.loadLocalImage(image, context, it)
            }
            if (it.image == null) {
                holder.itemView.findViewById<ImageView>(id.imgVideoSectionImage)
                    .setImageDrawable(null)
            }

            it.category?.let {
                // A new nested adapter and layout manager are created on every bind, and the
                // category list is used directly as the inner data.
                videoDetailsAdapter = VideoDetailsAdapter(it, listener)

                val videoCategories =
                    holder.itemView.findViewById<RecyclerView>(id.recylerViewVideoInnerCat)
                videoCategories.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                videoCategories.adapter = videoDetailsAdapter
            }
            // Detaching the inner adapter stops a recycled holder from still listing the
            // categories of the section it showed before.
            if (it.category == null) {
                holder.itemView.findViewById<RecyclerView>(id.recylerViewVideoInnerCat).adapter =
                    null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.row_video_section, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
