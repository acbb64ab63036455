/*
 * Holds one group of recipe items under an optional parent recipe, along with fields for display
 * and ordering, and decides whether the group is shown. Both visibility methods search a list of
 * nodes passed in by the caller. They look for an item whose recipe id matches the parent recipe
 * and whose selection is above zero, and nothing changes if no such item is found. showHide also
 * rewrites this node's item selections and selectedRecipeIds, while showHideSelectedNodes only
 * sets isHidden.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import java.util.UUID

/**
 * Equality uses only id, so two nodes with null ids are equal; hashCode below likewise returns a
 * value derived from id alone.
 */
class RecipeNode {
    var id: UUID? = null
    var message: String? = null
    var items  = ArrayList<RecipeModel>()
    var isExpanded = true
    var isHidden = true
    var parentRecipe: NomeRecipe? = null
    var parentNodeId: UUID? = null
    var selectedRecipeIds: ArrayList<String> = arrayListOf()
    var isSizeNode = false
    var itemAssignedRecipeId: String? = null
    var displayOrder: Int = 0
    var index: Int = 0
    var path: String = ""
    var calculatedOrder: Float = 0f

    override fun equals(other: Any?): Boolean {
        if (other !is RecipeNode) {
            return false
        }
        return this.id == other.id
    }

    private fun isStaticRecipe(typeId: Int?)
    = typeId==1 || typeId==3

    fun isDynamicRecipe(typeId: Int?)
    = typeId==2

    fun showHide(nodes: ArrayList<RecipeNode>) {

        if (parentRecipe == null) {
            return
        }

        // Takes the first match in node order, then item order; a null selection counts as 0.
        val item = nodes.flatMap { it.items }.firstOrNull {
            LabellingViewModel.getRecipeId(it.recipeItem, false) == parentRecipe?.id && (it.recipeItem?.selection ?: 0f) > 0f
        }

        val selection = item?.recipeItem?.selection ?: 0f

        if (selection <= 0f) {
            return
        }

        if (isDynamicRecipe(parentRecipe?.typeId)) {
            this.isHidden = false
            // Zeroes every item's selection; selectedRecipeIds is cleared inside the loop, so an
            // empty items list leaves it untouched.
            for (item in items) {
                item.recipeItem?.selection = 0f
                selectedRecipeIds.clear()
            }

        } else {
            this.isHidden = true
            // Forces every item to selection 1 and adds each item's id once, skipping null ids and
            // duplicates.
            for (item in items) {
                item.recipeItem?.selection = 1f
                val recipeId = LabellingViewModel.getRecipeId(item.recipeItem, true)
                recipeId?.let {
                    if (!selectedRecipeIds.contains(it)) {
                        selectedRecipeIds.add(it)
                    }
                }
            }
        }
    }

    fun showHideSelectedNodes(nodes: ArrayList<RecipeNode>) {
        if (parentRecipe == null) {
            return
        }

        // Searches only nodes that already hold selected ids, so nodes that showHide never filled
        // are ignored.
        val item = nodes
            .filter { it.selectedRecipeIds.isNotEmpty() }
            .flatMap { it.items }
            .filter{ (it.recipeItem?.selection ?: 0f) > 0f }
            .firstOrNull {
                LabellingViewModel.getRecipeId(it.recipeItem, false) == parentRecipe?.id && (it.recipeItem?.selection ?: 0f) > 0f
            }

        val selection = item?.recipeItem?.selection ?: 0f

        if (selection <= 0f) {
            return
        }

        if (!isDynamicRecipe(parentRecipe?.typeId)) {
            this.isHidden = true

        } else {
            this.isHidden = false
        }
    }

    override fun hashCode(): Int {
        // A null id hashes to 0.
        return id.hashCode()
    }


}
