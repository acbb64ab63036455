package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LabellingViewModel(application: Application) : AndroidViewModel(application) {

    var item: NomeItem? = null
        private set
    private var selectedItems = ArrayList<RecipeSelection>()

    private var totalNetWeight : Float? = null
    private var totalNetWeightValue : String? = null
    private var netWeightUOM : String? = null

    var selectedIngredients : String? = null
        private set
    private var selectedAllergens : String? = null

    private var filteredGroupTags : ArrayList<String>? = null
    private var allGroupTags : ArrayList<String>? = null
    private var extraGroupTags : HashMap<String, List<NomeGroupTag>>? = null

    private var printableIngredients : ArrayList<String>? = null
    private var printableRecipes : ArrayList<String>? = null

    private var selectedPrice : PriceResult? = null

    private var priceList = ArrayList<PriceResult>()

    var selectedVariant : NomeItem? = null

    private val DEFAULT_NODE_PATH : String
    private val handler : CoroutineExceptionHandler
    lateinit var app : Application
        private set

    private lateinit var labellingRepository: LabellingRepository

    /**
     * Drives how the first node is shown. A node with a single option is either auto-selected and
     * expanded, when the item has several recipes, or hidden. A node with several options is
     * always shown.
     */
    private fun filterNodes(item: NomeItem, recipeRoll: RecipeRoll, setDefaultSelection: Boolean, extras : ArrayList<NomeExtra>) {
        if (recipeRoll.allNodes.isNotEmpty()) {
            val firstLevelNodeItems = (recipeRoll.allNodes[0] as RecipeNode).items
            // With exactly one first-level option there is nothing to choose, so the node is not
            // presented as a choice.
            if (firstLevelNodeItems.size == 1) {
                if (hasMultipleRecipes(item)) {
                    val recipeItem = firstLevelNodeItems[0].recipeItem
                    if(recipeItem != null) {
                        if (recipeItem is ItemRecipeResult) {
                            // A selection of 1 marks this only option as chosen. Its recipe id is
                            // recorded so the node reads as already selected.
                            firstLevelNodeItems[0].recipeItem?.selection = 1f
                            Companion.getRecipeId(recipeItem, true)?.let { (recipeRoll.allNodes[0] as RecipeNode).selectedRecipeIds.add(it) }
                        }
                        // Opening the node as if tapped brings up the child nodes of the
                        // auto-selected recipe.
                        handleNodeClick(recipeRoll, recipeItem, recipeRoll.allNodes[0] as RecipeNode,extras)
                    }
                } else {
                    (recipeRoll.allNodes[0] as RecipeNode).isHidden = true
                    postData(recipeRoll, true, setDefaultSelection, extras)
                }
            } else {
                (recipeRoll.allNodes[0] as RecipeNode).isHidden = false
                postData(recipeRoll, true, setDefaultSelection, extras)
            }
        }
    }

    fun checkRecipeType(variantParentId: String?): Boolean {
        val allVariants = labellingRepository.getItemRecipeCount(variantParentId)
        return allVariants > 0
    }

    fun getVariants(item: NomeItem?, extras: ArrayList<NomeExtra>?) {
        // Set before the coroutine starts, so callers can read the item right away while variants
        // load.
        this.item = item
        viewModelScope.launch(handler) {
            try {

                val allItems = labellingRepository.getVariants(item?.variantParentId)

                val newNode = RecipeNode()
                newNode.id = UUID.randomUUID()
                newNode.path = DEFAULT_NODE_PATH
                newNode.isHidden = false
                newNode.message = app.getString(R.string.select_one_recipe)
                allItems?.forEach {
                    newNode.items.add(RecipeModel(it, it.position))
                }

                // The first variant becomes the default selection, and its id is recorded on the
                // node so it shows as selected.
                selectedVariant = (newNode.items.firstOrNull()?.recipeItem as ItemResult).item
                selectedVariant?.id?.let { newNode.selectedRecipeIds.add(it) }

                val allNodes = arrayListOf(newNode)

                val recipeRoll =
                    RecipeRoll(id = UUID.randomUUID(), position = null as Int?, allNodes = allNodes)

                addRoll(null, recipeRoll)
                // Posted with default selection enabled, so the first display already reflects the
                // chosen variant.
                postData(recipeRoll, false, true, extras = extras)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    fun clearValuesOnSelection() {
        totalNetWeightValue = null
        totalNetWeight = null
        netWeightUOM = null
        selectedIngredients = null
        selectedAllergens = null
        filteredGroupTags = null
        allGroupTags = null
        extraGroupTags = null
        printableIngredients = null
        printableRecipes = null
    }

    fun removeSelection(
        recipeRoll: RecipeRoll, currentNode: RecipeNode?, selectedRecipe: RecipeItem?,
        extras: ArrayList<NomeExtra>?
    ) {
        // Only a size node or an item-level recipe clears the price selection. Other removals keep
        // the chosen price.
        if ((currentNode?.isSizeNode == true) || selectedRecipe is ItemRecipeResult) {
            clearPriceSelection()
        }
        // Derived label values are cleared before the tree changes, so nothing computed from the
        // old selection survives the removal.
        clearValuesOnSelection()
        removeRecursively(recipeRoll, currentNode, selectedRecipe, extras)
        postData(recipeRoll, true, false, extras)
    }

    private fun removeRecursively(
        recipeRoll: RecipeRoll, currentNode: RecipeNode?, selectedRecipe: RecipeItem?,
        extras: ArrayList<NomeExtra>?
    ) {
        // Walks the roll depth first. A node is affected only if its parent recipe is the removed
        // recipe and it hangs under the current node. Each affected node is hidden, its selection
        // reset to 0, and its own children handled the same way.
        recipeRoll.allNodes.forEach { node ->
            node as RecipeNode
            if (node.parentRecipe != null && node.parentRecipe?.id == Companion.getRecipeId(selectedRecipe, false)
                && node.parentNodeId == currentNode?.id
            ) {
                node.isHidden = true
                node.selectedRecipeIds.clear()
                node.items.forEach {
                    it.recipeItem?.selection = 0f
                    removeRecursively(recipeRoll, node, it.recipeItem, extras)
                }
            }
        }
    }

    fun getRollName(position: Int): String {
        // Positions are zero-based, but the label is one-based: position 0 gives roll 1.
        return app.getString(R.string.Roll, position + 1)
    }

    fun getConfigPreset(configPresetId: String?): NomeConfigPreset? {
        return AppDatabase.getAppDatabase(app).nomeConfigPresetDao().getConfigPresetById(configPresetId)
    }

    fun isConfigPresetNameValid(name: String, menuId: String?, categoryId: String?): Boolean {
        val nomeConfigPreset = AppDatabase.getAppDatabase(app).nomeConfigPresetDao()
            .getConfigPresetByName(name.lowercase(Locale.getDefault()), menuId, categoryId)
        return nomeConfigPreset == null
    }

    fun isConfigPresetNameValid(name: String, itemsList: ArrayList<ItemResult>?): Boolean {
        val nameList = ArrayList<String?>()
        // A null list gives empty name lists, so any name is valid. Both the primary and secondary
        // variant parent names are checked.
        val variantParentNames = itemsList?.map { it.item?.variantParentName }?.toMutableList() as? ArrayList<String?> ?: ArrayList()
        val variantParentSecNames = itemsList?.map { it.item?.secVariantParentName }?.toMutableList() as? ArrayList<String?> ?: ArrayList()
        nameList.addAll(variantParentNames)
        nameList.addAll(variantParentSecNames)
        nameList.distinct()
        for(productName in nameList) {
            // The comparison ignores case and surrounding spaces of the stored name. The name
            // passed in is compared as given.
            if(name.equals(productName?.trim(), true)) {
                return false
            }
        }
        return true
    }

    fun updatePresetNameAndPrice(name: String, configPresetId: String?) {
        AppDatabase.getAppDatabase(app).nomeConfigPresetDao().updateConfigPreset(configPresetId, name,
            getCustomPriceId(), 0, System.currentTimeMillis())
    }

    private fun getCustomPriceId(): String? {
        // A price id is stored with the preset only when prices were loaded. Otherwise the preset
        // gets null even if a price object is held.
        return if(priceList.isNotEmpty()) selectedPrice?.id else null
    }

    private fun addRollSelection(recipeNode: RecipeNode, rollId: String?, listRecipeModel: List<RecipeModel>) {
        listRecipeModel.forEach { recipeModel ->
            val quantity = recipeModel.recipeItem?.selection?.toInt()
            val parentRecipeId = recipeNode.parentRecipe?.id
            val path = recipeNode.path
            var variantId: String? = null
            var recipeId: String? = null
            var ingredientId : String? = null
            var sizeId : String? = null
            when (val recipeItem = recipeModel.recipeItem) {
                is ItemRecipeResult -> {
                    // For an item-level recipe, the assigned recipe id is stored as the
                    // selection's item id.
                    variantId = recipeItem.itemAssignedRecipeId
                    recipeId = variantId
                }

                is RecipeRecipeResult -> {
                    recipeId = recipeItem.recipe?.id
                }

                is RecipeIngredientResult -> {
                    ingredientId = recipeItem.ingredient?.id
                    // variantId is only set in the item-recipe branch, so here recipeId stays
                    // null. Ingredient and size rows are identified by their own ids.
                    recipeId = variantId
                }

                is RecipeSizeResult -> {
                    sizeId = recipeItem.size.id
                    recipeId = variantId
                }

                else -> {

                }
            }

            val nomeSelectionModule = NomeSelectionModule(
                id = UUID.randomUUID().toString(), quantity = quantity, parentRecipeId = parentRecipeId,
                path = path, rollId = rollId, itemId = recipeId,
                isDeleted = false, updateSource = 0, createdAt = System.currentTimeMillis(), updatedAt = System.currentTimeMillis(),
                ingredientId = ingredientId, sizeId = sizeId
            )

            // One selection row is inserted per model, each with a fresh id and timestamps.
            AppDatabase.getAppDatabase(app).nomeSelectionModuleDao().insert(nomeSelectionModule)
        }
    }

    /**
     * Selections are removed per roll first, because the roll list is needed to find them. Rolls
     * are removed afterwards.
     */
    private fun removeRollsAndSelections(appDatabase: AppDatabase, configPresetId: String?) {
        appDatabase.nomeRollModuleDao().getRolls(configPresetId)?.forEach {
            appDatabase.nomeSelectionModuleDao().removeSelectionForRoll(it.id, System.currentTimeMillis(), 0)
        }
        appDatabase.nomeRollModuleDao().removeRolls(configPresetId, System.currentTimeMillis(), 0)
    }

    fun removeConfigPreset(configPresetId: String?) {
        val appDatabase = AppDatabase.getAppDatabase(app)
        // Rolls and their selections go before the preset itself.
        removeRollsAndSelections(appDatabase, configPresetId)
        appDatabase.nomeConfigPresetDao().removeConfigPreset(configPresetId, 0, System.currentTimeMillis())
    }

    suspend fun setSelection(extras: ArrayList<NomeExtra>?) {
        // Awaited so that selectedItems is fully rebuilt before any of the label values below are
        // derived from it.
        viewModelScope.async {
            selectedItems.clear()
            getSelection(selectedItems)
        }.await()
        // With recipe management on, label data comes from the selected recipes. Otherwise it
        // comes from a single nutritional panel.
        if(hasRecipeManagement()) {
            getSelectedIngredients(extras)
            calculateFactorForSelectedRecipes()
            getGroupTags(extras)
            getPrintableRecipes()
        }else {
            // The item's panel is only used when no variant is selected
            getIngredientsAndAllergens(if (selectedVariant != null) selectedVariant?.nutritionalPanelId
                else item?.nutritionalPanelId)
        }
    }

    /**
     * The setting must read "true" in any case. Any other value, including a missing one, counts
     * as off.
     */
    private fun hasRecipeManagement() = NomeSettingsManager.getSettingValue("hasRecipeManagement")
        .equals("true", true)
}
