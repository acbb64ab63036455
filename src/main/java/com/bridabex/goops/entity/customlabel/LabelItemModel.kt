/*
 * Turns the serializable model of one custom-label element into the text printed on a label.
 * LabelItemModel holds layout, font and data-source settings read from JSON, plus computed
 * geometry and font sizes. The private displayValue dispatcher resolves an element's text in three
 * steps: its type against store, session and date sources; then entityType against the selected
 * menu item, extra, prepping or timer entity; then its own value or placeholder. Composite, add-on
 * and GS1 barcode helpers resolve child fields through prePostTextValue and collect a font span
 * for each piece. A discardDate element with a reference stores a shared date that a
 * referenceDiscardDate element reads afterwards.
 */
package com.bridabex.goops.entity.customlabel

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import androidx.annotation.Keep
import androidx.annotation.StringDef
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.utilities.usDefault
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.kiosk.NomeStore
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.entity.CustomDateFormatOptions
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.entity.TimersPrintItem
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.manager.FontManager
import com.bridabex.goops.manager.PrintLabelsManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UomConverter
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.stackedBarcorde.backend.DataBarExpanded
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.*
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.computeChecksum
import com.bridabex.goops.utilities.convertStringHHMMAtoCalendar
import com.bridabex.goops.utilities.convertTo12HourString
import com.bridabex.goops.utilities.convertTo24HourString
import com.bridabex.goops.utilities.customfont.SpannableItem
import com.bridabex.goops.utilities.formatToMMDDYY
import com.bridabex.goops.utilities.isValidDateFormat
import com.bridabex.goops.utilities.removeNonLetterAndNonNumbers
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow

