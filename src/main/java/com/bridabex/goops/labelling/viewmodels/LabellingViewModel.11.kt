package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.IngredientsAllergensWithFactor
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.NutritionalFactItemType
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.entity.nutritionInfo.RaccData
import com.bridabex.goops.helpers.NfHelper
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.TerminalSharedPreferences
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/*
 * View model for product labelling: checks before printing, selection setup,
 * ingredient and allergen text merging, and assembly of the printable label data.
 */
class LabellingViewModel(private val app: Application) : AndroidViewModel(app) {
    private val handler = CoroutineExceptionHandler { _, _ -> }
    private lateinit var labellingRepository: LabellingRepository
    private lateinit var productLabelTemplate: ProductLabelTemplate
    private var allGroupTags: ArrayList<String>? = null
    private var filteredGroupTags: ArrayList<String>? = null
    private var priceList: ArrayList<PriceResult> = ArrayList()
    private var item: NomeItem? = null
    private var raccData: RaccData? = null

    private var priceValue: PriceValue? = null
    private var selectedIngredients: String? = null
    private var selectedAllergens: String? = null
    private var selectedSize: RecipeSizeResult? = null
    private var selectedPrice: PriceResult? = null
    private var numberOfRecipeSizes: Int = 0
private var selectedVariant: NomeItem? = null
    private var selectedMenuId: String? = null
    private var netWeightUOM: String? = null
    private var selectedItemRecipeResult: ItemRecipeResult? = null
    private var extraGroupTags: HashMap<String, List<NomeGroupTag>>? = null
    private var selectedPrinterDevice: OpsPrinterDevice? = null
    private var selectedTray: OpsPrinterDevice.Tray? = null

    fun checkPrint() {
        viewModelScope.launch(handler) {
            try {
                // The result is both stored and posted; postValue lets this run off the main
                // thread.
                printErrorMessage = isValidToPrint()
                printButtonStatus.postValue(printErrorMessage)
            } catch (e: Exception) {
                e.printStackTrace()
                // Rethrowing hands the exception to the empty handler, which swallows it, so a
                // failed check leaves the button status unchanged.
                throw e
            }
        }
    }

    fun initialiseSelectionsForViewModel(menuId: String?, nomeItem: NomeItem) {
        selectedMenuId = menuId
        selectedVariant = nomeItem
        getCustomPrices(nomeItem.variantParentId)
        // A price is preselected only when exactly one custom price exists; with none or several,
        // the user must choose.
        if (priceList.size == 1) priceList.first().also { selectedPrice = it }
            .also { selectedPrice -> priceValue = PriceValue(selectedPrice.price, selectedPrice.currency) }
    }

    private fun getExtrasGroupTag(
        extras: ArrayList<NomeExtra>?,
        appDatabase: AppDatabase,
        storeNumber: String
    ): HashMap<String, List<NomeGroupTag>> {
        // LinkedHashMap keeps the extras in selection order, and distinctBy keeps the first extra
        // of each id.
        val extraGroupTags = LinkedHashMap<String, List<NomeGroupTag>>()
        extras?.distinctBy { it.id }?.onEach {
            val extraList: List<NomeGroupTag> = getExtraGroupTagList(it, appDatabase, storeNumber)
            extraGroupTags[it.id] = extraList
        }
        return extraGroupTags
    }

