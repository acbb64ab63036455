/*
 * RecyclerView adapter that shows a fixed list of strings, one per row, and reports the position
 * of a tapped row to a ScaleTypeClickedListener. Each holder wires its click handler once, in its
 * init block. The listener field is read at click time, so it may be set after the views exist.
 */
package com.bridabex.goops.scale

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R

class ScaleModeAdapter(
    private val printerList: List<String>
) : RecyclerView.Adapter<ScaleModeAdapter.PrinterModeViewHolder>() {

    private var listener: ScaleTypeClickedListener? = null

    fun setOnScaleTypeClickedListener(printerTypeClickListener: ScaleTypeClickedListener) {
        listener = printerTypeClickListener
    }

    override fun onBindViewHolder(holder: PrinterModeViewHolder, position: Int) {
        val device = printerList[position]
        holder.bindDevice(device)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrinterModeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.scale_mode_row, parent, false)
        return PrinterModeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return printerList.size
    }

    inner class PrinterModeViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private var printerType: TextView? = null

        init {
            printerType = view.findViewById(R.id.printerTypeText)
            // A click that arrives while the holder has no adapter position, such as during
            // removal, is dropped instead of reporting -1.
            view.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) listener?.onScaleTypeClicked(
                    adapterPosition
                )
            }
        }

        fun bindDevice(printer: String) {
            printerType?.text = printer
        }
    }
}
