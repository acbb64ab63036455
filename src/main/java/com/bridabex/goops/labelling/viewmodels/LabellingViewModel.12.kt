package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.IngredientsAllergensWithFactor
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.NutritionalFactItemType
import com.bridabex.goops.database.kiosk.getGrossNetWeight
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class LabellingViewModel(application: Application) : AndroidViewModel(application) {

    private var item : NomeItem? = null
    private var printableIngredients: ArrayList<String?>? = null
    private var selectedItems: ArrayList<RecipeSelection?> = ArrayList()
    private var totalNetWeight: Float? = null

    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
        throw exception
    }

    private fun getSelectedIngredients(extras: ArrayList<NomeExtra>){
        viewModelScope.launch(handler) {
            try {
                // These fields are cleared first so that a failed or empty run does not leave text
                // from an earlier selection.
                printableIngredients = null
                selectedIngredients = null
                selectedAllergens = null

                val selectedAllergensTextList =
                    LinkedHashMap<String, IngredientsAllergensWithFactor>()

                val selectedIngredientsAllergensTextList =
                    LinkedHashMap<String, IngredientsAllergensWithFactor>()

                val nfPanelDao =
                    AppDatabase.getAppDatabase(getApp())
                        .nomeNutritionalPanelDao()

                val nfItems =
                    ArrayList<NutritionalFactItem>()

                val sortedNfItems =
                    ArrayList<NutritionalFactItem>()

                val groupedNfItems =
                    LinkedHashMap<String?, ArrayList<NutritionalFactItem>>()

                getNfPanelIdsWithFactor(extras).forEach { nfItem ->
                   groupedNfItems
                       .getOrPut(nfItem.itemId) { ArrayList() }
                       .add(nfItem)
                }

                groupedNfItems
                    .forEach { (factoredItemId, similarItems) ->
                        val mainItem = similarItems.firstOrNull() ?: return@forEach
                        // Entries sharing an itemId collapse into one whose factor is the sum of
                        // their factors, a null factor counting as zero; for example factors 1.5,
                        // 2 and null give 3.5.
                        val totalFactor = similarItems.fold(0.0) { acc, item -> acc + (item.factor?.toDouble() ?: 0.0) }

                        // The merged item copies the panel id, type, weight fields and name of the
                        // first entry in its group, so later entries contribute only their factor.
                        nfItems.add(
                            NutritionalFactItem(
                                nutritionalPanelId = mainItem.nutritionalPanelId,
                                itemId = factoredItemId,
                                factor = totalFactor.toFloat(),
                                type = mainItem.type,
                                netWeight = mainItem.netWeight,
                                netWeightUom = mainItem.netWeightUom,
                                netWeightValue = mainItem.netWeightValue,
                                itemName = mainItem.itemName
                            )
                        )
                    }

                sortedNfItems.apply {
                    // sortedBy is stable, so sorting by itemId first and then by descending factor
                    // orders items by factor, with equal factors keeping ascending itemId order.
                    addAll(
                        nfItems
                            .sortedBy { it.itemId }
                            .sortedByDescending { it.factor }
                    )
                }

                val ingredientsNfItems =
                    sortedNfItems.filter { it.type == NutritionalFactItemType.INGREDIENT }
                val factoredIngredientsId = ingredientsNfItems.map { it.itemId }

                val itemsNfItems =
                    sortedNfItems.filter { it.type == NutritionalFactItemType.RECIPE }

                val condimentsAndExtrasNfItems =
                    sortedNfItems.filter {
                        it.type == NutritionalFactItemType.CONDIMENT || it.type == NutritionalFactItemType.EXTRA
                    }

                /**
                 * Check whether to show caption or not
                 */
                val showCaption =
                    shouldDisplayCaption(itemsNfItems, ingredientsNfItems, condimentsAndExtrasNfItems)

                /**
                 * Existing nutritional facts items
                 */
                itemsNfItems.forEach { nfItem ->
                    val nutritionalPanel =
                        nfPanelDao.getNutritionalPanel(nfItem.nutritionalPanelId)

                    val nutritionalFactIngredients =
                        nutritionalPanel?.ingredients ?: ""

                    val nutritionalFactAllergens =
                        nutritionalPanel?.allergens ?: ""

                    addIngredientText(
                        nutritionalPanel?.id,
                        nutritionalFactIngredients,
                        selectedIngredientsAllergensTextList,
                        nfItem.itemName,
                        showCaption,
                        getGrossNetWeight(nfItem)
                    )

                    addAllergensText(
                        nutritionalPanel?.id,
                        nutritionalFactAllergens,
                        selectedAllergensTextList,
                        nfItem.itemName,
                        false,
                        getGrossNetWeight(nfItem)
                    )
                }


                /**
                 * Ingredients in all of the selected Item
                 */
                val allSelectedIngredients =
                    mutableListOf<RecipeIngredientResult>()

                val ingredientsWithFactoredItem =
                    mutableListOf<RecipeIngredientResult>()

                // This is read after the recipe items have been added, so ingredient items are
                // listed on their own only when no RECIPE item produced ingredient text.
                val takeAllSelectedIngredients =
                    selectedIngredientsAllergensTextList.isEmpty()

                // Iterating over a copy means changes to selectedItems during the loop do not
                // affect this pass.
                selectedItems
                    .toMutableList()
                    .forEach { recipeSelection ->
                        recipeSelection?.items?.forEach { recipeModel ->
                            if (recipeModel.recipeItem == null)
                                return@forEach

                            when (val recipeItem = recipeModel.recipeItem) {
                                is RecipeIngredientResult -> {
                                    /**
                                     * Get factor for this recipe ingredient
                                     */
                                    sortedNfItems.find {
                                        it.itemId == recipeItem.ingredient?.id
                                    }.apply {
                                        // An ingredient with no matching factored item gets a
                                        // parent factor of 1, so its weight is left unscaled.
                                        recipeItem.parentFactor = this?.factor ?: 1F
                                    }

                                    allSelectedIngredients.add(recipeItem)

                                    /**
                                     * To limit ingredients in ingredient allergens text
                                     * to only items whose menus are selected
                                     */
                                    if (!takeAllSelectedIngredients && recipeItem.ingredient?.id in factoredIngredientsId)
                                        ingredientsWithFactoredItem.add(recipeItem)
                                }
                            }
                        }
                    }

                /**
                 * Ingredients and Allergens of Ingredient Items in all of the selected Items
                 * including Extras
                 */
                if (allSelectedIngredients.isNotEmpty()) {
                    allSelectedIngredients
                        .forEach { recipeIngredientResult ->
                            /**
                             * Calculate net weight of each ingredient item
                             */
                            recipeIngredientResult.calculateNetWeight()
                        }

                    val listSize = allSelectedIngredients.size

                    val finalAllSelectedIngredients =
                        mutableListOf<RecipeIngredientResult>()

                    /**
                     * Calculate total ingredient item net weight and set it to calculatedNetWeightValue
                     * and exclude duplicate ingredients
                     */
                    for(i in 0..< listSize){
                        allSelectedIngredients[i].apply {
                            // Membership uses the list's equality check; when two entries share an
                            // ingredient id, the first one seen is kept and holds the summed
                            // weight of all of them.
                            if (this !in finalAllSelectedIngredients){
                                val ingredients =
                                    allSelectedIngredients.filter { it.ingredient?.id == ingredient?.id }

                                // The sum reads calculatedNetWeightValue from every entry with the
                                // same ingredient id, including an earlier entry already
                                // overwritten with a total, so the order of entries affects the
                                // result.
                                val netWeight =
                                    ingredients.map { ingredient -> ingredient.calculatedNetWeightValue }.sum()

                                calculatedNetWeightValue = netWeight

                                finalAllSelectedIngredients.add(this)
                            }
                        }
                    }

                    /**
                     * Set printable ingredients
                     */
                    val isPrimaryLang =
                        TerminalSharedPreferences.getInstance(getApp())
                            .getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

                    // Printable names follow uomCode order, because this sort runs before the sort
                    // by weight below.
                    finalAllSelectedIngredients
                        .sortBy { it.ingredient?.itemUOM?.uomCode }

                    printableIngredients =
                        finalAllSelectedIngredients
                            .filter { it.ingredient?.isPrintable == true }
                            .mapIndexed { _, ingredient ->
                                if (isPrimaryLang)
                                    ingredient.ingredient?.printName
                                else ingredient.ingredient?.secPrintName
                            }.let(::ArrayList)

                    /**
                     * Sort ingredients by gross net weight, heaviest first
                     */
                    if (finalAllSelectedIngredients.size > 1)
                        // The weight sort changes only the order in which ingredient text is
                        // added; the printable names above are already fixed.
                        finalAllSelectedIngredients
                            .sortByDescending { it.grossNetWeight }

                    finalAllSelectedIngredients
                        .forEach { recipeIngredientResult ->
                            val nfPanel = nfPanelDao.getNutritionalPanel(
                                recipeIngredientResult.ingredient?.nutritionalPanelId
                            )

                            val nutritionalFactIngredients =
                                nfPanel?.ingredients ?: ""

                            val nutritionalFactAllergens =
                                nfPanel?.allergens ?: ""

                            // Ingredients that meet neither condition are left out of both the
                            // ingredient and the allergen text.
                            if (takeAllSelectedIngredients) {
                                /**
                                 * selected ingredient with no factored item
                                 */
                                addIngredientText(
                                    nfPanel?.id,
                                    nutritionalFactIngredients,
                                    selectedIngredientsAllergensTextList,
                                    netWeight = recipeIngredientResult.grossNetWeight
                                )

                                addAllergensText(
                                    nfPanel?.id,
                                    nutritionalFactAllergens,
                                    selectedAllergensTextList,
                                    factor = recipeIngredientResult.grossNetWeight
                                )
                            } else if (ingredientsWithFactoredItem.contains(recipeIngredientResult)) {
                                /**
                                 * selected ingredient with factored item
                                 */
                                addIngredientText(
                                    nfPanel?.id,
                                    nutritionalFactIngredients,
                                    selectedIngredientsAllergensTextList,
                                    netWeight = recipeIngredientResult.grossNetWeight
                                )

                                addAllergensText(
                                    nfPanel?.id,
                                    nutritionalFactAllergens,
                                    selectedAllergensTextList,
                                    factor = recipeIngredientResult.grossNetWeight
                                )
                            }
                        }
                }


                /**
                 * Condiments and Extras Items (Recipe Items)
                 */
                condimentsAndExtrasNfItems.forEach { nfItem ->
                    val nutritionalPanel =
                        nfPanelDao.getNutritionalPanel(nfItem.nutritionalPanelId)

                    val nutritionalFactIngredients =
                        nutritionalPanel?.ingredients ?: ""

                    val nutritionalFactAllergens =
                        nutritionalPanel?.allergens ?: ""

                    addIngredientText(
                        nutritionalPanel?.id,
                        nutritionalFactIngredients,
                        selectedIngredientsAllergensTextList,
                        nfItem.itemName,
                        showCaption,
                        getGrossNetWeight(nfItem)
                    )

                    addAllergensText(
                        nutritionalPanel?.id,
                        nutritionalFactAllergens,
                        selectedAllergensTextList,
                        nfItem.itemName,
                        false,
                        getGrossNetWeight(nfItem)
                    )
                }

                if (selectedIngredientsAllergensTextList.isNotEmpty()){
                     // The stable sorts order entries by descending netWeight, and by
                     // parentItemName where weights tie; the joined text ends with a period.
                     selectedIngredients = selectedIngredientsAllergensTextList.values
                         .sortedBy { it.parentItemName }
                         .sortedByDescending { it.netWeight }
                         .joinToString(separator = ", ") { it.ingredientsAllergens } + "."
                }

                // With no allergen text, selectedAllergens stays null, as reset at the start of
                // this run.
                if (selectedAllergensTextList.isNotEmpty())
                selectedAllergens = selectedAllergensTextList.values
                    .sortedBy { it.parentItemName }
                    .sortedByDescending { it.netWeight }
                    .joinToString(separator = ", ") { it.ingredientsAllergens } + "."

                /**
                 * Remove ingredient duplications
                 */
                val splitIngredientsList = Utilities.splitFirstCommaString(selectedIngredients)
                // When the split gives no parts, selectedIngredients keeps its sorted, joined
                // value from above.
                if (splitIngredientsList.isNotEmpty())
                    selectedIngredients =
                        splitIngredientsList.distinct().joinToString(", ") + "."
            } catch (exception: Exception) {
                exception.printStackTrace()
                // The exception is rethrown after printing, so it also reaches the coroutine
                // handler, which prints and rethrows it again.
                throw exception
            }
        }
    }

}
