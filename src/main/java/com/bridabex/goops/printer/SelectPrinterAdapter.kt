/*
 * Lists printer trays in a RecyclerView, one row per tray, and passes the tapped tray together
 * with the adapter's key to the callback. The list may be null, which gives zero rows. Each row's
 * label shows a name taken from the tray's printer device.
 */
package com.bridabex.goops.printer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R

class SelectPrinterAdapter(
    private val deviceList: List<PrinterDeviceAdapter.PrinterTray>?,
    var key: String,
    var callback: SelectedPrinterInterface?
) : RecyclerView.Adapter<SelectPrinterAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device: PrinterDeviceAdapter.PrinterTray? = deviceList?.let { list ->
            list[position]
        }
        holder.itemView.findViewById<TextView>(R.id.bleDeviceName).apply {
            // The device name is used only when friendlyName exists but is empty. Otherwise
            // friendlyName is shown, so a missing device or friendlyName leaves the label text
            // null.
            this.text = if (device != null && device.opsPrinterDevice != null && device.opsPrinterDevice.friendlyName != null && device.opsPrinterDevice.friendlyName!!.isEmpty()) {
                device.opsPrinterDevice.deviceName
            } else {
                device?.opsPrinterDevice?.friendlyName
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val bluetoothDeviceItemView =
            layoutInflater.inflate(R.layout.row_bluetooth_device, parent, false)
        return ViewHolder(bluetoothDeviceItemView)
    }

    override fun getItemCount(): Int {
        return deviceList?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is attached once per holder. The position is read at click time, so a
            // recycled row reports the tray it currently shows.
            itemView.findViewById<TextView>(R.id.bleDeviceName)?.setOnClickListener { v ->
                run {
                    // Taps on a selected label are ignored, as are taps on a row that has no
                    // adapter position.
                    if (!v.isSelected && adapterPosition != RecyclerView.NO_POSITION) {
                        val device = deviceList?.let { it[adapterPosition] }
                        device?.let { callback?.onPrinterSelected(it, key) }
                    }
                }
            }
        }
    }

    interface SelectedPrinterInterface {
        fun onPrinterSelected(printer: PrinterDeviceAdapter.PrinterTray?, key: String)
    }
}
