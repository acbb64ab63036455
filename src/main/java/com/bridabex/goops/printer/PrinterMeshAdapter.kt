/*
 * Shows one row per printer tray, each with a sensor-type spinner, a label-size spinner and up to
 * three "default for" switches, and writes every pick straight back into the row's tray object.
 * The owner fills `items`; `onBindViewHolder` builds fresh spinner adapters from each
 * `PrinterMesh` and installs listeners that change the tray, call
 * `PrinterMeshListener.checkStatus` and ask for other rows to be redrawn. For each default
 * category, once a tray is turned on as default, other trays with an equal assigned size lose that
 * default, and each other row is rebound. The `onBind` flag is shared state that stops switch
 * listeners from turning defaults on while a row is being bound. License flags are read once at
 * construction and decide which switch rows appear; `setStatuses` supplies the tray statuses shown
 * in row titles.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R as AppR
import com.bridabex.goops.R
import com.bridabex.goops.adapters.HeaderPrinterLabelSize
import com.bridabex.goops.adapters.PrinterLabelSize
import com.bridabex.goops.adapters.PrinterLabelSizesArrayAdapter
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.entity.printer.PrinterTrayStatus
import com.bridabex.goops.manager.ModuleManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.Utilities

class PrinterMeshAdapter(
    context: Context,
    var printerMeshListener: PrinterMeshListener?
) :
    RecyclerView.Adapter<PrinterMeshAdapter.PrinterMeshViewHolder>() {

    /**
     * Replaced by the parent's context in `onCreateViewHolder`, then used for every string, color
     * and drawable lookup and for the spinner adapters.
     */
    var context: Context = context
    /**
     * Each tray is changed in place by the listeners; `getItemCount` is this list's size, so
     * callers must notify the adapter after replacing it.
     */
    var items = ArrayList<PrinterMesh>()
    /**
     * True only while `onBindViewHolder` runs. Setting `isChecked` on a reused row can fire the
     * listener left from its previous bind, and this flag keeps that from setting a default.
     */
    private var onBind = false
    /**
     * Stays null until `setStatuses` is called; it is read only when the list holds more than one
     * tray.
     */
    private var statusList: List<PrinterTrayStatus>? = null

    /**
     * These license values are computed once, when the adapter is built, so a later change shows
     * only in a new adapter.
     */
    val licensingInfo: LicensingModuleConfiguration? = LicensingInfo.getLicenses(context)
    val isPreppingEnabled: Boolean = licensingInfo?.prepping?.isEnabled() == true
    val isLabelingEnabled: Boolean = licensingInfo?.labeling?.isEnabled() == true
    val isTimersEnabled: Boolean = licensingInfo?.timers?.isEnabled() == true
    val readTimersFromPortal: Boolean =
        UserDefaultManager.getReadTimersFromPortal() == true
    /**
     * Nullable, unlike the flags above, so it is tested with `== true` during binding.
     */
    val isCustomLabelsEnabled: Boolean? = licensingInfo?.customLabels?.isEnabled()

    /**
     * Rebinds every row, because each row title may depend on the new list.
     */
    fun setStatuses(list: List<PrinterTrayStatus>?) {
        this.statusList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrinterMeshViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Keeps the context of the list being inflated into for the lookups made during binding.
        context = parent.context
        val view = inflater.inflate(AppR.layout.printer_mech_item, parent, false)

        return PrinterMeshViewHolder(view)
    }

    /**
     * Reads the row through `holder.bindingAdapterPosition` rather than `position`, as the
     * listeners below do. This ties state and callbacks to the holder's current place in the list.
     */
    override fun onBindViewHolder(holder: PrinterMeshViewHolder, position: Int) {
        onBind = true
        val sensorsAdapter = ArrayAdapter(
            context,
            AppR.layout.printer_connection_spinner_selected_item,
            items[holder.bindingAdapterPosition].sensorTypes.map { it.value }
        )

        // The tray's label type decides which sizes are offered. Continuous media keeps only sizes
        // whose `labelType` isn't 1 and whose `isRfid` is false. Other media offers every size,
        // sorted by width, then height, then name without regard to case.
        val sizeList = if (items[holder.bindingAdapterPosition].tray.labelType == Parameters.LabelTypeAv.CONTINUOUS) {
            val filterFold: (NomeLabelSizes) -> Boolean = {
                it.labelType != 1 && it.isRfid == false
            }
            val filterMark: (NomeLabelSizes) -> Boolean = {
                it.labelType != 1 && it.isRfid == false
            }

            val foldableList = items[holder.bindingAdapterPosition].allSizes.filter(filterFold)
                .filter(filterMark)

            // Continuous media: keep one size per width and label type
            val groupedByWidthAndType = foldableList.groupBy { listOf(it.displayWidth, it.labelType) }
            val filteredList = groupedByWidthAndType.values.map { it.first() }

            ArrayList(filteredList.sortedWith(
                compareBy<NomeLabelSizes> { it.displayWidth }
                    .thenBy { it.labelName?.lowercase() }
            ))
        } else {
            ArrayList(items[holder.bindingAdapterPosition].allSizes.sortedWith(
                compareBy<NomeLabelSizes> { it.displayWidth }
                    .thenBy { it.displayHeight }
                    .thenBy { it.labelName?.lowercase() }
            ))
        }

        // Spinner positions index this list directly. Its text comes from `toStringByTray` for
        // this tray, and its id is the size id that the selection listener matches against
        // `sizeList`.
        val labelSizes = ArrayList(sizeList.map {
            PrinterLabelSize(
                it.toStringByTray(items[holder.bindingAdapterPosition].tray), it.id
            )
        })

        // With no size assigned, a "select size" header is put at index 0, which shifts every real
        // size down by one. The one exception is a single tray with exactly one size: there the
        // only size is the spinner's first entry. Example: one tray with sizes [X] gives [X]; two
        // trays give [header, X].
        val isSizeSelected = items[holder.bindingAdapterPosition].tray.assignedLabelSize != null
        if (!isSizeSelected) {
            if (items.size == 1) {
                if (labelSizes.size != 1)
                    labelSizes.add(
                        0,
                        HeaderPrinterLabelSize(context.getString(AppR.string.select_size))
                    )

            } else {
                labelSizes.add(0, HeaderPrinterLabelSize(context.getString(AppR.string.select_size)))
            }
        }

        val labelSizesAdapter = PrinterLabelSizesArrayAdapter(context, labelSizes, !isSizeSelected)

        sensorsAdapter.setDropDownViewResource(AppR.layout.printer_connection_drop_down)
        labelSizesAdapter.setDropDownViewResource(AppR.layout.printer_connection_drop_down)

        // Writes the picked sensor type into the tray. Only when it differs from the position
        // recorded at bind is the row rebound, so the size list can be rebuilt for the new label
        // type. Restoring the bound selection therefore doesn't loop.
        holder.itemView.findViewById<Spinner>(R.id.sensorTypeSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    spinnerPosition: Int,
                    id: Long
                ) {
                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        items[holder.bindingAdapterPosition].tray.labelType =
                            items[holder.bindingAdapterPosition].sensorTypes[spinnerPosition]

                        if (items[holder.bindingAdapterPosition].currentSensorTypePosition != spinnerPosition)
                            notifyItemChanged(holder.bindingAdapterPosition)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }

        holder.itemView.findViewById<ImageView>(R.id.info).setOnClickListener {
            printerMeshListener?.onClickInfo()
        }

        // `spinnerPosition` indexes the `labelSizes` captured by this bind, header included. A
        // real size is looked up by id in `sizeList` to get the `NomeLabelSizes` stored on the
        // tray.
        holder.itemView.findViewById<Spinner>(R.id.labelSizeSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    spinnerPosition: Int,
                    id: Long
                ) {
                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        val selectedSize = labelSizes[spinnerPosition]
                        val printerMesh = items[holder.bindingAdapterPosition]

                        if (selectedSize !is HeaderPrinterLabelSize) {
                            printerMesh.tray.assignedLabelSize =
                                sizeList.firstOrNull {
                                    it.id == selectedSize.id
                                }

                            printerMeshListener?.checkStatus(printerMesh.tray)

                            // Picking a size clears this row's red outline; other rows lose theirs
                            // when `handleDefaultSize` below makes them rebind.
                            removeRedOutline(holder)

                            // `currentLabelSizePosition` starts at -1, so the first real pick
                            // always runs `handleDefaultSize`. Reselecting the same position does
                            // not.
                            if (printerMesh.currentLabelSizePosition != spinnerPosition) {
                                printerMesh.currentLabelSizePosition = spinnerPosition
                                handleDefaultSize(holder.bindingAdapterPosition)
                            }

                            enableDisableDefaultToggles(holder, true)
                        } else {
                            // Picking the header removes the assignment and turns off the default
                            // switches, since a default needs an assigned size; the header a tray
                            // without a size shows when bound keeps the tray's defaults.
                            if (printerMesh.tray.assignedLabelSize != null) {
                                printerMesh.tray.isDefaultForCustomLabels = false
                                printerMesh.tray.isDefaultForPrepping = false
                                printerMesh.tray.isDefaultForLabeling = false
                            }
                            printerMesh.tray.assignedLabelSize = null
                            printerMeshListener?.checkStatus(printerMesh.tray)
                            enableDisableDefaultToggles(holder, false)
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }

        // Titles appear only when there is more than one tray. A status is matched by comparing
        // its `prId` as a double with the tray id parsed as a double. The status code comes from
        // `PrinterStatusHolder` under that same key, and 24 is used when no code is stored there.
        if (items.size > 1) {
            holder.itemView.findViewById<TextView>(R.id.title).visibility =
                View.VISIBLE
            val status =
                statusList?.firstOrNull { it?.prId?.toDouble() == items[holder.bindingAdapterPosition].tray.id.toString().toDoubleOrNull() }
            if (status != null) {
                val fullString = StringBuilder()
                // Title reads as the tray name followed by the translated status text in
                // parentheses, colored with the color the translation returns.
                fullString.append(OpsPrinterDevice.getTrayName(items[holder.bindingAdapterPosition].tray.trayType, holder.bindingAdapterPosition))
                val statusCode = PrinterStatusHolder.statuses[items[holder.bindingAdapterPosition].tray.id.toString().toDoubleOrNull()] ?: 24
                val statusData = Utilities.translateStatusCode(context, statusCode)

                val suffix = " (${statusData.first})"
                fullString.append(suffix)

                holder.itemView.findViewById<TextView>(R.id.title).text =
                    fullString.toString()
                holder.itemView.findViewById<TextView>(R.id.title)
                    .setTextColor(statusData.second)
            } else {
                // Without a matching status the name is built with no tray type and shown in the
                // primary color.
                holder.itemView.findViewById<TextView>(R.id.title).text =
                    OpsPrinterDevice.getTrayName(null, holder.bindingAdapterPosition)
                holder.itemView.findViewById<TextView>(R.id.title)
                    .setTextColor(ContextCompat.getColor(context, AppR.color.colorPrimary))
            }
        } else
            holder.itemView.findViewById<TextView>(R.id.title).visibility =
                View.GONE

        // Adapters are attached after the listeners above, and the stored selections are restored
        // after the adapters.
        holder.itemView.findViewById<Spinner>(R.id.sensorTypeSpinner)?.apply {
            adapter = sensorsAdapter
        }
        holder.itemView.findViewById<Spinner>(R.id.labelSizeSpinner)?.apply {
            adapter = labelSizesAdapter

        }

        // Records where the tray's current type sits in `sensorTypes`, so the sensor listener can
        // tell a restore from a real change. A type not in the list gives -1, and no selection is
        // set.
        items[holder.bindingAdapterPosition].tray.labelType?.let {
            items[holder.bindingAdapterPosition].currentSensorTypePosition =
                items[holder.bindingAdapterPosition].sensorTypes.indexOf(it)
            if (items[holder.bindingAdapterPosition].currentSensorTypePosition != -1)
                holder.itemView.findViewById<Spinner>(R.id.sensorTypeSpinner)
                    .setSelection(
                        items[holder.bindingAdapterPosition].currentSensorTypePosition
                    )
        }

        // Restores the size spinner by matching the assigned size's id in `labelSizes`, so any
        // header offset is already accounted for.
        items[holder.bindingAdapterPosition].tray.assignedLabelSize?.let {
            val mItem = labelSizes.firstOrNull { mItem ->
                mItem.id == it.id
            }
            val mIndex = labelSizes.indexOf(mItem)
            if (mIndex != -1)
                holder.itemView.findViewById<Spinner>(R.id.labelSizeSpinner)
                    .setSelection(
                        mIndex
                    )
        }

        // The outline reflects the whole list: every row is red while no tray at all has a size
        // assigned.
        if (!hasSideWithLabelSize()) {
            setRedOutline(holder)
        } else {
            removeRedOutline(holder)
        }

        if (isCustomLabelsEnabled == true) {
            holder.itemView.findViewById<LinearLayout>(R.id.customLabelsLayout).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.customLabelsText).text =
                ModuleManager.getModuleDisplayName(3)
            holder.itemView.findViewById<SwitchCompat>(R.id.customLabelsValue).isChecked =
                items[holder.bindingAdapterPosition].tray.isDefaultForCustomLabels

            // Turning the switch on counts only outside binding and when the tray has a size; then
            // other trays sharing that size lose this default. Turning it off always clears the
            // flag.
            holder.itemView.findViewById<SwitchCompat>(R.id.customLabelsValue).setOnCheckedChangeListener { _, isChecked ->
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                if (isChecked) {
                    if (!onBind && items[holder.bindingAdapterPosition].tray.assignedLabelSize != null) {
                        items[holder.bindingAdapterPosition].tray.isDefaultForCustomLabels = true
                        handleCustomLabelsDefaultSelection(holder.bindingAdapterPosition)
                    }
                } else {
                    items[holder.bindingAdapterPosition].tray.isDefaultForCustomLabels = false
                }
            }
        } else
            holder.itemView.findViewById<LinearLayout>(R.id.customLabelsLayout).visibility =
                View.GONE

        // The checked state and listener are set even when the row is hidden by the license checks
        // below.
        holder.itemView.findViewById<SwitchCompat>(R.id.preppingValue).isChecked =
            items[holder.bindingAdapterPosition].tray.isDefaultForPrepping

        holder.itemView.findViewById<SwitchCompat>(R.id.preppingValue).setOnCheckedChangeListener { _, isChecked ->
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            if (isChecked) {
                if (!onBind && items[holder.bindingAdapterPosition].tray.assignedLabelSize != null) {
                    items[holder.bindingAdapterPosition].tray.isDefaultForPrepping = true
                    handlePreppingDefaultSelection(holder.bindingAdapterPosition)
                }
            } else {
                items[holder.bindingAdapterPosition].tray.isDefaultForPrepping = false
            }
        }

        // Prepping row. Prepping and timers both licensed: shown, named by the module when timers
        // come from the portal, else by the prepping-timers string. Neither licensed: hidden.
        // Prepping only: shown with the module name. Timers only: shown as "timers" unless timers
        // come from the portal.
        if (isPreppingEnabled && isTimersEnabled) {
            holder.itemView.findViewById<LinearLayout>(R.id.preppingLayout).visibility = View.VISIBLE
            if (readTimersFromPortal) {
                holder.itemView.findViewById<TextView>(R.id.preppingText).text =
                    ModuleManager.getModuleDisplayName(1)
            } else {
                holder.itemView.findViewById<TextView>(R.id.preppingText).text =
                    context.getString(AppR.string.settings_prepping_timers)
            }
        } else if (!isPreppingEnabled && !isTimersEnabled) {
            holder.itemView.findViewById<LinearLayout>(R.id.preppingLayout).visibility = View.GONE
        } else if (isPreppingEnabled) {
            holder.itemView.findViewById<LinearLayout>(R.id.preppingLayout).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.preppingText).text =
                ModuleManager.getModuleDisplayName(1)
        } else {
            if (readTimersFromPortal) {
                holder.itemView.findViewById<LinearLayout>(R.id.preppingLayout).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.preppingLayout).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.preppingText).text = context.getString(AppR.string.timers)
            }
        }

        holder.itemView.findViewById<SwitchCompat>(R.id.labelingValue).isChecked =
            items[holder.bindingAdapterPosition].tray.isDefaultForLabeling

        holder.itemView.findViewById<SwitchCompat>(R.id.labelingValue).setOnCheckedChangeListener { _, isChecked ->
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            if (isChecked) {
                if (!onBind && items[holder.bindingAdapterPosition].tray.assignedLabelSize != null) {
                    items[holder.bindingAdapterPosition].tray.isDefaultForLabeling = true
                    handleLabelingDefaultSelection(holder.bindingAdapterPosition)
                }
            } else {
                items[holder.bindingAdapterPosition].tray.isDefaultForLabeling = false
            }
        }

        // Labeling row, the mirror case for timers. Both licensed and timers read from the portal
        // gives "module/timers"; without the portal it is just the module name. With timers only,
        // the row appears as "timers" only when timers come from the portal, the reverse of the
        // prepping row.
        if (isLabelingEnabled && isTimersEnabled) {
            holder.itemView.findViewById<LinearLayout>(R.id.labelingLayout).visibility = View.VISIBLE
            if (readTimersFromPortal) {
                holder.itemView.findViewById<TextView>(R.id.labelingText).text =
                    "${ModuleManager.getModuleDisplayName(8)}/${context.getString(AppR.string.timers)}"
            } else {
                holder.itemView.findViewById<TextView>(R.id.labelingText).text =
                    ModuleManager.getModuleDisplayName(8)
            }
        } else if (!isLabelingEnabled && !isTimersEnabled) {
            holder.itemView.findViewById<LinearLayout>(R.id.labelingLayout).visibility = View.GONE
        } else if (isLabelingEnabled) {
            holder.itemView.findViewById<LinearLayout>(R.id.labelingLayout).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.labelingText).text =
                ModuleManager.getModuleDisplayName(8)
        } else {
            if (readTimersFromPortal) {
                holder.itemView.findViewById<TextView>(R.id.labelingText).text = context.getString(AppR.string.timers)
                holder.itemView.findViewById<LinearLayout>(R.id.labelingLayout).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.labelingLayout).visibility = View.GONE
            }
        }

        // From here on, switch changes come from the user and may set defaults.
        onBind = false
    }

    private fun setRedOutline(holder: PrinterMeshViewHolder) {
        holder.itemView.findViewById<Spinner>(R.id.labelSizeSpinner)
            .background = ContextCompat.getDrawable(
            context,
            AppR.drawable.printer_connection_spinner_bg_red
        )
    }

    internal fun removeRedOutline(holder: PrinterMeshViewHolder) {
        holder.itemView.findViewById<Spinner>(R.id.labelSizeSpinner)
            .background = ContextCompat.getDrawable(
            context,
            AppR.drawable.printer_connection_spinner_bg
        )
    }

    /**
     * The default switches are disabled while the header is selected, since a default needs an
     * assigned size.
     */
    internal fun enableDisableDefaultToggles(
        holder: PrinterMeshViewHolder,
        isEnabled: Boolean
    ) {
        holder.itemView.findViewById<SwitchCompat>(R.id.customLabelsValue).isEnabled = isEnabled
        holder.itemView.findViewById<SwitchCompat>(R.id.preppingValue).isEnabled = isEnabled
        holder.itemView.findViewById<SwitchCompat>(R.id.labelingValue).isEnabled = isEnabled
    }

    /**
     * Runs after the current tray gets a new size. Every other tray whose assigned size equals the
     * current one loses each default the current tray holds. Example: if trays 0 and 1 share a
     * size and tray 0 is default for prepping, tray 1's prepping default is cleared. Every other
     * row is rebound, changed or not, which also refreshes its outline.
     */
    internal fun handleDefaultSize(position: Int) {
        val currentSelection = items[position]

        // Iterates over a copy of `items`, so it doesn't walk the live list while rows are
        // notified.
        ArrayList(items).forEachIndexed { index, item ->
            if (index != position) {
                if (currentSelection.tray.assignedLabelSize == item.tray.assignedLabelSize) {
                    if (currentSelection.tray.isDefaultForCustomLabels)
                        item.tray.isDefaultForCustomLabels = false

                    if (currentSelection.tray.isDefaultForPrepping) {
                        item.tray.isDefaultForPrepping = false
                    }

                    if (currentSelection.tray.isDefaultForLabeling) {
                        item.tray.isDefaultForLabeling = false
                    }
                }

                notifyItemChanged(index)
            }
        }
    }

    /**
     * The same clearing as `handleDefaultSize`, but for custom labels only; it is called when that
     * switch is turned on.
     */
    private fun handleCustomLabelsDefaultSelection(position: Int) {
        val currentSelection = items[position]

        ArrayList(items).forEachIndexed { index, mItem ->
            if (index != position) {
                if (currentSelection.tray.assignedLabelSize == mItem.tray.assignedLabelSize && currentSelection.tray.isDefaultForCustomLabels)
                    mItem.tray.isDefaultForCustomLabels = false

                notifyItemChanged(index)
            }
        }
    }

    /**
     * Prepping form of the clearing above, called when the prepping switch is turned on.
     */
    private fun handlePreppingDefaultSelection(position: Int) {
        val currentSelection = items[position]

        ArrayList(items).forEachIndexed { index, mItem ->
            if (index != position) {
                if (currentSelection.tray.assignedLabelSize == mItem.tray.assignedLabelSize && currentSelection.tray.isDefaultForPrepping)
                    mItem.tray.isDefaultForPrepping = false

                notifyItemChanged(index)
            }
        }
    }

    /**
     * Labeling form of the clearing above, called when the labeling switch is turned on.
     */
    private fun handleLabelingDefaultSelection(position: Int) {
        val currentSelection = items[position]

        ArrayList(items).forEachIndexed { index, mItem ->
            if (index != position) {
                if (currentSelection.tray.assignedLabelSize == mItem.tray.assignedLabelSize && currentSelection.tray.isDefaultForLabeling)
                    mItem.tray.isDefaultForLabeling = false

                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * True when at least one tray has a size assigned; false for an empty list.
     */
    fun hasSideWithLabelSize(): Boolean {
        return items.any { it.tray.assignedLabelSize != null }
    }

    /**
     * Pairs a tray with the choices its spinners offer. The two positions stay -1 until a bind or
     * a pick records them.
     */
    class PrinterMesh(
        val tray: OpsPrinterDevice.Tray,
        var sensorTypes: List<Parameters.LabelTypeAv>,
        var allSizes: List<NomeLabelSizes>
    ) {
        var currentSensorTypePosition: Int = -1
        var currentLabelSizePosition: Int = -1

        override fun toString(): String {
            return tray.toString()
        }
    }

    inner class PrinterMeshViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Host callbacks. `checkStatus` is called with the tray each time its assigned size is set or
     * cleared from the spinner.
     */
    interface PrinterMeshListener {
        fun onClickInfo()

        fun checkStatus(tray: OpsPrinterDevice.Tray)
    }
}
