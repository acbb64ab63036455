/*
 * Holds the state of a product-labelling screen and turns a user's recipe, size, price and extra
 * choices into the data that a label needs. The buildTree, getVariants and setConfigPreset methods
 * build a flat list of RecipeNode objects for each RecipeRoll in recipeRollList. Node clicks and
 * removals then pass through handleNodeClick or removeSelection into postData, which sorts the
 * visible nodes, launches checkPrint and launches setSelection. setSelection recomputes
 * selectedItems, the ingredient and allergen text, the group tags and the printable recipe names.
 * getLabelCustomData reads these shared fields, picks the main or dual label template through
 * getLabelTemplate and builds a PrintableBox, with child boxes for extras and extra templates.
 * Presets are saved, updated and reloaded as roll and selection rows in the database; several of
 * these steps run in coroutines on viewModelScope and write the same mutable fields.
 */
package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemTimerDetails
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.database.kiosk.NutritionalFactItem
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.NomeExtraResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.database.kiosk.result.RecipeSelection
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.nutritionInfo.RaccData
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.labelling.viewmodels.repositories.MediaItemRepository
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.repository.NomeItemTimerDetailsRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeNutritionalPanel
import com.bridabex.goops.database.kiosk.NutritionalFactItemType
import com.bridabex.goops.subventory.SubWayApplication
import java.math.RoundingMode
import kotlin.math.abs
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.helpers.NfHelper
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.launch
import com.bridabex.goops.utilities.toString2Digits
import java.util.Currency
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.kiosk.result.ItemResult
import java.util.Locale
import kotlinx.coroutines.async
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.result.RecipeWrapper
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.printer.PrintableBox
import java.util.Date
import com.bridabex.goops.database.kiosk.IngredientsAllergensWithFactor
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.database.kiosk.getGrossNetWeight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.printflow.cor.handler.StartTimerHandler
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintResult
import java.text.NumberFormat


/**
 * The app reference is used for string resources, terminal preferences, database access and
 * toasts. The two repositories supply the recipe, price and media queries, and
 * timerDetailsRepository is only handed on to StartTimerHandler.
 */
