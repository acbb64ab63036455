/*
 * Compile-time constants with no state or behaviour: numeric status and error codes, relative API
 * paths, string keys, layout and printing sizes, font names, small integer sets and nutrient
 * identifier strings. Callers read the values directly. Three of the integer sets are tied to
 * Android lint through source-retained @IntDef annotations, so lint flags parameters carrying
 * those annotations when they receive a value outside the listed constants.
 */
package com.bridabex.goops.nome.parameters

import androidx.annotation.IntDef

/**
 * Every member is a const val, so its value is inlined into each caller at compile time, and
 * changing one means rebuilding every module that reads it.
 */
object NomeParameters {

    /**
     * Numeric values repeat across this object, so a check on a returned code must use the
     * constant meant for that endpoint. For example, 216 is both DEVICE_NOT_ACTIVE and
     * NOME_DATA_TERMINAL_DELETED_FROM_PORTAL, and 203 is both NOME_TERMINAL_STORE_WRONG_HIERARCHY
     * and ITHACA_DEFAULT_FACTOR.
     */
    const val NOME_REGISTRATION_TENANT_DOES_NOT_EXIST = 1000
    const val NOME_REGISTRATION_INVALID_LOCATION = 220
    const val TENANT_DO_NOT_ALLOW_MULTIPLE = 1028
    const val NOME_UNREGISTER_ERROR_TENANT_NOT_ALLOWED = 222
    const val NOME_TERMINAL_STORE_WRONG_HIERARCHY = 203
    const val NOME_TERMINAL_DOES_NOT_EXIST = 204
    const val TERMINAL_DOESNT_EXIST = 3
    const val NOME_STORE_INFO_UNDEFINED = 409
    const val DEVICE_REGISTRATION_ID: String = "deviceRegistrationID"
    const val USER_PUBLIC_ID: String = "userPublicID"
    const val PIN: String = "pin"
    const val NOME_INVALID_REFRESH_TOKEN = 1208

    const val DEVICE_NOT_ACTIVE = 216
    const val NOME_REFRESH_TOKEN_SUCCESS = 202
    const val NOME_REFRESH_TOKEN_ERROR = 200

    /**
     * API paths are relative and have no leading slash, so they fit base URLs that end in '/',
     * such as the hosts in NomeParametersClass.
     */
    const val NOME_API_SYNC_URL = "api/v1.0/sync/query"
    const val NOME_API_SYNC_REPORT = "api/v1.0/sync/report"
    const val NOME_API_UPDATE_URL = "api/v1.0/sync/update"
    const val NOME_API_SUCCESSFUL_SYNC_URL = "api/v1.0/sync/successsync"
    const val NOME_API_GET_PRINT_REPORTS = "api/v1.0/sync/report/printing"

    const val NOME_API_GET_ACCOUNT = "api/v1.0/account"

    const val NOME_API_SWAP_SERIAL = "api/v1.0/terminal/serialnumber/swap"
    /**
     * {storeNumber} is a placeholder segment that must be replaced with a real store number before
     * the path is requested; its text matches STORE_NUMBER.
     */
    const val NOME_API_GET_STORE_INFO_URL = "api/v1.0/stores/{storeNumber}"

    const val NOME_API_GET_ARE_YOU_ALIVE = "api/areyoualive"

    const val NOME_LOGIN_MAX_ATTEMPT = 3
    const val LOCATION_RETRY = 4

    const val SUCCESS = 1
    const val ERROR_FOUND = 1
    const val INFO_FAILURE = 2
    const val FAILURE = 400
    const val LOCATION_FAILURE = 0

    const val LOCATION_NUMBER = "locationNumber"
    const val LOCATION_CODE = "locationCode"
    const val CODE = "Code"
    const val ACCOUNT_CODE = "accountCode"

    const val DEVICE_ID = "deviceId"
    const val SERIAL_NUMBER = "serialNumber"

    const val NOME_API_TERMINAL_URL = "api/v1.0/terminal"
    const val NOME_DATA_INTERNAL_SERVER_ERROR = 500
    const val NOME_DATA_TERMINAL_NOT_ASSIGNED = 205
    const val DEVICE_ALREADY_ASSIGNED_TO_LOCATION = 200
    const val NOME_DATA_TERMINAL_NOT_ACTIVE = 207
    const val NOME_DATA_TERMINAL_ASSIGNED_TO_NEW_LOCATION = 209
    const val NOME_DATA_TERMINAL_DELETED_FROM_PORTAL = 216
    const val NOME_DATA_MENU_NOT_PUBLISHED = 217
    const val NOME_DATA_TOKEN_EXPIRED = 401
    const val NOME_API_UNREGISTER_DEVICE = "api/v1.0/terminal/unregister"
    const val NOME_API_REFRESH_TOKEN_URL = "api/v1.0/login/token/refresh"
    const val NOME_API_SWAP_LOCATION = "api/v1.0/terminal/switchLocation"
    const val NOME_API_REGISTER = "api/v1.0/terminal/register"

