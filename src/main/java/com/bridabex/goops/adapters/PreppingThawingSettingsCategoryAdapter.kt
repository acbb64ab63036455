/*
 * Shows prepping and thawing item groups as a row of selectable category tiles, each with a
 * display name and an icon chosen by matching the group key against localized keywords. One list
 * position is stored as selected, and -1 means no single tile is selected. Tapping a different
 * tile stores that position, passes it to the registered ChangeCategorySelected listener and
 * rebinds all rows so the old and new tiles swap styles. Taps only change the selection after a
 * listener has been registered through setChangeCategorySelected.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor

/**
 * selectedCategory is a list index. A null list shows no rows, and a value outside the list's
 * range leaves every tile styled as unselected.
 */
class PreppingThawingSettingsCategoryAdapter(
    private val context: Context,
    private val preppingThawingList: ArrayList<PreppingItemsGroup>?,
    private var selectedCategory: Int
) : RecyclerView.Adapter<PreppingThawingSettingsCategoryAdapter.ViewHolder>() {

    /**
     * While this is null, taps leave the selection unchanged but still rebind all rows.
     */
    private var changeCategorySelected: ChangeCategorySelected? = null

    fun setChangeCategorySelected(changeCategorySelected: ChangeCategorySelected) {
        this.changeCategorySelected = changeCategorySelected
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * The group key falls back to an empty string when it is missing, so the keyword checks
         * below need no null handling.
         */
        var name = preppingThawingList?.get(position)?.groupName
        val category=preppingThawingList?.get(position)?.groupKey ?:""
        /**
         * Keywords are tested in order with case ignored, so the first match wins. For example, a
         * key containing both the protein and misc words gets the protein icon. A key that matches
         * none of them gets the cookies icon.
         */
        var image = when{
            category.contains(context.getString(R.string.protein),true)-> R.drawable.ic_prepping_category_protein_unselected
            category.contains(context.getString(R.string.misc),true)-> R.drawable.ic_prepping_category_misc_unselected
            category.contains(context.getString(R.string.veg),true)-> R.drawable.ic_prepping_category_vegetables_unselected
            category.contains(context.getString(R.string.topp),true)-> R.drawable.ic_prepping_category_toppings_unselected
            category.contains(context.getString(R.string.drinks),true)-> R.drawable.ic_prepping_category_drinks_unselected
            else-> R.drawable.ic_prepping_category_cookies_unselected
        }
        /**
         * Only the displayed name is rewritten here; the icon still comes from the key. A name
         * containing the misc word shows the full miscellaneous label, and a name containing the
         * bread word shows just the bread label.
         */
        if (name?.contains(context.getString(R.string.misc),true) == true){
            name = context.getString(R.string.miscellaneous)
        }else if (name?.contains(context.getString(R.string.bread),true) == true){
            name = context.getString(R.string.bread)
        }
        holder.itemView.findViewById<TextView>(GoopsR.id.categoryName).text = name
        /**
         * Every row is first styled as unselected, because a recycled view may still carry the
         * selected styling from an earlier bind.
         */
        holder.itemView.findViewById<TextView>(GoopsR.id.categoryName).setTextColor(ContextCompat.getColor(context, R.color.prepping_unscheduled_unselected_item_text_color))
        holder.itemView.findViewById<ImageView>(GoopsR.id.categoryImage).setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context,R.color.prepping_unscheduled_unselected_item_color), PorterDuff.Mode.SRC_IN))
        holder.itemView.findViewById<ImageView>(GoopsR.id.categoryImage).setImageDrawable(ContextCompat.getDrawable(context,image))
        /**
         * The selected row then overrides the text color, tint and icon with the selected
         * variants, using the same keyword order as the unselected icon.
         */
        if(position == selectedCategory){
            image = when{
                category.contains(context.getString(R.string.protein),true)-> R.drawable.ic_prepping_category_protein_selected
                category.contains(context.getString(R.string.misc),true)-> R.drawable.ic_prepping_category_misc_selected
                category.contains(context.getString(R.string.veg),true)-> R.drawable.ic_prepping_category_vegetables_selected
                category.contains(context.getString(R.string.topp),true)-> R.drawable.ic_prepping_category_toppings_selected
                category.contains(context.getString(R.string.drinks),true)-> R.drawable.ic_prepping_category_drinks_selected
                else-> R.drawable.ic_prepping_category_cookies_selected
            }
            holder.itemView.findViewById<TextView>(GoopsR.id.categoryName).setTextColor(ContextCompat.getColor(context, R.color.prepping_unscheduled_selected_item_text_color))
            // The selected icon is tinted only for the BohaOps flavor on non-tablet devices.
            // Otherwise the filter is cleared, so the selected drawable shows its own colors.
            holder.itemView.findViewById<ImageView>(GoopsR.id.categoryImage).setColorFilter(if (Flavor.isBohaOps() && !SubWayApplication.isTablet){
                PorterDuffColorFilter(ContextCompat.getColor(context,R.color.prepping_unscheduled_selected_item_text_color), PorterDuff.Mode.SRC_IN)
            }else null)
            holder.itemView.findViewById<ImageView>(GoopsR.id.categoryImage).setImageDrawable(ContextCompat.getDrawable(context,image))
        }

        /**
         * Tapping the tile that is already selected does not call the listener.
         */
        holder.itemView.setOnClickListener {
            changeCategorySelected?.let {changeCategorySelected->
                if (position!=selectedCategory && changeCategorySelected!=null){
                    selectedCategory = position
                    changeCategorySelected.onChange(position)
                }
            }
            // Rebinding every row lets the previously selected tile return to the unselected
            // styling.
            notifyDataSetChanged()
        }
    }

    /**
     * Sets the selection to -1, which matches no position, so every tile renders as unselected.
     * allGroupsSelected reports this state.
     */
    fun setAllCategoriesSelected(){
        selectedCategory = -1
        notifyDataSetChanged()
    }

    fun allGroupsSelected() : Boolean = selectedCategory == -1

    override fun getItemCount(): Int {
        return preppingThawingList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_prepping_thawing_category_count, parent, false)
        return ViewHolder(view)
    }

    /**
     * Implemented by the owner to react when a tap selects a different tile. It receives the newly
     * selected adapter position.
     */
    interface ChangeCategorySelected{
        fun onChange(position:Int)
    }
}