class LabellingViewModel(private var app: Application,
                         private var labellingRepository: LabellingRepository,
                         private var mediaItemRepository: MediaItemRepository,
                         val timerDetailsRepository: NomeItemTimerDetailsRepository): AndroidViewModel(app) {

    /**
     * Names of every collected group tag, de-duplicated by id and including non-printable ones;
     * written by getGroupTags and reset to null by clearValuesOnSelection.
     */
    @JvmField var allGroupTags: ArrayList<String>? = null
    /**
     * Maps each extra id to its printable group tags, de-duplicated by tag id; filled by
     * fetchGroupTags and read by getExtraCustomData for the extra's own label.
     */
    private var extraGroupTags: HashMap<String, List<NomeGroupTag>>? = null
    /**
     * Names of printable tags after Utilities.filterGroupTags; the main label receives this list
     * through getLabelCustomData.
     */
    @JvmField var filteredGroupTags: ArrayList<String>? = null
    /**
     * A null value means printing is allowed; otherwise it holds the first failure found by
     * isValidToPrint. postData also posts null directly when a roll has fewer than two visible
     * nodes or is not a recipe roll.
     */
    @JvmField val printButtonStatus = MutableLiveData<PrintStatus>()
    @JvmField val mediaLiveData = MutableLiveData<List<NomeMedia>>()
    @JvmField val priceLiveData = MutableLiveData<String>()
    @JvmField val configPresetPriceLiveData = MutableLiveData<PriceResult>()
    /**
     * Progress of preset work: updatePreset and setConfigPreset post LOADING first and then LOADED
     * or ERROR.
     */
    @JvmField val loadingState = MutableLiveData<PresetLoadingState>()
    /**
     * Receives the whole recipeRollList each time addRoll appends a roll, not just the new roll.
     */
    @JvmField var recipeRollAddLiveData: MutableLiveData<ArrayList<RecipeRoll>> = MutableLiveData()
    /**
     * Receives the list position that removeRoll removed.
     */
    @JvmField var recipeRollRemoveLiveData = MutableLiveData<Int>()
    @JvmField var labelTemplateLiveData = MutableLiveData<LabelTemplateModel>()
    enum class PresetLoadingState {
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * Posted by postData with the roll whose visibleNodes were just rebuilt and sorted.
     */
    @JvmField val recipeRollLiveData = MutableLiveData<RecipeRoll>()

    /**
     * The product being labelled, set by buildTree and getVariants. Most repository queries key on
     * its variantParentId, and its maxCombinations limits how many rolls addRoll accepts.
     */
    private var item : NomeItem? = null
    /**
     * Caches the main template once it is loaded and switches to the dual template when raccData
     * reports a dual panel.
     */
    @JvmField var productLabelTemplate = ProductLabelTemplate()
    /**
     * Copied from the parsed label template. Only an explicit false merges extras' nutrition, tags
     * and weight into the main label; null is treated like true by the == false checks in
     * fetchGroupTags and getNfPanelIdsWithFactor.
     */
    private var printAddOnsOnSeparateLabel: Boolean? = false
    /**
     * Read from the template's "ingredients" element; shouldDisplayCaption returns false unless
     * this is true.
     */
    private var groupByRecipe: Boolean? = false
    /**
     * Item count of the size node that was last used; copied into the label data by
     * getLabelCustomData.
     */
    private var numberOfRecipeSizes = 0
    @JvmField var selectedMenuId: String? = null
    @JvmField var selectedPrinterDevice: OpsPrinterDevice? = null
    @JvmField var selectedTray: OpsPrinterDevice.Tray?= null
    /**
     * The price shown and printed. It is set from a preset price, the single custom price, a size
     * price or the menu item price, and cleared by clearPriceSelection only when there are no
     * custom prices.
     */
    @JvmField var priceValue: PriceValue? = null
    /**
     * Optional (non-required) extras from getExtras; shouldPrintDirectly refuses direct printing
     * while this list is not empty.
     */
    private var extraList = ArrayList<NomeExtraResult>()
    /**
     * Custom prices for the item and menu. When the list is not empty, isValidToPrint requires
     * selectedPrice, and getCustomPriceId stores selectedPrice's id in presets.
     */
    private var priceList = ArrayList<PriceResult>()
    @JvmField val nomePricesLiveData = MutableLiveData<List<PriceResult>>()
    @JvmField var selectedPrice: PriceResult? = null
    @JvmField var selectedVariant: NomeItem? = null
    /**
     * Last result of isValidToPrint, stored by checkPrint.
     */
    private var printErrorMessage: PrintStatus? = null
    /**
     * The size factor times the net weight of the chosen item recipe, set in
     * setItemRecipePrimaryFactor. getNfPanelIdsWithFactor falls back to it when no recipe weight
     * could be summed.
     */
    private var firstLevelNetWeight = 0f
    /**
     * Sum of weighted net weights computed by getNfPanelIdsWithFactor; extras are included only
     * when they print on the same label.
     */
    @JvmField var totalNetWeight: Float? = null
    /**
     * Text weight kept when no numeric weight could be summed; getTotalNetWeightToPrint uses it
     * when totalNetWeight is null.
     */
    private var totalNetWeightValue : String? =null
    /**
     * Unit of the first fact item that carries one, set during the weight pass of
     * getNfPanelIdsWithFactor.
     */
    @JvmField var netWeightUOM : String? = null
    /**
     * Print names of selected printable ingredients, written by getSelectedIngredients.
     */
    private var printableIngredients: ArrayList<String>? = null
    /**
     * Print names of selected recipes flagged for recipe composition, written by
     * getPrintableRecipes.
     */
    private var printableRecipes : ArrayList<String>? = null
    @JvmField var selectedItemRecipeResult: ItemRecipeResult? = null
    @JvmField var selectedIngredients: String? = null
    @JvmField var selectedAllergens: String? = null
    /**
     * Ratio of the selected size's value to the recipe's serving size or net weight; null until
     * setItemRecipePrimaryFactor runs.
     */
    private var sizeFactor: Float? = null
    /**
     * The size item chosen most recently; its uom decides per-serving maths in getDualNF and
     * getServingPerContainer.
     */
    @JvmField var selectedSize: RecipeSizeResult? = null
    /**
     * One RecipeRoll per combination the user builds. Many methods read index 0 as the first roll
     * and allNodes[0] as its root node.
     */
    @JvmField val recipeRollList = ArrayList<RecipeRoll>()

    /**
     * Flat list of nodes that have chosen items, each tagged with its roll id. setSelection
     * rebuilds it, and it is read by the nutrition, tag, factor and ingredient code.
     */
    private var selectedItems: ArrayList<RecipeSelection> = ArrayList()
    /**
     * Result of getDualNF from the last getLabelTemplate call. A non-null value also makes
     * getServingPerContainer use the size value for non-serving units.
     */
    private var raccData: RaccData? = null
    /**
     * Fact items of required extras, filled by getExtras and copied into every list built by
     * getNfPanelIdsWithFactor.
     */
    private val condimentsNutritionalFacts: ArrayList<NutritionalFactItem> = ArrayList()
    /**
     * Rolls of the loaded preset in saved order; updatePreset compares them with recipeRollList by
     * rollId to decide which rows to delete or update.
     */
    private var allRolls: List<NomeRollModule>? = ArrayList()
    /**
     * Saved selection rows keyed by roll id, in the order the rolls were loaded; updatePreset uses
     * it to find the rows that already exist.
     */
    private var selectionsPerRoll: LinkedHashMap<String, List<NomeSelectionModule>?> = LinkedHashMap()
    @JvmField var mItemTimerDetails = MutableLiveData<NomeItemTimerDetails>()
    /**
     * Index of the root node; fetchRecipes gives each deeper level index + 1, and postData uses
     * these indexes for ordering.
     */
    private val startIndex = 1
    /**
     * Path of every root node. Children append "/" and a recipe id, and saved selections are
     * matched back to nodes by this path.
     */
    private val DEFAULT_NODE_PATH = "root"
    /**
     * Handler installed on the launched coroutines; it takes the exceptions that their catch
     * blocks rethrow and does nothing further with them.
     */
    private val handler = CoroutineExceptionHandler { _, _ -> }

    fun getApp() : Application {
        return app
    }

    fun getPrintButtonStatus(): MutableLiveData<PrintStatus> {
        return printButtonStatus
    }

    fun getMediaLiveData(): MutableLiveData<List<NomeMedia>> {
        return mediaLiveData
    }

    fun getPriceLiveData(): MutableLiveData<String> {
        return priceLiveData
    }

    fun getConfigPresetPriceLiveData(): MutableLiveData<PriceResult> {
        return configPresetPriceLiveData
    }

    fun getLoadingState(): MutableLiveData<PresetLoadingState> {
        return loadingState
    }

    fun getNomePricesLiveData() : MutableLiveData<List<PriceResult>> {
        return nomePricesLiveData
    }

    fun getRecipeRollAddLiveData() : MutableLiveData<ArrayList<RecipeRoll>>{
        return recipeRollAddLiveData
    }

    fun getRecipeRollRemoveLiveData() : MutableLiveData<Int> {
        return recipeRollRemoveLiveData
    }

    fun getLabelTemplateLiveData() : MutableLiveData<LabelTemplateModel>{
        return labelTemplateLiveData
    }

    fun getRecipeRollLiveData() : MutableLiveData<RecipeRoll> {
        return recipeRollLiveData
    }

    fun getItem() : NomeItem? {
        return item
    }

    fun getProductLabelTemplate() : ProductLabelTemplate {
        return productLabelTemplate
    }

    fun setGroupByRecipe(groupByRecipe: Boolean?) {
        this.groupByRecipe = groupByRecipe
    }
    fun getPriceList(): ArrayList<PriceResult> {
        return priceList
    }

    fun setPriceList(priceList: ArrayList<PriceResult>) {
        this.priceList = priceList
    }
    fun getSelectedMenuId(): String? {
        return selectedMenuId
    }

    fun setSelectedMenuId(selectedMenuId: String?) {
        this.selectedMenuId = selectedMenuId
    }

    fun setSelectedPrinterDevice(selectedPrinterDevice: OpsPrinterDevice?) {
        this.selectedPrinterDevice = selectedPrinterDevice
    }

    fun setSelectedTray(selectedTray: OpsPrinterDevice.Tray?) {
        this.selectedTray = selectedTray
    }

    fun getSelectedPrice(): PriceResult? {
        return selectedPrice
    }

    fun setSelectedPrice(selectedPrice: PriceResult?) {
        this.selectedPrice = selectedPrice
    }

    fun getSelectedVariant(): NomeItem? {
        return selectedVariant
    }

    fun setSelectedVariant(selectedVariant: NomeItem?) {
        this.selectedVariant = selectedVariant
    }

    fun getPrintErrorMessage(): PrintStatus? {
        return printErrorMessage
    }

    fun setPrintErrorMessage(printErrorMessage: PrintStatus?) {
        this.printErrorMessage = printErrorMessage
    }

    fun getRecipeRollList(): ArrayList<RecipeRoll> {
        return recipeRollList
    }

    fun getPriceValue(): PriceValue? {
        return priceValue
    }

    fun setPriceValue(priceValue: PriceValue?) {
        this.priceValue = priceValue
    }

    fun getAllRolls(): List<NomeRollModule>? {
        return allRolls
    }

    fun setAllRolls(allRolls: List<NomeRollModule>) {
        this.allRolls = allRolls
    }

    fun getSelectionsPerRoll(): LinkedHashMap<String, List<NomeSelectionModule>?> {
        return selectionsPerRoll
    }

    fun getSelectedItemRecipeResult(): ItemRecipeResult? {
        return selectedItemRecipeResult
    }

    fun setSelectedItemRecipeResult(selectedItemRecipeResult: ItemRecipeResult?) {
        this.selectedItemRecipeResult = selectedItemRecipeResult
    }

    fun getSelectedSize(): RecipeSizeResult? {
        return selectedSize
    }

    fun setNumberOfRecipeSizes(numberOfRecipeSizes: Int) {
        this.numberOfRecipeSizes = numberOfRecipeSizes
    }

    fun getTotalNetWeight(): Float? {
        return totalNetWeight
    }

    fun getNetWeightUOM(): String? {
        return netWeightUOM
    }

    fun getSelectedIngredients(): String? {
        return selectedIngredients
    }

    fun setSelectedIngredients(selectedIngredients: String?) {
        this.selectedIngredients = selectedIngredients
    }

    fun getSelectedAllergens(): String? {
        return selectedAllergens
    }

    fun setSelectedAllergens(selectedAllergens: String?) {
        this.selectedAllergens = selectedAllergens
    }

    fun getFilteredGroupTags(): ArrayList<String>?{
        return filteredGroupTags
    }

    fun getAllGroupTags(): ArrayList<String>?{
        return allGroupTags
    }

    fun getMItemTimerDetails(): MutableLiveData<NomeItemTimerDetails> {
        return mItemTimerDetails
    }

    /**
     * Same object as getMItemTimerDetails, exposed as read-only LiveData.
     */
    fun getItemTimerDetails() : LiveData<NomeItemTimerDetails>{
        return mItemTimerDetails
    }

    /**
     * Merges ingredient and recipe names, sorts them in natural string order and then drops
     * duplicates. For example, ["Salt", "Bread"] and ["Bread"] give "Bread, Salt"; the result is
     * an empty string when both lists are null.
     */
    fun getCombinedRecipesAndIngredients(): String {
        val combinedList = ArrayList<String?>().apply {
            addAll(printableIngredients ?: emptyList())
            addAll(printableRecipes ?: emptyList())
        }.sortedWith(compareBy { it }).distinct()
        return combinedList.joinToString(", ")
    }

    /**
     * Collects group tags from the product, the required extras, the optional extras when they
     * share the label, and every selected recipe or ingredient. As a side effect it refreshes
     * extraGroupTags. The list can hold duplicates, which getGroupTags removes by id.
     */
    private fun fetchGroupTags(extras: ArrayList<NomeExtra>): ArrayList<NomeGroupTag>{
        val listOfGroupTags = ArrayList<NomeGroupTag>()
        val appDatabase = AppDatabase.getAppDatabase(app)
        val storeNumber = UserDefaultManager.getStoreNumber()

        // Tags on the product's variant parent; a null result from the DAO counts as an empty
        // list.
        val itemTags = appDatabase.nomeGroupTagDao().getItemGroupTag(item?.variantParentId, storeNumber) ?: ArrayList()
        listOfGroupTags.addAll(itemTags)

        // A condiment fact item's itemId is the extra's id (see getAddOnNutritionalFactItem), so
        // each one is looked up as an extra. Its tags always go on the main label, whatever the
        // add-on setting is.
        condimentsNutritionalFacts.forEach { cf ->
            val subExtra = appDatabase.nomeExtraDao().getExtra(cf.itemId)
            if(subExtra != null) {
                val condimentExtraGroupTags = getExtraGroupTagList(subExtra, appDatabase, storeNumber)
                listOfGroupTags.addAll(condimentExtraGroupTags)
            }
        }
        // Tags for every extra keyed by extra id; this map is built even when extras get separate
        // labels, because extraGroupTags needs it.
        val allExtraGroupTags = getExtrasGroupTag(extras,appDatabase, storeNumber)
        // When the flag is null or true, extras' tags are not put on the main label; they reach
        // the extras' own labels through extraGroupTags.
        if(printAddOnsOnSeparateLabel == false) { // print all tags in one label
            listOfGroupTags.addAll(allExtraGroupTags.flatMap { it.value.asIterable() })
        }
        // Only the per-extra map is filtered here: duplicates by tag id and non-printable tags are
        // removed.
        extraGroupTags = filterPrintableExtraGroupTags(allExtraGroupTags)

        // Iterates a copy of selectedItems. Item recipes and sub-recipes add their recipe tags and
        // ingredients add their ingredient tags; size and variant items add nothing.
        selectedItems.toMutableList().forEach {
            it?.items?.forEach{ item->
                var mRecipeItem = item.recipeItem
                if(mRecipeItem != null) {
                    if(mRecipeItem is ItemRecipeResult) {
                        val recipeId = mRecipeItem.recipe?.id
                        val recipeTags = appDatabase.nomeGroupTagDao().getRecipeGroupTag(recipeId, storeNumber) ?: ArrayList()
                        listOfGroupTags.addAll(recipeTags)
                    }else if(mRecipeItem is RecipeRecipeResult) {
                        val recipeId = mRecipeItem.recipe?.id
                        val recipeTags = appDatabase.nomeGroupTagDao().getRecipeGroupTag(recipeId, storeNumber) ?: ArrayList()
                        listOfGroupTags.addAll(recipeTags)
                    }else if(mRecipeItem is RecipeIngredientResult) {
                        val ingredientId = mRecipeItem.ingredient?.id
                        val ingredientTag = appDatabase.nomeGroupTagDao().getIngredientGroupTag(ingredientId, storeNumber) ?: ArrayList()
                        listOfGroupTags.addAll(ingredientTag)
                    }
                }
            }
        }
        return listOfGroupTags
    }
    // public methods
    fun getDualNF(
        totalNetWeight: Float?,
        itemId:String?,
        variantParentId: String?,
        racc: Int?,
        minRaccPercentage: Int?,
        maxRaccPercentage: Int?
    ): RaccData? {
        // Returns null unless racc is set, itemId and variantParentId are both present, a dual
        // label entry exists for them, and a net weight is known. Otherwise it builds RaccData
        // from the weight per serving relative to racc.
        racc?.let {
            val labelTemplate = itemId?.let {
                variantParentId?.let {
                    // The DAO is reached through the application context here rather than through
                    // the app field.
                    val nomeItemLabelTemplateDao = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
                        .nomeItemLabelTemplateDao()
                    val nomeItemLabelTemplateList = nomeItemLabelTemplateDao.getNomeItemLabelTemplate(itemId, variantParentId)

                    // Null entries and a null list both reduce to an empty list, so find simply
                    // yields null.
                    val filtered = nomeItemLabelTemplateList?.filterNotNull() ?: listOf()

                    filtered.find{
                        it.isDual
                    }
                }
            }

            // Without a dual template entry no RACC maths is done and the result is null.
            if(labelTemplate != null){
                totalNetWeight?.let {
                    val netWeightValue = totalNetWeight
                    // Weight per serving: the total divided by getServingPerContainer when the
                    // size unit is "Servings", otherwise divided by sizeFactor (1 when null).
                    // getServingPerContainer never returns less than 0.5, so the first division
                    // has a non-zero divisor.
                    val netWeightPerServing: Float = if(isPerServingCalculation(selectedSize?.size?.uom)){
                       netWeightValue / getServingPerContainer()
                    } else {
                        netWeightValue / (sizeFactor ?: 1f)
                    }
                    // Default percentages 200 and 300 match those used by isDual in the companion.
                    val minRaccPercent = minRaccPercentage ?: 200
                    val maxRaccPercent = maxRaccPercentage ?: 300
                    // Note the names: maxRacc comes from the min percentage and minRacc from the
                    // max percentage. With racc 30 and the defaults, maxRacc is 60 and minRacc is
                    // 90.
                    var maxRacc = racc.times(minRaccPercent.div(100f))
                    val minRacc = racc.times(maxRaccPercent.div(100f))

                    var isRaccMax = false

                    // How many RACC amounts fit in one serving, raised to at least 2. For example,
                    // 45 / 30 = 1.5 becomes 2, giving min 2 and max 3.
                    var multiplier = (netWeightPerServing / racc)
                    if (multiplier < 2f){
                        multiplier = 2f
                    }
                    var min = multiplier.toInt()
                    var max = multiplier.toInt() + 1

                    // At or above minRacc (90 in the example), the multiplier is recomputed
                    // without the floor of 2 and isRaccMax is set.
                    if(netWeightPerServing >= minRacc){
                        multiplier = (netWeightPerServing / racc)
                        min = multiplier.toInt()
                        max = multiplier.toInt() + 1
                        maxRacc = racc.times(minRaccPercent.div(100f))

                        isRaccMax = true
                    }

                    // Weight per serving is divided by the two candidate multipliers: rounded up
                    // for min and down for max. The candidate whose result lies closer to racc
                    // wins, and ties go to max.
                    val mRacc1 = netWeightPerServing.div(min).toBigDecimal().setScale(0, RoundingMode.CEILING)
                    val mRacc2 = netWeightPerServing.div(max).toBigDecimal().setScale(0, RoundingMode.FLOOR)

                    val mAbs1 = abs(mRacc1.toDouble() - racc)
                    val mAbs2 = abs(mRacc2.toDouble() - racc)

                    // Worked example with racc 30 and 100 g per serving: min 3 gives 34, max 4
                    // gives 25. Since |34 − 30| = 4 is less than |25 − 30| = 5, the result is 3.
                    val isClosestTo = if(mAbs1 < mAbs2){
                        min
                    } else {
                        max
                    }

                    var isValueMin = false
                    // isValueMin is true when the serving is below maxRacc, the lower threshold
                    // (60 in the example).
                    if (maxRacc > netWeightPerServing) {
                        isValueMin = true
                    }

                    // Below that lower threshold the multiplier is 1; otherwise the closest
                    // candidate is used.
                    val finalMultiplier = if(netWeightPerServing < maxRacc){
                        1
                    } else {
                        isClosestTo
                    }

                    // Serving name from the item-recipe association of the variant parent; null
                    // when no association is found.
                    var servingUnit = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
                        .nomeItemRecipeAssocDao()
                        .getItemRecipe(variantParentId)?.servingDisplayName

                    // isDual receives the weight per serving, so with racc 30 and default
                    // percentages it is true only for 60 to 90 inclusive.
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

            // A dual entry exists but no net weight is known.
            return null
        }

        // racc was null.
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
            // isValid is true when the roll limit is already reached. It is then refused with a
            // toast rather than added. When nomeItem is null (as from getVariants), the limit is
            // 1. For example, maxCombinations 3 with 3 rolls already present blocks a fourth roll.
            recipeRollList.size >= (nomeItem?.maxCombinations ?: 1)
        }

        if(isValid){
            Toast.makeText(
                app,
                app.getString(R.string.error_roll_create, nomeItem?.maxCombinations),
                Toast.LENGTH_LONG
            ).show()
        }else{
            // The same RecipeRoll instance is never added twice; the whole list is posted after
            // each add.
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
        // Works recursively on selections from the front and appends one fact item per usable
        // nutritional panel, passing a multiplied factor down into sub-recipes. It removes entries
        // from the list it is given, so getNfPanelIdsWithFactor passes a fresh copy per roll. An
        // empty list ends the recursion.
        if(!selections.isNullOrEmpty()){
            // Only the first remaining selection is examined in each call; recursion moves on
            // after it is removed.
            val selection = selections[0]
            // A selection without a parent recipe comes from the root node. There, the first item
            // with a non-zero selection is the chosen item recipe.
            if(selection.parentRecipe == null){
                val modifiedRecipes = selection.items?.filter {
                    (it.recipeItem?.selection != null) && (0f != it.recipeItem?.selection)
                }

                // Only an ItemRecipeResult root choice is handled; any other root item type
                // produces nothing and stops the recursion.
                modifiedRecipes?.firstOrNull()?.let { selectedRecipe ->
                    val recipeItem = selectedRecipe.recipeItem
                    if(recipeItem is ItemRecipeResult){
                        // A root recipe without a panel id is dropped and the recursion continues
                        // with the rest of the selections.
                        if(recipeItem.recipe?.nutritionalPanelId != null) {
                            val nutiPanelId = recipeItem.recipe?.nutritionalPanelId
                            var nutritionalPanel: NomeNutritionalPanel? = null
                            if (nutiPanelId != null) {
                                val nutritionalDao = AppDatabase.getAppDatabase(app).nomeNutritionalPanelDao()
                                nutritionalPanel = nutritionalDao.getNutritionalPanel(nutiPanelId)

                                // isNullOrEmpty is an extension on the panel; false means the
                                // panel has content worth using.
                                if (nutritionalPanel?.isNullOrEmpty() == false) {
                                    val nutritionalFactItem = NutritionalFactItem(
                                            nutritionalPanelId = nutiPanelId,
                                            itemId = recipeItem.recipe?.id,
                                            factor = calculatedFactor,
                                            type = NutritionalFactItemType.RECIPE,
                                            netWeight = recipeItem.recipe?.netWeight,
                                            netWeightUom = recipeItem.recipe?.netWeightUom,
                                            netWeightValue = recipeItem.recipe?.netWeightValue,
                                            itemName = getRecipePrintName(recipeItem.recipe, recipeItem)
                                    )
                                    nutritionFactItems.add(nutritionalFactItem)
                                    // The item recipe's own panel stands for the whole roll, so
                                    // the remaining selections of this roll are not visited.
                                    return
                                } else {
                                    // A panel that exists but is empty is handled like a missing
                                    // one: drop this selection and recurse.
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
                // For a non-root selection, the parent recipe's own panel is looked up through the
                // repository.
                val parentRecipeNf = if(selection.parentRecipe?.nutritionalPanelId != null){
                    labellingRepository.getNutritionalPanel(selection.parentRecipe?.nutritionalPanelId)
                }else {
                    null
                }

                // When the parent recipe has a usable panel, one RECIPE fact replaces all of its
                // children.
                if (selection.parentRecipe?.nutritionalPanelId != null && parentRecipeNf != null && !parentRecipeNf.isNullOrEmpty()) {
                    val parentRecipe = selection.parentRecipe
                    // The print name is preferred and the display name is the fallback when the
                    // print name is null or empty.
                    val isDisplayNameExpo = (parentRecipe?.printName.isNullOrEmpty())
                    val itemName = if (isDisplayNameExpo) {
                        selection.parentRecipe?.displayName
                    } else {
                        selection.parentRecipe?.printName
                    }

                    nutritionFactItems.add(
                            NutritionalFactItem(
                                    nutritionalPanelId = selection.parentRecipe?.nutritionalPanelId,
                                    itemId = selection.parentRecipe?.id,
                                    factor = calculatedFactor,
                                    type = NutritionalFactItemType.RECIPE,
                                    netWeight = selection.parentRecipe?.netWeight,
                                    netWeightUom = selection.parentRecipe?.netWeightUom,
                                    netWeightValue = selection.parentRecipe?.netWeightValue,
                                    itemName = itemName
                            )
                    )

                    // This removes the current selection as well, because its parentRecipe
                    // matches, together with every selection below its items. The recursion
                    // therefore cannot count them again.
                    removeDescendants(selections, selection.parentRecipe?.id)

                    findNutritionalFacts(nutritionFactItems, calculatedFactor, selections)
                    return
                } else {
                    // The parent has no usable panel, so its items are described one by one after
                    // the selection is dropped.
                    val items = selection.items ?: listOf()
                    selections.remove(selection)

                    val ingredients = arrayListOf<RecipeIngredientResult>()
                    val recipes = arrayListOf<RecipeRecipeResult>()

                    // Items are split by type; other item types in the selection are ignored.
                    items.forEach {
                        val recipeItem = it.recipeItem

                        if (recipeItem is RecipeIngredientResult) {
                            ingredients.add(recipeItem)
                        } else if (recipeItem is RecipeRecipeResult) {
                            recipes.add(recipeItem)
                        }
                    }

                    // Ingredient factor = calculatedFactor × ingredientBasicFactor (1 when null) ×
                    // selection count. For example, 0.5 × 2 × 3 = 3. Ingredients without a panel
                    // id add nothing.
                    if(ingredients.isNotEmpty()) {
                        ingredients.forEach {
                            val nfPanelId = it.ingredient?.nutritionalPanelId
                            val multiplier = it.ingredientBasicFactor ?: 1f
                            val factor = (calculatedFactor * multiplier)
                            val selectionQTY = it.selection

                            if (nfPanelId != null) {
                                nutritionFactItems.add(
                                        NutritionalFactItem(
                                                nutritionalPanelId = nfPanelId,
                                                itemId = it.ingredient?.id,
                                                factor = factor * selectionQTY,
                                                type = NutritionalFactItemType.INGREDIENT,
                                                netWeight = it.ingredient?.quantity,
                                                netWeightUom = it.ingredient?.quantityUom,
                                                netWeightValue = it.ingredient?.netWeightValue,
                                        )
                                )
                            }
                        }
                    }

                    // A selection with neither ingredients nor sub-recipes contributes nothing,
                    // and the recursion continues with the remaining list.
                    if(ingredients.isEmpty() && recipes.isEmpty()){
                        findNutritionalFacts(
                            nutritionFactItems,
                            calculatedFactor,
                            selections
                        )
                    }else {
                        // Each sub-recipe gets factor = calculatedFactor × selection ×
                        // recipeBasicFactor (1 when null).
                        for (it in recipes) {
                            var nfId = it.recipe?.nutritionalPanelId

                            var nutritionalPanel: NomeNutritionalPanel? = null
                            if (nfId != null) {
                                nutritionalPanel =
                                        AppDatabase.getAppDatabase(app).nomeNutritionalPanelDao()
                                                .getNutritionalPanel(nfId)
                            }

                            val selectionQTY = it.selection
                            // For example, factor 1 × selection 2 × basic factor 0.5 gives 1.
                            val factor = (calculatedFactor * selectionQTY) * getBasicFactor(it)

                            // A sub-recipe with a usable panel becomes one RECIPE fact, and its
                            // descendants are removed so that they are not counted twice.
                            if (nutritionalPanel?.isNullOrEmpty() == false) {
                                nutritionFactItems.add(
                                        NutritionalFactItem(
                                                nutritionalPanelId = nfId,
                                                itemId = it.recipe?.id,
                                                factor = factor,
                                                type = NutritionalFactItemType.RECIPE,
                                                netWeight = it.recipe?.netWeight,
                                                netWeightUom = it.recipe?.netWeightUom,
                                                netWeightValue = it.recipe?.netWeightValue,
                                                itemName = getRecipePrintName(it.recipe, it)
                                        )
                                )

                                removeDescendants(selections, it.recipe?.id)
                            } else {
                                // Without a usable panel, the recursion continues on the remaining
                                // selections, carrying this sub-recipe's multiplied factor.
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

    private fun getSelection(selectedItems: ArrayList<RecipeSelection>) {
        // Fills the given list with one RecipeSelection per non-size node that has chosen items,
        // across every roll. Nodes are limited to those reachable from the first selected root
        // item, plus the top-level nodes.
        recipeRollList.forEach { mRecipeRoll ->
            val baseRecipe = mRecipeRoll.allNodes.firstOrNull()?.items?.map { it.recipeItem }?.find { it?.selection ?: 0F > 0 }
            // The starting node is the roll's root, allNodes[0], so every roll needs at least one
            // node.
            getNodesForSelection(mRecipeRoll, baseRecipe, mRecipeRoll.allNodes[0]).forEach { mNode ->
                if (!mNode.isSizeNode) {
                    val tempSelections = arrayListOf<RecipeModel>()
                    mNode.items.forEach { model ->
                        val mRecipeItem = model.recipeItem
                        // Only items with a positive selection count are kept for the node.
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
                    // Nodes with nothing chosen produce no entry; each entry records the roll's id
                    // so it can be filtered per roll later.
                    if (tempSelections.isNotEmpty()) {
                        selectedItems.add(
                            RecipeSelection(
                                parentRecipe = mNode.parentRecipe,
                                items = tempSelections,
                                rollUUId = mRecipeRoll.id
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the first reason printing is not allowed, or null. Checks run in this order for each
     * roll: a root choice of at least 1, a choice in a visible size node, and minimum selections
     * in reachable visible nodes. Then the overall minimum roll count is checked, and finally
     * price or scale requirements.
     */
    private fun isValidToPrint(): PrintStatus? {
        var validationError: PrintStatus? = null

//        Check if selection is available
        recipeRollList.forEachIndexed { rollIndex, mRollList ->
            val roots = mRollList.allNodes[0].items.map { it.recipeItem }.filter {
                (it?.selection ?: 0F) >= 1F
            }
            // A root choice needs a selection of at least 1. When there are several rolls, the
            // message is prefixed with the roll name, for example "Roll 2: …" as produced by
            // getRollName.
            if (roots.isEmpty()) {
                return if (recipeRollList.size > 1) {
                    PrintStatus(getRollName(rollIndex) + ": " + mRollList.allNodes[0].message)
                } else {
                    PrintStatus(mRollList.allNodes[0].message)
                }
            }
            // Only a size node that is currently shown needs a chosen size; hidden size nodes are
            // skipped.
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
            // roots is known to be non-empty here because the empty case returned above.
            val mNodes = getNodesForSelection(mRollList, roots[0], mRollList.allNodes[0]).filter { !it.isHidden }
            mNodes.forEach { mNode ->
                val mMinSelection = mNode.parentRecipe?.minSelection ?: 0
                // Nodes with no minimum (null or 0) are never a reason to block printing.
                if (mMinSelection > 0) {
                    // The node's total selection is compared with its minimum; selections of 1, 0
                    // and 2 total 3, which satisfies a minimum of 2.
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

        // When the item is null, at least one roll is required.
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
            // When prices exist and none is chosen, a scale-enabled recipe asks for the scale
            // instead of a price. A scale-enabled recipe always yields a scale status, even when a
            // price is set.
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

        // The main template is loaded only once and then kept in productLabelTemplate for later
        // calls.
        if (productLabelTemplate.mainLabelTemplate == null) {
            productLabelTemplate.mainLabelTemplate =
                labellingRepository.getLabelTemplate(itemId, variantParentId)
        }

        // The dual template is used only when the RACC maths says the product is dual and a dual
        // entry with an existing template is found.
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
                        productLabelTemplate.setDual(true)
                        productLabelTemplate.dualLabelTemplate = mDualLabelTemplate
                    }
                }
            }
        } else {
            // When the product is not dual, getLabelTemplate on productLabelTemplate returns the
            // main template.
            productLabelTemplate.setDual(false)
        }
        // Parses the active template's JSON. As a side effect, it refreshes
        // printAddOnsOnSeparateLabel and groupByRecipe, which the nutrition and caption code read
        // afterwards. The result is null when there is no template or no JSON.
        val mainTemplate = productLabelTemplate.getLabelTemplate()?.json?.let {
            val mLabelTemplate = Utilities.getLabelTemplateModel(it)
            printAddOnsOnSeparateLabel = (mLabelTemplate?.printAddonsOnASeparateLabel)
            val groupByRecipe =
                mLabelTemplate?.elements?.find { it.type == "ingredients" }?.groupByRecipe
                    ?: false
            this.groupByRecipe = groupByRecipe
            mLabelTemplate
        }
        return mainTemplate
    }


    /**
     * Builds the list of weighted nutritional fact items for the current selection, computes the
     * extras' own facts when they print separately, and then sums net weights. The sums are
     * written to totalNetWeight, totalNetWeightValue and netWeightUOM as side effects.
     */
    fun getNfPanelIdsWithFactor(extras: ArrayList<NomeExtra>?): ArrayList<NutritionalFactItem> {
        val nutritionFactItems: ArrayList<NutritionalFactItem> = arrayListOf()

        // Only rolls whose first chosen root item is an item recipe contribute recipe facts; the
        // start factor is its sizeFactor, or 1 when null.
        for (recipeRoll in recipeRollList) {
            val node = recipeRoll.allNodes.firstOrNull()
            val selectedRecipe = node?.items?.map { it.recipeItem }?.firstOrNull {
                it?.selection != null && it.selection > 0
            }
            if (selectedRecipe is ItemRecipeResult) {
                val listOfSelection = arrayListOf<RecipeSelection>()
                // A per-roll copy is used because findNutritionalFacts removes entries from its
                // list, while selectedItems must stay intact.
                val selectedItemsPerRoll =
                    selectedItems.toMutableList().filter { it?.rollUUId == recipeRoll.id }
                listOfSelection.addAll(selectedItemsPerRoll)

                findNutritionalFacts(
                    nutritionFactItems,
                    (selectedRecipe.sizeFactor ?: 1f),
                    listOfSelection
                )
            }
        }

        // Condiment facts are copied so that the returned items are separate objects from those
        // held in condimentsNutritionalFacts.
        nutritionFactItems.addAll(ArrayList(condimentsNutritionalFacts.map { it.copy() }))

        if (printAddOnsOnSeparateLabel == false) {
            // Add-ons are printed on the same label: merge their facts into the panel
            extras?.let {
                it.forEach { mExtra ->
                    val nutritionalFactItem =
                        getAddOnNutritionalFactItem(mExtra, NutritionalFactItemType.EXTRA)
                    nutritionalFactItem?.let {
                        nutritionFactItems.add(nutritionalFactItem)
                    }
                }
            }
        } else if (hasRecipeManagement()) {
            // Add-ons get their own label: compute facts per extra
            extras?.let {
                // Each extra's facts are computed alone through NfHelper, with a factor argument
                // of 1 and its own unit, and stored on the extra for its own label.
                it.forEach { mExtra ->
                    val nutritionalFactItem =
                        getAddOnNutritionalFactItem(mExtra, NutritionalFactItemType.EXTRA)
                    val listNfItems = arrayListOf<NutritionalFactItem>()
                    nutritionalFactItem?.let { listNfItems.add(it) }

                    val calculateNfFacts = NfHelper.computeNFRecipes(
                        this.app,
                        listNfItems,
                        nutritionalFactItem?.netWeight?.toString(),
                        nutritionalFactItem?.netWeightUom,
                        1.0f,
                        nutritionalFactItem?.netWeightUom
                    )
                    mExtra.calculatedFactValues = calculateNfFacts
                }
            }
        }

        // Weight pass. An item with a non-zero numeric netWeight adds netWeight × factor. Any
        // other item adds its text netWeightValue parsed as a float, without the factor, and the
        // text is kept even when it does not parse. For example, a recipe of 200 with factor 0.5
        // adds 100.
        var calculatedExtraNetWeight = 0.0f
        var calculatedRecipeNetWeight = 0.0f
        this.netWeightUOM = null
        val netWeightValues = mutableListOf<String>()

        for (nutritionFactItem in nutritionFactItems) {
            val factor = nutritionFactItem.factor ?: 1.0f
            if (nutritionFactItem.netWeight != null && nutritionFactItem.netWeight != 0.0f) {
                if (nutritionFactItem.type == NutritionalFactItemType.EXTRA) {
                    calculatedExtraNetWeight += (nutritionFactItem.netWeight ?: 0f) * factor
                } else {
                    calculatedRecipeNetWeight += (nutritionFactItem.netWeight ?: 0f) * factor
                }
            } else {
                nutritionFactItem.netWeightValue?.let {
                    netWeightValues.add(it)
                    val netWeightValueFloat = it.toFloatOrNull()
                    netWeightValueFloat?.let {
                        if (nutritionFactItem.type == NutritionalFactItemType.EXTRA) {
                            calculatedExtraNetWeight += it
                        } else {
                            calculatedRecipeNetWeight += it
                        }
                    }
                }
            }

            // The first fact item that has a unit decides the unit for the whole label.
            if (this.netWeightUOM == null) {
                this.netWeightUOM = nutritionFactItem.netWeightUom
            }
        }

        // When no recipe weight was found and no text weight is stored from earlier, the
        // size-scaled first-level recipe weight (firstLevelNetWeight) is used.
        if (calculatedRecipeNetWeight == 0.0f && totalNetWeightValue == null) {
            calculatedRecipeNetWeight = firstLevelNetWeight
        }

        // If nothing at all was summed, only the first text weight is kept and totalNetWeight is
        // left as it was. Otherwise, with extras 30 and recipes 100, the total is 130 when extras
        // share the label and 100 when they print separately.
        if (calculatedRecipeNetWeight == 0.0f && calculatedExtraNetWeight == 0.0f) {
            this.totalNetWeightValue = netWeightValues.firstOrNull()
        } else {
            this.totalNetWeight =
                (if (this.printAddOnsOnSeparateLabel == false) calculatedExtraNetWeight else 0.0f) + calculatedRecipeNetWeight
        }

        return nutritionFactItems
    }

    /**
     * Reacts to an item chosen in a node. For a root item recipe it records the recipe, hides all
     * size nodes and either reveals that recipe's size node or auto-selects its only size. It then
     * shows or hides the nodes below the choice and reposts the roll without a default selection.
     */
    fun handleNodeClick(
        recipeRoll: RecipeRoll,
        selectedRecipe: RecipeItem?,
        currentNode: RecipeNode?,
        extras: ArrayList<NomeExtra>?
    ) {
        if (selectedRecipe is ItemRecipeResult) {
            // Every click on an item recipe replaces selectedItemRecipeResult, which later feeds
            // the label data and the scale check.
            selectedItemRecipeResult = selectedRecipe
            // Size nodes of other recipes stay hidden; only the node whose itemAssignedRecipeId
            // matches the choice can be shown below.
            recipeRoll.allNodes.filter { it.isSizeNode }
                .forEach { it.isHidden = true }
            recipeRoll.allNodes.firstOrNull {
                it.isSizeNode && selectedRecipe.itemAssignedRecipeId == it.itemAssignedRecipeId
            }
                ?.let { sizeNode ->
                    sizeNode.items?.let {
                        // numberOfRecipeSizes follows the size node of the recipe that was clicked
                        // most recently.
                        numberOfRecipeSizes = it.size
                        if (it.size > 1) {
                            sizeNode.isHidden = false
                        } else {
                            // A single size is selected automatically
                            val recipeResult = it[0].recipeItem
                            if (recipeResult is RecipeSizeResult) {
                                recipeResult.selection = 1.0f
                                sizeNode.selectedRecipeIds.add(recipeResult.size.id)
                            }

                            // A size price is fetched only when there are no custom prices and the
                            // recipe is actually selected.
                            if (priceList.isEmpty() && selectedRecipe.selection > 0.0f && recipeResult is RecipeSizeResult) {
                                getPriceForSize(recipeResult.size.id)
                            }

                            // The serving size and net weight of the chosen recipe turn the single
                            // size into sizeFactor.
                            setItemRecipePrimaryFactor(
                                recipeRoll,
                                recipeResult,
                                selectedRecipe.itemAssignedRecipeId,
                                selectedRecipe.recipe?.servingSize,
                                selectedRecipe.recipe?.netWeight
                            )
                        }
                    }
                }
        }

        // Nodes under the chosen item, together with the top-level nodes; size nodes are skipped
        // because their visibility was set above.
        val currentNodes =
            getNodesForSelection(recipeRoll, selectedRecipe, currentNode)

        currentNodes.forEach {
            if (!it.isSizeNode) {
                showHideNode(recipeRoll.allNodes, it)
            }
        }

        // setDefaultSelection is false here, so postData does not call back into handleNodeClick.
        postData(recipeRoll, true, false, extras)
    }

    fun hasRecipeSelection(): Boolean {
        // True when any node of the first roll hangs under a recipe whose typeId is not 1. Root
        // nodes have no parent recipe and count as false.
        return recipeRollList[0].allNodes.any {
            it.parentRecipe?.typeId?.let { type -> type != 1 } ?: false
        }
    }

    /**
     * Selects a root recipe and its size from a size association. It clears the current root
     * choice, marks the matching item recipe with sizeFactor 1, runs handleNodeClick, and then
     * handles the size node that contains the association's id.
     */
    fun setSizeSelectionFromRecipeAssociation(itemRecipeSizeAssoc: NomeItemRecipeSizeAssoc?) {
        val allNodes = recipeRollList.firstOrNull()?.allNodes ?: return
        if (allNodes.isEmpty()) return

        val firstLevelSelection = allNodes[0]
        // Only the first selected root item is cleared, which fits a root node where one recipe is
        // chosen at a time.
        val selectedRecipe = firstLevelSelection.items.map { it.recipeItem }.firstOrNull { it?.selection != null && it.selection > 0.0f }
        selectedRecipe?.selection = 0.0f
        // With true, getRecipeId returns itemAssignedRecipeId for item recipes, which is the value
        // the association stores.
        val recipeItemResult = firstLevelSelection.items.map { it.recipeItem }.firstOrNull { Companion.getRecipeId(it, true) == itemRecipeSizeAssoc?.itemAssignedRecipeId }

        if (recipeItemResult is ItemRecipeResult) {
            recipeItemResult.selection = 1.0f
            recipeItemResult.sizeFactor = 1.0f
            firstLevelSelection.selectedRecipeIds.clear()
            firstLevelSelection.selectedRecipeIds.add(Companion.getRecipeId(recipeItemResult, true)!!)
        }

        // handleNodeClick is called even when no matching recipe was found; in that case the
        // selected recipe is null.
        handleNodeClick(recipeRollList.first(), recipeItemResult, firstLevelSelection, null)

        allNodes.filter { it.isSizeNode }.forEach { currentNode ->
            if (currentNode.items.map { Companion.getRecipeId(it.recipeItem,false) }
                    .contains(itemRecipeSizeAssoc?.id)) {
                val selectedRecipeItem = currentNode.items.firstOrNull { Companion.getRecipeId(it.recipeItem,false) == itemRecipeSizeAssoc?.id }?.recipeItem

                // As in handleNodeClick, a size price is looked up only when there are no custom
                // prices.
                if (priceList.isEmpty() && selectedRecipeItem is RecipeSizeResult) {
                    getPriceForSize(selectedRecipeItem.size.id)
                }

                handleSizeNodeClick(recipeRollList.firstOrNull(), currentNode, selectedRecipeItem)
            }
        }
    }

    fun updatePreset(name: String, configPresetId: String?, imageUrl: String?) {
        // Runs on the caller's thread and writes the preset, roll and selection tables in place.
        // Each write marks the row with syncStatus 0 and the current time.
        try {
            loadingState.postValue(PresetLoadingState.LOADING)
            val db = AppDatabase.getAppDatabase(app)
            // The preset stores a price id only when custom prices exist.
            val presetPriceId = getCustomPriceId()
            db.nomeConfigPresetDao()
                .updateConfigPreset(
                    configPresetId,
                    name,
                    presetPriceId,
                    0,
                    System.currentTimeMillis()
                )
            // Rolls are matched by rollId. Saved rolls missing from recipeRollList are
            // soft-removed together with their selections.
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
                    // Existing rows for this node: same roll, same path, and a recipe, ingredient
                    // or size id equal to one of the node's items. An example path is
                    // "root/<recipeId>".
                    val oldSelection = ArrayList<NomeSelectionModule>()
                    recipeNode.items.forEach { model ->
                        val selected = selectionsPerRoll[roll.id]
                            ?.filter { it.path == recipeNode.path }
                            ?.filter {
                                it.recipeId == getRecipeId(model.recipeItem, true) ||
                                    it.ingredientId == getRecipeId(model.recipeItem, true) ||
                                    it.sizeId == getRecipeId(model.recipeItem, true)
                            }
                        if (selected != null) {
                            oldSelection.addAll(selected)
                        }
                    }
                    // Selected items that carry no selectionId have never been saved and are
                    // inserted as new rows.
                    val newSelection =
                        selectedItems.filter { it.selectionId == null }
                    // Saved rows whose id is no longer held by any selected item are soft-removed.
                    val selectionToRemove =
                        oldSelection.filter { !selectedItems.map { it.selectionId }.contains(it.id) }
                    val selectionToUpdate = ArrayList<NomeSelectionModule>()
                    oldSelection.forEach { selectedRecipe ->
                        val recipeItem = selectedItems.firstOrNull {
                            it.selectionId == selectedRecipe.id
                        }
                        // Quantities are stored as Int, so the selection is truncated: 2.7 becomes
                        // 2, and a change is detected against that truncated value.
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
                        it.syncStatus = 0
                        it.updateDate = System.currentTimeMillis()
                        db.nomeSelectionModuleDao()
                            .update(it)
                    }
                }
            }
            // Rolls created on screen have no rollId yet. They are inserted with their list index
            // as order and a name from getRollName.
            recipeRollList.forEachIndexed { index, recipeRoll ->
                if (recipeRoll.rollId == null) {
                    val rollId = UUID.randomUUID().toString()
                    val newRoll = NomeRollModule(
                        id = rollId,
                        order = index,
                        configPresetId = configPresetId,
                        isRemoved = false,
                        syncStatus = 0,
                        updateDate = System.currentTimeMillis(),
                        createdDate = System.currentTimeMillis(),
                        name = getRollName(index)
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
            loadingState.postValue(PresetLoadingState.LOADED)
        } catch (e: Exception) {
            // On any exception, the rows written before it stay in place and the observer receives
            // ERROR.
            e.printStackTrace()
            loadingState.postValue(PresetLoadingState.ERROR)
        }
    }

    fun removeRoll(position: Int, extras: ArrayList<NomeExtra>?) {
        // The roll at position is removed and the roll before it is reposted, so position must be
        // at least 1. That earlier roll is read before the removal so that the index stays valid.
        viewModelScope.launch(handler) {
            try {
                val oldActiveNode = recipeRollList[position - 1]
                recipeRollList.removeAt(position)
                recipeRollRemoveLiveData.postValue(position)
                postData(oldActiveNode, true, false, extras)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    fun clearRoll(position: Int, extras: ArrayList<NomeExtra>?) {
        // Rebuilds the roll's node list from the repository and runs filterNodes with default
        // selection enabled, which returns the roll to its initial state.
        viewModelScope.launch(handler) {
            try {
                val recipeRoll = recipeRollList[position]
                recipeRoll.allNodes.clear()
                recipeRoll.visibleNodes.clear()
                recipeRoll.allNodes = buildNode()
                filterNodes(item, recipeRoll, true, extras)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    private fun clearPriceSelection() {
        // Only a size or menu price is cleared. A chosen custom price survives because it comes
        // from priceList.
        if (priceList.isEmpty()) {
            priceValue = null
            priceLiveData.postValue("")
        }
    }

    /**
     * Adds one hidden size node per item-assigned recipe, grouping that recipe's size
     * associations. Its displayOrder of −1 places it after the root (−2) and before the recipe
     * nodes in postData.
     */
    private fun addSizeNodes(
        allNodes: ArrayList<RecipeNode>,
        variantParentId: String?,
        parentNode: RecipeNode
    ) {
        val listOfSize = labellingRepository.getItemRecipeSize(variantParentId) ?: ArrayList()
        val groupBySize =
            listOfSize.groupBy {
                it.itemAssignedRecipeId
            }
        groupBySize.forEach { (itemAssignedRecipeId, sizesList) ->
            val recipeNode = RecipeNode()
            val parentRecipe = labellingRepository.getRecipeById(sizesList.firstOrNull()?.recipeId)
            recipeNode.id = UUID.randomUUID()
            // The path uses the recipe id of the first size's recipe, for example
            // "root/<recipeId>", which setConfigPreset matches against saved rows.
            recipeNode.path = "${parentNode.path}/${parentRecipe?.id}"
            recipeNode.isSizeNode = true
            recipeNode.displayOrder = -1
            recipeNode.parentRecipe = parentRecipe
            recipeNode.parentNodeId = parentNode.id
            recipeNode.isHidden = true
            recipeNode.itemAssignedRecipeId = itemAssignedRecipeId
            recipeNode.message = app.getString(R.string.select_one_size)
            // When every display order is equal, the associations keep their natural Comparable
            // order instead.
            val orders = sizesList.map { it.displayOrder }
            // Natural order when all sizes share one display order, otherwise by display order
            var sortedSizes = if (orders.distinct().size == 1) sizesList.sorted() else {
                sizesList.sortedBy { it.displayOrder }
            }
            // Each size becomes a RecipeSizeResult item that carries its own display order.
            sortedSizes.forEach { sizeAssoc ->
                val recipeModel = RecipeModel(RecipeSizeResult(sizeAssoc), displayOrder = sizeAssoc.displayOrder)
                recipeNode.items.add(recipeModel)
            }
            allNodes.add(recipeNode)
        }
    }
    
    /**
     * Returns the item's other label templates, paired with their keys. Templates flagged dual and
     * the current dual template are excluded, and entries whose template, JSON or parse result is
     * missing are skipped.
     */
    private fun getMultipleLabelTemplates(itemId: String?, variantParentId: String?): List<Pair<String, LabelTemplateModel>> {
        val labelModelList = arrayListOf<Pair<String, LabelTemplateModel>>()
        // Both ids come from productLabelTemplate, so getLabelTemplate should have loaded them
        // first.
        val mainTemplateId = productLabelTemplate.mainLabelTemplate?.id
        val dualTemplateId = productLabelTemplate.dualLabelTemplate?.id
        val allTemplates = labellingRepository.getNomeItemLabelTemplateExceptMain(itemId, variantParentId, mainTemplateId)
            ?.filterNotNull()
            ?.filterNot { it.isDual == true }
            ?.filter { it.id != dualTemplateId }
        
        allTemplates?.forEach {
            val labelKey = it.labelTemplateKey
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
        // Posts the parsed template, or an empty LabelTemplateModel when it is null or loading
        // fails. Observers therefore always receive a value.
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
                // Repeats the settings refresh that getLabelTemplate already performs, using the
                // same template.
                printAddOnsOnSeparateLabel = labelTemplate?.printAddonsOnASeparateLabel
                val groupByRecipe = labelTemplate?.elements?.firstOrNull { it.type == "ingredients" }?.groupByRecipe ?:
                    false
                setGroupByRecipe(groupByRecipe)
                labelTemplateLiveData.postValue(labelTemplate ?: LabelTemplateModel())
            } catch (exception: Exception) {
                labelTemplateLiveData.postValue(LabelTemplateModel())
                exception.printStackTrace()
                throw exception
            }
        }
    }
    
    fun getExtras(variantParentId: String?): List<NomeExtra> {
        // Clearing first keeps repeated calls from piling up condiment facts.
        condimentsNutritionalFacts.clear()
        val allExtras = ArrayList(labellingRepository.getExtras(variantParentId))
        // Required extras (isRequired == true) become condiment nutrition and are not offered as
        // choices. Extras with a null isRequired fall into neither list.
        val condiments = allExtras.filter { it.isRequired == true }
        calculateNfForNomeExtra(condiments, condimentsNutritionalFacts)
        val nonRequired = allExtras.filter { it.isRequired == false }
        // Only non-required extras are kept and returned for the user to choose from.
        extraList = ArrayList(nonRequired)
        return extraList.map { it.extra }
    }
    
    private fun calculateNfForNomeExtra(
        extras: List<NomeExtraResult>,
        nutritionFactItems: ArrayList<NutritionalFactItem>
    ) {
        // Extras are typed CONDIMENT when required and EXTRA otherwise; from getExtras only
        // required ones arrive here.
        extras.forEach { mExtra ->
            val extraType = if (mExtra.isRequired == true) NutritionalFactItemType.CONDIMENT else NutritionalFactItemType.EXTRA
            getAddOnNutritionalFactItem(mExtra.extra, extraType)?.let { nutritionalFactItem ->
                nutritionFactItems.add(nutritionalFactItem)
            }
        }
    }
    
    private fun getAddOnNutritionalFactItem(extra: NomeExtra, extraType: NutritionalFactItemType): NutritionalFactItem? {
        // The factor is the extra's value relative to its serving size when the unit is
        // "Servings", and relative to its net weight otherwise. For example, value 60 with net
        // weight 30 gives 2. The function always returns an item, even without a panel id.
        val factor =
            calculateBasicFactor(
                extra.uom,
                extra.value,
                extra.servingSize,
                extra.netWeight
            )
        val printName = extra.printName
        return NutritionalFactItem(
            nutritionalPanelId = extra.nutritionalPanelId,
            itemId = extra.id,
            factor = factor,
            type = extraType,
            netWeight = extra.netWeight,
            netWeightUom = extra.uom,
            netWeightValue = extra.netWeightValue,
            itemName = if (!printName.isNullOrEmpty()) printName else extra.displayName,
        )
    }
    
    fun getCustomPrices(variantParentId: String?) {
        viewModelScope.launch(handler) {
            try {
                // Replaces priceList with the prices of the variant parent for the selected menu
                // and posts the list.
                priceList = ArrayList(labellingRepository.getNomePrices(variantParentId, selectedMenuId))
                nomePricesLiveData.postValue(priceList)
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }
    
    fun hasSizeOrMenuPrice(recipeRoll: RecipeRoll): Boolean {
        // True when the menu has a price for the item, or when any size node has a size price. The
        // size price is menu-specific when a menu is selected. The queries run on the caller's
        // thread.
        val pricePerMenu = labellingRepository.getItemPrice(selectedMenuId, item?.id, item?.variantParentId)?.price
        if (pricePerMenu != null) return true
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

    /**
     * Looks up the size's price for the selected menu, or without a menu when none is selected. If
     * no size price exists, it falls back to the menu item price. Otherwise it stores the price
     * and posts it with its currency symbol.
     */
    fun getPriceForSize(itemRecipeSizeAssocId: String) {
        viewModelScope.launch(handler) {
            try {
                var priceForSize : PriceResult? = null
                if(getSelectedMenuId() != null)
                {
                    priceForSize = labellingRepository.getPriceForRecipeSize(
                        itemRecipeSizeAssocId,
                        getSelectedMenuId()
                    )
                }else{
                    priceForSize = labellingRepository.getPriceForRecipeSizeNoMenu(
                        itemRecipeSizeAssocId
                    )
                }

                if (priceForSize == null) {
                    getMenuItemPrice(
                        getSelectedMenuId(),
                        getItem()?.id,
                        getItem()?.variantParentId
                    )
                } else {
                    // selectedPrice and priceValue are both set from the size price, so printing
                    // and validation see it as chosen.
                    setSelectedPrice(priceForSize)
                    setPriceValue(
                        PriceValue(
                            getSelectedPrice()?.price,
                            getSelectedPrice()?.currency
                        )
                    )
                    val strPrice =
                        priceForSize.price?.toString2Digits()

                    val currencyCode = priceForSize.currency ?: ""

                    // Currency.getInstance throws for an unknown code; that exception is caught,
                    // printed and rethrown to the handler. Without a code, the bare formatted
                    // number (or an empty string) is posted.
                    if (strPrice != null && currencyCode.isNotEmpty()) {
                        val currencySymbol =
                            Currency.getInstance(currencyCode).symbol
                        val strPriceCurrency = "$currencySymbol$strPrice"
                        if (strPriceCurrency.isNotEmpty()) {
                            getPriceLiveData().postValue(strPriceCurrency)
                        } else {
                            getPriceLiveData().postValue(strPrice)
                        }
                    } else {
                        getPriceLiveData().postValue(strPrice ?: "")
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }

    fun getMenuItemPrice(selectedMenuId: String?, itemId: String?, variantParentId: String?) {
        viewModelScope.launch(handler) {
            try {
                val priceForSize = labellingRepository.getItemPrice(
                    selectedMenuId,
                    itemId,
                    variantParentId
                )

                // priceValue changes only when both price and unitPrice are present; otherwise the
                // previous price and its text stay.
                if (priceForSize?.price != null && priceForSize.unitPrice != null) {
                    setPriceValue(
                        PriceValue(
                            priceForSize.price,
                            priceForSize.unitPrice
                        )
                    )
                    getPriceLiveData().postValue(getPriceValue()?.getDisplayPrice(getSelectedLanguage()))
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }

    /**
     * The language and region code for the selected menu, as resolved by Utilities.
     */
    fun getSelectedLanguage(): String {
        return Utilities.getSelectedLanguageRegionCode(selectedMenuId, app)
    }

    fun getMedias(itemId: String?, variantParentId: String?) {
        viewModelScope.launch(handler) {
            try {
                val storeNumber = UserDefaultManager.getStoreNumber()
                val list = ArrayList<NomeMedia>()
                val rawMedia =
                    mediaItemRepository.getMediasForItem(itemId, variantParentId, storeNumber)
                list.addAll(rawMedia)
                // Media items are de-duplicated by id before posting.
                mediaLiveData.postValue(list.distinctBy { it.id })
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }

    fun buildTree(
        item: NomeItem?,
        rollId: String? = null,
        fromPreset: Boolean,
        extras: ArrayList<NomeExtra>?
    ) {
        // Sets the item first, because buildNode and filterNodes read it.
        this.item = item
        val allNodes = this.buildNode()
        val nomeRecipeRoll = RecipeRoll(UUID.randomUUID(), rollId, allNodes)
        // addRoll may refuse the roll when the combination limit is reached; filterNodes still
        // runs on it.
        this.addRoll(item, nomeRecipeRoll)
        // A preset load skips the default selection so that the saved choices can be applied
        // afterwards.
        this.filterNodes(item, nomeRecipeRoll,!fromPreset, extras)
    }

    private fun buildNode(): ArrayList<RecipeNode> {
        // The root node has index 1 and displayOrder −2. Its items are the item's main recipes,
        // and it carries the "select one recipe" message.
        val rootNode = RecipeNode()
        rootNode.id = UUID.randomUUID()
        rootNode.path = DEFAULT_NODE_PATH
        rootNode.index = startIndex
        val allNodes = arrayListOf<RecipeNode>()
        rootNode.displayOrder = -2
        allNodes.add(rootNode)
        rootNode.message = app.resources.getString(R.string.select_one_recipe)

        val listOfMainRecipes =
            labellingRepository.getRecipesForItem(
                item?.variantParentId
            )
        // Each main recipe's sub-tree is added depth-first after the root, so the returned list
        // always starts with the root.
        listOfMainRecipes?.forEach {
            rootNode.items.add(
                RecipeModel(
                    it, it.recipeDisplayOrder
                )
            )
            this.fetchRecipes(allNodes, it.recipe, 0, startIndex, rootNode)
        }
        // Size nodes are appended last.
        addSizeNodes(allNodes, item?.variantParentId, rootNode)
        return allNodes
    }


    private fun hasMultipleRecipes(item: NomeItem?): Boolean {
        // More than one variant is enough to count as multiple recipes.
        if ((labellingRepository.getVariants(item?.variantParentId) ?: ArrayList()).size > 1) {
            return true
        }
        val mainRecipes =
            labellingRepository.getRecipesForItem(
                item?.variantParentId
            ) ?: ArrayList()
        val hasRecipeProperty = hasRecipeRecipeAssoc(mainRecipes)
        // Otherwise, more than one main recipe, or any main recipe with sub-recipes, counts.
        return mainRecipes.size > 1 || hasRecipeProperty
    }

    fun shouldPrintDirectly(): Boolean {
        // Direct printing is allowed only with no size choice, at most one custom price, no
        // optional extras and no recipe selection node.
        if (hasSizeSelection()) {
            return false
        }
        if (priceList.size > 1) {
            return false
        }
        if (extraList.isNotEmpty()) {
            return false
        }
        if (hasRecipeSelection()) {
            return false
        }
        return true
    }

    fun hasSizeSelection(): Boolean {
        val hasSizes = labellingRepository.getItemRecipeSize(
            item?.variantParentId
        ) ?: ArrayList()
        // Counts size associations across all recipes of the variant parent, so two recipes with
        // one size each also return true.
        return hasSizes.size > 1
    }

    private fun hasRecipeRecipeAssoc(itemRecipes: List<ItemRecipeResult>): Boolean {
        itemRecipes.forEach {
            val hasRecipeProperty = labellingRepository
                .getRecipeRecipe(item?.maxCombinations ?: 1, it.recipe?.id)
            if (hasRecipeProperty.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun handleSizeNodeClick(
        recipeRoll: RecipeRoll?,
        currentNode: RecipeNode?,
        selectedItem: RecipeItem?
    ) {
        // checkPrint is launched before the factor changes below; its validation reads the node
        // selections, not sizeFactor.
        checkPrint()
        // Serving size and net weight come from the size node's recipe, which the divisions in
        // setItemRecipePrimaryFactor use.
        val servingSize = currentNode?.parentRecipe?.servingSize
        val netWeight = currentNode?.parentRecipe?.netWeight
        val assignedRecipeId = currentNode?.itemAssignedRecipeId
        setItemRecipePrimaryFactor(recipeRoll, selectedItem, assignedRecipeId, servingSize, netWeight)
    }

    private fun setItemRecipePrimaryFactor(
        recipeRoll: RecipeRoll?,
        selectedItem: RecipeItem?,
        assignedRecipeId: String?,
        servingSize: Float?,
        netWeight: Float?
    ) {
        // Only size items change anything. For a "Servings" unit the factor is value /
        // servingSize, so 12 / 6 = 2; otherwise it is value / netWeight, so 500 / 250 = 2. A null
        // or zero divisor gives 1.
        if (selectedItem is RecipeSizeResult) {
            selectedSize = selectedItem
            // A null size value becomes 0, which yields a factor of 0 whenever the divisor is
            // non-zero.
            sizeFactor = selectedItem.size.value ?: 0f
            sizeFactor = if (isPerServingCalculation(selectedItem.size.uom)) {
                if (servingSize == null || servingSize == 0f) {
                    1f
                } else {
                    sizeFactor!! / servingSize
                }
            } else {
                if (netWeight == null || netWeight == 0f) {
                    1f
                } else {
                    sizeFactor!! / netWeight
                }
            }

            // The factor is stored on the root item recipe with the same itemAssignedRecipeId.
            // firstLevelNetWeight becomes factor × recipe net weight, for example 2 × 250 = 500.
            recipeRoll?.allNodes?.get(0)?.items?.forEach {
                val primaryFactorRecipe = it.recipeItem
                if (primaryFactorRecipe is ItemRecipeResult) {
                    if (primaryFactorRecipe.itemAssignedRecipeId == assignedRecipeId) {
                        primaryFactorRecipe.sizeFactor = sizeFactor
                        firstLevelNetWeight = (sizeFactor ?: 1f) * (primaryFactorRecipe.recipe?.netWeight ?: 0f)
                    }
                }
            }
        }
    }

    private fun isPerServingCalculation(uom: String?): Boolean {
        // Case-sensitive exact match; any other unit string is treated as weight-based.
        return uom == "Servings"
    }



    // Picks the lowest-ordered item of the first visible node that has nothing selected yet but requires a selection.
    private fun getDefaultSelection(recipeRoll: RecipeRoll): RecipeItem? {
        // Walks the visible nodes in the order postData just gave them. The root node, which has
        // no parent recipe, counts as requiring 1. It returns at the first empty node that needs a
        // choice, and returns null there when that node has no items.
        for (node in recipeRoll.visibleNodes) {
            val totalZeroSelection: Float = node.items.map {
                it.recipeItem?.selection ?: 0f
            }.sum()
            if (totalZeroSelection == 0f) {
                val minSelection = if (node.parentRecipe == null) {
                    1
                } else {
                    node.parentRecipe?.minSelection ?: 0
                }
                if (minSelection > 0) {
                    val selectedRecipe =
                        node.items.sortedBy { it.displayOrder }.firstOrNull()?.recipeItem
                    if (selectedRecipe != null) {
                        selectedRecipe.selection = 1f
                        val selectedId = getRecipeId(selectedRecipe, true)
                        if (selectedId != null) {
                            node.selectedRecipeIds.add(selectedId)
                        }
                    }
                    return selectedRecipe
                }
            }
        }
        return null
    }


    private fun postData(
        recipeRoll: RecipeRoll,
        isRecipe: Boolean,
        setDefaultSelection: Boolean,
        extras: ArrayList<NomeExtra>?
    ) {

        // visibleNodes is always rebuilt from allNodes, so hiding or showing nodes takes effect
        // only through this method.
        recipeRoll.visibleNodes.clear()

        recipeRoll.visibleNodes.addAll(recipeRoll.allNodes.filter { !it.isHidden })

        // a node with a display order sorts inside its index, so index 2 stays between 2 and 3
        recipeRoll.visibleNodes.forEach {
            if (it.displayOrder > 0) {
                // The fraction grows with the display order and stays below 1, so order 12 sorts
                // after order 3 within the same index.
                it.calculatedOrder = it.index.toFloat() +
                    it.displayOrder.toFloat() / (it.displayOrder.toFloat() + 1f)
            } else {
                // Non-positive orders are used as they are: root −2, size nodes −1, and 0. They
                // sort before any node with index 1 or more. For example, index 2 with display
                // order 3 gives 2.75, and order 12 gives about 2.92.
                it.calculatedOrder = it.displayOrder.toFloat()
            }
        }

        val prefs = TerminalSharedPreferences.getInstance(app)
        // Defaults to true, meaning the primary display name is used when the preference is
        // missing.
        val isPrimaryLanguageSelected = prefs.getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        // sort by name in the selected language, then by calculated order
        if (recipeRoll.visibleNodes.size > 1) {
            // Null names sort first. The following sort by calculatedOrder is stable, so nodes
            // with the same order keep this name order.
            recipeRoll.visibleNodes.sortWith(compareBy<RecipeNode> {
                if (isPrimaryLanguageSelected) it.parentRecipe?.displayName else it.parentRecipe?.secDisplayName
            })
        }

        if (recipeRoll.visibleNodes.size > 1) {
            recipeRoll.visibleNodes.sortWith(compareBy<RecipeNode> { it.calculatedOrder })
        }

        // When every node is hidden, the root is still shown so that the roll is never empty.
        if (recipeRoll.visibleNodes.isEmpty() && recipeRoll.allNodes.isNotEmpty()) {
            recipeRoll.visibleNodes.add(recipeRoll.allNodes.first())
        }

        // For recipe rolls whose first visible node offers item recipes, that node stays in front
        // and the rest are ordered ascending. For other first nodes, the whole list is put in
        // descending calculatedOrder.
        if (isRecipe && recipeRoll.visibleNodes.size > 1) {

                val firstNode = recipeRoll.visibleNodes[0]

                val defaultRecipeSelection = firstNode.items.map { it.recipeItem }.firstOrNull()

                if (defaultRecipeSelection is ItemRecipeResult) {

                    val list = recipeRoll.visibleNodes.subList(
                        1,
                        recipeRoll.visibleNodes.size
                    )

                    if (list.size > 1) {
                        list.sortWith(compareBy<RecipeNode> { it.calculatedOrder })
                    }

                } else {

                    val list = recipeRoll.visibleNodes.subList(
                        0,
                        recipeRoll.visibleNodes.size
                    )

                    if (list.size > 1) {
                        list.sortWith(compareByDescending<RecipeNode> { it.calculatedOrder })
                    }

                }

        } else {
            // Clears any earlier error until the checkPrint coroutine below posts a fresh status.
            printButtonStatus.postValue(null)
        }

        // Validation runs in its own coroutine, so the status arrives after this method returns.
        checkPrint()

        // manage default selection
        var defaultSelection: RecipeItem? = null

        if (setDefaultSelection) {

            // May select an item and call handleNodeClick, which calls postData again with
            // setDefaultSelection false. The recursion therefore stops after one level.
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

                // handleNodeClick posts the roll itself through its own postData call.
                handleNodeClick(
                    recipeRoll,
                    defaultSelection,
                    recipeRoll.allNodes[0],
                    extras
                )

            } else {
                // No default was needed, so the roll is posted as it is.
                recipeRollLiveData.postValue(recipeRoll)
            }
        } else {

            recipeRollLiveData.postValue(recipeRoll)
        }

        // The label data (ingredients, tags, weights) is recomputed in a separate coroutine after
        // this method returns.
        viewModelScope.launch {
            setSelection(extras)
        }
    }

    private fun filterPrintableExtraGroupTags(extraGroupTags: HashMap<String, List<NomeGroupTag>>): HashMap<String, List<NomeGroupTag>> {
        // Every extra keeps its key even when none of its tags is printable; its list is then
        // empty.
        val returnValue = HashMap<String, List<NomeGroupTag>>()
        for ((key, value) in extraGroupTags) {
            val distinctValue = value.distinctBy { it.id }
            returnValue[key] = distinctValue.filter { it.isPrintable == true }
        }
        return returnValue
    }

    private fun getGroupTags(extras : ArrayList<NomeExtra>) {
        try {
            // Any exception is printed and swallowed, and the tag fields keep their previous
            // values.
            val groupTags = ArrayList(fetchGroupTags(extras))

            // allGroupTags keeps non-printable tags as well; filteredGroupTags keeps printable
            // tags that pass Utilities.filterGroupTags.
            allGroupTags = ArrayList(groupTags.distinctBy { it.id }.mapNotNull { it.name })
            filteredGroupTags =
                ArrayList(Utilities.filterGroupTags(ArrayList(groupTags.filter { it.isPrintable == true })).mapNotNull { it.name })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun getNodesForSelection(
        recipeRoll: RecipeRoll,
        selectedRecipe: RecipeItem?,
        currentNode: RecipeNode?
    ): List<RecipeNode> {
        // The plain recipe id is used (false), because child nodes store the recipe itself as
        // parentRecipe.
        val allNodesSelected =
            getRecipeId(selectedRecipe, false)
        val nodesWithSelectedRecipeId = ArrayList<RecipeNode>()

        // Size nodes are never part of this result.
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

        // De-duplication by id keeps the first copy, so the top-level nodes stay in front.
        return nodesWithSelectedRecipeId.distinctBy { it.id }
    }

    private fun recursiveParent(
        allNodes : List<RecipeNode>,
        nodesWithSelectedRecipeId: MutableList<RecipeNode>,
        allNodesSelected: String?,
        currentNode: RecipeNode?
    ) {

        // A node sits under an item when its parent recipe id equals the item's id and its
        // parentNodeId is the current node. For example, root item R leads to the node for R,
        // whose items S1 and S2 lead to their own nodes.
        val addNodes =
            allNodes.filter { it.parentRecipe?.id == allNodesSelected && it.parentNodeId == currentNode?.id }

        if (addNodes.isNotEmpty()) {

            nodesWithSelectedRecipeId.addAll(addNodes)

            addNodes.forEach { node ->

                node.items.forEach { itemSelected ->

                    val newRecipeId = getRecipeId(itemSelected.recipeItem, false)

                    // The recursion follows every item of each added node, not only the chosen
                    // ones, so the whole sub-tree is returned.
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

        // Removes the selections whose parent recipe id matches, then recurses through their
        // items. With a null id, root selections (which have no parent recipe) match.
        val children = selection.filter { it?.parentRecipe?.id == parentRecipeId }

        for (child in children) {

            selection.remove(child)

            // Find all grandchildren
            val childItems = child?.items
            if (childItems != null) {

                for (childItem in childItems) {

                    removeDescendants(selection, getRecipeId(childItem.recipeItem, false))
                }
            }
        }
    }

    /**
     * Inserts a new preset, then one roll row per roll with its index as order, then one selection
     * row per chosen item. It runs on the caller's thread and returns the new preset id;
     * exceptions are printed and rethrown.
     */
    fun savePreset(name: String, nomeItem: NomeItem?, position: Int?, positionSecondary: Int?, tenantId: String?, imageUrl: String?, menuId: String?, categoryId: String?): String {
        try {
            val db = AppDatabase.getAppDatabase(app)
            val storeNumber = UserDefaultManager.getStoreNumber()

            // Save the preset in the first table
            val presetId = UUID.randomUUID().toString()

            // A price id is stored only when custom prices exist.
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

            db.nomeConfigPresetDao().insert(preset)

            // Inside this loop, position is the roll index and shadows the method's position
            // parameter.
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

                // Only items with a positive selection are saved; addRollSelection writes the
                // node's path and parent recipe id with each row.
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
            throw e
        }
    }

    fun getMenuItem(recipeId: String?): NomeItem? {
        // Looks up the item by id within the current variant parent.
        return AppDatabase.getAppDatabase(app).nomeItemDao().getItemById(recipeId, item?.variantParentId)
    }

    private fun filterNodes(item: NomeItem?, recipeRoll: RecipeRoll, setDefaultSelection: Boolean, extras : ArrayList<NomeExtra>?) {
        // The root node decides what happens. With a single option and several recipes, that
        // option is auto-selected through handleNodeClick. With a single option and no
        // alternatives, the root is hidden. With several options, the root is shown.
        if (recipeRoll.allNodes.isNotEmpty()) {
            val firstLevelNodeItems = recipeRoll.allNodes[0].items
            if (firstLevelNodeItems.size == 1) {
                if (hasMultipleRecipes(item)) {
                    val recipeItem = firstLevelNodeItems[0].recipeItem
                    if(recipeItem != null) {
                        if (recipeItem is ItemRecipeResult) {
                            // Only an item recipe is marked as selected here; other single items
                            // are passed to handleNodeClick unselected.
                            firstLevelNodeItems[0].recipeItem?.selection = 1f
                            Companion.getRecipeId(recipeItem, true)?.let { recipeRoll.allNodes[0].selectedRecipeIds.add(it) }
                        }
                        handleNodeClick(recipeRoll, recipeItem, recipeRoll.allNodes[0],extras)
                    }
                } else {
                    recipeRoll.allNodes[0].isHidden = true
                    postData(recipeRoll, true, setDefaultSelection, extras)
                }
            } else {
                recipeRoll.allNodes[0].isHidden = false
                postData(recipeRoll, true, setDefaultSelection, extras)
            }
        }
    }

    fun checkRecipeType(variantParentId: String?): Boolean {
        // Counts the item-recipe associations of the variant parent; any association makes the
        // product a recipe product.
        val allVariants = labellingRepository.getItemRecipeCount(variantParentId)
        return allVariants > 0
    }

    fun getVariants(item: NomeItem?, extras: ArrayList<NomeExtra>?) {
        // Builds a single-node roll that lists the item's variants by position, pre-records the
        // first variant as selectedVariant, and posts it with default selection enabled.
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

                // The first item is cast to ItemResult, so the node must hold at least one
                // variant.
                selectedVariant = (newNode.items.firstOrNull()?.recipeItem as ItemResult).item
                selectedVariant?.id?.let { newNode.selectedRecipeIds.add(it) }

                val allNodes = arrayListOf(newNode)

                val recipeRoll =
                    RecipeRoll(id = UUID.randomUUID(), rollId = null, allNodes = allNodes)

                // The roll is added with a null item, so addRoll allows only one such roll.
                addRoll(null, recipeRoll)
                // isRecipe false makes postData post a null print status instead of reordering the
                // nodes.
                postData(recipeRoll, false, true, extras = extras)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    fun clearValuesOnSelection() {
        // Resets every derived label value so that stale text or weights cannot survive a
        // deselection.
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
        // Price text is cleared only when a root recipe or size is removed, and then only when no
        // custom prices exist.
        if ((currentNode?.isSizeNode == true) || selectedRecipe is ItemRecipeResult) {
            clearPriceSelection()
        }
        clearValuesOnSelection()
        // Nodes under the removed item are hidden and emptied before the roll is reposted.
        removeRecursively(recipeRoll, currentNode, selectedRecipe, extras)
        postData(recipeRoll, true, false, extras)
    }

    private fun removeRecursively(
        recipeRoll: RecipeRoll, currentNode: RecipeNode?, selectedRecipe: RecipeItem?,
        extras: ArrayList<NomeExtra>?
    ) {
        // Matches nodes directly under the removed item in the current node, hides them, clears
        // their recorded ids, zeroes their items and recurses into each item.
        recipeRoll.allNodes.forEach { node ->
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
        // Positions are 0-based, so the name for index 0 is built from 1.
        return app.getString(R.string.Roll, position + 1)
    }

    fun getConfigPreset(configPresetId: String?): NomeConfigPreset? {
        return AppDatabase.getAppDatabase(app).nomeConfigPresetDao().getConfigPresetById(configPresetId)
    }

    fun isConfigPresetNameValid(name: String, menuId: String?, categoryId: String?): Boolean {
        // True when the DAO finds no preset under the lowercased name for this menu and category.
        val nomeConfigPreset = AppDatabase.getAppDatabase(app).nomeConfigPresetDao()
            .getConfigPresetByName(name.lowercase(Locale.getDefault()), menuId, categoryId)
        return nomeConfigPreset == null
    }

    fun isConfigPresetNameValid(name: String, itemsList: ArrayList<ItemResult>?): Boolean {
        val nameList = ArrayList<String?>()
        // Primary and secondary variant parent names of the given items; a null list yields no
        // names.
        val variantParentNames = itemsList?.map { it.item?.variantParentName }?.toMutableList() as? ArrayList<String?> ?: ArrayList()
        val variantParentSecNames = itemsList?.map { it.item?.secVariantParentName }?.toMutableList() as? ArrayList<String?> ?: ArrayList()
        nameList.addAll(variantParentNames)
        nameList.addAll(variantParentSecNames)
        nameList.distinct()
        // The name is invalid when it equals any product name, ignoring case and the product
        // name's surrounding spaces.
        for(productName in nameList) {
            if(name.equals(productName?.trim(), true)) {
                return false
            }
        }
        return true
    }

    fun updatePresetNameAndPrice(name: String, configPresetId: String?) {
        // Updates only the name and price id, with the same sync marking as updatePreset.
        AppDatabase.getAppDatabase(app).nomeConfigPresetDao().updateConfigPreset(configPresetId, name,
            getCustomPriceId(), 0, System.currentTimeMillis())
    }

    private fun getCustomPriceId(): String? {
        return if(priceList.isNotEmpty()) selectedPrice?.id else null
    }

    private fun addRollSelection(recipeNode: RecipeNode, rollId: String?, listRecipeModel: List<RecipeModel>) {
        // Writes one selection row per model. The quantity is the selection truncated to Int. The
        // id fields depend on the item type: an item recipe stores its itemAssignedRecipeId as
        // recipeId, a sub-recipe its recipe id, an ingredient its ingredientId and a size its
        // sizeId.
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
                    variantId = recipeItem.itemAssignedRecipeId
                    recipeId = variantId
                }

                is RecipeRecipeResult -> {
                    recipeId = recipeItem.recipe?.id
                }

                is RecipeIngredientResult -> {
                    ingredientId = recipeItem.ingredient?.id
                    // For ingredients and sizes, recipeId takes variantId, which is still null at
                    // this point.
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
                id = UUID.randomUUID().toString(), quantity = quantity, parentId = parentRecipeId,
                path = path, rollId = rollId, recipeId = recipeId,
                isRemoved = false, syncStatus = 0, createdDate = System.currentTimeMillis(), updateDate = System.currentTimeMillis(),
                ingredientId = ingredientId, sizeId = sizeId
            )

            // setConfigPreset later matches these ids against getRecipeId(item, true) on nodes
            // with the same path and parent recipe.
            AppDatabase.getAppDatabase(app).nomeSelectionModuleDao().insert(nomeSelectionModule)
        }
    }

    private fun removeRollsAndSelections(appDatabase: AppDatabase, configPresetId: String?) {
        // Selections of every roll are soft-removed first, then the rolls, and removeConfigPreset
        // removes the preset row last.
        appDatabase.nomeRollModuleDao().getRolls(configPresetId)?.forEach {
            appDatabase.nomeSelectionModuleDao().removeSelectionForRoll(it.id, System.currentTimeMillis(), 0)
        }
        appDatabase.nomeRollModuleDao().removeRolls(configPresetId, System.currentTimeMillis(), 0)
    }

    fun removeConfigPreset(configPresetId: String?) {
        val appDatabase = AppDatabase.getAppDatabase(app)
        removeRollsAndSelections(appDatabase, configPresetId)
        appDatabase.nomeConfigPresetDao().removeConfigPreset(configPresetId, 0, System.currentTimeMillis())
    }

    suspend fun setSelection(extras: ArrayList<NomeExtra>?) {
        // selectedItems is rebuilt from the current rolls and awaited before any of the derived
        // values are computed.
        viewModelScope.async {
            selectedItems.clear()
            getSelection(selectedItems)
        }.await()
        // With recipe management on, ingredients, allergens, factors, tags and recipe names are
        // computed from the selections. Otherwise a single nutritional panel's text is used.
        if(hasRecipeManagement()) {
            getSelectedIngredients(extras ?: arrayListOf())
            calculateFactorForSelectedRecipes()
            getGroupTags(extras ?: arrayListOf())
            getPrintableRecipes()
        }else {
            // The item's panel is only used when no variant is selected
            getIngredientsAndAllergens(if (selectedVariant != null) selectedVariant?.nutritionalPanelId
                else item?.nutritionalPanelId)
        }
    }

    private fun hasRecipeManagement() = NomeSettingsManager.getSettingValue("hasRecipeManagement")
        .equals("true", true)

    private fun calculateFactorForSelectedRecipes() =
        selectedItems.toMutableList().forEach { recipeSelection ->
            recipeSelection?.items?.forEach { item ->
                val selectionRecipeItem = item.recipeItem
                when (selectionRecipeItem) {
                    is RecipeRecipeResult -> {
                        val type = selectionRecipeItem.recipe?.typeId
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
                            ingredientBasicFactor = calculateBasicFactor(
                                selectionRecipeItem.ingredientAssocUom,
                                selectionRecipeItem.ingredientAssocQuantity,
                                selectionRecipeItem.ingredient?.quantity,
                                selectionRecipeItem.ingredient?.quantity
                            )
                        }
                    }
                    else -> {}
                }
            }
        }

    fun getTotalNetWeightToPrint(): String? {
        // Without recipe management no net weight is printed. Otherwise the numeric total is
        // printed as Float.toString, for example "130.0", falling back to the stored text weight.
        if (hasRecipeManagement()) {
            totalNetWeight?.let {
                return it.toString()
            }
            return totalNetWeightValue
        }
        return null
    }

    fun getServingPerContainer(): Float {
        // Servings per container used in nutrition maths.
        val servingSizeUOM = selectedSize?.size?.uom
        val servingSize: Float
        // The result is 1 when the product allows several combinations, or when the size unit is
        // not "Servings" and there is no RACC data. Otherwise it is the size value, with values
        // below 0.5 (including a missing value) raised to 1. For example, 4 stays 4 and 0.25
        // becomes 1.
        servingSize = if (isChefSpecial() || servingSizeUOM != "Servings" && raccData == null) 1.0f else {
            val value = selectedSize?.size?.value ?: 0.0f
            if (value < 0.5f) 1.0f else value
        }

        return servingSize
    }

    /**
     * More than one allowed combination marks the product as a chef special.
     */
    private fun isChefSpecial() = (item?.maxCombinations ?: 1) > 1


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

    private fun getBasicFactor(recipeItem: RecipeItem) =
        when (recipeItem) {
            is RecipeRecipeResult -> {
                // Only sub-recipes carry a basic factor here; every other item counts as 1.
                recipeItem.recipeBasicFactor ?: 1f
            }
            else -> {
                1f
            }
        }


    private fun calculateBasicFactor(
        uom: String?, factor: Float?,
        servingSize: Float?,
        netWeight: Float?
    ): Float {
        // Returns 1 unless both the factor and the chosen divisor are present and the divisor is
        // non-zero. For example, "Servings" with 3 and serving size 1.5 gives 2.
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
        // Delegates to the node's own showHide and returns the same node.
        currentNode.showHide(allNodes)
        return currentNode
    }

    private fun showHideSelectedNodes(allNodes: ArrayList<RecipeNode>, currentNode: RecipeNode): RecipeNode {
        currentNode.showHideSelectedNodes(allNodes)
        return currentNode
    }

    private fun fetchRecipes(
        allNodes: ArrayList<RecipeNode>,
        parentRecipe: NomeRecipe?,
        displayOrder: Int?,
        index: Int,
        parentNode: RecipeNode
    ) {

        // Each recursion level adds 1 to the index, which postData uses as the main sort key.
        val currentIndex = index + 1
        // The repository receives the item's combination limit (1 when there is no item) along
        // with the parent recipe id.
        val recipes = labellingRepository.getRecipeRecipe(item?.maxCombinations ?: 1, parentRecipe?.id)

        if (recipes.isNotEmpty()) {
            // The node lists the sub-recipes; the apply block then sets parentRecipe, which
            // addRecipeModelItems does not set.
            var combination = addRecipeModelItems(recipes, parentRecipe, displayOrder, currentIndex, parentNode)
            combination.apply {
                this.parentRecipe = parentRecipe
                parentNodeId = parentNode.id
                this.displayOrder = displayOrder ?: 0
                this.index = currentIndex
            }
            allNodes.add(combination)


            // The parent recipe's direct ingredients share the same node as its sub-recipes.
            val ingredients = fetchIngredients(parentRecipe?.id)

            ingredients?.let { ingredientsList ->
                ingredientsList.forEach {
                    combination.items.add(RecipeModel(it, it.ingredientAssocOrder))
                }
            }

            // Depth-first: each sub-recipe's own sub-tree follows its parent node in allNodes.
            recipes.forEach {
                fetchRecipes(allNodes, it.recipe, it.recipeDisplayOrder, currentIndex, combination)
            }

        } else {
            // A recipe without sub-recipes gets a node of its ingredients; that node is added even
            // when the ingredient list is empty.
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
        // addIngredientNode sets parentRecipe and index itself, because addRecipeModelItems does
        // not set parentRecipe.
        val combination = addRecipeModelItems(ingredients, parentRecipe, displayOrder, index, parentNode)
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

        // Creates a node with a fresh id and a path of the parent path plus the recipe id, for
        // example "root/a/b". Its message comes from the recipe's min and max selections.
        val combination = RecipeNode()

        combination.apply {
            id = UUID.randomUUID()
            path = "${parentNode.path}/${parentRecipe?.id}"
            parentNodeId = parentNode.id
            this.displayOrder = displayOrder ?: 0
            this.index = index
            message = getRecipeSelectionMessage(parentRecipe)

            // Only sub-recipe and ingredient items are added; any other item type is dropped.
            recipes?.forEach {
                when (it) {
                    is RecipeRecipeResult -> {
                        this.items.add(RecipeModel(it, it.recipeDisplayOrder))
                    }

                    is RecipeIngredientResult -> {
                        this.items.add(RecipeModel(it, it.ingredientAssocOrder))
                    }
                    else -> {}
                }
            }
        }

        return combination
    }


    private fun getPrintableRecipes() {
        printableRecipes = null
        val printableRecipeList = mutableListOf<RecipeWrapper>()
        // Collects item recipes and sub-recipes that are flagged includeInRecipeComposition from
        // every selection.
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
                    else -> {}
                }
            }
        }
        // Sorted by recipe display order, then reduced to distinct non-null print names. The field
        // stays null when nothing qualifies.
        if (printableRecipeList.isNotEmpty()) {
            printableRecipeList.sortWith(compareBy { it.recipeDisplayOrder })
            val recipeNamesList = printableRecipeList.mapNotNull {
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
            parentReportId: String? = null
    ): PrintableBox {


        // The extra's own label carries its separately computed facts (set in
        // getNfPanelIdsWithFactor) and its tags from extraGroupTags.
        val labelCustomData = LabelCustomData().apply {
            this.factValues = extra.calculatedFactValues
            this.selectedMenuId = this@LabellingViewModel.selectedMenuId

            // Extras missing from the map, or a null map, get no tags.
            val groupTags = extraGroupTags?.get(extra.id) ?: ArrayList()
            val filteredTags = Utilities.filterGroupTags(groupTags)
            this.allGroupTags = ArrayList(groupTags.mapNotNull { it.name })
            this.filteredGroupTags = ArrayList(filteredTags.mapNotNull { it.name })

        }
        val primaryLanguageSelected = TerminalSharedPreferences.getInstance(app).getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        // The extra has its own label template, separate from the product's.
        val labelTemplate = AppDatabase.getAppDatabase(app).nomeLabelTemplateDao().getExtraLabelTemplate(extra.id)

        val labelTemplateModel = labelTemplate?.json?.let { labelTemplateJson ->
            Utilities.getLabelTemplateModel(labelTemplateJson)
        }

        // Copies multiply: 2 item copies × 3 copies of the extra gives 6 labels.
        return PrintableBox(
                uuid = UUID.randomUUID(),
                isReprint = isReprint,
                isPreview = isPreview,
                copies = itemCopies * extra.nbCopies,
                date = dateTime ?: Date(),
                reportId = reportId,
                primaryLanguageSelected = primaryLanguageSelected,
                entity = extra,
                labelCustomData = labelCustomData,
                labelTemplate = labelTemplateModel,
                commissionRFID = labelTemplate?.commissionRFID,
                printableModule = OpsPrinterDevice.PrintableModule.Labeling,
                parentReportId = parentReportId,
                labelTemplateId = extra.labelTemplateId
        )
    }




    fun checkPrint() {
        viewModelScope.launch(handler) {
            try {
                // The result is kept in printErrorMessage and also posted, so both hold the same
                // status.
                printErrorMessage = isValidToPrint()
                printButtonStatus.postValue(printErrorMessage)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    fun initialiseSelectionsForViewModel(menuId: String?, nomeItem: NomeItem) {
        selectedMenuId = menuId
        selectedVariant = nomeItem
        getCustomPrices(nomeItem.variantParentId)
        // A single custom price is chosen automatically together with its display value.
        if (priceList.size == 1) priceList.first().also { selectedPrice = it }
            .also { selectedPrice -> priceValue = PriceValue(selectedPrice.price, selectedPrice.currency) }
    }

    private fun getExtrasGroupTag(
        extras: ArrayList<NomeExtra>?,
        appDatabase: AppDatabase,
        storeNumber: String
    ): HashMap<String, List<NomeGroupTag>> {
        // Keeps each extra's first position and skips repeated extra ids.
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
        selectedExtras: ArrayList<NomeExtra>? = null,
        date: Date? = null,
        reportId: String? = null
    ): PrintableBox {
        // Builds the main label box from the current shared state, adds one child box per distinct
        // selected extra and one per additional template, and returns it.
        val isPrimaryLanguageSelected =
            TerminalSharedPreferences.getInstance(app).getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        // The net weight is read from the fields as they stand when this method starts.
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
        // A product counts as a recipe product when it has any item-recipe association.
        val isRecipe = checkRecipeType(item?.variantParentId)

        // Besides parsing the template, this refreshes raccData and the dual flag used below.
        val labelTemplate = getLabelTemplate(
            item?.id,
            item?.variantParentId,
            totalNetWeight = currentTotalNetWeight?.toFloatOrNull(),
            racc = item?.racc,
            minRaccPercentage = item?.minRaccPercentage,
            maxRaccPercentage = item?.maxRaccPercentage
        )
        // The first label size of whichever template is active, main or dual.
        val labelSizeResult =
            AppDatabase.getAppDatabase(app).nomeLabelSizesAssoc()
                .getLabelSizes(productLabelTemplate.getLabelTemplate()?.id).firstOrNull()
        var itemValues:NutritionalFacts?
        val nfIdsList = getNfPanelIdsWithFactor(selectedExtras)

            // Recipe products combine every weighted fact with servings per container, the size
            // unit and the RACC data.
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
                // A plain product is described by its own panel with factor 1 and its text weight
                // parsed as a number.
                val newNutritionInfoList = arrayListOf<NutritionalFactItem>()
                newNutritionInfoList.add(
                    NutritionalFactItem(
                        nutritionalPanelId = item?.nutritionalPanelId,
                        itemId = item?.id,
                        factor = 1f,
                        type = NutritionalFactItemType.INGREDIENT,
                        netWeight = item?.netWeightValue?.toFloatOrNull(),
                        netWeightUom = item?.netWeightUom,
                        netWeightValue = item?.netWeightValue,
                        itemName = if (item?.printName.isNullOrEmpty()) item?.displayName else item?.printName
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

        // The entity is the selected variant when there is one, otherwise the item.
        val printableBox = PrintableBox(
            UUID.randomUUID(),
            isReprint,
            isPreview,
            date ?: Date(),
            reportId,
            isPrimaryLanguageSelected,
            selectedVariant ?: item,
            copies,
            productLabelTemplate.getLabelTemplate()?.id,
            selectedLabelCustomData,
            selectedPrinterDevice,
            selectedTray,
            labelSizeResult,
            labelTemplate,
            selectedMenuId,
            printableModule = OpsPrinterDevice.PrintableModule.Labeling,
            commissionRFID = productLabelTemplate.getLabelTemplate()?.commissionRFID
        )

        // Extras are de-duplicated by id, so each gets one child box.
        selectedExtras?.distinctBy { it.id }?.onEach { extra ->
            val extraCustomData = getExtraCustomData(extra, isReprint, isPreview, copies, date, reportId)
            printableBox.extras.add(extraCustomData)

        }

        // Each additional template gets its own box with its own label size, but shares the same
        // custom data object as the main label.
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
                    labelSizeResult = labellingRepository.getLabelSizeByTemplateId(nomeLabelSize.first).firstOrNull(),
                    labelTemplate = nomeLabelSize.second,
                    selectedMenuId = selectedMenuId,
                    printableModule = OpsPrinterDevice.PrintableModule.Labeling,
                    commissionRFID = productLabelTemplate.getLabelTemplate()?.commissionRFID
                )
                printableBox.multipleLabels.add(multipleLabelPrintableBox)
            }
        }
        return printableBox
    }

    private fun getRecipeSelectionMessage(singleRecipe: NomeRecipe?): String {
        singleRecipe?.apply {
            // Messages for the node header: equal min and max gives the "select N" text; min 0
            // gives "up to max"; anything else gives "at least min" together with max. A null
            // recipe gives the "select one recipe" text.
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
        }
        return app.getString(R.string.select_one_recipe)
    }

    private fun addIngredientText(
        nfPanelId: String?,
        ingredientsList: String,
        ingredientsTextList: LinkedHashMap<String, IngredientsAllergensWithFactor>,
        displayName: String? = null,
        displayCaption: Boolean? = null,
        factor: Float? = null
    ) {
        // Keeps only the first text per panel id. A trailing period is removed, and the caption
        // form is "Name (a, b)" when captions are on and a name exists. Null ids and blank texts
        // are ignored.
        var ingredients: String = ingredientsList.trim()
        nfPanelId?.apply {
            if (ingredients.isNotEmpty()) {
                if (!ingredientsTextList.containsKey(nfPanelId)) {
                    if (ingredients.isNotEmpty() && ingredients.endsWith(".")) {
                        ingredients = ingredients.substring(0, ingredients.length - 1)
                    }
                    val ingredientsText =
                        if (displayCaption == true && !displayName.isNullOrEmpty()) {
                            "$displayName ($ingredients)"
                        } else {
                            ingredients
                        }

                    // The factor stored with the text is later used to order entries by weight.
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
        // Splits the allergen text into parts and adds only the parts whose text does not already
        // equal a stored entry. A panel id already present is skipped.
        var allergens: String = allergensList.trim()
        val listToAdd: ArrayList<String> = ArrayList()

        nfPanelId?.apply {
            if (allergens.isNotEmpty()) {
                if (!allergensTextList.containsKey(nfPanelId)) { //Create record for first time entry
                    if (allergens.isNotEmpty() && allergens.endsWith(".")) {
                        allergens = allergens.substring(0, allergens.length - 1)
                    }
                    // Periods become commas so that "Milk. Egg" splits like "Milk, Egg".
                    allergens = allergens.replace(".", ",").trim()
                    val list = ArrayList<String>(allergens.split(","))

                    //Verify existing value
                    list?.onEach { item ->
                        val allergenValue = item.trim()
                        // Each part is compared with whole stored entries, ignoring case. If the
                        // entry "Milk" exists and the new text is "Milk, Egg", only "Egg" is
                        // stored.
                        val existingValue =allergensTextList.values.find { it.ingredientsAllergens.equals(allergenValue, ignoreCase = true) }
                        existingValue ?: run { listToAdd.add(allergenValue) }
                    }

                    // A panel whose allergens all exist already adds nothing.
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

    private fun getSelectedIngredients(extras: ArrayList<NomeExtra>){
        viewModelScope.launch(handler) {
            try {
                // Clears the old text first, so readers see null until this coroutine finishes.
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

                // Fact items with the same itemId are grouped, keeping the order of first
                // appearance.
                getNfPanelIdsWithFactor(extras).forEach { nfItem ->
                   groupedNfItems
                       .getOrPut(nfItem.itemId) { ArrayList() }
                       .add(nfItem)
                }

                groupedNfItems
                    .forEach { (factoredItemId, similarItems) ->
                        val mainItem = similarItems.firstOrNull() ?: return@forEach
                        // Their factors are summed, and the other fields come from the first item.
                        // The same ingredient seen with factors 1 and 0.5 becomes one item with
                        // 1.5.
                        val totalFactor = similarItems.fold(0.0) { acc, item -> acc + (item.factor?.toDouble() ?: 0.0) }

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

                // The second sort is stable, so the list is ordered by descending factor, with
                // ties ordered by itemId.
                sortedNfItems.apply {
                    addAll(
                        nfItems
                            .sortedBy { it.itemId }
                            .sortedByDescending { it.factor }
                    )
                }

                val ingredientsNfItems =
                    sortedNfItems.filter { it.type == NutritionalFactItemType.INGREDIENT }
                // Ingredients that have their own fact item; used below when recipe panels already
                // supplied text.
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

                    // Recipe panels are processed first, and their text claims each panel id
                    // before ingredients or extras can.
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

                // When no recipe panel text was collected, every selected ingredient contributes
                // text. Otherwise only ingredients that also have their own fact item do.
                val takeAllSelectedIngredients =
                    selectedIngredientsAllergensTextList.isEmpty()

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
                                        // The ingredient's parentFactor is the summed factor of
                                        // its fact item, or 1 when it has none.
                                        it.itemId == recipeItem.ingredient?.id
                                    }.apply {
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
                                else -> {}
                            }
                        }
                    }

                /**
                 * Ingredients and Allergens of Ingredient Items in all of the selected Items
                 * including Extras
                 */
                if (allSelectedIngredients.isNotEmpty()) {
                    // Each selected ingredient's net weight is computed before duplicates are
                    // merged.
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
                    for(i in 0 until listSize){
                        // The first occurrence of each ingredient id keeps the sum of
                        // calculatedNetWeightValue over all of its occurrences; later occurrences
                        // are dropped.
                        allSelectedIngredients[i].apply {
                            if (this !in finalAllSelectedIngredients){
                                val ingredients =
                                    allSelectedIngredients.filter { it.ingredient?.id == ingredient?.id }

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

                    // Printable names follow net weight unit order, because this sort runs before the sort
                    // by weight below.
                    finalAllSelectedIngredients
                        .sortBy { it.ingredient?.netWeightUom }

                    // Only printable ingredients are kept, named by the primary or secondary print
                    // name according to the language preference.
                    printableIngredients =
                        finalAllSelectedIngredients
                            .filter { it.ingredient?.isPrintable == true }
                            .mapIndexedNotNull { _, ingredient ->
                                if (isPrimaryLang)
                                    ingredient.ingredient?.printName
                                else ingredient.ingredient?.secPrintName
                            }.let(::ArrayList)

                    /**
                     * Sort ingredients by gross net weight, heaviest first
                     */
                    if (finalAllSelectedIngredients.size > 1)
                        // Heaviest first, so heavier ingredients' panels claim their text earlier.
                        finalAllSelectedIngredients
                            .sortByDescending { it.getGrossNetWeight() }

                    finalAllSelectedIngredients
                        .forEach { recipeIngredientResult ->
                            val nfPanel = nfPanelDao.getNutritionalPanel(
                                recipeIngredientResult.ingredient?.nutritionalPanelId
                            )

                            val nutritionalFactIngredients =
                                nfPanel?.ingredients ?: ""

                            val nutritionalFactAllergens =
                                nfPanel?.allergens ?: ""

                            // Both branches call the same helpers; they differ only in which
                            // ingredients are allowed to add text.
                            if (takeAllSelectedIngredients) {
                                /**
                                 * selected ingredient with no factored item
                                 */
                                addIngredientText(
                                    nfPanel?.id,
                                    nutritionalFactIngredients,
                                    selectedIngredientsAllergensTextList,
                                    factor = recipeIngredientResult.getGrossNetWeight()
                                )

                                addAllergensText(
                                    nfPanel?.id,
                                    nutritionalFactAllergens,
                                    selectedAllergensTextList,
                                    factor = recipeIngredientResult.getGrossNetWeight()
                                )
                            } else if (ingredientsWithFactoredItem.contains(recipeIngredientResult)) {
                                /**
                                 * selected ingredient with factored item
                                 */
                                addIngredientText(
                                    nfPanel?.id,
                                    nutritionalFactIngredients,
                                    selectedIngredientsAllergensTextList,
                                    factor = recipeIngredientResult.getGrossNetWeight()
                                )

                                addAllergensText(
                                    nfPanel?.id,
                                    nutritionalFactAllergens,
                                    selectedAllergensTextList,
                                    factor = recipeIngredientResult.getGrossNetWeight()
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

                    // Condiment and extra panels are visited last, so a panel already claimed by a
                    // recipe or ingredient adds nothing here.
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
                     // The stable sorts order entries by descending grossNetWeight, and by
                     // their text where weights tie; the joined text ends with a period.
                     selectedIngredients = selectedIngredientsAllergensTextList.values
                         .sortedWith(IngredientsAllergensComparator())
                         .sortedWith(GrossNetWeightDescComparator())
                         .joinToString(separator = ", ") { it.ingredientsAllergens ?: "" } + "."
                }

                // Allergens are joined the same way as ingredients and end with a period.
                if (selectedAllergensTextList.isNotEmpty())
                selectedAllergens = selectedAllergensTextList.values
                    .sortedWith(IngredientsAllergensComparator())
                    .sortedWith(GrossNetWeightDescComparator())
                    .joinToString(separator = ", ") { it.ingredientsAllergens ?: "" } + "."

                /**
                 * Remove ingredient duplications
                 */
                val splitIngredientsList = Utilities.splitFirstCommaString(selectedIngredients)
                // The text is split by Utilities.splitFirstCommaString, repeated parts are
                // dropped, and the rest is rejoined with a trailing period.
                if (splitIngredientsList.isNotEmpty())
                    selectedIngredients =
                        splitIngredientsList.distinct().joinToString(", ") + "."
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }


    private fun shouldDisplayCaption(
        recipesNfs: List<NutritionalFactItem>,
        ingredientsNf: List<NutritionalFactItem>,
        condimentsExtrasNfs: List<NutritionalFactItem>
    ): Boolean {
        // Captions appear only when grouping by recipe and at least two named sources exist.
        // Examples are two recipes, one recipe plus ingredients or extras, one condiment or extra
        // plus ingredients, or two condiments or extras. One recipe alone gets no caption.
        return groupByRecipe == true && (recipesNfs.size >= 2 || (recipesNfs.size == 1 && ingredientsNf.isNotEmpty()) || (recipesNfs.size == 1 && condimentsExtrasNfs.isNotEmpty()) || (condimentsExtrasNfs.size == 1 && ingredientsNf.isNotEmpty()) || condimentsExtrasNfs.size >= 2)
    }

    fun setConfigPreset(
        nomeItem: NomeItem?, configPresetId: String?, extras: ArrayList<NomeExtra>?
    ) {
        viewModelScope.launch(handler) {
            // Loads a preset's rolls in saved order and restores its price. For each roll it
            // builds a fresh tree, applies the saved rows and posts it. LOADED follows the last
            // roll; an empty roll list posts ERROR and builds a fresh tree. A null roll list posts
            // nothing after LOADING.
            loadingState.postValue(PresetLoadingState.LOADING)
            val appDatabase = AppDatabase.getAppDatabase(app)

            allRolls = appDatabase.nomeRollModuleDao().getRolls(configPresetId)
                ?.sortedBy { it.order }
            var configPreset: NomeConfigPreset?

            allRolls?.let { rollList ->
                if (rollList.isNotEmpty()) {
                    // Getting preset price
                    configPreset = getConfigPreset(configPresetId)
                    // The preset price is looked up for this variant parent and menu; a missing
                    // price leaves priceValue as it was.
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
                        // Saved rows are kept so that a later updatePreset can tell old rows from
                        // new ones.
                        selectionsPerRoll[roll.id] = selections
                        // buildTree appends a roll with this rollId, which is then found below. If
                        // addRoll refused it because of the combination limit, mRoll is null and
                        // the roll is skipped.
                        buildTree(nomeItem, roll.id, true, extras)
                        val mRoll =
                            recipeRollList.firstOrNull { obj: RecipeRoll -> obj.rollId == roll.id }
                        if (mRoll != null) {
                            if (selections != null) {
                                for (selection in selections) {
                                    // Saved rows are matched to nodes by path first, then by
                                    // parent recipe id; root rows have a null parentId, like the
                                    // root's missing parent recipe.
                                    val nodeListFilteredByPath =
                                        mRoll.allNodes.filter { it.path == selection.path }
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
                                                // A null quantity restores as 0, which clears the
                                                // item's selection while keeping its selectionId.
                                                val selectionQuantity = selection.quantity ?: 0
                                                mRecipeItem.selectionId = selection.id
                                                mRecipeItem.recipeItem?.selection =
                                                    selectionQuantity.toFloat()
                                                if (selectionQuantity > 0) {
                                                    // A restored size reapplies the size factor, the
                                                    // size count and, when there are no custom prices,
                                                    // the size price.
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
                                                        numberOfRecipeSizes = mNode.items.size
                                                        if (priceList.isEmpty()) {
                                                            getPriceForSize(recipeSizeResult.size.id)
                                                        }
                                                        val firstSizesNode = mRoll.allNodes.firstOrNull { node: RecipeNode ->
                                                            node.isSizeNode && mNode.itemAssignedRecipeId == node.itemAssignedRecipeId
                                                        }
                                                        // The restored size node is shown only when it
                                                        // offers more than one size.
                                                        firstSizesNode?.items?.size?.let {
                                                            firstSizesNode.isHidden = it <= 1
                                                        }
                                                    }
                                                    // Every non-null id of the row is recorded on the
                                                    // node as selected.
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
                                            // Runs for every item of each matched node, chosen or
                                            // not, and updates node visibility through
                                            // showHideSelectedNodes.
                                            for (node in nodes) {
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
                            val firstLevelNode = nodes[0]
                            // hasMultipleRecipes and hasSizeSelection read the item field, which
                            // buildTree just set to nomeItem.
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

                            // The first selected root item, if it is an item recipe, becomes
                            // selectedItemRecipeResult.
                            val defaultSelection =
                                nodes[0].items.firstOrNull { if ((it.recipeItem?.selection ?: 0f) > 0f) true else false }?.recipeItem
                            if (defaultSelection is ItemRecipeResult) {
                                selectedItemRecipeResult = defaultSelection
                                defaultSelection.itemAssignedRecipeId?.let {
                                    if (!firstLevelNode.selectedRecipeIds.contains(it)) {
                                        firstLevelNode.selectedRecipeIds.add(it)
                                    }
                                }
                            }
                            // No default selection, so the restored choices are not overridden.
                            postData(mRoll, true, false, extras)

                            // LOADED is posted only after the last roll; if that roll was skipped,
                            // it is not posted.
                            if (rollListIndex == rollList.lastIndex) loadingState.postValue(
                                PresetLoadingState.LOADED
                            )

                        }

                    }
                } else {
                    // If rolls list is empty, the preset has no rolls
                    loadingState.postValue(PresetLoadingState.ERROR)
                    // A preset without rolls still leaves a usable tree, built as for a new
                    // product with default selection.
                    buildTree(nomeItem, fromPreset = false, extras = extras)
                }
            }
            // Runs after every roll; the variant becomes null when no item recipe was restored.
            selectedVariant = getMenuItem((selectedItemRecipeResult?.recipe?.id))
        }
    }

    fun getIngredientsAndAllergens(nutritionalPanelId: String?) {
        viewModelScope.launch(handler) {
            try {
                // Without recipe management, the label shows the panel's own ingredient and
                // allergen text.
                labellingRepository.getNutritionalPanel(nutritionalPanelId).let {
                    selectedIngredients = it?.ingredients
                    selectedAllergens = it?.allergens
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                throw exception
            }
        }
    }

    private fun getExtraGroupTagList(
        extra: NomeExtra, appDatabase: AppDatabase, storeNumber: String?
    ): MutableList<NomeGroupTag> {
        val listOfGroupTags = mutableListOf<NomeGroupTag>()
        // An extra marked as an ingredient takes ingredient tags; any other extra takes recipe
        // tags, both looked up by its itemId.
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
        // The selected variant is preferred, then the item; nothing happens when both are null.
        val item = selectedVariant ?: this.item ?: return
        // The scope is created here on the IO dispatcher rather than taken from viewModelScope, so
        // clearing the view model does not cancel it.
        CoroutineScope(Dispatchers.IO).launch { withContext(Dispatchers.IO) { loadItemTimerDetails(this@LabellingViewModel, item) } }
    }

    /**
     * Method to trigger the timer for the selected item
     */
    fun triggerTimerIfNeeded(employeeName: String?, employeeId: String?) {
        // Create a printable box
        val printableBox = PrintableBox(
            uuid = UUID.randomUUID(),
            entity = selectedVariant ?: item,
            copies = 1,
            date = Date(),
            labelCustomData = LabelCustomData(
                itemRecipeResult = selectedItemRecipeResult
            ),
            printableModule = OpsPrinterDevice.PrintableModule.Timers
        )

        // Create a print request with the printable box
        val printRequest = PrintRequest(printableBox).apply {
            // The request carries the employee alongside a single-copy Timers box for the selected
            // variant or item.
            this.employeeName = employeeName
            this.employeeId = employeeId
        }

        // Trigger it
        StartTimerHandler(
            SubWayApplication.getAppContext(),
            timerDetailsRepository
        ).triggerHandler(printRequest, PrintResult())
    }

    // The weighted amount of a fact item, as NutritionalFactWeightDescComparator orders them:
    // netWeight (0 when missing) times factor (1 when missing).
    private fun getGrossNetWeight(nutritionalFactItem: NutritionalFactItem): Float =
        (nutritionalFactItem.netWeight ?: 0F) * (nutritionalFactItem.factor ?: 1F)

    /**
     * Helpers that need no instance state; isDual is also callable as a static method from Java.
     */
    companion object {
        /**
         * Method to calculate the selection count from a given node.
         * It adds up all the selections of each child item and then return the final number
         */
        fun calculateSelection(node: RecipeNode): Float {
            // Sums the selection counts of the node's items; items 1, 0 and 2 give 3. Null
            // selections add nothing.
            var totalSelection = 0F
            node.items.forEach {
                val selection = (it as RecipeModel).recipeItem?.selection;
                selection?.let {
                    totalSelection += selection
                }
            }

            return totalSelection;
        }

        @JvmStatic
        fun isDual(
            totalNetWeight: Float?,
            racc: Int?,
            minRaccPercentage: Int?,
            maxRaccPercentage: Int?
        ): Boolean {
            // Default percentages are 200 and 300, the same defaults as getDualNF.
            val mMinRaccPercentage = minRaccPercentage ?: 200
            val mMaxRaccPercentage = maxRaccPercentage ?: 300
            if (totalNetWeight != null && racc != null) {
                val minRacc =
                    racc.times(mMinRaccPercentage.toFloat().div(100.0F))
                val maxRacc =
                    racc.times(mMaxRaccPercentage.toFloat().div(100.0F))
                // Inclusive range: with racc 30, a weight of 60 or 90 is dual, 75 is dual, and 95
                // is not. A null weight or racc is never dual.
                return totalNetWeight in minRacc..maxRacc
            }
            return false
        }

        fun getRecipeId(
            selectedRecipe: RecipeItem?,
            needItemAssignedRecipeId: Boolean
        ): String? {
            // needItemAssignedRecipeId only matters for item recipes; every other type has one
            // fixed id, and unknown types give null.
            return when (selectedRecipe) {
                is ItemResult -> selectedRecipe.item?.id
                is ItemRecipeResult -> if(needItemAssignedRecipeId)
                    selectedRecipe.itemAssignedRecipeId else selectedRecipe.recipe?.id
                is RecipeRecipeResult -> selectedRecipe.recipe?.id
                is RecipeIngredientResult -> selectedRecipe.ingredient?.id
                is RecipeSizeResult -> selectedRecipe.size.id
                else -> null
            }
        }
    }

    /**
     * symbol is a currency code for java.util.Currency. The display and print forms differ only in
     * the language code they pass in.
     */
    class PriceValue(val value: Float?, private val symbol: String?) {
        fun getDisplayPrice(selectedLanguageRegionCode: String): String {
            return formatPrice(selectedLanguageRegionCode)
        }

        fun getPrintPrice(primaryLanguageRegionCode: String): String {
            return formatPrice(primaryLanguageRegionCode)
        }

        private fun formatPrice(languageCode: String): String {
            // With a currency code, the value is formatted as currency in the locale for the code;
            // an unknown currency code makes Currency.getInstance throw. Without a code, only the
            // number is formatted, and a null value gives an empty string.
            return if (value != null && !symbol.isNullOrEmpty()) {
                val primaryLocale = LocaleManager.getLocaleByCode(languageCode)
                NumberFormat.getCurrencyInstance(primaryLocale).apply {
                    currency = Currency.getInstance(symbol)
                }.format(value)
            } else {
                value?.toString2Digits() ?: ""
            }
        }
    }

    /**
     * Holds the main and dual templates of one product and returns the one in use.
     */
    class ProductLabelTemplate {
        private var isDual = false

        var mainLabelTemplate : NomeLabelTemplate? = null

        var dualLabelTemplate : NomeLabelTemplate? = null

        fun setDual(isDual:Boolean){
            this.isDual = isDual
        }

        fun getLabelTemplate() : NomeLabelTemplate? {
            // Returns the dual template only while the dual flag is set, even if dualLabelTemplate
            // is null.
            return if(isDual) dualLabelTemplate else mainLabelTemplate
        }
    }
}
