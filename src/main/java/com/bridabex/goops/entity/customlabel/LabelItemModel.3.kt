/*
 * Holds one printable label element read from JSON through Gson, plus extension functions that
 * turn an element and a PrintableBox into display text. handleConditionalTextWithPrintTime fills
 * or blanks the label-number placeholder in value. The choice depends on a numeric limit read from
 * postCondition and on UserDefaultManager.printBarcodeType. displayGS1BarcodeCompositeFields
 * builds a barcode digit string from the box's price result. displayAddOnsCompositeField orders
 * and classifies the box's add-ons by group tag, then returns the text that displayCompositeFields
 * produces for the box.
 */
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
    /**
     * Text template for the element; handleConditionalTextWithPrintTime removes every "#" from it
     * and either fills or empties the "{label_num}" placeholder.
     */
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
    /**
     * These float layout values start at 1.0f rather than null, so they are non-null after parsing
     * unless the JSON holds an explicit null for the key, which Gson writes as null.
     */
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
     * The JSON key is "isPrintOption" while the property is paperAdvancement, so renaming the key
     * breaks parsing of existing JSON.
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

    /**
     * In the add-on models built by displayAddOnsCompositeField this carries the header text, set
     * only for index 0 or the first add-on of a group.
     */
    @SerializedName("preCondition")
    @Expose
    var preCondition: String? = null

    @SerializedName("operand")
    @Expose
    var operand: String? = null

    /**
     * handleConditionalTextWithPrintTime parses this as its limit; null gives 60, and text that is
     * not a number makes toFloat throw NumberFormatException.
     */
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

    /**
     * Read from the JSON key "bold", not "isBold".
     */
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

    /**
     * handleConditionalTextWithPrintTime divides the integer taken from this string by 1000 for
     * its comparison, and inserts the raw string for "{label_num}".
     */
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
 * Returns value with "#" stripped, and "{label_num}" replaced either by the label number with a
 * leading space or by nothing. The label number is kept only when the print type is non-zero and
 * the scaled label number is at most one sixth of the limit; every other case blanks the
 * placeholder.
 */
fun LabelItemModel.handleConditionalTextWithPrintTime(): String {

    val printBarcodeType = UserDefaultManager.printBarcodeType

    val timeLimit = postCondition?.toFloat() ?: 60.0f
    // One sixth of the limit, as a Double; with the default 60 this is 10.0.
    val istLimit = timeLimit * 1.0/6.0
    // If extractIntegerValue yields 15000 this is 15.0; a null labelNumber or a null extracted
    // value gives 0.
    val istBarcodeTime = labelNumber?.extractIntegerValue()?.div(1000f) ?: 0f
    // Reaching or passing the full limit always blanks the placeholder, whatever the print type.
    return if(istBarcodeTime>= timeLimit){
        (value ?: "").replace("#","").replace("{label_num}", "")
    }else if(printBarcodeType==0 || (printBarcodeType!=0 && istBarcodeTime> istLimit)){
        (value ?: "").replace("#","").replace("{label_num}", "")
    }else{
        // Reached only for a non-zero print type and a value of at most one sixth of the limit,
        // e.g. 5.0 against 10.0 for limit 60.
        var result: String =  (value ?: "").replace("#","").replace("{label_num}",labelNumber ?: "")
        // The space is added only when missing, so a template that already starts with a space is
        // not given a second one.
        if(!result.startsWith(" ")){
            result = " $result"
        }
        result
    }
}


/**
 * Starts from the item code passed through digitsOnly and removeFirstZeros. It then appends a
 * three-character PIN, an 11-character price, or both, according to uomI, and returns "" when the
 * item code is null.
 */
