/*
 * Lists printer type strings in a RecyclerView and reports clicks to a listener as row positions.
 * The listener is set through setOnPrinterTypeClickedListener. Clicks that happen before one is
 * set are ignored.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R

class PrinterModeAdapter(private val printerList: List<String>) : RecyclerView.Adapter<PrinterModeAdapter.PrinterModeViewHolder>() {

    /**
     * Only one listener is kept, and setting a new one replaces the old one.
     */
    private var listener: PrinterTypeClickedListener? = null

    fun setOnPrinterTypeClickedListener(printerTypeClickListener: PrinterTypeClickedListener) {
        this.listener = printerTypeClickListener
    }

    override fun onBindViewHolder(holder: PrinterModeViewHolder, position: Int) {
        val device = printerList[position]
        holder.bindDevice(device)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrinterModeViewHolder {
        return PrinterModeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.printer_mode_row, parent, false))
    }

    override fun getItemCount(): Int {
        return printerList.size
    }

    inner class PrinterModeViewHolder internal constructor(private val view: View) : RecyclerView.ViewHolder(view) {

        private var printerType: TextView? = null

        init {
            printerType = view.findViewById(R.id.printerTypeText)

            // The click handler is set once per holder and reads adapterPosition when the click
            // happens, so it stays correct after the holder is rebound.
            view.setOnClickListener { v ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener?.onPrinterTypeClicked(adapterPosition)
                }
            }
        }

        fun bindDevice(printer: String) {
            printerType?.text = printer
        }
    }
}
