/*
 * Lists the template names under one parent category and highlights at most one row, chosen by
 * selectedIndex. A tap highlights its row at once and then reports parentId, position and name to
 * the listener. The listener also gets a callback that puts back the row highlighted before the
 * tap. updateData swaps the list and redraws, while setSelectedIndex changes the index without
 * redrawing.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateModel

class CustomLabelInnerCategoryAdapter(private val context:Context, private val parentId:Int?,private var widgetLabelSubCategoryModelList:ArrayList<CustomLabelTemplateModel>?, private var listener:CustomLabelInnerCategoryInterface): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * A value of -1 means no row is highlighted. The index is not checked against the list size
     * when updateData changes the data.
     */
    private var selectedIndex = -1

    interface CustomLabelInnerCategoryInterface{
        /**
         * Calling selectionAborted moves the highlight back to the row that was selected before
         * this click.
         */
        fun onInnerCategoryClicked(parentId:Int?, position:Int, name:String?, selectionAborted:()->Unit)
    }

    /**
     * Nothing is redrawn here, so call this before updateData or a refresh.
     */
    fun setSelectedIndex(selectedIndex:Int){
        this.selectedIndex = selectedIndex
    }

    /**
     * A null list shows zero rows, because getItemCount falls back to 0.
     */
    fun updateData(widgetLabelSubCategoryModelList:ArrayList<CustomLabelTemplateModel>?){
        this.widgetLabelSubCategoryModelList = widgetLabelSubCategoryModelList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_custom_label_inner, parent, false)

        return RowViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // onCreateViewHolder returns only RowViewHolder, so this check holds for every holder it
        // makes.
        if (holder is RowViewHolder
        ) {
            holder.apply {
                // A null list or name leaves the text empty.
                item.text = widgetLabelSubCategoryModelList?.get(position)?.name
                item.setTextColor(
                    ContextCompat.getColor(context,if(selectedIndex == position) R.color.custom_labels_selected_text_color else R.color.black)
                )
                // The highlighted row gets the selected background with a white arrow; every other
                // row is white with a grey_2 arrow.
                if (selectedIndex == position) {
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.custom_labels_selected_template_background
                        )
                    )
                    ImageViewCompat.setImageTintList(
                        holder.arrow, ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )
                    )
                } else {
                    holder.itemView.setBackgroundColor(Color.WHITE)
                    ImageViewCompat.setImageTintList(
                        holder.arrow, ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.grey_2
                            )
                        )
                    )
                }
            }

            // The handler keeps the position from this bind. Each change calls
            // notifyDataSetChanged, which rebinds the rows, so the kept position stays current.
            holder.itemView.setOnClickListener {
                // The current selection is saved, and the clicked row selected, before the listener
                // runs, so the abort callback restores it whether it runs at once or later.
                val oldIndex = selectedIndex
                selectedIndex = position
                notifyDataSetChanged()

                // The name is read again at click time, and it is null if the list is null.
                listener.onInnerCategoryClicked(
                    parentId,
                    position,
                    widgetLabelSubCategoryModelList?.get(position)?.name
                ) {
                    // If oldIndex is -1 this clears the highlight. With row 2 highlighted, tapping
                    // row 5 and then aborting puts the highlight back on row 2.
                    selectedIndex = oldIndex
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return widgetLabelSubCategoryModelList?.size ?: 0
    }

    /**
     * Both views are looked up as non-null, so the row_custom_label_inner layout must contain item
     * and arrow.
     */
    inner class RowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val item: TextView = itemView.findViewById(R.id.item)
        val arrow: ImageView = itemView.findViewById(R.id.arrow)
    }
}