    const val REFRESH_TOKEN = "refreshToken"


    const val EMAIL = "email"
    const val PASSWORD = "password"
    const val STORE_NUMBER = "storeNumber"
    const val DEL_STRING = "DEL"
    const val CLR_STRING = "CLR"
    const val MAX_NUMBER_USER_PER_PAGE = 3

    const val NOME_DATA_NOT_MODIFIED = 5001

    const val ACCESS_CODE_HAS_NO_STORE = 8001

    const val ITHACA_DEFAULT_FACTOR = 203
    const val TERMINAL_DEFAULT_WIDTH = 203
    const val TERMINAL_DEFAULT_HEIGHT = 208

    const val FONT_LABEL_DESIGNER_Neue_Regular = "NeueRegular"
    const val FONT_LABEL_DESIGNER_Neue_BOLD = "NeueBold"
    const val FONT_LABEL_DESIGNER_HELVETICA_REGULAR = "HelveticaRegular-v2"
    const val FONT_LABEL_DESIGNER_HELVETICA_LIGHT = "Helvetica-Light"
    const val FONT_LABEL_DESIGNER_HELVETICA_BOLD = "HelveticaBold"
    const val FONT_LABEL_DESIGNER_BRIGHT_SIGHT_V2 = "BRIGHTSIGHT02"
    const val FONT_LABEL_DESIGNER_HELVETICA_REGULAR_V2 = "HelveticaLTPro-Roman"
    const val FONT_LABEL_DESIGNER_HELVETICA_ITALIC_V2 = "HelveticaLTPro-Oblique"
    const val FONT_LABEL_DESIGNER_HELVETICA_BOLD_V2 = "HelveticaLTPro-Black"
    const val FONT_LABEL_DESIGNER_HELVETICA_BOLD_ITALIC_V2 = "HelveticaLTPro-BlackOblique"
    const val FONT_LABEL_DESIGNER_NEUE_REGULAR_V2 = "NHaasGroteskDSPro-65Md"
    const val FONT_LABEL_DESIGNER_NEUE_BOLD_V2 = "NHaasGroteskDSPro-95Blk"
    const val FONT_LABEL_DESIGNER_NEUE_BOLD_ITALIC_V2 = "NHaasGroteskDSPro-96BlkIt"
    const val FONT_LABEL_DESIGNER_NEUE_ITALIC_V2 = "NHaasGroteskDSPro-66MdIt"

    /**
     * Rotations are in degrees, in quarter-turn steps from 0 to 270.
     */
    const val ROTATION_0 = 0
    const val ROTATION_90 = 90
    const val ROTATION_180 = 180
    const val ROTATION_270 = 270
    const val INVALID_STORE_NUMBER = 423
    const val INVALID_ACCESS_CODE = 1029
    const val PRINT_STATION_DEFAULT_WIDTH_FACTOR = 300
    /**
     * Unlike the Int width factor, this height factor is a Double, so expressions using it are
     * computed in Double and need an explicit conversion to yield an Int.
     */
    const val PRINT_STATION_DEFAULT_HEIGHT_FACTOR = 307.6923076923077
    const val EXTERNAL_PRINTER_RASTER_LINES = 864
    const val ITEMS_PER_COLUMN = 7

    /**
     * The operators are numbered 0 to 3 in the order multiply, add, subtract, divide, so stored
     * values must go through these constants rather than an assumed order.
     */
    const val CALCULATED_FIELD_MULTIPLICATION = 0
    const val CALCULATED_FIELD_ADDITION = 1
    const val CALCULATED_FIELD_SUBTRACTION = 2
    const val CALCULATED_FIELD_DIVISION = 3


    const val CAN_REPRINT_WITH_APPROVAL = "Manager"
    const val CAN_REPRINT_YES = "Yes"
    const val CAN_REPRINT_NO = "No"

    const val UOM_SERVINGS = "Servings"

    /**
     * Rounding steps are Float values, so arithmetic with Float inputs needs no conversion.
     */
    const val nearestOne = 1.0f
    const val nearestTwo = 2.0f
    const val nearestFive = 5.0f
    const val nearestTen = 10.0f
    /**
     * The pattern is anchored at both ends, so it matches only strings made entirely of one or
     * more '0' characters: "0" and "000" match, but "", "10" and "0.0" do not.
     */
    const val regexZeros = "^0+$"

    const val NUMBER_OF_PAGES = 2


