package com.bridabex.goops.adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.NomeIngredient
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.removeTrailingZeros

/**
 * A generic [RecyclerView.Adapter] to render a list of [RecipeItem]. Types handled: [ItemResult], [ItemRecipeResult],
 * [RecipeRecipeResult], [RecipeIngredientResult], [RecipeSizeResult].
 *
 * @param context the [Context]
 * @param recipeNode the recipe node that contains the list of items to be rendered
 * @param recipeSelectionListener the listener that will capture any interactions
 */
class RecipeSelectionAdapter(
    private val context: Context,
    private var recipeNode: RecipeNode,
    private var recipeSelectionListener: RecipeSelectionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<RecipeModel> = arrayListOf()
    /**
     * The language preference is read once, when the adapter is created. Later changes take effect
     * only in a new adapter.
     */
    private var primaryLanguage = TerminalSharedPreferences.getInstance(context)
        .getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
    /**
     * Item results and sizes are limited to one selection. Recipe and ingredient rows take their
     * limit from the parent recipe instead.
     */
    private val maxRecipeItemSelection = 1f
    private val maxRecipeItemSizeSelection = 1f
    private val typeRecipe = 1
    private val typeSize = 2

    /**
     * The listener that captures the interactions performed by the [RecipeSelectionAdapter].
     */
    interface RecipeSelectionListener {
        /**
         * Triggered when the user selects a [RecipeItem] from a [RecipeNode].
         * @param recipeNode the parent node for this [recipeItem]
         * @param recipeItem the [RecipeItem] selected
         */
        fun onItemClicked(recipeNode: RecipeNode, recipeItem: RecipeItem)

        /**
         * Triggered when the user deselects a [RecipeItem] from a [RecipeNode].
         * @param recipeNode the parent node for this [recipeItem]
         * @param recipeItem the [RecipeItem] deselected/cleared
         */
        fun onClearSelection(recipeNode: RecipeNode, recipeItem: RecipeItem)
    }

    /**
     * A generic [RecyclerView.ViewHolder].
     */
    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Set the list containing [RecipeModel].
     */
    fun setItems(items: ArrayList<RecipeModel>) {
        /**
         * The list is replaced by reference, and nothing here notifies the RecyclerView. Callers
         * must trigger a refresh themselves.
         */
        this.items = items
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position].recipeItem
        if (item is ItemResult) {
            val itemRecipeName = holder.itemView.findViewById<AppCompatTextView>(R.id.recipeName)
            // The secondary name is used only when the primary language is off and a non-empty
            // secondary name exists. Otherwise the primary display name is shown.
            itemRecipeName?.text =
                if (primaryLanguage || item.item?.secDisplayName.isNullOrEmpty()) item.item?.displayName else item.item?.secDisplayName
            setSelection(item.selection, item.item?.id, holder)
            holder.itemView.setOnClickListener {
                // Item results allow a single selection. When one is already chosen, every item in
                // the node is zeroed first, so the tap replaces the choice rather than adding to
                // it.
                if (getNodeTotalSelection() >= maxRecipeItemSelection) {
                    recipeNode.items.forEach { it.recipeItem?.selection = 0f }
                }
                item.selection = 1f
                recipeSelectionListener?.onItemClicked(recipeNode, item)
            }
        } else if (item is ItemRecipeResult) {
            val itemRecipeName = holder.itemView.findViewById<AppCompatTextView>(R.id.recipeName)
            // An item-assigned name takes precedence over the recipe's own name, and each language
            // falls back separately.
            val recipeDisplayName = item.itemAssignedDisplayName ?: item.recipe?.displayName
            val recipeSecDisplayName = item.itemAssignedSecDisplayName ?: item.recipe?.secDisplayName
            itemRecipeName?.text =
                if (primaryLanguage || recipeSecDisplayName.isNullOrEmpty()) recipeDisplayName else recipeSecDisplayName
            setSelection(item.selection, item.itemAssignedRecipeId, holder)
            holder.itemView.setOnClickListener {
                increaseRecipe(item.itemAssignedRecipeId, getNodeTotalSelection(), maxRecipeItemSelection, item, position)
                recipeSelectionListener?.onItemClicked(recipeNode, item)
            }
        } else if (item is RecipeRecipeResult) {
            // With no parent recipe or no maxSelection, the limit is 0, so getNodeTotalSelection()
            // is never below it and every tap goes through the reset path.
            val maxSelection = recipeNode.parentRecipe?.maxSelection?.toFloat() ?: 0f
            val itemRecipeName = holder.itemView.findViewById<AppCompatTextView>(R.id.recipeName)
            val recipeDisplayName = item.recipeDisplayName ?: item.recipe?.displayName
            val recipeSecDisplayName = item.recipeSecDisplayName ?: item.recipe?.secDisplayName
            itemRecipeName?.text =
                if (primaryLanguage || recipeSecDisplayName.isNullOrEmpty()) recipeDisplayName else recipeSecDisplayName
            setSelection(item.selection, item.recipe?.id, holder)
            holder.itemView.setOnClickListener {
                increaseRecipe(item.recipe?.id, getNodeTotalSelection(), maxSelection, item, position)
                recipeSelectionListener?.onItemClicked(recipeNode, item)
            }
        } else if (item is RecipeIngredientResult) {
            val maxSelection = recipeNode.parentRecipe?.maxSelection?.toFloat() ?: 0f
            val itemRecipeName = holder.itemView.findViewById<AppCompatTextView>(R.id.recipeName)
            val itemDisplayName = item.ingredientDisplayName ?: item.ingredient?.displayName
            val itemSecDisplayName = item.ingredientSecDisplayName ?: item.ingredient?.secDisplayName
            itemRecipeName?.text =
                if (primaryLanguage || itemSecDisplayName.isNullOrEmpty()) itemDisplayName else itemSecDisplayName
            setSelection(item.selection, item.ingredient?.id, holder)
            holder.itemView.setOnClickListener {
                increaseDecreaseSelection(item.ingredient?.id, getNodeTotalSelection(), maxSelection, item, position)
                recipeSelectionListener?.onItemClicked(recipeNode, item)
            }
        } else if (item is RecipeSizeResult) {
            setSelection(item.selection, item.size.id, holder)
            holder.itemView.findViewById<AppCompatTextView>(R.id.sizeValue)?.text = item.size.name
            holder.itemView.setOnClickListener {
                increaseRecipe(item.size.id, getNodeTotalSelection(), maxRecipeItemSizeSelection, item, position)
                recipeSelectionListener?.onItemClicked(recipeNode, item)
            }
        }
        // Auto-size is applied on every bind, after the type-specific text is set, from 14 to 20
        // sp in 1 sp steps. Rows without this view skip it.
        holder.itemView.findViewById<AppCompatTextView>(R.id.recipeName)?.let {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 14, 20, 1, TypedValue.COMPLEX_UNIT_SP)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.sizeValue)?.let {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 14, 20, 1, TypedValue.COMPLEX_UNIT_SP)
        }
    }

    /**
     * Add [recipeId] to the node's selected ids when [item] is already selected; otherwise cycle its selection
     * within the specified [maxSelection].
     * @param recipeId the id to be added in the node's [RecipeNode.selectedRecipeIds]
     * @param totalSelection the current total selection
     * @param maxSelection the maximum selection allowed
     * @param item the [RecipeItem] that triggered the selection
     * @param position the [RecipeItem] position
     */
    private fun increaseRecipe(recipeId: String?, totalSelection: Float, maxSelection: Float, item: RecipeItem, position: Int) {
        // A nonzero selection whose id is absent from the selected ids is re-registered instead of
        // incremented, so the count and the id list line up again before any cycling happens.
        if (!recipeNode.selectedRecipeIds.contains(recipeId) && item.selection != 0f) {
            recipeId?.let { if (!recipeNode.selectedRecipeIds.contains(it)) recipeNode.selectedRecipeIds.add(it) }
        } else {
            increaseDecreaseSelection(recipeId, totalSelection, maxSelection, item, position)
        }
    }

    /**
     * Increase or decrease the selection based on a cyclic behaviour.
     * @param id the id to be added in the node's [RecipeNode.selectedRecipeIds]
     * @param totalSelection the current total selection
     * @param maxSelection the maximum selection allowed
     * @param item the [RecipeItem] that triggered the selection
     * @param position the [RecipeItem] position in the [items]
     */
    private fun increaseDecreaseSelection(id: String?, totalSelection: Float, maxSelection: Float, item: RecipeItem, position: Int) {
        if (totalSelection < maxSelection) {
            increaseSelection(id, item, maxSelection)
        } else {
            // At the limit, the first other selected entry gives up one unit. For example, with a
            // max of 2, A at 1 and B at 1, tapping B takes A down to 0 and B goes up to 2.
            val res = resetSelection(position)
            // No other selected entry could give up a unit, so this tap clears the current item
            // and empties the node's selected ids. The clear callback gets the entry that was
            // reduced when there is one, otherwise the tapped item.
            if (res != null && res != item) {
                increaseSelection(id, item, maxSelection)
            } else {
                item.selection = 0f
                if (res != null) {
                    recipeSelectionListener?.onClearSelection(recipeNode, res)
                } else recipeSelectionListener?.onClearSelection(recipeNode, item)
                recipeNode.selectedRecipeIds.clear()
            }
        }
    }

    /**
     * Get the total selection for all recipe items in this [recipeNode].
     * @return the total of [RecipeItem.selection] for all items in this [recipeNode]
     */
    private fun getNodeTotalSelection(): Float {
        // The sum comes from this adapter's items, which may differ from recipeNode.items, the
        // list that the ItemResult click handler resets.
        var totalSelection = 0f
        items.forEach { i -> i.recipeItem?.let { totalSelection += it.selection } }
        return totalSelection
    }

    /**
     * Increase the selection for the current [item] based on the specified [maxSelection].
     * @param id the id to be added in the node's [RecipeNode.selectedRecipeIds]
     * @param item the [RecipeItem] for which selection will be increased
     * @param maxSelection the maximum allowed selection for the [item]
     */
    private fun increaseSelection(id: String?, item: RecipeItem, maxSelection: Float) {
        // Counts are incremented one at a time up to maxSelection. The tap that would pass it
        // wraps the item back to 0, notifies the listener and clears every selected id in the
        // node, not only this one.
        if (item.selection < maxSelection) {
            item.selection += 1
            id?.let { if (!recipeNode.selectedRecipeIds.contains(it)) recipeNode.selectedRecipeIds.add(it) }
        } else {
            item.selection = 0f
            recipeSelectionListener?.onClearSelection(recipeNode, item)
            recipeNode.selectedRecipeIds.clear()
        }
    }

    /**
     * Decrease the [RecipeItem.selection] of the first other previously selected [RecipeItem] from this [items].
     * @param currentPosition the current position in this [items]
     * @return the previously selected [RecipeItem], if any; otherwise null
     */
    private fun resetSelection(currentPosition: Int): RecipeItem? {
        // Ids come from the same LabellingViewModel.getRecipeId lookup for the current row and for
        // every row, so the tapped entry is never chosen as the one to decrement.
        val currentRecipeId = LabellingViewModel.getRecipeId(items[currentPosition].recipeItem, true)
        // Picks the oldest selected id other than the current one. With no such id, null is
        // returned and the caller clears the current item.
        val firstSelectedId = recipeNode.selectedRecipeIds.firstOrNull { it != currentRecipeId }
        val res = items.firstOrNull { recipeItem ->
            LabellingViewModel.getRecipeId(recipeItem.recipeItem, true) == firstSelectedId
        }?.recipeItem
        if (res != null && res.selection > 0) {
            res.selection -= 1
            // The id is dropped only when the count reaches zero. An entry still above zero stays
            // in the selected ids.
            if (res.selection == 0f) {
                recipeSelectionListener?.onClearSelection(recipeNode, res)
                recipeNode.selectedRecipeIds.remove(firstSelectedId)
            }
            return res
        }
        return null
    }

    /**
     * Update the UI from the selection value and this [recipeNode]'s selected ids ([RecipeNode.selectedRecipeIds]).
     * @param selection the selection value
     * @param itemId the [RecipeItem]'s id ([NomeItem.id], [NomeRecipe.id], [NomeIngredient.id])
     * @param holder the current [RecyclerView.ViewHolder]
     */
    private fun setSelection(selection: Float, itemId: String?, holder: RecyclerView.ViewHolder) {
        // The id check runs first. The selection check below then overrides the background to the
        // unselected drawable whenever the count is 0, even if the id is still listed.
        if (recipeNode.selectedRecipeIds.contains(itemId)) {
            holder.itemView.findViewById<RelativeLayout>(R.id.recipeLayoutRecipe)
                ?.setBackgroundResource(R.drawable.rounded_accent_transparent_background)
            holder.itemView.findViewById<RelativeLayout>(R.id.recipeLayoutSize)
                ?.setBackgroundResource(R.drawable.rounded_accent_transparent_background)
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.recipeLayoutRecipe)
                ?.setBackgroundResource(R.drawable.rounded_accent_background)
            holder.itemView.findViewById<RelativeLayout>(R.id.recipeLayoutSize)
                ?.setBackgroundResource(R.drawable.rounded_accent_background)
        }

        if (selection == 0.0f) {
            holder.itemView.findViewById<RelativeLayout>(R.id.circleTick)?.visibility = View.INVISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.recipeLayoutRecipe)
                ?.setBackgroundResource(R.drawable.rounded_accent_background)
            holder.itemView.findViewById<RelativeLayout>(R.id.recipeLayoutSize)
                ?.setBackgroundResource(R.drawable.rounded_accent_background)
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.circleTick)?.visibility = View.VISIBLE
            // Shows the count without a trailing ".0", for example 2f shows as "2".
            holder.itemView.findViewById<TextView>(R.id.textTick)?.text = selection.removeTrailingZeros()
        }
    }

    /**
     * Size rows use their own layout. Every other result type shares the recipe row layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].recipeItem is RecipeSizeResult) typeSize else typeRecipe

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =  if (viewType == typeRecipe) inflater.inflate(R.layout.row_recipe_item, parent, false)
        else inflater.inflate(R.layout.row_recipe_size_item, parent, false)
        return RowViewHolder(view)
    }

}
