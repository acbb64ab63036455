package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import kotlinx.coroutines.launch
import java.util.UUID

// This file shows part of the LabellingViewModel class. It covers posting and sorting recipe rolls,
// filtering and collecting group tags, finding nodes for a selection, removing descendant
// selections, saving a preset and looking up a menu item.
// Members used here but declared in other parts of the class:
//   private fun fetchGroupTags(extras: ArrayList<NomeExtra>): ArrayList<NomeGroupTag>
//   fun handleNodeClick(recipeRoll: RecipeRoll, selectedRecipe: RecipeItem, currentNode: RecipeNode, extras: ArrayList<NomeExtra>)
//   private fun getDefaultSelection(recipeRoll: RecipeRoll): RecipeItem?
//   fun getRollName(position: Int): String
//   private fun getCustomPriceId(): String
//   private fun addRollSelection(recipeNode: RecipeNode, rollId: String, listRecipeModel: List<RecipeModel>)
//   suspend fun setSelection(extras: ArrayList<NomeExtra>)
//   fun checkPrint()
//   companion object Companion
class LabellingViewModel(application: Application) : AndroidViewModel(application) {

    private var app: Application = application
    private var selectedItemRecipeResult: ItemRecipeResult? = null
    private var selectedVariant: NomeItem? = null
    private var item: NomeItem? = null
    private var allGroupTags: ArrayList<String>? = null
    private var filteredGroupTags: ArrayList<String>? = null
    private var extraGroupTags: HashMap<String, List<NomeGroupTag>>? = null

    private val printButtonStatus = MutableLiveData<PrintStatus>()
    private val recipeRollLiveData = MutableLiveData<RecipeRoll>()
    private val recipeRollList = ArrayList<RecipeRoll>()


