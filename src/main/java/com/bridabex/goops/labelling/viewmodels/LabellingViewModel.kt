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

class LabellingViewModel(private var app: Application,
                         private var labellingRepository: LabellingRepository,
                         private var mediaItemRepository: MediaItemRepository,
                         val timerDetailsRepository: NomeItemTimerDetailsRepository): AndroidViewModel(app) {

    /**
     * Tag name lists are null until filled elsewhere, so their getters can return null.
     */
    private var allGroupTags: ArrayList<String>? = null
    /**
     * Extra group tags keyed by map key, replaced on each fetchGroupTags call with the filtered
     * map.
     */
    private var extraGroupTags: HashMap<String, List<NomeGroupTag>>? = null
    private var filteredGroupTags: ArrayList<String>? = null
    private val printButtonStatus = MutableLiveData<PrintStatus>()
    private val mediaLiveData = MutableLiveData<List<NomeMedia>>()
    private val priceLiveData = MutableLiveData<String>()
    private val configPresetPriceLiveData = MutableLiveData<PriceResult>()
    private val loadingState = MutableLiveData<PresetLoadingState>()
    private var recipeRollAddLiveData: MutableLiveData<ArrayList<RecipeRoll>> = MutableLiveData()
    private var recipeRollRemoveLiveData = MutableLiveData<Int>()
    private var labelTemplateLiveData = MutableLiveData<LabelTemplateModel>()
    enum class PresetLoadingState {
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * Holds the main and dual label templates. getLabelTemplate returns the dual template when the
     * dual flag is set, else the main one. Either can be null.
     */
    class ProductLabelTemplate {
        private var mainLabelTemplate: NomeLabelTemplate? = null
        private var dualLabelTemplate: NomeLabelTemplate? = null
        private var isDual: Boolean = false

        fun getMainLabelTemplate(): NomeLabelTemplate? {
            return mainLabelTemplate
        }

        fun setMainLabelTemplate(mainLabelTemplate: NomeLabelTemplate?) {
            this.mainLabelTemplate = mainLabelTemplate
        }

        fun getDualLabelTemplate(): NomeLabelTemplate? {
            return dualLabelTemplate
        }

        fun setDualLabelTemplate(dualLabelTemplate: NomeLabelTemplate?) {
            this.dualLabelTemplate = dualLabelTemplate
        }

        fun setDual(isDual: Boolean) {
            this.isDual = isDual
        }
        fun getLabelTemplate(): NomeLabelTemplate? {
            // When dual is set but no dual template was stored, this returns null. It does not
            // fall back to the main template.
            return if(isDual)dualLabelTemplate else mainLabelTemplate
        }
    }
    private val recipeRollLiveData = MutableLiveData<RecipeRoll>()

    private var item : NomeItem? = null
    private var productLabelTemplate = ProductLabelTemplate()
    /**
     * Nullable on purpose: fetchGroupTags treats only false as "one label", so null behaves as
     * separate labels.
     */
    private var printAddOnsOnSeparateLabel: Boolean? = false
    private var groupByRecipe: Boolean? = false
    private var numberOfRecipeSizes = 0
    private var selectedMenuId: String? = null
    private var selectedPrinterDevice: OpsPrinterDevice? = null
    private var selectedTray: OpsPrinterDevice.Tray?= null
    private var priceValue: PriceValue? = null
    private var extraList = ArrayList<NomeExtraResult>()
    private var priceList = ArrayList<PriceResult>()
    private val nomePricesLiveData = MutableLiveData<List<PriceResult>>()
    private var selectedPrice: PriceResult? = null
    private var selectedVariant: NomeItem? = null
    private var printErrorMessage: PrintStatus? = null
    /**
     * Starts at 0 while the total is null, so "not computed" and "zero" can be told apart only for
     * the total.
     */
    private var firstLevelNetWeight = 0f
    private var totalNetWeight: Float? = null
    private var totalNetWeightValue : String? =null
    private var netWeightUOM : String? = null
    private var printableIngredients: ArrayList<String>? = null
    private var printableRecipes : ArrayList<String>? = null
    private var selectedItemRecipeResult: ItemRecipeResult? = null
    private var selectedIngredients: String? = null
    private var selectedAllergens: String? = null
    private var sizeFactor: Float? = null
    private var selectedSize: RecipeSizeResult? = null
    /**
     * A val list returned by reference from getRecipeRollList. Callers change this same instance.
     */
    private val recipeRollList = ArrayList<RecipeRoll>()

    private var selectedItems: ArrayList<RecipeSelection> = ArrayList()
    private var raccData: RaccData? = null
    private val condimentsNutritionalFacts: ArrayList<NutritionalFactItem> = ArrayList()
    private var allRolls: List<NomeRollModule> = ArrayList()
    private var selectionsPerRoll: LinkedHashMap<String, List<NomeSelectionModule>> = LinkedHashMap()
    private var mItemTimerDetails = MutableLiveData<NomeItemTimerDetails>()
    /**
     * Numbering for recipe rolls starts at 1, not 0.
     */
    private val startIndex = 1
    private val DEFAULT_NODE_PATH = "root"
    /**
     * Exception handler that ignores every error. Failures in coroutines using it are dropped
     * without a log or a state change.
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

    fun getAllRolls(): List<NomeRollModule> {
        return allRolls
    }

    fun setAllRolls(allRolls: List<NomeRollModule>) {
        this.allRolls = allRolls
    }

    fun getSelectionsPerRoll(): LinkedHashMap<String, List<NomeSelectionModule>> {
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

    /**
     * Exposes the same object as getItemTimerDetails. One returns it as mutable for writers, the
     * other as read-only LiveData for observers.
     */
    fun getMItemTimerDetails(): MutableLiveData<NomeItemTimerDetails> {
        return mItemTimerDetails
    }

    fun getItemTimerDetails() : LiveData<NomeItemTimerDetails>{
        return mItemTimerDetails
    }

    /**
     * Merges the printable ingredient and recipe names into one comma-separated line. A null list
     * counts as empty, so the result is "" when both are null or empty. Names are sorted before
     * duplicates are dropped, so a name present in both lists prints once, e.g. ["Salt","Egg"] and
     * ["Egg"] give "Egg, Salt".
     */
    fun getCombinedRecipesAndIngredients(): String {
        val combinedList = ArrayList<String?>().apply {
            addAll(printableIngredients ?: emptyList())
            addAll(printableRecipes ?: emptyList())
        }.sortedWith(compareBy { it }).distinct()
        val combined = combinedList.joinToString(", ")
        return combined
    }

    /**
     * Collects group tags from the item, its condiments, its extras and the chosen recipe
     * selections into one list, in that order. Duplicates are not removed here, so a tag on both
     * the item and a recipe appears twice. It runs several DAO queries directly, so it must be
     * called off the main thread.
     */
    private fun fetchGroupTags(extras: ArrayList<NomeExtra>): ArrayList<NomeGroupTag>{
        val listOfGroupTags = ArrayList<NomeGroupTag>()
        val appDatabase = AppDatabase.getAppDatabase(app)
        val storeNumber = UserDefaultManager.getStoreNumber()

        // Tags are looked up by the item's variantParentId, not its own id, so every variant
        // shares the parent's tags. A null result from the DAO becomes an empty list so addAll
        // never receives null.
        val itemTags = appDatabase.nomeGroupTagDao().getItemGroupTag(item?.variantParentId, storeNumber) ?: ArrayList()
        listOfGroupTags.addAll(itemTags)

        // Each condiment is resolved back to an extra by itemId. Condiments with no matching extra
        // add no tags.
        condimentsNutritionalFacts.forEach { cf ->
            val subExtra = appDatabase.nomeExtraDao().getExtra(cf.itemId)
            if(subExtra != null) {
                val condimentExtraGroupTags = getExtraGroupTagList(subExtra, appDatabase, storeNumber)
                listOfGroupTags.addAll(condimentExtraGroupTags)
            }
        }
        val allExtraGroupTags = getExtrasGroupTag(extras,appDatabase, storeNumber)
        // Extra tags join the main list only when this flag is exactly false. A null flag acts
        // like true here, so those tags stay out of the main label.
        if(printAddOnsOnSeparateLabel == false) { // print all tags in one label
            listOfGroupTags.addAll(allExtraGroupTags.flatMap { it.value.asIterable() })
        }
        // Extra tags are filtered and kept in extraGroupTags whatever the flag is. This call must
        // stay after the flag check above, which reads the unfiltered map.
        extraGroupTags = filterPrintableExtraGroupTags(allExtraGroupTags)

        // Iterates over a copy of selectedItems, so changes to that list during the loop do not
        // throw ConcurrentModificationException.
        selectedItems.toMutableList().forEach {
            it?.items?.forEach{ item->
                var mRecipeItem = (item as RecipeModel).getRecipeItem()
                if(mRecipeItem != null) {
                    // Recipe results from an item and from a nested recipe both query by recipe
                    // id, and ingredients query by ingredient id. Any other result type adds no
                    // tags.
                    if(mRecipeItem is ItemRecipeResult) {
                        // A null recipe gives a null id, and that is still passed to the DAO. A
                        // null return becomes an empty list.
                        val recipeId = (mRecipeItem as ItemRecipeResult).getRecipe()?.getId()
                        val recipeTags = appDatabase.nomeGroupTagDao().getRecipeGroupTag(recipeId, storeNumber) ?: ArrayList()
                        listOfGroupTags.addAll(recipeTags)
                    }else if(mRecipeItem is RecipeRecipeResult) {
                        val recipeId = (mRecipeItem as RecipeRecipeResult).getRecipe()?.getId()
                        val recipeTags = appDatabase.nomeGroupTagDao().getRecipeGroupTag(recipeId, storeNumber) ?: ArrayList()
                        listOfGroupTags.addAll(recipeTags)
                    }else if(mRecipeItem is RecipeIngredientResult) {
                        val ingredientId = (mRecipeItem as RecipeIngredientResult).getIngredient()?.getId()
                        val ingredientTag = appDatabase.nomeGroupTagDao().getIngredientGroupTag(ingredientId, storeNumber) ?: ArrayList()
                        listOfGroupTags.addAll(ingredientTag)
                    }
                }
            }
        }
        return listOfGroupTags
    }


}
