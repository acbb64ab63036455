/*
 * Shows a nullable, mutable list of Scale records as RecyclerView rows, each with the scale's
 * friendly name, its device name and a connected or disconnected label, plus a status image tinted
 * green or red to match. Each row's overflow button sends the tapped Scale and the button view
 * back through the optional ConnectionInterface callback. A null list behaves as an empty one.
 */
package com.bridabex.goops.scale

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
import com.bridabex.goops.scale.entities.Scale

class PairedScalesAdapter(
    private val context: Context,
    private val deviceList: MutableList<Scale>?,
    val callback: ConnectionInterface?
) :
    RecyclerView.Adapter<PairedScalesAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so get stays in range while the
        // list and the count agree; a null list gives a null device, and the texts are then set to
        // null.
        val device: Scale? = deviceList?.get(position)

        // Display the paired device
        holder.itemView.findViewById<TextView>(id.scaleName).text = device?.friendlyName
        // The view with the MAC-address id is filled from deviceName, not from deviceAddress.
        holder.itemView.findViewById<TextView>(id.scaleMacAddress).text = device?.deviceName

        val scaleStatus: TextView? = holder.itemView.findViewById(id.scaleStatus)
        // Row layouts without a status label skip this step instead of failing.
        if (scaleStatus != null) {
            // Only the exact string "CONNECTED" counts as connected; any other status, a null
            // status or a null device all show the disconnected text.
            scaleStatus.text =
                if (device?.connectionStatus == "CONNECTED")
                    context.getString(R.string.connected)
                else
                    context.getString(R.string.disconnected)
        }

        // The same "CONNECTED" test picks the tint, so the label and the image always agree.
        if (device?.connectionStatus == "CONNECTED") {
            val scaleStatusImage: ImageView? = holder.itemView.findViewById(id.imagescaleStatus)
            if (scaleStatusImage != null) {
                // MULTIPLY multiplies each pixel of the image by the colour, so white parts take
                // the full green and dark parts stay dark.
                scaleStatusImage.setColorFilter(
                    ContextCompat.getColor(context, R.color.green),
                    android.graphics.PorterDuff.Mode.MULTIPLY
                )
            }
        } else {
            val scaleStatusImage: ImageView? = holder.itemView.findViewById(id.imagescaleStatus)
            if (scaleStatusImage != null) {
                scaleStatusImage.setColorFilter(
                    ContextCompat.getColor(context, R.color.red),
                    android.graphics.PorterDuff.Mode.MULTIPLY
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_scale_device_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder is never called for it.
        return deviceList?.size ?: 0
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val overflowBtn: ImageView? = view.findViewById(id.overFlowBtn)
            overflowBtn?.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION while a row is being removed or is not
                // bound, and this check stops get(-1) from being called.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    // The Scale is looked up when the button is clicked, not when the row is
                    // bound, so it matches whatever item the row shows now.
                    deviceList?.get(bindingAdapterPosition)?.let { selectedScale: Scale ->
                        callback?.onOptionClicked(
                            selectedScale,
                            view.findViewById<ImageView>(id.overFlowBtn)
                        )
                    }
                }
            }
        }
    }

    interface ConnectionInterface {
        /**
         * Receives the tapped scale and the overflow button view, so the host can, for example,
         * anchor a menu to the button.
         */
        fun onOptionClicked(scale: Scale, view: View)
    }
}
