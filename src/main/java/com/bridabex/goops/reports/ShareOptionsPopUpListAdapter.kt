/*
 * Shows share options as tappable rows, each with a text label and an icon tinted in the primary
 * colour. shareOption and images are parallel lists read by the same position, and the item count
 * comes from shareOption, so images needs at least as many entries. A click passes from the row's
 * ViewHolder to the OnItemClickListener as the adapter position.
 */
package com.bridabex.goops.reports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R

class ShareOptionsPopUpListAdapter(
    private val context: Context,
    private val shareOption: List<String>,
    private val images: List<Int>,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<ShareOptionsPopUpListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.share_options_list_view_item, parent, false)
        return ViewHolder(view)
    }


    /**
     * The item id is simply the position, so ids change whenever items move.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.shareOption?.text = shareOption[position]

        // The drawable is wrapped before tinting so the tint applies through the compat layer on
        // every API level.
        val unwrappedDrawable = AppCompatResources.getDrawable(context, images[position])
        val wrappedDrawable = unwrappedDrawable?.let { DrawableCompat.wrap(it) }
        wrappedDrawable?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.colorPrimary))
            holder.icon?.setImageDrawable(it)
        }
    }

    override fun getItemCount(): Int {
        return shareOption.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val shareOption: TextView?
        val icon: ImageView?

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION while a row is being removed or before layout, and
            // such clicks are dropped.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener.onShareOptionClick(position)
            }
        }

        /**
         * Views are looked up once per holder and the click listener is attached here rather than
         * on each bind.
         */
        init {
            shareOption = itemView.findViewById(R.id.share_option_text)
            icon = itemView.findViewById(R.id.share_option_image)
            itemView.setOnClickListener(this)
        }
    }

    /**
     * The position given is an index into the shareOption and images lists.
     */
    interface OnItemClickListener {
        fun onShareOptionClick(position: Int)
    }

}
