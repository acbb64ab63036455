/*
 * Holds the values for one prepping or thawing label and implements PrintableEntity. The companion
 * constants give the source kinds, label type strings and field keys used to fill a label. The
 * nested annotations only mark label type and source type values.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.printflow.PrintableEntity

/**
 * Only activityType has no default, so every caller must supply it. sourceType defaults to
 * TYPE_NORMAL_LABEL. The numeric fields start at 0.0 rather than null, though they stay nullable.
 */
class PreppingThawingPrintItem(
    var itemName: String? = null,
    var subtitle: String? = null,
    var activityType: String,
    var userKey: String? = null,
    var dateTime: Long? = null,
    var shelfLifeHours: Double? = 0.0,
    var barcodeString: String? = null,
    var sourceMeasureCount: Double? = 0.0,
    var targetMeasureCount: Double? = 0.0,
    var preppingThawingTimeData: ArrayList<Pair<String, Double>>? = ArrayList(),
    var printingString: String? = null,
    var labelType: String? = null,
    var sourceType: String = TYPE_NORMAL_LABEL,
    var preppingThawingData: PreppingThawingManager.PreppingThawingData? = null,
    var endOfDay:Boolean? = null): PrintableEntity {

    companion object {
        /**
         * These are sourceType values; each string equals its constant's own name.
         */
        const val TYPE_NORMAL_LABEL = "TYPE_NORMAL_LABEL"
        const val TYPE_SMALL_LABEL = "TYPE_SMALL_LABEL"

        /**
         * Label type strings are held as plain text, so any value must match them exactly.
         */
        const val LABEL_1x1 = "1x1"
        const val LABEL_2x1 = "2x1"

        const val LABEL_1x1_PORTAL = "1x1_PORTAL"
        const val LABEL_2x2 = "2x2"
        const val LABEL_2x1_BOLD = "2x1_Bold"

        /**
         * Every field key shares the 'PreppingThawing.' prefix. First date, second date,
         * prepped/thawed and employee each come as a KEY and VALUE pair. Day of week, barcode and
         * subtitle stand alone.
         */
        const val ENTITY_FIELD_TYPE_DAY_OF_WEEK = "PreppingThawing.dayOfWeek"

        const val ENTITY_FIELD_TYPE_PREPPING_BARCODE = "PreppingThawing.preppingBarcode"

        const val ENTITY_FIELD_TYPE_FIRST_DATE_VALUE = "PreppingThawing.firstDateValue"
        const val ENTITY_FIELD_TYPE_FIRST_DATE_KEY = "PreppingThawing.firstDateKey"

        const val ENTITY_FIELD_TYPE_SECOND_DATE_VALUE = "PreppingThawing.secondDateValue"
        const val ENTITY_FIELD_TYPE_SUB_TITLE = "PreppingThawing.subTitle"

        const val ENTITY_FIELD_TYPE_SECOND_DATE_KEY = "PreppingThawing.secondDateKey"

        const val ENTITY_FIELD_TYPE_PREPPED_THAWED_VALUE = "PreppingThawing.preppedThawedValue"
        const val ENTITY_FIELD_TYPE_PREPPED_THAWED_KEY = "PreppingThawing.preppedThawedKey"

        const val ENTITY_FIELD_TYPE_EMPLOYEE_VALUE = "PreppingThawing.employeeValue"
        const val ENTITY_FIELD_TYPE_EMPLOYEE_KEY = "PreppingThawing.employeeKey"


    }

    /**
     * Source retention means the compiler drops this marker, so it has no runtime effect. No
     * property in this class is annotated with it.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class LabelType

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class LabelSourceType
}