data class LabelItemModel(
    @SerializedName("id")
    @Expose
    var id: Long? = null,
    @SerializedName("value")
    @Expose
    var value: String? = null,
    @SerializedName("imgSrc")
    @Expose
    var imgSrc: String? = null,
    @SerializedName("checkbox")
    @Expose
    var checkbox: Boolean? = null,
    @SerializedName("xPos")
    @Expose
    var xPos: Int? = null,
    @SerializedName("yPos")
    @Expose
    var yPos: Int? = null,
    @SerializedName("xPosDouble")
    @Expose
    var xPosDouble: Double? = null,
    @SerializedName("yPosDouble")
    @Expose
    var yPosDouble: Double? = null,
    @SerializedName("alternate_x")
    @Expose
    var alternate_x: Double? = null,
    @SerializedName("alternate_y")
    @Expose
    var alternate_y: Double? = null,
    @SerializedName("width")
    @Expose
    var width: Double? = null,
    @SerializedName("useValue")
    @Expose
    var useValue: Boolean? = null,
    @SerializedName("askLater")
    @Expose
    var askLater: Boolean? = null,
    @SerializedName("placeHolder")
    @Expose
    var placeHolder: String? = null,
    @SerializedName("type")
    @Expose
    var type: String? = null,
    @SerializedName("bold")
    @Expose
    var bold: Boolean? = null,
    @SerializedName("italic")
    @Expose
    var italic: Boolean? = null,
    @SerializedName("fontSize")
    @Expose
    var fontSize: Float? = null,
    @SerializedName("strikethrough")
    @Expose
    var strikethrough: Boolean? = null,
    @SerializedName("rotation")
    @Expose
    var rotation: Int? = null,
    @SerializedName("height")
    @Expose
    var height: Double? = null,
    @SerializedName("underline")
    @Expose
    var underline: Boolean? = null,
    @SerializedName("newFont")
    @Expose
    var newFont: String? = null,
    @SerializedName("isCustomFont")
    @Expose
    var isCustomFont: Boolean? = false,
    @SerializedName("font")
    @Expose
    var font: String? = null,
    @SerializedName("source")
    @Expose
    var source: ArrayList<String>? = null,
    @SerializedName("format")
    @Expose
    var format: String? = null,
    @SerializedName("option")
    @Expose
    var option: String? = null,
    @SerializedName("style")
    @Expose
    var style: String? = null,
    @SerializedName("customLabelListId")
    @Expose
    var customLabelListId: String? = null,
    @SerializedName("isEntityItem")
    @Expose
    var isEntityItem: Boolean? = null,
    @SerializedName("entityType")
    @Expose
    var entityType: String? = null,
    @SerializedName("entityField")
    @Expose
    var entityField: String? = null,
    @SerializedName("date_additional_format")
    @Expose
    var dateAdditionalFormat: String? = null,
    @SerializedName("entityId")
    @Expose
    var entityId: Int? = null,
    @SerializedName("alignment")
    @Expose
    var alignment: String? = null,
    @SerializedName("shrinkToFit")
    @Expose
    var shrinkToFit: Boolean? = null,
    @SerializedName("requireUserInput")
    @Expose
    var requireUserInput: Boolean? = null,
    @SerializedName("userInput")
    @Expose
    var userInput: String? = null,
    @SerializedName("fillForAll")
    @Expose
    var fillForAll: Boolean? = null,
    @SerializedName("showText")
    @Expose
    var showText: Boolean? = null,
    @SerializedName("preText")
    @Expose
    var preText: String? = null,
    @SerializedName("postText")
    @Expose
    var postText: String? = null,
    @SerializedName("percentage")
    @Expose
    var percentage: Float? = null,
    @SerializedName("discardDate")
    @Expose
    var discardDateModel: DiscardDateModel? = null,
    @SerializedName("localeId")
    @Expose
    var localeId: String? = "en-US",
    @SerializedName("properties")
    @Expose
    var properties: LabelProperties? = null,
    @SerializedName("fields")
    @Expose
    var compositeFields: ArrayList<LabelItemModel>? = null,
    @SerializedName("breakLineAfter")
    @Expose
    var breakLineAfter: Boolean? = false,
    @SerializedName("shelfLife")
    @Expose
    var shelfLife: Int? = null,
    @SerializedName("separatorText")
    @Expose
    var separatorText: String? = null,
    @SerializedName("showLastFieldValue")
    @Expose
    var showLastFieldValue: Boolean? = null,
    @SerializedName("showUom")
    @Expose
    var showUom: Boolean? = null,
    @SerializedName("uomFormat")
    @Expose
    var uomFormat: String? = null,
    @SerializedName("field")
    @Expose
    var calculatedField: String? = null,
    @SerializedName("operator")
    @Expose
    var operator: Float? = null,
    @SerializedName("operation")
    @Expose
    var operation: Int? = null,
    @SerializedName("decimalCount")
    @Expose
    var decimalCount: Int? = null,
    @SerializedName("minFontSize")
    @Expose
    var minFontSize: Int? = null,
    @SerializedName("preCondition")
    @Expose
    var preCondition: String? = null,
    @SerializedName("operand")
    @Expose
    var operand: String? = null,
    @SerializedName("postCondition")
    @Expose
    var postCondition: String? = null,
    @SerializedName("dateField")
    @Expose
    var dateField: String? = null,
    @SerializedName("alias")
    @Expose
    var alias: String? = null,
    @SerializedName("autoHeightAdjustment")
    @Expose
    var autoHeightAdjustment: Boolean? = false,
    @SerializedName("requireRemotePrinting")
    @Expose
    var requireRemotePrinting: Boolean? = false,
    @SerializedName("remotePrintingOrder")
    @Expose
    var remotePrintingOrder: Int? = null,
    @SerializedName("lineThickness")
    @Expose
    var lineThickness: Double? = null,
    @SerializedName("identifier")
    @Expose
    var identifier: String? = null,
    @SerializedName("identifierFormat")
    @Expose
    var identifierFormat: String? = null,
    @SerializedName("fromTime")
    var fromTime: String? = null,
    @SerializedName("toTime")
    @Expose
    var toTime: String? = null,
    @Expose
    @SerializedName("precision")
    var precision: Int? = null,
    @Expose
    @SerializedName("formatter")
    var formatter: Int? = null,
    @Expose
    @SerializedName("groupByRecipe")
    var groupByRecipe: Boolean? = null,
    @Expose
    @SerializedName("isCustomDateFormat")
    var isCustomDateFormat: Boolean? = false,
    @Expose
    @SerializedName("customDateFormatOptions")
    var customDateFormatOptions: CustomDateFormatOptions? = null,
    @Expose
    @SerializedName("required")
    var required: Boolean? = false,

) : Serializable {

    // The entity whose data feeds this element, set at runtime. displayValue reads
    // entity.selectedEntity, and the composite helpers overwrite selectedEntity on child fields
    // before resolving them. Kotlin's @Transient marks the JVM field transient, so Java
    // serialization of this Serializable model skips it, and Gson, which ignores transient fields
    // by default, does not fill it from JSON.
    @Transient
    var entity: LabelEntityModel? = null


    // Passed unchanged to getNutritionalFactValue for NutritionFact elements of both menu items
    // and extras. It carries no @SerializedName or @Expose, unlike the constructor properties.
    var hidePrecisionForWholeNumber: Boolean? = null
    var isAlreadyFilled: Boolean = false
    // Text the user entered for this element. The killDate and discardDate branches parse it with
    // convertToDateWithCheck, using dateAdditionalFormat or a default pattern from Parameters.
    // When it is null, or parsing gives null, they fall back to the current time, the box date or
    // now plus the menu's kill-date hours, depending on the branch.
    var userInputValue: String? = null
    var uuid: String? = null


    // Type codes compared against the type, entityType, entityField and calculatedField
    // properties. displayValue matches string literals with the same text rather than these
    // constants. Changing a constant's value here therefore does not change which branch an
    // element takes, and both must be edited together.
    companion object {
        const val LABEL_ITEM_TYPE_TIMER = "timer"
        const val LABEL_ITEM_TYPE_RECTANGLE = "rectangle"
        const val LABEL_ITEM_TYPE_LINE = "line"
        const val LABEL_ITEM_TYPE_IMAGE = "image"
        const val LABEL_ITEM_TYPE_BARCODE = "barcode"
        const val LABEL_ITEM_TYPE_BARCODE_NEW = "newBarcode"
        const val LABEL_ITEM_TYPE_STORE_NAME = "storeName"
        const val LABEL_ITEM_TYPE_STORE_NUMBER = "storeNumber"
        const val LABEL_ITEM_TYPE_STORE_NUMBER_PREPPING = "storeNumberPrepping"
        const val LABEL_ITEM_TYPE_STORE_NUMBER_TIMER = "storeNumberTimer"
        const val LABEL_ITEM_TYPE_STORE_ADDRESS = "storeAddress"
        const val LABEL_ITEM_TYPE_STORE_PHONE = "storePhone"
        const val LABEL_ITEM_TYPE_STORE_EMAIL = "storeEmail"
        const val LABEL_ITEM_TYPE_STORE_ZIP_CODE = "zipCode"
        const val LABEL_ITEM_TYPE_EDIT_TEXT = "label"
        const val LABEL_ITEM_TYPE_DATE_TIME = "date"
        const val LABEL_ITEM_TYPE_DAY_OF_WEEK = "dayOfWeek"
        const val LABEL_ITEM_TYPE_DYNAMIC_DAY_OF_WEEK = "dynamic_dayOfWeek"
        const val LABEL_ITEM_TYPE_SHELF_LIFE = "shelfLife"
        const val LABEL_ITEM_TYPE_EMPLOYEE_ID = "employeeId"
        const val LABEL_ITEM_TYPE_PHONE_NUMBER = "phoneNumber"
        const val LABEL_ITEM_TYPE_LIST = "list"
        const val LABEL_ITEM_TYPE_CHECKBOX = "checkbox"
        const val LABEL_ITEM_TYPE_STATE = "state"
        const val LABEL_ITEM_TYPE_CITY = "city"
        const val LABEL_ITEM_TYPE_COUNTRY = "country"
        const val LABEL_ITEM_TYPE_REGION = "region"
        const val LABEL_ITEM_TYPE_ADDRESS_LINE1 = "addressLine1"
        const val LABEL_ITEM_TYPE_ADDRESS_LINE2 = "addressLine2"
        const val LABEL_ITEM_TYPE_EMPLOYEE_NAME = "employeeName"
        const val LABEL_ITEM_TYPE_LOGGED_IN_USER = "loggedInUser"
        const val LABEL_ITEM_TYPE_MANAGER_ON_DUTY = "managerOnDuty"
        const val LABEL_ITEM_TYPE_PREPPING_THAWING = "preppingThawing"
        const val LABEL_ITEM_TYPE_NUTRITION_FACT = "nutritionFacts"
        const val LABEL_ITEM_TYPE_NUTRITION_FACT_SIMPLIFIED = "nutritionFactsSimplified"
        const val LABEL_ITEM_TYPE_NUTRITION_FACT_LINEAR = "nutritionFactsLinear"
        const val LABEL_ITEM_TYPE_NUTRITION_FACT_TABULAR = "nutritionFactsTabular"
        const val LABEL_ITEM_TYPE_DYNAMIC_NUTRITION_FACT = "NutritionFact"
        /**
         * The prefix constants are concatenated at compile time. LABEL_ITEM_TYPE_NOME_EXTRA_PRICE
         * is exactly NomeExtra.price and LABEL_NOME_ITEM_PREFIX plus ID is NomeItem.ID, matching
         * the dotted literals displayValue switches on.
         */
        const val LABEL_NOME_EXTRA_PREFIX = "NomeExtra."
        const val LABEL_ITEM_TYPE_NOME_EXTRA_PRICE = LABEL_NOME_EXTRA_PREFIX + "price"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_NET_WEIGHT_VALUE =
            LABEL_NOME_EXTRA_PREFIX + "netWeightValue"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_ID = LABEL_NOME_EXTRA_PREFIX + "ID"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_SEC_PRINT_NAME =
            LABEL_NOME_EXTRA_PREFIX + "secPrintName"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_PRINT_NAME = LABEL_NOME_EXTRA_PREFIX + "printName"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_CODE = LABEL_NOME_EXTRA_PREFIX + "code"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_BARCODE = LABEL_NOME_EXTRA_PREFIX + "barcode"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_SEC_DISPLAY_NAME =
            LABEL_NOME_EXTRA_PREFIX + "secDisplayName"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_DISPLAY_NAME = LABEL_NOME_EXTRA_PREFIX + "displayName"
        const val LABEL_ITEM_TYPE_NOME_EXTRA_SHELF_LIFE_HOURS =
            LABEL_NOME_EXTRA_PREFIX + "shelfLifeHours"
        /**
         * Caption child type. displayCompositeFields repeats a child of this type once for each
         * copy of every extra on the box, and the NomeExtra branch of displayValue resolves it to
         * the extra's printName.
         */
        const val LABEL_ITEM_TYPE_NOME_ADDON_CAPTION = "addonCompositeFieldCaption"
        const val LABEL_NOME_ITEM_PREFIX = "NomeItem."
        const val LABEL_ITEM_TYPE_NOME_ITEM_PRINT_NAME = LABEL_NOME_ITEM_PREFIX + "printName"
        const val LABEL_ITEM_TYPE_NOME_ITEM_DESCRIPTION = LABEL_NOME_ITEM_PREFIX + "description"
        const val LABEL_ITEM_TYPE_NOME_ITEM_DISPLAY_NAME = LABEL_NOME_ITEM_PREFIX + "displayName"
        const val LABEL_ITEM_TYPE_NOME_ITEM_NET_WEIGHT_VALUE =
            LABEL_NOME_ITEM_PREFIX + "netWeightValue"
        const val LABEL_ITEM_TYPE_NOME_ITEM_USE_BY_DESCRIPTION =
            LABEL_NOME_ITEM_PREFIX + "useByDescription"
        const val LABEL_ITEM_TYPE_NOME_ITEM_PRICE = LABEL_NOME_ITEM_PREFIX + "price"
        const val LABEL_ITEM_TYPE_NOME_ITEM_SEC_PRINT_NAME =
            LABEL_NOME_ITEM_PREFIX + "secPrintName"
        const val LABEL_ITEM_TYPE_NOME_ITEM_VARIANT_PARENT_NAME =
            LABEL_NOME_ITEM_PREFIX + "variantParentName"
        const val LABEL_ITEM_TYPE_NOME_ITEM_PREP_DESCRIPTION =
            LABEL_NOME_ITEM_PREFIX + "prepDescription"
        const val LABEL_ITEM_TYPE_NOME_ITEM_SEC_DESCRIPTION =
            LABEL_NOME_ITEM_PREFIX + "secDescription"
        const val LABEL_ITEM_TYPE_NOME_ITEM_CATEGORY_NAME = LABEL_NOME_ITEM_PREFIX + "category"
        const val LABEL_ITEM_TYPE_NOME_ITEM_SEC_VARIANT_PARENT_NAME =
            LABEL_NOME_ITEM_PREFIX + "secVariantParentName"
        const val LABEL_ITEM_TYPE_NOME_ITEM_ITEM_CODE = LABEL_NOME_ITEM_PREFIX + "itemCode"
        const val LABEL_ITEM_TYPE_NOME_ITEM_SEC_CATEGORY_PARENT_NAME =
            LABEL_NOME_ITEM_PREFIX + "secCategory"
        const val LABEL_ITEM_TYPE_NOME_ITEM_ID = LABEL_NOME_ITEM_PREFIX + "ID"
        const val LABEL_ITEM_TYPE_NOME_ITEM_BARCODE_VALUE = LABEL_NOME_ITEM_PREFIX + "barcodeValue"
        const val LABEL_ITEM_TYPE_NOME_ITEM_SEC_DISPLAY_NAME =
            LABEL_NOME_ITEM_PREFIX + "secDisplayName"
        const val LABEL_ITEM_TYPE_NOME_ITEM_BARCODE = LABEL_NOME_ITEM_PREFIX + "barcode"
        const val LABEL_ITEM_TYPE_NOME_ITEM_SHELF_LIFE_HOURS =
            LABEL_NOME_ITEM_PREFIX + "shelfLifeHours"
        /**
         * Element types resolved in the entity stage. calculatedField applies getCalculatedValue
         * to the source named by calculatedField, and conditionalLabel prints value only when its
         * preCondition holds. The two composite types join child fields. EXTRA_CALCULATED_FIELD
         * equals NomeExtra.calculatedField, which the extra branch treats like calculatedField.
         */
        const val LABEL_CALCULATED_FIELD = "calculatedField"
        const val CONDITIONAL_LABEL = "conditionalLabel"
        const val EXTRA_CALCULATED_FIELD = LABEL_NOME_EXTRA_PREFIX + LABEL_CALCULATED_FIELD
        const val LABEL_EXTRA_COMPOSITE_FIELD = "addonCompositeField"
        const val LABEL_ITEM_COMPOSITE_FIELD = "compositeField"
        const val LABEL_ITEM_CUSTOM_FIELD = "NomeItem.CustomField"
        const val RECIPE_FIELD = "recipesField"
        const val PRICE_PER_NET_WEIGHT = "pricePerWeight"
        const val GROUPS_TAGS = "groupTags"


        /**
         * Values of discardDateModel.type and referenceType that choose which shelf-life hours of
         * a NomeItem or NomeExtra set a discard date. killDate and discardDate are also element
         * types, and an element of either type with no discardDateModel counts as needing user
         * input.
         */
        const val CUSTOM_LABEL_CUSTOM_DATE = "customDate"
        const val CUSTOM_LABEL_DISCARD_DATE = "discardDate"
        const val CUSTOM_LABEL_CURRENT_DAY = "currentDay"
        const val CUSTOM_LABEL_INGREDIENTS = "ingredients"
        const val CUSTOM_LABEL_ALLERGENS = "allergens"
        const val CUSTOM_LABEL_THAWED_DATE = "thawingDate"
        const val CUSTOM_LABEL_HEATED_DATE = "heatingDate"
        const val CUSTOM_LABEL_DEFROST_DATE = "defrostDate"
        const val CUSTOM_LABEL_KILL_DATE = "killDate"
        const val CUSTOM_LABEL_REFERENCE_DISCARD_DATE = "referenceDiscardDate"


        /**
         * preCondition and operand values for conditionalLabel elements. groupTag with equals or
         * like filters group tags against postCondition, and printTime with between checks the
         * clock against fromTime and toTime. Any other combination prints an empty string.
         */
        const val CONDITIONAL_LABEL_TYPE_GROUP_TAG = "groupTag"
        const val CONDITIONAL_LABEL_TYPE_PRINT_TIME = "printTime"
        const val CONDITIONAL_LABEL_OPERAND_BETWEEN = "between"
        const val CONDITIONAL_LABEL_OPERAND_EQUALS = "equals"
        const val CONDITIONAL_LABEL_OPERAND_LIKE = "like"


        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE)
        @StringDef(
            LABEL_ITEM_TYPE_EDIT_TEXT, LABEL_ITEM_TYPE_RECTANGLE, LABEL_ITEM_TYPE_LINE,
            LABEL_ITEM_TYPE_IMAGE, LABEL_ITEM_TYPE_BARCODE, LABEL_ITEM_TYPE_STORE_NAME,
            LABEL_ITEM_TYPE_STORE_NUMBER, LABEL_ITEM_TYPE_STORE_ADDRESS, LABEL_ITEM_TYPE_STORE_PHONE,
            LABEL_ITEM_TYPE_TIMER, LABEL_ITEM_TYPE_STORE_EMAIL, LABEL_ITEM_TYPE_DATE_TIME,
            LABEL_ITEM_TYPE_DAY_OF_WEEK, LABEL_ITEM_TYPE_PHONE_NUMBER, LABEL_ITEM_TYPE_LIST,
            LABEL_ITEM_TYPE_CHECKBOX, LABEL_ITEM_TYPE_STATE, LABEL_ITEM_TYPE_CITY,
            LABEL_ITEM_TYPE_COUNTRY, LABEL_ITEM_TYPE_REGION, LABEL_ITEM_TYPE_ADDRESS_LINE1,
            LABEL_ITEM_TYPE_ADDRESS_LINE2, LABEL_ITEM_TYPE_NUTRITION_FACT, LABEL_ITEM_TYPE_SHELF_LIFE,
            LABEL_ITEM_TYPE_LOGGED_IN_USER, LABEL_ITEM_TYPE_MANAGER_ON_DUTY, LABEL_ITEM_TYPE_DYNAMIC_DAY_OF_WEEK,
            LABEL_ITEM_TYPE_EMPLOYEE_ID, LABEL_ITEM_TYPE_EMPLOYEE_NAME, LABEL_ITEM_TYPE_NOME_EXTRA_PRICE,
            LABEL_ITEM_TYPE_NOME_EXTRA_NET_WEIGHT_VALUE, LABEL_ITEM_TYPE_NOME_EXTRA_ID,
            LABEL_ITEM_TYPE_NOME_EXTRA_SEC_PRINT_NAME, LABEL_ITEM_TYPE_NOME_EXTRA_PRINT_NAME,
            LABEL_ITEM_TYPE_NOME_EXTRA_SEC_DISPLAY_NAME, LABEL_ITEM_TYPE_NOME_EXTRA_DISPLAY_NAME,
            LABEL_ITEM_TYPE_NOME_EXTRA_SHELF_LIFE_HOURS, LABEL_ITEM_TYPE_NOME_ITEM_PRINT_NAME,
            LABEL_ITEM_TYPE_NOME_ITEM_DESCRIPTION, LABEL_ITEM_TYPE_NOME_ITEM_DISPLAY_NAME,
            LABEL_ITEM_TYPE_NOME_ITEM_NET_WEIGHT_VALUE, LABEL_ITEM_TYPE_NOME_ITEM_USE_BY_DESCRIPTION,
            LABEL_ITEM_TYPE_NOME_ITEM_PRICE, LABEL_ITEM_TYPE_NOME_ITEM_SEC_PRINT_NAME,
            LABEL_ITEM_TYPE_NOME_ITEM_PREP_DESCRIPTION, LABEL_ITEM_TYPE_NOME_ITEM_ITEM_CODE,
            LABEL_ITEM_TYPE_NOME_ITEM_SEC_DESCRIPTION, LABEL_ITEM_TYPE_NOME_ITEM_CATEGORY_NAME,
            LABEL_ITEM_TYPE_EMPLOYEE_NAME, LABEL_ITEM_TYPE_NOME_ITEM_SEC_DESCRIPTION,
            LABEL_ITEM_TYPE_NOME_ITEM_SEC_CATEGORY_PARENT_NAME, LABEL_ITEM_TYPE_NOME_ITEM_ID,
            LABEL_ITEM_TYPE_NOME_ITEM_BARCODE_VALUE, LABEL_ITEM_TYPE_BARCODE_NEW,
            LABEL_ITEM_TYPE_NOME_ITEM_SHELF_LIFE_HOURS, LABEL_ITEM_TYPE_NOME_ITEM_BARCODE,
            LABEL_ITEM_TYPE_NOME_EXTRA_CODE, LABEL_ITEM_TYPE_NOME_EXTRA_BARCODE,
            LABEL_ITEM_TYPE_NOME_ITEM_VARIANT_PARENT_NAME, LABEL_ITEM_TYPE_NOME_ITEM_SEC_VARIANT_PARENT_NAME
        )
        annotation class LabelItemType
    }

    // Rectangles and lines rotated by 90 or 270 degrees swap width and height
    var mWidth: Double? = width
        get() = if (rotation != 90 && rotation != 270) {
            width
        } else {
            // Only rectangles and lines swap; a rotated text or barcode keeps its own width. A
            // rectangle with width 10, height 2 and rotation 90 reports mWidth 2, while a text
            // element with the same values reports 10. A null rotation counts as unrotated, since
            // null differs from both 90 and 270.
            if (type == LABEL_ITEM_TYPE_RECTANGLE || type == LABEL_ITEM_TYPE_LINE) {
                height
            } else width
        }

    // Mirror of mWidth. For a rectangle or line at 90 or 270 degrees this reports width, otherwise
    // height, so a line with width 10, height 2 and rotation 270 reports mHeight 10.
    var mHeight: Double? = height
        get() = if (rotation != 90 && rotation != 270) {
            (height)
        } else {
            if (type == LABEL_ITEM_TYPE_RECTANGLE || type == LABEL_ITEM_TYPE_LINE) {
                width
            } else (height)
        }

    // Position falls back in order: alternate_x, then xPosDouble, then xPos widened to Double,
    // giving null only when all three are null. With alternate_x and xPosDouble null and xPos 12,
    // the result is 12.0. Setting alternate_x to 3.5 overrides both stored positions.
    var mXPos: Double? = xPosDouble
        get() = alternate_x ?: xPosDouble ?: xPos?.toDouble()

    // Same fallback order for the vertical position: alternate_y, then yPosDouble, then yPos.
    var mYPos: Double? = yPosDouble
        get() = alternate_y ?: yPosDouble ?: yPos?.toDouble()


    // Scales the stored size by 100/24, so fontSize 24 yields 100 and 12 yields 50. A null
    // fontSize uses 5, giving about 20.83.
    val fontSizeCalculated: Float get() = (fontSize ?: 5f) * (100f / 24f)

    // Same 100/24 scale for minFontSize: 12 yields 50, and null falls back to 5, about 20.83,
    // which equals defaultMinFontSizeCalculated.
    val minFontSizeCalculated: Float get() = (minFontSize?.toFloat() ?: 5f) * (100f / 24f)

    val defaultMinFontSizeCalculated get() = 5f * (100f / 24f)


    // True when any direct child in compositeFields needs input by requiresUserInputElement. A
    // null or empty list gives false, and grandchildren in a child's own compositeFields are not
    // checked.
    private fun requiresUserInputCompositeField(): Boolean {
        return compositeFields?.firstOrNull { it.requiresUserInputElement() } != null
    }

    // Combines the element's own check with its direct composite children, so a composite whose
    // only input field is a child still asks the user.
    fun requiresUserInput(): Boolean {
        return requiresUserInputElement() || requiresUserInputCompositeField()
    }

    // An element needs input when requireUserInput is true, or when it is a killDate or
    // discardDate element with no discardDateModel. A discardDate with a model counts only if
    // requireUserInput is set. Example: type discardDate, requireUserInput null and
    // discardDateModel null gives true.
    fun requiresUserInputElement(): Boolean {
        return requireUserInput == true || ((type == CUSTOM_LABEL_KILL_DATE ||
                type == CUSTOM_LABEL_DISCARD_DATE) && discardDateModel == null)
    }
}

