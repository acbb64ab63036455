package com.bridabex.goops.entity.customlabel

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.entity.TimersPrintItem
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.manager.PrintLabelsManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.*
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow

@Keep
class LabelItemModel {
    @SerializedName("Label")
    @Expose
    var label: String? = null
    @SerializedName("Type")
    @Expose
    var type: String? = null
    @SerializedName("Font")
    @Expose
    var font: String? = null
    @SerializedName("Align")
    @Expose
    var align: String? = null
    @SerializedName("Size")
    @Expose
    var size: String? = null
    @SerializedName("Top")
    @Expose
    var top: String? = null
    @SerializedName("Left")
    @Expose
    var left: String? = null
    @SerializedName("Width")
    @Expose
    var width: String? = null
    @SerializedName("Height")
    @Expose
    var height: String? = null
    @SerializedName("Left Alignment")
    @Expose
    var leftAlignment: String? = null
    @SerializedName("Space")
    @Expose
    var space: Int? = null
    @SerializedName("Value")
    @Expose
    var value: String? = null
    @SerializedName("Format")
    @Expose
    var format: String? = null
    @SerializedName("Place Holder")
    @Expose
    var placeHolder: String? = null
    @SerializedName("compositeFields")
    @Expose
    var compositeFields: ArrayList<String>? = null
    @SerializedName("isEntityItem")
    @Expose
    var isEntityItem: Boolean? = null
    @SerializedName("entityType")
    @Expose
    var entityType: String? = null
    @SerializedName("scaleSection")
    @Expose
    var scaleSection: String? = null
    @SerializedName("dateAdditionalFormat")
    @Expose
    var dateAdditionalFormat: String? = null
    @SerializedName("calculatedField")
    @Expose
    var calculatedField: String? = null
    @SerializedName("operation")
    @Expose
    var operation: Int? = null
    @SerializedName("operator")
    @Expose
    var operator: Float? = null
    @SerializedName("width1")
    @Expose
    var width1: Float? = 1.0f
    @SerializedName("height1")
    @Expose
    var height1: Float? = 1.0f
    @SerializedName("width2")
    @Expose
    var width2: Float? = 1.0f
    @SerializedName("height2")
    @Expose
    var height2:Float? = 1.0f
    @SerializedName("originalWidth1")
    @Expose
    var originalWidth1: Float? = 1.0f

    @SerializedName("horizalign1")
    @Expose
    var horizalign1: Float? = 1.0f

    @SerializedName("horizalign2")
    @Expose
    var horizalign2: Float? = 1.0f

    @SerializedName("vertalign1")
    @Expose
    var vertalign1: Float? = 1.0f

    @SerializedName("vertalign2")
    @Expose
    var vertalign2: Float? = 1.0f
    /**
     * The JSON key "isPrintOption" fills paperAdvancement. Renaming either side breaks loading of
     * stored layouts.
     */
    @SerializedName("isPrintOption")
    @Expose
    var paperAdvancement: PrintOption? = null
    @SerializedName("cuttingOption")
    @Expose
    var cuttingOption: CuttingOption? = null

    @SerializedName("customDate")
    @Expose
    var customDate: Int? = 0

    @SerializedName("customTime")
    @Expose
    var customTime: Int? = 0

    @SerializedName("standardOption")
    @Expose
    var standardOption: String? = null

    @SerializedName("imageBarcodeTypedText")
    @Expose
    var imageBarcodeTypedText: String? = null

    @SerializedName("withBox")
    @Expose
    var withBox: Boolean? = false

    @SerializedName("boxPadding")
    @Expose
    var boxPadding: Int? = 0

    @SerializedName("boxTextAlign")
    @Expose
    var boxTextAlign: String? = "left"

    @SerializedName("shelfLife")
    @Expose
    var shelfLife: Int? = null
    @SerializedName("hidePlaceholders")
    @Expose
    var hidePlaceholders: Boolean? = false

    @SerializedName("forceNextLineNumber")
    @Expose
    var forceNextLineNumber: Int? = null

    @SerializedName("minimumFontSizeBasedOnContent")
    @Expose
    var minimumFontSizeBasedOnContent : Float? = null

    @SerializedName("fontWeight")
    @Expose
    var fontWeight: String? = null

    @SerializedName("strikethrough")
    @Expose
    var strikethrough: Boolean? = false

    @SerializedName("hidePrecisionForWholeNumber")
    @Expose
    var hidePrecisionForWholeNumber: Boolean? = false

    @SerializedName("preCondition")
    @Expose
    var preCondition: String? = null

    @SerializedName("operand")
    @Expose
    var operand: String? = null

    @SerializedName("postCondition")
    @Expose
    var postCondition: String? = null

    @SerializedName("temperatureUnit")
    @Expose
    var temperatureUnit: String? = "F"

    @SerializedName("printConditionalLabel")
    @Expose
    var printConditionalLabel: String? = null

    @SerializedName("discardDateModel")
    @Expose
    var discardDateModel: DiscardDateModel? = null

    @SerializedName("userInputValue")
    @Expose
    var userInputValue: String? = null

    @SerializedName("percentage")
    @Expose
    var percentage: Float? = null

    @SerializedName("precision")
    @Expose
    var precision: Int? = null

    @SerializedName("decimalCount")
    @Expose
    var decimalCount: Int? = null

    @SerializedName("showUom")
    @Expose
    var showUom: Boolean? = false

    @SerializedName("payrollTimestamp")
    @Expose
    var payrollTimestamp: String? = null

    @SerializedName("localeId")
    @Expose
    var localeId: String? = null

    @SerializedName("lockState")
    @Expose
    var lockState: Int? = 0

    @SerializedName("bold")
    @Expose
    var isBold: Boolean? = false

    @SerializedName("additionalText")
    @Expose
    var additionalText: String? = null

    @SerializedName("option")
    @Expose
    var option: String? = null

    @SerializedName("separatorText")
    @Expose
    var separatorText: String? = null

    @SerializedName("lineItems")
    @Expose
    var lineItems: String? = null

    @SerializedName("keyToReportQuantity")
    @Expose
    var keyToReportQuantity: String? = null

    @SerializedName("childOf")
    @Expose
    var childOf:String? = null

    @SerializedName("observerId")
    @Expose
    var observerId: String? = null

    @SerializedName("uomFormat")
    @Expose
    var uomFormat: String? = null

    @SerializedName("hasUserInput")
    @Expose
    var hasUserInput: Boolean? = false

    @SerializedName("cacheId")
    @Expose
    var cacheId: String? = null

    @SerializedName("isCompositeField")
    @Expose
    var isCompositeField: Boolean? = false

    @SerializedName("properties")
    @Expose
    var properties: LabelProperties? = null

    @SerializedName("masterLabel")
    @Expose
    var masterLabel: Boolean? = null

    @SerializedName("focus")
    @Expose
    var focus: Boolean? = null

    @SerializedName("barcodeTypedText")
    @Expose
    var barcodeTypedText: String? = null

    @SerializedName("cleanCacheId")
    @Expose
    var cleanCacheId: String? = null

    @SerializedName("nutritionData")
    @Expose
    var nutritionData: NomeNutritionalData? = null

    @SerializedName("entityField")
    @Expose
    var entityField: String? = null

    @SerializedName("entity")
    @Expose
    var entity: LabelEntityModel? = null

    @SerializedName("dateOffSet")
    @Expose
    var dateOffSet: Int? = null

    @SerializedName("labelNumber")
    @Expose
    var labelNumber: String? = null

    @SerializedName("nf")
    @Expose
    var nf: String? = null

    @SerializedName("pinchMinFontSize")
    @Expose
    var pinchMinFontSize: Float? = null

    @SerializedName("isAddon")
    @Expose
    var isAddon: Boolean? = false

    @SerializedName("isRecipe")
    @Expose
    var isRecipe: Boolean? = false

    @SerializedName("hideIfValueNotAvailable")
    @Expose
    var hideIfValueNotAvailable: Boolean? = false

    @SerializedName("labelSectionId")
    @Expose
    var labelSectionId: String? = null

    @SerializedName("hasUserText")
    @Expose
    var hasUserText: Boolean? = false

    @SerializedName("layoutType")
    @Expose
    var layoutType: Int? = 0
}

/**
 * Resolves the text printed for this element. It tries the general types first, then entity fields
 * by entityType, and falls back to value or placeHolder. A branch that returns null means the
 * element has no value.
 */
