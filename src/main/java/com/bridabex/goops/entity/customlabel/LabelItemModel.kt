package com.bridabex.goops.entity.customlabel

import androidx.annotation.StringDef
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.entity.CustomDateFormatOptions
import java.io.Serializable

/**
 * Equality, hashCode, copy and toString cover only the constructor properties. The body properties
 * (entity, hidePrecisionForWholeNumber, isAlreadyFilled, userInputValue, uuid) are never compared
 * and are not carried over by copy. Every parameter has a default, so the JVM also gets a
 * no-argument constructor. When a JSON key is absent, the defaults shown here apply (for example
 * localeId "en-US" and isCustomFont false). An explicit JSON null still overwrites them with null.
 */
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

    // Marked transient, so Java serialization of this Serializable model skips it. Gson by default
    // also skips transient fields, so entity is not written or read with the rest of the item and
    // must be set again after deserialization.
    @Transient
    var entity: LabelEntityModel? = null


    // These four properties carry no @Expose or @SerializedName. A Gson instance built to require
    // @Expose leaves them out, and they are outside the data-class equality and copy.
    var hidePrecisionForWholeNumber: Boolean? = null
    var isAlreadyFilled: Boolean = false
    var userInputValue: String? = null
    var uuid: String? = null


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
        /**
         * Differs from LABEL_ITEM_TYPE_NUTRITION_FACT only in case and plural. Comparisons with ==
         * keep the two apart.
         */
        const val LABEL_ITEM_TYPE_DYNAMIC_NUTRITION_FACT = "NutritionFact"
        /**
         * The NomeExtra and NomeItem keys are built by concatenation with this prefix. Changing
         * the prefix changes every derived type string, and those strings must keep matching what
         * arrives in the JSON "type" field.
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
         * Has no NomeExtra prefix even though it belongs with the addon composite field, so prefix
         * checks with startsWith do not match it.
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
        const val LABEL_CALCULATED_FIELD = "calculatedField"
        const val CONDITIONAL_LABEL = "conditionalLabel"
        /**
         * Resolves to "NomeExtra.calculatedField", the extra-scoped form of
         * LABEL_CALCULATED_FIELD.
         */
        const val EXTRA_CALCULATED_FIELD = LABEL_NOME_EXTRA_PREFIX + LABEL_CALCULATED_FIELD
        const val LABEL_EXTRA_COMPOSITE_FIELD = "addonCompositeField"
        const val LABEL_ITEM_COMPOSITE_FIELD = "compositeField"
        /**
         * Written out in full rather than built from LABEL_NOME_ITEM_PREFIX, so it will not follow
         * a change to that prefix.
         */
        const val LABEL_ITEM_CUSTOM_FIELD = "NomeItem.CustomField"
        const val RECIPE_FIELD = "recipesField"
        const val PRICE_PER_NET_WEIGHT = "pricePerWeight"
        const val GROUPS_TAGS = "groupTags"


        /**
         * These are compared against type in requiresUserInputElement. The kill and discard date
         * entries there need discardDateModel to be filled in.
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
         * Values expected in the conditional-label fields preCondition, operand and postCondition.
         * Matching is by exact string, so case matters.
         */
        const val CONDITIONAL_LABEL_TYPE_GROUP_TAG = "groupTag"
        const val CONDITIONAL_LABEL_TYPE_PRINT_TIME = "printTime"
        const val CONDITIONAL_LABEL_OPERAND_BETWEEN = "between"
        const val CONDITIONAL_LABEL_OPERAND_EQUALS = "equals"
        const val CONDITIONAL_LABEL_OPERAND_LIKE = "like"


        /**
         * SOURCE retention means this is only a lint check on assignments. Nothing stops an
         * unlisted string reaching type at runtime, and several constants above (for example the
         * conditional, calculated and composite types) are not in this list.
         */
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
            if (type == LABEL_ITEM_TYPE_RECTANGLE || type == LABEL_ITEM_TYPE_LINE) {
                height
            } else width
        }

    // Mirror of mWidth. A rectangle or line at rotation 90 or 270 reports width as its height, and
    // everything else reports height.
    var mHeight: Double? = height
        get() = if (rotation != 90 && rotation != 270) {
            (height)
        } else {
            if (type == LABEL_ITEM_TYPE_RECTANGLE || type == LABEL_ITEM_TYPE_LINE) {
                width
            } else (height)
        }

    // Position precedence is alternate_x, then xPosDouble, then the integer xPos. For example,
    // alternate_x = null, xPosDouble = 12.5 and xPos = 12 gives 12.5. It is null only when all
    // three are null. The initializer value is never read, because the getter does not use the
    // backing field.
    var mXPos: Double? = xPosDouble
        get() = alternate_x ?: xPosDouble ?: xPos?.toDouble()

    // Same precedence as mXPos, on the y axis: alternate_y, then yPosDouble, then yPos.
    var mYPos: Double? = yPosDouble
        get() = alternate_y ?: yPosDouble ?: yPos?.toDouble()


    // Font size scales by 100/24 and falls back to 5 when unset. For example, fontSize 12 gives 12
    // * 100 / 24 = 50, and a null fontSize gives 5 * 100 / 24 ≈ 20.83.
    val fontSizeCalculated: Float get() = (fontSize ?: 5f) * (100f / 24f)

    // Uses the same 100/24 scale and fallback of 5 as fontSizeCalculated. For example, minFontSize
    // 6 gives 25, and null gives about 20.83. Keep the two in step so a shrink-to-fit minimum is
    // in the same units as the font size.
    val minFontSizeCalculated: Float get() = (minFontSize?.toFloat() ?: 5f) * (100f / 24f)

    // Always 5 * 100 / 24 ≈ 20.83, the value both calculated sizes fall back to when their source
    // is null.
    val defaultMinFontSizeCalculated get() = 5f * (100f / 24f)


    // Looks one level down only. Each child is checked with requiresUserInputElement, so fields
    // nested inside a child's own compositeFields are not examined. A null or empty list gives
    // false.
    private fun requiresUserInputCompositeField(): Boolean {
        return compositeFields?.firstOrNull { it.requiresUserInputElement() } != null
    }

    // True when this element or any of its direct composite children needs a value from the user.
    fun requiresUserInput(): Boolean {
        return requiresUserInputElement() || requiresUserInputCompositeField()
    }

    // A kill or discard date with no discardDateModel has nothing to compute from, so it counts as
    // needing input even when requireUserInput is false or null. Only an explicit true in
    // requireUserInput triggers input for other types.
    fun requiresUserInputElement(): Boolean {
        return requireUserInput == true || ((type == CUSTOM_LABEL_KILL_DATE ||
                type == CUSTOM_LABEL_DISCARD_DATE) && discardDateModel == null)
    }
}
