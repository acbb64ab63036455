/*
 * Lists printers, each wrapped in a PrinterTray, for choosing one printer and managing its label
 * size, using one of two row layouts chosen by useNewStyle. Only the first tray of each device is
 * read, for its status, label type and assigned size. A row is disabled when its tray is
 * continuous and the current label size is RFID or of label type 1; disabled rows show a toast
 * instead of firing callbacks. Selection is a single index, selectedIndex, that changes only when
 * the select button is tapped on a tray that has an assigned size, and getSelectedPrinter reads
 * that index. The context is captured in onCreateViewHolder, and binding needs it before it can
 * set names, icons and colours.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.capitalizeEveryFirstLetter

/**
 * isLightTheme affects only the old-style layout, and labelSize is the size that is checked
 * against continuous trays.
 */
class PrinterDeviceAdapter(var isLightTheme: Boolean, var labelSize: LabelSizeResult?, var useNewStyle: Boolean = false) :
    RecyclerView.Adapter<PrinterDeviceAdapter.ImageViewHolder>() {
    /**
     * Stays null until the first onCreateViewHolder call, and setPrinterName and most of
     * onBindViewHolder skip their work while it is null.
     */
    private var context: Context? = null
    var onItemClickListener: OnItemClickListener? = null
    var items = ArrayList<PrinterTray>()
    /**
     * -1 means nothing is selected, and the value otherwise indexes items.
     */
    var selectedIndex = -1

    /**
     * onItemClicked and onChangeSizeClicked fire only for enabled rows. The select button fires
     * onSelectPrinterClicked when the first tray has an assigned size, and
     * onItemWithNoSizeAssignedClicked when it has none.
     */
    interface OnItemClickListener {
        fun onSelectPrinterClicked(opsPrinterDevice: OpsPrinterDevice, index: Int)
        fun onItemWithNoSizeAssignedClicked(opsPrinterDevice: OpsPrinterDevice, index: Int)
        fun onChangeSizeClicked(opsPrinterDevice: OpsPrinterDevice, index: Int)
        fun onItemClicked(opsPrinterDevice: OpsPrinterDevice, index: Int)
    }

    data class PrinterTray(var opsPrinterDevice: OpsPrinterDevice)

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        this.context = parent.context

        val layout = if (useNewStyle) R.layout.row_printer_device_with_status else R.layout.row_printer_device

        return ImageViewHolder(inflater.inflate(layout, parent, false))
    }

    /**
     * The device's realName gets a suffix built from the first element of the pair returned by the
     * status translator, and its text colour comes from the second element: with translated text T
     * the row reads "Name (T)". In the Boha flavour the status comes from statuses, keyed by the
     * first tray's id. For Zebra printers it comes from zebraStatuses. Any other printer gets
     * white text and no suffix.
     */
    private fun setPrinterName(printerText: TextView, printerTray: PrinterTray) {
        if (context != null) {
            val str = StringBuilder().apply {
                append("${printerTray.opsPrinterDevice.realName}")
                if (Flavor.isBohaOps()) {
                    val mTray = printerTray.opsPrinterDevice.trays.firstOrNull()
                    // A device with no trays, or a tray id with no entry in statuses, falls back
                    // to the fixed code 24.
                    val trayStatus = PrinterStatusHolder.statuses[mTray?.id]?: 24
                    val status =
                        Utilities.translateStatusCode(context!!, trayStatus)
                    append(" (${status.first})")
                    printerText.setTextColor(status.second)
                } else if (PrinterIdentifier.isZebraPrinter(printerTray.opsPrinterDevice.type)) {
                    val mTray = printerTray.opsPrinterDevice.trays.firstOrNull()
                    // This lookup has no default, so the translator may receive null.
                    val trayStatus = PrinterStatusHolder.zebraStatuses[mTray?.id]
                    val status =
                        Utilities.translateZErrorCodes(context!!, trayStatus, false)
                    append(" (${status.first})")
                    printerText.setTextColor(status.second)
                } else {
                    printerText.setTextColor(Color.WHITE)
                }
            }
            printerText.text = str.toString()
        }
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Continuous trays can't be used for the rfid label sizes or label type 1
        val isEnabled = if (items[position].opsPrinterDevice.trays.firstOrNull()?.labelType == Parameters.LabelTypeAv.CONTINUOUS) {
            // A tray that is not continuous, or a device with no trays, is always enabled, and a
            // null labelSize also leaves a continuous tray enabled.
            !(labelSize?.labelType == 1 || labelSize?.isRfid == true)
        } else {
            true
        }



        // The listener is set again on every bind, so it always reflects the latest isEnabled
        // value for this row.
        holder.itemView.setOnClickListener {
            if (isEnabled) {
                onItemClickListener?.onItemClicked(items[position].opsPrinterDevice, position)
            } else {
                Toast.makeText(
                    context, context?.getString(R.string.dow_not_supported_continuous) ?: "",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        holder.itemView.findViewById<ImageButton>(id.btnSelectPrinter).setOnClickListener {
            // bindingAdapterPosition can be NO_POSITION (-1) if tapped during removal, so the tap
            // is ignored then.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val tray = items[holder.bindingAdapterPosition].opsPrinterDevice.trays.firstOrNull()
            // Both the old and the new index are refreshed so their icons swap: with row 2
            // selected, a tap on row 5 sets selectedIndex to 5 and redraws rows 2 and 5.
            if (tray?.assignedLabelSize != null) {
                val oldSelection = selectedIndex
                selectedIndex = holder.bindingAdapterPosition
                notifyItemChanged(oldSelection)
                notifyItemChanged(selectedIndex)

                onItemClickListener?.onSelectPrinterClicked(items[position].opsPrinterDevice, position)
            } else {
                // With no size assigned, selectedIndex stays as it was and the listener decides
                // what happens next.
                onItemClickListener?.onItemWithNoSizeAssignedClicked(items[position].opsPrinterDevice, position)
            }
        }

        setPrinterName(holder.itemView.findViewById(id.deviceName), items[position])

        context?.let { mContext ->
            if (useNewStyle) {
                holder.itemView.findViewById<Button>(id.btnChangeLabelSize).text = capitalizeEveryFirstLetter(mContext.getString(R.string.change_size))
                // The divider is hidden only on the last row, so for three items rows 0 and 1 show
                // it and row 2 does not.
                holder.itemView.findViewById<View>(id.divider).visibility = if (position != items.lastIndex) View.VISIBLE else View.GONE
                val printer = items[position].opsPrinterDevice
                // As in the paired list, only the exact text "CONNECTED" shows the connected label
                // and a green icon, and any other status shows red.
                holder.itemView.findViewById<TextView>(id.printerStatus)?.text = if (printer.connectionStatus == "CONNECTED") mContext.getString(
                    R.string.connected,
                ) else mContext.getString(R.string.disconnected)

                if (printer.connectionStatus == "CONNECTED") {
                    holder.itemView.findViewById<ImageView>(id.imagePrinterStatus)?.setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.MULTIPLY)
                } else {
                    holder.itemView.findViewById<ImageView>(id.imagePrinterStatus)?.setColorFilter(ContextCompat.getColor(mContext, R.color.red), PorterDuff.Mode.MULTIPLY)
                }
            }

            // A disabled row's select button takes no taps, and the disabled icon below makes that
            // state visible.
            holder.itemView.findViewById<ImageButton>(id.btnSelectPrinter)?.isEnabled = isEnabled

            if (isEnabled) {
                // Enabled rows show the on icon only at selectedIndex, so a rebind after the
                // notifyItemChanged calls redraws the icon.
                if (position == selectedIndex) {
                    holder.itemView.findViewById<ImageButton>(id.btnSelectPrinter)
                        .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_printer_selected_on))
                } else {
                    holder.itemView.findViewById<ImageButton>(id.btnSelectPrinter)
                        .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_printer_selected_off))
                }
            } else {
                holder.itemView.findViewById<ImageButton>(id.btnSelectPrinter)
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_printer_selected_disabled))
            }

            holder.itemView.findViewById<Button>(id.btnChangeLabelSize).setOnClickListener {
                if (isEnabled) {
                    onItemClickListener?.onChangeSizeClicked(items[position].opsPrinterDevice, position)
                } else {
                    Toast.makeText(
                        context, context?.getString(R.string.dow_not_supported_continuous) ?: "",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // A printer with no trays is treated like an unassigned tray.
            val mTray = items[position].opsPrinterDevice.trays.firstOrNull()
            // An empty result, including one from a missing tray or a missing assigned size, is
            // shown as the "none" string.
            var fullRollSize: CharSequence = mTray?.let { it.assignedLabelSize?.toStringByTray(it, true, false) } ?: ""
            holder.itemView.findViewById<TextView>(id.rollSize).run {
                if (fullRollSize.isEmpty()) fullRollSize = mContext.getString(R.string.none)
                text = fullRollSize
            }
            // Theme colours apply only to the old layout, and the new-style layout keeps the
            // colours from its resources.
            if (!useNewStyle) {
                // The light theme uses black roll text, a light grey row, a grey divider and
                // darker button text.
                if (isLightTheme) {
                    holder.itemView.findViewById<TextView>(id.rollSize)?.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black
                        ),
                    )
                    holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout)
                        .background = ContextCompat.getDrawable(mContext, R.color.light_grey)
                    holder.itemView.findViewById<View>(id.divider).background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.color.gray
                        )
                    holder.itemView.findViewById<Button>(id.btnChangeLabelSize)
                        .setTextColor(
                            ContextCompat.getColorStateList(
                                mContext,
                                R.color.textview_btn_text_color_darken,
                            ),
                        )
                } else {
                    // The dark theme mirrors the light one, with white roll text, a black row, a
                    // white divider and secondary button text.
                    holder.itemView.findViewById<TextView>(id.rollSize)?.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.white
                        ),
                    )
                    holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout)
                        .background = ContextCompat.getDrawable(mContext, R.color.black)
                    holder.itemView.findViewById<View>(id.divider).background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.color.white
                        )
                    holder.itemView.findViewById<Button>(id.btnChangeLabelSize)
                        .setTextColor(
                            ContextCompat.getColorStateList(
                                mContext,
                                R.color.textview_btn_text_color_secondary,
                            ),
                        )
                }
            }
        }
    }

    fun getSelectedPrinter(): OpsPrinterDevice? {
        // Returns null when nothing is selected or the list is empty; otherwise it returns the
        // device at selectedIndex.
        return if (selectedIndex != -1 && items.isNotEmpty()) {
            items[selectedIndex].opsPrinterDevice
        } else null
    }

    override fun getItemCount() = items.size
}
