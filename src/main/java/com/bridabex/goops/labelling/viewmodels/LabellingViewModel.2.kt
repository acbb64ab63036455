package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeNutritionalPanel
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.NutritionalFactItemType
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.entity.nutritionInfo.RaccData
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.subventory.SubWayApplication
import java.math.RoundingMode
import kotlin.math.abs

class LabellingViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var labellingRepository: LabellingRepository

    private lateinit var app: Application
    private var sizeFactor: Float? = null
    private var selectedSize: RecipeSizeResult? = null

    private var item: NomeItem? = null

    var recipeRollAddLiveData = MutableLiveData<ArrayList<RecipeRoll>>()
    private val recipeRollList = arrayListOf<RecipeRoll>()



    // public methods
    fun getDualNF(
        totalNetWeight: Float?,
        itemId:String?,
        variantParentId: String?,
        racc: Int?,
        minRaccPercentage: Int?,
        maxRaccPercentage: Int?
    ): RaccData? {
        // No RaccData is produced unless racc, itemId, variantParentId and totalNetWeight are all
        // present and the item has a dual label template.
        racc?.let {
            val labelTemplate = itemId?.let {
                variantParentId?.let {
                    val nomeItemLabelTemplateDao = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
                        .nomeItemLabelTemplateDao()
                    val nomeItemLabelTemplateList = nomeItemLabelTemplateDao.getNomeItemLabelTemplate(itemId, variantParentId)

                    val filtered = nomeItemLabelTemplateList?.filterNotNull() ?: listOf()

                    filtered.find{
                        it.isDual()
                    }
                }
            }

            if(labelTemplate != null){
                totalNetWeight?.let {
                    val netWeightValue = totalNetWeight
                    // Per-serving weight divides by the servings per container for per-serving
                    // units, otherwise by sizeFactor, which falls back to 1 when no size factor
                    // has been set.
                    val netWeightPerServing: Float = if(isPerServingCalculation(selectedSize?.size?.uom)){
                       netWeightValue / getServingPerContainer()
                    } else {
                        netWeightValue / (sizeFactor ?: 1f)
                    }
                    val minRaccPercent = minRaccPercentage ?: 200
                    val maxRaccPercent = maxRaccPercentage ?: 300
                    // minRaccPercent feeds maxRacc and maxRaccPercent feeds minRacc; with the
                    // defaults and racc 50, maxRacc is 100 and minRacc is 150, so below maxRacc
                    // the result is always one serving.
                    var maxRacc = racc.times(minRaccPercent.div(100f))
                    val minRacc = racc.times(maxRaccPercent.div(100f))

                    var isRaccMax = false

                    // Servings per RACC, floored at 2 so the candidate counts are at least 2 and
                    // 3; with 130 per serving and racc 50, the ratio 2.6 gives min 2 and max 3.
                    var multiplier = (netWeightPerServing / racc)
                    if (multiplier < 2f){
                        multiplier = 2f
                    }
                    var min = multiplier.toInt()
                    var max = multiplier.toInt() + 1

                    // At or above minRacc the raw ratio is used again without the floor of 2, and
                    // isRaccMax records that this branch was taken.
                    if(netWeightPerServing >= minRacc){
                        multiplier = (netWeightPerServing / racc)
                        min = multiplier.toInt()
                        max = multiplier.toInt() + 1
                        maxRacc = racc.times(minRaccPercent.div(100f))

                        isRaccMax = true
                    }

                    // Dividing by the smaller count is rounded up and by the larger count rounded
                    // down; with 130, 130/2 gives 65 and 130/3 gives 43.
                    val mRacc1 = netWeightPerServing.div(min).toBigDecimal().setScale(0, RoundingMode.CEILING)
                    val mRacc2 = netWeightPerServing.div(max).toBigDecimal().setScale(0, RoundingMode.FLOOR)

                    val mAbs1 = abs(mRacc1.toDouble() - racc)
                    val mAbs2 = abs(mRacc2.toDouble() - racc)

                    // On a tie the larger count wins because the test is strict; in the example 65
                    // is 15 from 50 and 43 is 7, so 3 is chosen.
                    val isClosestTo = if(mAbs1 < mAbs2){
                        min
                    } else {
                        max
                    }

                    var isValueMin = false
                    if (maxRacc > netWeightPerServing) {
                        isValueMin = true
                    }

                    // Below maxRacc the multiplier is forced to 1 whatever the closest count was,
                    // and isValueMin carries the same condition.
                    val finalMultiplier = if(netWeightPerServing < maxRacc){
                        1
                    } else {
                        isClosestTo
                    }

                    // Looked up by variantParentId, so the serving unit is null when that parent
                    // has no recipe association.
                    var servingUnit = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
                        .nomeItemRecipeAssocDao()
                        .getItemRecipe(variantParentId)?.servingDisplayName

                    return RaccData(
                        isDual(
                            netWeightPerServing,
                            racc,
                            minRaccPercentage,
                            maxRaccPercentage
                        ),
                        finalMultiplier,
                        servingUnit,
                        isRaccMax,
                        isValueMin
                    )
                }
            }

            return null
        }

        return null
    }

    private fun addRoll(
        nomeItem: NomeItem?,
        recipeRoll: RecipeRoll
    ){

        // A max of 0 combinations means there is no limit
        val isValid = if(nomeItem?.maxCombinations == 0){
            false
        }else{
            recipeRollList.size >= (nomeItem?.maxCombinations ?: 1)
        }

        if(isValid){
            Toast.makeText(
                app,
                app.getString(R.string.error_roll_create, nomeItem?.maxCombinations),
                Toast.LENGTH_LONG
            ).show()
        }else{
            // Duplicate rolls are ignored silently, so the LiveData is posted only when the list
            // actually grows; the same list instance is posted each time.
            if(!recipeRollList.contains(recipeRoll)){
                recipeRollList.add(recipeRoll)
                recipeRollAddLiveData.postValue(recipeRollList)
            }
        }
    }


    /***********************
     * Nutritional Building
     ***********************/

    private fun findNutritionalFacts(
        nutritionFactItems: ArrayList<NutritionalFactItem>,
        calculatedFactor: Float,
        selections: ArrayList<RecipeSelection>
    ) {
        // The recursion stops when the list becomes empty; every recursive branch either removes
        // at least one selection first or returns.
        if(!selections.isNullOrEmpty()){
            val selection = selections[0]
            // Without a parent recipe only the first item with a non-zero selection is taken, and
            // a found panel ends the whole walk through the return.
            if(selection.parentRecipe == null){
                val modifiedRecipes = selection.items?.filter {
                    (it.recipeItem?.selection != null) && (0f != it.recipeItem?.selection)
                }

                modifiedRecipes?.firstOrNull()?.let { selectedRecipe ->
                    val recipeItem = selectedRecipe.recipeItem
                    if(recipeItem is ItemRecipeResult){
                        if(recipeItem.recipe?.nutritionalPanelId != null) {
                            val nutiPanelId = recipeItem.recipe?.nutritionalPanelId
                            var nutritionalPanel: NomeNutritionalPanel? = null
                            if (nutiPanelId != null) {
                                val nutritionalDao = AppDatabase.getAppDatabase(app).nomeNutritionalPanelDao()
                                nutritionalPanel = nutritionalDao.getNutritionalPanel(nutiPanelId)

                                // An empty or missing panel drops this selection and retries with
                                // the next one.
                                if (nutritionalPanel?.isNullOrEmpty() == false) {
                                    val nutritionalFactItem = NutritionalFactItem(
                                            nfId = nutiPanelId,
                                            recipeId = recipeItem.recipe?.id,
                                            factor = calculatedFactor,
                                            recipeType = NutritionalFactItemType.RECIPE,
                                            netWeightMin = recipeItem.recipe?.netWeight,
                                            netWeightUom = recipeItem.recipe?.netWeightUom,
                                            netWeightBase = recipeItem.recipe?.netWeightValue,
                                            recipeRulesName = getRecipePrintName(recipeItem.recipe, recipeItem)
                                    )
                                    nutritionFactItems.add(nutritionalFactItem)
                                    return
                                } else {
                                    selections.remove(selection)
                                    findNutritionalFacts(nutritionFactItems, calculatedFactor, selections)
                                }
                            }
                        }else{
                            selections.remove(selection)
                            findNutritionalFacts(
                                nutritionFactItems,
                                calculatedFactor,
                                selections
                            )
                        }
                    }
                }
            }else{
                val parentRecipeNf = if(selection.parentRecipe?.nutritionalPanelId != null){
                    labellingRepository.getNutritionalPanel(selection.parentRecipe?.nutritionalPanelId)
                }else {
                    null
                }

                // A parent with a non-empty panel stands in for all of its children, so its
                // descendants are removed before moving on, which keeps their panels from being
                // counted twice.
                if (selection.parentRecipe?.nutritionalPanelId != null && parentRecipeNf != null && !parentRecipeNf.isNullOrEmpty()) {
                    val expoKitchenBanner2 = selection.parentRecipe
                    val isDisplayNameExpo = (expoKitchenBanner2?.printName.isNullOrEmpty())
                    val itemName = if (isDisplayNameExpo) {
                        selection.parentRecipe?.displayName
                    } else {
                        selection.parentRecipe?.printName
                    }

                    nutritionFactItems.add(
                            NutritionalFactItem(
                                    nfId = selection.parentRecipe?.nutritionalPanelId,
                                    recipeId = selection.parentRecipe?.id,
                                    factor = calculatedFactor,
                                    recipeType = NutritionalFactItemType.RECIPE,
                                    netWeightMin = selection.parentRecipe?.netWeight,
                                    netWeightUom = selection.parentRecipe?.netWeightUom,
                                    netWeightBase = selection.parentRecipe?.netWeightValue,
                                    recipeRulesName = itemName
                            )
                    )

                    removeDescendants(selections, selection.parentRecipe?.id)

                    findNutritionalFacts(nutritionFactItems, calculatedFactor, selections)
                    return
                } else {
                    // Without a usable parent panel the selection is broken into its ingredient
                    // and recipe items, and items of any other type are ignored.
                    val items = selection.items ?: listOf()
                    selections.remove(selection)

                    val ingredients = arrayListOf<RecipeIngredientResult>()
                    val recipes = arrayListOf<RecipeRecipeResult>()

                    items.forEach {
                        val recipeItem = it.recipeItem

                        if (recipeItem is RecipeIngredientResult) {
                            ingredients.add(recipeItem)
                        } else if (recipeItem is RecipeRecipeResult) {
                            recipes.add(recipeItem)
                        }
                    }

                    if(ingredients.isNotEmpty()) {
                        ingredients.forEach {
                            val nfPanelId = it.ingredient?.nutritionalPanelId
                            val multiplier = it.ingredientBasicFactor ?: 1f
                            // Ingredient factor is the running factor times its basic factor (1
                            // when absent) times its selected quantity; with 2, 0.5 and 3 that
                            // gives 3.
                            val factor = (calculatedFactor * multiplier)
                            val selectionQTY = it.selection

                            if (nfPanelId != null) {
                                nutritionFactItems.add(
                                        NutritionalFactItem(
                                                nfId = nfPanelId,
                                                recipeId = it.ingredient?.id,
                                                factor = factor * selectionQTY,
                                                recipeType = NutritionalFactItemType.INGREDIENT,
                                                netWeightMin = it.ingredient?.quantity,
                                                netWeightUom = it.ingredient?.quantityUom,
                                                netWeightBase = it.ingredient?.netWeightValue,
                                        )
                                )
                            }
                        }
                    }

                    // Only when the selection held no ingredients and no recipes does the walk
                    // continue straight to the next selection.
                    if(ingredients.isEmpty() && recipes.isEmpty()){
                        findNutritionalFacts(
                            nutritionFactItems,
                            calculatedFactor,
                            selections
                        )
                    }else {
                        for (it in recipes) {
                            var nfId = it.recipe?.nutritionalPanelId

                            var nutritionalPanel: NomeNutritionalPanel? = null
                            if (nfId != null) {
                                nutritionalPanel =
                                        AppDatabase.getAppDatabase(app).nomeNutritionalPanelDao()
                                                .getNutritionalPanel(nfId)
                            }

                            val selectionQTY = it.selection
                            // Computed before the panel check, so a sub-recipe without a panel
                            // passes its scaled factor down to the remaining selections.
                            val factor = (calculatedFactor * selectionQTY) * getBasicFactor(it)

                            if (nutritionalPanel?.isNullOrEmpty() == false) {
                                nutritionFactItems.add(
                                        NutritionalFactItem(
                                                nfId = nfId,
                                                recipeId = it.recipe?.id,
                                                factor = factor,
                                                recipeType = NutritionalFactItemType.RECIPE,
                                                netWeightMin = it.recipe?.netWeight,
                                                netWeightUom = it.recipe?.netWeightUom,
                                                netWeightBase = it.recipe?.netWeightValue,
                                                recipeRulesName = getRecipePrintName(it.recipe, it)
                                        )
                                )

                                // A recipe with its own panel replaces its descendants the same
                                // way a parent recipe does.
                                removeDescendants(selections, it.recipe?.id)
                            } else {
                                // This recursion uses the scaled factor and takes from the shared
                                // list, so later loop iterations see selections already consumed
                                // by it.
                                findNutritionalFacts(
                                        nutritionFactItems,
                                        factor,
                                        selections
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
