/*
 * Binds a list of VideoModel sections into rows, each with a title, an image and a nested vertical
 * list of that section's category entries. The image string goes to Picasso when it is a valid URL
 * and to ImageUtils as a local image otherwise. Each bind builds a new
 * FormsProceduresDetailsAdapter for the nested list and passes it the shared listener and the row
 * position, so taps on inner entries reach the listener given here.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.VideoModel
import com.bridabex.goops.utilities.ImageUtils

class FormsProceduresAdapter(
    private val context: Context,
    private var data: ArrayList<VideoModel>?,
    private val listener: FormsProceduresDetailsAdapter.FormsProceduresDetailsListener
) : RecyclerView.Adapter<FormsProceduresAdapter.ViewHolder>() {
    /**
     * This is overwritten on every bind, so it only refers to the inner adapter of the row bound
     * most recently.
     */
    private lateinit var videoDetailsAdapter : FormsProceduresDetailsAdapter

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.get(position)?.apply {

            holder.itemView.findViewById<TextView>(R.id.tvVideoSectionHeader).text = title

            // When image is null, the ImageView is not touched.
            image?.apply {
                if (URLUtil.isValidUrl(this)) {
                    Picasso.get().load(this)
                        .into(holder.itemView.findViewById<ImageView>(R.id.imgVideoSectionImage))
                } else {
                    ImageUtils.loadLocalImage(
                        holder.itemView.findViewById<ImageView>(R.id.imgVideoSectionImage),
                        context,
                        this
                    )
                }
            }

            category?.apply {
                // A new inner adapter per bind means a recycled row never shows the previous
                // section's categories.
                videoDetailsAdapter = FormsProceduresDetailsAdapter(this,listener, position)
                holder.itemView.findViewById<RecyclerView>(R.id.recylerViewVideoInnerCat).apply {
                    layoutManager = LinearLayoutManager(this@FormsProceduresAdapter.context, LinearLayoutManager.VERTICAL, false)
                    adapter = videoDetailsAdapter
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_video_section,
                parent, false
            )
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