    private fun postData(
        recipeRoll: RecipeRoll,
        isRecipe: Boolean,
        setDefaultSelection: Boolean,
        extras: ArrayList<NomeExtra>
    ) {

        recipeRoll.visibleNodes.clear()

        recipeRoll.visibleNodes.addAll(recipeRoll.allNodes.filter { !it.isHidden })

        // a node with a display order sorts inside its index, e.g. index 2 and order 3 give 2.3
        recipeRoll.visibleNodes.forEach {
            if (it.displayOrder > 0) {
                // The order is built from text, so index 2 with order 12 gives 2.12, which sorts
                // below 2.3; orders above 9 inside one index do not compare as whole numbers.
                it.calculatedOrder = "${it.index}.${it.displayOrder}".toFloat()
            } else {
                it.calculatedOrder = it.displayOrder.toFloat()
            }
        }

        val prefs = TerminalSharedPreferences.getInstance(app)
        val isPrimaryLanguageSelected = prefs.getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        // sort by name in the selected language, then by calculated order
        if (recipeRoll.visibleNodes.size > 1) {
            recipeRoll.visibleNodes.sortWith(compareBy<RecipeNode> {
                if (isPrimaryLanguageSelected) it.displayName else it.secondaryDisplayName
            })
        }

        if (recipeRoll.visibleNodes.size > 1) {
            // This sort is stable, so nodes with equal calculatedOrder keep the name order from
            // the previous sort; name only breaks ties. Nodes with displayOrder 0 get 0.0 and sort
            // ahead of every ordered node.
            recipeRoll.visibleNodes.sortWith(compareBy<RecipeNode> { it.calculatedOrder })
        }

        // When every node is hidden, the first node of allNodes is still shown so the roll is
        // never empty while it has nodes.
        if (recipeRoll.visibleNodes.isEmpty() && recipeRoll.allNodes.isNotEmpty()) {
            recipeRoll.visibleNodes.add(recipeRoll.allNodes.first())
        }

        if (isRecipe && recipeRoll.visibleNodes.size > 1) {

                val firstNode = recipeRoll.visibleNodes[0]

                val defaultRecipeSelection = firstNode.items.map { it.recipeItem }.firstOrNull()

                if (defaultRecipeSelection is ItemRecipeResult) {

                    // subList is a live view, so sorting it reorders visibleNodes in place while
                    // the first node stays at the front.
                    val list = recipeRoll.visibleNodes.subList(
                        1,
                        recipeRoll.visibleNodes.size
                    )

                    if (list.size > 1) {
                        list.sortWith(compareBy<RecipeNode> { it.calculatedOrder })
                    }

                } else {

                    // Range 0 to size covers the whole list, so here every visible node is
                    // re-sorted by descending calculatedOrder, undoing the ascending sort above.
                    val list = recipeRoll.visibleNodes.subList(
                        0,
                        recipeRoll.visibleNodes.size
                    )

                    if (list.size > 1) {
                        list.sortWith(compareByDescending<RecipeNode> { it.calculatedOrder })
                    }

                }

        } else {
            printButtonStatus.postValue(null)
        }

        checkPrint()

        // manage default selection
        var defaultSelection: RecipeItem? = null

        if (setDefaultSelection) {

            defaultSelection = getDefaultSelection(recipeRoll)

            if (defaultSelection != null) {

                if (defaultSelection is ItemRecipeResult) {
                    selectedItemRecipeResult = defaultSelection

                    // update the selectedVariant to be the new recipe if there is one
                    selectedVariant = getMenuItem(defaultSelection.recipe?.id)

                    // Pre-select the recipe's itemAssignedRecipeId on the first node
                    defaultSelection.itemAssignedRecipeId?.let { assignedId ->
                        if (!recipeRoll.allNodes[0].selectedRecipeIds.contains(assignedId)) {
                            recipeRoll.allNodes[0].selectedRecipeIds.add(assignedId)
                        }
                    }
                }

                // handleNodeClick runs in place of posting the roll here, so the roll is not
                // posted directly on this path.
                handleNodeClick(
                    recipeRoll,
                    defaultSelection,
                    recipeRoll.allNodes[0],
                    extras
                )

            } else {
                recipeRollLiveData.postValue(recipeRoll)
            }
        } else {

            recipeRollLiveData.postValue(recipeRoll)
        }

        // setSelection is a suspend function, so it runs in viewModelScope and finishes after
        // postData has returned.
        viewModelScope.launch {
            setSelection(extras)
        }
    }

    private fun filterPrintableExtraGroupTags(extraGroupTags: HashMap<String, List<NomeGroupTag>>): HashMap<String, List<NomeGroupTag>> {
        val returnValue = HashMap<String, List<NomeGroupTag>>()
        for ((key, value) in extraGroupTags) {
            // Duplicates by id are dropped before filtering, so each printable tag appears at most
            // once per key; a key with no printable tags maps to an empty list.
            val distinctValue = value.distinctBy { it.id }
            returnValue[key] = distinctValue.filter { it.isPrintable == true }
        }
        return returnValue
    }