private fun LabelItemModel.displayValue(context: Context, printableBox: PrintableBox): String? {
    // printableBox.date must be non-null: a null clone fails the cast to Date. The clone lets
    // later steps add hours or format without changing the box's own date.
    val userInputDate = printableBox.date?.clone() as Date
    var displayValue: String? = when (type) {
    "storeNumber" -> {
        if(Flavor.isConnectedToPortal()){
            // A selected store whose field is null gives "", not the settings value. Settings are
            // read only when no store is selected.
            val settingStore= getSelectedStore(context)?.let { it.storeNumber ?: "" } ?: NomeSettingsManager.getSettingValue("storeNumber")
            settingStore ?: ""
        }else{
            "Store #${StoreManagerGoOps.currentStoreNumberForDisplay(context) ?: ""}"
        }
    }
    "storeNumberPrepping" -> {
        if(Flavor.isConnectedToPortal()){
            val settingStore= getSelectedStore(context)
            if(settingStore!=null){
                "#${settingStore.storeNumber ?: ""}"
            }
            else{
                "#" + NomeSettingsManager.getSettingValue("storeNumber")
            }
        }else{
            "#${StoreManagerGoOps.currentStoreNumberForDisplay(context) ?: ""}"
        }
    }
    "storeNumberTimer" -> {
        val storeNameValue = AppSharedPreferences.getInstance(context).storeNameDefaultBoha
        if (storeNameValue.contains("[store#]")) {
            // Only the "[store#]" token is replaced. A stored name without the token prints as "".
            storeNameValue.replace("[store#]", StoreManagerGoOps.currentStoreNumberForDisplay(context) ?: UserDefaultManager.storeNumber)
        } else ""
    }
    "currentDay" -> {
        // These returns bypass the placeholder fallback at the end, even when the value is empty.
        if(format == "full")
            return userInputDate.formatDayOfWeekDefaults(Utilities.getLocalById(localeId))
        else if (format == "abbreviated"){
            return userInputDate.formatDayOfWeekShort(locale = Utilities.getLocalById(localeId))
        }
        else if(printableBox.labelCustomData.hidePlaceholders || !value.isNullOrEmpty()) value else placeHolder
    }
    "zipCode" -> getSelectedStore(context)?.let { it.zipCode ?: "" } ?: NomeSettingsManager.getSettingValue("zipCode") ?: ""
    "city" -> getSelectedStore(context)?.let { it.city ?: "" } ?: NomeSettingsManager.getSettingValue("city") ?: ""
    "addressLine2" -> getSelectedStore(context)?.let { it.addressLine2 ?: "" } ?: NomeSettingsManager.getSettingValue("addressLine2") ?: ""
    "addressLine1" -> getSelectedStore(context)?.let { it.addressLine1 ?: "" } ?: NomeSettingsManager.getSettingValue("addressLine1") ?: ""
    "country" -> getSelectedStore(context)?.let { it.country ?: "" } ?: NomeSettingsManager.getSettingValue("country") ?: ""
    "region" -> getSelectedStore(context)?.let { it.state ?: "" } ?: NomeSettingsManager.getSettingValue("state") ?: ""
    "storeAddress" -> UserDefaultManager.labelEditorStoreAddress
    "referenceDiscardDate" -> {
        val date =Date(SubWayApplication.referenceDiscardDate)
        format(
            date,
            this,
            dateAdditionalFormat, Utilities.getLocalById(localeId)
        )
    }
    "storePhone" -> {
        if(Flavor.isConnectedToPortal()){
            getSelectedStore(context)?.let { it.phoneNumber ?: "" } ?: NomeSettingsManager.getSettingValue("phoneNumber") ?: ""
        }else{
            UserDefaultManager.labelEditorStorePhone
        }
    }
    "storeEmail" -> {
        if(Flavor.isConnectedToPortal()){
            getSelectedStore(context)?.let { it.email ?: "" } ?: NomeSettingsManager.getSettingValue("storeEmail") ?: ""
        }else{
            UserDefaultManager.labelEditorStoreEmail
        }
    }
    "storeName" -> {
        if(Flavor.isConnectedToPortal()){
            getSelectedStore(context)?.let { it.name ?: "" } ?: NomeSettingsManager.getSettingValue("storeName") ?: ""
        }else{
            UserDefaultManager.labelEditorStoreName
        }
    }
    "label" -> {
        if(printableBox.printableModule==OpsPrinterDevice.PrintableModule.CustomLabels){
            if(printableBox.labelCustomData.hidePlaceholders || !value.isNullOrEmpty()) value else placeHolder
        }
        else value
    }
    "managerOnDuty" -> {
        // A manager operator prints their own name. Anyone else prints the stored manager name.
        if(SessionManager(context).operatorRole == "Manager"){
            AppSharedPreferences.getInstance(context).operatorName
        }
        else{
            AppSharedPreferences.getInstance(context).managerName
        }
    }
    "loggedInUser" -> if(printableBox.shouldDisplayRealData())AppSharedPreferences.getInstance(context).operatorName else "[${context.getString(R.string.logged_in_user)}]"
    "employeeName" -> {
        // Null on timer items makes the lookup fall through to the timer block, which takes the
        // name from the timer.
        if(entityType == "timer") null
        else{
            AppSharedPreferences.getInstance(context).operatorName
        }
    }
     "employeeId" -> {
        if(entityType == "timer") null
        else{
            AppSharedPreferences.getInstance(context).operatorID
        }
    }
    "shelfLife" -> {
        if(printableBox.shouldDisplayRealData()){
            // shelfLife counts hours from now, not from printableBox.date. A null shelfLife prints
            // the current time.
            val date = Calendar.getInstance(Utilities.getLocalById(localeId)).time.apply {
                add(Calendar.HOUR_OF_DAY, shelfLife ?: 0)
            }
            format(date, this, format, Utilities.getLocalById(localeId))
        }
        else{
            if(printableBox.labelCustomData.hidePlaceholders) "" else  placeHolder
        }
    }
    "date" -> {
        if (option == "now") {
            if(printableBox.shouldDisplayRealData()){
                // "eod" moves the chosen print date to end of day. Without it the current time is
                // used.
                val date = if(dateAdditionalFormat == "eod") Utilities.getEODDate(userInputDate) else Calendar.getInstance(Utilities.getLocalById(localeId)).time
                format(date, this,  format, Utilities.getLocalById(localeId))
            }
            else{
                "[${context.getString(R.string.todays_date)}]"
            }
        }else{
            if(printableBox.labelCustomData.hidePlaceholders || !value.isNullOrEmpty()) value else placeHolder
        }
    }
    "addonCompositeField" -> displayAddOnsCompositeField(context, printableBox)
    "compositeField" ->{
        displayCompositeFields(context, printableBox)
    }
    else -> null
    }
    // A non-null result from the general types wins here. Unknown types return null from the first
    // when and go on to the entity lookup.
    displayValue?.let { return it }

    // Entity items resolve by entityType. Anything not matched below ends at the value or
    // placeHolder fallback.
    if (isEntityItem == true) {
        when (entityType) {
            "menuItem" -> {
                entity?.selectedEntity?.let { entityValue ->
                    if (entityValue is NomeItem) {
                        // displayValue is always null here, because of the return above, so this
                        // only evaluates the when.
                        return displayValue ?: when (type) {
                            "ingredients" -> {
                                // Custom ingredients from the box take priority over the
                                // nutritional panel stored in the database, even when they are
                                // empty.
                                if (printableBox.labelCustomData.customIngredients == null) {
                                    AppDatabase.getAppDatabase(context).nomeNutritionalPanelDao()
                                        .getNutritionalPanel(entityValue.nutritionalPanelId)?.ingredients ?: ""
                                } else {
                                    printableBox.labelCustomData.customIngredients
                                }
                            }
                            "recipesField" -> {
                                val recipes = printableBox.labelCustomData.printableRecipes ?: ""
                                val separator = separatorText ?: ""
                                // Recipes arrive joined by ", ". A non-empty separatorText
                                // replaces each of those separators.
                                if (separator.isNotEmpty()) recipes.replace(", ", separator) else recipes
                            }
                            "pricePerWeight" -> {
                                val scaleValues = printableBox.labelCustomData.scaleValues
                                // Price per weight prints only for scale-enabled items. Otherwise
                                // the result is "".
                                if (scaleValues?.enableForScale == true) {
                                    val primaryLanguage = AppDatabase.getAppDatabase(context).nomeMenuDao()
                                        .getMenuById(printableBox.labelCustomData.selectedMenuId)?.primaryLangRegion ?: "en-US"
                                    val currency = AppDatabase.getAppDatabase(context).nomeCurrencyDao()
                                        .getByID(printableBox.labelCustomData.scaleValues?.scaleCurrencyKey)

                                    val price = LabellingViewModel.PriceValue(
                                        printableBox.labelCustomData.scaleValues?.scalePricePerUoM?.toFloat(),
                                        currency?.code
                                    )

                                    val scaledWeight = printableBox.labelCustomData.scaleValues?.scaleWeight?.let {
                                        Utilities.roundDecimalWithoutFormat(it, precision ?: 2) ?: ""
                                    } ?: ""

                                    // A weight that rounds to "1" is left out. For example, price
                                    // "3.99", separator "/", uom "lb" gives "3.99/lb". A weight of
                                    // "2.5" would give "3.99/2.5lb".
                                    if(scaledWeight == "1")
                                        (price.getPrintPrice(primaryLanguage) + separatorText + printableBox.labelCustomData.scaleValues?.scaleUoM)
                                    else{
                                        (price.getPrintPrice(primaryLanguage) + separatorText + scaledWeight + printableBox.labelCustomData.scaleValues?.scaleUoM)
                                    }
                                } else ""
                            }
                            "NomeItem.variantParentName" -> entityValue.variantParentName
                            "groupTags" -> {
                                val separator = separatorText ?: ""
                                // Tags are sorted without regard to case, and null tags sort
                                // first, before they are joined.
                                printableBox.labelCustomData.filteredGroupTags
                                    ?.sortedBy { it?.lowercase(Locale.getDefault()) }
                                    ?.joinToString(separator) ?: ""
                            }
                            "NomeItem.category" -> {
                                val category = SubWayApplication.categoryValue
                                // The app-wide category value wins when it is non-empty. Otherwise
                                // the item's category is looked up by id.
                                if (category?.isNotEmpty() == true)
                                    category
                                else {
                                    entityValue.categoryId?.let {
                                        AppDatabase.getAppDatabase(context).nomeCategoryDao().getCategoryEntityById(it)?.name
                                    } ?: category
                                }
                            }
                            "NomeItem.barcode", "NomeItem.itemCode" -> {
                                // Source priority is scale barcode, then price result barcode,
                                // then item code.
                                printableBox.labelCustomData.scaleValues?.scaleBarcode
                                    ?: printableBox.labelCustomData.priceResult?.barcode
                                    ?: entityValue.itemCode
                            }
                            "NomeItem.secDisplayName" -> {
                                // A maxCombinations above 1 marks a variant group, so the parent
                                // name is printed instead of the item's own name.
                                if ((entityValue.maxCombinations ?: 1) > 1)
                                    entityValue.secVariantParentName
                                else
                                    printableBox.labelCustomData.itemRecipeResult?.itemAssignedSecDisplayName ?: entityValue.secDisplayName
                            }
                            "NomeItem.printName" -> {
                                val maxCombination = entityValue.maxCombinations ?: 1
                                // Name priority is price caption, then price name, then variant
                                // parent name, then recipe-assigned name, then print name.
                                if (!printableBox.labelCustomData.priceResult?.caption.isNullOrEmpty()) {
                                    printableBox.labelCustomData.priceResult?.caption
                                } else if (!printableBox.labelCustomData.priceResult?.name.isNullOrEmpty()) {
                                    printableBox.labelCustomData.priceResult?.name
                                } else if (maxCombination > 1) {
                                    entityValue.variantParentName
                                } else {
                                    printableBox.labelCustomData.itemRecipeResult?.itemAssignedPrintName ?: entityValue.printName
                                }
                            }
                            "NomeItem.displayName" -> {
                                if ((entityValue.maxCombinations ?: 1) > 1)
                                    entityValue.variantParentName
                                else
                                    printableBox.labelCustomData.itemRecipeResult?.itemAssignedDisplayName ?: entityValue.displayName
                            }
                            "NomeItem.useByDescription" -> entityValue.useByDescription ?: ""
                            "NutritionFact" -> {
                                val factValues = printableBox.labelCustomData.factValues
                                if (factValues != null) {
                                    val hasRecipeManagement = NomeSettingsManager.getSettingValue("hasRecipeManagement")
                                        .equals("true", true)
                                    val nfValues = factValues.getNutritionalFactValue(
                                        factKey = properties?.key,
                                        iteration = properties?.iteration,
                                        prec = properties?.precision,
                                        showUom = properties?.showUom,
                                        menuSetting = hasRecipeManagement,
                                        hidePrecision = hidePrecisionForWholeNumber
                                    )
                                    // "factName" prints the fact's name and falls back to the
                                    // layout value. Without uom and outside the daily value
                                    // iterations, only the number is printed. Otherwise the uom is
                                    // appended, unless the number is empty or "N/A".
                                    if (properties?.iteration == "factName") {
                                        if (!nfValues.first.isNullOrEmpty()) nfValues.first else value
                                    } else if (properties?.showUom != true && properties?.iteration != "dailyValue"
                                        && properties?.iteration != "dailyValue2"
                                    ) {
                                        nfValues.first
                                    } else if (nfValues.first.isNotEmpty() && nfValues.first != "N/A") {
                                        nfValues.first + nfValues.second
                                    } else {
                                        nfValues.first
                                    }
                                } else if (properties?.iteration == "factName") value else ""
                            }
                            "NomeItem.secPrintName" -> {
                                val maxCombination = entityValue.maxCombinations ?: 1
                                if (!printableBox.labelCustomData.priceResult?.secCaption.isNullOrEmpty()) {
                                    printableBox.labelCustomData.priceResult?.secCaption
                                } else if (!printableBox.labelCustomData.priceResult?.secName.isNullOrEmpty()) {
                                    printableBox.labelCustomData.priceResult?.secName
                                } else if (maxCombination > 1) {
                                    entityValue.secVariantParentName
                                } else {
                                    printableBox.labelCustomData.itemRecipeResult?.itemAssignedSecPrintName ?: entityValue.secPrintName
                                }
                            }
                            "NomeItem.secVariantParentName" -> entityValue.secVariantParentName
                            "dayOfWeek" -> {
                                // The weekday is computed from the input date plus shelfLifeHours.
                                // It is null when the item has no shelf life.
                                entityValue.shelfLifeHours?.let { calculateExpiryDate(it, userInputDate) }?.let {
                                    Utilities.getDayOfTheWeek(it, Utilities.getLocalById(localeId))
                                }
                            }
                            "calculatedField" -> {
                                when (calculatedField) {
                                    "NomeItem.netWeightValue" -> {
                                        // Net weight priority is scaled weight, then custom
                                        // weight, then item weight. A source that is not numeric
                                        // is skipped.
                                        val netWeight = printableBox.labelCustomData.scaledNetWeight
                                            ?: printableBox.labelCustomData.itemCustomNetWeight?.toDoubleOrNull()
                                            ?: entityValue.netWeightValue?.toDoubleOrNull()
                                        if (netWeight != null) {
                                            formatNetWeightValue(
                                                getCalculatedValue(netWeight, operation, operator),
                                                uomFormat,
                                                decimalCount,
                                                showUom, entityValue.netWeightUom
                                            )
                                        } else ""
                                    }
                                    "NomeItem.price" -> {
                                        if(printableBox.labelCustomData.itemCustomPrice!=null){
                                            val price = printableBox.labelCustomData.itemCustomPrice?.value?.toDouble()
                                            if (price != null) {
                                                // decimalCount defaults to 0, so a price of 4.56 is
                                                // rounded to a whole number.
                                                Utilities.roundPrice(getCalculatedValue(price, operation, operator), decimalCount ?: 0)
                                            } else ""
                                        }else
                                            ""
                                    }
                                    else -> {
                                        ""
                                    }
                                }
                            }
                            "killDate" -> {
                                // The user's kill date text is parsed with dateAdditionalFormat.
                                // Without input, now is used.
                                val killDate = userInputValue?.let {
                                    it.convertToDateWithCheck(
                                        this,
                                        dateAdditionalFormat ?: Parameters.TIME_FORMAT_MM_DD_YY_HH_MM,
                                        Utilities.getLocalById(localeId)
                                    )
                                } ?: Date()
                                format(killDate, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                            }
                            "NomeItem.netWeightValue" -> {
                                // percentage scales the weight. For example, 50 gives a factor of
                                // 0.5, so 200 becomes 100. Null means 100%.
                                val factor = (percentage ?: 100.0f) / 100
                                val uom = if (showUom == true) {
                                    if (!entityValue.netWeightUom.isNullOrEmpty()) entityValue.netWeightUom else ""
                                } else ""
                                val itemNetWeightDouble = printableBox.labelCustomData.scaledNetWeight
                                    ?: printableBox.labelCustomData.itemCustomNetWeight?.toDoubleOrNull()
                                if (itemNetWeightDouble != null) {
                                    formatNetWeightValue(
                                        itemNetWeightDouble * factor,
                                        uomFormat,
                                        precision,
                                        showUom,
                                        entityValue.netWeightUom
                                    )
                                } else if (printableBox.labelCustomData.itemCustomNetWeight != null) {
                                    // A custom weight that is not numeric is printed as typed,
                                    // with the uom appended.
                                    printableBox.labelCustomData.itemCustomNetWeight + uom
                                } else {
                                    val mNetWeight = entityValue.netWeightValue?.toDoubleOrNull()
                                    if (mNetWeight != null) {
                                        formatNetWeightValue(
                                            mNetWeight * factor,
                                            uomFormat,
                                            precision,
                                            showUom,
                                            entityValue.netWeightUom
                                        )
                                    } else {
                                        // An item weight that is not numeric is printed raw, with
                                        // the uom appended.
                                        entityValue.netWeightValue?.let { it + uom } ?: ""
                                    }
                                }
                            }
                            "NomeItem.price" -> {
                                // With a menu selected, the menu-item price is used unless a
                                // custom price is set. Both price and unitPrice must be present,
                                // or nothing prints.
                                if (printableBox.selectedMenuId != null) {
                                    val primaryLanguage = AppDatabase.getAppDatabase(context).nomeMenuDao()
                                        .getMenuById(printableBox.selectedMenuId)?.primaryLangRegion ?: "en-US"
                                    if (printableBox.labelCustomData.itemCustomPrice == null) {
                                        val nomeMenuItemAssoc = AppDatabase.getAppDatabase(context).nomeMenuItemAssocDao()
                                            .getNomeItemPrice(printableBox.selectedMenuId, entityValue.id, entityValue.variantParentId)
                                        if (nomeMenuItemAssoc?.price != null && nomeMenuItemAssoc.unitPrice != null) {
                                            LabellingViewModel.PriceValue(nomeMenuItemAssoc.price, nomeMenuItemAssoc.unitPrice)
                                                .getPrintPrice(primaryLanguage)
                                        } else ""
                                    } else {
                                        printableBox.labelCustomData.itemCustomPrice?.getPrintPrice(primaryLanguage)
                                    }
                                } else {
                                    // Without a selected menu, the price result is formatted as
                                    // en-US.
                                    val language = "en-US"
                                    LabellingViewModel.PriceValue(
                                        printableBox.labelCustomData.priceResult?.price,
                                        printableBox.labelCustomData.priceResult?.currency
                                    ).getPrintPrice(language)
                                }
                            }
                            "conditionalLabel" -> {
                                if(preCondition == "groupTag"){
                                    val groupTagsToPrint = when (operand) {
                                        "equals" -> {
                                            printableBox.labelCustomData.allGroupTags?.filter {
                                                // "equals" matches a tag exactly, with case. "like"
                                                // is a substring match without regard to case. An
                                                // empty postCondition never matches.
                                                it?.isNotEmpty() == true && !postCondition.isNullOrEmpty() && it == postCondition
                                            }
                                        }
                                        "like" -> {
                                            printableBox.labelCustomData.allGroupTags?.filter {
                                                it?.isNotEmpty() == true && !postCondition.isNullOrEmpty()
                                                        && it.lowercase(Locale.getDefault()).contains(postCondition?.lowercase(Locale.getDefault()) ?: "")
                                            }
                                        }
                                        else -> {
                                            arrayListOf<String>()
                                        }
                                    }

                                    // The element's value prints only when at least one tag
                                    // matched.
                                    if(groupTagsToPrint.isNullOrEmpty()) ""
                                    else value
                                }
                                else if(preCondition == "printTime" && operand == "between"){
                                    handleConditionalTextWithPrintTime()
                                }
                                else ""
                            }
                            "NomeItem.secDescription" -> entityValue.secDescription ?: ""
                            "NomeItem.description" -> entityValue.description ?: ""
                            "discardDate" -> {
                                // Without a discard model, the discard date is the earlier of the
                                // kill date and the shelf life expiry.
                                if (discardDateModel == null) {
                                    val shelfLifeDate = entityValue.shelfLifeHours?.let {
                                        calculateExpiryDate(it, userInputDate)
                                    }
                                    val menu = AppDatabase.getAppDatabase(context).nomeMenuDao()
                                        .getMenuById(printableBox.labelCustomData.selectedMenuId)
                                    val killDateValue = userInputValue?.let {
                                        it.convertToDateWithCheck(
                                            this,
                                            dateAdditionalFormat ?: Parameters.TIME_FORMAT_MM_DD_YY_HH_MM,
                                            Utilities.getLocalById(localeId)
                                        )
                                    } ?: Date()
                                    // The kill date is the user or current date plus the menu's
                                    // killDateShelfLife hours. It is 0 hours when no menu is
                                    // found.
                                    val killDate = addHours(killDateValue, menu?.killDateShelfLife ?: 0)
                                    // This sets a default on the model itself, so later renders of
                                    // the same element see the changed format.
                                    if (dateAdditionalFormat == null) {
                                        dateAdditionalFormat = Parameters.TIME_FORMAT_MM_DD_YY_HH_MM
                                    }
                                    // The kill date wins only when it is earlier than the shelf
                                    // life date. A null shelf life date counts as 0, so the kill
                                    // date cannot win. In that case the next branch runs, and the
                                    // null date gives null.
                                    if (killDate.time < (shelfLifeDate?.time ?: 0L) && killDate.time != 0L) {
                                        format(killDate, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                    } else if (shelfLifeDate?.time != 0L) {
                                        shelfLifeDate?.let {
                                            format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                        }
                                    } else {
                                        format(userInputDate, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                    }
                                } else {
                                    // The model type picks which shelf life hours, counted from
                                    // the input date, give the candidate date. An unknown type
                                    // uses the regular shelf life.
                                    val shelfLifeDate = when (discardDateModel?.type) {
                                        "heatingDate" -> entityValue.heatedShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "defrostDate" -> entityValue.defrostShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "thawingDate" -> entityValue.thawedShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "customDate" -> entityValue.customShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "killDate" -> entityValue.killShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        else -> entityValue.shelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                    }
                                    // With a reference set, the candidate is compared with the
                                    // shelf life of the referenced type, counted from the user's
                                    // date.
                                    if (discardDateModel?.hasReference == true) {
                                        val userDate = userInputValue?.let {
                                            it.convertToDateWithCheck(
                                                this,
                                                dateAdditionalFormat ?: Parameters.TIME_FORMAT_MM_DD_YY
                                            )
                                        } ?: userInputDate
                                        // The reference date is stored app-wide. A
                                        // "referenceDiscardDate" element rendered after this one
                                        // prints it, so the order of rendering matters.
                                        SubWayApplication.referenceDiscardDate = userDate.time
                                        val referenceLimitTime = when (discardDateModel?.referenceType) {
                                            "heatingDate" -> entityValue.heatedShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "defrostDate" -> entityValue.defrostShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "thawingDate" -> entityValue.thawedShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "customDate" -> entityValue.customShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "killDate" -> entityValue.killShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            else -> entityValue.shelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                        }
                                        // The earlier nonzero date prints. The same rule as the
                                        // kill date comparison above applies.
                                        if ((referenceLimitTime?.time ?: 0L) < (shelfLifeDate?.time ?: 0L) && referenceLimitTime?.time != 0L) {
                                            referenceLimitTime?.let {
                                                format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                            }
                                        } else if (shelfLifeDate?.time != 0L) {
                                            shelfLifeDate?.let {
                                                format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                            }
                                        } else {
                                            format(userInputDate, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                        }
                                    } else {
                                        shelfLifeDate?.let {
                                            format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                        }
                                    }
                                }
                            }
                            "NomeItem.barcodeValue" -> {
                                val barcode = printableBox.labelCustomData.scaleValues?.scaleBarcode
                                    ?: printableBox.labelCustomData.priceResult?.barcode
                                    ?: entityValue.itemCode ?: ""
                                // The barcode is passed through handleBarcodeValue, which rewrites
                                // it only for the NCABQRCODE format.
                                handleBarcodeValue(barcode)
                            }
                            "compositeField" -> displayCompositeFields(context, printableBox)
                            "NomeItem.secCategory" -> SubWayApplication.secCategoryValue
                            "allergens" -> {
                                // Custom allergens from the box take priority over the panel, even
                                // when they are empty.
                                if (printableBox.labelCustomData.customAllergens == null) {
                                    AppDatabase.getAppDatabase(context).nomeNutritionalPanelDao()
                                        .getNutritionalPanel(entityValue.nutritionalPanelId)?.allergens ?: ""
                                } else {
                                    printableBox.labelCustomData.customAllergens
                                }
                            }
                            "NomeItem.prepDescription" -> entityValue.prepDescription ?: ""
                            "NomeItem.ID" -> entityValue.id
                            "NomeItem.CustomField" -> {
                                // format carries the custom field key here, not a date pattern.
                                val customField = AppDatabase.getAppDatabase(context).nomeCustomFieldsDao()
                                    .getCustomField(entityValue.variantParentId, format)
                                // Custom field type 3 holds a shelf life in hours
                                if (customField != null && customField.type == 3) {
                                    // The value must parse as a number, or toFloat throws.
                                    customField.value?.let { calculateExpiryDate(it.toFloat(), userInputDate) }?.let {
                                        format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                    }
                                } else {
                                    customField?.value
                                }
                            }
                            "NomeItem.shelfLifeHours" -> {
                                // "eod" moves the expiry to end of day, and `format` is the
                                // pattern used.
                                if (dateAdditionalFormat == "eod") {
                                    entityValue.shelfLifeHours?.toFloat()?.let {
                                        format(
                                            Utilities.getEODDate(calculateExpiryDate(it, userInputDate)),
                                            this, format, Utilities.getLocalById(localeId)
                                        )
                                    }
                                } else {
                                    entityValue.shelfLifeHours?.let {
                                        calculateExpiryDate(it, userInputDate)?.let { expiryDate ->
                                            format(expiryDate, this, format, Utilities.getLocalById(localeId))
                                        }
                                    }
                                }
                            }
                            "addonCompositeField" -> displayAddOnsCompositeField(context, printableBox)
                            "barcode", "newBarcode" -> {
                                // A QR code with composite fields encodes their combined text.
                                // Otherwise it encodes the item code or price barcode.
                                if (format.equals("QRCode", true)) {
                                    if (compositeFields.isNullOrEmpty()) {
                                        printableBox.labelCustomData.scaleValues?.scaleBarcode
                                        printableBox.labelCustomData.priceResult?.barcode ?: entityValue.itemCode
                                    } else {
                                        displayCompositeFields(context, printableBox)
                                    }
                                } else if (format.equals("GS1BARSTACKED", true)) {
                                    // An empty stacked code returns null, so nothing is printed.
                                    val result = displayGS1BarcodeCompositeFields(context, printableBox)
                                    if (result.isEmpty()) null else result
                                } else {
                                    printableBox.labelCustomData.scaleValues?.scaleBarcode
                                        ?: printableBox.labelCustomData.priceResult?.barcode
                                        ?: entityValue.itemCode
                                }
                            }
                            else -> ""
                        }
                    }
                    // Add-on items resolve a narrower set of fields than menu items. Barcodes and
                    // codes come from `code`.
                    if (entityValue is NomeExtra) {
                        return displayValue ?: when (type) {
                            "ingredients" -> {
                                AppDatabase.getAppDatabase(context).nomeNutritionalPanelDao()
                                    .getNutritionalPanel(entityValue.nutritionalPanelId)?.ingredients ?: ""
                            }
                            "NomeExtra.shelfLifeHours" -> {
                                if (dateAdditionalFormat == "eod") {
                                    entityValue.shelfLifeHours?.toFloat()?.let {
                                        format(
                                            Utilities.getEODDate(calculateExpiryDate(it, userInputDate)),
                                            this, format, Utilities.getLocalById(localeId)
                                        )
                                    }
                                } else {
                                    entityValue.shelfLifeHours?.let {
                                        calculateExpiryDate(it, userInputDate)?.let { expiryDate ->
                                            format(expiryDate, this, format, Utilities.getLocalById(localeId))
                                        }
                                    }
                                }
                            }
                            "groupTags" -> {
                                val separator = separatorText ?: ""
                                printableBox.labelCustomData.filteredGroupTags
                                    ?.sortedBy { it?.lowercase(Locale.getDefault()) }
                                    ?.joinToString(separator) ?: ""
                            }
                            "NomeItem.category" -> SubWayApplication.categoryValue
                            "NomeExtra.barcode", "NomeExtra.code" -> entityValue.code
                            "NomeExtra.printName", "addonCompositeFieldCaption" -> entityValue.printName
                            "NomeItem.secDisplayName" -> entityValue.secDisplayName
                            "NomeItem.printName" -> entityValue.printName
                            "NomeItem.displayName" -> entityValue.displayName
                            "NutritionFact" -> {
                                val factValues = printableBox.labelCustomData.factValues
                                if (factValues != null) {
                                    val hasRecipeManagement = NomeSettingsManager.getSettingValue("hasRecipeManagement")
                                        .equals("true", true)
                                    val nfValues = factValues.getNutritionalFactValue(
                                        factKey = properties?.key,
                                        iteration = properties?.iteration,
                                        prec = properties?.precision,
                                        showUom = properties?.showUom,
                                        menuSetting = hasRecipeManagement,
                                        hidePrecision = hidePrecisionForWholeNumber
                                    )
                                    if (properties?.iteration == "factName") {
                                        if (!nfValues.first.isNullOrEmpty()) nfValues.first else value
                                    } else if (properties?.showUom != true && properties?.iteration != "dailyValue"
                                        && properties?.iteration != "dailyValue2"
                                    ) {
                                        nfValues.first
                                    } else if (nfValues.first.isNotEmpty() && nfValues.first != "N/A") {
                                        // Only the fact with this key, and only when RACC data
                                        // exists, gets the serving prefix. For example, factor 2,
                                        // serving "cup" and value "120" "g" give "1/2 cup (120g)".
                                        val dual = factValues.raccData
                                        if (dual != null && properties?.key == "33E8705E-2F79-479D-8D6C-7CD6048AB6F1") {
                                            "1/${dual.factor} ${dual.servingDisplayName ?: ""} (${nfValues.first}${nfValues.second})"
                                        } else {
                                            nfValues.first + nfValues.second
                                        }
                                    } else {
                                        nfValues.first
                                    }
                                } else if (properties?.iteration == "factName") value else ""
                            }
                            "NomeItem.secPrintName" -> entityValue.secPrintName
                            "calculatedField", "NomeExtra.calculatedField" -> {
                                when (calculatedField) {
                                    "NomeItem.netWeightValue" -> {
                                        // The numeric netWeight wins over the text netWeightValue.
                                        val netWeight = entityValue.netWeight?.toDouble()
                                            ?: entityValue.netWeightValue?.toDoubleOrNull()
                                        if (netWeight != null) {
                                            formatNetWeightValue(
                                                getCalculatedValue(netWeight, operation, operator),
                                                uomFormat,
                                                decimalCount,
                                                showUom, entityValue.netWeightUom
                                            )
                                        } else ""
                                    }
                                    "NomeItem.price" -> {
                                        if (entityValue.price != null) {
                                            val price = entityValue.price?.toDouble()
                                            if (price != null) {
                                                Utilities.roundPrice(getCalculatedValue(price, operation, operator), decimalCount ?: 0)
                                            } else ""
                                        } else
                                            ""
                                    }
                                    else -> {
                                        ""
                                    }
                                }
                            }
                            "killDate" -> {
                                val killDate = userInputValue?.let {
                                    it.convertToDateWithCheck(
                                        this,
                                        dateAdditionalFormat ?: Parameters.TIME_FORMAT_MM_DD_YY_HH_MM,
                                        Utilities.getLocalById(localeId)
                                    )
                                } ?: Date()
                                format(killDate, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                            }
                            "NomeItem.netWeightValue" -> handleExtraNetWeight(entityValue)
                            "NomeItem.itemCode" -> entityValue.code
                            "NomeItem.price" -> {
                                // The price prints only when unitPrice is present. Otherwise the
                                // result is "".
                                entityValue.unitPrice?.let { unitPrice ->
                                    val primaryLanguage = AppDatabase.getAppDatabase(context).nomeMenuDao()
                                        .getMenuById(printableBox.labelCustomData?.selectedMenuId)?.primaryLangRegion ?: "en-US"
                                    LabellingViewModel.PriceValue(entityValue.price, unitPrice).getPrintPrice(primaryLanguage)
                                } ?: ""
                            }
                            "conditionalLabel" -> {
                                if(preCondition == "groupTag"){
                                    val groupTagsToPrint = when (operand) {
                                        "equals" -> {
                                            // For add-ons, only the filtered group tags are
                                            // tested. Menu items test all group tags.
                                            printableBox.labelCustomData.filteredGroupTags?.filter {
                                                it?.isNotEmpty() == true && !postCondition.isNullOrEmpty() && it == postCondition
                                            }
                                        }
                                        "like" -> {
                                            printableBox.labelCustomData.filteredGroupTags?.filter {
                                                it?.isNotEmpty() == true && !postCondition.isNullOrEmpty()
                                                        && it.lowercase(Locale.getDefault()).contains(postCondition?.lowercase(Locale.getDefault()) ?: "")
                                            }
                                        }
                                        else -> {
                                            arrayListOf<String>()
                                        }
                                    }

                                    if(groupTagsToPrint.isNullOrEmpty()) ""
                                    else value
                                }
                                else if(preCondition == "printTime" && operand == "between"){
                                    handleConditionalTextWithPrintTime()
                                }
                                else ""
                            }
                            "discardDate" -> {
                                if (discardDateModel == null) {
                                    val shelfLifeDate = entityValue.shelfLifeHours?.let {
                                        calculateExpiryDate(it, userInputDate)
                                    }
                                    val menu = AppDatabase.getAppDatabase(context).nomeMenuDao()
                                        .getMenuById(printableBox.labelCustomData.selectedMenuId)
                                    // Here the kill date exists only when the menu defines
                                    // killDateShelfLife. User input is used as entered. Without
                                    // input, now plus those hours is used.
                                    val killDate = menu?.killDateShelfLife?.let {
                                        userInputValue?.let { userInput ->
                                            userInput.convertToDateWithCheck(
                                                this,
                                                dateAdditionalFormat ?: Parameters.TIME_FORMAT_MM_DD_YY_HH_MM,
                                                Utilities.getLocalById(localeId)
                                            )
                                        } ?: addHours(Date(), it)
                                    }
                                    if (dateAdditionalFormat == null) {
                                        dateAdditionalFormat = Parameters.TIME_FORMAT_MM_DD_YY_HH_MM
                                    }
                                    // A missing kill date counts as 0, so the shelf life date is
                                    // used.
                                    if ((killDate?.time ?: 0L) < (shelfLifeDate?.time ?: 0L) && killDate?.time != 0L) {
                                        killDate?.let {
                                            format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                        }
                                    } else if (shelfLifeDate?.time != 0L) {
                                        shelfLifeDate?.let {
                                            format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                        }
                                    } else {
                                        format(userInputDate, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                    }
                                } else {
                                    val shelfLifeDate = when (discardDateModel?.type) {
                                        "heatingDate" -> entityValue.heatedShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "defrostDate" -> entityValue.defrostShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "thawingDate" -> entityValue.thawedShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "customDate" -> entityValue.customShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        "killDate" -> entityValue.killShelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                        else -> entityValue.shelfLifeHours?.let { shelfLife ->
                                            calculateExpiryDate(shelfLife.toFloat(), userInputDate)
                                        }
                                    }
                                    if (discardDateModel?.hasReference == true) {
                                        val userDate = userInputValue?.let {
                                            it.convertToDateWithCheck(
                                                this,
                                                dateAdditionalFormat ?: Parameters.TIME_FORMAT_MM_DD_YY
                                            )
                                        } ?: userInputDate
                                        SubWayApplication.referenceDiscardDate = userDate.time
                                        val referenceLimitTime = when (discardDateModel?.referenceType) {
                                            "heatingDate" -> entityValue.heatedShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "defrostDate" -> entityValue.defrostShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "thawingDate" -> entityValue.thawedShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "customDate" -> entityValue.customShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            "killDate" -> entityValue.killShelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                            else -> entityValue.shelfLifeHours?.let { shelfLife ->
                                                calculateExpiryDate(shelfLife, userDate)
                                            }
                                        }
                                        if ((referenceLimitTime?.time ?: 0L) < (shelfLifeDate?.time ?: 0L) && referenceLimitTime?.time != 0L) {
                                            referenceLimitTime?.let {
                                                format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                            }
                                        } else if (shelfLifeDate?.time != 0L) {
                                            shelfLifeDate?.let {
                                                format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                            }
                                        } else {
                                            format(userInputDate, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                        }
                                    } else {
                                        shelfLifeDate?.let {
                                            format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                        }
                                    }
                                }
                            }
                            "NomeItem.barcodeValue" -> {
                                // Add-on barcodes always come from `code`.
                                val barcode = entityValue.code ?: ""
                                handleBarcodeValue(barcode)
                            }
                            "NomeExtra.secDisplayName" -> entityValue.secDisplayName
                            "compositeField" -> displayCompositeFields(context, printableBox)
                            "NomeItem.secCategory" -> SubWayApplication.secCategoryValue
                            "NomeExtra.ID" -> entityValue.id
                            "allergens" -> {
                                AppDatabase.getAppDatabase(context).nomeNutritionalPanelDao()
                                    .getNutritionalPanel(entityValue.nutritionalPanelId)?.allergens ?: ""
                            }
                            "NomeExtra.netWeightValue" -> handleExtraNetWeight(entityValue)
                            "NomeItem.ID" -> entityValue.id
                            "NomeExtra.displayName" -> entityValue.displayName
                            "NomeItem.shelfLifeHours" -> {
                                if (dateAdditionalFormat == "eod") {
                                    entityValue.shelfLifeHours?.toFloat()?.let {
                                        format(
                                            Utilities.getEODDate(calculateExpiryDate(it, userInputDate)),
                                            this, format, Utilities.getLocalById(localeId)
                                        )
                                    }
                                } else {
                                    entityValue.shelfLifeHours?.let {
                                        calculateExpiryDate(it, userInputDate)?.let { expiryDate ->
                                            format(expiryDate, this, format, Utilities.getLocalById(localeId))
                                        }
                                    }
                                }
                            }
                            "NomeExtra.price" -> {
                                entityValue.unitPrice?.let { unitPrice ->
                                    val primaryLanguage = AppDatabase.getAppDatabase(context).nomeMenuDao()
                                        .getMenuById(printableBox.labelCustomData.selectedMenuId)?.primaryLangRegion ?: "en-US"
                                    LabellingViewModel.PriceValue(entityValue.price, unitPrice).getPrintPrice(primaryLanguage)
                                } ?: ""
                            }
                            "addonCompositeField" -> displayAddOnsCompositeField(context, printableBox)
                            "NomeExtra.secPrintName" -> entityValue.secPrintName
                            "barcode", "newBarcode" -> {
                                if (format.equals("QRCode", true)) {
                                    // The QR code follows the same rule as for items, with `code`
                                    // as the single value.
                                    if (compositeFields.isNullOrEmpty()) entityValue.code
                                    else displayCompositeFields(context, printableBox)
                                } else {
                                    entityValue.code
                                }
                            }
                            else -> ""
                        }
                    }
                }
            }
            "product" -> {
                // Product entities match on entityField, not on type.
                entity?.selectedEntity?.let { entityValue ->
                    fun formatDateTime(context: Context, date: Date): String? {
                        // Follows the device's 24-hour setting.
                        val is24HourFormat = DateFormat.is24HourFormat(context)
                        return if (is24HourFormat) {
                            Utilities.instance.dateTimeClientCustomFormat(type = PRINT_DATE_TIME_FORMAT, date = date)
                        } else {
                            Utilities.instance.dateTimeClientCustomFormat(type = PRINT_DATE_TIME_FORMAT_AM, date = date)
                        }
                    }

                    // Prepping usage, or empty prepping data, selects the default time data.
                    // Otherwise the item's own prepping data is used.
                    fun getTimeDataFromEntity(preppingThawingPrintItem: PreppingThawingPrintItem): ArrayList<Pair<String, Double>>? {
                        var timeData: ArrayList<Pair<String, Double>>? = preppingThawingPrintItem.preppingTimeData
                        val isPreppingUsage = SubWayApplication.isPreppingUsage

                        if (!isPreppingUsage && !timeData.isNullOrEmpty()) {
                            timeData = preppingThawingPrintItem.preppingTimeData
                        } else if (timeData.isNullOrEmpty() || isPreppingUsage) {
                            timeData = preppingThawingPrintItem.defaultPreppingTimeData
                        }
                        return timeData
                    }

                    fun formatDateTimeWithEOD(date: Date): String {
                        val preppingThawingPrintItem = entityValue as PreppingThawingPrintItem
                        return when {
                            preppingThawingPrintItem.endOfDay == true -> {
                                date.formatDateEOD(::formatDateTime, context)
                            }
                            else -> {
                                if (preppingThawingPrintItem.removeSeconds == 1) {
                                    formatDateTime(context, date) ?: ""
                                } else {
                                    formatDateTime(context, date) ?: ""
                                }
                            }
                        }
                    }

                    if (entityValue is PreppingThawingPrintItem) {
                        // This is a lambda, so the check runs only in the branches that call it.
                        val isSmallPreppingLabel = { entityValue.sourceType == "TYPE_SMALL_LABEL" && entityValue.activityType.equals(context.getString(R.string.type_prepping), true) }
                        when (entityField) {
                            "PreppingThawing.subTitle" -> {
                                return entityValue.subtitle ?: ""
                            }
                            "PreppingThawing.dayOfWeek" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                if (!timeData.isNullOrEmpty()) {
                                    var hoursAdded = 0.0
                                    // Hours from every step are summed and truncated. For example,
                                    // 1.5 + 2.5 = 4, and 1.5 + 1.0 = 2.5, which becomes 2.
                                    for (i in 0 until timeData.size) {
                                        hoursAdded += timeData[i].second
                                    }
                                    // dateTime holds epoch milliseconds. When it is missing, now
                                    // is used.
                                    val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                    return copyAndAddHours(date, hoursAdded.toInt())
                                        .formatDayOfWeekDefaults()
                                        .uppercase(Locale.getDefault())
                                }
                                return displayValue
                            }
                            "PreppingThawing.employeeValue" -> {
                                displayValue = if (isSmallPreppingLabel())
                                    "Prepped by: ${entityValue.userKey}"
                                else {
                                    entityValue.userKey
                                }
                                return displayValue
                            }
                            "PreppingThawing.employeeKey"-> {
                                displayValue = context.getString(R.string.employee)
                                return displayValue
                            }
                            "PreppingThawing.firstDateKey" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                // The first date needs at least two steps and adds the hours of
                                // steps 0 and 1. The second date needs three steps and adds steps
                                // 0 to 2.
                                if ((timeData?.size ?: 0)>=2) {
                                    if (isSmallPreppingLabel()) {
                                        var hoursAdded = 0.0
                                        for (i in 0..1) {
                                            hoursAdded += timeData?.get(i)?.second ?: 0.0
                                        }
                                        val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                        return copyAndAddHours(date, hoursAdded.toInt()).formatToMMDDYY()
                                    }
                                    // Large labels print the name of the second step as the key.
                                    return timeData?.get(1)?.first
                                }
                                return displayValue
                            }
                            "PreppingThawing.firstDateValue" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                if ((timeData?.size ?: 0)>=2) {
                                    var hoursAdded = 0.0
                                    for (i in 0..1) {
                                        hoursAdded += timeData?.get(i)?.second ?: 0.0
                                    }
                                    val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                    val newDate = copyAndAddHours(date, hoursAdded.toInt())
                                    if (isSmallPreppingLabel()) {
                                        return if (Utilities.is1x1InchLabel()) {
                                            if (entityValue.endOfDay == true) {
                                                newDate.formatDateSmallLabelEOD()
                                            } else {
                                                newDate.formatDateSmallLabel()
                                            }
                                        } else {
                                            val is24HourFormat = DateFormat.is24HourFormat(context)
                                            val time =
                                                if (is24HourFormat) newDate.convertTo24HourString() else newDate.convertTo12HourString()
                                            // End-of-day small labels print "EOD" instead of a
                                            // time.
                                            if (entityValue.endOfDay == true) "EOD".uppercase() else time
                                        }
                                    }
                                    return if (Utilities.is1x1InchLabel()) {
                                        if (entityValue.endOfDay == true) {
                                            newDate.formatDateSmallLabelEOD()
                                        } else {
                                            newDate.formatDateSmallLabel()
                                        }
                                    } else {
                                        formatDateTimeWithEOD(newDate)
                                    }
                                }
                                return displayValue
                            }
                            "PreppingThawing.secondDateKey" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                if ((timeData?.size ?: 0)>=3) {
                                    return timeData?.get(2)?.first
                                }
                                return displayValue
                            }
                            "PreppingThawing.secondDateValue" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                if((timeData?.size ?: 0)>=3) {
                                    var hoursAdded = 0.0
                                    for (i in 0..2) {
                                        hoursAdded += timeData?.get(i)?.second ?: 0.0
                                    }
                                    val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                    val newDate = copyAndAddHours(date, hoursAdded.toInt())
                                    return if (Utilities.is1x1InchLabel()) {
                                        newDate.formatDateSmallLabel()
                                    } else {
                                        formatDateTimeWithEOD(newDate)
                                    }
                                }
                                return displayValue
                            }
                            "name" -> {
                                // On 1x1 inch labels the name is uppercased and split, and only
                                // the first word of the subtitle is kept.
                                if (Utilities.is1x1InchLabel()) {
                                    entityValue.itemName?.let { name ->
                                        // Title on the first line, first word of the subtitle on the second
                                        PrintLabelsManager.getTitleSubTitle(name.uppercase()) { title, subTitle ->
                                            displayValue = title + if (subTitle.isNotEmpty()) System.lineSeparator() + (subTitle.trim().split(" ")?.get(0) ?: "") else ""
                                        }
                                    }
                                } else {
                                    displayValue = entityValue.itemName
                                }
                                return displayValue
                            }
                            "PreppingThawing.preppedThawedKey" -> {
                                displayValue = context.getString(R.string.prepped)

                                val timeData = getTimeDataFromEntity(entityValue)
                                // The first step's name is the key. Small prepping labels print
                                // the date of that step instead.
                                if((timeData?.size ?: 0)>0) {
                                    if (isSmallPreppingLabel()) {
                                        val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                        val hoursToAdd = timeData?.get(0)?.second?.toInt() ?: 0
                                        val newDate = copyAndAddHours(date, hoursToAdd)
                                        return newDate.formatToMMDDYY()
                                    }
                                    return timeData?.get(0)?.first
                                }
                                return displayValue
                            }
                            "PreppingThawing.preppedThawedValue" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                if((timeData?.size ?: 0)>0) {
                                    val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                    // Only the first step's hours are added, truncated to a whole
                                    // hour.
                                    val hoursToAdd = timeData?.get(0)?.second?.toInt() ?: 0
                                    val newDate = copyAndAddHours(date, hoursToAdd)
                                    if (isSmallPreppingLabel()) {
                                        return if (Utilities.is1x1InchLabel()) {
                                            newDate.formatDateSmallLabel()
                                        } else {
                                            val is24HourFormat = DateFormat.is24HourFormat(context)
                                            if (is24HourFormat) newDate.convertTo24HourString() else newDate.convertTo12HourString()
                                        }
                                    }
                                    return if (Utilities.is1x1InchLabel()) {
                                        newDate.formatDateSmallLabel()
                                    } else {
                                        formatDateTime(context, newDate)
                                    }
                                }
                                return displayValue
                            }
                            "PreppingThawing.preppingBarcode" -> {
                                return entityValue.barcodeString
                            }
                        }
                    }

                    if (entityValue is PreppingItemData) {
                        when (entityField) {
                            "thawingTime" -> {
                                if (entityValue.thawingTimeData != null && (entityValue.thawingTimeData?.isEmpty() == false)) {
                                    entityValue.thawingTimeData?.let {
                                        for (shelfLife in it) {
                                            // Every "Discard" entry overwrites the last one, so
                                            // the last one wins. For example, 4 gives "Shelf Life:
                                            // 4.0 hrs".
                                            if (shelfLife.first == "Discard") {
                                                displayValue = StringBuilder("Shelf Life: " + shelfLife.second.toDouble() + " hrs").toString()
                                            }
                                        }
                                    }
                                } else {
                                    entityValue.defaultThawingTimeData?.let {
                                        for (shelfLife in it) {
                                            if (shelfLife.first == "Discard") {
                                                displayValue = StringBuilder("Shelf Life: " + shelfLife.second.toDouble() + " hrs").toString()
                                            }
                                        }
                                    }
                                }
                            }
                            "preppingTime" -> {
                                if (entityValue.preppingTimeData != null && (entityValue.preppingTimeData?.isEmpty() == false)) {
                                    entityValue.preppingTimeData?.let {
                                        for (shelfLife in it) {
                                            if (shelfLife.first == "Discard") {
                                                displayValue = StringBuilder("Shelf Life: " + shelfLife.second.toDouble() + " hrs").toString()
                                            }
                                        }
                                    }
                                } else {
                                    entityValue.defaultPreppingTimeData?.let {
                                        for (shelfLife in it) {
                                            if (shelfLife.first == "Discard") {
                                                displayValue = StringBuilder("Shelf Life: " + shelfLife.second.toDouble() + " hrs").toString()
                                            }
                                        }
                                    }
                                }
                            }
                            "name" -> {
                                displayValue = entityValue.itemName
                            }
                        }
                    }
                }
            }
            "timer" -> {
                entity?.selectedEntity?.let { entityValue ->
                    if (entityValue is TimersPrintItem) {
                        when (type) {
                            "startDate" -> {
                                // A timer with no start or end date gives null.
                                return entityValue.timerInfo.timer?.startDate?.let {
                                    format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                }
                            }
                            "endDate" -> {
                                return entityValue.timerInfo.timer?.endDate?.let {
                                    format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                }
                            }
                            "employeeName" -> {
                                // Falls back to the logged-in operator when the timer has no
                                // employee.
                                return if (entityValue.timerInfo.timer?.employeeName != null)
                                    entityValue.timerInfo.timer?.employeeName ?: AppSharedPreferences.getInstance(context).operatorName
                                else AppSharedPreferences.getInstance(context).operatorName
                            }
                            "Timers.dayOfWeek" -> {
                                return entityValue.timerInfo.timer?.endDate?.formatDayOfWeekDefaults() ?: ""
                            }
                            "Timers.employeeKey" -> {
                                val name = entityValue.timerInfo.timer?.employeeName
                                // The "started by" caption shows only when the timer has an
                                // employee name.
                                return if (!name.isNullOrEmpty())
                                    context.getString(R.string.timer_label_golabel_started_by)
                                else ""
                            }
                            "Timers.employeeValue" -> {
                                val name = entityValue.timerInfo.timer?.employeeName
                                return if (!name.isNullOrEmpty()) {
                                    entityValue.timerInfo.timer?.employeeName ?: ""
                                }
                                else ""
                            }
                            "Timers.firstDateKey" -> {
                                return context.getString(R.string.timer_label_golabel_start_at)
                            }
                            "Timers.firstDateValue" -> {
                                return entityValue.timerInfo.timer?.startDate?.fullDateMMDDHHMM() ?: ""
                            }
                            "Timers.secondDateKey" -> {
                                return context.getString(R.string.discard_on)
                            }
                            "Timers.secondDateValue" -> {
                                return entityValue.timerInfo.timer?.endDate?.fullDateMMDDHHMM() ?: ""
                            }
                            "employeeId" -> {
                                return entityValue.timerInfo.timer?.internalEmployeeId
                            }
                            "timerName" -> {
                                // 1x1 inch labels print an uppercased title plus the first word of
                                // the subtitle.
                                if (Utilities.is1x1InchLabel()) {
                                    var display = entityValue.name
                                    PrintLabelsManager.getTitleSubTitle(entityValue.name.uppercase()){title,subTitle->
                                        display =  title + if (subTitle.isNotEmpty()) System.lineSeparator() +subTitle.trim().split(" ")[0] else ""
                                    }
                                    return display
                                }
                                return entityValue.name
                            }
                            // Item fields have no value on a timer label
                            "ingredients", "recipesField", "pricePerWeight", "groupTags", "NomeItem.category",
                            "NomeItem.printName", "NomeItem.useByDescription", "NomeItem.secPrintName",
                            "calculatedField", "NomeItem.netWeightValue", "NomeItem.price", "conditionalLabel",
                            "NomeItem.secDescription", "NomeItem.description", "discardDate", "NomeItem.secCategory",
                            "allergens", "NomeItem.prepDescription", "NomeItem.shelfLifeHours" -> {
                                return null
                            }
                        }
                    }
                }
            }
        }
    } else {
        // Timer fields have no value outside of an entity item
        when (type) {
            "startDate", "endDate", "Timers.employeeValue", "Timers.firstDateValue", "Timers.secondDateKey",
            "timerName", "Timers.firstDateKey", "Timers.dayOfWeek", "Timers.secondDateValue", "Timers.employeeKey" -> {
                return null
            }
        }
    }

    // Fallback: the layout value prints when present or when placeholders are hidden. Otherwise
    // placeHolder prints.
    return if (printableBox.labelCustomData.hidePlaceholders || !value.isNullOrEmpty()) value else placeHolder
}

/**
 * Returns the barcode unchanged unless format is NCABQRCODE, ignoring case. In that case it is
 * wrapped with the storeId setting.
 */
fun LabelItemModel.handleBarcodeValue(barcode: String): String {
    val storeID = NomeSettingsManager.getSettingValue("storeId") ?: ""
    if(this.format.equals("NCABQRCODE", ignoreCase = true)){
        var data = generateTSSBarcodeValue(
            barcode,
            "",
            5,4,"", "", storeID
        )
        return data
    }
    return barcode
}

/**
 * Prints value with "#" removed. {label_num} is filled only while the label's time is within the
 * limit, and is emptied otherwise.
 */
fun LabelItemModel.handleConditionalTextWithPrintTime(): String {

    val printBarcodeType = UserDefaultManager.printBarcodeType

    // postCondition must be numeric, or toFloat throws. It defaults to 60. The short limit is one
    // sixth of it, so 60 gives 10.
    val timeLimit = postCondition?.toFloat() ?: 60.0f
    val istLimit = timeLimit * 1.0/6.0
    // The integer from labelNumber is divided by 1000. For example, 45000 gives 45.
    val istBarcodeTime = labelNumber?.extractIntegerValue()?.div(1000f) ?: 0f
    // From the limit on, the number is removed. Below it, the number is also removed when
    // printBarcodeType is 0 or the time is above the short limit. With a limit of 60 and type 1,
    // 45 removes it and 8 keeps it.
    return if(istBarcodeTime>= timeLimit){
        (value ?: "").replace("#","").replace("{label_num}", "")
    }else if(printBarcodeType==0 || (printBarcodeType!=0 && istBarcodeTime> istLimit)){
        (value ?: "").replace("#","").replace("{label_num}", "")
    }else{
        var result: String =  (value ?: "").replace("#","").replace("{label_num}",labelNumber ?: "")
        // A leading space separates the inserted text from the text before it.
        if(!result.startsWith(" ")){
            result = " $result"
        }
        result
    }
}

/**
 * Add-on weight after the operation, multiplied by percentage/100. For example, 10 with operation
 * 3, operator 2 and 50% gives 10. Without a numeric weight, the text value is printed.
 */
fun LabelItemModel.handleExtraNetWeight(nomeExtra: NomeExtra): String {
    val netWeight = nomeExtra.netWeight?.toDouble()
    val percentage = percentage ?: 100.0f
    val itemPercentage = percentage / 100
    return if (netWeight != null) {
        formatNetWeightValue(
                getCalculatedValue(
                        netWeight,
                        operation,
                        operator
                ) * itemPercentage,
                uomFormat,
                precision,
                showUom,
                nomeExtra.netWeightUom
        )
    } else {
        nomeExtra.netWeightValue ?: ""
    }
}

/**
 * Builds the stacked barcode digits from the price result: the item code with leading zeros
 * removed, followed by the padded price.
 */
fun LabelItemModel.displayGS1BarcodeCompositeFields(
        context: Context,
        printableBox: PrintableBox,
): String {
    val itemCode = printableBox.labelCustomData?.priceResult?.itemCode
    var barcodeNumber = itemCode?.digitsOnly()?.removeFirstZeros()
    // uomI is fixed at 3, so only the price branch of the when runs.
    val uomI= 3
    var priceResult =printableBox.labelCustomData.priceResult
    // Pin codes are left-padded to three digits. A missing pin code becomes "000".
    val pin = priceResult?.pincode?.padStart(3,'0') ?: "000"
    val ten = (priceResult?.price)
    var price = ""
    if(ten!=null)
    {
        // The price is taken as hundredths. For example, 1234 gives "12.34". Locale.US keeps the
        // period separator.
        price= String.format(Locale.US, "%.2f",(ten/((10.0).pow(2)) ))
        // With the separator removed and the result left-padded to 11, "12.34" becomes
        // "00000001234".
        price = price.removeCharactersFromString(Utilities.DECIMAL_SEPARATOR)!!.padStart(11,'0')
    }
    when(uomI){
        0 ->{
            barcodeNumber = barcodeNumber.append(pin)
            if(!price.isNullOrEmpty()){
                barcodeNumber = barcodeNumber.append(price)
            }
        }
        1,2 ->{
            barcodeNumber = barcodeNumber.append(pin)
        }
        3 ->{
            if(!price.isNullOrEmpty()){
                barcodeNumber = barcodeNumber.append(price)
            }
        }
    }

    return barcodeNumber ?: ""
}

/**
 * Rounds and formats a weight. "Metric" converts to kg and "US" converts to lb. Any other
 * uomFormat keeps the item's uom, which defaults to "lb". A null weight counts as 0.
 */
private fun formatNetWeightValue(
        netWeightValue: Double?,
        uomFormat: String?,
        precision: Int?,
        showUom: Boolean?,
        netWeightUom: String?
): String {
    var netWeight = netWeightValue ?: 0.0
    var uOM = "lb"
    if (!TextUtils.isEmpty(netWeightUom))
        uOM = netWeightUom ?: "lb"
    if (uomFormat != null) {
        if (uomFormat == "Metric") {
            netWeight = netWeight.lbToKg(prec = precision ?: 2).toDouble()
            uOM = "kg"
        } else if (uomFormat == "US") {
            netWeight = netWeight.kgToLb(prec = precision ?: 2).toDouble()
            uOM = "lb"
        }
    }
    // Rounds to precision, which defaults to 2.
    val localNetWeight = Utilities.roundPrice(netWeight, precision ?: 2)
    return if (showUom == true) "$localNetWeight$uOM" else localNetWeight

}

/**
 * Applies operation 0 to 4 with operator on the left. An unknown operation returns the value
 * unchanged.
 */
private fun getCalculatedValue(
        value: Double,
        operation: Int?,
        operator: Float?
): Double {
    var operationValue = operator?.toDouble()
    return when (operation) {
        0 -> // don't use any operator
            value
        1 -> { // add
            operationValue = operationValue ?: 0.0
            // operator 5 and value 3 give 8. A missing operator adds 0.
            operationValue + value
        }
        2 -> { // subtract
            operationValue = operationValue ?: 1.0
            // The result is operator minus value: operator 10 and value 3 give 7. A missing
            // operator counts as 1.
            operationValue - value
        }
        3 -> { // multiply
            operationValue = operationValue ?: 1.0
            // operator 2 and value 3 give 6. A missing operator counts as 1.
            operationValue * value
        }
        4 -> { // divide
            operationValue = operationValue ?: 1.0
            // The result is operator divided by value: operator 10 and value 4 give 2.5. An
            // operator of 0 gives 0.0.
            if (operationValue != 0.0) {
                operationValue / value
            } else {
                0.0
            }
        }
        else -> value
    }
}

/**
 * Add-on composite text. It returns "" when the box has no add-ons. Otherwise the result comes
 * from displayCompositeFields.
 */
fun LabelItemModel.displayAddOnsCompositeField(context: Context, printableBox: PrintableBox): String{
    return if (printableBox.labelCustomData.addOnEntities.isNotEmpty()) {
        var isFirstLabel = true
        var isFirstAddOnOfType = false
        var previousGroupTag: String? = null
        var addOnPosition = -1
        val addOnsList = ArrayList(printableBox.labelCustomData.addOnEntities)
        // Grouping sorts a copy by groupTag, with null treated as "". The box's own list keeps its
        // order.
        if(printableBox.labelCustomData.groupedAddOnsByGroupTag) addOnsList.sortWith { o1, o2 ->
            (o1?.groupTag ?: "").compareTo(o2?.groupTag ?: "")
        }
        printableBox.labelCustomData.addOnEntities.mapIndexed { index, addOn ->
            if (isFirstLabel) {
                addOnPosition = -1
                isFirstLabel = false
                isFirstAddOnOfType = true
            } else if (addOn?.groupTag?.isNotEmpty() == true) {
                addOnPosition = index
                if(printableBox.labelCustomData.groupedAddOnsByGroupTag) {
                    // In grouped mode, a change of tag starts a new header.
                    if(previousGroupTag?.equals(addOn.groupTag,false) == false) isFirstAddOnOfType = true
                    else isFirstAddOnOfType = false
                    previousGroupTag = addOn.groupTag
                }else {
                    previousGroupTag = addOn.groupTag ?: ""
                }
                "NomeItem.addonCompositeField"
            } else {
                // An untagged add-on starts a new header after a tagged one, or after a gap in
                // position.
                if(previousGroupTag?.isNotEmpty() == true || (addOnPosition!=index-1)) isFirstAddOnOfType = true
                else isFirstAddOnOfType = false
                previousGroupTag = null
                addOnPosition = index
                "NomeItem.addonCompositeField"
            }

        }.mapIndexed { index, mKey ->
            LabelItemModel().apply {
                this.label = mKey as? String
                // The elvis is applied before the comparison, so a missing or non-numeric register
                // counts as 0 and takes "_".
                val under = if(printableBox.labelCustomData.order?.register?.toIntOrNull() ?: 0>=5)
                {
                    "âŽ¯"
                }else
                {
                   "_"
                }

                when(mKey){
                    "NomeItem.addonCompositeField" -> {
                        val addon = addOnsList[index] ?: AddOnEntity()
                        // The body is left out for the add-on recorded at addOnPosition.
                        this.value = "${if(index!=addOnPosition) "${printableBox.labelCustomData.compositeFormatAddOnBody}"
                        else ""}".replaceAddonLabelCompositeValuesWithQuantityAndAllergenCode(addon.code, addon.printName,addon.groupTag,addon.allergenInformation,addon.quantity,(addon.code?:"").preGenusCodeAllergenAndDietary(),priceWithCurrency = "${addon.unitPrice ?: 0f}$under${addon.price ?: 0f}").replaceGroupTagValuesWithQuantityAndItem(printableBox.labelCustomData.item?.id ?: "",printableBox.labelCustomData.itemRecipeResult?.itemAssignedQuantity ?:0,printableBox.labelCustomData.item?.itemCode ?: "")
                        // Headers go on the first entry and on the first add-on of each type. In
                        // grouped mode, the quantity is the sum over every add-on with the same
                        // tag.
                        this.preCondition = (if(index==0||isFirstAddOnOfType) printableBox.labelCustomData.compositeFormatAddOnHeader else null)?.replaceAddonLabelCompositeValuesWithQuantityAndAllergenCode(addon.code, addon.printName,addon.groupTag,addon.allergenInformation,groupTagAddonQuantity = if(printableBox.labelCustomData.groupedAddOnsByGroupTag) addOnsList.filter {
                            it.groupTag?.equals(addon.groupTag, ignoreCase = false) == true
                        }.sumOf { a->
                            a.quantity ?: 0
                        } ?: 0 else addon.quantity,addonCodeWithGenus =  (addon.code?:"").preGenusCodeAllergenAndDietary() )?.replaceGroupTagValuesWithQuantityAndItem(printableBox.labelCustomData.item?.id ?: "",printableBox.labelCustomData.itemRecipeResult?.itemAssignedQuantity ?:0,printableBox.labelCustomData.item?.itemCode ?: "")
                        isFirstAddOnOfType = false
                    }
                }
            }
        }
        if(!printableBox.labelCustomData.compositeFields.isNullOrEmpty()){
            printableBox.labelCustomData.compositeFields?.mapIndexed { index, mKey ->
                LabelItemModel().apply {
                    this.label = mKey
                    when(mKey){
                        "NomeItem.addonCompositeField" -> {
                            this.preCondition = if(index==0) printableBox.labelCustomData.compositeFormatAddOnHeader else null
                            this.value = printableBox.labelCustomData.compositeFormatAddOnBody
                        }
                    }
                }
            }?.let {
                displayCompositeFields(context, printableBox)
            } ?: ""
        }else{
            displayCompositeFields(context, printableBox)
        }
    }
    else{
        ""
    }
}

/**
 * Nutrition fact settings for a layout element: fact key, iteration, precision and uom display.
 */
@Keep
class LabelProperties {
    @SerializedName("key")
    @Expose
    var key: String? = null
    @SerializedName("iteration")
    @Expose
    var iteration: String? = null

    @SerializedName("precision")
    @Expose
    var precision:Int? = null

    @SerializedName("showUom")
    @Expose
    var showUom: Boolean? = false

}
