package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.NomeExtraResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.labelling.viewmodels.repositories.MediaItemRepository
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.toString2Digits
import java.util.Currency
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class LabellingViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var labellingRepository: LabellingRepository
    private lateinit var mediaItemRepository: MediaItemRepository

    private lateinit var extraList: ArrayList<NomeExtraResult>
    private var sizeFactor: Float? = null
    private var firstLevelNetWeight: Float = 0f

    private var item: NomeItem? = null
    private var selectedMenuId: String? = null
    private var selectedPrice: PriceResult? = null
    private var priceValue: PriceValue? = null
    private val mediaLiveData = MutableLiveData<List<NomeMedia>>()
    private val priceLiveData = MutableLiveData<String>()

    private lateinit var DEFAULT_NODE_PATH: String
    private lateinit var priceList: ArrayList<PriceResult>
    private lateinit var handler: CoroutineExceptionHandler
    private lateinit var app: Application
    private var startIndex: Int = 0
    private var selectedSize: RecipeSizeResult? = null

    fun getPriceForSize(itemRecipeSizeAssocId: String) {
        // The handler is lateinit and must be assigned before any of these launches, or accessing
        // it throws UninitializedPropertyAccessException.
        viewModelScope.launch(handler) {
            try {
                var priceForSize : PriceResult? = null
                if(getSelectedMenuId() != null)
                {
                    priceForSize = labellingRepository.getPriceForRecipeSize(
                        itemRecipeSizeAssocId,
                        getSelectedMenuId()
                    )
                }else{
                    priceForSize = labellingRepository.getPriceForRecipeSizeNoMenu(
                        itemRecipeSizeAssocId
                    )
                }

                // With no size-specific price, this falls back to the item-level price lookup for
                // the same menu and item.
                if (priceForSize == null) {
                    getMenuItemPrice(
                        getSelectedMenuId(),
                        getItem()?.id,
                        getItem()?.variantParentId
                    )
                } else {
                    setSelectedPrice(priceForSize)
                    setPriceValue(
                        PriceValue(
                            getSelectedPrice()?.price,
                            getSelectedPrice()?.currency
                        )
                    )
                    val strPrice =
                        priceForSize.price?.toString2Digits()

                    val currencyCode = priceForSize.currency ?: ""

                    // Currency.getInstance throws IllegalArgumentException for an unknown code.
                    // The exception reaches the catch below and then the coroutine handler.
                    if (strPrice != null && currencyCode.isNotEmpty()) {
                        val currencySymbol =
                            Currency.getInstance(currencyCode).symbol
                        val strPriceCurrency = "$currencySymbol$strPrice"
                        if (strPriceCurrency.isNotEmpty()) {
                            getPriceLiveData().postValue(strPriceCurrency)
                        } else {
                            getPriceLiveData().postValue(strPrice)
                        }
                    } else {
                        getPriceLiveData().postValue(strPrice ?: "")
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // Rethrowing after logging hands the failure to the CoroutineExceptionHandler
                // passed to launch.
                throw exception
            }
        }
    }

    fun getMenuItemPrice(selectedMenuId: String?, itemId: String?, variantParentId: String?) {
        viewModelScope.launch(handler) {
            try {
                val priceForSize = labellingRepository.getItemPrice(
                    selectedMenuId,
                    itemId,
                    variantParentId
                )

                // The price is published only when both price and unit price are present.
                // Otherwise the previous live data value stays.
                if (priceForSize?.price != null && priceForSize.unitPrice != null) {
                    setPriceValue(
                        PriceValue(
                            priceForSize.price,
                            priceForSize.unitPrice
                        )
                    )
                    getPriceLiveData().postValue(getPriceValue()?.getDisplayPrice(getSelectedLanguage()))
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }

    fun getSelectedLanguage(): String {
        return Utilities.getSelectedLanguageRegionCode(selectedMenuId, app)
    }

    fun getMedias(itemId: String?, variantParentId: String?) {
        viewModelScope.launch(handler) {
            try {
                val storeNumber = UserDefaultManager.getStoreNumber()
                val list = ArrayList<NomeMedia>()
                val rawMedia =
                    mediaItemRepository.getMediasForItem(itemId, variantParentId, storeNumber)
                list.addAll(rawMedia)
                // Media with duplicate ids collapse to the first occurrence, keeping the
                // repository order.
                mediaLiveData.postValue(list.distinctBy { it.id })
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }

    fun buildTree(
        item: NomeItem?,
        rollId: String? = null,
        fromPreset: Boolean,
        extras: ArrayList<NomeExtra>?
    ) {
        this.item = item
        val allNodes = this.buildNode()
        val nomeRecipeRoll = RecipeRoll(UUID.randomUUID(), rollId, allNodes)
        this.addRoll(item, nomeRecipeRoll)
        // Node filtering gets the inverse of fromPreset.
        this.filterNodes(item, nomeRecipeRoll,!fromPreset, extras)
    }

    private fun buildNode(): ArrayList<RecipeNode> {
        val node1 = RecipeNode()
        node1.setId(UUID.randomUUID())
        node1.setPath(DEFAULT_NODE_PATH)
        node1.setIndex(startIndex)
        val allNodes = arrayListOf<RecipeNode>()
        node1.setDisplayOrder(-2)
        allNodes.add(node1)
        node1.setMessage(app.resources.getString(R.string.select_one_recipe))

        val listOfMainRecipes =
            labellingRepository.getRecipesForItem(
                item?.variantParentId
            )
        listOfMainRecipes?.forEach {
            node1.getItems().add(
                RecipeModel(
                    it, it.recipeDisplayOrder
                )
            )
            // Each main recipe's sub-recipes are expanded from depth 0 under the root node.
            this.fetchRecipes(allNodes, it.recipe, 0, startIndex, node1)
        }
        // Size choices are appended after all recipe nodes, so they follow the recipe tree in the
        // list.
        addSizeNodes(allNodes, item?.variantParentId, node1)
        return allNodes
    }


    /**
     * An item has multiple recipes when it has more than one variant, more than one main recipe,
     * or any main recipe with recipe-to-recipe associations.
     */
    private fun hasMultipleRecipes(item: NomeItem?): Boolean {
        if ((labellingRepository.getVariants(item?.variantParentId) ?: ArrayList()).size > 1) {
            return true
        }
        val item2 =
            labellingRepository.getRecipesForItem(
                item?.variantParentId
            ) ?: ArrayList()
        val hasRecipeProperty = hasRecipeRecipeAssoc(item2)
        return item2.size > 1 || hasRecipeProperty
    }

    /**
     * Printing skips the selection flow only when there is nothing to choose: at most one size, at
     * most one price, no extras and no recipe selection. priceList and extraList must be
     * initialised before this call.
     */
    fun shouldPrintDirectly(): Boolean {
        if (hasSizeSelection()) {
            return false
        }
        if (priceList.size > 1) {
            return false
        }
        if (extraList.isNotEmpty()) {
            return false
        }
        if (hasRecipeSelection()) {
            return false
        }
        return true
    }

    fun hasSizeSelection(): Boolean {
        val hasSizes = labellingRepository.getItemRecipeSize(
            item?.variantParentId
        ) ?: ArrayList()
        return hasSizes.size > 1
    }

    private fun hasRecipeRecipeAssoc(item2: List<ItemRecipeResult>): Boolean {
        item2.forEach {
            // When the item sets no maxCombinations, the lookup uses 1.
            val hasRecipeProperty = labellingRepository
                .getRecipeRecipe(item?.maxCombinations ?: 1, it.recipe?.id)
            if (hasRecipeProperty.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun handleSizeNodeClick(
        recipeRoll: RecipeRoll?,
        currentNode: RecipeNode?,
        selectedItem: RecipeItem?
    ) {
        // checkPrint runs before the size factor is updated, so it sees the previous selection
        // state.
        checkPrint()
        val servingSize = currentNode?.parentRecipe?.servingSize
        val netWeight = currentNode?.parentRecipe?.netWeight
        val assignedRecipeId = currentNode?.itemAssignedRecipeId
        setItemRecipePrimaryFactor(recipeRoll, selectedItem, assignedRecipeId, servingSize, netWeight)
    }

    private fun setItemRecipePrimaryFactor(
        recipeRoll: RecipeRoll?,
        selectedItem: RecipeItem?,
        assignedRecipeId: String?,
        servingSize: Float?,
        netWeight: Float?
    ) {
        if (selectedItem is RecipeSizeResult) {
            selectedSize = selectedItem
            // A size with no value starts at 0, so the factor comes out 0 unless the divisor is
            // missing or zero.
            sizeFactor = selectedItem.getSize().value ?: 0f
            // The size value becomes a ratio against the parent recipe: a "Servings" size divides
            // by servingSize, any other unit divides by netWeight. For example, size 12 in
            // Servings with servingSize 4 gives 3. A null or zero divisor yields 1 instead of
            // dividing.
            sizeFactor = if (isPerServingCalculation(selectedItem.getSize().uom)) {
                if (servingSize == null || servingSize == 0f) {
                    1f
                } else {
                    sizeFactor!! / servingSize
                }
            } else {
                if (netWeight == null || netWeight == 0f) {
                    1f
                } else {
                    sizeFactor!! / netWeight
                }
            }

            // Only the items of the first node, the root built by buildNode, are scaled. Only the
            // entry whose assigned recipe id matches the clicked node receives the factor.
            recipeRoll?.getAllNodes()?.get(0)?.getItems()?.forEach {
                val primaryFactorRecipe = it.recipeItem
                if (primaryFactorRecipe is ItemRecipeResult) {
                    if (primaryFactorRecipe.getItemAssignedRecipeId() == assignedRecipeId) {
                        primaryFactorRecipe.setSizeFactor(sizeFactor)
                        // The scaled weight of the chosen first-level recipe. For example, factor
                        // 3 with a recipe netWeight of 50 gives 150. A recipe without a weight
                        // gives 0.
                        firstLevelNetWeight = (sizeFactor ?: 1f) * (primaryFactorRecipe.recipe?.netWeight ?: 0f)
                    }
                }
            }
        }
    }

    private fun isPerServingCalculation(uom: String?): Boolean {
        // The match is exact and case-sensitive, so any other spelling takes the net weight
        // branch.
        return uom == "Servings"
    }



    // Picks the lowest-ordered item of the first visible node that has nothing selected yet but requires a selection.
    private fun getDefaultSelection(recipeRoll: RecipeRoll): RecipeItem? {
        for (node in recipeRoll.getVisibleNodes()) {
            val currentNode = node
            // A sum of 0 means no item in this node has been selected yet.
            val totalZeroSelection: Float = currentNode.getItems().map {
                it.recipeItem?.selection ?: 0f
            }.sum()
            if (totalZeroSelection == 0f) {
                // The root node has no parent recipe and always requires one selection. Other
                // nodes require a selection only when their minSelection is above 0.
                val minSelection = if (currentNode.parentRecipe == null) {
                    1
                } else {
                    currentNode.parentRecipe?.minSelection ?: 0
                }
                if (minSelection > 0) {
                    val selectedRecipe =
                        currentNode.getItems().sortedBy { it.displayOrder }.firstOrNull()?.recipeItem
                    if (selectedRecipe != null) {
                        selectedRecipe.selection = 1f
                        val selectedId = getRecipeId(selectedRecipe, true)
                        if (selectedId != null) {
                            // The id is recorded only when one can be resolved, but the item stays
                            // marked as selected either way.
                            currentNode.getSelectedRecipeIds().add(selectedId)
                        }
                    }
                    // The search stops at the first node that needs a selection, even if that node
                    // has no items and null is returned.
                    return selectedRecipe
                }
            }
        }
        return null
    }

}