    fun getLabelCustomData(
        isReprint: Boolean,
        isPreview: Boolean,
        copies: Int,
        selectedExtras: ArrayList<NomeExtra>?,
        date: Date?,
        reportId: String?
    ): PrintableBox {
        val isPrimaryLanguageSelected =
            TerminalSharedPreferences.getInstance(app).getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        // One net weight value feeds the custom data, the template choice and the nutrition
        // computation, so all three agree.
        val currentTotalNetWeight = getTotalNetWeightToPrint()

        val selectedLabelCustomData = LabelCustomData()
        selectedLabelCustomData.itemCustomPrice = priceValue
        selectedLabelCustomData.customIngredients = selectedIngredients
        selectedLabelCustomData.customAllergens = selectedAllergens
        selectedLabelCustomData.itemRecipeResult = selectedItemRecipeResult

        selectedLabelCustomData.itemCustomNetWeight = currentTotalNetWeight
        selectedLabelCustomData.allGroupTags = allGroupTags
        selectedLabelCustomData.filteredGroupTags = filteredGroupTags
        selectedLabelCustomData.recipeSizeResult = selectedSize
        selectedLabelCustomData.priceResult = selectedPrice
        selectedLabelCustomData.numberOfRecipeSizes = numberOfRecipeSizes
        selectedLabelCustomData.selectedMenuId = selectedMenuId
        selectedLabelCustomData.printableRecipes = getCombinedRecipesAndIngredients()
        selectedLabelCustomData.scaleValues = selectedItemRecipeResult?.scaleValues ?: null
        val isRecipe = checkRecipeType(item?.variantParentId)

        val labelTemplate = getLabelTemplate(
            item?.id,
            item?.variantParentId,
            totalNetWeight = currentTotalNetWeight?.toFloatOrNull(),
            racc = item?.racc,
            minRaccPercentage = item?.minRaccPercentage,
            maxRaccPercentage = item?.maxRaccPercentage
        )
        // The size is looked up by the template id from productLabelTemplate, which must be
        // initialised before this call or the lateinit access throws.
        val labelSizeResult =
            AppDatabase.getAppDatabase(app).nomeLabelSizesAssoc()
                .getLabelSizes(productLabelTemplate.labelTemplate?.id).firstOrNull()
        var itemValues:NutritionalFacts
        val nfIdsList = getNfPanelIdsWithFactor(selectedExtras)

            // The recipe path feeds the selected size's total net weight and serving count into
            // the panel computation; a plain item is computed as one ingredient at full factor
            // (1f) over its own net weight, so a single serving of the item's stated weight.
            itemValues = if (isRecipe) {
                NfHelper.computeNFRecipes(
                    SubWayApplication.getAppContext(),
                    nfIdsList,
                    currentTotalNetWeight,
                    netWeightUOM,
                    getServingPerContainer(),
                    selectedSize?.size?.uom,
                    raccData
                )
            } else {
                val newNutritionInfoList = arrayListOf<NutritionalFactItem>()
                newNutritionInfoList.add(
                    NutritionalFactItem(
                        nutritionalFactPanelId = item?.nutritionalPanelId,
                        panelItemId = item?.id,
                        percentFactor = 1f,
                        panelItemType = NutritionalFactItemType.INGREDIENT,
                        panelItemQuantity = item?.netWeightValue?.toFloatOrNull(),
                        uom = item?.netWeightUom,
                        caseWeight = item?.netWeightValue,
                        packingDescription = if (item?.printName.isNullOrEmpty()) item?.displayName else item?.printName
                    )
                )
                NfHelper.computeNFRecipes(
                    SubWayApplication.getAppContext(),
                    newNutritionInfoList,
                    item?.netWeightValue,
                    item?.netWeightUom,
                    1f,
                    item?.netWeightUom
                )
            }
        selectedLabelCustomData.factValues = itemValues

        // A fresh UUID gives each printable box its own identity, also on reprint; a null date
        // means the current time.
        val printableBox = PrintableBox(
            UUID.randomUUID(),
            isReprint,
            isPreview,
            date ?: Date(),
            reportId,
            isPrimaryLanguageSelected,
            selectedVariant ?: item,
            copies,
            productLabelTemplate.labelTemplate?.id,
            selectedLabelCustomData,
            selectedPrinterDevice,
            selectedTray,
            labelSizeResult,
            labelTemplate,
            selectedMenuId,
            printableModule = OpsPrinterDevice.PrintableModule.Labeling,
            commissionRFIDOnLabel = productLabelTemplate.labelTemplate?.commissionRFID
        )

        // Each distinct extra gets its own label data attached to the main box.
        selectedExtras?.distinctBy { it.id }?.onEach { extra ->
            val extraCustomData = getExtraCustomData(extra, isReprint, isPreview, copies, date, reportId)
            printableBox.extras.add(extraCustomData)

        }

        // Every extra template for the item becomes a child box sharing the same custom data and
        // copy count, with its own label size and template model; with a null item none are added.
        item?.also { item ->
            getMultipleLabelTemplates(item.id, item.variantParentId).forEach { nomeLabelSize ->
                val multipleLabelPrintableBox = PrintableBox(
                    UUID.randomUUID(),
                    isReprint,
                    isPreview,
                    date ?: Date(),
                    reportId,
                    isPrimaryLanguageSelected,
                    selectedVariant ?: item,
                    copies,
                    nomeLabelSize.first,
                    selectedLabelCustomData,
                    labelSize = labellingRepository.getLabelSizeByTemplateId(nomeLabelSize.first).firstOrNull(),
                    labelTemplateModel = nomeLabelSize.second,
                    selectedMenuId = selectedMenuId,
                    printableModule = OpsPrinterDevice.PrintableModule.Labeling,
                    commissionRFIDOnLabel = productLabelTemplate.labelTemplate?.commissionRFID
                )
                printableBox.multipleLabels.add(multipleLabelPrintableBox)
            }
        }
        return printableBox
    }

