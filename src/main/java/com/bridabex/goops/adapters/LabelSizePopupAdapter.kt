/*
 * Backs a popup list of label sizes in which one size is marked as selected. getView reuses
 * convertView when given, otherwise inflates a row and stores a DefinedSizeViewHolder in its tag,
 * then has the holder draw the size and whether it equals selectedSize. Clicking a row sets the
 * adapter's selectedSize, redraws every row through notifyDataSetChanged and reports the new size
 * to the optional LabelSizeChangeListener.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.LabelSizeModel

class LabelSizePopupAdapter : BaseAdapter {
    private val context: Context
    private val labelSizes: List<LabelSizeModel>
    private val listener: LabelSizeChangeListener?

    private var selectedSize: LabelSizeModel

    constructor(
        context: Context,
        labelSizes: List<LabelSizeModel>,
        selectedSize: LabelSizeModel,
        listener: LabelSizeChangeListener?
    ) : super() {
        this.context = context
        this.labelSizes = labelSizes
        this.selectedSize = selectedSize
        this.listener = listener
    }

    /**
     * Each new row keeps its holder in the view tag, which getView casts back when the row is
     * reused.
     */
    private fun createView(parent: ViewGroup?, viewType: Int): View {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.row_custom_label_size, parent, false)
        val viewHolder = DefinedSizeViewHolder(context, view, this, listener)
        view.tag = viewHolder
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewType = getItemViewType(position)
        val view: View = convertView ?: createView(parent, viewType)
        val viewHolder = view.tag as DefinedSizeViewHolder
        val labelSize = getItem(position) as LabelSizeModel
        viewHolder.populate(
            labelSize,
            (selectedSize == labelSize)
        )
        return view
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns type 0, so all rows share one layout and any convertView can be
        // reused for any position.
        return 0
    }

    override fun getItem(position: Int): Any {
        return labelSizes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return labelSizes.size
    }

    private class DefinedSizeViewHolder {
        private var adapter: LabelSizePopupAdapter
        /**
         * Holds the size last passed to populate, so a click on a recycled row reports the size it
         * shows now.
         */
        private var labelSize: LabelSizeModel? = null
        private val context: Context
        private val listener: LabelSizeChangeListener?
        private val root: ViewGroup
        private val titleText: TextView
        private val isDefaultCheckbox: CheckBox

        constructor(
            context: Context,
            view: View,
            adapter: LabelSizePopupAdapter,
            listener: LabelSizeChangeListener?
        ) {
            this.context = context
            this.adapter = adapter
            this.listener = listener

            root = view.findViewById(R.id.root)
            titleText = view.findViewById(R.id.row_custom_label_size_title)
            isDefaultCheckbox =
                view.findViewById(R.id.row_custom_label_size_is_default)
        }

        fun populate(labelSize: LabelSizeModel, isDefault: Boolean) {
            this.labelSize = labelSize
            titleText.setText(labelSize.format())
            isDefaultCheckbox.setChecked(isDefault)
            // Both colors are set explicitly because a reused row may still carry the other one:
            // colorPrimary marks the selected size, black all others.
            if (isDefault) {
                root.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )
            } else {
                root.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                )
            }
            // A new click listener is set on every populate and replaces the previous one.
            root.setOnClickListener(View.OnClickListener {
                val clickedSize = this.labelSize
                // labelSize is null only before the first populate.
                if (clickedSize == null) return@OnClickListener

                adapter.selectedSize = clickedSize
                // Redrawing all rows clears the highlight and checkbox of the previously selected
                // size.
                adapter.notifyDataSetChanged()
                listener?.labelDefaultSizeChanged(adapter.selectedSize)
            })
        }
    }

    interface LabelSizeChangeListener {
        fun labelDefaultSizeChanged(labelSize: LabelSizeModel)
    }

    companion object
}