    const val MAXIMUM_WIDTH = 800


    const val KIOSK_RECIPE_MAX_TEXT_SIZE = 20f
    const val KIOSK_RECIPE_MIN_TEXT_SIZE = 14f
    const val KIOSK_ITEM_MAX_TEXT_SIZE = 28f
    const val KIOSK_ITEM_MIN_TEXT_SIZE = 14f

    const val FILES_DOWNLOADED = 1
    const val FILES_ERROR = 0
    /**
     * This is a Double, unlike the Int sizes above.
     */
    const val USERS_ROW_ITEM_HEIGHT = 65.0

    const val AUTHORIZATION = "Authorization"
    /**
     * BEARER ends with a space, so BEARER + "abc" gives "Bearer abc", a value for the
     * AUTHORIZATION header with no extra separator.
     */
    const val BEARER = "Bearer "
    const val AUTHENTICATION_KEY = "authenticationKey"

    const val RESPONSE_SUCCESS = 202

    const val RECIPE_TYPE_STATIC = 1
    const val RECIPE_TYPE_DYNAMIC = 2
    const val RECIPE_TYPE_STATIC_DYNAMIC = 3

    const val STATUS_DOWNLOADING = 0
    const val STATUS_COMPLETED = 1
    const val STATUS_NOT_DOWNLOADING = 2

    const val MEDIA_IMAGE = 0
    const val MEDIA_VIDEO = 1
    const val MEDIA_PDF = 2

    /**
     * Most nutrient keys share the hyphenated 8-4-4-4-12 form. keyCaloriesFromSatFat,
     * keyMonounsaturatedFat and keyPolyunsaturated are underscore-prefixed names instead, so code
     * handling these keys must not assume a single format.
     */
    const val keyServingSize = "33E8705E-2F79-479D-8D6C-7CD6048AB6F1"
    const val keyServingsPerContainer = "FD3AE764-8630-4D64-ACDA-8123D331096F"
    const val keyCalories = "747EF598-71CA-4DE1-B735-D938E83D1C6F"
    const val keyCaloriesFromFat = "3EB2C22B-2082-4F34-B7BC-F58EFF5EAB18"
    const val keyCaloriesFromSatFat = "_keyCaloriesFromSatFat"
    const val keyMonounsaturatedFat = "_keyMonounsaturatedFat"
    const val keyPolyunsaturated = "_keyPolyunsaturated"
    const val keyTotalFat = "67038F53-FBFD-49CF-8326-3D0A25B05209"
    const val keySaturatedFat = "2CB65C74-D82D-42F0-90EF-C44F5C7EAEBD"
    const val keyTransFat = "899C9542-E1AB-4288-BB2B-8B52F9D9F5BF"
    const val keyCholesterol = "63CB620E-F86E-489F-9069-9F60050B2CE2"
    const val keySodium = "4067C71F-FEA2-43B9-B4BB-D25347C16092"
    const val keyTotalCarbohydrates = "D108D5FB-3AC9-478F-BCCD-FC14EC227EEA"
    const val keyDietaryFiber = "F6797DAD-751D-4434-9C52-0FA736AF3965"
    const val keyIncludedAddedSugars = "5C1F140D-938E-4958-8735-CCCEA24B4378"
    const val keyTotalSugars = "5D11F267-01DB-4BC7-B612-B8BEAAE3B936"
    const val keyProtein = "6EA3EFB6-38BE-473B-B2A2-72DC1C9546CB"
    const val keyVitaminD = "4C76AADB-0DCE-414F-8110-E5718CB639E7"
    const val keyCalcium = "95549D63-6262-4413-B918-2DD8169FA2AA"
    const val keyIron = "2D0B704A-90A0-4207-AB60-0BA8AE91E6A4"
    const val keyPotassium = "C8C6C2E5-97C0-443F-B6EB-4B3B450F596E"
    const val keyAllergens = "214DA3B2-4027-40B1-947F-EB35E1223304"
    const val keyVitaminA = "4CF9A7F0-21A5-46D9-8B1D-A9C71BD4DF06"
    const val keyVitaminC = "194363A1-2223-4506-B027-D304DCE9A3ED"

    @Retention(AnnotationRetention.SOURCE)
    annotation class NomeInfoStatus


    @IntDef(FILES_DOWNLOADED, FILES_ERROR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class FilesStatus

    /**
     * The same lint-only check applies here, limited to the three download states 0, 1 and 2.
     */
    @IntDef(STATUS_DOWNLOADING, STATUS_COMPLETED, STATUS_NOT_DOWNLOADING)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DownloadServiceStatus

    @IntDef(MEDIA_IMAGE, MEDIA_VIDEO, MEDIA_PDF)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaType

}