    private fun getRecipeSelectionMessage(singleRecipe: NomeRecipe?): String {
        singleRecipe?.apply {
            // Equal min and max means an exact count; min 0 means an upper bound only; otherwise a
            // range. A null recipe gets the generic single-pick message.
            return if (minSelection == maxSelection) {
                app.getString(
                    R.string.select_number_recipe, minSelection, displayName
                )
            } else if (minSelection == 0) {
                app.getString(
                    R.string.select_up_to_recipe, maxSelection, displayName
                )
            } else {
                app.getString(
                    R.string.select_at_least_recipe, minSelection, maxSelection, displayName
                )
            }
        } ?: run {
            return app.getString(R.string.select_one_recipe)
        }
    }

    private fun addIngredientText(
        nfPanelId: String?,
        ingredientsList: String,
        ingredientsTextList: LinkedHashMap<String, IngredientsAllergensWithFactor>,
        displayName: String? = null,
        displayCaption: Boolean? = null,
        factor: Float? = null
    ) {
        // Blank text or a null panel id adds nothing.
        var ingredients: String = ingredientsList.trim()
        nfPanelId?.apply {
            if (ingredients.isNotEmpty()) {
                // The first text stored for a panel id wins; duplicates by panel id are skipped,
                // but equal text under different ids is kept twice.
                if (!ingredientsTextList.containsKey(nfPanelId)) {
                    // One trailing period is removed so the merged text doesn't carry the final
                    // period of each part.
                    if (ingredients.isNotEmpty() && ingredients.endsWith(".")) {
                        ingredients = ingredients.substring(0, ingredients.length - 1)
                    }
                    // With a caption, "Bread" and "flour, water" become "Bread (flour, water)";
                    // without a name the bare list is used.
                    val ingredientsText =
                        if (displayCaption == true && !displayName.isNullOrEmpty()) {
                            "$displayName ($ingredients)"
                        } else {
                            ingredients
                        }

                    ingredientsTextList.put(
                        nfPanelId,
                        IngredientsAllergensWithFactor(ingredientsText,factor)
                    )
                }
            }
        }
    }

    private fun addAllergensText(
        nfPanelId: String?,
        allergensList: String,
        allergensTextList: LinkedHashMap<String, IngredientsAllergensWithFactor>,
        displayName: String? = null,
        displayCaption: Boolean? = null,
        factor: Float? = null
    ) {
        var allergens: String = allergensList.trim()
        val listToAdd: ArrayList<String> = ArrayList()

        nfPanelId?.apply {
            if (allergens.isNotEmpty()) {
                // Only the first entry per panel id is kept; a later call with the same nfPanelId
                // is ignored even if its text differs.
                if (!allergensTextList.containsKey(nfPanelId)) { //Create record for first time entry
                    // A trailing period is stripped first so it doesn't leave an empty last entry
                    // after the split.
                    if (allergens.isNotEmpty() && allergens.endsWith(".")) {
                        allergens = allergens.substring(0, allergens.length - 1)
                    }
                    // Periods inside the text act as separators, so "Milk. Soy" becomes the two
                    // entries "Milk" and " Soy"; each entry is trimmed below.
                    allergens = allergens.replace(".", ",").trim()
                    val list = ArrayList<String>(allergens.split(","))

                    //Verify existing value
                    list?.onEach { item ->
                        val allergenValue = item.trim()
                        // An allergen is dropped when any stored entry equals it ignoring case, so
                        // "Milk" from one panel suppresses "milk" from another. This only matches
                        // entries stored as a single allergen, not one inside a joined "a, b"
                        // string.
                        val existingValue =allergensTextList.values.find { it.ingredientsAllergens.equals(allergenValue, ignoreCase = true) }
                        existingValue ?: run { listToAdd.add(allergenValue) }
                    }

                    // If every allergen was already present, no record is made for this panel id,
                    // so a later call with the same id can still add it.
                    if (listToAdd.isNotEmpty()) {
                        //Put the New Values only
                        allergensTextList.put(
                            nfPanelId,
                            IngredientsAllergensWithFactor(
                                if (listToAdd?.size == 1) listToAdd.first() else listToAdd.joinToString(
                                    ", "
                                ), factor
                            )
                        )
                    }
                }
            }
        }
    }
}
