package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

// This file is part 5 of the LabellingViewModel class. It holds the preset update
// logic, the roll removal and clearing actions, and the price selection reset.
// Members declared in other parts and used here:
//   val recipeRollRemoveLiveData: MutableLiveData<Int>
//   val item: NomeItem
//   fun getRollName(position: Int): String
//   private fun buildNode(): ArrayList<RecipeNode>
//   private fun postData(recipeRoll: RecipeRoll, isRecipe: Boolean, setDefaultSelection: Boolean, extras: ArrayList<NomeExtra>)
//   private fun filterNodes(item: NomeItem, recipeRoll: RecipeRoll, setDefaultSelection: Boolean, extras: ArrayList<NomeExtra>)
//   private fun getCustomPriceId(): String
//   private fun addRollSelection(recipeNode: RecipeNode, rollId: String, listRecipeModel: List<RecipeModel>)
class LabellingViewModel(application: Application) :
    AndroidViewModel(application) {

    private var priceValue: PriceValue? = null
    private var app: Application = application
    private val priceLiveData = MutableLiveData<String>()
    private val loadingState = MutableLiveData<PresetLoadingState>()
    private var priceList = ArrayList<PriceResult>()
    val recipeRollList = ArrayList<RecipeRoll>()
    private var allRolls: List<NomeRollModule>? = null
    private var selectionsPerRoll = LinkedHashMap<String, List<NomeSelectionModule>>()
    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }

    fun updatePreset(name: String, configPresetId: String?, imageUrl: String?) {
        try {
            loadingState.postValue(PresetLoadingState.LOADING)
            val db = AppDatabase.getAppDatabase(app)
            val presetPriceId = getCustomPriceId()
            db.nomeConfigPresetDao()
                .updateConfigPreset(
                    configPresetId,
                    name,
                    presetPriceId,
                    0,
                    System.currentTimeMillis()
                )
            // Rolls still in memory are kept and updated. Any stored roll whose id is no longer in
            // recipeRollList is soft-deleted together with its selections.
            val rollsToDelete =
                allRolls?.filter { roll -> !recipeRollList.map { it.rollId }.contains(roll.id) }
            val rollsToUpdate =
                allRolls?.filter { roll -> recipeRollList.map { it.rollId }.contains(roll.id) }
            rollsToDelete?.forEach { roll ->
                db.nomeRollModuleDao()
                    .removeRollById(roll.id, System.currentTimeMillis(), 0)
                db.nomeSelectionModuleDao()
                    .removeSelectionForRoll(roll.id, System.currentTimeMillis(), 0)
            }
            rollsToUpdate?.forEach { roll ->
                val recipeRoll = recipeRollList.firstOrNull { it.rollId == roll.id }
                recipeRoll?.allNodes?.forEach { recipeNode ->
                    val selectedItems =
                        recipeNode.items.filter { it.recipeItem?.selection!! > 0f }
                    val oldSelection = ArrayList<NomeSelectionModule>()
                    recipeNode.items.forEach { model ->
                        val selected = selectionsPerRoll[roll.id]
                            ?.filter { it.path == recipeNode.path }
                            ?.filter {
                                // One selection row can match through recipeId, ingredientId or
                                // sizeId, and all three are compared with the same recipe id.
                                it.recipeId == model.recipeItem.getRecipeId(true) ||
                                    it.ingredientId == model.recipeItem.getRecipeId(true) ||
                                    it.sizeId == model.recipeItem.getRecipeId(true)
                            }
                        if (selected != null) {
                            oldSelection.addAll(selected)
                        }
                    }
                    val newSelection =
                        selectedItems.filter { it.selectionId == null }
                    val selectionToRemove =
                        oldSelection.filter { !selectedItems.map { it.selectionId }.contains(it.id) }
                    val selectionToUpdate = ArrayList<NomeSelectionModule>()
                    oldSelection.forEach { selectedRecipe ->
                        val recipeItem = selectedItems.firstOrNull {
                            it.selectionId == selectedRecipe.id
                        }
                        // Only changed quantities are written. The Float selection is truncated by
                        // toInt, so 2.7 is stored as 2 and counts as unchanged against a stored 2.
                        if (recipeItem != null &&
                            selectedRecipe.quantity != recipeItem.recipeItem?.selection?.toInt()
                        ) {
                            selectedRecipe.quantity = recipeItem.recipeItem?.selection?.toInt()
                            selectionToUpdate.add(selectedRecipe)
                        }
                    }
                    addRollSelection(recipeNode, roll.id, newSelection)
                    selectionToRemove.forEach {
                        db.nomeSelectionModuleDao()
                            .removeSelectionBy(it.id, System.currentTimeMillis(), 0)
                    }
                    selectionToUpdate.forEach {
                        // A syncStatus of 0 and a fresh updateDate mark the row for the next sync,
                        // the same as the other writes in this method.
                        it.syncStatus = 0
                        it.updateDate = System.currentTimeMillis()
                        db.nomeSelectionModuleDao()
                            .update(it)
                    }
                }
            }
            recipeRollList.forEachIndexed { index, recipeRoll ->
                if (recipeRoll.rollId == null) {
                    val rollId = UUID.randomUUID().toString()
                    val newRoll = NomeRollModule(
                        id = rollId,
                        order = index,
                        configPresetId = configPresetId,
                        isSync = false,
                        syncStatus = 0,
                        updateDate = System.currentTimeMillis(),
                        createDate = System.currentTimeMillis(),
                        name = getRollName((allRolls?.size ?: 0) + index)
                    )
                    db.nomeRollModuleDao()
                        .insert(newRoll)
                    recipeRoll.allNodes.forEach { recipeNode ->
                        val selectedItems =
                            recipeNode.items.filter { it.recipeItem?.selection!! > 0f }
                        addRollSelection(recipeNode, rollId, selectedItems)
                    }
                }
            }
            // LOADED is posted only after every delete, update and insert has run. Any exception
            // posts ERROR instead.
            loadingState.postValue(PresetLoadingState.LOADED)
        } catch (e: Exception) {
            e.printStackTrace()
            loadingState.postValue(PresetLoadingState.ERROR)
        }
    }

    fun removeRoll(position: Int, extras: ArrayList<NomeExtra>?) {
        viewModelScope.launch(handler) {
            try {
                // The roll before the removed one becomes the active roll. Position 0 throws here
                // before anything is removed, and the handler only prints the error.
                val oldActiveNode = recipeRollList[position - 1]
                recipeRollList.removeAt(position)
                recipeRollRemoveLiveData.postValue(position)
                // The previous roll is re-posted with setDefaultSelection false, so its current
                // selections are kept.
                postData(oldActiveNode, true, false, extras)
            } catch (e: Exception) {
                e.printStackTrace()
                // The rethrow reaches the CoroutineExceptionHandler, which only prints the stack
                // trace. The coroutine ends without crashing.
                throw e
            }
        }
    }

    fun clearRoll(position: Int, extras: ArrayList<NomeExtra>?) {
        viewModelScope.launch(handler) {
            try {
                val recipeRoll = recipeRollList[position]
                recipeRoll.allNodes.clear()
                recipeRoll.visibleNodes.clear()
                // The nodes are rebuilt from scratch. filterNodes is then called with
                // setDefaultSelection true, so the cleared roll goes back to default selections.
                recipeRoll.allNodes = buildNode()
                filterNodes(item, recipeRoll, true, extras)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    private fun clearPriceSelection() {
        // The price is reset only when there are no prices. With a non-empty list the current
        // priceValue is kept.
        if (priceList.isEmpty()) {
            priceValue = null
            priceLiveData.postValue("")
        }
    }

    enum class PresetLoadingState {
        LOADING, LOADED, ERROR
    }
}
