package com.bridabex.goops.labelling.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeModel
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.cor.handler.StartTimerHandler
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.repository.NomeItemTimerDetailsRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.toString2Digits
import java.text.NumberFormat
import java.util.Currency
import java.util.Date
import java.util.UUID

class LabellingViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * selectedVariant takes priority over item when building the timer box.
     */
    private var item: NomeItem? = null
    private var selectedItemRecipeResult: ItemRecipeResult? = null
    private var selectedVariant: NomeItem? = null
    private var totalNetWeight: Float? = null
    /**
     * This must be assigned before triggerTimerIfNeeded runs, or the lateinit access throws.
     */
    internal lateinit var timerDetailsRepository: NomeItemTimerDetailsRepository

    /**
     * Method to trigger the timer for the selected item
     */
    fun triggerTimerIfNeeded(employeeName: String?, employeeId: String?) {
        // Create a printable box
        val printableBox = PrintableBox(
            uuid = UUID.randomUUID(),
            item = selectedVariant ?: item,
            copies = 1,
            creationDate = Date(),
            customData = LabelCustomData(
                itemRecipeResult = selectedItemRecipeResult
            ),
            modules = OpsPrinterDevice.PrintableModule.Timers
        )

        // Create a print request with the printable box
        val printRequest = PrintRequest(printableBox).apply {
            this.employeeName = employeeName
            this.employeeId = employeeId
        }

        // Trigger it
        StartTimerHandler(
            SubWayApplication.getAppContext(),
            timerDetailsRepository
        ).triggerHandler(printRequest, PrintResult())
    }

    companion object {
        /**
         * Method to calculate the selection count from a given node.
         * It adds up all the selections of each child item and then return the final number
         */
        fun calculateSelection(node: RecipeNode): Float {
            var totalSelection = 0F
            node.items.forEach {
                // Every child item is cast to RecipeModel, so a node holding any other item type
                // throws ClassCastException. Items with a null recipeItem or selection add
                // nothing, and an empty node returns 0.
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
            // Missing percentages default to 200 and 300, so the dual range runs from twice to
            // three times the RACC value unless overridden.
            val mMinRaccPercentage = minRaccPercentage ?: 200
            val mMaxRaccPercentage = maxRaccPercentage ?: 300
            if (totalNetWeight != null && racc != null) {
                val minRacc =
                    racc.times(mMinRaccPercentage.toFloat().div(100.0F))
                val maxRacc =
                    racc.times(mMaxRaccPercentage.toFloat().div(100.0F))
                // Both ends are inclusive. For example, racc = 50 with defaults gives
                // 100.0..150.0, so a net weight of exactly 150 still counts as dual.
                return totalNetWeight in minRacc..maxRacc
            }
            // A missing weight or RACC always yields false, so the main template is used.
            return false
        }

        fun getRecipeId(
            selectedRecipe: RecipeItem?,
            needItemAssignedRecipeId: Boolean
        ): String? {
            return when (selectedRecipe) {
                is ItemResult -> selectedRecipe.item?.id
                is ItemRecipeResult -> if(needItemAssignedRecipeId)
                    // For an ItemRecipeResult the caller chooses between the id assigned on the
                    // item and the recipe's own id. Either may be null.
                    selectedRecipe.itemAssignedRecipeId else selectedRecipe.recipe?.id
                is RecipeRecipeResult -> selectedRecipe.recipe?.id
                is RecipeIngredientResult -> selectedRecipe.ingredient?.id
                is RecipeSizeResult -> selectedRecipe.size.id
                else -> null
            }
        }
    }

    /**
     * Display and print prices differ only in which language code the caller passes, so each can
     * be formatted for its own locale.
     */
    class PriceValue(val value: Float?, private val symbol: String?) {
        fun getDisplayPrice(selectedLanguageRegionCode: String): String {
            return formatPrice(selectedLanguageRegionCode)
        }

        fun getPrintPrice(primaryLanguageRegionCode: String): String {
            return formatPrice(primaryLanguageRegionCode)
        }

        private fun formatPrice(languageCode: String): String {
            // Currency formatting needs both a value and a non-empty symbol. Currency.getInstance
            // throws IllegalArgumentException when the symbol is not an ISO 4217 code.
            return if (value != null && !symbol.isNullOrEmpty()) {
                val primaryLocale = LocaleManager.getLocaleByCode(languageCode)
                NumberFormat.getCurrencyInstance(primaryLocale).apply {
                    currency = Currency.getInstance(symbol)
                }.format(value)
            } else {
                // Without a symbol the value is printed with two digits, and a null value gives an
                // empty string.
                value?.toString2Digits() ?: ""
            }
        }
    }

    class ProductLabelTemplate {
        private var isDual = false

        var mainLabelTemplate : NomeLabelTemplate? = null

        var dualLabelTemplate : NomeLabelTemplate? = null

        fun setDual(isDual:Boolean){
            this.isDual = isDual
        }

        /**
         * When dual is set this returns dualLabelTemplate even if that one is null. It never falls
         * back to mainLabelTemplate.
         */
        fun getLabelTemplate() : NomeLabelTemplate? {
            return if(isDual) dualLabelTemplate else mainLabelTemplate
        }
    }

    enum class PresetLoadingState{
        LOADING,
        LOADED,
        ERROR
    }
}
