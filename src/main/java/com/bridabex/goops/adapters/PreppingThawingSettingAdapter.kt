/*
 * Binds each prepping or thawing item to a row with its name and measure, an on/off switch and
 * seven per-day quantity fields. The switch adds or removes the row's inventoryItemKey in
 * preppingItem's productKeys and reports that list through SelectedItems. Typing in a day field
 * updates manualPredictionData (day, then the key part before "@", then quantity) and reports the
 * whole map through ManualPredictionData. selectedDays decides which day fields can be edited
 * while the switch is on, and a prep-only licence hides the day fields.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.onFocusChange
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.utilities.TenantUtils
import java.util.Collections

class PreppingThawingSettingAdapter(
    private var context: Context,
    private val preppingThawingItems: ArrayList<PreppingItemData>?,
    private var preppingItem: PreppingSettingsItem?,
    private val listener: SelectedItems,
    private val predictionInterface: ManualPredictionData,
    private val typeString: String,
    private var selectedDays: ArrayList<Int>?
) : RecyclerView.Adapter<PreppingThawingSettingAdapter.ViewHolder>() {

    /**
     * Host callbacks: chosenItems gets the productKeys list after every switch change, and
     * onEditTextFocus gets each focus gain or loss of a day field with the row's position.
     */
    interface SelectedItems {
        fun chosenItems(selectedList: ArrayList<String>?)
        fun onEditTextFocus(focused: Boolean, position: Int)
    }

    //Manual Prediction Data
    interface ManualPredictionData {
        /**
         * Called after every day-field edit with the whole map, or with null when preppingItem had
         * no map.
         */
        fun getManualPrediction(manualPredictionData: HashMap<Int, HashMap<String, Int>>?)
    }

    /**
     * Replaced in the init below by preppingItem's map; if that is null, edits store nothing, but
     * the null map is still reported.
     */
    private var manualPredictionData: HashMap<Int, HashMap<String, Int>>? =
        HashMap() //Key: Day Of Week(int), ProductId(string), Value: Quantity

    private var type: String = typeString
    init {
        manualPredictionData = preppingItem?.manualPredictionData
    }

    /**
     * Read once when the adapter is built, so a later licence change does not affect it.
     */
    private var liteVersion: Boolean = false
    init {
        liteVersion = LicensingInfo.prepOnlyLicense

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_prepping_thawing_item, parent, false)
        return ViewHolder(view)
    }
    /**
     * A null item list shows no rows.
     */
    override fun getItemCount(): Int = preppingThawingItems?.size ?: 0

    fun setType(typeString: String) {
        this.type = typeString
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listeners added below capture this position, so the holder is kept out of the
        // recycle pool rather than reused for another row.
        holder.setIsRecyclable(false)
        enableSelectedDays(holder)
        // True only when preppingItem exists and its productKeys holds this row's full key.
        var presentInList: Boolean = preppingItem?.let { it ->
            it.productKeys.contains(preppingThawingItems?.get(position)?.inventoryItemKey)
        } == true

        // This runs before the switch listener is set below, so setting the first state does not
        // change productKeys or call back.
        turnOnOff(holder, presentInList = presentInList)
        //Text change listener
        holder.dayViewMap.toList().forEach {
            val day = it.first
            val view = it.second
            view.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    calculateManualPrediction(s.toString(), position, day)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

            // Every focus gain and loss is forwarded, so the host can react to the row being
            // edited.
            view.onFocusChange { view, focused ->
                listener.onEditTextFocus(focused, position)
            }
        }
        holder.preppingThawingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if(!isChecked){
                // Switching off removes the full key (not the part before "@"); the day quantities
                // already stored stay in manualPredictionData.
                preppingThawingItems?.get(position)?.inventoryItemKey?.let { productkey
                    ->
                    preppingItem?.productKeys?.remove(productkey)
                }
            } else {
                preppingThawingItems?.get(position)?.inventoryItemKey?.let { productkey
                    ->
                    preppingItem?.productKeys?.add(productkey)
                }
            }
            // turnOnOff then sets the switch to the value it already has, which does not fire this
            // listener again.
            listener.chosenItems(preppingItem?.productKeys)
            turnOnOff(holder, isChecked)
        }
        // For example, "Flour" with measure "kg" shows "Flour kg", and a missing measure leaves a
        // trailing space.
        holder.preppingThawingName.text=
            StringBuilder(
                preppingThawingItems?.get(position)?.itemName
                .toString() + " " + (preppingThawingItems?.get(position)?.targetMeasureName ?: "")
            )

        holder.dayViewMap.toList().forEach {
            val day = it.first
            val view = it.second
            // Looks up by the part of inventoryItemKey before "@", the same key
            // calculateManualPrediction writes by.
            val quantity = preppingItem?.manualPredictionData?.get(day)?.get(preppingThawingItems?.get(position)?.inventoryItemKey?.split("@")?.get(0))
            // The TextWatchers are already attached, so these setText calls run
            // calculateManualPrediction: a stored value is written back and the map is reported
            // once per day field.
            if (quantity != null) {
                view.setText(quantity.toString())
            } else {
                view.setText("")
            }
        }

        if (liteVersion) {
            // INVISIBLE keeps the space of the day fields in the row, whereas GONE would collapse
            // it.
            holder.linearLayoutDays?.visibility=View.INVISIBLE
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preppingThawingName: TextView =
            itemView.findViewById<TextView>(R.id.prepping_thawing_item_name_text_view)
        val preppingThawingSwitch: SwitchCompat =
            itemView.findViewById<SwitchCompat>(R.id.prepping_thawing_item_ischecked_switch)

        private val dayOfWeek1Quantity: EditText = itemView.findViewById<EditText>(R.id.day1Quantity)
        private val dayOfWeek2Quantity: EditText = itemView.findViewById<EditText>(R.id.day2Quantity)
        private val dayOfWeek3Quantity: EditText = itemView.findViewById<EditText>(R.id.day3Quantity)
        private val dayOfWeek4Quantity: EditText = itemView.findViewById<EditText>(R.id.day4Quantity)
        private val dayOfWeek5Quantity: EditText = itemView.findViewById<EditText>(R.id.day5Quantity)
        private val dayOfWeek6Quantity: EditText = itemView.findViewById<EditText>(R.id.day6Quantity)
        private val dayOfWeek7Quantity: EditText = itemView.findViewById<EditText>(R.id.day7Quantity)

        val linearLayoutDays: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.linear_layout_days)

        // Day numbers are rotated so the first field matches the tenant's week start day
        val dayViewMap = (mutableListOf(1, 2, 3, 4, 5, 6, 7)
            .apply { Collections.rotate(this, -(TenantUtils.weekStartDay - 1)) } zip listOf(
            dayOfWeek1Quantity, dayOfWeek2Quantity, dayOfWeek3Quantity, dayOfWeek4Quantity, dayOfWeek5Quantity, dayOfWeek6Quantity, dayOfWeek7Quantity
        )).toMap()
    }
    fun calculateManualPrediction(totalQuantity: String, position: Int, day: Int) {
        // Quantities are keyed by the part of inventoryItemKey before the first "@", while the
        // switch uses the full key.
        val itemName = preppingThawingItems?.get(position)?.inventoryItemKey?.split("@")?.get(0)
        run<Unit> {
            // Text that is empty or not a whole number within Int range is treated as no quantity;
            // the map is reported in every case.
            val quantity = totalQuantity.toIntOrNull() ?: -1
            // A quantity of zero is stored; a negative or missing one removes the item's entry for
            // that day.
            if(quantity >= 0){
                if (manualPredictionData?.containsKey(day) == true) {
                    itemName?.let { manualPredictionData!![day]?.put(it, quantity) }
                } else {
                    // The first quantity for a day creates that day's inner map.
                    val dayData = HashMap<String, Int>()
                    itemName?.let {
                        dayData.put(it, quantity)  //1 quantity corresponds to each holder
                        manualPredictionData?.put(day, dayData)
                    }
                }
            } else {
                // Removing a key that is not there, or from a day with no data, changes nothing.
                val weekDayData = manualPredictionData?.get(day)
                if (weekDayData != null && !weekDayData.isNullOrEmpty()) {
                    if (itemName!= null && weekDayData.keys.contains(itemName)) {
                        //remove data from weekDayData(child hashamp) using ingredient name key
                        weekDayData.remove(itemName)
                        manualPredictionData!![day] = weekDayData
                    }
                }
            }

        }
        predictionInterface.getManualPrediction(manualPredictionData)
    }


    /**
     * Days in selectedDays get an editable field with a white background; every other day is
     * disabled with a transparent one. A null selectedDays leaves all fields unchanged.
     */
    fun enableSelectedDays(holder: ViewHolder) {
        selectedDays?.let { selectedDays ->
            listOf(1, 2, 3, 4, 5, 6, 7).forEach { day ->
                holder.dayViewMap[day]?.apply {
                    if (day in selectedDays) {
                        isEnabled = true
                        background = ContextCompat.getDrawable(
                            this.context,
                            R.drawable.subops_prepping_round_corners_white_background
                        )
                    } else {
                        isEnabled = false
                        background = ContextCompat.getDrawable(
                            this.context,
                            R.drawable.subops_prepping_round_corners_transparent_background
                        )
                    }
                }
            }
        }
    }


    /**
     * When the row is switched on, the fields follow selectedDays, and a null selectedDays leaves
     * them as they were. When it is off, all seven fields are disabled no matter what selectedDays
     * holds.
     */
    fun turnOnOff(holder: ViewHolder, presentInList: Boolean) {
        when(presentInList) {
            true -> {
                holder.preppingThawingSwitch.setChecked(true)
                enableSelectedDays(holder)
            }
            false -> {
                holder.preppingThawingSwitch.setChecked(false)
                holder.dayViewMap.values.forEach { editText ->
                    editText.isEnabled = false
                    editText.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.subops_prepping_round_corners_transparent_background
                    )
                }
            }
        }
    }
}
