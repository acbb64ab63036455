/*
 * Lists printer connection instructions, one text row per string in the given list. The list is
 * read directly on every bind and count.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R

class PrinterConnectionInstructionsAdapter(private val instructions: List<String>) : RecyclerView.Adapter<PrinterConnectionInstructionsAdapter.InstructionsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_printer_connection_instruction, parent, false)
        return InstructionsViewHolder(view)
    }

    override fun onBindViewHolder(instructionsViewHolder: InstructionsViewHolder, position: Int) {
        // Binding is skipped for -1 or for any position past the end of the list. In that case the
        // row is left untouched instead of throwing.
        if (position != -1 && instructions.size > position) {
            instructions[position]?.let {
                instructionsViewHolder.bindInstruction(it)
            }
        }
    }

    override fun getItemCount(): Int {
        return instructions.size
    }

    inner class InstructionsViewHolder(
            private val view: View
    ) : RecyclerView.ViewHolder(view) {
        private var instructionContent: TextView? = view.findViewById(R.id.instructionContent)

        /**
         * The TextView is looked up once per holder. If the layout lacks it, binding does nothing.
         */
        fun bindInstruction(instruction: String) = with(instructionContent) {
            this?.text = instruction
        }
    }
}
