/*
 * Shows a list of RecipeNode groups as expandable rows. Each row holds its own grid of selectable
 * entries, run by a RecipeSelectionAdapter. A collapsed row shows the node message and then a
 * bold, comma-joined list of the names of its selected entries. Tapping the row header flips
 * isExpanded on the node and rebinds that one row. Clicks and clears from the inner grid go out
 * through recipeSelectionListener, along with the outer row position. The arrow tint shows whether
 * the row's selection reaches its parent recipe's minSelection.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.customviews.expandableView.ExpandableLinearLayout
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.utilities.Methods

class RecipeAdapter(
    private val context: Context,
    private var items: ArrayList<RecipeNode>,
    private var primaryLanguageSelected: Boolean
) : RecyclerView.Adapter<RecipeAdapter.ViewHolder>() {

    /**
     * Number of columns for each row's inner GridLayoutManager. A new value only takes effect on
     * rows bound after the change.
     */
    private var spanCount: Int = 3
    /**
     * Set by resetRecycler. While true, every bind leaves the inner grid with no adapter. Nothing
     * in this class sets it back to false.
     */
    private var shouldReset = false

    /**
     * May be null. The safe calls then drop item clicks and clear events without notice.
     */
    var recipeSelectionListener: RecipeAdapterListener? = null

    /**
     * The position passed to onItemClicked is the outer row index captured when the row was bound.
     */
    interface RecipeAdapterListener {
        fun onItemClicked(recipeNode: RecipeNode?, recipeItem: RecipeItem?, position: Int)
        fun onClearSelection(recipeNode: RecipeNode?, recipeItem: RecipeItem?)
    }

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Sets the plain message first. Both branches below overwrite it, and the collapsed branch
        // adds the selection summary.
        holder.itemView.findViewById<TextView?>(R.id.description)?.let {
            it.text = items[position].message
        }

        holder.itemView.findViewById<ExpandableLinearLayout>(R.id.expandableLayout).setExpanded(
            items[position].isExpanded)
        if (items[position].isExpanded) {
            holder.itemView.findViewById<ImageView>(R.id.btnExpand)?.let {
                it.setImageResource(R.drawable.disclose_down_white)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.btnExpand)?.let {
                it.setImageResource(R.drawable.disclose_right_white)
            }
        }

        // The result is cut to an Int. If calculateSelection returns a fraction, such as 0.5, it
        // counts as 0 here.
        val totalSelection = LabellingViewModel.calculateSelection(items[position]).toInt()
        val minSelection = items[position].parentRecipe?.minSelection ?: 0
        // When parentRecipe is null, the minimum is 0, so any non-zero total tints the arrow
        // primary. With minSelection 2, a total of 1 gives white and a total of 2 gives primary.
        if (totalSelection == 0 || totalSelection < minSelection) {
            tintArrowBlack(holder.itemView.findViewById(R.id.btnExpand))
        } else {
            tintArrowPrimary(holder.itemView.findViewById(R.id.btnExpand))
        }

        if (items[position].isExpanded == true) {
            holder.itemView.findViewById<ExpandableLinearLayout>(R.id.expandableLayout).visibility = View.VISIBLE
            holder.itemView.findViewById<ExpandableLinearLayout>(R.id.expandableLayout).setExpanded(true)

            holder.itemView.findViewById<TextView?>(R.id.description)?.let {
                it.text = items[position].message
            }
        } else {
            holder.itemView.findViewById<ExpandableLinearLayout>(R.id.expandableLayout).visibility = View.GONE
            holder.itemView.findViewById<ExpandableLinearLayout>(R.id.expandableLayout).setExpanded(false)

            // Builds the collapsed summary only from entries whose selection is above 0. A missing
            // recipeItem counts as 0, so it is left out.
            var submessage = ""
            items[position].items.filter {
                (it.recipeItem?.selection ?: 0f) > 0f
            }.forEach {
                // Adds a comma before every name except the first. For example, Small and then
                // Cheese gives "Small,Cheese".
                if (submessage.length > 0) {
                    submessage += ","
                }
                it.recipeItem?.let { mItem ->

                    when (mItem) {
                        is ItemResult -> {
                            var actualDisplayName = mItem.item?.displayName
                            var actualSecDisplayName = mItem.item?.secDisplayName

                            if (!primaryLanguageSelected && !actualSecDisplayName.isNullOrEmpty()) {  // check if the secondary language is selected from the general settings
                                actualDisplayName = actualSecDisplayName
                            }

                            submessage += actualDisplayName
                        }
                        is RecipeSizeResult -> {
                            // Sizes have only the one name, so the language setting does not apply
                            // to them.
                            var actualDisplayName = mItem.size.name

                            submessage += actualDisplayName
                        }
                        is ItemRecipeResult -> {
                            // A display name assigned on the item takes priority over the recipe's
                            // own name. This applies to both the primary and the secondary name.
                            var actualDisplayName = mItem.itemAssignedDisplayName ?: mItem.recipe?.displayName
                            var actualSecDisplayName =
                                mItem.itemAssignedSecDisplayName ?: mItem.recipe?.secDisplayName

                            if (!primaryLanguageSelected && !actualSecDisplayName.isNullOrEmpty()) {  // check if the secondary language is selected from the general settings
                                actualDisplayName = actualSecDisplayName
                            }

                            submessage += actualDisplayName
                        }
                        is RecipeRecipeResult -> {
                            // Name set on the recipe link first, then the linked recipe's own
                            // name.
                            var actualDisplayName = mItem.recipeDisplayName ?: mItem.recipe?.displayName
                            var actualSecDisplayName =
                                mItem.recipeSecDisplayName ?: mItem.recipe?.secDisplayName

                            if (!primaryLanguageSelected && !actualSecDisplayName.isNullOrEmpty()) {  // check if the secondary language is selected from the general settings
                                actualDisplayName = actualSecDisplayName
                            }

                            submessage += actualDisplayName
                        }
                        is RecipeIngredientResult -> {
                            // Name set on the ingredient link first, then the ingredient's own
                            // name.
                            var actualDisplayName =
                                mItem.ingredientDisplayName ?: mItem.ingredient?.displayName
                            var actualSecDisplayName = mItem.ingredientSecDisplayName
                                ?: mItem.ingredient?.secDisplayName

                            if (!primaryLanguageSelected && !actualSecDisplayName.isNullOrEmpty()) {  // check if the secondary language is selected from the general settings
                                actualDisplayName = actualSecDisplayName
                            }

                            submessage += actualDisplayName
                        }
                    }
                }
            }

            // For example, message "Size" with Large selected becomes "Size: Large", with Large in
            // bold after fromHtml. With nothing selected, the bold part is empty.
            val text = "${items[position].message}: <b>${submessage}</b>"
            holder.itemView.findViewById<TextView?>(R.id.description)?.let {
                it.text = Methods.fromHtml(text)
            }
        }


        holder.itemView.findViewById<LinearLayout?>(R.id.descriptionLayout)?.let {
            it.setOnClickListener {
                // Changes the model flag and rebinds only this row. The rebind runs the expanded
                // or collapsed branch above. The position is the one captured at bind time.
                items[position].isExpanded = !items[position].isExpanded
                this.notifyItemChanged(position)
            }
        }

        // A new inner adapter is made on every bind. Its callbacks forward to
        // recipeSelectionListener and add this row's position to clicks.
        val recipeSelectionAdapter = RecipeSelectionAdapter(
            context,
            items[position],
            object : RecipeSelectionAdapter.RecipeSelectionListener {
                override fun onItemClicked(recipeNode: RecipeNode, recipeItem: RecipeItem) {
                    recipeSelectionListener?.onItemClicked(recipeNode, recipeItem, position)
                }

                override fun onClearSelection(recipeNode: RecipeNode, recipeItem: RecipeItem) {
                    recipeSelectionListener?.onClearSelection(recipeNode, recipeItem)
                }
            }
        )
        // Size nodes keep their stored order, and all other nodes are sorted by displayOrder.
        // Either way, the inner adapter gets a new list, not the node's own list.
        if (!items[position].isSizeNode) {
            recipeSelectionAdapter.setItems(ArrayList(items[position].items.sortedBy { it.displayOrder }))
        } else {
            recipeSelectionAdapter.setItems(ArrayList(items[position].items))
        }

        holder.itemView.findViewById<RecyclerView>(R.id.recipeInnerRecyclerView).apply {
            // A new layout manager on each bind lets a changed spanCount apply.
            layoutManager = GridLayoutManager(this@RecipeAdapter.context, spanCount)
            if (shouldReset) {
                adapter = null
            } else {
                adapter = recipeSelectionAdapter
            }
        }

        // The clear link appears only when the node has at least one selected recipe id.
        if (items[position].selectedRecipeIds.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.clearSelection).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.clearSelection).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.clearSelection).setOnClickListener {
            clearSelection(items[position])
        }
    }

    /**
     * Sets every selected entry in the node back to 0 and sends one onClearSelection call per
     * entry. It then empties selectedRecipeIds. It changes only the model; the row's views update
     * when it is next bound.
     */
    private fun clearSelection(recipeNode: RecipeNode) {
        recipeNode.items.map {
            it.recipeItem
        }.filter {
            it != null && it.selection > 0F
        }.forEach {
            // The filter has already dropped nulls, but the list keeps its nullable type, so a
            // safe call is still needed.
            it?.selection = 0F
            recipeSelectionListener?.onClearSelection(recipeNode, it)
        }
        recipeNode.selectedRecipeIds.clear()
    }

    /**
     * Rebinds every row with shouldReset set, which detaches every inner grid's adapter.
     */
    fun resetRecycler() {
        shouldReset = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_recipe, parent, false)
        // The ViewHolder keeps no view references, so onBindViewHolder looks up each view by id.
        return ViewHolder(view)
    }

    // Tint arrow to primary color
    private fun tintArrowPrimary(imageView: ImageView) {
        // MULTIPLY mixes the color into the arrow image's own pixels instead of replacing them.
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
    }

    // Tint arrow to white
    private fun tintArrowBlack(imageView: ImageView) {
        // Used when nothing is selected or the total is below minSelection.
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
