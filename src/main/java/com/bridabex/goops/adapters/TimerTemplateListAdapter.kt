/*
 * Shows timer templates as list rows and turns taps on a row into template events sent to a
 * handler the caller supplies. The caller pushes a whole list through update, which also sets
 * whether the print-label check may be shown, and then every row is redrawn. Each bind fills the
 * name, icon, duration text and four yes/no settings, then wires the edit action, the
 * enable/disable/delete action and an options popup. A template with a non-null brandTemplateId
 * can be enabled or disabled and never deleted; any other template can be edited and deleted.
 * Enable, disable and delete first ask for confirmation in a dialog, while edit sends its event at
 * once.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.TemplateWithFiles
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.viewmodel.TimerTemplateListViewModel

/**
 * The context is used for resources, colours and the popup and dialog windows, so it has to be
 * able to show dialogs. eventHandler receives every Edit, Update and Delete event, and this
 * adapter does nothing further with them.
 */
class TimerTemplateListAdapter(
    private val context: Context,
    private val eventHandler: (TimerTemplateListViewModel.TemplateEvent) -> Unit
) : RecyclerView.Adapter<TimerTemplateListAdapter.TimerTemplateViewHolder>() {

    /**
     * Only update replaces this list. Click handlers index into it by adapterPosition when the tap
     * happens, so it must be the same list the RecyclerView was last notified about.
     */
    var items: List<TemplateWithFiles> = emptyList()
        private set
    /**
     * When this is false, the print-label check stays hidden on every row, whatever
     * printLabelByDefault says.
     */
    private var shouldCheckPrintLabelProxy = true
    /**
     * Read once, when the adapter is built. It decides whether the row's title labels get
     * recoloured.
     */
    private val isTablet = SubWayApplication.isTablet

    /**
     * Views are looked up with findViewById on every bind, because the holder caches none of them.
     * Holders are recycled, so every yes/no branch below sets both states explicitly: layout
     * visibility, label visibility and the icon image. Without that, a row would keep another
     * row's state.
     */
    inner class TimerTemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(timerTemplateWithFiles: TemplateWithFiles) {
            val nameTextView = itemView.findViewById<TextView>(id.timerTemplateNameTextView)
            nameTextView.text = timerTemplateWithFiles.timerTemplate.templateNameLocalized
            val imageView = itemView.findViewById<ImageView>(id.timerTemplateIconImageView)
            val imagePath = timerTemplateWithFiles.imageUrl
            // A null or empty path loads the bundled drawable directly. Any other path is loaded
            // remotely, with the same drawable as placeholder and as error image, so the icon is
            // never left empty.
            when {
                imagePath == null || imagePath.isEmpty() -> {
                    Picasso.get().load(R.drawable.timer_generic)
                        .into(imageView)
                }
                else -> {
                    Picasso.get().load(imagePath)
                        .placeholder(R.drawable.timer_generic)
                        .error(R.drawable.timer_generic)
                        .into(imageView)
                }
            }
            // The duration is divided by 60 twice, with whole-number division. For example, 5430
            // gives 90 total minutes, so 1 hour and 30 minutes, and the text becomes the hours
            // plural, then ", ", then the minutes plural. A value of 5459 also gives 90, because
            // leftover seconds are dropped. A value of 3600 gives 1 hour and 0 minutes, so only
            // the hours text appears.
            val durationMinutesTotal = timerTemplateWithFiles.timerTemplate.duration / 60
            val durationHours = durationMinutesTotal / 60
            val durationMinutes = durationMinutesTotal % 60

            var durationText = ""
            // The hours part is added only when there is at least one full hour.
            if (durationHours > 0) {
                durationText += context.resources.getQuantityString(R.plurals.number_hours, durationHours, durationHours)
            }
            if (durationMinutes > 0) {
                // The separator is added only when an hours part already exists, so a duration
                // below one hour starts straight with the minutes text.
                if (durationText.isNotBlank()) {
                    durationText += ", "
                }
                durationText += context.resources.getQuantityString(R.plurals.number_minutes, durationMinutes, durationMinutes)
            }
            // A duration under one minute produces no parts, so the zero-quantity hours plural is
            // used, with zero as its format argument.
            if (durationText.isBlank()) {
                durationText = context.resources.getQuantityString(R.plurals.number_hours, 0, 0)
            }
            val durationValueText = itemView.findViewById<TextView>(id.timerDurationValueTextView)
            durationValueText.text = durationText
            // The check is shown only when the template asks for it and the adapter-wide flag
            // allows it.
            if (timerTemplateWithFiles.timerTemplate.printLabelByDefault && shouldCheckPrintLabelProxy) {
                itemView.findViewById<ConstraintLayout>(id.printLabelCheckIconLayout)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(id.timerPrintLabelValueTextView)?.visibility = View.GONE
                itemView.findViewById<ImageView>(id.printLabelCheckIcon).setImageResource(R.drawable.ic_check_orange_small)
            } else {
                itemView.findViewById<ConstraintLayout>(id.printLabelCheckIconLayout)?.visibility = View.GONE
                itemView.findViewById<TextView>(id.timerPrintLabelValueTextView)?.visibility = View.VISIBLE
                // Setting a transparent image clears a check icon left behind by an earlier row
                // bound to this recycled holder.
                itemView.findViewById<ImageView>(id.printLabelCheckIcon).setImageResource(android.R.color.transparent)
            }
            // lockingActionAllowed can be null, and null counts as not allowed, the same as false.
            // The increase block below follows the same rule.
            if (timerTemplateWithFiles.timerTemplate.lockingActionAllowed?.allowTimeDecrease == true) {
                itemView.findViewById<ConstraintLayout>(id.timerAllowDurationDecreaseCheckIconLayout)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(id.timerAllowDurationDecreaseValueTextView)?.visibility = View.GONE
                itemView.findViewById<ImageView>(id.timerAllowDurationDecreaseCheckIcon).setImageResource(R.drawable.ic_check_orange_small)
            } else {
                itemView.findViewById<ConstraintLayout>(id.timerAllowDurationDecreaseCheckIconLayout)?.visibility = View.GONE
                itemView.findViewById<TextView>(id.timerAllowDurationDecreaseValueTextView)?.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(id.timerAllowDurationDecreaseCheckIcon).setImageResource(android.R.color.transparent)
            }
            if (timerTemplateWithFiles.timerTemplate.lockingActionAllowed?.allowTimeIncrease == true) {
                itemView.findViewById<ConstraintLayout>(id.timerAllowDurationIncreaseCheckIconLayout)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(id.timerAllowDurationIncreaseValueTextView)?.visibility = View.GONE
                itemView.findViewById<ImageView>(id.timerAllowDurationIncreaseCheckIcon).setImageResource(R.drawable.ic_check_orange_small)
            } else {
                itemView.findViewById<ConstraintLayout>(id.timerAllowDurationIncreaseCheckIconLayout)?.visibility = View.GONE
                itemView.findViewById<TextView>(id.timerAllowDurationIncreaseValueTextView)?.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(id.timerAllowDurationIncreaseCheckIcon).setImageResource(android.R.color.transparent)
            }
            if (timerTemplateWithFiles.timerTemplate.notifyOnAllDevices) {
                itemView.findViewById<ConstraintLayout>(id.timerNotifyOnAllDevicesCheckIconLayout)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(id.timerNotifyOnAllDevicesValueTextView)?.visibility = View.GONE
                itemView.findViewById<ImageView>(id.timerNotifyOnAllDevicesCheckIcon).setImageResource(R.drawable.ic_check_orange_small)
            } else {
                itemView.findViewById<ConstraintLayout>(id.timerNotifyOnAllDevicesCheckIconLayout)?.visibility = View.GONE
                itemView.findViewById<TextView>(id.timerNotifyOnAllDevicesValueTextView)?.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(id.timerNotifyOnAllDevicesCheckIcon).setImageResource(android.R.color.transparent)
            }
            // isTemp is nullable. Only an explicit true disables the edit action; null and false
            // both leave it enabled.
            itemView.findViewById<TextView>(id.editAction)?.let { it.isEnabled = (timerTemplateWithFiles.timerTemplate.isTemp != true) }
            // adapterPosition can be NO_POSITION while a layout update is pending. In that case
            // the row keeps whatever text and tint colours it last had. The template is read again
            // from items, so its colours follow the list entry at this position.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                val adapterTemplate = items[adapterPosition]
                // A template without a brand id always gets full colours. A brand template is
                // greyed out when it is disabled.
                if (adapterTemplate.timerTemplate.brandTemplateId != null) {
                    val isEnabled = adapterTemplate.timerTemplate.isEnabled
                    bindEnableDisableTimerTemplateItem(this@TimerTemplateListAdapter, this, isEnabled)
                } else {
                    bindEnableDisableTimerTemplateItem(this@TimerTemplateListAdapter, this, true)
                }
            }
            // Each bind replaces the listener. The handler reads the holder's position only when
            // the tap happens, so it acts on whatever item is at that position then.
            itemView.findViewById<TextView>(id.editAction)?.setOnClickListener {
                bindEditViewTapped(this@TimerTemplateViewHolder, this@TimerTemplateListAdapter)
            }
            // A fresh popup is built on every tap, so its item visibility and titles always
            // reflect the template and setting at that moment.
            itemView.findViewById<ImageView>(id.optionsIconImageView)?.setOnClickListener { optionsIconView ->
                val wrapper = ContextThemeWrapper(context, R.style.PopupMenu)
                val popup = PopupMenu(wrapper, optionsIconView)
                popup.inflate(R.menu.menu_manage_timer_template)
                popup.gravity = Gravity.RIGHT
                // The items are taken by index, so the menu resource has to keep its order: edit,
                // disable, enable, delete. Reordering it would change which item is hidden or
                // coloured red.
                val editItem = popup.menu.getItem(0)
                val disableItem = popup.menu.getItem(1)
                val enableItem = popup.menu.getItem(2)
                val deleteItem = popup.menu.getItem(3)
                val disableSpanString = SpannableString(disableItem.title)
                val deleteSpanString = SpannableString(deleteItem.title)
                // The red span covers the whole title, from 0 to its length.
                disableSpanString.setSpan(ForegroundColorSpan(Color.RED), 0, disableSpanString.length, 0)
                deleteSpanString.setSpan(ForegroundColorSpan(Color.RED), 0, deleteSpanString.length, 0)
                disableItem.title = disableSpanString
                deleteItem.title = deleteSpanString
                // For a brand template, delete is hidden and exactly one of enable or disable is
                // shown, chosen by isEnabled. For any other template, only edit and delete are
                // shown.
                if (timerTemplateWithFiles.timerTemplate.brandTemplateId != null) {
                    deleteItem.isVisible = false
                    if (timerTemplateWithFiles.timerTemplate.isEnabled) {
                        enableItem.isVisible = false
                        disableItem.isVisible = true
                    } else {
                        enableItem.isVisible = true
                        disableItem.isVisible = false
                    }
                    // This setting is read when the popup opens. It only changes the edit item's
                    // title; choosing that item still sends the same Edit event.
                    if (UserDefaultManager.readTimersFromPortal) {
                        editItem.title = context.getString(R.string.view_action)
                    } else {
                        editItem.title = context.getString(R.string.edit_action)
                    }
                } else {
                    deleteItem.isVisible = true
                    enableItem.isVisible = false
                    disableItem.isVisible = false
                    editItem.title = context.getString(R.string.edit_action)
                }
                // Returning true marks the click as handled. Disable, enable and delete all go to
                // one method, which picks its dialog from brandTemplateId rather than from the
                // menu item id.
                popup.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.action_edit_template -> {
                            bindEditViewTapped(this@TimerTemplateViewHolder, this@TimerTemplateListAdapter)
                            true
                        }
                        R.id.action_disable_template, R.id.action_enable_template, R.id.action_delete_template -> {
                            bindEnableDisableTapped(this@TimerTemplateViewHolder, this@TimerTemplateListAdapter)
                            true
                        }
                        else -> false
                    }
                }
                popup.show()
            }
            // The inline action labels follow the same brand and portal rules as the popup. For a
            // template without a brand id, the enable/disable action reads as delete.
            if (timerTemplateWithFiles.timerTemplate.brandTemplateId != null) {
                if (timerTemplateWithFiles.timerTemplate.isEnabled) {
                    itemView.findViewById<TextView>(id.enableDisableAction)?.text = context.getString(R.string.timer_template_disable_action)
                } else {
                    itemView.findViewById<TextView>(id.enableDisableAction)?.text = context.getString(R.string.timer_template_enable_action)
                }
                if (UserDefaultManager.readTimersFromPortal) {
                    itemView.findViewById<TextView>(id.editAction)?.text = context.getString(R.string.view_action)
                } else {
                    itemView.findViewById<TextView>(id.editAction)?.text = context.getString(R.string.edit_action)
                }
            } else {
                itemView.findViewById<TextView>(id.enableDisableAction)?.text = context.getString(R.string.delete_action)
                itemView.findViewById<TextView>(id.editAction)?.text = context.getString(R.string.edit_action)
            }
            itemView.findViewById<TextView>(id.enableDisableAction)?.setOnClickListener {
                bindEnableDisableTapped(this@TimerTemplateViewHolder, this@TimerTemplateListAdapter)
            }
        }
    }

    /**
     * The whole list and the print-label flag are replaced, and notifyDataSetChanged rebinds every
     * visible row without diffing. A dialog that was already open keeps the template object it
     * captured before the update.
     */
    fun update(items: List<TemplateWithFiles>, shouldCheckPrintLabelProxy: Boolean) {
        this.items = items
        this.shouldCheckPrintLabelProxy = shouldCheckPrintLabelProxy
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerTemplateViewHolder {
        // The row is inflated with attachToRoot false, because the RecyclerView attaches it
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_timer_template, parent, false)
        // The grey SRC_IN filter is set once for each created view, and bind never resets it.
        // Every icon Picasso later loads into this view is therefore drawn in grey.
        view.findViewById<ImageView>(id.timerTemplateIconImageView).setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.grey), PorterDuff.Mode.SRC_IN))
        return TimerTemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimerTemplateViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * When shouldEnable is true, text is black and check icons use colorPrimary; when false, both
     * are grey. This is called from bind, and again right after the user confirms a toggle.
     */
    private fun bindEnableDisableTimerTemplateItem(adapter: TimerTemplateListAdapter, holder: TimerTemplateViewHolder, shouldEnable: Boolean) {
        val textColor = if (shouldEnable) ContextCompat.getColor(adapter.context, R.color.black)
        else ContextCompat.getColor(adapter.context, R.color.grey)
        val tintColor = if (shouldEnable) ContextCompat.getColor(adapter.context, R.color.colorPrimary)
        else ContextCompat.getColor(adapter.context, R.color.grey)
        holder.itemView.findViewById<TextView>(id.timerTemplateNameTextView).setTextColor(textColor)
        holder.itemView.findViewById<TextView>(id.timerDurationValueTextView).setTextColor(textColor)
        holder.itemView.findViewById<ImageView>(id.printLabelCheckIcon).setColorFilter(tintColor)
        holder.itemView.findViewById<ImageView>(id.timerAllowDurationDecreaseCheckIcon).setColorFilter(tintColor)
        holder.itemView.findViewById<ImageView>(id.timerAllowDurationIncreaseCheckIcon).setColorFilter(tintColor)
        holder.itemView.findViewById<ImageView>(id.timerNotifyOnAllDevicesCheckIcon).setColorFilter(tintColor)
        // On tablets these title labels are left as they are. The lookups use ?. so a layout
        // without a given view is simply skipped.
        if (!adapter.isTablet) {
            holder.itemView.findViewById<TextView>(id.timerDurationTextView)?.setTextColor(textColor)
            holder.itemView.findViewById<TextView>(id.timerPrintLabelTextViewTitle)?.setTextColor(textColor)
            holder.itemView.findViewById<TextView>(id.timerAllowDurationDecreaseTextViewTitle)?.setTextColor(textColor)
            holder.itemView.findViewById<TextView>(id.timerAllowDurationIncreaseTextViewTitle)?.setTextColor(textColor)
            holder.itemView.findViewById<TextView>(id.timerNotifyOnAllDevicesTextViewTitle)?.setTextColor(textColor)
        }
    }

    // Brand templates can only be enabled or disabled; other templates are deleted instead.
    private fun bindEnableDisableTapped(holder: TimerTemplateViewHolder, adapter: TimerTemplateListAdapter) {
        // The position is checked when the tap happens. If the holder has no position, for example
        // while the list is being replaced, the tap does nothing.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            val adapterTemplate = adapter.items[holder.adapterPosition]
            if (adapterTemplate.timerTemplate.brandTemplateId != null) {
                // isEnabled is captured when the dialog opens. The Yes action flips this captured
                // value, so it sets the opposite of the state shown when the prompt appeared.
                val isEnabled = adapterTemplate.timerTemplate.isEnabled
                ZYLog.logLine("Asking the user if they want to ${if (isEnabled) "disable" else "enable"} the timer template ${adapterTemplate.timerTemplate.templateName}...", "Timer Settings", "")
                val promptEnableDisableTemplateDialog = AlertDialog.Builder(adapter.context, R.style.MaterialAlertDialogStyle)
                    .setTitle(adapter.context.getString(R.string.timer_template_validation_title))
                    .setMessage(adapter.context.getString(if (isEnabled) R.string.timer_template_disable_prompt else R.string.timer_template_enable_prompt, adapterTemplate.timerTemplate.templateName))
                    .setPositiveButton(adapter.context.getString(R.string.yes)) { _, _ ->
                        bindEnableDisableTimerTemplateItem(adapter, holder, !isEnabled)
                        // The template object is changed in place, right after the row is
                        // recoloured. A later bind of this same object therefore shows the new
                        // state even before the caller pushes a fresh list.
                        adapterTemplate.timerTemplate.isEnabled = !isEnabled
                        // The event carries the new enabled value. Choosing No does nothing and
                        // sends no event.
                        adapter.eventHandler(TimerTemplateListViewModel.TemplateEvent.Update(adapterTemplate.timerTemplate, !isEnabled))
                        ZYLog.logLine("${if (isEnabled) "disabling" else "enabling"} the timer template ${adapterTemplate.timerTemplate.templateName}...", "Timer Settings", "")
                    }.setNegativeButton(adapter.context.getString(R.string.no), null)
                    .create()
                promptEnableDisableTemplateDialog.show()
            } else {
                ZYLog.logLine("Asking the user if they want to delete the timer template ${adapterTemplate.timerTemplate.templateName}...", "Timer Settings", "")
                // Confirming a delete sends the event and changes nothing locally. The row
                // disappears only when the caller calls update with a list that no longer contains
                // it.
                val promptDeleteTemplateDialog = AlertDialog.Builder(adapter.context, R.style.MaterialAlertDialogStyle)
                    .setTitle(adapter.context.getString(R.string.timer_template_validation_title))
                    .setMessage(adapter.context.getString(R.string.timer_template_delete_prompt, adapterTemplate.timerTemplate.templateName))
                    .setPositiveButton(adapter.context.getString(R.string.yes)) { _, _ ->
                        adapter.eventHandler(TimerTemplateListViewModel.TemplateEvent.Delete(adapterTemplate.timerTemplate))
                        ZYLog.logLine("Deleting the timer template ${adapterTemplate.timerTemplate.templateName}...", "Timer Settings", "")
                    }.setNegativeButton(adapter.context.getString(R.string.no), null)
                    .create()
                promptDeleteTemplateDialog.show()
            }
        }
    }

    private fun bindEditViewTapped(holder: TimerTemplateViewHolder, adapter: TimerTemplateListAdapter) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            // The log line and the event both use the item at the position read during this tap.
            ZYLog.logLine("Clicked edit [editAction] at ${adapter.items[holder.adapterPosition].timerTemplate.templateName}", "Timer Settings", "ID is ${adapter.items[holder.adapterPosition].timerTemplate.id}")
            val adapterTemplate = adapter.items[holder.adapterPosition]
            // Edit is sent without a confirmation dialog, whether the action is labelled edit or
            // view.
            adapter.eventHandler(TimerTemplateListViewModel.TemplateEvent.Edit(adapterTemplate.timerTemplate))
        }
    }
}