fun LabelItemModel.displayGS1BarcodeCompositeFields(
        context: Context,
        printableBox: PrintableBox,
): String {
    val itemCode = printableBox.labelCustomData?.priceResult?.itemCode
    var barcodeNumber = itemCode?.digitsOnly()?.removeFirstZeros()
    val uomI= 3
    var priceResult =printableBox.labelCustomData.priceResult
    // A missing pincode becomes "000"; shorter ones are left-padded with zeros to three
    // characters, and longer ones stay as they are.
    val pin = priceResult?.pincode?.padStart(3,'0') ?: "000"
    val ten = (priceResult?.price)
    var price = ""
    if(ten!=null)
    {
        // Price is divided by 100 and formatted with two decimals in Locale.US, so the output does
        // not follow the device locale. For example, 1234 becomes "12.34".
        price= String.format(Locale.US, "%.2f",(ten/((10.0).pow(2)) ))
        // The separator named by Utilities.DECIMAL_SEPARATOR is stripped and the rest is
        // left-padded with zeros to 11 characters; padStart never shortens a longer string.
        price = price.removeCharactersFromString(Utilities.DECIMAL_SEPARATOR)!!.padStart(11,'0')
    }
    // uomI selects the suffix: 0 appends PIN then price, 1 or 2 the PIN only, 3 the price only; an
    // empty price string is never appended.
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
 * Returns "" when the box has no add-ons. Otherwise it computes, for each add-on, its key, the
 * previous position, and whether it starts a group. It builds label models from these values, then
 * returns the text that displayCompositeFields produces for the box.
 */
fun LabelItemModel.displayAddOnsCompositeField(context: Context, printableBox: PrintableBox): String{
    return if (printableBox.labelCustomData.addOnEntities.isNotEmpty()) {
        var isFirstLabel = true
        var isFirstAddOnOfType = false
        var previousGroupTag: String? = null
        var addOnPosition = -1
        // Works on a copy so that sorting never reorders the box's own add-on list.
        val addOnsList = ArrayList(printableBox.labelCustomData.addOnEntities)
        // positionByIndex keeps the addOnPosition seen before each add-on is handled, and
        // firstOfTypeByIndex marks add-ons that open a new group.
        val positionByIndex = IntArray(addOnsList.size)
        val firstOfTypeByIndex = BooleanArray(addOnsList.size)
        // A null tag sorts as ""; ArrayList sorting is stable, so add-ons with equal tags keep
        // their relative order.
        if(printableBox.labelCustomData.groupedAddOnsByGroupTag) addOnsList.sortWith { o1, o2 ->
            (o1?.groupTag ?: "").compareTo(o2?.groupTag ?: "")
        }
        // Grouped trace for tags [A, A, B]. Index 0 is first; index 1 sees a null previous tag, so
        // it is not first; index 2 sees A differ from B, so it is first.
        addOnsList.mapIndexed { index, addOn ->
            positionByIndex[index] = addOnPosition
            // This branch's last statement is an assignment, so its mapped key is Unit. The model
            // built for index 0 therefore gets a null label and matches no key.
            if (isFirstLabel) {
                addOnPosition = -1
                isFirstLabel = false
                isFirstAddOnOfType = true
                firstOfTypeByIndex[index] = true
            } else if (addOn?.groupTag?.isNotEmpty() == true) {
                addOnPosition = index
                if(printableBox.labelCustomData.groupedAddOnsByGroupTag) {
                    // A null previous tag makes the comparison null, which is not false, so the
                    // add-on is not marked first.
                    if(previousGroupTag?.equals(addOn.groupTag,false) == false) isFirstAddOnOfType = true
                    else isFirstAddOnOfType = false
                    previousGroupTag = addOn.groupTag
                }else {
                    previousGroupTag = addOn.groupTag ?: ""
                }
                firstOfTypeByIndex[index] = isFirstAddOnOfType
                "NomeItem.addonCompositeField"
            } else {
                // An untagged add-on opens a group after a tagged one, or when the previous
                // position is not index-1. Index 1 always qualifies, because the position stays -1
                // after index 0.
                if(previousGroupTag?.isNotEmpty() == true || (addOnPosition!=index-1)) isFirstAddOnOfType = true
                else isFirstAddOnOfType = false
                previousGroupTag = null
                addOnPosition = index
                firstOfTypeByIndex[index] = isFirstAddOnOfType
                "NomeItem.addonCompositeField"
            }

        }.mapIndexed { index, mKey ->
            LabelItemModel().apply {
                this.label = mKey as? String
                // A missing or non-numeric register counts as 0; a value of 5 or more selects the
                // first separator string.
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
                        // Fills the body template with the add-on's code, print name, tag,
                        // allergens and quantity. The price part is "unitPrice", the separator and
                        // "price", with 0.0 for either missing value, e.g. "1.5_3.0". Item id,
                        // assigned quantity and item code are then substituted.
                        this.value = "${if(index!=positionByIndex[index]) "${printableBox.labelCustomData.compositeFormatAddOnBody}"
                        else ""}".replaceAddonLabelCompositeValuesWithQuantityAndAllergenCode(addon.code, addon.printName,addon.groupTag,addon.allergenInformation,addon.quantity,(addon.code?:"").preGenusCodeAllergenAndDietary(),priceWithCurrency = "${addon.unitPrice ?: 0f}$under${addon.price ?: 0f}").replaceGroupTagValuesWithQuantityAndItem(printableBox.labelCustomData.item?.id ?: "",printableBox.labelCustomData.itemRecipeResult?.itemAssignedQuantity ?:0,printableBox.labelCustomData.item?.itemCode ?: "")
                        // The header goes only on index 0 or a group's first add-on. With grouping
                        // on, its quantity is the sum over add-ons whose tag matches exactly, e.g.
                        // quantities 2 and 3 under tag A give 5.
                        this.preCondition = (if(index==0||firstOfTypeByIndex[index]) printableBox.labelCustomData.compositeFormatAddOnHeader else null)?.replaceAddonLabelCompositeValuesWithQuantityAndAllergenCode(addon.code, addon.printName,addon.groupTag,addon.allergenInformation,groupTagAddonQuantity = if(printableBox.labelCustomData.groupedAddOnsByGroupTag) addOnsList.filter {
                            it.groupTag?.equals(addon.groupTag, ignoreCase = false) == true
                        }.sumOf { a->
                            a.quantity ?: 0
                        } ?: 0 else addon.quantity,addonCodeWithGenus =  (addon.code?:"").preGenusCodeAllergenAndDietary() )?.replaceGroupTagValuesWithQuantityAndItem(printableBox.labelCustomData.item?.id ?: "",printableBox.labelCustomData.itemRecipeResult?.itemAssignedQuantity ?:0,printableBox.labelCustomData.item?.itemCode ?: "")
                        isFirstAddOnOfType = false
                    }
                }
            }
        }
        // The models mapped here get the header only at index 0. The returned text comes from
        // displayCompositeFields, and a null list yields "".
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
 * Gson-mapped settings; showUom starts as false, so it is non-null unless the JSON gives an
 * explicit null.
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
