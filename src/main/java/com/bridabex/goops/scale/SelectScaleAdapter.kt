/*
 * Lists scales for selection from a nullable list, and a null list shows no rows. Tapping a row's
 * name sends that scale and the adapter's key to the callback. Each row shows the scale's friendly
 * name, or its device name when the friendly name is empty.
 */
package com.bridabex.goops.scale

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.scale.entities.Scale

class SelectScaleAdapter(
    private val deviceList: List<Scale>?,
    var key: String,
    var callback: SelectedScaleInterface?
) : RecyclerView.Adapter<SelectScaleAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val device: Scale? = deviceList?.get(position)
        // Only an empty friendly name falls back to deviceName. A null friendly name is not
        // treated as empty and is set as the text as is.
        holder.itemView.findViewById<TextView>(R.id.bleDeviceName).text =
            if (device?.friendlyName?.isEmpty() == true) device.deviceName
            else device?.friendlyName

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater =
            LayoutInflater.from(parent.context)
        val contactView =
            inflater.inflate(
                com.bridabex.accuops.debug.R.layout.row_bluetooth_device, parent, false)

        return ViewHolder(contactView)
    }

    override fun getItemCount(): Int {
        return deviceList?.size ?: 0
    }

    fun interface SelectedScaleInterface {
        fun onScaleSelected(printer: Scale?, key: String)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val name = view.findViewById<TextView>(R.id.bleDeviceName)
            name?.setOnClickListener {
                // Ignores taps on selected views and on holders with no adapter position (-1,
                // RecyclerView.NO_POSITION), such as one being removed. This avoids indexing the
                // list with -1.
                if (!it.isSelected && adapterPosition != -1) {
                    val device = deviceList?.get(adapterPosition) ?: return@setOnClickListener
                    callback?.onScaleSelected(device, key)
                }
            }
        }
    }
}