// Builds the iOS-style font names and the values of composite and GS1 barcode label fields.
fun LabelItemModel.fillFontForIOS() {
    // Copied into a local so the null check smart-casts it; a null fontSize leaves font unchanged.
    // Sizes of 86 and above give Title whatever bold says, 44 up to 86 give Header or HeaderBold,
    // and anything lower gives Normal or NormalBold. So fontSize 50 with bold true becomes
    // HeaderBold.
    val fontSize = this.fontSize;
    if (fontSize != null) {
        this.font = if (fontSize >= 86) "Title"
        else if (fontSize >= 44)"Header${if (bold == true) "Bold" else ""}"
        else "Normal${if (bold == true) "Bold" else ""}"
    }
}

/**
 * Reverse mapping, applied only when fontSize is missing and a font name is present, so an
 * explicit size always wins. Title gives 86 and bold, Header 48, HeaderBold 48 and bold, and
 * NormalBold or any other name 36. The round trip is not exact: fontSize 50 without bold becomes
 * Header through fillFontForIOS and comes back as 48.
 */
fun LabelItemModel.applyFontFromIOSIfNeeded() {
    if (fontSize == null && font != null) {
        when (font) {
            "Title" -> {
                fontSize = 86f
                bold = true
            }
            "Header"-> fontSize = 48f
            "HeaderBold" -> {
                fontSize = 48f
                bold = true
            }
            "NormalBold"->fontSize = 36f
            else -> {
                fontSize = 36f
            }
        }
    }
}

