/*
 * Shows a list of ListItem rows, each with a localized name, a formatted maximum, a time-unit
 * label and an editable number. onCreateViewHolder inflates one nested-list layout per row, and
 * onBindViewHolder fills it from the shared data list and connects the edit field to the
 * ValueChangedListener given at construction. Each holder keeps the TextWatcher from its last
 * bind, so the next bind can detach it before writing new text. When the user types a non-empty
 * number, the listener receives the bound item and the value that item's
 * itemValue.getHourValueFrom returns for that number.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.PreppingProductsConfiguration.ListItem
import com.bridabex.goops.utilities.Utilities

import java.util.Locale

class InnerItemsWithEditTextRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val context: Context
    private val data: ArrayList<ListItem>
    private val listener: ValueChangedListener

    constructor(context: Context, data: ArrayList<ListItem>, listener: ValueChangedListener) {
        this.context = context
        this.data = data
        this.listener = listener
    }

    /**
     * Called only from afterTextChanged, never from binding, with the edited item and its
     * converted value.
     */
    interface ValueChangedListener {
        fun valueChanged(item: ListItem, itemValue: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.nested_list_item_with_edit_text,
            parent,
            false
        )
        return NestedListItemWithEditTextViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // Names are matched case-insensitively in the default locale: an item named "Ready"
        // lowercases to "ready" and is shown as R.string.ready, while a name that matches no
        // branch is shown unchanged.
        val itemName: String = when (item.itemName.lowercase(Locale.getDefault())) {
            "prepped" -> context.getString(R.string.prepped)
            "discard" -> context.getString(R.string.discard)
            "thawed" -> context.getString(R.string.thawed)
            "ready" -> context.getString(R.string.ready)
            // Chosen when the lowercased name equals the lowercased text that
            // Utilities.getLocalizedString returns for the prep-by string.
            Utilities.getLocalizedString(
                context,
                R.string.product_config_prep_by
            ).lowercase(Locale.getDefault()) -> context.getString(R.string.product_config_prep_by)

            else -> item.itemName
        }
        holder.itemView.findViewById<TextView>(id.textViewItemName)
            .setText(itemName)
        // The max_with_values format receives the numeric maximum and the unit text from
        // displayUnit.
        holder.itemView.findViewById<TextView>(id.textViewItemMaxValue)
            .setText(
                String.format(
                    context.getString(R.string.max_with_values),
                    item.itemMaxValue.value,
                    item.itemMaxValue.displayUnit(context)
                )
            )
        val itemValue = item.itemValue.value.toString()
        val unit: String = item.itemValue.unit
        // Any unit outside the five listed, for example "SECOND", is labeled as hours.
        holder.itemView.findViewById<TextView>(id.textViewTimeUnits)
            .setText(
                when (unit) {
                    "MINUTE" -> context.getString(R.string.minutes)
                    "HOUR" -> context.getString(R.string.hours)
                    "DAY" -> context.getString(R.string.days)
                    "MONTH" -> context.getString(R.string.months)
                    "YEAR" -> context.getString(R.string.years)
                    else -> context.getString(R.string.hours)
                }
            )
        val viewHolder = holder as NestedListItemWithEditTextViewHolder
        // The old watcher is detached before setText, otherwise writing the new value would fire
        // it and report that value to the listener for the item previously bound to this row.
        viewHolder.textWatcher?.let {
            holder.itemView.findViewById<EditText>(id.editTextShelfLife).removeTextChangedListener(it)
        }
        holder.itemView.findViewById<EditText>(id.editTextShelfLife)
            .setText(itemValue)
        // A new watcher is added on every bind and replaces the one from the previous bind, so a
        // recycled row notifies only for its current item.
        holder.itemView.findViewById<EditText>(id.editTextShelfLife)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Clearing the field reports nothing; other text is parsed as an Int and converted
                // through the itemValue of the item at the position captured at bind time.
                override fun afterTextChanged(editable: Editable) {
                    if (editable.toString().isNotEmpty()) {
                        val hourValue: Int = editable.toString().toInt()
                        listener.valueChanged(
                            data[position],
                            data[position].itemValue.getHourValueFrom(hourValue)
                        )
                    }
                }
            }.also { viewHolder.textWatcher = it })
    }

    inner class NestedListItemWithEditTextViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * Set on each bind and read on the next one so that bind can remove it.
         */
        var textWatcher: TextWatcher? = null
    }
}
