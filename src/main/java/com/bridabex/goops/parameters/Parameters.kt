/*
 * Holds shared constants: date and time pattern strings, prepping keys, job ids, and enums for
 * printer, tray, print, scale, viewer, checklist and prepping calculation states. The patterns use
 * date-format letters, in which quoted text such as 'T' is printed literally. The only logic
 * concerns label types. Each LabelTypeAv carries a display string that getLabelTypeByValue matches
 * exactly. areSensorTypesEqual compares two label types through the private labelTypeSensorId
 * mapping.
 */
package com.bridabex.goops.parameters

object Parameters {
    val PREPPING_TYPE = "Prepping"
    /**
     * In these patterns "h" is the 1–12 hour without padding, "hh" pads it to two digits and "HH"
     * is the 0–23 hour: 9:05 in the morning gives "9:05 AM" or "09:05 AM".
     */
    val TIME_FORMAT_H_MM_A = "h:mm a"
    val TIME_FORMAT_HH_MM_A = "hh:mm a"
    val TIME_FORMAT_HH_MM_A_NO_SPACE = "hh:mm a"
    val TIME_FORMAT_H_A = "h a"
    val TIME_FORMAT_HH = "HH"
    val FOUR_AM = "4:00 am"
    val FIVE_PM = "5:00 pm"
    private val TIME_FORMAT_MMMM_DD_YYYY = "MMMM dd, yyyy"

    val TIME_FORMAT_MM_DD_YY = "MM/dd/yy"
    private val TIME_FORMAT_MM_DD = "MM/dd"
    private val TIME_FORMAT_M_d_YYYY = "M/d/yyyy"
    val TIME_FORMAT_MM_DD_YYYY = "MM/dd/yyyy"
    private val TIME_FORMAT_EEEE_MMMM_DD = "EEEE, MMMM dd"

    val TIME_FORMAT_HH_MM = "HH:mm"
    val FORMAT_MM_DD_YYY_UNDERSCORE = "MM_dd_yyyy"
    val TIME_FORMAT_HH_MM_SS = "HH:mm:ss"
    val TIME_FORMAT_MM_DD_YYYY_DOT = "dd.MM.yyyy"
    val TIME_FORMAT_DD_MM_YYYY = "dd.MM.yyyy"


    private val TIME_FORMAT_MM_DD_YY_DASH = "MM-dd-yy"

    val TIME_FORMAT_MM_DD_YY_HH_MM_AA = "MM/dd/yy hh:mm aa"
    val TIME_FORMAT_MM_DD_HH_MM_AA = "MM/dd hh:mm aa"
    /**
     * This pattern pairs the 24-hour HH with the am/pm marker, so 3 in the afternoon renders as
     * "15:00 PM".
     */
    val TIME_FORMAT_MM_DD_YYYY_HH_MM_A = "MM/dd/yyyy HH:mm a"
    val TIME_FORMAT_MM_DD_YY_HH_MM = "MM/dd/yy hh:mm"
    private val TIME_FORMAT_MMM_DD_EEE_AA_HH_MM = "MMM dd EEEE aa hh:mm"
    private val TIME_FORMAT_EEE_D_MMM = "EEE, MMMM dd"
    private val TIME_FORMAT_EEE_D_MMM_HH_MM_AA = "EEE, MMMM dd hh:mm aa"
    private val TIME_FORMAT_TEMP_LOGS = "MM/dd/yy'T'HH:mm:ss"
    val TIME_FORMAT_FOR_DATABASE = "yyyy-MM-dd HH:mm:ss"
    val TIME_FORMAT_FOR_SYNC = "yyyy-MM-dd'T'HH:mm:ss"
    val TIME_FORMAT_FOR_SYNC_OFFSET = "yyyy-MM-dd'T'HH:mm:ssZZZZ"
    val TIME_FORMAT_FOR_SYNC_FROM_SERVER = "yyyy-MM-dd'T'HH-mm-ss"
    val TIME_FORMAT_FOR_PREPPING_PREDICTIONS = "yyyy-MM-dd'T'HH-mm-ss"
    private val TIME_FORMAT_FOR_PREPPING_PREDICTIONSs = "yyyy-MM-ddTHH-mm-ss"
    val TIME_FORMAT_FOR_REPORTING = "yyyy-MM-dd'T'HH:mm:ss Z"
    val TIME_FORMAT_FOR_PRINT_REPORT_PARSING = "MM/dd/yyyy hh:mm:ss a"
    val TIME_FORMAT_FOR_LOCAL_PREPPING_SCHEDULE = "yyyy-MM-dd"
    /**
     * The Z here is quoted, so it is printed as a literal letter and the pattern itself shifts no
     * time zone.
     */
    val TIME_FORMAT_FOR_TEMPERATURE_LOGS = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    val TIME_FORMAT_FOR_TEMPERATURE_LOGS_DISPLAY = "hh:mma"
    val DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd"
    /**
     * The time part is literal text, so every date formats as midnight, for example
     * "2020-01-05T00:00:00" whatever its hour.
     */
    val DATE_FORMAT_YYYY_MM_DD_T = "yyyy-MM-dd'T'00:00:00"
    val DATE_FORMAT_DD_MMM_YYYY = "dd MMM yyyy"

