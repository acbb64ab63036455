/*
 * Shows a fixed list of instruction strings, one per row, each in the instructionContent text view
 * of a row_scale_connection_instruction layout.
 */
package com.bridabex.goops.scale

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R

class ScaleConnectionInstructionsAdapter(private val instructions: List<String>) :
    RecyclerView.Adapter<ScaleConnectionInstructionsAdapter.InstructionsViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionsViewHolder {
        return InstructionsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_scale_connection_instruction, parent, false)
        )
    }

    override fun onBindViewHolder(holder: InstructionsViewHolder, position: Int) {
        // A NO_POSITION or out-of-range position skips binding, and the recycled row keeps the
        // text it had before.
        if (position != RecyclerView.NO_POSITION && instructions.size > position) {
            holder.bindInstruction(instructions[position])
        }
    }

    override fun getItemCount(): Int {
        return instructions.size
    }

    inner class InstructionsViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * The view is looked up once per holder; if the layout lacks it, the field is null and
         * bindInstruction does nothing.
         */
        private var instructionContent: TextView? = view.findViewById(R.id.instructionContent)

        fun bindInstruction(instruction: String) {
            instructionContent?.text = instruction
        }


    }
}
