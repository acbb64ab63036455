/*
 * Shows canvas styles and text styles in one RecyclerView list, with canvas rows first and text
 * rows after them. getItemCount adds the two list sizes and treats a null list as empty.
 * getItemViewType splits positions at the canvas count, so onCreateViewHolder inflates the
 * matching row layout and onBindViewHolder maps the position back into the right list. Each bound
 * row loads its drawable by the model's image name, enables itself from the model's enabled flag
 * and reports taps to the listener with the model's id.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.CanvasStylingModel
import com.bridabex.goops.entity.customlabel.TextStylingModel
import kotlinx.android.synthetic.main.row_custom_label_canvas_styling.view.*
import kotlinx.android.synthetic.main.row_custom_label_text_styling.view.*
import java.util.ArrayList

class LabelStylingAdapter (private val context: Context,
                           private val canvasStyles: ArrayList<CanvasStylingModel>?,
                           private val textStyles:ArrayList<TextStylingModel>?,
                           private val listener:LabelStylingAdapterInterface): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for row taps; both receive the tapped model's id, and the canvas callback also
     * receives the row view.
     */
    interface LabelStylingAdapterInterface {
        fun onTextStyleClick(position: Int?)
        fun onCanvasStyleClick(view: View, position: Int?)
    }

    /**
     * With 3 canvas styles and null text styles the count is 3.
     */
    override fun getItemCount(): Int {
        val canvasStylesCount = if(canvasStyles != null) canvasStyles.size else 0
        val textStylesCount = if(textStyles != null) textStyles.size else 0
        return canvasStylesCount + textStylesCount
    }

    companion object {
        private const val CANVAS_STYLES_VIEW_TYPE = 0
        private const val TEXT_STYLES_VIEW_TYPE = 1
    }

    /**
     * A position below the canvas count is a canvas row; with 3 canvas styles, positions 0 to 2
     * are canvas rows and 3 onwards are text rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position < if(canvasStyles != null) canvasStyles.size else 0) {
            CANVAS_STYLES_VIEW_TYPE;
        } else {
            TEXT_STYLES_VIEW_TYPE;
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        return if(viewType == CANVAS_STYLES_VIEW_TYPE) {
            val canvasStyleView = inflater.inflate(R.layout.row_custom_label_canvas_styling, parent, false)
            CanvasStyleViewHolder(canvasStyleView)
        } else {
            val textStyleView = inflater.inflate(R.layout.row_custom_label_text_styling, parent, false)
            TextStyleViewHolder(textStyleView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Canvas styles come first, text styles follow them
        if(holder is CanvasStyleViewHolder) {
            val canvasStyle = canvasStyles?.get(position)

            holder.itemView.canvasStyleTextView.text = canvasStyle?.name
            // The drawable is looked up by name at bind time, from the model's image string in
            // this app's package.
            holder.itemView.canvasStyleImageView.setImageResource(
                context.resources.getIdentifier(canvasStyle?.image,"drawable",context.packageName)
            )
            // The tint is a color state list, so the isEnabled values set below change how the
            // icon is drawn.
            holder.itemView.canvasStyleImageView.imageTintList = ContextCompat.getColorStateList(context, R.color.custom_labels_toolbar_state_list)
            // A null model or a null flag leaves the row disabled.
            holder.itemView.isEnabled = canvasStyle?.enabled?:false
            holder.itemView.canvasStyleImageView.isEnabled = canvasStyle?.enabled?:false
            holder.itemView.setOnClickListener {
                listener.onCanvasStyleClick(holder.itemView, canvasStyle?.id)
            }
        } else if(holder is TextStyleViewHolder) {
            // Text rows sit after the canvas rows, so the canvas count is subtracted; with 3
            // canvas styles, position 4 reads text style 1.
            val finalPosition = position - (canvasStyles?.size ?: 0)
            val textStyle = textStyles?.get(finalPosition)
            holder.itemView.textStyleImageView.setImageResource(
                context.resources.getIdentifier(textStyle?.image,"drawable",context.packageName)
            )
            holder.itemView.textStyleImageView.imageTintList = ContextCompat.getColorStateList(context, R.color.custom_labels_toolbar_state_list)
            holder.itemView.isEnabled = textStyle?.enabled?:false
            holder.itemView.textStyleImageView.isEnabled = textStyle?.enabled?:false
            holder.itemView.setOnClickListener {
                // The text style's id is passed here, even though the parameter is named position.
                listener.onTextStyleClick(textStyle?.id)
            }

        }
    }

    inner class CanvasStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class TextStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
