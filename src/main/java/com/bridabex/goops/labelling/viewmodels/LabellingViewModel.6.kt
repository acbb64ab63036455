package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.NutritionalFactItemType
import com.bridabex.goops.database.kiosk.result.NomeExtraResult
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.utilities.Utilities
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class LabellingViewModel
constructor(
    application: Application,
) : AndroidViewModel(application) {
    
    private lateinit var app: Application
    private lateinit var labellingRepository: LabellingRepository
    
    private var item: NomeItem? = null
    private var selectedMenuId: String? = null
    private lateinit var productLabelTemplate: ProductLabelTemplate
    private var printAddOnsOnSeparateLabel: Boolean? = null
    
    private lateinit var handler: CoroutineExceptionHandler
    
    private var groupByRecipe: Boolean? = null
    
    private fun addSizeNodes(
        allNodes: ArrayList<RecipeNode>,
        variantParentId: String?,
        parentNode: RecipeNode
    ) {
        // A null result from the repository is treated as no sizes, so no size nodes are added.
        val listOfSize = labellingRepository.getItemRecipeSize(variantParentId) ?: ArrayList()
        val groupBySize =
            listOfSize.groupBy {
                it.itemAssignedRecipeId
            }
        groupBySize.forEach { (itemAssignedRecipeId, sizesList) ->
            val recipeNode = RecipeNode()
            // The node's parent recipe comes from the first size in its group; the path gets the
            // text "null" for that segment when no recipe is found.
            val parentRecipe = labellingRepository.getRecipeById(sizesList.firstOrNull()?.recipeId)
            recipeNode.id = UUID.randomUUID()
            recipeNode.path = "${parentNode.path}/${parentRecipe?.id}"
            recipeNode.isSizeNode = true
            // Size nodes carry a display order of -1, so when sorted by display order they come
            // before any node with a non-negative order.
            recipeNode.displayOrder = -1
            recipeNode.parentRecipe = parentRecipe
            recipeNode.parentNodeId = parentNode.id
            recipeNode.isHidden = true
            recipeNode.itemAssignedRecipeId = itemAssignedRecipeId
            recipeNode.message = app.getString(R.string.select_one_size)
            val orders = sizesList.map { it.displayOrder }
            // Natural order when all sizes share one display order, otherwise by display order
            var sortedSizes = if (orders.distinct().size == 1) sizesList.sorted() else {
                sizesList.sortedBy { it.displayOrder }
            }
            sortedSizes.forEach { sizeAssoc ->
                val recipeModel = RecipeModel(RecipeSizeResult(sizeAssoc), displayOrder = sizeAssoc.displayOrder)
                recipeNode.items.add(recipeModel)
            }
            allNodes.add(recipeNode)
        }
    }
    
    private fun getMultipleLabelTemplates(itemId: String?, variantParentId: String?): List<Pair<String, LabelTemplateModel>> {
        val labelModelList = arrayListOf<Pair<String, LabelTemplateModel>>()
        val mainTemplateId = productLabelTemplate.mainLabelTemplate?.id
        val dualTemplateId = productLabelTemplate.dualLabelTemplate?.id
        // Besides the main template, dual templates are dropped both by the isDual flag and by
        // matching the product's dual template id.
        val allTemplates = labellingRepository.getNomeItemLabelTemplateExceptMain(itemId, variantParentId, mainTemplateId)
            ?.filterNotNull()
            ?.filterNot { it.isDual == true }
            ?.filter { it.id != dualTemplateId }
        
        allTemplates?.forEach {
            val labelKey = it.labelTemplateKey
            // Templates whose stored JSON is missing or fails to parse are skipped, so the result
            // can be shorter than the template list and is empty when none parse.
            labellingRepository.getLabelTemplateById(labelKey)?.json?.let { labelTemplateJson ->
                Utilities.getLabelTemplateModel(labelTemplateJson)?.let { labelModel ->
                    labelModelList.add(Pair(labelKey, labelModel))
                }
            }
        }
        
        return labelModelList
    }
    
    fun getLabelTemplateAsync(
        itemId: String?,
        variantParentId: String?,
        totalNetWeight: Float?,
        racc: Int?,
        minRaccPercentage: Int?,
        maxRaccPercentage: Int?,
    ) {
        viewModelScope.launch(handler) {
            try {
                val labelTemplate = getLabelTemplate(
                    itemId,
                    variantParentId,
                    totalNetWeight,
                    racc,
                    minRaccPercentage,
                    maxRaccPercentage
                )
                // Both the add-on setting and the grouping flag are read from the loaded template;
                // grouping follows the first "ingredients" element and is false when there is
                // none.
                printAddOnsOnSeparateLabel = labelTemplate?.printAddonsOnASeparateLabel
                val groupByRecipe = labelTemplate?.elements?.firstOrNull { it.type == "ingredients" }?.groupByRecipe ?:
                    false
                setGroupByRecipe(groupByRecipe)
                // Observers always receive a model, an empty one when no template was found or
                // loading failed.
                labelTemplateLiveData.postValue(labelTemplate ?: LabelTemplateModel())
            } catch (exception: Exception) {
                labelTemplateLiveData.postValue(LabelTemplateModel())
                exception.printStackTrace()
                // The exception is rethrown after the empty model is posted, so the coroutine
                // handler still sees the failure.
                throw exception
            }
        }
    }
    
    private val condimentsNutritionalFacts = kotlin.collections.ArrayList<NutritionalFactItem>()
    private var extraList = kotlin.collections.ArrayList<NomeExtraResult>()
    
    fun getExtras(variantParentId: String?): List<NomeExtra> {
        // Condiment facts are rebuilt from scratch on each call, so repeated calls do not
        // accumulate entries.
        condimentsNutritionalFacts.clear()
        val allExtras = ArrayList(labellingRepository.getExtras(variantParentId))
        // Required extras count only as condiments for nutrition facts; only extras with
        // isRequired exactly false are returned, so a null flag puts an extra in neither list.
        val condiments = allExtras.filter { it.isRequired == true }
        calculateNfForNomeExtra(condiments, condimentsNutritionalFacts)
        val nonRequired = allExtras.filter { it.isRequired == false }
        extraList = ArrayList(nonRequired)
        return extraList.map { it.extra }
    }
    
    private fun calculateNfForNomeExtra(
        extras: List<NomeExtraResult>,
        nutritionFactItems: ArrayList<NutritionalFactItem>
    ) {
        extras.forEach { mExtra ->
            val extraType = if (mExtra.isRequired == true) NutritionalFactItemType.CONDIMENT else NutritionalFactItemType.EXTRA
            getAddOnNutritionalFactItem(mExtra.extra, extraType)?.let { nutritionalFactItem ->
                nutritionFactItems.add(nutritionalFactItem)
            }
        }
    }
    
    private fun getAddOnNutritionalFactItem(extra: NomeExtra, extraType: NutritionalFactItemType): NutritionalFactItem? {
        val factor =
            calculateBasicFactor(
                extra.uom,
                extra.value,
                extra.servingSize,
                extra.netWeight
            )
        val printName = extra.printName
        return NutritionalFactItem(
            nutritionalFactId = extra.nutritionalPanelId,
            itemId = extra.id,
            basicFactor = factor,
            nutritionalFactItemType = extraType,
            netWeightRaw = extra.netWeight,
            netWeightUom = extra.uom,
            netWeightValue = extra.netWeightValue,
            productDisplayName = if (!printName.isNullOrEmpty()) printName else extra.displayName,
        )
    }
    
    fun getCustomPrices(variantParentId: String?) {
        viewModelScope.launch(handler) {
            try {
                priceList = ArrayList(labellingRepository.getNomePrices(variantParentId, selectedMenuId))
                nomePricesLiveData.postValue(priceList)
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }
    
    fun hasSizeOrMenuPrice(recipeRoll: RecipeRoll): Boolean {
        // A menu-level price is enough on its own, so the per-size price lookups run only when it
        // is absent.
        val pricePerMenu = labellingRepository.getItemPrice(selectedMenuId, item?.id, item?.variantParentId)?.price
        if (pricePerMenu != null) return true
        // Size prices are looked up per size node using the selected menu when there is one; any
        // found price makes this true, and no size nodes gives false.
        val hasSizePrice = recipeRoll.allNodes.filter { it.isSizeNode }.map { node ->
            val pricePerSize = if (selectedMenuId != null) {
                labellingRepository.getPriceForRecipeSize(node.itemAssignedRecipeId, selectedMenuId!!)
            } else {
                labellingRepository.getPriceForRecipeSizeNoMenu(node.itemAssignedRecipeId)
            }
            return@map pricePerSize != null
        }.any { it }
        return hasSizePrice
    }
}
