/*
 * Shows timer templates as tappable tiles. update replaces the list and redraws every row. Each
 * bind shows a border only for custom templates, sets the localized name, loads the icon with
 * Picasso and sets a tooltip and a click handler. The click handler logs the choice and passes a
 * Select event to handleEvent.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.TemplateWithFiles
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.viewmodel.TimerTemplateListViewModel.TemplateEvent

class TimerTemplateAdapter(private val context: Context, private val handleEvent: (event: TemplateEvent) -> Unit) :
    RecyclerView.Adapter<TimerTemplateAdapter.TimerTemplateViewHolder>() {
    private var items: List<TemplateWithFiles> = emptyList()

    inner class TimerTemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(timerTemplateWithFiles: TemplateWithFiles) {

            // INVISIBLE rather than GONE keeps the border's space, so custom and standard tiles
            // keep the same layout.
            itemView.findViewById<ImageView>(id.border).visibility =
                if (timerTemplateWithFiles.timerTemplate.isCustomTimerTemplate)
                    View.VISIBLE
                else
                    View.INVISIBLE

            itemView.findViewById<TextView>(id.templateName).text =
                timerTemplateWithFiles.timerTemplate.templateNameLocalized

            val imageUrl = timerTemplateWithFiles.imageUrl
            // A null or empty URL loads the bundled generic icon directly. Otherwise the remote
            // image loads, with the generic icon as placeholder and as fallback on error. Both
            // paths resize to the same overlay dimension, converted to whole pixels.
            if (imageUrl.isNullOrEmpty()) {
                val size = context.resources.getDimension(R.dimen.timer_template_icon_overlay).toInt()
                Picasso.get().load(R.drawable.timer_generic)
                    .resize(size, size)
                    .centerInside()
                    .into(itemView.findViewById<ImageView>(id.overlayImage))
            } else {
                val size = context.resources.getDimension(R.dimen.timer_template_icon_overlay).toInt()
                Picasso.get().load(imageUrl)
                    .placeholder(R.drawable.timer_generic)
                    .error(R.drawable.timer_generic)
                    .resize(size, size)
                    .centerInside()
                    .into(itemView.findViewById<ImageView>(id.overlayImage))
            }

            // The tooltip uses templateName, while the label above uses templateNameLocalized.
            TooltipCompat.setTooltipText(itemView, timerTemplateWithFiles.timerTemplate.templateName)
            itemView.setOnClickListener {
                // The logged name is read back from the label, so it is the localized name set in
                // this bind.
                ZYLog.logLine("Selected ${itemView.findViewById<TextView>(id.templateName).text}", "Add timer dialog", "")
                handleEvent(TemplateEvent.Select(timerTemplateWithFiles.timerTemplate))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerTemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_timer_template, parent, false)
        // The white SRC_IN filter is set once per created view and tints every image Picasso later
        // loads into it, so all icons show as white shapes.
        view.findViewById<ImageView>(id.overlayImage)
            .setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.white), PorterDuff.Mode.SRC_IN))
        return TimerTemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimerTemplateViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    fun update(items: List<TemplateWithFiles>) {
        this.items = items
        // No diff is computed, so every visible row rebinds after each update.
        notifyDataSetChanged()
    }
}
