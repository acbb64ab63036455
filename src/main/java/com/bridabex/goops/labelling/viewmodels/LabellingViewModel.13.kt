package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LabellingViewModel(application: Application) : AndroidViewModel(application) {

    enum class PresetLoadingState {
        LOADING,
        LOADED,
        ERROR
    }

    var selectedItemRecipeResult: ItemRecipeResult? = null
    var selectedVariant: NomeItem? = null
    private lateinit var labellingRepository: LabellingRepository
    private var groupByRecipe: Boolean? = null
    var allRolls: List<NomeRollModule>? = null
    /**
     * Uncaught failures in coroutines launched with this handler are only printed, so the caller
     * gets no error state unless the coroutine posts one.
     */
    private val handler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    var item: NomeItem? = null

    private fun shouldDisplayCaption(
        recipesNfs: List<NutritionalFactItem>,
        ingredientsNf: List<NutritionalFactItem>,
        condimentsExtrasNfs: List<NutritionalFactItem>
    ): Boolean {
        // A caption is shown only when grouping by recipe is on (null counts as off) and there are
        // at least two groups to tell apart, such as two recipes, one recipe plus ingredients or
        // extras, two extras, or one extra plus ingredients.
        return groupByRecipe == true && (recipesNfs.size >= 2 || (recipesNfs.size == 1 && ingredientsNf.isNotEmpty()) || (recipesNfs.size == 1 && condimentsExtrasNfs.isNotEmpty()) || (condimentsExtrasNfs.size == 1 && ingredientsNf.isNotEmpty()) || condimentsExtrasNfs.size >= 2)
    }

    fun setConfigPreset(
        nomeItem: NomeItem?, configPresetId: String?, extras: ArrayList<NomeExtra>?
    ) {
        viewModelScope.launch(handler) {
            loadingState.postValue(PresetLoadingState.LOADING)
            val appDatabase = AppDatabase.getAppDatabase(app)

            // Rolls are handled in their order value. If the DAO returns null, nothing below runs
            // and no loading state after LOADING is posted.
            allRolls = appDatabase.nomeRollModuleDao().getRolls(configPresetId)
                ?.sortedBy { it.order }
            var configPreset: NomeConfigPreset?

            allRolls?.let { rollList ->
                if (rollList.isNotEmpty()) {
                    // Getting preset price
                    configPreset = getConfigPreset(configPresetId)
                    configPreset?.price?.let { priceId ->
                        appDatabase.nomeMenuItemPriceDao()
                            .getPriceById(nomeItem?.variantParentId, priceId, selectedMenuId)?.let {
                                priceValue = PriceValue(it.price, it.currency)
                                configPresetPriceLiveData.postValue(it)
                            }
                    }

                    // Populating the selections list
                    rollList.forEachIndexed { rollListIndex, roll ->
                        val selections: List<NomeSelectionModule>? =
                            appDatabase.nomeSelectionModuleDao().getSelections(roll.id)
                        selectionsPerRoll[roll.id] = selections
                        // buildTree has to run before the lookup below, because the matching
                        // RecipeRoll is read from recipeRollList right after it.
                        buildTree(nomeItem, roll.id, true, extras)
                        val mRoll =
                            recipeRollList.firstOrNull { obj: RecipeRoll -> obj.rollId == roll.id }
                        if (mRoll != null) {
                            if (selections != null) {
                                for (selection in selections) {
                                    val nodeListFilteredByPath =
                                        mRoll.allNodes.filter { it.path == selection.path }
                                    // A node takes a saved selection only when both its path and
                                    // its parent recipe id match. A null parent recipe matches a
                                    // null parentId.
                                    val nodeListFilteredByParentRecipe = nodeListFilteredByPath.filter { it.parentRecipe?.id == selection.parentId }
                                    for (mNode in nodeListFilteredByParentRecipe) {
                                        for (mRecipeItem in mNode.items) {
                                            val recipeItemId =
                                                getRecipeId(mRecipeItem.recipeItem, true)
                                            //// Setting the saved selection data on the matching item.
                                            if (recipeItemId == selection.recipeId || // Recipes and sub-recipes
                                                recipeItemId == selection.ingredientId || // ingredients
                                                recipeItemId == selection.sizeId // sizes
                                            ) {
                                                // A missing quantity is stored as 0. The item still
                                                // gets the selection id, but it is not treated as
                                                // chosen.
                                                val selectionQuantity = selection.quantity ?: 0
                                                mRecipeItem.selectionId = selection.id
                                                mRecipeItem.recipeItem?.selection =
                                                    selectionQuantity.toFloat()
                                                if (selectionQuantity > 0) {
                                                    if (mRecipeItem.recipeItem is RecipeSizeResult) {
                                                        val recipeSizeResult =
                                                            mRecipeItem.recipeItem as RecipeSizeResult
                                                        setItemRecipePrimaryFactor(
                                                            mRoll,
                                                            recipeSizeResult,
                                                            mNode.itemAssignedRecipeId,
                                                            mNode.parentRecipe?.servingSize,
                                                            mNode.parentRecipe?.netWeight
                                                        )
                                                        // Every selected size overwrites this, so the count
                                                        // comes from the last matching sizes node.
                                                        numberOfRecipeSizes = mNode.items.size
                                                        // The size price is fetched only while the price
                                                        // list is empty, so the first selected size with a
                                                        // price decides it.
                                                        if (priceList.isEmpty()) {
                                                            getPriceForSize(recipeSizeResult.size.id)
                                                        }
                                                        val firstSizesNode = mRoll.allNodes.firstOrNull { node: RecipeNode ->
                                                            node.isSizeNode && mNode.itemAssignedRecipeId == node.itemAssignedRecipeId
                                                        }
                                                        // A sizes node with one or no option is hidden,
                                                        // because there is nothing to choose.
                                                        firstSizesNode?.items?.size?.let {
                                                            firstSizesNode.isHidden = it <= 1
                                                        }
                                                    }
                                                    // Every non-null id on the selection is added, so
                                                    // one selection can mark a recipe, an ingredient and
                                                    // a size together.
                                                    selection.recipeId?.let { recipeId ->
                                                        mNode.selectedRecipeIds.add(recipeId)
                                                    }
                                                    selection.ingredientId?.let { ingredientId ->
                                                        mNode.selectedRecipeIds.add(ingredientId)
                                                    }
                                                    selection.sizeId?.let { sizeId ->
                                                        mNode.selectedRecipeIds.add(sizeId)
                                                    }
                                                }
                                            }

                                            //// Showing and hiding nodes as per the selection made.
                                            val nodes = getNodesForSelection(
                                                mRoll, mRecipeItem.recipeItem, mNode
                                            )
                                            for (node in nodes) {
                                                // Size nodes are left out of show/hide, because
                                                // their visibility is set from the option count
                                                // above.
                                                if (!node.isSizeNode) {
                                                    showHideSelectedNodes(
                                                        mRoll.allNodes, node
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            val nodes = mRoll.allNodes
                            // The roll is expected to hold at least one node here, and the first
                            // one is treated as the top level.
                            val firstLevelNode = nodes[0]
                            // Example: with one top-level option, the node is hidden when the item
                            // has several recipes or a size choice. With two or more options, it
                            // is always shown.
                            if (firstLevelNode.items.size == 1) {
                                // A first level node with a single option is hidden when the item has multiple recipes or a size selection.
                                if (hasMultipleRecipes(item)) {
                                    firstLevelNode.isHidden = true
                                } else {
                                    if (hasSizeSelection()) {
                                        firstLevelNode.isHidden = true
                                    } else {
                                        firstLevelNode.isHidden = false
                                    }
                                }
                            } else {
                                firstLevelNode.isHidden = false
                            }

                            // The default is the first top-level item with a selection above 0,
                            // where a null selection counts as 0.
                            val defaultSelection =
                                nodes[0].items.firstOrNull { if ((it.recipeItem?.selection ?: 0f) > 0f) true else false }?.recipeItem
                            // The default is used only when it is an ItemRecipeResult. Its
                            // assigned recipe id is added once, so repeated loads do not duplicate
                            // it.
                            if (defaultSelection is ItemRecipeResult) {
                                selectedItemRecipeResult = defaultSelection
                                defaultSelection.itemAssignedRecipeId?.let {
                                    if (!firstLevelNode.selectedRecipeIds.contains(it)) {
                                        firstLevelNode.selectedRecipeIds.add(it)
                                    }
                                }
                            }
                            postData(mRoll, true, false, extras)

                            // LOADED is posted only while handling the last roll, and only when a
                            // RecipeRoll was built for it.
                            if (rollListIndex == rollList.lastIndex) loadingState.postValue(
                                PresetLoadingState.LOADED
                            )

                        }

                    }
                } else {
                    // If rolls list is empty, the preset has no rolls
                    loadingState.postValue(PresetLoadingState.ERROR)
                    // With an empty roll list, ERROR is posted and the tree is still built without
                    // the preset, so the item can be shown.
                    buildTree(nomeItem, fromPreset = false, extras = extras)
                }
            }
            // This runs after all rolls are handled. If no default was found, it uses whatever
            // selectedItemRecipeResult already held.
            selectedVariant = getMenuItem((selectedItemRecipeResult?.recipe?.id))
        }
    }

    fun getIngredientsAndAllergens(nutritionalPanelId: String?) {
        viewModelScope.launch(handler) {
            try {
                labellingRepository.getNutritionalPanel(nutritionalPanelId).let {
                    selectedIngredients = it?.ingredients
                    selectedAllergens = it?.allergens
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // After printing, the exception is rethrown to the coroutine handler, which prints
                // it again. No state is posted for the failure.
                throw exception
            }
        }
    }

    private fun getExtraGroupTagList(
        extra: NomeExtra, appDatabase: AppDatabase, storeNumber: String?
    ): MutableList<NomeGroupTag> {
        val listOfGroupTags = mutableListOf<NomeGroupTag>()
        // A null isIngredient is treated as a recipe extra. A null DAO result adds nothing, so the
        // returned list may be empty but never null.
        if (extra.isIngredient == true) {
            listOfGroupTags.addAll(
                appDatabase.nomeGroupTagDao().getIngredientGroupTag(
                    extra.itemId, storeNumber
                ) ?: mutableListOf()
            )
        } else {
            listOfGroupTags.addAll(
                appDatabase.nomeGroupTagDao().getRecipeGroupTag(
                    extra.itemId, storeNumber
                ) ?: mutableListOf()
            )
        }
        return listOfGroupTags
    }

    fun updateTimerDetails() {
        // The selected variant takes priority over the item. When both are null, nothing is
        // started.
        val item = selectedVariant ?: this.item ?: return
        // This runs in its own scope rather than viewModelScope, so it is not cancelled when the
        // view model is cleared.
        CoroutineScope(Dispatchers.IO).launch { withContext(Dispatchers.IO) { updateTimerDetailsInBackground(item) } }
    }
}
