package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.database.kiosk.result.RecipeWrapper
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.nutritionInfo.RaccData
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import java.util.Date
import java.util.UUID

class LabellingViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var labellingRepository: LabellingRepository
    private lateinit var selectedItems: ArrayList<RecipeSelection>


    private var item: NomeItem? = null


    private var totalNetWeight: Float? = null
    private var selectedSize: RecipeSizeResult? = null
    private var totalNetWeightValue: String? = null
    private var raccData: RaccData? = null
    private var printableRecipes: ArrayList<String?>? = null

    private var selectedMenuId: String? = null
    private var extraGroupTags: HashMap<String?, List<NomeGroupTag>>? = null
    private lateinit var app: Application


    /**
     * Iterates over a copy of selectedItems and writes the computed factor back onto each
     * selection's recipe item in place. selectedItems must be initialised before this is called,
     * or the lateinit access throws.
     */
    private fun calculateFactorForSelectedRecipes() =
        selectedItems.toMutableList().forEach { recipeSelection ->
            recipeSelection?.items?.forEach { item ->
                val selectionRecipeItem = item.recipeItem
                when (selectionRecipeItem) {
                    is RecipeRecipeResult -> {
                        val type = selectionRecipeItem.recipe?.typeId
                        // Recipes of type 2 or 3 are pinned to a factor of 1 rather than scaled by
                        // their associated quantity.
                        if (type == 2 || type == 3) {
                            selectionRecipeItem.recipeBasicFactor = 1f
                        } else {
                            selectionRecipeItem.apply {
                                recipeBasicFactor = calculateBasicFactor(
                                    selectionRecipeItem.recipeAssocFactorUom,
                                    selectionRecipeItem.recipeAssocFactor,
                                    selectionRecipeItem.recipe?.servingSize,
                                    selectionRecipeItem.recipe?.netWeight
                                )
                            }
                        }
                    }
                    is RecipeIngredientResult -> {
                        selectionRecipeItem.apply {
                            // The ingredient's own quantity is passed as both the serving size and
                            // the net weight, so the result is assocQuantity / quantity whichever
                            // unit path is taken.
                            ingredientBasicFactor = calculateBasicFactor(
                                selectionRecipeItem.ingredientAssocUom,
                                selectionRecipeItem.ingredientAssocQuantity,
                                selectionRecipeItem.ingredient?.quantity,
                                selectionRecipeItem.ingredient?.quantity
                            )
                        }
                    }
                }
            }
        }

    /**
     * Returns null when recipe management is off. Otherwise the numeric total takes priority over
     * the stored string value.
     */
    fun getTotalNetWeightToPrint(): String? {
        if (hasRecipeManagement()) {
            totalNetWeight?.let {
                return it.toString()
            }
            return totalNetWeightValue
        }
        return null
    }

    fun getServingPerContainer(): Float {
        val servingSizeUOM = selectedSize?.size?.uom
        val servingSize: Float
        // Serving size is forced to 1 for multi-combination items, or when the size unit is not
        // "Servings" and no RACC data is loaded. Otherwise the size value is used, with anything
        // below 0.5 (including a missing size, read as 0) raised to 1, so the result is never
        // below 0.5.
        servingSize = if (isChefSpecial() || servingSizeUOM != "Servings" && raccData == null) 1.0f else {
            val value = selectedSize?.size?.value ?: 0.0f
            if (value < 0.5f) 1.0f else value
        }

        return servingSize
    }

    private fun isChefSpecial() = (item?.maxCombinations ?: 1) > 1


    /**
     * Name priority is the recipe's printName, then the per-link name (recipeDisplayName, or
     * itemAssignedPrintName then itemAssignedDisplayName), then the recipe's displayName. Any
     * other item type with no printName gives an empty string.
     */
    private fun getRecipePrintName(recipe: NomeRecipe?, item: RecipeItem) =
        when {
            recipe?.printName.isNullOrEmpty() -> {
                when (item) {
                    is RecipeRecipeResult -> {
                        when {
                            item.recipeDisplayName.isNullOrEmpty() -> {
                                recipe?.displayName
                            }
                            else -> {
                                item.recipeDisplayName
                            }
                        }
                    }
                    is ItemRecipeResult -> {
                        when {
                            item.itemAssignedPrintName.isNullOrEmpty() -> {
                                when {
                                    item.itemAssignedDisplayName.isNullOrEmpty() -> {
                                        recipe?.displayName
                                    }
                                    else -> {
                                        item.itemAssignedDisplayName
                                    }
                                }
                            }
                            else -> {
                                item.itemAssignedPrintName
                            }
                        }
                    }
                    else -> {
                        ""
                    }
                }
            }
            else -> {
                recipe?.printName
            }
        }

    /**
     * Only recipe-to-recipe links carry a factor. Every other item type, and an unset factor,
     * count as 1.
     */
    private fun getBasicFactor(recipeItem: RecipeItem) =
        when (recipeItem) {
            is RecipeRecipeResult -> {
                recipeItem.recipeBasicFactor ?: 1f
            }
            else -> {
                1f
            }
        }


    /**
     * Returns the ratio of the associated amount to the recipe's base amount. The per-serving path
     * divides by servingSize and the other path by netWeight. For example, a factor of 50 with a
     * net weight of 200 gives 0.25. A null factor, a null divisor or a zero divisor leaves the
     * result at 1, so there is no division by zero.
     */
    private fun calculateBasicFactor(
        uom: String?, factor: Float?,
        servingSize: Float?,
        netWeight: Float?
    ): Float {
        var basicFactor = 1f

        if (isPerServingCalculation(uom)) {
            factor?.let { assocFactor ->
                servingSize?.let {
                    if (it != 0f) {
                        basicFactor = assocFactor / it
                    }
                }
            }
        } else {
            factor?.let { assocFactor ->
                netWeight?.let {
                    if (it != 0f) {
                        basicFactor = assocFactor / it
                    }
                }
            }
        }

        return basicFactor
    }

    private fun showHideNode(allNodes: ArrayList<RecipeNode>, currentNode: RecipeNode): RecipeNode {
        currentNode.showHide(allNodes)
        return currentNode
    }

    private fun showHideSelectedNodes(allNodes: ArrayList<RecipeNode>, currentNode: RecipeNode): RecipeNode {
        currentNode.showHideSelectedNodes(allNodes)
        return currentNode
    }

    /**
     * Builds the tree depth-first. Each level with child recipes adds one node holding those
     * recipes plus the parent's own ingredients, then recurses into each child. A recipe with no
     * children becomes a leaf node of ingredients only. index grows by one per level.
     */
    private fun fetchRecipes(
        allNodes: ArrayList<RecipeNode>,
        parentRecipe: NomeRecipe?,
        displayOrder: Int?,
        index: Int,
        parentNode: RecipeNode
    ) {

        val currentIndex = index + 1
        // The same maxCombinations fallback of 1 as isChefSpecial is passed when querying child
        // recipes.
        val recipes = labellingRepository.getRecipeRecipe(item?.maxCombinations ?: 1, parentRecipe?.id)

        if (recipes.isNotEmpty()) {
            var combination = addRecipeModelItems(recipes, parentRecipe, displayOrder, currentIndex, parentNode)
            // Re-applies the fields that addRecipeModelItems already set and adds parentRecipe,
            // which that helper does not set.
            combination.apply {
                this.parentRecipe = parentRecipe
                parentNodeId = parentNode.id
                this.displayOrder = displayOrder ?: 0
                this.index = currentIndex
            }
            // The node is added to allNodes before its children recurse, so parents always come
            // before their descendants in the list.
            allNodes.add(combination)


            val ingredients = fetchIngredients(parentRecipe?.id)

            ingredients?.let { ingredientsList ->
                ingredientsList.forEach {
                    combination.items.add(RecipeModel(it, it.ingredientAssocOrder))
                }
            }

            recipes.forEach {
                fetchRecipes(allNodes, it.recipe, it.recipeDisplayOrder, currentIndex, combination)
            }

        } else {
            addIngredientNode(allNodes, parentRecipe, displayOrder, currentIndex, parentNode)
        }
    }

    private fun addIngredientNode(
        allNodes: ArrayList<RecipeNode>,
        parentRecipe: NomeRecipe?,
        displayOrder: Int?,
        index: Int,
        parentNode: RecipeNode
    ) {
        val ingredients = fetchIngredients(parentRecipe?.id)
        val combination = addRecipeModelItems(ingredients, parentRecipe, displayOrder, index, parentNode)
        // A leaf node keeps the parentNodeId and displayOrder set by addRecipeModelItems. Only
        // parentRecipe and index are assigned here.
        combination.apply {
            this.parentRecipe = parentRecipe
            this.index = index
        }
        allNodes.add(combination)
    }

    private fun fetchIngredients(id: String?) = labellingRepository.getRecipeIngredients(id)

    private fun addRecipeModelItems(
        recipes: List<RecipeItem>?,
        parentRecipe: NomeRecipe?,
        displayOrder: Int?,
        index: Int,
        parentNode: RecipeNode
    ): RecipeNode {

        val combination = RecipeNode()

        combination.apply {
            id = UUID.randomUUID()
            // The path is the parent's path plus this recipe id, forming a slash-separated chain
            // from the root. A null parent recipe appends "null".
            path = "${parentNode.path}/${parentRecipe?.id}"
            parentNodeId = parentNode.id
            this.displayOrder = displayOrder ?: 0
            this.index = index
            message = getRecipeSelectionMessage(parentRecipe)

            // Only recipe and ingredient results become models. Any other RecipeItem type in the
            // list is silently dropped.
            recipes?.forEach {
                when (it) {
                    is RecipeRecipeResult -> {
                        this.items.add(RecipeModel(it, it.recipeDisplayOrder))
                    }

                    is RecipeIngredientResult -> {
                        this.items.add(RecipeModel(it, it.ingredientAssocOrder))
                    }
                }
            }
        }

        return combination
    }


    /**
     * Clears printableRecipes first, so it stays null when no selected recipe has
     * includeInRecipeComposition set to true. A null flag counts as excluded.
     */
    private fun getPrintableRecipes() {
        printableRecipes = null
        val printableRecipeList = mutableListOf<RecipeWrapper>()
        selectedItems.toMutableList().forEach { recipeSelection ->
            recipeSelection?.items?.forEach { item ->
                when (val selectionRecipeItem = item.recipeItem) {
                    is RecipeRecipeResult -> {
                        selectionRecipeItem.recipe?.let { recipe ->
                            recipe.includeInRecipeComposition?.let {
                                if (it) {
                                    printableRecipeList.add(
                                        RecipeWrapper(
                                            recipe,
                                            selectionRecipeItem.recipeDisplayOrder)
                                    )
                                }
                            }
                        }
                    }
                    is ItemRecipeResult -> {
                        selectionRecipeItem.recipe?.let { recipe ->
                            recipe.includeInRecipeComposition?.let {
                                if (it) {
                                    printableRecipeList.add(
                                        RecipeWrapper(
                                            recipe,
                                            selectionRecipeItem.recipeDisplayOrder)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        if (printableRecipeList.isNotEmpty()) {
            // Sorting happens before distinct, so each print name keeps the position of its lowest
            // display order. A null display order sorts first.
            printableRecipeList.sortWith(compareBy { it.displayOrder })
            val recipeNamesList = printableRecipeList.map {
                    val recipe = it
                    recipe.recipe.printName
                }.distinct()
            printableRecipes = ArrayList(recipeNamesList)
        }
    }

    fun getExtraCustomData(
            extra: NomeExtra,
            isReprint: Boolean,
            isPreview: Boolean,
            itemCopies: Int,
            dateTime: Date?,
            reportId: String?,
            parentReportId: String?
    ): PrintableBox {


        val labelCustomData = LabelCustomData().apply {
            this.factValues = extra.calculatedFactValues
            this.selectedMenuId = this@LabellingViewModel.selectedMenuId

            // An extra with no group tags gets empty tag lists rather than null.
            val groupTags = extraGroupTags?.get(extra.id) ?: ArrayList()
            val filteredTags = Utilities.filterGroupTags(groupTags)
            this.allGroupTags = ArrayList(groupTags.map { it.name })
            this.filteredGroupTags = ArrayList(filteredTags.map { it.name })

        }
        // If the preference was never written, the primary language is assumed to be selected.
        val primaryLanguageSelected = TerminalSharedPreferences.getInstance(app).getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        val labelTemplate = AppDatabase.getAppDatabase(app).nomeLabelTemplateDao().getExtraLabelTemplate(extra.id)

        val labelTemplateModel = labelTemplate?.json?.let { labelTemplateJson ->
            Utilities.getLabelTemplateModel(labelTemplateJson)
        }

        // The printed quantity is the requested copies times the extra's own copies per label. For
        // example, 3 copies of an extra with nbCopies 2 prints 6. A missing date falls back to the
        // current time.
        return PrintableBox(
                uuid = UUID.randomUUID(),
                isReprint = isReprint,
                isPreview = isPreview,
                quantity = itemCopies * extra.nbCopies,
                date = dateTime ?: Date(),
                reportId = reportId,
                primaryLanguageSelected = primaryLanguageSelected,
                extra = extra,
                labelCustomData = labelCustomData,
                labelTemplateModel = labelTemplateModel,
                commissionRFID = labelTemplate?.commissionRFID,
                module = OpsPrinterDevice.PrintableModule.Labeling,
                parentReportId = parentReportId,
                labelTemplateId = extra.labelTemplateId
        )
    }



}
