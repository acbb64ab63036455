package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.NutritionalFactItemType
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.helpers.NfHelper

class LabellingViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var app: Application
    private val recipeRollList: ArrayList<RecipeRoll> = arrayListOf()
    private lateinit var selectedItems: ArrayList<RecipeSelection>
    private lateinit var priceList: ArrayList<PriceResult>
    private var selectedItemRecipeResult: ItemRecipeResult? = null
    private var selectedSize: RecipeSizeResult? = null
    private var numberOfRecipeSizes = 0
    private var sizeFactor: Float? = null
    private var firstLevelNetWeight = 0f
    private var totalNetWeightValue: String? = null
    private val condimentsNutritionalFacts: ArrayList<NutritionalFactItem> = arrayListOf()
    private var printAddOnsOnSeparateLabel: Boolean? = null
    private var totalNetWeight: Float? = 0.0f
    private var netWeightUOM: String? = null

    fun getNfPanelIdsWithFactor(extras: ArrayList<NomeExtra>?): ArrayList<NutritionalFactItem> {
        val nutritionFactItems: ArrayList<NutritionalFactItem> = arrayListOf()

        for (recipeRoll in recipeRollList) {
            val node = recipeRoll.allNodes.firstOrNull()
            // Only the first item in the first node with a positive selection counts for this
            // roll.
            val selectedRecipe = node?.items?.map { it.recipeItem }?.firstOrNull {
                it?.selection != null && it.selection > 0
            }
            if (selectedRecipe is ItemRecipeResult) {
                val listOfSelection = arrayListOf<RecipeSelection>()
                val selectedItemsPerRoll =
                    selectedItems.toMutableList().filter { it?.rollUUId == recipeRoll.id }
                listOfSelection.addAll(selectedItemsPerRoll)

                findNutritionalFacts(
                    nutritionFactItems,
                    (selectedRecipe.sizeFactor ?: 1f),
                    listOfSelection
                )
            }
        }

        // Condiment facts are copied so the weight and factor handling below works on new objects
        // rather than the stored list.
        nutritionFactItems.addAll(ArrayList(condimentsNutritionalFacts.map { it.copy() }))

        // A null setting is treated like true here, so extras are then only handled in the branch
        // below.
        if (printAddOnsOnSeparateLabel == false) {
            // Add-ons are printed on the same label: merge their facts into the panel
            extras?.let {
                it.forEach { mExtra ->
                    val nutritionalFactItem =
                        getAddOnNutritionalFactItem(mExtra, NutritionalFactItemType.EXTRA)
                    nutritionalFactItem?.let {
                        nutritionFactItems.add(nutritionalFactItem)
                    }
                }
            }
        } else if (hasRecipeManagement()) {
            // Add-ons get their own label: compute facts per extra
            extras?.let {
                it.forEach { mExtra ->
                    val nutritionalFactItem =
                        getAddOnNutritionalFactItem(mExtra, NutritionalFactItemType.EXTRA)
                    val listNfItems = arrayListOf<NutritionalFactItem>()
                    nutritionalFactItem?.let { listNfItems.add(it) }

                    val calculateNfFacts = NfHelper.computeNFRecipes(
                        this.app,
                        listNfItems,
                        nutritionalFactItem?.netWeight?.toString(),
                        nutritionalFactItem?.netWeightUom,
                        1.0f,
                        nutritionalFactItem?.netWeightUom
                    )
                    // Facts for a separate label are stored on the extra itself and are not added
                    // to the returned list.
                    mExtra.calculatedFactValues = calculateNfFacts
                }
            }
        }

        var calculatedExtraNetWeight = 0.0f
        var calculatedRecipeNetWeight = 0.0f
        // Reset so the unit is derived only from the items of this call.
        this.netWeightUOM = null
        val netWeightValues = mutableListOf<String>()

        for (nutritionFactItem in nutritionFactItems) {
            val factor = nutritionFactItem.factor ?: 1.0f
            // A zero or missing numeric weight falls through to the text value, which is summed
            // unscaled when it parses as a float and kept for the fallback total either way.
            if (nutritionFactItem.netWeight != null && nutritionFactItem.netWeight != 0.0f) {
                if (nutritionFactItem.type == NutritionalFactItemType.EXTRA) {
                    calculatedExtraNetWeight += (nutritionFactItem.netWeight ?: 0f) * factor
                } else {
                    calculatedRecipeNetWeight += (nutritionFactItem.netWeight ?: 0f) * factor
                }
            } else {
                nutritionFactItem.netWeightValue?.let {
                    netWeightValues.add(it)
                    val netWeightValueFloat = it.toFloatOrNull()
                    netWeightValueFloat?.let {
                        if (nutritionFactItem.type == NutritionalFactItemType.EXTRA) {
                            calculatedExtraNetWeight += it
                        } else {
                            calculatedRecipeNetWeight += it
                        }
                    }
                }
            }

            // The unit of measure is taken from the first item in the list that has one; later
            // items are not converted, so mixed units are summed as if they matched.
            if (this.netWeightUOM == null) {
                this.netWeightUOM = nutritionFactItem.netWeightUom
            }
        }

        // A recipe weight of zero with no text weight recorded from an earlier call falls back to
        // the first-level net weight; this check reads totalNetWeightValue before the step below
        // may overwrite it.
        if (calculatedRecipeNetWeight == 0.0f && totalNetWeightValue == null) {
            calculatedRecipeNetWeight = firstLevelNetWeight
        }

        // When no numeric weight was found at all, the first free-text weight is kept as the
        // total, and totalNetWeight keeps its previous value.
        if (calculatedRecipeNetWeight == 0.0f && calculatedExtraNetWeight == 0.0f) {
            this.totalNetWeightValue = netWeightValues.firstOrNull()
        } else {
            // Extras count toward the total only when they share the label; for example a 200
            // recipe weight plus a 30 extra weight gives 230 on one label and 200 with separate
            // labels.
            this.totalNetWeight =
                (if (this.printAddOnsOnSeparateLabel == false) calculatedExtraNetWeight else 0.0f) + calculatedRecipeNetWeight
        }

        return nutritionFactItems
    }

    fun handleNodeClick(
        recipeRoll: RecipeRoll,
        selectedRecipe: RecipeItem?,
        currentNode: RecipeNode?,
        extras: ArrayList<NomeExtra>?
    ) {
        if (selectedRecipe is ItemRecipeResult) {
            selectedItemRecipeResult = selectedRecipe
            // Every size node is hidden first, so only the one tied to the chosen recipe can be
            // shown again.
            recipeRoll.allNodes.filter { it.isSizeNode }
                .forEach { it.isHidden = true }
            recipeRoll.allNodes.firstOrNull {
                it.isSizeNode && selectedRecipe.itemAssignedRecipeId == it.itemAssignedRecipeId
            }
                ?.let { sizeNode ->
                    sizeNode.items?.let {
                        numberOfRecipeSizes = it.size
                        // Several sizes need a choice from the user, so the node is shown; a
                        // single size is selected here without showing it.
                        if (it.size > 1) {
                            sizeNode.isHidden = false
                        } else {
                            // A single size is selected automatically
                            val recipeResult = it[0].recipeItem
                            if (recipeResult is RecipeSizeResult) {
                                recipeResult.selection = 1.0f
                                sizeNode.selectedRecipeIds.add(recipeResult.size.id)
                            }

                            // Prices are looked up only when none are loaded and the recipe is
                            // actually selected.
                            if (priceList.isEmpty() && selectedRecipe.selection > 0.0f && recipeResult is RecipeSizeResult) {
                                getPriceForSize(recipeResult.size.id)
                            }

                            setItemRecipePrimaryFactor(
                                recipeRoll,
                                recipeResult,
                                selectedRecipe.itemAssignedRecipeId,
                                selectedRecipe.recipe?.servingSize,
                                selectedRecipe.recipe?.netWeight
                            )
                        }
                    }
                }
        }

        val currentNodes =
            getNodesForSelection(recipeRoll, selectedRecipe, currentNode)

        currentNodes.forEach {
            if (!it.isSizeNode) {
                showHideNode(recipeRoll.allNodes, it)
            }
        }

        // Runs for every click, including clicks whose recipe is not an ItemRecipeResult.
        postData(recipeRoll, true, false, extras)
    }

    fun hasRecipeSelection(): Boolean {
        // Throws when recipeRollList is empty. Nodes without a parent recipe or type id do not
        // count.
        return recipeRollList[0].allNodes.any {
            it.parentRecipe?.typeId?.let { type -> type != 1 } ?: false
        }
    }

    fun setSizeSelectionFromRecipeAssociation(itemRecipeSizeAssoc: NomeItemRecipeSizeAssoc?) {
        val allNodes = recipeRollList.firstOrNull()?.allNodes ?: return
        if (allNodes.isEmpty()) return

        val firstLevelSelection = allNodes[0]
        val selectedRecipe = firstLevelSelection.items.map { it.recipeItem }.firstOrNull { it?.selection != null && it.selection > 0.0f }
        // The earlier first-level choice is cleared before the associated recipe is chosen, so at
        // most one stays selected.
        selectedRecipe?.selection = 0.0f
        // Passing true makes size results return null, so only item recipes can match the
        // association.
        val recipeItemResult = firstLevelSelection.items.map { it.recipeItem }.firstOrNull { Companion.getRecipeId(it, true) == itemRecipeSizeAssoc?.itemAssignedRecipeId }

        if (recipeItemResult is ItemRecipeResult) {
            recipeItemResult.selection = 1.0f
            recipeItemResult.sizeFactor = 1.0f
            firstLevelSelection.selectedRecipeIds.clear()
            // The id list is cleared first so the node records only the recipe from the
            // association.
            firstLevelSelection.selectedRecipeIds.add(Companion.getRecipeId(recipeItemResult, true)!!)
        }

        // Runs even when no recipe matched, so node visibility and posted data still reflect the
        // cleared selection.
        handleNodeClick(recipeRollList.first(), recipeItemResult, firstLevelSelection, null)

        // Size ids are compared with false so size results yield their size id, which is matched
        // against the association id.
        allNodes.filter { it.isSizeNode }.forEach { currentNode ->
            if (currentNode.items.map { Companion.getRecipeId(it.recipeItem,false) }
                    .contains(itemRecipeSizeAssoc?.id)) {
                val selectedRecipeItem = currentNode.items.firstOrNull { Companion.getRecipeId(it.recipeItem,false) == itemRecipeSizeAssoc?.id }?.recipeItem

                if (priceList.isEmpty() && selectedRecipeItem is RecipeSizeResult) {
                    getPriceForSize(selectedRecipeItem.size.id)
                }

                handleSizeNodeClick(recipeRollList.firstOrNull(), currentNode, selectedRecipeItem)
            }
        }
    }

    companion object {
        /**
         * Item recipes always yield their assigned recipe id; sizes yield their size id only when
         * isRecipe is false.
         */
        fun getRecipeId(recipe: RecipeItem?, isRecipe: Boolean): String? = when (recipe) {
            is ItemRecipeResult -> recipe.itemAssignedRecipeId
            is RecipeSizeResult -> if (isRecipe) null else recipe.size.id
            else -> null
        }
    }
}
