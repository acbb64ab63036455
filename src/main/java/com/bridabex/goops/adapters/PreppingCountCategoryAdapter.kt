/*
 * Renders the horizontal row of category chips for the prepping counts screen, one per
 * PreppingItemsGroupForCounts, choosing an icon by matching words in the group name.
 * onBindViewHolder first applies the unselected look (white label, icon tinted colorPrimary),
 * then, if the row's position equals selectedCategory, swaps in the selected icon, clears the tint
 * and colors the label orange. A tap stores the position in selectedCategory and reports it
 * through the ChangeCategorySelected callback set by setChangeCategorySelected.
 * setAllCategoriesSelected resets the selection to -1 and rebinds every row.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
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
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.PreppingItemsGroupForCounts

class PreppingCountCategoryAdapter(
    private val context: Context,
    private val preppingThawingList: ArrayList<PreppingItemsGroupForCounts>,
    private var selectedCategory: Int // -1 value means all categories are selected
) : RecyclerView.Adapter<PreppingCountCategoryAdapter.ViewHolder>() {

    /**
     * Holds no view references, so each bind looks up categoryName and categoryImage through
     * findViewById on itemView.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return preppingThawingList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_prepping_thawing_category_count, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = preppingThawingList[position]
        // Mutable because the label can be replaced below with a shorter or fuller display name.
        var categoryName = category.groupName
        // original group name, kept for icon lookup after the display name is replaced
        val categoryKey = categoryName
        var categoryImage : Int
        // Branches are tried in order with case-insensitive substring matches, so a name
        // containing both the protein and misc words takes the protein icon; any name matching
        // none of the five falls to the cookies icon.
        when {
            categoryName.contains(context.getString(R.string.protein),true) -> {
                categoryImage = R.drawable.ic_prepping_category_protein_unselected
            }
            categoryName.contains(context.getString(R.string.misc),true) -> {
                categoryImage = R.drawable.ic_prepping_category_misc_unselected
            }
            categoryName.contains(context.getString(R.string.veg),true) -> {
                categoryImage = R.drawable.ic_prepping_category_vegetables_unselected
            }
            categoryName.contains(context.getString(R.string.topp),true) -> {
                categoryImage = R.drawable.ic_prepping_category_toppings_unselected
            }
            categoryName.contains(context.getString(R.string.drinks),true) -> {
                categoryImage = R.drawable.ic_prepping_category_drinks_unselected
            }
            else -> {
                categoryImage = R.drawable.ic_prepping_category_cookies_unselected
            }
        }
        // Only the label changes here; for example a group named "Misc Items" shows the
        // miscellaneous string as its label but keeps the misc icon from the match above.
        if (categoryName?.contains(context.getString(R.string.misc),true) == true) {
            categoryName = context.getString(R.string.miscellaneous)
        }
        else if (categoryName?.contains(context.getString(R.string.bread),true) == true) {
            categoryName = context.getString(R.string.bread)
        }
        holder.itemView.findViewById<TextView>(id.categoryName).text =
            categoryName
        // Every row is reset to the unselected style first because recycled views may still carry
        // the orange text or untinted icon from a previously selected row.
        holder.itemView.findViewById<TextView>(id.categoryName).setTextColor(ContextCompat.getColor(context,R.color.white))
        holder.itemView.findViewById<ImageView>(id.categoryImage).setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                ), PorterDuff.Mode.SRC_IN
            )
        );
        holder.itemView.findViewById<ImageView>(id.categoryImage).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                categoryImage
            )
        )
        // A selectedCategory of -1 never equals a position, so with all categories selected every
        // row keeps the unselected style.
        if (position == selectedCategory) {
            // Matches against categoryKey, not categoryName, so a renamed label still maps to the
            // same icon family as in the first branch chain.
            when {
                categoryKey.contains(context.getString(R.string.protein),true) -> {
                    categoryImage = R.drawable.ic_prepping_category_protein_selected
                }
                categoryKey.contains(context.getString(R.string.misc),true) -> {
                    categoryImage = R.drawable.ic_prepping_category_misc_selected
                }
                categoryKey.contains(context.getString(R.string.veg),true) -> {
                    categoryImage = R.drawable.ic_prepping_category_vegetables_selected
                }
                categoryKey.contains(context.getString(R.string.topp),true) -> {
                    categoryImage = R.drawable.ic_prepping_category_toppings_selected
                }
                categoryKey.contains(context.getString(R.string.drinks),true) -> {
                    categoryImage = R.drawable.ic_prepping_category_drinks_selected
                }
                else -> {
                    categoryImage = R.drawable.ic_prepping_category_cookies_selected
                }
            }
            holder.itemView.findViewById<TextView>(id.categoryName).setTextColor(ContextCompat.getColor(context,R.color.orange))
            // Removes the colorPrimary tint so the selected drawable shows its own colors.
            holder.itemView.findViewById<ImageView>(id.categoryImage).colorFilter = null
            holder.itemView.findViewById<ImageView>(id.categoryImage).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    categoryImage
                )
            )
        }
        // The lambda captures the position from this bind; this adapter does not rebind rows on
        // tap, so any redraw of the selection is left to the callback's receiver.
        holder.itemView.setOnClickListener {
            selectedCategory = position
            changeCategorySelected?.onChange(position)
        }
    }

    /**
     * Null until setChangeCategorySelected is called; taps before that only update
     * selectedCategory.
     */
    private var changeCategorySelected: ChangeCategorySelected ?= null
    fun setChangeCategorySelected(changeCategorySelected: ChangeCategorySelected) {
        this.changeCategorySelected = changeCategorySelected
    }

    interface ChangeCategorySelected {
        fun onChange(position: Int)
    }

    /**
     * Rebinds all rows so the previously highlighted chip goes back to the unselected style.
     */
    fun setAllCategoriesSelected() {
        selectedCategory = -1
        notifyDataSetChanged()
    }
}