    private fun getGroupTags(extras : ArrayList<NomeExtra>) {
        try {
            val groupTags = ArrayList(fetchGroupTags(extras))

            // allGroupTags holds one name per distinct id, printable or not; filteredGroupTags
            // keeps only printable tags after Utilities.filterGroupTags.
            allGroupTags = ArrayList(groupTags.distinctBy { it.id }.map { it.name })
            filteredGroupTags =
                ArrayList(Utilities.filterGroupTags(ArrayList(groupTags.filter { it.isPrintable == true })).map { it.name })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun getNodesForSelection(
        recipeRoll: RecipeRoll,
        selectedRecipe: RecipeItem,
        currentNode: RecipeNode?
    ): List<RecipeNode> {
        val allNodesSelected =
            getRecipeId(selectedRecipe, false)
        val nodesWithSelectedRecipeId = ArrayList<RecipeNode>()

        val allNodes =
            recipeRoll.allNodes.filter { it.isSizeNode == false }

        // collect the nodes below the selected recipe of the current node
        recursiveParent(allNodes, nodesWithSelectedRecipeId, allNodesSelected, currentNode)
        val nodesWithNullParentRecipe =
            recipeRoll.allNodes.filter { it.parentRecipe == null } // always top level nodes

        // top level nodes go first
        nodesWithSelectedRecipeId.addAll(
            0,
            nodesWithNullParentRecipe
        )

        // distinctBy keeps the first occurrence, so a top-level node also found by the walk stays
        // in the front position.
        return nodesWithSelectedRecipeId.distinctBy { it.id }
    }

    private fun recursiveParent(
        allNodes : List<RecipeNode>,
        nodesWithSelectedRecipeId: MutableList<RecipeNode>,
        allNodesSelected: String?,
        currentNode: RecipeNode?
    ) {

        // A node is a child only when both its parent recipe and its parent node match, so the
        // same recipe under another node is not picked up.
        val addNodes =
            allNodes.filter { it.parentRecipe?.id == allNodesSelected && it.parentNodeId == currentNode?.id }

        if (addNodes.isNotEmpty()) {

            nodesWithSelectedRecipeId.addAll(addNodes)

            addNodes.forEach { node ->

                node.items.forEach { itemSelected ->

                    val newRecipeId = getRecipeId(itemSelected.recipeItem, false)

                    // Recursion goes one level per item; each item's recipe id is searched under
                    // this node.
                    recursiveParent(
                        allNodes,
                        nodesWithSelectedRecipeId,
                        newRecipeId,
                        node
                    )
                }
            }
        }
    }
    private fun removeDescendants(selection : ArrayList<RecipeSelection>, parentRecipeId: String?) {

        // Children are copied into a new list first, so removing them from selection during the
        // loop does not disturb the iteration.
        val children = selection.filter { it?.parentRecipe?.id == parentRecipeId }

        for (child in children) {

            selection.remove(child)

            // Find all grandchildren
            val childItems = child?.items
            if (childItems != null) {

                for (childItem in childItems) {

                    // Each child's item recipes are removed in turn, clearing the whole subtree
                    // under parentRecipeId.
                    removeDescendants(selection, getRecipeId(childItem.recipeItem, false))
                }
            }
        }
    }

    fun savePreset(name: String, nomeItem: NomeItem?, position: Int?, positionSecondary: Int?, tenantId: String?, imageUrl: String?, menuId: String?, categoryId: String?): String {
        try {
            val db = AppDatabase.getAppDatabase(app)
            val storeNumber = UserDefaultManager.getStoreNumber()

            // Save the preset in the first table
            val presetId = UUID.randomUUID().toString()

            val priceId = getCustomPriceId()

            val preset = NomeConfigPreset(
                presetId,
                NomeUtils.getDeviceSerialNumber(app),
                priceId,
                position,
                positionSecondary,
                menuId,
                categoryId,
                nomeItem?.variantParentId,
                storeNumber,
                tenantId,
                imageUrl,
                false,
                0,
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                name
            )

            // The preset row is inserted before its modules so every module can refer to presetId.
            db.nomeConfigPresetDao().insert(preset)

            // The lambda parameter position shadows the method's position argument; inside this
            // loop it is the roll index used for the module and its name.
            recipeRollList.forEachIndexed { position, it ->
                val moduleId = UUID.randomUUID().toString()
                val module = NomeRollModule(
                    moduleId,
                    position,
                    presetId,
                    false,
                    0,
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    getRollName(position)
                )

                db.nomeRollModuleDao().insert(
                    module
                )

                it.allNodes.forEach { node ->

                    addRollSelection(
                        node,
                        moduleId,
                        node.items.filter { it.recipeItem?.selection!! > 0f })
                }
            }

            return presetId
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is printed and rethrown, so a failed save does not return an id.
            throw e
        }
    }

    fun getMenuItem(recipeId: String?): NomeItem? {
        // The lookup is scoped by the current item's variantParentId, which is null when no item
        // is set.
        return AppDatabase.getAppDatabase(app).nomeItemDao().getItemById(recipeId, item?.variantParentId)
    }
}
