/*
 * Shows label bitmaps as a list of images, one row per PrinterResult.LabelBitmap, and marks the
 * selected one with a different background. The caller supplies the items and the listener. A
 * click reports the position and bitmap back, and the caller then moves the mark with
 * setSelection. The selected flag is kept on each LabelBitmap itself, so anyone holding the same
 * objects sees the same selection.
 */
package com.bridabex.goops.labelling.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.printer.PrinterResult

class LabelPreviewImageAdapter : RecyclerView.Adapter<LabelPreviewImageAdapter.ImageViewHolder>() {
    /**
     * When this is null the adapter shows no rows, because getItemCount returns 0.
     */
    private var items: List<PrinterResult.LabelBitmap>? = null
    private var listener: OnItemClickListener? = null
    
    private var context: Context? = null

    interface OnItemClickListener {
        fun onItemClicked(position: Int, bitmap: PrinterResult.LabelBitmap?)
    }

    /**
     * No notify call is made here, so the caller must refresh the adapter after replacing the
     * items.
     */
    fun setItems(items: List<PrinterResult.LabelBitmap>?) {
        this.items = items
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // The context is kept because onBindViewHolder needs it to load the background drawables.
        val inflater = LayoutInflater.from(parent.context).also {
            context = parent.context
        }
    
        return ImageViewHolder(
            inflater.inflate(R.layout.label_preview_image_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val labelBitmap = items?.get(position)
        
        holder.itemView.findViewById<ImageView>(id.labelImage).also {
            it.setImageBitmap(labelBitmap?.bitmap)
        }
        
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, but the item is read again from items when
            // the click happens.
            listener?.onItemClicked(
                position = position, 
                items?.get(position)
            )
        }

        // Both branches set a background, so a recycled view never keeps the previous item's
        // selected look.
        context?.let { context ->
            if (items?.get(position)?.isSelected == true) {
                holder.itemView.findViewById<ImageView>(id.labelImage)?.also { 
                    it.background = ContextCompat.getDrawable(context, R.drawable.bg_label_preview_selected)
                }
            } else {
                holder.itemView.findViewById<ImageView>(id.labelImage)?.also {
                    it.background = ContextCompat.getDrawable(context, R.drawable.bg_label_preview_unselected)
                }
            }
        }
    }
    
    /**
     * Every flag is cleared first, so at most one item in items stays selected. Passing null
     * clears them all, and notifyDataSetChanged rebinds every row so the backgrounds update.
     */
    fun setSelection(labelBitmap: PrinterResult.LabelBitmap?) {
        items?.forEach { it.isSelected = false }
        labelBitmap?.isSelected = true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
