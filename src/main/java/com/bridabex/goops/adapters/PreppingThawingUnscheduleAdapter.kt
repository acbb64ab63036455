/*
 * Renders a list of prepping or thawing items, each row with an on/off switch and seven weekday
 * quantity fields, of which only the field for the adapter's day is ever enabled, and gathers what
 * the user picks into one map from inventory item key to quantity text. onCreateViewHolder gives
 * each holder its own QuantityEditTextListener, which the holder attaches to the day's field.
 * onBindViewHolder points that watcher at the row, installs the switch listener and restores the
 * row from the map through turnOnOff. The watcher, the switch listener and setCheckedItems all
 * write that shared map, and callers read it back through notEmptySelectedItems.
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
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PreppingItemData

/**
 * Takes an item list, which may be null and is read by position on every bind and keystroke, and a
 * day string. turnOnOff and ViewHolder both match the day against the wed to tue string resources
 * to pick the one editable field. Replacing preppingThawingItems leaves values untouched, so keys
 * from an earlier list stay selected until setCheckedItems(false) or a switch removes them.
 */
class PreppingThawingUnscheduleAdapter(
    private val context: Context,
    var preppingThawingItems: ArrayList<PreppingItemData>?,
    private val day: String?
) : RecyclerView.Adapter<PreppingThawingUnscheduleAdapter.ViewHolder>() {

    /**
     * Written by setCheckedItems. onBindViewHolder reads it to show a row as on when the row's key
     * is not in values.
     */
    var allItemsChecked = false
    /**
     * Holds one entry per switched-on item key. The value is "1" when the switch or
     * setCheckedItems turns a row on. After each edit it is replaced by whatever text the watched
     * day field holds, including an empty string. An absent key means the row is off, unless
     * allItemsChecked is true.
     */
    private var values = HashMap<String, String>()

    /**
     * allChecked true marks every item that has a key as selected, storing "1" for each one. Any
     * quantity already typed for those keys is overwritten. allChecked false clears the map, so
     * no item stays selected.
     */
    fun setCheckedItems(allChecked: Boolean) {
        // Only the flag and the map change here; rows already on screen show the new state once
        // they are bound again.
        allItemsChecked = allChecked
        if (!allChecked) {
            // The map is cleared in place, so callers holding notEmptySelectedItems see it empty.
            values.clear()
        } else {
            preppingThawingItems?.forEach {
                // Items with a null key are skipped, and a key that appears twice just gets "1"
                // again.
                it.inventoryItemKey?.let { key -> values[key] = "1" }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so later edits, switch changes and setCheckedItems calls
     * show through to a caller that kept the reference. An entry can hold an empty string when the
     * day field was cleared while the switch stayed on.
     */
    val notEmptySelectedItems: HashMap<String, String>
        get() = values

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_prepping_thawing_item, parent, false)
        // Each holder gets a new watcher. Because holders are recycled across rows, the watcher
        // keeps a mutable position that onBindViewHolder updates instead of being tied to one
        // item.
        val myCustomEditTextListener = QuantityEditTextListener()
        // The holder attaches the watcher to exactly one field, chosen by day in its init block. A
        // day equal to none of the seven strings leaves every field unwatched, so typing then
        // never reaches values.
        return ViewHolder(view, myCustomEditTextListener, day)
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = preppingThawingItems?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The label joins the name and the measure with two spaces: for example, name Chicken and
        // measure kg give "Chicken  kg". A null or empty measure leaves the name as it is.
        var itemName = preppingThawingItems?.get(position)?.itemName
        val targetMeasureName = preppingThawingItems?.get(position)?.targetMeasureName
        if (!targetMeasureName.isNullOrEmpty()) {
            itemName += "  $targetMeasureName"
        }

        // This must run before turnOnOff below, because turnOnOff writes into the watched field
        // and the watcher files that text under the key at this position.
        holder.myCustomEditTextListener.updatePosition(holder.adapterPosition)
        holder.preppingThawingName.text = itemName

        // The listener is installed before the row is restored below, and the lambda captures
        // position from this bind, not from the holder.
        holder.preppingThawingSwitch.setOnCheckedChangeListener { _, isChecked ->
            // An empty quantity clears the active day field. That fires the watcher, which stores
            // "" for the key, so this runs before values is updated below.
            turnOnOff(holder, isChecked, "")
            // Turning off removes the key only after turnOnOff has emptied the fields. The empty
            // string the watcher stores on the way is therefore not left behind.
            if (!isChecked) {
                val inventoryItemKey = preppingThawingItems?.get(position)?.inventoryItemKey
                values.remove(inventoryItemKey)
            } else {
                // Turning on resets the entry to "1" even if a quantity was stored before, since
                // the field was just emptied; a null key records nothing.
                val inventoryItemKey = preppingThawingItems?.get(position)?.inventoryItemKey
                inventoryItemKey?.let { values[it] = "1" }
            }
        }

        // Three cases restore the row: a stored entry reopens it with that text, the bulk flag
        // opens it with an empty field, and otherwise it is shown off.
        val inventoryItemKey = preppingThawingItems?.get(position)?.inventoryItemKey
        if (values.containsKey(inventoryItemKey)) {
            // Example: a holder last showing an off row now binds an item stored as "5". turnOnOff
            // flips the switch on, so the listener above runs turnOnOff with "" and stores "1".
            // This call then goes on to write "5" into the day field, and the watcher stores "5"
            // again.
            turnOnOff(holder, true, values[inventoryItemKey])
        } else if (allItemsChecked) {
            // Reached for an item whose key was not in values when setCheckedItems(true) ran, such
            // as an item added to the list later or one with a null key. The row then looks on
            // with an empty field.
            turnOnOff(holder, true, "")
        } else {
            // turnOnOff empties the fields first, and the watcher may record that as an empty
            // entry; the remove afterwards makes sure the key ends up absent.
            turnOnOff(holder, false, "")
            values.remove(inventoryItemKey)
        }
    }

    /**
     * Sets a row to on or off. The on case enables only the field whose weekday string is
     * contained in day, ignoring case, gives it the white background, makes the other six
     * transparent and writes quantity into it; the first matching branch wins. If day is null or
     * contains none of the strings, the on case changes nothing, not even the switch. Setting the
     * switch's checked state here fires the switch listener whenever the state actually changes.
     */
    private fun turnOnOff(holder: ViewHolder, isChecked: Boolean, quantity: String?) {
        if (isChecked) {
            when {
                // Matching here uses contains, while ViewHolder uses exact equality. A day string
                // that only includes a weekday string still selects a field here, even though no
                // watcher may be attached to that field.
                day?.contains(context.getString(R.string.wed), true) == true -> {
                    holder.preppingThawingSwitch.isChecked = true
                    holder.mondayQuantity.isEnabled = false
                    holder.tuesdayQuantity.isEnabled = false
                    holder.wednesdayQuantity.isEnabled = true
                    holder.thursdayQuantity.isEnabled = false
                    holder.fridayQuantity.isEnabled = false
                    holder.saturdayQuantity.isEnabled = false
                    holder.sundayQuantity.isEnabled = false

                    holder.mondayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.tuesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.wednesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_white_background)
                    holder.thursdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.fridayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.saturdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.sundayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)

                    // Writing to the watched field triggers the watcher, so values ends up holding
                    // this quantity. A null quantity leaves the field empty.
                    holder.wednesdayQuantity.setText(quantity)
                }

                day?.contains(context.getString(R.string.thu), true) == true -> {
                    holder.preppingThawingSwitch.isChecked = true
                    holder.mondayQuantity.isEnabled = false
                    holder.tuesdayQuantity.isEnabled = false
                    holder.wednesdayQuantity.isEnabled = false
                    holder.thursdayQuantity.isEnabled = true
                    holder.fridayQuantity.isEnabled = false
                    holder.saturdayQuantity.isEnabled = false
                    holder.sundayQuantity.isEnabled = false

                    holder.mondayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.tuesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.wednesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.thursdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_white_background)
                    holder.fridayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.saturdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.sundayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)

                    holder.thursdayQuantity.setText(quantity)
                }

                day?.contains(context.getString(R.string.fri), true) == true -> {
                    holder.preppingThawingSwitch.isChecked = true
                    holder.mondayQuantity.isEnabled = false
                    holder.tuesdayQuantity.isEnabled = false
                    holder.wednesdayQuantity.isEnabled = false
                    holder.thursdayQuantity.isEnabled = false
                    holder.fridayQuantity.isEnabled = true
                    holder.saturdayQuantity.isEnabled = false
                    holder.sundayQuantity.isEnabled = false

                    holder.mondayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.tuesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.wednesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.thursdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.fridayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_white_background)
                    holder.saturdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.sundayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)

                    holder.fridayQuantity.setText(quantity)
                }

                day?.contains(context.getString(R.string.sat), true) == true -> {
                    holder.preppingThawingSwitch.isChecked = true
                    holder.mondayQuantity.isEnabled = false
                    holder.tuesdayQuantity.isEnabled = false
                    holder.wednesdayQuantity.isEnabled = false
                    holder.thursdayQuantity.isEnabled = false
                    holder.fridayQuantity.isEnabled = false
                    holder.saturdayQuantity.isEnabled = true
                    holder.sundayQuantity.isEnabled = false

                    holder.mondayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.tuesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.wednesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.thursdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.fridayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.saturdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_white_background)
                    holder.sundayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)

                    holder.saturdayQuantity.setText(quantity)
                }

                day?.contains(context.getString(R.string.sun), true) == true -> {
                    holder.preppingThawingSwitch.isChecked = true
                    holder.mondayQuantity.isEnabled = false
                    holder.tuesdayQuantity.isEnabled = false
                    holder.wednesdayQuantity.isEnabled = false
                    holder.thursdayQuantity.isEnabled = false
                    holder.fridayQuantity.isEnabled = false
                    holder.saturdayQuantity.isEnabled = false
                    holder.sundayQuantity.isEnabled = true

                    holder.mondayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.tuesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.wednesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.thursdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.fridayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.saturdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.sundayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_white_background)

                    holder.sundayQuantity.setText(quantity)
                }

                // Monday and Tuesday are tried after Sunday, so the branch order follows the
                // layout's columns from day1 (Wednesday) to day7 (Tuesday).
                day?.contains(context.getString(R.string.mon), true) == true -> {
                    holder.preppingThawingSwitch.isChecked = true
                    holder.mondayQuantity.isEnabled = true
                    holder.tuesdayQuantity.isEnabled = false
                    holder.wednesdayQuantity.isEnabled = false
                    holder.thursdayQuantity.isEnabled = false
                    holder.fridayQuantity.isEnabled = false
                    holder.saturdayQuantity.isEnabled = false
                    holder.sundayQuantity.isEnabled = false

                    holder.mondayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_white_background)
                    holder.tuesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.wednesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.thursdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.fridayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.saturdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.sundayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)

                    holder.mondayQuantity.setText(quantity)
                }

                day?.contains(context.getString(R.string.tue), true) == true -> {
                    holder.preppingThawingSwitch.isChecked = true
                    holder.mondayQuantity.isEnabled = false
                    holder.tuesdayQuantity.isEnabled = true
                    holder.wednesdayQuantity.isEnabled = false
                    holder.thursdayQuantity.isEnabled = false
                    holder.fridayQuantity.isEnabled = false
                    holder.saturdayQuantity.isEnabled = false
                    holder.sundayQuantity.isEnabled = false

                    holder.mondayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.tuesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_white_background)
                    holder.wednesdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.thursdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.fridayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.saturdayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
                    holder.sundayQuantity.background =
                        ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)

                    holder.tuesdayQuantity.setText(quantity)
                }
            }
        } else {
            // The off branch disables, greys and empties every field.
            holder.preppingThawingSwitch.isChecked = false
            // If the switch was on, setting it off has already run the switch listener. That
            // listener repeats this branch and removes the key from values before these lines run.
            holder.mondayQuantity.isEnabled = false
            holder.tuesdayQuantity.isEnabled = false
            holder.wednesdayQuantity.isEnabled = false
            holder.thursdayQuantity.isEnabled = false
            holder.fridayQuantity.isEnabled = false
            holder.saturdayQuantity.isEnabled = false
            holder.sundayQuantity.isEnabled = false

            holder.mondayQuantity.background =
                ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
            holder.tuesdayQuantity.background =
                ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
            holder.wednesdayQuantity.background =
                ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
            holder.thursdayQuantity.background =
                ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
            holder.fridayQuantity.background =
                ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
            holder.saturdayQuantity.background =
                ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)
            holder.sundayQuantity.background =
                ContextCompat.getDrawable(context, R.drawable.subops_prepping_round_corners_transparent_background)

            // Clearing all seven fields includes the watched one, so the watcher may record an
            // empty string for the key. This is why callers that want the key gone remove it only
            // after this call.
            holder.mondayQuantity.setText("")
            holder.tuesdayQuantity.setText("")
            holder.wednesdayQuantity.setText("")
            holder.thursdayQuantity.setText("")
            holder.fridayQuantity.setText("")
            holder.saturdayQuantity.setText("")
            holder.sundayQuantity.setText("")
        }
    }

    /**
     * Copies the watched field's text into values, under the key of the item at position, on every
     * change. It holds no item reference, only an index into preppingThawingItems, so it follows
     * whatever row its holder was last bound to.
     */
    inner class QuantityEditTextListener : TextWatcher {
        private var position = 0

        /**
         * onBindViewHolder calls this before it writes to the fields; until the first call,
         * position is 0.
         */
        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {}

        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // ArrayList.get throws IndexOutOfBoundsException when position is outside the list. A
            // null list, null item or null key records nothing.
            preppingThawingItems?.get(position)?.let {
                val inventoryItemKey = it.inventoryItemKey
                // Every change overwrites the entry with the full current text: typing 1 then 2
                // stores "1" then "12". Deleting everything stores an empty string rather than
                // removing the key.
                inventoryItemKey?.let { key ->
                    values[key] = charSequence.toString()
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Looks up the name, the switch and the seven fields once per inflated row. The day passed in
     * decides which single field gets the watcher. Matching is exact equality with the resource
     * strings, and a day with no match attaches nothing.
     */
    class ViewHolder(view: View, customListener: QuantityEditTextListener, day: String?) : RecyclerView.ViewHolder(view) {
        val preppingThawingName: TextView = itemView.findViewById(R.id.prepping_thawing_item_name_text_view)
        val preppingThawingSwitch: SwitchCompat = itemView.findViewById(R.id.prepping_thawing_item_ischecked_switch)
        // Layout columns start at Wednesday (day1) and end at Tuesday (day7)
        val mondayQuantity: EditText = itemView.findViewById(R.id.day6Quantity)
        val tuesdayQuantity: EditText = itemView.findViewById(R.id.day7Quantity)
        val wednesdayQuantity: EditText = itemView.findViewById(R.id.day1Quantity)
        val thursdayQuantity: EditText = itemView.findViewById(R.id.day2Quantity)
        val fridayQuantity: EditText = itemView.findViewById(R.id.day3Quantity)
        val saturdayQuantity: EditText = itemView.findViewById(R.id.day4Quantity)
        val sundayQuantity: EditText = itemView.findViewById(R.id.day5Quantity)
        /**
         * Kept so onBindViewHolder can point the watcher at each new row's position.
         */
        var myCustomEditTextListener: QuantityEditTextListener

        init {
            myCustomEditTextListener = customListener
            // Only one field per holder is watched, so text on any other field never reaches
            // values. turnOnOff also leaves every other field disabled.
            when (day) {
                view.context.getString(R.string.wed) -> wednesdayQuantity.addTextChangedListener(myCustomEditTextListener)
                view.context.getString(R.string.thu) -> thursdayQuantity.addTextChangedListener(myCustomEditTextListener)
                view.context.getString(R.string.fri) -> fridayQuantity.addTextChangedListener(myCustomEditTextListener)
                view.context.getString(R.string.sat) -> saturdayQuantity.addTextChangedListener(myCustomEditTextListener)
                view.context.getString(R.string.sun) -> sundayQuantity.addTextChangedListener(myCustomEditTextListener)
                view.context.getString(R.string.mon) -> mondayQuantity.addTextChangedListener(myCustomEditTextListener)
                view.context.getString(R.string.tue) -> tuesdayQuantity.addTextChangedListener(myCustomEditTextListener)
            }
        }
    }
}
