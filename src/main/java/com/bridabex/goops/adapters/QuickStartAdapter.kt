/*
 * Binds a list of QuickStartItem, which may be null, to rows of row_quick_start_item. On each bind
 * it sets a click handler that passes the item on only when isEnabled is true. It fills in the
 * title, description, image, prepping and thawing session lines, the warning and the completion
 * mark. It styles the button using the item's enabled flag together with
 * PermissionsManager.canChangeStoreSettings. The divider is hidden on the last row, and a null
 * list shows no rows.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.QuickStartItem
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.subventory.services.HtmlUtils
import com.bridabex.goops.utilities.Utilities

class QuickStartAdapter(private val context: Context, data: ArrayList<QuickStartItem?>?, listener: QuickStartAdapterListener) : RecyclerView.Adapter<QuickStartAdapter.ViewHolder>() {
    /**
     * This empty list is replaced in init by the constructor argument, which may be null;
     * getItemCount counts null as zero rows.
     */
    private var data: ArrayList<QuickStartItem?>? = ArrayList()
    private var listener: QuickStartAdapterListener? = null

    interface QuickStartAdapterListener {
        fun onQuickStartItemClicked(quickStartItem: QuickStartItem?)
    }

    init {
        this.data = data
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return if (data != null) data!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The handler keeps the position from bind time and reads data only at click time. Items
        // that are null, or whose isEnabled is null or false, do nothing when clicked.
        holder.itemView.setOnClickListener(View.OnClickListener {

            if (listener != null && data != null && data!![position] != null
                    && data!![position]!!.isEnabled != null && data!![position]!!.isEnabled!!) {
                listener!!.onQuickStartItemClicked(data!![position])
            }
        })

        // Every other row shows its divider. Both branches set visibility because holders are
        // recycled.
        if (position == itemCount - 1)
            holder.itemView.findViewById<View>(id.divider).visibility = View.GONE
        else
            holder.itemView.findViewById<View>(id.divider).visibility = View.VISIBLE

        if (data != null) {
            val quickStartItem: QuickStartItem? = data!![position]
            if (quickStartItem != null) {
                holder.itemView.findViewById<TextView>(id.title).text = quickStartItem.title
                holder.itemView.findViewById<TextView>(id.description).text = quickStartItem.description

                if (quickStartItem.titleImage != null) {
                    // titleImage is turned into an Int and used as a drawable resource id. When it
                    // is null, the image view is left unchanged.
                    holder.itemView.findViewById<ImageView>(id.titleImage).setImageResource(quickStartItem.titleImage!!.toInt())
                }

                // -1 or a null count hides the prepping sessions line.
                if (quickStartItem.preppingSessions != null && quickStartItem.preppingSessions != -1) {
                    holder.itemView.findViewById<TextView>(id.weeklySchedule).visibility = View.VISIBLE
                    val sb = StringBuilder()
                    // Utilities.fromHtml turns this markup into a coloured bullet. For example,
                    // preppingSessions 3 gives the bullet, then " 3 ", then the prepping_sessions
                    // string.
                    sb.append("<font color='#8bcd32'>&#8226;</font>")
                    holder.itemView.findViewById<TextView>(id.preppingSessions).text = Utilities.fromHtml(sb.toString() + ' ' + quickStartItem.preppingSessions + ' ' + context.getString(R.string.prepping_sessions))
                    holder.itemView.findViewById<TextView>(id.preppingSessions).visibility = View.VISIBLE
                } else {
                    // weeklySchedule stays hidden only when neither the prepping nor the thawing
                    // line is shown.
                    holder.itemView.findViewById<TextView>(id.weeklySchedule).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(id.preppingSessions).visibility = View.GONE
                }

                if (quickStartItem.thawingSessions != null && quickStartItem.thawingSessions != -1) {
                    holder.itemView.findViewById<TextView>(id.weeklySchedule).visibility = View.VISIBLE
                    val sb = StringBuilder()
                    sb.append("<font color='#8bcd32'>&#8226;</font>")
                    holder.itemView.findViewById<TextView>(id.thawingSessions).text = Utilities.fromHtml(sb.toString() + ' ' + quickStartItem.thawingSessions + ' ' + context.getString(R.string.thawing_sessions))
                    holder.itemView.findViewById<TextView>(id.thawingSessions).visibility = View.VISIBLE
                } else {
                    // weeklySchedule copies the prepping line's visibility, so it is shown if
                    // either line is shown. For example, prepping 2 with thawing -1 leaves
                    // weeklySchedule visible, while both -1 hides it.
                    holder.itemView.findViewById<TextView>(id.weeklySchedule).visibility = holder.itemView.findViewById<TextView>(id.preppingSessions).visibility
                    holder.itemView.findViewById<TextView>(id.thawingSessions).visibility = View.GONE
                }

                // The warning is shown only when errorMessage is non-null, and is hidden otherwise
                // so recycled rows do not keep an old message.
                if (quickStartItem.errorMessage != null) {
                    holder.itemView.findViewById<TextView>(id.warningMessage).text = quickStartItem.errorMessage
                    holder.itemView.findViewById<TextView>(id.warningMessage).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(id.warningMessage).visibility = View.GONE
                }

                holder.itemView.findViewById<TextView>(id.button).text = quickStartItem.buttonText

                // When isEnabled is null, neither background nor text is changed here, so both
                // stay as buttonText and whatever background the row had before.
                if (context != null && quickStartItem.isEnabled != null) {
                    if (quickStartItem.isEnabled!!) {
                        // An enabled item gets the green background only if the user can change
                        // store settings; otherwise it gets the grey one.
                        if (PermissionsManager.canChangeStoreSettings())
                            holder.itemView.findViewById<TextView>(id.button).background = context.getDrawable(R.drawable.rounded_green_corner_background)
                        else
                            holder.itemView.findViewById<TextView>(id.button).background = context.getDrawable(R.drawable.rounded_grey_corner_background)
                    } else {
                        holder.itemView.findViewById<TextView>(id.button).background = context.getDrawable(R.drawable.rounded_grey_corner_background)
                        // For a disabled item without that permission, the button text ends up as
                        // buttonText, a space and HtmlUtils.lockedIcon().
                        if (!PermissionsManager.canChangeStoreSettings()) {
                            holder.itemView.findViewById<TextView>(id.button).text = quickStartItem.buttonText
                            holder.itemView.findViewById<TextView>(id.button).text = quickStartItem.buttonText + ' ' + HtmlUtils.lockedIcon()
                        }
                    }
                }

                // The completion mark follows isCompleted on every bind.
                if (quickStartItem.isCompleted)
                    holder.itemView.findViewById<ImageView>(id.imageCompleted).visibility = View.VISIBLE
                else
                    holder.itemView.findViewById<ImageView>(id.imageCompleted).visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.row_quick_start_item, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * This holder keeps no view references, so onBindViewHolder looks up each view by id on every
     * bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
