/*
 * Shows paired printer devices in a RecyclerView, with one row per entry of the nullable device
 * list; a null list shows as zero rows. Each row shows the device's friendly name and address,
 * plus a connected or disconnected label and a green or red tinted status icon. A tap on a row's
 * overflow button sends that row's device to the optional callback. Replacing the list through
 * updateDeviceList sends no change notification, so the rows update only when the caller triggers
 * a notify.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id

/**
 * The context supplies the status strings and colours at bind time, and the callback may be null,
 * in which case overflow taps do nothing.
 */
class PairedDevicesAdapter(
    val context: Context,
    private var deviceList: List<OpsPrinterDevice>?,
    var callback: ConnectionInterface?
) :
    RecyclerView.Adapter<PairedDevicesAdapter.ViewHolder>() {

    interface ConnectionInterface {
        fun onOptionClicked(printer: OpsPrinterDevice, view: View)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The overflow button may be missing from the layout, so the listener is attached only
            // when the view is found.
            val imageView: ImageView? = itemView.findViewById(id.overFlowBtn)
            imageView?.setOnClickListener {
                // The position is read at tap time rather than bind time, so the device matches
                // the row's current place and taps during removal are ignored.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    val printer = deviceList?.get(bindingAdapterPosition)
                    if (printer != null) {
                        // The overflow button view itself is passed along with the device, looked
                        // up again from the row's view.
                        callback?.onOptionClicked(printer, view.findViewById(id.overFlowBtn))
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_bluetooth_device_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Only the reference is swapped, and a null list makes getItemCount return 0.
     */
    fun updateDeviceList(devices: List<OpsPrinterDevice>?) {
        deviceList = devices
    }

    override fun getItemCount(): Int {
        return deviceList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = deviceList?.get(position)
        holder.itemView.findViewById<TextView>(id.printerName).text = device?.friendlyName
        holder.itemView.findViewById<TextView>(id.printerMacAddress).text = device?.deviceAddress
        // Only the exact text "CONNECTED" counts as connected, so any other status, or a null
        // device, shows the disconnected label.
        holder.itemView.findViewById<TextView>(id.printerStatus)?.text =
            if (device?.connectionStatus == "CONNECTED")
                context.getString(R.string.connected)
            else context.getString(R.string.disconnected)

        // MULTIPLY mode tints the icon with green or red following the same status check as the
        // label.
        if (device?.connectionStatus == "CONNECTED") {
            holder.itemView.findViewById<ImageView>(id.imagePrinterStatus)
                ?.setColorFilter(
                    ContextCompat.getColor(context, R.color.green),
                    android.graphics.PorterDuff.Mode.MULTIPLY
                )
        } else {
            holder.itemView.findViewById<ImageView>(id.imagePrinterStatus)
                ?.setColorFilter(
                    ContextCompat.getColor(context, R.color.red),
                    android.graphics.PorterDuff.Mode.MULTIPLY
                )
        }
    }
}
