package com.bridabex.goops.labelling.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.nutritionInfo.RaccData
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.utilities.Utilities

class LabellingViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var app: Application
    private lateinit var labellingRepository: LabellingRepository
    private lateinit var selectedItems: ArrayList<RecipeSelection>

    private var selectedPrice: PriceResult? = null
    private var sizeFactor: Float? = null
    private var selectedItemRecipeResult: ItemRecipeResult? = null
    private lateinit var priceList: ArrayList<PriceResult>
    private val recipeRollList: ArrayList<RecipeRoll> = arrayListOf()

    private var item: NomeItem? = null
    private var totalNetWeight: Float? = null
    private var groupByRecipe: Boolean? = null
    private var printAddOnsOnSeparateLabel: Boolean? = null
    private lateinit var productLabelTemplate: ProductLabelTemplate
    private var raccData: RaccData? = null

    /**
     * Appends to the caller's list and does not clear it first, so calling it twice with the same
     * list adds the entries twice.
     */
    private fun getSelection(selectedItems: ArrayList<RecipeSelection>) {
        recipeRollList.forEach { mRecipeRoll ->
            val baseRecipe = mRecipeRoll.allNodes.firstOrNull()?.items?.map { it.recipeItem }?.find { it?.selection ?: 0F > 0 }
            getNodesForSelection(mRecipeRoll, baseRecipe, mRecipeRoll.allNodes[0]).forEach { mNode ->
                if (!mNode.isSizeNode) {
                    val tempSelections = arrayListOf<RecipeModel>()
                    mNode.items.forEach { model ->
                        val mRecipeItem = model.recipeItem
                        // Only items with a positive selection are kept, and every model in a
                        // non-size node is expected to carry a recipe item.
                        if (mRecipeItem!!.selection > 0) {
                            tempSelections.add(model)
                        }
                    }
                    val basicFactor = when (baseRecipe) {
                        is ItemRecipeResult -> {
                            sizeFactor ?: 0F
                        }

                        is RecipeRecipeResult -> {
                            baseRecipe.recipeBasicFactor
                        }

                        is RecipeIngredientResult -> {
                            baseRecipe.ingredientBasicFactor
                        }

                        else -> 0F
                    }
                    // Nodes with nothing selected add no entry, so the list holds only real picks,
                    // each tagged with its roll id.
                    if (tempSelections.isNotEmpty()) {
                        selectedItems.add(
                            RecipeSelection(
                                node = mNode.parentRecipe,
                                items = tempSelections,
                                rRKey = mRecipeRoll.id
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Checks run in order: roll selections, visible size nodes, minimum selections, roll count,
     * then price and scale. The first failure is returned, and null means printing can go ahead.
     */
    private fun isValidToPrint(): PrintStatus? {
        var validationError: PrintStatus? = null

//        Check if selection is available
        recipeRollList.forEachIndexed { rollIndex, mRollList ->
            val roots = mRollList.allNodes[0].items.map { it.recipeItem }.filter {
                (it?.selection ?: 0F) >= 1F
            }
            // A roll needs at least one root item selected at 1 or more; the first roll without
            // one stops validation and its root node message is returned.
            if (roots.isEmpty()) {
                // With more than one roll the message is prefixed with the roll name so the user
                // can tell which roll failed; a single roll shows the node message alone.
                return if (recipeRollList.size > 1) {
                    PrintStatus(getRollName(rollIndex) + ": " + mRollList.allNodes[0].message)
                } else {
                    PrintStatus(mRollList.allNodes[0].message)
                }
            }
            // Only a visible size node is checked; a hidden size node never blocks printing.
            val mSizeNode = mRollList.allNodes.find { it.isSizeNode && !it.isHidden }
            if (mSizeNode != null) {
                val validSizeNode =
                    mSizeNode.items.map { it.recipeItem }.filterNotNull().filter {it.selection >0}
                if (validSizeNode.isEmpty()) {
                    return if (recipeRollList.size > 1) {
                        PrintStatus(getRollName(rollIndex) + ": " + mSizeNode.message)
                    } else {
                        PrintStatus(mSizeNode.message)
                    }
                }
            }
            // Only reached when roots is non-empty, so roots[0] is the first root with selection
            // of at least 1 and decides which nodes are walked for this roll.
            val mNodes = getNodesForSelection(mRollList, roots[0], mRollList.allNodes[0]).filter { !it.isHidden }
            mNodes.forEach { mNode ->
                val mMinSelection = mNode.parentRecipe?.minSelection ?: 0
                // Nodes whose parent recipe has no minimum selection, or a null parent, are
                // skipped.
                if (mMinSelection > 0) {
                    val selection = calculateSelection(mNode)
                    if (selection < mMinSelection) {
                        return if (recipeRollList.size > 1) {
                            PrintStatus(getRollName(rollIndex) + ": " + mNode.message)
                        } else {
                            PrintStatus(mNode.message)
                        }
                    }
                }
            }
        }

        // Without an item the minimum is 1, so an empty roll list fails while any single roll
        // passes.
        val minCombination = item?.minCombinations ?: 1
        if (minCombination > recipeRollList.size) {
            return PrintStatus(
                app.getString(
                    com.bridabex.accuops.debug.R.string.error_minimum_roll,
                    minCombination
                )
            )
        }
//        Check if price is set
        if (priceList.isNotEmpty() && selectedPrice == null) {
            // A missing price with scale enabled reports the scale error instead of the price
            // error, so weighing comes before pricing.
            validationError = if (selectedItemRecipeResult?.scaleValues?.enableForScale == true) {
                ScalePrintStatus(
                    app.getString(com.bridabex.accuops.debug.R.string.scale_required)
                )
            } else {
                PricePrintStatus(
                    app.getString(
                        com.bridabex.accuops.debug.R.string.please_set_the_price
                    )
                )
            }
        } else if (selectedItemRecipeResult?.scaleValues?.enableForScale == true) {
            validationError = ScalePrintStatus(app.getString(com.bridabex.accuops.debug.R.string.scale_required))
        }
        return validationError
    }

    fun getLabelTemplate(
        itemId: String?,
        variantParentId: String?,
        totalNetWeight: Float?,
        racc: Int?,
        minRaccPercentage: Int?,
        maxRaccPercentage: Int?
    ): LabelTemplateModel? {
//        Check if product is Dual
        raccData = getDualNF(totalNetWeight ?: this.totalNetWeight,itemId,variantParentId,racc,minRaccPercentage,maxRaccPercentage)

        // The main template is loaded only once and then kept for later calls.
        if (productLabelTemplate.mainLabelTemplate == null) {
            productLabelTemplate.mainLabelTemplate =
                labellingRepository.getLabelTemplate(itemId, variantParentId)
        }

        // The dual template is attached only when both ids are known and a dual template record
        // resolves; otherwise the isDual flag is left unchanged.
        if (raccData != null && raccData!!.isDual) {

            if (itemId != null && variantParentId != null) {
                val mLabel = labellingRepository.getNomeItemLabelTemplate(itemId, variantParentId)
                val labelTemplate = mLabel?.filterNotNull()?.firstOrNull { it.isDual }
                if (labelTemplate != null) {
                    val mDualLabelTemplate: NomeLabelTemplate? =
                        labellingRepository.getLabelTemplateById(
                            labelTemplate.labelTemplateKey
                        )
                    if (mDualLabelTemplate != null) {
                        productLabelTemplate.isDual = true
                        productLabelTemplate.dualLabelTemplate = mDualLabelTemplate
                    }
                }
            }
        } else {
            productLabelTemplate.isDual = false
        }
        val mainTemplate = productLabelTemplate.labelTemplate?.json?.let {
            val mLabelTemplate = Utilities.getLabelTemplateModel(it)
            // Parsing the template also refreshes the add-on and group-by-recipe flags; with no
            // template JSON both keep their previous values.
            printAddOnsOnSeparateLabel = (mLabelTemplate?.printAddonsOnASeparateLabel)
            val groupByRecipe =
                mLabelTemplate?.elements?.find { it.type == "ingredients" }?.groupByRecipe
                    ?: false
            this.groupByRecipe = groupByRecipe
            mLabelTemplate
        }
        return mainTemplate
    }

}