    val MINIMUM_NUMBER_OF_APP_FUNCTIONALITIES = 1

    val PREPPING_CONTAINERS = "containers"
    val PREPPING_CONTAINER = "container"

    enum class TrayStatus {
        READY, NOT_READY, NOT_INSTALLED, OUT_OF_PAPER, TRAY_IS_OPEN, HEAD_TOO_HOT, PAUSED, PRINTER_STATUS_OFFLINE
    }


    enum class PrinterTypeEnum {
        AVERYDENNISONBLE, GOLABELBLE, AVERYDENNISONWIFI, GO_LABEL_WIFI, ITHACA, BOHA_STATION, BOHA_TERMINAL, ZEBRA_ZD621R, ZEBRA_ZD621R_WIFI, ZEBRA_ZD411, ZEBRA_ZD411_WIFI, ZEBRA_ZQ521, ZEBRA_ZQ521_WIFI, BOHA_USB_WORKSTATION, EMULATOR

    }

    enum class PrintType {
        PREPPING_TIMERS, CUSTOM_LABELS, LABELING
    }

    enum class ScaleTypeEnum {
        STARSCALEBLE
    }

    enum class PDFViewerType(private val type:Int?) {
        TEMP_LOGS(0), FORMS(1)
    }

    /**
     * The action type numbers start at 1, not at 0.
     */
    enum class ActionChecklist(val actionType: Int) {
        COMPLETED(1), ATTENTION(2), NOT_COMPLETED(3)
    }

    enum class LabelTypeAv(val value: String) {
        BLACKMARK("Black Mark"),
        CONTINUOUS("Continuous"),
        DIECUT("Die Cut")
    }

    /**
     * The when lists every constant without an else, so adding a label type fails to compile until
     * it is given an id here.
     */
    private fun labelTypeSensorId(labelTypeAv: Parameters.LabelTypeAv): Int {
        return when (labelTypeAv) {
            Parameters.LabelTypeAv.BLACKMARK -> 0
            Parameters.LabelTypeAv.CONTINUOUS -> 1
            Parameters.LabelTypeAv.DIECUT -> 0
        }
    }

    /**
     * Types count as equal when their ids match, so BLACKMARK and DIECUT (both 0) compare true,
     * while either of them against CONTINUOUS (1) compares false.
     */
    fun areSensorTypesEqual(type1: LabelTypeAv, type2: LabelTypeAv): Boolean {
        return labelTypeSensorId(type1) == labelTypeSensorId(type2)
    }

    // Function to get enum value by string
    fun getLabelTypeByValue(value: String): LabelTypeAv? {
        // The match is exact and case-sensitive: "Die Cut" gives DIECUT, but "die cut" or "DIECUT"
        // gives null.
        return LabelTypeAv.values().find { it.value == value }
    }

    enum class PreppingCalculationType {
        SOURCE,
        TARGET
    }

    enum class PreppingCalculationOperation {
        ADD,
        SUBTRACT,
        UPDATE
    }

    /**
     * The three job ids are different numbers, so each one names its own job.
     */
    val PUSH_NOTIFICATION_JOB_ID: Int = 1100
    val UPDATE_ORDERS_JOB_ID: Int = 1200
    val RESTART_ALARMS_JOB_ID: Int = 1000
}