/**
 * Concatenates the pre/post-text value of each composite child in list order. A child whose value
 * is empty adds nothing, not even its line break. Each piece also records a font span through
 * getCompositeValue, using the length accumulated so far as its start offset.
 */
fun LabelItemModel.displayCompositeFields(context: Context, printableBox: PrintableBox): String {
    var compositeValue = ""
    compositeFields?.forEach { composite ->
        run {
            // Caption children are not resolved against this box's own entity. They are expanded
            // over every extra inside printableBox.extras, and each caption resolves against the
            // extra box that holds the extra, adding its span to that box's spannable items.
            val isAddonCaption: Boolean = composite.type == "addonCompositeFieldCaption"
            if (isAddonCaption) {
                // One caption per copy of every extra found in the extra boxes
                for (extraBox in printableBox.extras) {
                    for (orderExtra in extraBox.extras) {
                        val nameExtra = orderExtra.entity
                        if (nameExtra is NomeExtra) {
                            // nbCopies 3 repeats the caption three times; nbCopies 0 or less gives
                            // an empty range and no caption. Order extras whose entity is not a
                            // NomeExtra are skipped.
                            for (index in 1..nameExtra.nbCopies) {
                                // Points the child's entity at the current extra before resolving
                                // it, so the child still holds the last extra after the loop. If
                                // the child has no entity, this assignment does nothing and the
                                // child resolves without an extra selected.
                                composite.entity?.selectedEntity = nameExtra
                                val tmpPreText = composite.prePostTextValue(context, extraBox)
                                if (tmpPreText.isNotEmpty()) {
                                    val spannableItems = extraBox.labelCustomData.spannableItems
                                    val trayType = extraBox.tray?.trayType
                                    compositeValue += getCompositeValue(context,
                                        compositeValue, tmpPreText, composite, spannableItems, trayType)
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Ordinary children resolve against the same box as the parent, through the same
                // displayValue dispatch, so a child can itself be a composite and recurse.
                val tmpPreText = composite.prePostTextValue(context, printableBox)
                if (tmpPreText.isNotEmpty()) {

                    val spannableItems = printableBox.labelCustomData.spannableItems
                    val trayType = printableBox.tray?.trayType
                    compositeValue += getCompositeValue(context,
                        compositeValue, tmpPreText, composite, spannableItems, trayType)
                }
            }
        }
    }
    return compositeValue
}

/**
 * Returns the piece to append, with a newline added when the child has breakLineAfter, and records
 * a span for the piece when spannableItems exists. finalDisplayValue is read only for its length.
 * Example: with Ham accumulated and the piece Cheese marked breakLineAfter, the result is Cheese
 * plus a newline, and the span covers offsets 3 to 9, leaving the newline outside it. An empty
 * piece returns empty and adds no span.
 */
fun getCompositeValue(context: Context, finalDisplayValue: String, compositeValue: String, compositeField: LabelItemModel, spannableItems: ArrayList<SpannableItem>?, trayType: String?): String {
    var compositeValueUpdate = compositeValue
    if (compositeValue.isNotEmpty()) {
        if (compositeField.breakLineAfter == true) {
            compositeValueUpdate += "\n"
        }
        spannableItems?.let {
            val start = finalDisplayValue.length
            val end = finalDisplayValue.length + compositeValue.length
            // Font and letter spacing come from the child, not the parent, so each piece of a
            // composite can use its own typeface. Italic and underline default to false and letter
            // spacing to 0 when absent, and newFont is preferred over font for the new-font check.
            val fontLetterSpacing = CustomLabelsManager.getFontByName(context, compositeField, true, trayType)
            val spannableItem = SpannableItem(start, end, fontLetterSpacing.typeface, compositeField.italic ?: false,
                compositeField.underline ?: false, fontLetterSpacing.letterSpacing ?: 0f, FontManager.isNewFont(compositeField.newFont ?: compositeField.font))
            it.add(spannableItem)
        }
    }
    return compositeValueUpdate
}

/**
 * Builds a stacked DataBar Expanded payload from composite children keyed by identifier. Each
 * contributes its identifier followed by a value fitted to a fixed length, and children with any
 * other identifier add nothing. The result is also stored in printableBox.gtin. The barcode branch
 * of displayValue maps an empty result to null.
 */
fun LabelItemModel.displayGS1BarcodeCompositeFields(context: Context, printableBox: PrintableBox): String {
    var compositeValue = ""
    compositeFields?.forEach { composite ->
        run {
            when (composite.identifier) {
                "11", "12", "13", "15", "16", "17" -> {
                    // For these identifiers, identifierFormat holds a date pattern. Replacing DD
                    // with dd turns YYMMDD into YYMMdd. The rewritten pattern is written to the
                    // child's dateAdditionalFormat before its value is resolved, so the child's
                    // date branches see it, and the change persists on the child.
                    composite.dateAdditionalFormat = composite.identifierFormat?.replace("DD", "dd")
                    val displayValue = composite.displayValue(context, printableBox)
                        ?.trim()
                        ?.removeNonLetterAndNonNumbers()
                    // A null value is accepted and becomes all zeros. A value that fails
                    // isValidDateFormat wipes everything accumulated so far, including earlier
                    // identifiers, while later children still append after the reset.
                    if (displayValue == null || displayValue.isValidDateFormat(composite.dateAdditionalFormat)) {
                        var tmpCompositeValue = displayValue ?: ""
                        // The target length is the pattern's length, or 6 when there is no
                        // pattern. Longer values keep their first characters and shorter ones get
                        // leading zeros: with a 6-character pattern, an 8-character value keeps
                        // its first 6, and a 4-character value gains two zeros in front.
                        val lengthDate = composite.dateAdditionalFormat?.length ?: 6
                        if (tmpCompositeValue.length > lengthDate) {
                            tmpCompositeValue = tmpCompositeValue.substring(0, lengthDate)
                        } else {
                            while (tmpCompositeValue.length < lengthDate) {
                                tmpCompositeValue = "0$tmpCompositeValue"
                            }
                        }
                        compositeValue += "${composite.identifier}$tmpCompositeValue"
                    } else {
                        compositeValue = ""
                    }
                }

                "01" -> {
                    val displayValue = composite.displayValue(context, printableBox)
                        ?.trim()
                        ?.removeNonLetterAndNonNumbers()
                    // The cleaned value is padded by addLeadingZeroes toward 14 characters and
                    // passed through computeChecksum. The result follows the identifier with no
                    // separator, and a null value starts from an empty string.
                    var tmpCompositeValue =  OnBarcodeUtils.addLeadingZeroes(displayValue ?: "", 14)
                    compositeValue += "${composite.identifier}${tmpCompositeValue.computeChecksum()}"
                }

                "10", "30" -> {
                    try {
                        // Here identifierFormat holds a length, not a pattern, and a null format
                        // skips the child. toInt throws on non-numeric text, and the catch below
                        // only logs it, so this child adds nothing while the remaining children
                        // still run. With identifierFormat 8 and value ABC123, padding gives
                        // 00ABC123, and identifier 10 appends 1000ABC123.
                        composite.identifierFormat?.let { lengthStr ->
                            val length = lengthStr.toInt()
                            val displayValue = composite.displayValue(context, printableBox)
                                ?.trim()
                                ?.removeNonLetterAndNonNumbers()
                            var tmpCompositeValue = displayValue ?: ""
                            if (tmpCompositeValue.length > length) {
                                tmpCompositeValue =
                                    tmpCompositeValue.substring(0, length)
                            }
                            else {
                                while (tmpCompositeValue.length < length) {
                                    tmpCompositeValue = "0$tmpCompositeValue"
                                }
                            }
                            compositeValue += "${composite.identifier}$tmpCompositeValue"
                        }
                    }
                    catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
    // Reached when compositeFields is null or non-empty and something was accumulated; a null list
    // accumulates nothing, so in practice at least one child must contribute. Otherwise
    // printableBox.gtin is left untouched and an empty string is returned.
    if (compositeFields?.isNotEmpty() != false && compositeValue.isNotEmpty()) {
        // The payload is cut to its first 48 characters before any encoding attempt.
        val max = 48
        if (compositeValue.length > max) {
            compositeValue = compositeValue.substring(0, max)
        }
        // Shorten the value until it can be encoded as a stacked DataBar Expanded barcode
        while (compositeValue.isNotEmpty()) {
            // Each attempt builds a fresh encoder. When setting content throws, the last character
            // is dropped and the shorter value is retried. The loop ends with the longest prefix
            // the encoder accepts, or with an empty string that is still written to gtin.
            try {
                val dbe = DataBarExpanded()
                dbe.setStacked()
                dbe.content = compositeValue
                break
            } catch (ignored: Exception) {
                compositeValue = compositeValue.dropLast(1)
            }
        }
        // The box keeps the encoded payload as its gtin, replacing any earlier value, so resolving
        // this element changes the box.
        printableBox.gtin = compositeValue
        return compositeValue
    }
    return ""
}

/**
 * Expands the composite children over the box's extras: for each extra, for each copy, every child
 * in order. With children A and B and one extra whose nbCopies is 2, the pieces come out A, B, A,
 * B. Each child's entity is pointed at the current extra before resolving.
 */
fun LabelItemModel.displayAddOnsCompositeField(context: Context, printableBox: PrintableBox): String {
    var finalDisplayValue = ""
	// Every entry of printableBox.extras must hold a NomeExtra entity; the cast throws
	// ClassCastException otherwise.
	val addOn = printableBox.extras.map { it.entity as NomeExtra }
	addOn.forEach { mExtra ->
        for (j in 1..mExtra.nbCopies) {
            compositeFields?.forEach { compositeField ->
				compositeField.entity?.selectedEntity = mExtra
				var compositeValue: String = compositeField.prePostTextValue(context, printableBox) ?: ""
				if (compositeValue.isNotEmpty()) {
					printableBox.apply {
						// The span for this piece goes into this box's spannable items. Its start
						// offset is the length accumulated so far across all extras and copies, so
						// the offsets line up with the returned string.
						compositeValue = getCompositeValue(context, finalDisplayValue, compositeValue, compositeField, labelCustomData.spannableItems, tray?.trayType)
					}
					finalDisplayValue += compositeValue
				}
            }
        }
	}
    return finalDisplayValue
}

/**
 * Returns value when the current time lies between fromTime and toTime, and an empty string when
 * it does not. When either bound is missing or empty it returns a single space, which
 * prePostTextValue treats as a value and wraps in pre and post text.
 */
fun LabelItemModel.handleConditionalTextWithPrintTime(): String {
	val calendarFromTime = if (fromTime.isNullOrEmpty()) null else convertStringHHMMAtoCalendar(fromTime)
	val calendarToTime = if (toTime.isNullOrEmpty()) null else convertStringHHMMAtoCalendar(toTime)

	return if (calendarFromTime != null && calendarToTime != null) {
		// Sign test used below: with from 09:00, to 17:00 and now 12:00, both comparisons are
		// negative, their product is positive and the value prints. At 18:00 one sign is negative
		// and one positive, so nothing prints. A time equal to either bound gives zero and counts
		// as inside. Swapping the bounds gives the same answer for the same time, since both signs
		// flip.
		val nowHour = Calendar.getInstance(usDefault(Locale.getDefault()))
		// Non-negative product means now lies between the two times
		val isInBetween = calendarFromTime.compareTo(nowHour).times(nowHour.compareTo(calendarToTime)) >= 0
		if (isInBetween) value ?: "" else ""
	} else " "
}

/**
 * Wraps the resolved value in preText and postText only when it is non-empty, so an element with
 * no value leaves no stray prefix or suffix. preText Net: with value 5lb gives Net: 5lb, while an
 * empty value gives an empty string. A null from displayValue is treated as empty.
 */
fun LabelItemModel.prePostTextValue(context: Context, printableBox: PrintableBox): String {
	var displayValue: String? = this.displayValue(context, printableBox)
	if (displayValue == null) {
		displayValue = ""
	}
	if (displayValue.isNotEmpty()) {
		displayValue = "${preText ?: ""}$displayValue${postText ?: ""}"
	}
    return displayValue
}

/**
 * Returns the main store for the current store number only when a location is selected in
 * application state, and otherwise null, which sends each caller to its settings fallback. When a
 * store is found but the wanted field is null, callers use an empty string and do not consult
 * settings.
 */
private fun getSelectedStore(context: Context): NomeStore? {
    return if (SubWayApplication.selectedLocationId != null) AppDatabase.getAppDatabase(context).nomeStoreDao()
            .getMainStore(StoreManagerGoOps.currentStoreNumber(context)) else null
}

/**
 * Each pair is a step label and an hour count. A null list becomes empty so callers can test its
 * size directly.
 */
private fun getTimeDataFromEntity(preppingThawingPrintItem: PreppingThawingPrintItem): ArrayList<Pair<String, Double>> {
    return preppingThawingPrintItem.preppingThawingTimeData ?: ArrayList()
}

/**
 * Date part from formatToMMDDYY, a space, then the time in 24-hour or 12-hour form, following the
 * device's 24-hour setting from DateFormat.is24HourFormat.
 */
private fun formatDateTime(context: Context, date: Date): String {
    val is24HrFormat = DateFormat.is24HourFormat(context)
    val time = if (is24HrFormat) convertTo24HourString(date) else convertTo12HourString(date)
    return formatToMMDDYY(date) + " $time"
}

/**
 * Same layout as formatDateTime, but the time part becomes EOD when the item is marked endOfDay.
 * entityValue must be a PreppingThawingPrintItem or the cast throws.
 */
private fun formatDateTimeWithEOD(context: Context, entityValue: Any, date: Date): String {
    val is24HrFormat = DateFormat.is24HourFormat(context)
    var time = if (is24HrFormat) convertTo24HourString(date) else convertTo12HourString(date)
    if ((entityValue as PreppingThawingPrintItem).endOfDay == true) {
        time = "EOD".uppercase()
    }
    return "${formatToMMDDYY(date)} $time"
}

/**
 * Divides by 1.9 in Double and narrows back to Float, so 19f becomes 10f.
 */
fun Float.labelFontToDp(): Float {
    return (this / 1.9).toFloat()
}

/**
 * Multiplies by 1.9 and adds 0.5 before truncating, which rounds to nearest for non-negative
 * input: 10 gives 19.5 and then 19, and 11 gives 21.4 and then 21. labelFontToDp is only an
 * approximate inverse.
 */
fun Int.dpToLabelFont(): Int {
    return (this * 1.9 + 0.5).toInt()
}

/**
 * The Float variant adds the same 0.5 but does not truncate, so 10f gives 19.5f rather than 19.
 */
fun Float.dpToLabelFont(): Float {
    return (this * 1.9 + 0.5).toFloat()
}

/**
 * Resolves the text for one element in three stages. First, type is matched against store,
 * session, date and composite sources, and any non-null answer, even an empty string, is returned
 * at once. Next, for entity items, entityType and the selected entity's class pick a branch, and
 * most branches return directly. Anything still unresolved ends at the value-or-placeholder rule
 * on the last line. Some branches write to this model, to the box or to application state.
 */
private fun LabelItemModel.displayValue(context: Context, printableBox: PrintableBox): String? {
    // The box date must be present: with a null date the cast to Date throws. Cloning gives this
    // call its own copy, which serves as the base for shelf-life, end-of-day and fallback dates.
    val userInputDate = printableBox.date?.clone() as Date
    var displayValue: String? = when (type) {
    "storeNumber" -> {
        if(Flavor.isConnectedToPortal()){
            // With a portal connection, a found store gives its storeNumber or an empty string,
            // and only a missing store falls back to the storeNumber setting. Without a portal
            // connection the text is Store # followed by the display number, so store 12 prints
            // Store #12.
            val settingStore= getSelectedStore(context)?.let { it.storeNumber ?: "" } ?: NomeSettingsManager.getSettingValue("storeNumber")
            settingStore ?: ""
        }else{
            "Store #${StoreManagerGoOps.currentStoreNumberForDisplay(context) ?: ""}"
        }
    }
    "storeNumberPrepping" -> {
        // Same sources as storeNumber, but printed with a leading # and no Store word, as #12.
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
        // Uses the saved store name as a template. Only names containing the [store#] token
        // produce text, with the token replaced by the display store number or, failing that, the
        // stored default number. Kitchen [store#] with store 12 gives Kitchen 12. A name without
        // the token gives an empty string, which ends resolution.
        val storeNameValue = AppSharedPreferences.getInstance(context).storeNameDefaultBoha
        if (storeNameValue.contains("[store#]")) {
            storeNameValue.replace("[store#]", StoreManagerGoOps.currentStoreNumberForDisplay(context) ?: UserDefaultManager.storeNumber)
        } else ""
    }
    "currentDay" -> {
        // full and abbreviated return the weekday of the box date, in the element's locale,
        // straight out of displayValue. Other formats use the value-or-placeholder rule.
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
        // Reads the shared date that a discardDate element with hasReference stored when it was
        // resolved. This element shows the intended date only if that discardDate element is
        // resolved first on the same label; otherwise it shows whatever was stored last.
        val date =Date(SubWayApplication.referenceDiscardDate)
        format(
            date,
            this,
            dateAdditionalFormat, Utilities.getLocalById(localeId)
        )
    }
    "storePhone" -> {
        // storePhone, storeEmail and storeName share one pattern. With a portal connection, they
        // use the selected store's field, an empty string if that field is null, or the named
        // setting if there is no store. Without one, they use the label-editor value saved in
        // UserDefaultManager.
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
        // In the CustomLabels module, a blank value is replaced by placeHolder unless placeholders
        // are hidden. In other modules the raw value is returned; a null there is not final and
        // falls through to the entity stage and the last line.
        if(printableBox.printableModule==OpsPrinterDevice.PrintableModule.CustomLabels){
            if(printableBox.labelCustomData.hidePlaceholders || !value.isNullOrEmpty()) value else placeHolder
        }
        else value
    }
    "managerOnDuty" -> {
        // The operator's own name prints when the session role is exactly Manager; any other role
        // prints the stored manager name.
        if(SessionManager(context).operatorRole == "Manager"){
            AppSharedPreferences.getInstance(context).operatorName
        }
        else{
            AppSharedPreferences.getInstance(context).managerName
        }
    }
    "loggedInUser" -> if(printableBox.shouldDisplayRealData())AppSharedPreferences.getInstance(context).operatorName else "[${context.getString(R.string.logged_in_user)}]"
    "employeeName" -> {
        // With a timer entityType this yields null, so resolution continues to the timer branch,
        // which supplies the timer's employee name. Otherwise the logged-in operator's name is
        // used, just as employeeId uses operatorID.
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
        // Real data is now plus shelfLife hours in the element's locale, with null hours counting
        // as 0, formatted with the format property; shelfLife 48 prints a time two days ahead.
        // Preview boxes show placeHolder, or an empty string when placeholders are hidden.
        if(printableBox.shouldDisplayRealData()){
            val date = Calendar.getInstance(Utilities.getLocalById(localeId)).apply {
                add(Calendar.HOUR_OF_DAY, shelfLife ?: 0)
            }.time
            format(date, this, format, Utilities.getLocalById(localeId))
        }
        else{
            if(printableBox.labelCustomData.hidePlaceholders) "" else  placeHolder
        }
    }
    "date" -> {
        // Option now prints the current time, or the end of the box date's day when
        // dateAdditionalFormat is eod, so an eod element follows the box date rather than the
        // clock. Previews print the bracketed today's-date text, and any other option uses the
        // value-or-placeholder rule.
        if (option == "now") {
            if(printableBox.shouldDisplayRealData()){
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
    // Early exit for the first stage. An empty string is not null, so a store field with no data
    // prints nothing instead of falling through to placeHolder. Only null answers reach the entity
    // stage, such as an unknown type or an employee field with a timer entityType.
    displayValue?.let { return it }

    // entityType selects the kind of entity, and the selected entity's runtime class selects the
    // branch. If selectedEntity is null or of another class, nothing here returns and the last
    // line applies.
    if (isEntityItem == true) {
        when (entityType) {
            "menuItem" -> {
                entity?.selectedEntity?.let { entityValue ->
                    if (entityValue is NomeItem) {
                        // displayValue is always null at this point, so the when decides, and its
                        // result is returned even when null. Unlisted types give an empty string
                        // rather than the placeholder.
                        return displayValue ?: when (type) {
                            "ingredients" -> {
                                // Custom ingredients entered for this print take precedence over
                                // the item's nutritional panel, and a missing panel gives an empty
                                // string. An empty custom string still wins, since only null
                                // selects the panel.
                                if (printableBox.labelCustomData.customIngredients == null) {
                                    AppDatabase.getAppDatabase(context).nomeNutritionalPanelDao()
                                        .getNutritionalPanel(entityValue.nutritionalPanelId)?.ingredients ?: ""
                                } else {
                                    printableBox.labelCustomData.customIngredients
                                }
                            }
                            "recipesField" -> {
                                // Recipe names arrive joined by a comma and a space. A non-empty
                                // separatorText replaces each such join, so Bread, Ham with
                                // separator / gives Bread/Ham.
                                val recipes = printableBox.labelCustomData.printableRecipes ?: ""
                                val separator = separatorText ?: ""
                                if (separator.isNotEmpty()) recipes.replace(", ", separator) else recipes
                            }
                            "pricePerWeight" -> {
                                // Only scale-enabled prints show a price per weight; otherwise the
                                // element is empty. The amount comes from scalePricePerUoM and the
                                // currency code from the currency row. The menu's primary
                                // language, default en-US, formats the price.
                                val scaleValues = printableBox.labelCustomData.scaleValues
                                if (scaleValues?.enableForScale == true) {
                                    val primaryLanguage = AppDatabase.getAppDatabase(context).nomeMenuDao()
                                        .getMenuById(printableBox.labelCustomData.selectedMenuId)?.primaryLangRegion ?: "en-US"
                                    val currency = AppDatabase.getAppDatabase(context).nomeCurrencyDao()
                                        .getByID(printableBox.labelCustomData.scaleValues?.scaleCurrencyKey)

                                    val price = LabellingViewModel.PriceValue(
                                        printableBox.labelCustomData.scaleValues?.scalePricePerUoM?.toFloat(),
                                        currency?.code
                                    )

                                    // The weight is rounded to precision places, default 2. When
                                    // the rounded text is exactly 1, the number is dropped, giving
                                    // price, separator and unit. Any other rounded weight W gives
                                    // price, separator, W and unit, with no spaces added.
                                    val scaledWeight = printableBox.labelCustomData.scaleValues?.scaleWeight?.let {
                                        Utilities.roundDecimalWithoutFormat(it, precision ?: 2) ?: ""
                                    } ?: ""

                                    if(scaledWeight == "1")
                                        (price.getPrintPrice(primaryLanguage) + (separatorText ?: "") + printableBox.labelCustomData.scaleValues?.scaleUoM)
                                    else{
                                        (price.getPrintPrice(primaryLanguage) + (separatorText ?: "") + scaledWeight + printableBox.labelCustomData.scaleValues?.scaleUoM)
                                    }
                                } else ""
                            }
                            "NomeItem.variantParentName" -> entityValue.variantParentName
                            "groupTags" -> {
                                val separator = separatorText ?: ""
                                // Tags are sorted by their lowercase form, so the order ignores
                                // case. They are joined with separatorText, or with nothing when
                                // it is null. No tag list gives an empty string.
                                printableBox.labelCustomData.filteredGroupTags
                                    ?.sortedBy { it?.lowercase(Locale.getDefault()) }
                                    ?.joinToString(separator) ?: ""
                            }
                            "NomeItem.category" -> {
                                // The category held in application state wins when non-empty.
                                // Otherwise the item's categoryId is looked up, and a missing id
                                // or row falls back to that application value, which may be null
                                // or empty.
                                val category = SubWayApplication.categoryValue
                                if (category?.isNotEmpty() == true)
                                    category
                                else {
                                    entityValue.categoryId?.let {
                                        AppDatabase.getAppDatabase(context).nomeCategoryDao().getCategoryEntityById(it)?.name
                                    } ?: category
                                }
                            }
                            "NomeItem.barcode", "NomeItem.itemCode" -> {
                                // Barcode source order: the scale's barcode, then the price
                                // lookup's barcode, then the item's itemCode. The first non-null
                                // wins, even if it is empty.
                                printableBox.labelCustomData.scaleValues?.scaleBarcode
                                    ?: printableBox.labelCustomData.priceResult?.barcode
                                    ?: entityValue.itemCode
                            }
                            "NomeItem.secDisplayName" -> {
                                // Items with more than one combination (maxCombinations, default
                                // 1) show the variant parent's secondary name. Other items prefer
                                // the name assigned by the recipe result over their own
                                // secDisplayName.
                                if ((entityValue.maxCombinations ?: 1) > 1)
                                    entityValue.secVariantParentName
                                else
                                    printableBox.labelCustomData.itemRecipeResult?.itemAssignedSecDisplayName ?: entityValue.secDisplayName
                            }
                            "NomeItem.printName" -> {
                                // Name precedence: the price result's caption, then its name, each
                                // skipped when null or empty; then the variant parent name for
                                // items with more than one combination; then the recipe-assigned
                                // print name; then the item's printName.
                                val maxCombination = entityValue.maxCombinations ?: 1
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
                                    // The recipe-management flag is read from settings on every
                                    // resolution and compared to true ignoring case.
                                    val hasRecipeManagement = NomeSettingsManager.getSettingValue("hasRecipeManagement")
                                        .equals("true", true)
                                    val nfValues = factValues.getNutritionalFactValue(
                                        key = properties?.key,
                                        valueId = properties?.iteration,
                                        precision = properties?.precision,
                                        showUom = properties?.showUom,
                                        hasRecipeManagement = hasRecipeManagement,
                                        hidePrecisionForWholeNumber = hidePrecisionForWholeNumber
                                    )
                                    // Output depends on properties.iteration and showUom. factName
                                    // prints the lookup's first part, or this element's value when
                                    // that part is empty. Without showUom, and outside dailyValue
                                    // and dailyValue2, only the first part prints. Otherwise the
                                    // two parts are joined, so 10 and g give 10g, unless the first
                                    // part is empty or N/A, which prints alone. With no fact
                                    // values, factName prints value and everything else is empty.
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
                                // The weekday of the date calculateExpiryDate gives for
                                // shelfLifeHours on the box date, in the element's locale. Null
                                // hours give null, which is returned.
                                entityValue.shelfLifeHours?.let { calculateExpiryDate(it, userInputDate) }?.let {
                                    Utilities.getDayOfTheWeek(it, Utilities.getLocalById(localeId))
                                }
                            }
                            "calculatedField" -> {
                                // The calculated source is chosen by calculatedField. Only net
                                // weight and price are supported; any other name gives an empty
                                // string.
                                when (calculatedField) {
                                    "NomeItem.netWeightValue" -> {
                                        // Net weight source order: scaled weight, then the custom
                                        // weight text parsed as a number, then the item's own
                                        // weight text, skipping any text that does not parse. The
                                        // number goes through getCalculatedValue and then
                                        // formatNetWeightValue with decimalCount as precision. A
                                        // weight of 2 with operation 3 and operator 3 becomes 6
                                        // before formatting.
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
                                        // Only a custom price entered for this print feeds the
                                        // calculation; without one the element is empty, even if
                                        // the item has a menu price. The result is rounded to
                                        // decimalCount places, default 0.
                                        if(printableBox.labelCustomData.itemCustomPrice!=null){
                                            val price = printableBox.labelCustomData.itemCustomPrice?.value?.toDouble()
                                            if (price != null) {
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
                                // The user's text is parsed with dateAdditionalFormat, or
                                // Parameters.TIME_FORMAT_MM_DD_YY_HH_MM when that is null, in the
                                // element's locale. With no input, or a null parse, the current
                                // time prints.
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
                                // percentage scales the weight, with null meaning 100, so
                                // percentage 50 on a weight of 2 formats 1. uom is only used by
                                // the raw-text fallbacks, which append it to unformatted text.
                                val factor = (percentage ?: 100.0f) / 100
                                val uom = if (showUom == true) {
                                    if (!entityValue.netWeightUom.isNullOrEmpty()) entityValue.netWeightUom else ""
                                } else ""
                                val itemNetWeightDouble = printableBox.labelCustomData.scaledNetWeight
                                    ?: printableBox.labelCustomData.itemCustomNetWeight?.toDoubleOrNull()
                                // Four outcomes, in order. A parsed scaled or custom weight is
                                // formatted. Custom weight text that does not parse prints as
                                // entered, with the unit. Otherwise the item's weight is parsed
                                // and formatted. As a last resort, the item's raw weight text plus
                                // unit prints, or an empty string.
                                if (itemNetWeightDouble != null) {
                                    formatNetWeightValue(
                                        itemNetWeightDouble * factor,
                                        uomFormat,
                                        precision,
                                        showUom,
                                        entityValue.netWeightUom
                                    )
                                } else if (printableBox.labelCustomData.itemCustomNetWeight != null) {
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
                                        entityValue.netWeightValue?.let { it + uom } ?: ""
                                    }
                                }
                            }
                            "NomeItem.price" -> {
                                // With a selected menu, a custom price wins; otherwise the item's
                                // price row for that menu, matched by item id and variant parent,
                                // is printed. Either is formatted in the menu's primary language,
                                // default en-US. A row lacking price or unitPrice prints an empty
                                // string. Without a menu, the price lookup result is formatted in
                                // en-US.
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
                                    val language = "en-US"
                                    LabellingViewModel.PriceValue(
                                        printableBox.labelCustomData.priceResult?.price,
                                        printableBox.labelCustomData.priceResult?.currency
                                    ).getPrintPrice(language)
                                }
                            }
                            "conditionalLabel" -> {
                                // groupTag conditions test the box's full allGroupTags list.
                                // equals needs a tag identical to postCondition, and like needs a
                                // tag containing it, ignoring case; veg with like matches the tag
                                // Veggie. Any match prints value, and no match, an empty
                                // postCondition or another operand prints an empty string.
                                if(preCondition == "groupTag"){
                                    val groupTagsToPrint = when (operand) {
                                        "equals" -> {
                                            printableBox.labelCustomData.allGroupTags?.filter {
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
                                // Without a discard model, the element shows the earlier of two
                                // dates: the expiry from the item's shelfLifeHours on the box
                                // date, and a kill date. The kill date is the user's parsed date,
                                // or now, passed through addHours with the menu's
                                // killDateShelfLife, default 0.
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
                                    val killDate = addHours(killDateValue, menu?.killDateShelfLife ?: 0)
                                    // A missing format is replaced on the model itself, so the
                                    // default pattern stays for later resolutions and for anything
                                    // else that reads dateAdditionalFormat.
                                    if (dateAdditionalFormat == null) {
                                        dateAdditionalFormat = Parameters.TIME_FORMAT_MM_DD_YY_HH_MM
                                    }
                                    // The kill date prints when it is earlier than the expiry and
                                    // non-zero. For example, if the expiry is 24 hours after the
                                    // box date and the kill date 12 hours after now, with the box
                                    // date near now, the kill date prints. Otherwise the expiry
                                    // prints, and the box date prints only when the expiry time is
                                    // exactly zero.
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
                                    // With a discard model, its type picks which hours set the
                                    // expiry from the box date: heated, defrost, thawed, custom or
                                    // kill shelf life, or the item's shelfLifeHours for any other
                                    // type. Missing hours leave the expiry null.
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
                                    // With a reference, a second limit measured from the user's
                                    // date, or from the box date when there is no parsed input, is
                                    // compared to the expiry, and the earlier non-zero one prints.
                                    // Without a reference, the expiry prints as it is.
                                    if (discardDateModel?.hasReference == true) {
                                        // This parse falls back to Parameters.TIME_FORMAT_MM_DD_YY
                                        // and passes no locale, unlike the kill-date parses.
                                        val userDate = userInputValue?.let {
                                            it.convertToDateWithCheck(
                                                this,
                                                dateAdditionalFormat ?: Parameters.TIME_FORMAT_MM_DD_YY
                                            )
                                        } ?: userInputDate
                                        // Publishes the reference date application-wide for
                                        // referenceDiscardDate elements. The write happens
                                        // whenever this element resolves, whether or not the box
                                        // shows real data.
                                        SubWayApplication.referenceDiscardDate = userDate.time
                                        // referenceType picks the hours in the same way as type
                                        // above, but they are counted from the user's date instead
                                        // of the box date.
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
                                // Same source order as the barcode branches, ending with an empty
                                // string. handleBarcodeValue then rewraps it only for the
                                // NCABQRCODE format.
                                val barcode = printableBox.labelCustomData.scaleValues?.scaleBarcode
                                    ?: printableBox.labelCustomData.priceResult?.barcode
                                    ?: entityValue.itemCode ?: ""
                                handleBarcodeValue(barcode)
                            }
                            "compositeField" -> displayCompositeFields(context, printableBox)
                            "NomeItem.secCategory" -> SubWayApplication.secCategoryValue
                            "allergens" -> {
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
                                // The custom field row is found by the item's variantParentId,
                                // with the format property as its key, so format acts as the field
                                // identifier here. A missing row prints null.
                                val customField = AppDatabase.getAppDatabase(context).nomeCustomFieldsDao()
                                    .getCustomField(entityValue.variantParentId, format)
                                // Custom field type 3 holds a shelf life in hours
                                if (customField != null && customField.type == 3) {
                                    // For this field type, the value is converted with toFloat and
                                    // passed with the box date to calculateExpiryDate, and the
                                    // result is formatted with dateAdditionalFormat. Other field
                                    // types print their raw value.
                                    customField.value?.let { calculateExpiryDate(it.toFloat(), userInputDate) }?.let {
                                        format(it, this, dateAdditionalFormat, Utilities.getLocalById(localeId))
                                    }
                                } else {
                                    customField?.value
                                }
                            }
                            "NomeItem.shelfLifeHours" -> {
                                // With eod, the expiry date goes through Utilities.getEODDate
                                // before formatting. Both paths format with the format property,
                                // not dateAdditionalFormat, and null shelfLifeHours prints null.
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
                                // format is compared ignoring case. QRCode uses the composite
                                // children when there are any, and otherwise the usual barcode
                                // source order. GS1BARSTACKED builds the DataBar payload and turns
                                // an empty payload into null. Every other format uses the barcode
                                // source order.
                                if (format.equals("QRCode", true)) {
                                    if (compositeFields.isNullOrEmpty()) {
                                        printableBox.labelCustomData.scaleValues?.scaleBarcode
                                            ?: printableBox.labelCustomData.priceResult?.barcode ?: entityValue.itemCode
                                    } else {
                                        displayCompositeFields(context, printableBox)
                                    }
                                } else if (format.equals("GS1BARSTACKED", true)) {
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
                    // Extras resolve from the extra's own fields, its nutritional panel and the
                    // box data, without the custom ingredient, allergen or price overrides that
                    // menu items use. Unlisted types print an empty string.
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
                                        key = properties?.key,
                                        valueId = properties?.iteration,
                                        precision = properties?.precision,
                                        showUom = properties?.showUom,
                                        hasRecipeManagement = hasRecipeManagement,
                                        hidePrecisionForWholeNumber = hidePrecisionForWholeNumber
                                    )
                                    if (properties?.iteration == "factName") {
                                        if (!nfValues.first.isNullOrEmpty()) nfValues.first else value
                                    } else if (properties?.showUom != true && properties?.iteration != "dailyValue"
                                        && properties?.iteration != "dailyValue2"
                                    ) {
                                        nfValues.first
                                    } else if (nfValues.first.isNotEmpty() && nfValues.first != "N/A") {
                                        // For the one properties key compared here, when raccData
                                        // is present, the joined amount is wrapped with its
                                        // serving fraction. Factor 2, serving name cup and parts
                                        // 10 and g give 1/2 cup (10g).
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
                                        // Extras take netWeight first and fall back to the parsed
                                        // netWeightValue text. The rest matches the menu item
                                        // calculation.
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
                                        // Uses the extra's own price, rounded to decimalCount
                                        // places, default 0, after the calculation.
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
                                // An extra with no unitPrice prints an empty string. Otherwise its
                                // price and unitPrice are formatted in the selected menu's primary
                                // language, default en-US.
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
                                            // Unlike the menu item branch, extras test
                                            // filteredGroupTags rather than allGroupTags; the
                                            // equals and like rules are the same.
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
                                    // For extras, a kill date exists only when the menu has
                                    // killDateShelfLife. It is then the user's parsed date as
                                    // entered or, with no input, now passed through addHours with
                                    // those hours. With no menu value, the kill date is null.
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
                                        // Same reference handling as for menu items: the user's
                                        // date, or the box date, is published application-wide,
                                        // and the limit counted from it is compared to the expiry.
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
                                // Extras use their code as the barcode source, or an empty string
                                // when it is null, before the NCABQRCODE wrapping.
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
                                // For extras, QRCode prefers the composite children and otherwise
                                // prints the extra's code. Every other format, GS1BARSTACKED
                                // included, prints the code.
                                if (format.equals("QRCode", true)) {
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
                // Product entities key on entityField rather than type. PreppingThawingPrintItem
                // fields not listed fall through to the PreppingItemData check and then to the
                // last line.
                entity?.selectedEntity?.let { entityValue ->

                    if (entityValue is PreppingThawingPrintItem) {
                        // A lambda, so the check runs each time it is called. It needs a
                        // small-label source type and an activity type equal, ignoring case, to
                        // the localized prepping string.
                        val isSmallPreppingLabel = { entityValue.sourceType == "TYPE_SMALL_LABEL" && entityValue.activityType.equals(context.getString(R.string.type_prepping), true) }
                        when (entityField) {
                            "PreppingThawing.subTitle" -> {
                                return entityValue.subtitle ?: ""
                            }
                            "PreppingThawing.dayOfWeek" -> {
                                // Each date is dateTime plus the running sum of step hours,
                                // truncated by toInt. Prepped uses step 0, the first date steps 0
                                // and 1, the second date steps 0 to 2, and the weekday all steps.
                                // With hours 1.5, 4 and 8, the first date adds 5.5, passed as 5,
                                // and the weekday adds 13.5, passed as 13.
                                val timeData = getTimeDataFromEntity(entityValue)
                                if (!timeData.isNullOrEmpty()) {
                                    var hoursAdded = 0.0
                                    for (i in 0 until timeData.size) {
                                        hoursAdded += timeData[i].second
                                    }
                                    // dateTime holds epoch milliseconds; a null dateTime uses the
                                    // current time.
                                    val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                    return copyAndAddHours(date, hoursAdded.toInt())
                                        .formatDayOfWeekDefaults()
                                        .uppercase(Locale.getDefault())
                                }
                                // An empty step list returns null, since displayValue is still
                                // null here.
                                return displayValue
                            }
                            "PreppingThawing.employeeValue" -> {
                                // Small prepping labels prefix the employee key with Prepped by:
                                // and other labels print the key alone.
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
                                // Needs at least two steps. Small prepping labels print the date
                                // after steps 0 and 1, formatted with formatToMMDDYY, while others
                                // print step 1's label. Fewer steps return null.
                                if ((timeData?.size ?: 0)>=2) {
                                    if (isSmallPreppingLabel()) {
                                        var hoursAdded = 0.0
                                        for (i in 0..1) {
                                            hoursAdded += timeData?.get(i)?.second ?: 0.0
                                        }
                                        val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
                                        return copyAndAddHours(date, hoursAdded.toInt()).formatToMMDDYY()
                                    }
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
                                    // Small prepping labels print the compact date, or its EOD
                                    // form for endOfDay items, when is1x1InchLabel is true, and
                                    // otherwise only the time, or EOD. Other labels print the
                                    // compact form in the same case and otherwise date and time
                                    // through formatDateTimeWithEOD.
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
                                        formatDateTimeWithEOD(context, entityValue, newDate)
                                    }
                                }
                                return displayValue
                            }
                            "PreppingThawing.secondDateKey" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                // Needs at least three steps; the key is step 2's label, and fewer
                                // steps return null.
                                if ((timeData?.size ?: 0)>=3) {
                                    return timeData?.get(2)?.first
                                }
                                return displayValue
                            }
                            "PreppingThawing.secondDateValue" -> {
                                val timeData = getTimeDataFromEntity(entityValue)
                                // The compact form here has no EOD variant, while the
                                // formatDateTimeWithEOD path still turns the time into EOD for
                                // endOfDay items.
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
                                        formatDateTimeWithEOD(context, entityValue, newDate)
                                    }
                                }
                                return displayValue
                            }
                            "name" -> {
                                // When is1x1InchLabel is true, the name is uppercased and split by
                                // getTitleSubTitle, and a non-empty subtitle keeps only its first
                                // word, on a second line. Otherwise the plain itemName prints.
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
                                // The key starts as the localized prepped text. When any step
                                // exists, it is replaced by step 0's label, or for small prepping
                                // labels by the step 0 date.
                                displayValue = context.getString(R.string.prepped)

                                val timeData = getTimeDataFromEntity(entityValue)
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
                                // Step 0 date: dateTime plus step 0's hours. Small prepping labels
                                // print only the time unless is1x1InchLabel is true, and other
                                // labels print date and time through formatDateTime, which has no
                                // EOD handling.
                                if((timeData?.size ?: 0)>0) {
                                    val date = entityValue.dateTime?.let { Date(it.toLong()) } ?: Date()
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
                                return displayValue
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
                                return displayValue
                            }
                            "name" -> {
                                displayValue = entityValue.itemName
                                return displayValue
                            }
                        }
                    }
                }
            }
            "timer" -> {
                // Timer entities key on type. Start and end dates are formatted with
                // dateAdditionalFormat, key fields come from string resources and value fields
                // print the timer's own data. Types not listed fall to the last line.
                entity?.selectedEntity?.let { entityValue ->
                    if (entityValue is TimersPrintItem) {
                        when (type) {
                            "startDate" -> {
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
                                // The timer's employee name wins; when the timer has none, the
                                // logged-in operator's name prints.
                                return if (entityValue.timerInfo.timer?.employeeName != null)
                                    entityValue.timerInfo.timer?.employeeName ?: AppSharedPreferences.getInstance(context).operatorName
                                else AppSharedPreferences.getInstance(context).operatorName
                            }
                            "Timers.dayOfWeek" -> {
                                return entityValue.timerInfo.timer?.endDate?.formatDayOfWeekDefaults() ?: ""
                            }
                            "Timers.employeeKey" -> {
                                val name = entityValue.timerInfo.timer?.employeeName
                                // The started-by key prints only when the timer has an employee
                                // name, so key and value appear together or not at all.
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
                                // Same title and subtitle split as the product name. display
                                // starts as the plain name and is replaced by the callback's
                                // result.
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

    // Final rule: with hidePlaceholders set, value prints even when null or empty. Otherwise a
    // non-empty value prints, and a null or empty one gives placeHolder. For example, an empty
    // value with placeHolder Name prints Name while placeholders show, and the empty value when
    // they are hidden.
    return if (printableBox.labelCustomData.hidePlaceholders || !value.isNullOrEmpty()) value else placeHolder
}

/**
 * Only the NCABQRCODE format, compared ignoring case, rewrites the barcode; every other format
 * returns it unchanged. Barcode 123 with storeId setting 77 gives 123||5|4|||77, where the empty
 * prefix, lot and date leave empty slots. A missing storeId setting leaves the last slot empty.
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
 * Applies the element's operation to the extra's netWeight, then scales by percentage (null
 * meaning 100) and formats with precision. netWeight 2 with operation 3 and operator 3 gives 6,
 * and percentage 50 makes 3. An extra without netWeight prints its raw netWeightValue text or an
 * empty string.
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
 * The unit starts as lb and is replaced by netWeightUom when that is non-empty. uomFormat Metric
 * converts with lbToKg and labels kg, and US converts with kgToLb and labels lb. Any other value,
 * or null, keeps the number and unit. Conversions use precision, default 2.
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
    // Rounded with roundPrice to precision places, default 2. The unit is appended with no space
    // when showUom is true, and a null weight is formatted as 0.
    val localNetWeight = Utilities.roundPrice(netWeight, precision ?: 2)
    return if (showUom == true) "$localNetWeight$uOM" else localNetWeight

}

/**
 * operation selects how operator combines with value. Code 0, and any unknown or null code, return
 * value unchanged. A null operator defaults to 0 for addition and to 1 for the other operations.
 * Example: operation 1 with operator 0.5 on 2.0 gives 2.5, and operation 3 with operator 3 on 2.0
 * gives 6.0.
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
            operationValue + value
        }
        2 -> { // subtract
            operationValue = operationValue ?: 1.0
            operationValue - value
        }
        3 -> { // multiply
            operationValue = operationValue ?: 1.0
            operationValue * value
        }
        4 -> { // divide
            operationValue = operationValue ?: 1.0
            if (operationValue != 0.0) {
                operationValue / value
            } else {
                0.0
            }
        }
        else -> value
    }
}

/** The NCAB QR code payload: the given fields in call order, joined by '|'. */
fun generateTSSBarcodeValue(
    barcode: String, prefix: String, version: Int, type: Int, lot: String, date: String, storeId: String
): String = listOf(barcode, prefix, version, type, lot, date, storeId).joinToString("|")
