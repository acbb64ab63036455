/*
 * Reads and writes the app's user and terminal settings, each through a get/set pair in the
 * companion object, so callers never handle the stores or key strings themselves. Values live in
 * SyncedUserDefaults, TerminalSharedPreferences or AppSharedPreferences under fixed keys, and a
 * few settings are also read from NomeSettingsManager. Getters supply a default when nothing is
 * stored, and several build that default from the current store, tenant, flavor, device locale or
 * those settings. getSyncUserDefault and setSyncUserDefault route a settings-screen key to the
 * matching getter or setter, checking the value's runtime type before writing. The companion reads
 * string resources during initialization, so the application context must exist before any member
 * is first used.
 */
package com.bridabex.goops.manager

import android.content.Context
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.data.SettingsData
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printserver.utilities.PrintServerHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.SyncedUserDefaults
import com.bridabex.goops.utilities.TemperatureUnit
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.UnitLocale
import com.bridabex.goops.utilities.formatToMMDDYYYY
import com.bridabex.goops.utilities.getFullLanguageName
import com.bridabex.media.utilities.Utilities
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.sharedcomponents.utilities.ConsumeNewChecklistOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

/**
 *
 * this class is responsible for getting and updating all the defaults from the user
 */
class UserDefaultManager {

    /**
     * All members live in the companion, so callers use them without an instance. Initializing the
     * companion evaluates every property below in order, including resource lookups and
     * LabelSizeModel factory calls, the first time any member is touched.
     */
    companion object {
        /**
         * Fallback for getAppTimeOut, used both when nothing is stored and when the stored value
         * is 0.
         */
        private val DEFAULT_TIMEOUT = 300
        /**
         * Fallback for getPreppingTimer; setPreppingTimer refuses 0, and the getter maps a stored
         * 0 to this value as well.
         */
        private val DEFAULT_PREPPING_TIMER = 5
        private val DEFAULT_ENABLE_BREAD = 1
        /**
         * Used by getUserSessionTimeOut when neither session timeout key holds a value; 3600
         * seconds is exactly one hour, so userSessionTimeOutSettingDisplay shows only an hour part
         * for it.
         */
        private val USER_SESSION_TIMEOUT = 3600 /* seconds */

        private val DEFAULT_CHECKLIST_USING_OLD = true
        private val DEFAULT_ASK_EMPLOYEES_TO_COUNT_BEFORE = true
        private val DEFAULT_THAWING_ONE_LABEL_PRINT = true
        private val DEFAULT_ALLOW_BIOMETRIC_SIGN_IN = true
        private val DEFAULT_PREP_THAW_ALPHABETICAL_ORDER = false
        private val DEFAULT_ASK_EMPLOYEES_TO_COUNT_BEFORE_BAKING = true
        private val DEFAULT_BOTTLES_ONE_LABEL_PRINT = false
        private val DEFAULT_PRINT_BREAD_LABEL = true

        private val DEFAULTS_LABEL_EDITOR_STORE_EMAIL = ""
        private val DEFAULTS_LABEL_EDITOR_STORE_NAME = ""
        private val DEFAULT_AUTO_IMPORT_BREAD_REPORT = true
        /**
         * Evaluated once when the companion initializes, so the flavor check is not repeated
         * later. The "[store#]" part is a placeholder that getLastPrintLine and the
         * LAST_PRINT_LINE_NEW branch of setSyncUserDefault replace; the "#" before it stays, so
         * store number 123 gives "#123", or the same text after the fixed prefix in the first
         * flavor.
         */
        val LAST_PRINT_LINE_DEFAULT_VALUE = if (Flavor.isSubOps()) "Sbw #[store#]" else "#[store#]"
        private val DEFAULTS_LABEL_EDITOR_STORE_PHONE = ""
        private val DEFAULTS_LABEL_EDITOR_STORE_ADDRESS = ""
        private val DEFAULTS_GOLABEL_FIRMWARE_VERSION = "2.0"
        private val DEFAULTS_ENABLE_SIGN_RETARDING = true
        private val DEFAULTS_ENABLE_SIGN_BAKING = true
        private val DEFAULTS_ENABLE_WEEK_VIEW_BREAD = true
        private val DEFAULTS_ENABLE_WEEK_VIEW_PREP = true
        private val DEFAULT_MANUAL_PREDICTIONS_LOGIC_CHANGE = false
        private val DEFAULT_PREDICTION_PERCENTAGES_ENABLED = true
        private val DEFAULT_GO_TO_ACTIVE_PREPPING_SCHEDULE = false
        private val DEFAULT_PREPPING_DISABLE_SUGESTIONS = false
        private val DEFAULT_USER_DEFAULTS_TITLE_CHARACTERS = 12
        private val DEFAULT_USER_DEFAULTS_COLLAPSE_CATEGORIES = false

        /**
         * These location defaults are string resources resolved once at companion initialization,
         * so they carry the language active at that moment and do not follow a later language
         * change until the process starts again. They are returned by the label-location getters
         * when nothing is stored.
         */
        private val accuPrinterPreppingLabelLocationDefault = SubWayApplication.getAppContext().resources.getString(R.string.right)
        private val accuPrinterTimerLabelLocationDefault = SubWayApplication.getAppContext().resources.getString(R.string.right)
        private val accuPrinterMtoLabelLocationDefault = SubWayApplication.getAppContext().resources.getString(R.string.right)
        private val accuPrinterNutritionalLabelLocationDefault = SubWayApplication.getAppContext().resources.getString(R.string.left)
        private val accuPrinterMtoAddOnsLabelLocationDefault = SubWayApplication.getAppContext().resources.getString(R.string.right)
        private val accuPrinterNameOnlyLabelLocationDefault = SubWayApplication.getAppContext().resources.getString(R.string.right)

        /**
         * Label size fallbacks for each printer; only the left printer defaults to the large size,
         * the other three to the small one. Each getter below returns these when the stored text
         * is missing or cannot be parsed.
         */
        private val wirelessPrinterLabelSizeDefault = LabelSizeModel.defaultSmallLabelSize()
        private val goLabelPrinterLabelSizeDefault = LabelSizeModel.defaultSmallLabelSize()
        private val accuLeftPrinterLabelSizeDefault = LabelSizeModel.defaultLargeLabelSize()
        private val accuRightPrinterLabelSizeDefault = LabelSizeModel.defaultSmallLabelSize()

        /**
         * the user profile setting keys that are backed by runtime permissions
         */
        val settingsPermissionsArray = arrayListOf("SETTINGS_PREPPING_CAMERA_PERMISSION", "SETTINGS_CHECKLIST_CAMERA_PERMISSION",
                "SETTINGS_PHONE_STATE_TIMERS_PERMISSION", "SETTINGS_TIMERS_DISPLAY_ON_TOP_PERMISSION")

        // pairs each user profile setting key with its runtime permission
        val settingsPermissionsMap = arrayListOf(
                Pair("SETTINGS_PREPPING_CAMERA_PERMISSION", RuntimePermissions.CAMERA_PREPPING.permission),
                Pair("SETTINGS_PHONE_STATE_TIMERS_PERMISSION", RuntimePermissions.READ_PHONE_STATE_TIMERS.permission),
                Pair("SETTINGS_CHECKLIST_CAMERA_PERMISSION", RuntimePermissions.CAMERA_CHECKLIST.permission))

        /**
         * Comma-separated list with no spaces; getAllowedPrinters starts from it when nothing is
         * stored and then appends any required token it lacks.
         */
        private val ALLOWED_PRINTERS_DEFAULT_VALUE = "GPrinter,GoLabel,Printer,Avery"

        /**
         * The key ends with the current store number, so each store keeps its own completion flag;
         * when there is no current store the suffix is empty and the flag is shared under the bare
         * key.
         */
        fun setQuickStartPreppingScheduleComplete(newValue: Boolean) {
            val storeNumber = getStoreNumber()
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE$storeNumber", newValue)
        }

        /**
         * Reads the store-suffixed key written by setQuickStartPreppingScheduleComplete, so the
         * answer changes when the current store changes; a store that never stored the flag reads
         * false.
         */
        fun isQuickStartPreppingScheduleComplete(): Boolean {
            val storeNumber = getStoreNumber()
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE$storeNumber")
                    ?: false
        }

        /**
         * Same per-store keying as the prepping flag: the store number is appended to the key, and
         * an empty number leaves the bare key.
         */
        fun setQuickStartBakingScheduleComplete(newValue: Boolean) {
            val storeNumber = getStoreNumber()
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_QUICK_START_STARTUP_BAKING_SCHEDULE$storeNumber", newValue)
        }

        /**
         * Returns false for any store that has not stored the flag yet, since a missing value
         * comes back as null.
         */
        fun isQuickStartBakingScheduleComplete(): Boolean {
            val storeNumber = getStoreNumber()
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_QUICK_START_STARTUP_BAKING_SCHEDULE$storeNumber")
                    ?: false
        }

        /**
         * Keyed per store like the quick start flags, so each store keeps its own fractions
         * choice.
         */
        fun setShouldAllowFractionsInPrepping(newValue: Boolean) {
            val storeNumber = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext())
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_SHOULD_ALLOW_FRACTIONS_IN_PREPPING$storeNumber", newValue)
        }

        /**
         * Reads the store-suffixed key and falls back to false when that store has nothing stored.
         */
        fun getShouldAllowFractionsInPrepping(): Boolean {
            val storeNumber = getStoreNumber()
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_SHOULD_ALLOW_FRACTIONS_IN_PREPPING$storeNumber")
                    ?: false
        }

        /**
         * A null from SyncedUserDefaults means the key was never written, and only then does the
         * elvis supply the default, so a stored false is returned as false. The same pattern holds
         * for every boolean getter with an elvis fallback below.
         */
        fun getPredictionPercentagesEnabled(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_PREDICTION_PERCENTAGES_ENABLED") ?: DEFAULT_PREDICTION_PERCENTAGES_ENABLED
        }

        fun setPredictionPercentagesEnabled(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_PREDICTION_PERCENTAGES_ENABLED", newValue)
        }

        /**
         * Defaults to true when never stored, so the prep week view is on until a user turns it
         * off.
         */
        fun getWeekViewEnabledPrep(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_ENABLE_WEEK_VIEW_PREP") ?: DEFAULTS_ENABLE_WEEK_VIEW_PREP
        }

        fun setWeekViewEnabledPrep(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_ENABLE_WEEK_VIEW_PREP", newValue)
        }

        /**
         * Defaults to true when never stored; its setter and the prep pair use separate keys, so
         * the two views are toggled independently.
         */
        fun getWeekViewEnabledBread(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_ENABLE_WEEK_VIEW_BREAD") ?: DEFAULTS_ENABLE_WEEK_VIEW_BREAD
        }

        fun setWeekViewEnabledBread(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_ENABLE_WEEK_VIEW_BREAD", newValue)
        }

        /**
         * Defaults to true when never stored; getSyncUserDefault and setSyncUserDefault route the
         * USER_DEFAULTS_ENABLE_SIGN_BAKING key here.
         */
        fun getSignEnabledBaking(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_ENABLE_SIGN_BAKING") ?: DEFAULTS_ENABLE_SIGN_BAKING
        }

        fun setSignEnabledBaking(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_ENABLE_SIGN_BAKING", newValue)
        }

        /**
         * Defaults to true when never stored, independent of the baking sign flag.
         */
        fun getSignEnabledRetarding(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_ENABLE_SIGN_RETARDING") ?: DEFAULTS_ENABLE_SIGN_RETARDING
        }

        fun setSignEnabledRetarding(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_ENABLE_SIGN_RETARDING", newValue)
        }

        /**
         * Builds an OptionSetFromPortalStatus from two terminal preferences: the user's choice
         * stored as text and the moment it was last changed. When no last-updated text is present
         * the user never chose, so the value from the allowPrintingDialog setting is returned and
         * marked as coming from configuration; otherwise the stored choice wins.
         */
        private fun getPrintPanelDialogStatus(): OptionSetFromPortalStatus {
            val userValueString = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("prefs_show_print_label_dialog_user")
            val lastUpdatedUserString = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("prefs_show_print_label_dialog_user_last_updated")

            // A missing setting gives true; a present one is true only when its text equals "true"
            // ignoring case, so "TRUE" gives true and "yes" gives false.
            val configurationValue = NomeSettingsManager.getSettingValue("allowPrintingDialog")?.toBoolean() ?: true
            // The last-updated text, not the stored value, decides whose value is used, so the
            // user text is ignored until a last-updated string has been written.
            val status = if (lastUpdatedUserString.isNullOrEmpty()) {
                OptionSetFromPortalStatus(configurationValue, true)
            } else {
                OptionSetFromPortalStatus(userValueString.toBoolean(), false, lastUpdatedUserString)
            }

            return status
        }

        /**
         * Writes both preferences together; passing a status whose lastUpdated is null stores an
         * empty string, which makes getPrintPanelDialogStatus fall back to the configuration value
         * again.
         */
        private fun setPrintPanelDialogStatus(newValue: OptionSetFromPortalStatus) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("prefs_show_print_label_dialog_user", newValue.isEnabled.toString())
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("prefs_show_print_label_dialog_user_last_updated", newValue.lastUpdated.orEmpty())
        }

        /**
         * Same two-preference scheme as the print panel status, with the configuration value taken
         * from SettingsData instead of a named setting.
         */
        private fun getKioskCategoriesCollapsed(): OptionSetFromPortalStatus {
            val userValueString = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("PREFS_KIOSK_CATEGORIES_COLLAPSED_USER")
            val lastUpdatedUserString = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("PREFS_KIOSK_CATEGORIES_COLLAPSED_USER_LAST_UPDATED")

            val configurationValue = SettingsData.getKioskCategoryCollapsedDefaultValue()
            // An empty or missing last-updated string means the user has not chosen, so the
            // configuration value is returned flagged as coming from it.
            val status = if (lastUpdatedUserString.isNullOrEmpty()) {
                OptionSetFromPortalStatus(configurationValue, true)
            } else {
                OptionSetFromPortalStatus(userValueString.toBoolean(), false, lastUpdatedUserString)
            }

            return status
        }

        /**
         * Storing a null lastUpdated clears the timestamp and hands control back to the
         * configuration value on the next read.
         */
        private fun setKioskCategoriesCollapsed(newValue: OptionSetFromPortalStatus) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("PREFS_KIOSK_CATEGORIES_COLLAPSED_USER", newValue.isEnabled.toString())
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("PREFS_KIOSK_CATEGORIES_COLLAPSED_USER_LAST_UPDATED", newValue.lastUpdated.orEmpty())
        }

        /**
         * Same scheme again for media categories: configuration value from SettingsData until a
         * user choice with a last-updated string exists.
         */
        private fun getMediaCategoriesCollapsed(): OptionSetFromPortalStatus {
            val userValueString = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("PREFS_MEDIA_CATEGORIES_COLLAPSED_USER")
            val lastUpdatedUserString = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("PREFS_MEDIA_CATEGORIES_COLLAPSED_USER_LAST_UPDATED")

            val configurationValue = SettingsData.getMediaCategoryCollapsedDefaultValue()
            val status = if (lastUpdatedUserString.isNullOrEmpty()) {
                OptionSetFromPortalStatus(configurationValue, true)
            } else {
                OptionSetFromPortalStatus(userValueString.toBoolean(), false, lastUpdatedUserString)
            }

            return status
        }

        /**
         * Both keys are written on every call, so the value and its timestamp cannot get out of
         * step through this setter.
         */
        private fun setMediaCategoriesCollapsed(newValue: OptionSetFromPortalStatus) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("PREFS_MEDIA_CATEGORIES_COLLAPSED_USER", newValue.isEnabled.toString())
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("PREFS_MEDIA_CATEGORIES_COLLAPSED_USER_LAST_UPDATED", newValue.lastUpdated.orEmpty())
        }

        /**
         * Unlike the other portal-backed options, the user choice is kept as a real boolean
         * preference, not text. Its false default matters only after a last-updated string exists;
         * before that the value from SettingsData is returned.
         */
        fun getClearSearchAfterPrint(): OptionSetFromPortalStatus {
            val userValueSwitch = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getBoolean("PREFS_CLEAR_SEARCH", false)
            val lastUpdatedUserString = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("PREFS_CLEAR_SEARCH_LAST_UPDATED")

            val configurationValue = SettingsData.getClearSearchAfterPrintDefaultValue()
            val status = if (lastUpdatedUserString.isNullOrEmpty()) {
                OptionSetFromPortalStatus(configurationValue, true)
            } else {
                OptionSetFromPortalStatus(userValueSwitch, false, lastUpdatedUserString)
            }

            return status
        }

        /**
         * The boolean and its timestamp are saved under separate keys; a null lastUpdated saves an
         * empty string and reverts reads to the configuration value.
         */
        fun setClearSearchAfterPrint(newValue: OptionSetFromPortalStatus) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveBoolean("PREFS_CLEAR_SEARCH", newValue.isEnabled)
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("PREFS_CLEAR_SEARCH_LAST_UPDATED", newValue.lastUpdated.orEmpty())
        }

        /**
         * Only the text "true", in any letter case, gives true; a missing setting or any other
         * text gives false.
         */
        fun getShowIngredients(): Boolean {
            val value = NomeSettingsManager.getSettingValue("showIngredients")
            return value.equals("true", ignoreCase = true)
        }

        /**
         * Same rule as getShowIngredients, applied to the presetsConfiguration setting.
         */
        fun getShowPresets(): Boolean {
            val value = NomeSettingsManager.getSettingValue("presetsConfiguration")
            return value.equals("true", ignoreCase = true)
        }

        /**
         * Returns "2.0" until a firmware version string has been stored.
         */
        fun getGoLabelFirmwareVersion(): String {
            return SyncedUserDefaults.getString("USER_DEFAULTS_GOLABEL_FIRMWARE_VERSION") ?: DEFAULTS_GOLABEL_FIRMWARE_VERSION
        }

        fun setGoLabelFirmwareVersion(newValue: String) {
            SyncedUserDefaults.setString("USER_DEFAULTS_GOLABEL_FIRMWARE_VERSION", newValue)
        }

        /**
         * Returns the stored label location text, or the localized resource string picked up at
         * companion initialization when nothing is stored.
         */
        fun getAccuPreppingLabelLocation(): String {
            return SyncedUserDefaults.getString("SETTINGS_PRINTERS_PREPPING_LABELS") ?: accuPrinterPreppingLabelLocationDefault
        }

        fun setAccuPreppingLabelLocation(newValue: String) {
            SyncedUserDefaults.setString("SETTINGS_PRINTERS_PREPPING_LABELS", newValue)
        }

        /**
         * Same fallback rule as the prepping label location, under its own key.
         */
        fun getAccuTimerLabelLocation(): String {
            return SyncedUserDefaults.getString("SETTINGS_PRINTERS_TIMER_LABELS") ?: accuPrinterTimerLabelLocationDefault
        }

        fun setAccuTimerLabelLocation(newValue: String) {
            SyncedUserDefaults.setString("SETTINGS_PRINTERS_TIMER_LABELS", newValue)
        }

        /**
         * A missing value is passed to fromString as an empty string; whenever fromString yields
         * null the small-label default is returned. The setter stores toNonLocalizedString so the
         * saved text can be read back by fromString.
         */
        fun getWirelessPrinterLabelSize(): LabelSizeModel {
            val value = SyncedUserDefaults.getString("SETTINGS_PRINTERS_LABEL_SIZE_WIRELESS")
            return LabelSizeModel.fromString(value ?: "") ?: wirelessPrinterLabelSizeDefault
        }

        fun setWirelessPrinterLabelSize(newValue: LabelSizeModel) {
            SyncedUserDefaults.setString("SETTINGS_PRINTERS_LABEL_SIZE_WIRELESS", newValue.toNonLocalizedString())
        }

        /**
         * Same parse-or-default rule as the wireless size, with the small-label default.
         */
        fun getGoLabelPrinterLabelSize(): LabelSizeModel {
            val value = SyncedUserDefaults.getString("SETTINGS_PRINTER_GO_LABEL_SIZES")
            return LabelSizeModel.fromString(value ?: "") ?: goLabelPrinterLabelSizeDefault
        }

        fun setGoLabelPrinterLabelSize(newValue: LabelSizeModel) {
            SyncedUserDefaults.setString("SETTINGS_PRINTER_GO_LABEL_SIZES", newValue.toNonLocalizedString())
        }

        /**
         * Same parse-or-default rule; this is the only printer whose default is the large label
         * size.
         */
        fun getAccuLeftPrinterLabelSize(): LabelSizeModel {
            val value = SyncedUserDefaults.getString("SETTINGS_PRINTERS_LABEL_SIZE_LEFT")
            return LabelSizeModel.fromString(value ?: "") ?: accuLeftPrinterLabelSizeDefault
        }

        fun setAccuLeftPrinterLabelSize(newValue: LabelSizeModel) {
            SyncedUserDefaults.setString("SETTINGS_PRINTERS_LABEL_SIZE_LEFT", newValue.toNonLocalizedString())
        }

        /**
         * Same parse-or-default rule with the small-label default.
         */
        fun getAccuRightPrinterLabelSize(): LabelSizeModel {
            val value = SyncedUserDefaults.getString("SETTINGS_PRINTERS_LABEL_SIZE_RIGHT")
            return LabelSizeModel.fromString(value ?: "") ?: accuRightPrinterLabelSizeDefault
        }

        fun setAccuRightPrinterLabelSize(newValue: LabelSizeModel) {
            SyncedUserDefaults.setString("SETTINGS_PRINTERS_LABEL_SIZE_RIGHT", newValue.toNonLocalizedString())
        }

        /**
         * Kept per terminal, not synced, with 70 returned until a value is saved.
         */
        fun getPrintingContrast(): Int {
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getInt("SETTINGS_TRANSACT_PRINTING_CONTRAST", 70)
        }

        fun setPrintingContrast(newValue: Int) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveInt("SETTINGS_TRANSACT_PRINTING_CONTRAST", newValue)
        }

        var SEVEN_ELEVEN_DEFAULT_FONT = "Helvetica"
            private set
        fun getSevenElevenLabelFont(): String {
            // the stored font is read, but the default font is always returned
            SyncedUserDefaults.getString("SETTINGS_SEVEN_ELEVEN_FONT")
            return SEVEN_ELEVEN_DEFAULT_FONT
        }

        fun setSevenElevenLabelFont(newValue: String) {
            SyncedUserDefaults.setString("SETTINGS_SEVEN_ELEVEN_FONT", newValue)
        }

        /**
         * An empty or missing stored address is replaced by the current store's address1, city and
         * state joined with single spaces; a stored value, once non-empty, is returned as it is.
         */
        fun getLabelEditorStoreAddress(): String {
            val value = SyncedUserDefaults.getString("USER_DEFAULTS_LABEL_EDITOR_STORE_ADDRESS")
            if (value.isNullOrEmpty()) {
                val store = getCurrentStore()
                return "${store?.address1} ${store?.city} ${store?.state}"
            }
            return value
        }

        fun setLabelEditorStoreAddress(newValue: String) {
            SyncedUserDefaults.setString("USER_DEFAULTS_LABEL_EDITOR_STORE_ADDRESS", newValue)
        }

        /**
         * Falls back to the current store's phone when nothing non-empty is stored, and to an
         * empty string when there is no current store or it has no phone.
         */
        fun getLabelEditorStorePhone(): String {
            val value = SyncedUserDefaults.getString("USER_DEFAULTS_LABEL_EDITOR_STORE_PHONE")
            if (value.isNullOrEmpty()) {
                return getCurrentStore()?.phone ?: ""
            }
            return value
        }

        fun setLabelEditorStorePhone(newValue: String?) {
            SyncedUserDefaults.setString("USER_DEFAULTS_LABEL_EDITOR_STORE_PHONE", newValue)
        }

        /**
         * Returns false until a user stores a choice.
         */
        fun getCapitalizePrintTitle(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_CAPITALIZE_TITLE") ?: false
        }

        fun setCapitalizePrintTitle(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_CAPITALIZE_TITLE", newValue)
        }

        /**
         * Returns 12 until a value is stored; a stored 0 is returned as 0, since only null
         * triggers the default here.
         */
        fun getCharactersInTitle(): Int {
            return SyncedUserDefaults.getInt("USER_DEFAULTS_TITLE_CHARACTERS") ?: DEFAULT_USER_DEFAULTS_TITLE_CHARACTERS
        }

        fun setCharactersInTitle(newValue: Int) {
            SyncedUserDefaults.setInt("USER_DEFAULTS_TITLE_CHARACTERS", newValue)
        }

        /**
         * Falls back to the current store's email, or to an empty string when there is no store or
         * no email.
         */
        fun getLabelEditorStoreEmail(): String {
            val value = SyncedUserDefaults.getString("USER_DEFAULTS_LABEL_EDITOR_STORE_EMAIL")
            if (value.isNullOrEmpty()) {
                return getCurrentStore()?.email ?: ""
            }
            return value
        }

        fun setLabelEditorStoreEmail(newValue: String?) {
            SyncedUserDefaults.setString("USER_DEFAULTS_LABEL_EDITOR_STORE_EMAIL", newValue)
        }

        /**
         * Falls back to the store number, which is itself empty when there is no current store, so
         * this can return an empty string.
         */
        fun getLabelEditorStoreName(): String {
            val value = SyncedUserDefaults.getString("USER_DEFAULTS_LABEL_EDITOR_STORE_NAME")
            if (value.isNullOrEmpty()) {
                return getStoreNumber()
            }
            return value
        }

        fun setLabelEditorStoreName(newValue: String?) {
            SyncedUserDefaults.setString("USER_DEFAULTS_LABEL_EDITOR_STORE_NAME", newValue)
        }

        /**
         * Only a null stored value triggers the store-based default; a stored empty string is
         * returned empty. The generic setter avoids that by replacing an empty input with the
         * default before saving.
         */
        fun getLastPrintLine(): String {
            var lastPrintLine = SyncedUserDefaults.getString("LAST_PRINT_LINE_NEW")
            if (lastPrintLine == null) {
                // With no display store number the template is returned unchanged, placeholder
                // included; with number 42 the placeholder becomes 42, giving "#42" in the second
                // flavor.
                val storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(SubWayApplication.getAppContext()) ?: ""
                lastPrintLine = if (storeNumber.isNotEmpty()) LAST_PRINT_LINE_DEFAULT_VALUE.replace("[store#]", storeNumber) else LAST_PRINT_LINE_DEFAULT_VALUE
            }
            return lastPrintLine
        }

        fun setLastPrintLine(newValue: String?) {
            SyncedUserDefaults.setString("LAST_PRINT_LINE_NEW", newValue)
        }

        /**
         * A stored 0 is treated like a missing value, so the timeout can never be read as 0; both
         * cases return 300.
         */
        fun getAppTimeOut(): Int {
            val time = SyncedUserDefaults.getInt("USER_DEFAULTS_TIMEOUT_KEY")
            return if (time == null || time == 0) DEFAULT_TIMEOUT else time
        }

        fun setAppTimeOut(newValue: Int) {
            SyncedUserDefaults.setInt("USER_DEFAULTS_TIMEOUT_KEY", newValue)
        }

        /**
         * Both null and 0 map to 5, mirroring setPreppingTimer, which never stores 0.
         */
        fun getPreppingTimer(): Int {
            val timer = SyncedUserDefaults.getInt("USER_DEFAULTS_PREPPING_TIMER")
            return if (timer == null || timer == 0) DEFAULT_PREPPING_TIMER else timer
        }

        fun setPreppingTimer(newValue: Int) {
            // A 0 is dropped without writing, so the previously stored timer stays in place.
            if (newValue != 0) SyncedUserDefaults.setInt("USER_DEFAULTS_PREPPING_TIMER", newValue)
        }

        /**
         * Splits the timeout into hours, minutes and seconds and skips zero parts. For 3725
         * seconds: 3725 / 3600 = 1 hour, 3725 % 3600 = 125 and 125 / 60 = 2 minutes, 3725 % 60 = 5
         * seconds, giving "1", "2" and "5" each followed by its unit string. Leading and trailing
         * spaces from skipped parts are trimmed.
         */
        fun userSessionTimeOutSettingDisplay(): String {
            val mTimeOutInSeconds = getUserSessionTimeOut() ?: return ""
            val currentHours = mTimeOutInSeconds / 3600
            val currentMinutes = mTimeOutInSeconds % 3600 / 60
            val currentSeconds = mTimeOutInSeconds % 60

            val hourText = if (currentHours == 0) "" else "${currentHours}${SubWayApplication.getAppContext().getString(R.string.user_session_time_hour)}"
            val minutesText = if (currentMinutes == 0) "" else "${currentMinutes}${SubWayApplication.getAppContext().getString(R.string.user_session_time_minute)}"
            val secondsText = if (currentSeconds == 0) "" else "${currentSeconds}${SubWayApplication.getAppContext().getString(R.string.user_session_time_second)}"

            return "$hourText $minutesText $secondsText".trim()
        }

        /**
         * Reads the newer key first and, when it is empty, takes the value under the older key and
         * copies it to the newer one, so later reads no longer look at the older key.
         */
        fun getUserSessionTimeOut(): Int? {
            var timeOut = SyncedUserDefaults.getInt("OPERATING_USER_SESSION_TIMEOUT_OPS")
            if (timeOut == null) {
                timeOut = SyncedUserDefaults.getInt("OPERATING_USER_SESSION_TIMEOUT")
                // The copied value may itself be null; the return below still turns a null into
                // the one-hour default.
                SyncedUserDefaults.setInt("OPERATING_USER_SESSION_TIMEOUT_OPS", timeOut)
            }
            return if (timeOut == null) USER_SESSION_TIMEOUT else timeOut
        }

        /**
         * Writes only the newer key, which getUserSessionTimeOut checks first, so the older key no
         * longer affects reads.
         */
        fun setUserSessionTimeOut(newValue: Int?) {
            SyncedUserDefaults.setInt("OPERATING_USER_SESSION_TIMEOUT_OPS", newValue)
        }

        /**
         * Defaults to true when never stored, so bread reports are imported automatically until
         * turned off.
         */
        fun isAutoImportBreadReportEnabled(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_AUTO_IMPORT_BREAD_REPORT")
                    ?: DEFAULT_AUTO_IMPORT_BREAD_REPORT
        }

        fun setAutoImportBreadReportEnabled(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_AUTO_IMPORT_BREAD_REPORT", newValue)
        }

        /**
         * Defaults to false when never stored.
         */
        fun getPreppingSettingsManualPredictionsLogicChange(): Boolean {
            return SyncedUserDefaults.getBoolean("PREPPING_SETTINGS_MANUAL_PREDICTIONS_LOGIC_CHANGE")
                    ?: DEFAULT_MANUAL_PREDICTIONS_LOGIC_CHANGE
        }

        fun setPreppingSettingsManualPredictionsLogicChange(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("PREPPING_SETTINGS_MANUAL_PREDICTIONS_LOGIC_CHANGE", newValue)
        }

        /**
         * If allow location biometric sign in is enabled.
         */
        fun getAllowBiometric(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_ALLOW_BIOMETRIC_SIGN_IN")
                    ?: DEFAULT_ALLOW_BIOMETRIC_SIGN_IN
        }

        /* Sets the biometric sign in value */
        fun setAllowBiometric(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_ALLOW_BIOMETRIC_SIGN_IN", newValue)
        }

        /**
         * Defaults to false, while the thawing counterpart below defaults to true.
         */
        fun getBottlesOneLabelPrint(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_BOTTLES_ONE_LABEL_PRINT")
                    ?: DEFAULT_BOTTLES_ONE_LABEL_PRINT
        }

        fun setBottlesOneLabelPrint(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_BOTTLES_ONE_LABEL_PRINT", newValue)
        }

        /**
         * Defaults to true when never stored.
         */
        fun getThawingOneLabelPrint(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_THAWING_ONE_LABEL_PRINT")
                    ?: DEFAULT_THAWING_ONE_LABEL_PRINT
        }

        fun setThawingOneLabelPrint(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_THAWING_ONE_LABEL_PRINT", newValue)
        }

        /**
         * Delegates the value and its default entirely to AppSharedPreferences.
         */
        fun getUseOldChecklistVersion(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).useOldChecklistVersion()
        }

        fun setUseOldChecklistVersion(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setOldChecklistVersion(newValue)
        }

        /**
         * Defaults to true; the baking variant further down is stored under a separate key.
         */
        fun getAskEmployeesToCountBefore(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE")
                    ?: DEFAULT_ASK_EMPLOYEES_TO_COUNT_BEFORE
        }

        fun setAskEmployeesToCountBefore(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE", newValue)
        }

        /**
         * Defaults to false when never stored.
         */
        fun getPreppingSortingAlphabetically(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_PREP_THAW_ALPHABETICAL_ORDER")
                    ?: DEFAULT_PREP_THAW_ALPHABETICAL_ORDER
        }

        fun setPreppingSortingAlphabetically(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_PREP_THAW_ALPHABETICAL_ORDER", newValue)
        }

        /**
         * Defaults to false, so suggestions are shown until a user disables them.
         */
        fun getDisableSuggestions(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_PREPPING_DISABLE_SUGGESTIONS")
                    ?: DEFAULT_PREPPING_DISABLE_SUGESTIONS
        }

        fun setDisableSuggestions(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_PREPPING_DISABLE_SUGGESTIONS", newValue)
        }

        /**
         * Defaults to false when never stored.
         */
        fun getPreppingCollapseCategories(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_COLLAPSE_ON_HAND_COUNT_CATEGORIES")
                    ?: DEFAULT_USER_DEFAULTS_COLLAPSE_CATEGORIES
        }

        fun setPreppingCollapseCategories(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_COLLAPSE_ON_HAND_COUNT_CATEGORIES", newValue)
        }

        /**
         * Defaults to false when never stored.
         */
        fun getGoToActivePreppingSchedule(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_GO_TO_ACTIVE_PREPPING_SCHEDULE")
                    ?: DEFAULT_GO_TO_ACTIVE_PREPPING_SCHEDULE
        }

        fun setGoToActivePreppingSchedule(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_GO_TO_ACTIVE_PREPPING_SCHEDULE", newValue)
        }

        fun getAskEmployeesToCountBeforeBaking(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE_BAKING")
                    ?: DEFAULT_ASK_EMPLOYEES_TO_COUNT_BEFORE_BAKING
        }

        fun setAskEmployeesToCountBeforeBaking(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE_BAKING", newValue)
        }

        /**
         * Returns 0 when nothing is stored; setSyncUserDefault writes this only from numeric text.
         */
        fun getDisposingBreadMorning(): Int {
            return SyncedUserDefaults.getInt("USER_DEFAULTS_DISPOSING_BREAD_MORNING") ?: 0
        }

        fun setDisposingBreadMorning(newValue: Int) {
            SyncedUserDefaults.setInt("USER_DEFAULTS_DISPOSING_BREAD_MORNING", newValue)
        }

        /**
         * Defaults to true when never stored.
         */
        fun getPrintBreadLabels(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_PRINT_BREAD_LABEL")
                    ?: DEFAULT_PRINT_BREAD_LABEL
        }

        fun setPrintBreadLabels(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_PRINT_BREAD_LABEL", newValue)
        }

        /**
         * Returns false until enabled.
         */
        fun isSubtempEnabled(): Boolean {
            return SyncedUserDefaults.getBoolean("USER_DEFAULTS_SUBTEMP_ENABLED") ?: false
        }

        fun setSubtempEnabled(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_SUBTEMP_ENABLED", newValue)
        }

        /**
         * Returns an empty list rather than null when nothing is stored; setSyncUserDefault has no
         * write path for this key.
         */
        fun getBreadPrintingLabels(): ArrayList<Boolean> {
            return SyncedUserDefaults.getBoolArray("USER_DEFAULTS_BREAD_PRINTING_LABEL") ?: arrayListOf()
        }

        /**
         * The default depends on hardware: 1 when an SD card is available, otherwise 0. Once a
         * value is stored it is returned even if the card is later removed.
         */
        fun getLogFilesLocation(): Int {
            val defaultValue = if (Utilities.isSdCardAvailable(SubWayApplication.getAppContext())) 1 else 0
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getInt("SETTINGS_LOG_FILES_LOCATION", defaultValue)
        }

        fun setLogFilesLocation(newValue: Int) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveInt("SETTINGS_LOG_FILES_LOCATION", newValue)
        }

        /**
         * Same SD-card-based default as the log location, under its own key.
         */
        fun getMediaFilesLocation(): Int {
            val defaultValue = if (Utilities.isSdCardAvailable(SubWayApplication.getAppContext())) 1 else 0
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getInt("SETTING_MEDIA_FILES_LOCATION", defaultValue)
        }

        fun setMediaFilesLocation(newValue: Int) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveInt("SETTING_MEDIA_FILES_LOCATION", newValue)
        }

        /**
         * Same SD-card-based default; no setter for this key appears in this class.
         */
        fun getTempLabelFilesLocation(): Int {
            val defaultValue = if (Utilities.isSdCardAvailable(SubWayApplication.getAppContext())) 1 else 0
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getInt("SETTINGS_LABELS_TEMP_FILES_LOCATION", defaultValue)
        }

        /**
         * Auto download is forced off only when both license entries are present and disabled; if
         * the licensing info, or either module, is null the comparisons are false and the stored
         * preference, default true, decides.
         */
        fun getMediaAutoDownload(): Boolean {
            val licensingModule = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
            // when both media modules are disabled, auto download is always off
            if (licensingModule?.media?.enabled == false && licensingModule?.mediaLibrary?.enabled == false){
                return false
            }
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getBoolean("SETTINGS_MEDIA_AUTO_DOWNLOAD", true)
        }

        fun setMediaAutoDownload(newValue: Boolean) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveBoolean("SETTINGS_MEDIA_AUTO_DOWNLOAD", newValue)
        }

        /**
         * Returns 21 until a limit is stored.
         */
        fun getLogFilesLimit(): Int {
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getInt("SETTING_LOG_FILES_LIMIT", 21)
        }

        fun setLogFilesLimit(newValue: Int) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveInt("SETTING_LOG_FILES_LIMIT", newValue)
        }

        /**
         * The default comes from Utilities with a 0.2 fraction and true for the SD card case; the
         * internal storage getter passes false instead.
         */
        fun getSdCardThreshold(): Float {
            val defaultThreshold = Utilities.getThresholdDefaultValue(SubWayApplication.getAppContext(), 0.2f, true)
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getFloat("SETTINGS_SD_CARD_THRESHOLD", defaultThreshold)
        }

        fun setSdCardThreshold(newValue: Float) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveFloat("SETTINGS_SD_CARD_THRESHOLD", newValue)
        }

        fun getInternalStorageThreshold(): Float {
            val defaultThreshold = Utilities.getThresholdDefaultValue(SubWayApplication.getAppContext(), 0.2f, false)
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getFloat("SETTINGS_INTERNAL_STORAGE_THRESHOLD", defaultThreshold)
        }

        fun setInternalStorageThreshold(newValue: Float) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveFloat("SETTINGS_INTERNAL_STORAGE_THRESHOLD", newValue)
        }

        /**
         * Reads the cached kiosk menu etag; the generic setter resets the timers etag to "0"
         * whenever this value is written.
         */
        fun getKioskEtagValue(): String {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getKioskMenuEtag()
        }

        fun setKioskEtagValue(newValue: String) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setKioskMenuEtag(newValue)
        }

        /**
         * Builds "<versionName> <build>", where build is the current_build string formatted with
         * the version code and a flavor text that stays empty outside debug mode. The
         * getSyncUserDefault branch for SETTINGS_CURRENT_VERSION_ID calls this only with a
         * non-null context.
         */
        private fun getCurrentVersion(context: Context): String {
            var buildFlavor = ""

            // Only debug builds get the debug_ prefix text in the build part.
            if (SubWayApplication.isDebugMode) {
                buildFlavor += context!!.getString(R.string.debug_)
            }

            val version = com.bridabex.goops.subventory.utilities.Utilities.getUtilities().getVersionName(SubWayApplication.getAppContext())
            val build = String.format(context!!.getString(R.string.current_build),
                    com.bridabex.goops.subventory.utilities.Utilities.getUtilities().getVersionCode(SubWayApplication.getAppContext()),
                    buildFlavor)
            return "$version $build"
        }

        /**
         * Starts from the stored list or the default and appends each of three required tokens
         * when the text does not already contain it. The check is a substring test, so a token
         * found anywhere in the text counts as present. An empty stored string gets the first
         * appended token without a leading comma; the default gains all three, comma-separated, in
         * the order shown.
         */
        fun getAllowedPrinters(): String {
            var savedValue = SyncedUserDefaults.getString("USER_DEFAULTS_ALLOWED_PRINTERS") ?: ALLOWED_PRINTERS_DEFAULT_VALUE

            if (!savedValue.contains("GoLbael")) {
                savedValue += if (savedValue.isEmpty()) "GoLbael" else ",GoLbael"
            }

            if (!savedValue.contains("DB")) {
                savedValue += if (savedValue.isEmpty()) "DB" else ",DB"
            }

            if (!savedValue.contains("Zebra")) {
                savedValue += if (savedValue.isEmpty()) "Zebra" else ",Zebra"
            }

            return savedValue
        }

        fun setAllowedPrinters(newValue: String?) {
            SyncedUserDefaults.setString("USER_DEFAULTS_ALLOWED_PRINTERS", newValue)
        }

        /**
         * The elvis makes the result false when nothing is stored, so callers receive a non-null
         * value despite the nullable return type.
         */
        fun getDisableSwitchingPrinterSide(): Boolean? {
            return SyncedUserDefaults.getBoolean("SETTINGS_DISABLE_SWITCHING_PRINTER_SIDE") ?: false
        }

        fun setDisableSwitchingPrinterSide(newValue: Boolean?) {
            SyncedUserDefaults.setBoolean("SETTINGS_DISABLE_SWITCHING_PRINTER_SIDE", newValue)
        }

        /**
         * Outside debug mode recurring sync is always on, and the stored preference is read only
         * in debug builds.
         */
        fun getAutomaticRecurringSync(): Boolean {
            return if (SubWayApplication.isDebugMode) AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getAutomaticRecurringSync() else true
        }

        fun setAutomaticRecurringSync(newValue: Boolean) {
            // Logs the new value with a millisecond timestamp before saving it, so changes show up
            // in the app log.
            ZYLog.logLine("Automatic sync setting changed to $newValue", UserDefaultManager::class.java.simpleName, "time: ${System.currentTimeMillis()}")

            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setAutomaticRecurringSync(newValue)
        }

        /**
         * Returns the app's in-use application language. If the user is using the device default language, it returns the localized "system default" label
         */
        fun getApplicationLanguage(): String {
            // The stored flag defaults to true on flavors not connected to the portal and to false
            // on those connected, so a fresh install of a portal flavor reads the saved locale.
            val isDeviceSystemDefault = AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getUseSystemDefaultLanguage(!Flavor.isConnectedToPortal())
            return if (isDeviceSystemDefault) {
                SubWayApplication.getAppContext().getString(R.string.system_default)
            } else {
                // The saved locale defaults to "en-US" and is turned into a full language name for
                // display.
                val localeSyncName = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString("PREFS_APP_LOCALE", "en-US")
                localeSyncName.getFullLanguageName()
            }
        }

        /**
         * Persists a language through the LocaleManager.
         */
        fun setApplicationLanguage(value: String) {
            // LocaleManager does the saving; this class keeps no language value of its own.
            LocaleManager(SubWayApplication.getAppContext()).persistLanguage(value)
        }

        fun getGoToNextTaskAfterCompletion(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getGoNextTaskAfterCompletion()
        }

        fun setGoToNextTaskAfterCompletion(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setGoNextTaskAfterCompletion(newValue)
        }

        /**
         * Returns whether users are required to enter a PIN.
         */
        fun getUserEnforcePin() : Boolean {
            // flavors connected to the portal always use the configuration received with the settings
            if (Flavor.isConnectedToPortal()) {
                return getRequirePinForUsers()
            }
            // On flavors not connected to the portal, the synced local choice wins whenever it has
            // been stored.
            val kiaSetting = SyncedUserDefaults.getBoolean("SETTING_USER_ENFORCE_PIN")
            kiaSetting?.let {
                // Each read that finds the setting true also sets the default PIN for the
                // terminal's users, so this getter has a write side effect and runs it on every
                // such call.
                if (it) {
                    // set default pin
                    com.bridabex.goops.utilities.Utilities.setDefaultPinForTerminalUsers(SubWayApplication.getAppContext())
                }
                return it
            } ?: return getRequirePinForUsers()

        }

        fun setUserEnforcePin(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("SETTING_USER_ENFORCE_PIN", newValue)
        }

        fun getHasScaleModels(): Boolean {
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getBoolean("PREFS_HAS_SCALE_MODELS", false)
        }

        /**
         * Configuration value kept per terminal, false until written.
         */
        private fun getRequirePinForUsers(): Boolean {
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
                .getBoolean("PREFS_USER_MANAGEMENT_ENFORCE_PIN_CONFIG", false)
        }

        /**
         * Returns the user's unit of measure. If none is stored, it is derived from the device locale
         */
        fun getUserUnitMeasure(): String {
            // When nothing is stored the unit is derived from the device locale on every call, so
            // it follows locale changes until a value is saved.
            return SyncedUserDefaults.getString("SETTINGS_USER_UNIT_MEASURE") ?: UnitLocale.getFrom(Locale.getDefault())
        }

        /**
         * Persists the user's unit of measure.
         */
        fun setUserUnitMeasure(newValue: String) {
            SyncedUserDefaults.setString("SETTINGS_USER_UNIT_MEASURE", newValue)
        }

        /**
         * A non-empty saved value wins. Otherwise the UnitsOfMeasureId setting is used: "1" gives
         * "in" and any other number gives "mm". An empty or missing setting falls back to the size
         * symbol for the device locale.
         */
        fun getUnitOfMeasureLabelSize(): String? {
            val mValue = AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getUnitOfMeasureLabelSize()
            return if (mValue.isEmpty()) {
                NomeSettingsManager.getSettingValue("UnitsOfMeasureId")?.let {
                    if (it.length.toInt() > 0) {
                        val unitOfMeasure = it.toInt()
                        if (unitOfMeasure == 1) "in" else "mm"
                    } else {
                        UnitLocale.getSizeSymbolFrom(Locale.getDefault())
                    }
                } ?: UnitLocale.getSizeSymbolFrom(Locale.getDefault())
            } else {
                mValue
            }
        }

        fun setUnitOfMeasureLabelSize(newValue: String) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setUnitOfMeasureLabelSize(newValue)
        }

        fun getBiometricLoginSetting(): Boolean {
            // The stored text has three states written by the setter; any value other than
            // "DISABLE", including "UNSET" or nothing stored, reads as enabled.
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getFingerPrintLoginSetting() != "DISABLE"
        }

        /**
         * Disabling always stores "DISABLE". Enabling stores "SET" when the device already has a
         * saved login and "UNSET" otherwise, so the getter reports enabled in both cases while the
         * stored text records whether a login exists.
         */
        fun setBiometricLoginSetting(newValue: Boolean) {
            if (!newValue) {
                TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(TerminalSharedPreferences.BIOMETRIC_AUTHENTICATION_USER_SETTING, "DISABLE")
            } else {
                val signInHelper = SignInHelper(SubWayApplication.getAppContext())

                if (signInHelper.deviceHasSavedLogin()) {
                    TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(TerminalSharedPreferences.BIOMETRIC_AUTHENTICATION_USER_SETTING, "SET")
                } else {
                    TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(TerminalSharedPreferences.BIOMETRIC_AUTHENTICATION_USER_SETTING, "UNSET")
                }
            }
        }

        /**
         * Returns false until enabled.
         */
        fun isEndUserSessionSwitchingModuleEnabled(): Boolean {
            return SyncedUserDefaults.getBoolean("SETTINGS_END_USER_SESSION_SWITCHING_MODULE")
                    ?: false
        }

        fun setEndUserSessionSwitchingModuleEnabled(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("SETTINGS_END_USER_SESSION_SWITCHING_MODULE", newValue)
        }

        fun getSendEmailDeviceClientEnabled(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).sendEmailFromDeviceClient()
        }

        fun setSendEmailDeviceClientEnabled(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setSendEmailFromDeviceClient(newValue)
        }

        fun getDidAdviseOnSystemAlertWindowForTimers(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getDidAdviseOnSystemAlertWindow()
        }

        fun setDidAdviseOnSystemAlertWindowForTimers(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setDidAdviseOnSystemAlertWindow(newValue)
        }

        /**
         * Wraps the stored millisecond value in a Date; the setter writes Date.time, so the two
         * are symmetric.
         */
        fun getLastPromptForAlarmsAndReminders(): Date {
            val storedTime = AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getLastPromptForAlarmsAndReminders()
            return Date(storedTime)
        }

        fun setLastPromptForAlarmsAndReminders(newValue: Date) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setLastPromptForAlarmsAndReminders(newValue.time)
        }

        fun getChecklistVideoRecordingMaximumSize(): Int {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getChecklistVideoInputSizeLimit()
        }

        fun setChecklistVideoRecordingMaximumSize(newValue: Int) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setChecklistVideoInputSizeLimit(newValue)
        }

        //the value saved is the name of the enum ConsumeNewChecklistOptions
        fun getConsumeAdvancedChecklistSetting(): String {
            // Only flavors that pass one of the two checks read the stored option, defaulting to
            // the SERVER name; every other flavor is fixed at OFF, which makes
            // getShouldConsumeAdvancedChecklist false for them.
            return if (Flavor.isBohaOps() || Flavor.isConnectedToPortal()) {
                TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString(TerminalSharedPreferences.PREFS_DEV_CONSUME_ADVANCED_CHECKLIST, ConsumeNewChecklistOptions.SERVER.name)
            } else {
                ConsumeNewChecklistOptions.OFF.name
            }
        }

        fun setConsumeAdvancedChecklistSetting(newValue: String) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(TerminalSharedPreferences.PREFS_DEV_CONSUME_ADVANCED_CHECKLIST, newValue.toString())
        }

        fun getMakeChecklistTasksTimeSensitive(): Boolean {
            // Outside debug mode this is always false, so the stored developer preference has
            // effect only in debug builds.
            return if (SubWayApplication.isDebugMode) {
                TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getBoolean(TerminalSharedPreferences.PREFS_DEV_CHECKLIST_TIME_SENSITIVE, false)
            } else {
                false
            }
        }

        fun setMakeChecklistTasksTimeSensitive(newValue: Boolean) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveBoolean(TerminalSharedPreferences.PREFS_DEV_CHECKLIST_TIME_SENSITIVE, newValue)
        }

        /*
        * Whether the new api endpoints for checklist are consumed:
        * false = consume the old endpoints
        * true = consume the new endpoints
        *
        * ON and OFF in the local setting force the value, otherwise the value saved on the portal
        * as <consumeAdvancedOpsChecklist> is used.
        * */
        fun getShouldConsumeAdvancedChecklist(): Boolean {
            // The first two branches force the result from the local option; only the remaining
            // case consults the portal.
            return when {
                getConsumeAdvancedChecklistSetting().equals(ConsumeNewChecklistOptions.ON.name, true) -> {
                    true
                }
                getConsumeAdvancedChecklistSetting().equals(ConsumeNewChecklistOptions.OFF.name, true) -> {
                    false
                }
                else -> {
                    // Lowercasing with Locale.US lets "TRUE" from the portal parse as true; a
                    // missing setting gives false.
                    val valueFromPortal = NomeSettingsManager.getSettingValue("consumeAdvancedOpsChecklist")?.lowercase(Locale.US)?.toBoolean() ?: false
                    // Reaching this branch with any option other than SERVER, such as unexpected
                    // text, yields false because of the equality check.
                    val shouldConsumeAdvancedChecklistSetting = getConsumeAdvancedChecklistSetting().equals(ConsumeNewChecklistOptions.SERVER.name, true) && valueFromPortal
                    shouldConsumeAdvancedChecklistSetting
                }
            }
        }

        /*
        * returns the value saved on the portal as <OpsChecklistMigratedDate> in the format yyyy-MM-dd
        * if the user setting for this value is ON or OFF we return the value saved in shared preferences
        * */
        fun getLastConsumeAdvancedChecklistFlagChangeDate(): LocalDate? {
            // When the local option forces ON or OFF, the date comes from a local terminal
            // preference instead of the portal, and an empty preference gives null.
            return if (getConsumeAdvancedChecklistSetting().equals(ConsumeNewChecklistOptions.ON.name, true) ||
                    getConsumeAdvancedChecklistSetting().equals(ConsumeNewChecklistOptions.OFF.name, true)) {

                val valueFromPortal = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString(TerminalSharedPreferences.PREFS_DEV_CHECKLIST_FLAG_CHANGED_LOCAL, "")
                if (valueFromPortal.isNotEmpty()) {
                    // The POSIX US locale keeps the date pattern parsing independent of the device
                    // language and digit style.
                    val formatter = SimpleDateFormat(Parameters.DATE_FORMAT_YYYY_MM_DD, Locale("en", "US", "POSIX"))
                    val date = formatter.parse(valueFromPortal)
                    // SimpleDateFormat yields a Date at midnight in the JVM's default zone, and
                    // converting it back with the system zone keeps the same calendar day.
                    DateTimeUtils.toInstant(date).atZone(ZoneId.systemDefault()).toLocalDate()
                } else {
                    null
                }
            } else {
                // A missing portal value becomes an empty string, whose parse throws inside the
                // try, so the method returns null instead of a date.
                val valueFromPortal = NomeSettingsManager.getSettingValue("OpsChecklistMigratedDate") ?: ""
                try {
                    val formatter = SimpleDateFormat(Parameters.DATE_FORMAT_YYYY_MM_DD, Locale("en", "US", "POSIX"))
                    val date = formatter.parse(valueFromPortal)
                    return DateTimeUtils.toInstant(date).atZone(ZoneId.systemDefault()).toLocalDate()
                } catch (e: Exception) {
                    null
                }
            }
        }

        /*
        * return a LocalTime instance with the value obtained from portal saved as <LocationOpeningTime>, should be saved in the format HH:mm:ss
        * */
        fun getChecklistOpeningTime(): LocalTime? {
            // Returns null when the setting is missing or empty; otherwise the text is parsed as
            // HH:mm:ss.
            val openingTimeFromPortal = NomeSettingsManager.getSettingValue("LocationOpeningTime") ?: ""
            return if (openingTimeFromPortal.isNotEmpty()) {
                try {
                    val formatter = SimpleDateFormat(Parameters.TIME_FORMAT_HH_MM_SS, Locale("en", "US", "POSIX"))
                    // The parsed Date is a time on the epoch day in the JVM default zone;
                    // converting back with the system zone returns the same wall-clock time, so
                    // "06:30:00" becomes 06:30.
                    val day = formatter.parse(openingTimeFromPortal)
                    return DateTimeUtils.toInstant(day).atZone(ZoneId.systemDefault()).toLocalTime()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }

        /*
        * return a LocalTime instance with the sum of the value obtained from portal saved as <TaskGracePeriod> plus the opening time of the store.
        * */
        fun getChecklistGracePeriod(): LocalTime? {
            // Adds the grace minutes to the opening time; if the opening time is null the result
            // is null too.
            val gracePeriodFromPortal = NomeSettingsManager.getSettingValue("TaskGracePeriod") ?: ""
            return if (gracePeriodFromPortal.isNotEmpty()) {
                try {
                    val gracePeriod = gracePeriodFromPortal.toInt()
                    // LocalTime wraps past midnight, so an opening time of 23:30 with a grace
                    // period of 45 gives 00:15. Non-numeric minutes throw here and are caught,
                    // returning null.
                    return getChecklistOpeningTime()?.plusMinutes(gracePeriod.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }

        /*
        * return the grace period minutes obtained from portal saved as <TaskGracePeriod>
        * */
        fun getChecklistGracePeriodMinutes(): Int {
            // Returns the raw grace minutes, with 0 for a missing, empty or non-numeric setting.
            val gracePeriodFromPortal = NomeSettingsManager.getSettingValue("TaskGracePeriod") ?: ""
            if (gracePeriodFromPortal.isNotEmpty()) {
                try {
                    return gracePeriodFromPortal.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return 0
                }
            } else {
                return 0
            }
        }

        fun getStoreGeofenceRadius(): Int {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getStoreGeofenceRadius()
        }

        fun setStoreGeofenceRadius(newValue: Int) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setStoreGeofenceRadius(newValue)
        }

        fun getSendLogsToSupportOnSyncFailure(): Boolean {
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getBoolean("PREFS_SEND_LOGS_ON_SYNC_FAILURE", false)
        }

        /**
         * Returns if Kiosk extras should be collapsed by default
         */
        fun getKioskExtrasCollapsed(): Boolean {
            // The user choice is stored as text; while it is empty or missing the configuration
            // boolean, default false, is used, and once set the text decides, with anything other
            // than "true" in any case reading as false.
            val tpInstance = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
            val userValue = tpInstance.getString("PREFS_KIOSK_EXTRAS_COLLAPSED_USER")
            return if (userValue.isNullOrEmpty()) {
                tpInstance.getBoolean("PREFS_KIOSK_EXTRAS_COLLAPSED_CONFIG", false)
            } else {
                userValue.toBoolean()
            }
        }

        /**
         * Writes the text form, so a saved false still counts as a user choice and stops the
         * configuration value from being used.
         */
        fun setKioskExtrasCollapsed(newValue: Boolean) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("PREFS_KIOSK_EXTRAS_COLLAPSED_USER", newValue.toString())
        }

        fun getDefaultKeyboardLabeling(): String {
            val context = SubWayApplication.getAppContext()
            // Compares the current tenant key with a tenant id string resource ignoring case; a
            // null tenant compares unequal, giving the alphanumeric default.
            val isKrogerTenant = context.let { TenantManagerGoOps.currentTenant(it)?.key.equals(context.getString(R.string.kroger_tenant_id), ignoreCase = true) }
            val defaultKeyboard = if (isKrogerTenant) "NUMERIC_KEYBOARD" else "ALPHANUMERIC_KEYBOARD"
            // The tenant-based default applies only until a keyboard choice is saved for this
            // terminal.
            return TerminalSharedPreferences.getInstance(context).getString("SETTINGS_DEFAULT_KEYBOARD_LABELING", defaultKeyboard)
        }

        fun setDefaultKeyboardLabeling(newValue: String) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString("SETTINGS_DEFAULT_KEYBOARD_LABELING", newValue)
        }

        fun getUseManualSalesData(): Boolean {
            if (!Flavor.isSubOps()) return true // flavors other than SubOps always use manual sales data
            // A stored value overrides the tenant rule whether it is true or false.
            val overrideFromPortal = SyncedUserDefaults.getBoolean("USER_DEFAULTS_USE_MANUAL_SALES_DATA")
            val context = SubWayApplication.getAppContext()
            return if (overrideFromPortal != null) {
                overrideFromPortal
            } else {
                // Without an override, only the tenant whose key matches the string resource,
                // compared in lowercase, uses manual sales data; a null tenant yields false.
                TenantManagerGoOps.currentTenant(context)?.key?.lowercase(Locale.getDefault()) ==
                        context.getString(R.string.so_fresh_so_green_tenant_id).lowercase(Locale.getDefault())
            }
        }

        fun setUseManualSalesData(newValue: Boolean) {
            SyncedUserDefaults.setBoolean("USER_DEFAULTS_USE_MANUAL_SALES_DATA", newValue)
        }

        fun getPreppingSuggestionsPercentage(): Double {
            // Returns 0.0 until a percentage is stored.
            return SyncedUserDefaults.getDouble("PREPPING_SUGGESTIONS_PERCENTAGE") ?: 0.0
        }

        fun setPreppingSuggestionsPercentage(newValue: Double) {
            SyncedUserDefaults.setDouble("PREPPING_SUGGESTIONS_PERCENTAGE", newValue)
        }

        fun getManualSalesData(): String? {
            return SyncedUserDefaults.getString("USER_DEFAULTS_MANUAL_SALES_DATA")
        }

        fun setManualSalesData(newValue: String?) {
            SyncedUserDefaults.setString("USER_DEFAULTS_MANUAL_SALES_DATA", newValue)
        }

        fun getInventoryManagementEnabled(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getDevSettingsInventoryManagementEnabled()
        }

        fun setInventoryManagementEnabled(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setDevSettingsInventoryManagementEnabled(newValue)
        }

        fun getPrintBlockingEnabled(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getDevSettingsPrintBlockingEnabled()
        }

        fun setPrintBlockingEnabled(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setDevSettingsPrintBlockingEnabled(newValue)
        }

        fun getInventoryManagementForceReportPicker(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getDevSettingsInventoryManagementForceReportPicker()
        }

        fun setInventoryManagementForceReportPicker(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setDevSettingsInventoryManagementForceReportPicker(newValue)
        }

        fun getSaveLabelBitmap(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getSaveLabelBitmap()
        }

        fun setSaveLabelBitmap(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setSaveLabelBitmap(newValue)
        }

        /**
         * This getter derives its answer from getShouldConsumeAdvancedChecklist and does not read
         * the preference that setReadTimersFromPortal writes.
         */
        fun getReadTimersFromPortal(): Boolean {
            return getShouldConsumeAdvancedChecklist()
        }

        fun setReadTimersFromPortal(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setReadTimersFromPortal(newValue)
        }

        fun getInventoryManagementUseRealPrintData(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getDevSettingsInventoryManagementUseRealPrintData()
        }

        fun setInventoryManagementUseRealPrintData(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setDevSettingsInventoryManagementUseRealPrintData(newValue)
        }

        fun getDisableAutomaticSync(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getDevSettingsDisableAutomaticSync()
        }

        fun setDisableAutomaticSync(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setDevSettingsDisableAutomaticSync(newValue)
        }

        fun getLogZyLogsInLogcat(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getLogZyLogsInLogcat()
        }

        fun setLogZyLogsInLogcat(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setDevSettingLogZYLogsInLogcat(newValue)
        }

        fun getInventoryManagementFillFieldManually(): String {
            // Returns the fixed text "Carry-Over and Throw-Away" until a choice is stored.
            return SyncedUserDefaults.getString("SETTINGS_INVENTORY_MANAGEMENT_FILL_MANUALLY") ?: "Carry-Over and Throw-Away"
        }

        fun setInventoryManagementFillFieldManually(newValue: String) {
            SyncedUserDefaults.setString("SETTINGS_INVENTORY_MANAGEMENT_FILL_MANUALLY", newValue)
        }

        fun getInventoryManagementNavigationDirection(): String {
            // Returns "Automatic" until a direction is stored.
            return SyncedUserDefaults.getString("SETTINGS_INVENTORY_MANAGEMENT_NAVIGATION_DIRECTION") ?: "Automatic"
        }

        fun setInventoryManagementNavigationDirection(newValue: String) {
            SyncedUserDefaults.setString("SETTINGS_INVENTORY_MANAGEMENT_NAVIGATION_DIRECTION", newValue)
        }

        fun getRemotePrintingStartsWithAppEnable(): Boolean {
            return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).getRemotePrintingSettingsStartWithApp()
        }

        fun setRemotePrintingStartsWithAppEnable(newValue: Boolean) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setRemotePrintingSettingsStartWithApp(newValue)
        }

        fun getRemotePrintingTcpIpPort(): Int {
            // Reads the port through PrintServerHelper, while the setter writes it to
            // AppSharedPreferences.
            return PrintServerHelper.getTcpIpPort(SubWayApplication.getAppContext())
        }

        fun setRemotePrintingTcpIpPort(newValue: Int) {
            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setRemotePrintingSettingsTcpIpPort(newValue)
        }

        fun getPullToSync(): Boolean {
            // Pull-to-sync is on by default for each terminal.
            return TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getBoolean("SETTING_PULL_TO_SYNC", true)
        }

        fun setPullToSync(newValue: Boolean) {
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveBoolean("SETTING_PULL_TO_SYNC", newValue)
        }
        /**
         * May return null when no store is current; every caller here handles that case.
         */
        private fun getCurrentStore(): StoreGoOps? {
            return StoreManagerGoOps.currentStore(SubWayApplication.getAppContext())
        }

        fun getStoreNumber(): String {
            // Used as the key suffix for the per-store flags, so an empty number merges them under
            // the bare key.
            return getCurrentStore()?.number ?: ""
        }

        /**
         * Builds a new list on each call, so callers may change it freely. The ids are 1, 2, 3, 5,
         * 6 and 7; inch sizes and millimetre sizes are mixed, each model carrying its own unit.
         */
        fun getPreDefinedLabelSizeModels(): ArrayList<LabelSizeModel> {
            val predefinedList = arrayListOf<LabelSizeModel>()
            predefinedList.add(LabelSizeModel(1, "2", "2", "in"))
            predefinedList.add(LabelSizeModel(2, "2", "1", "in"))
            predefinedList.add(LabelSizeModel(3, "2", "0.8", "in"))
            predefinedList.add(LabelSizeModel(5, "51", "55", "mm"))
            predefinedList.add(LabelSizeModel(6, "55", "22", "mm"))
            predefinedList.add(LabelSizeModel(7, "1.2", "1.1", "in"))
            return predefinedList
        }


        /* ************************************** DEV Server option **************************************/
        fun getSyncUserDefault(key: String, context: Context? = null): Any? {
            // Maps a settings key to the value its getter gives, defaults included, typed as Any
            // so each caller must cast. Keys needing a Context, the permission checks and the
            // version and environment texts, give false or null when context is null; an unknown
            // key gives null.
            return when(key) {
                "USER_DEFAULTS_LABEL_EDITOR_STORE_NAME" -> {
                    getLabelEditorStoreName()
                }
                "USER_DEFAULTS_LABEL_EDITOR_STORE_PHONE" -> {
                    getLabelEditorStorePhone()
                }
                "USER_DEFAULTS_LABEL_EDITOR_STORE_EMAIL" -> {
                    getLabelEditorStoreEmail()
                }
                "USER_DEFAULTS_CAPITALIZE_TITLE" -> {
                    getCapitalizePrintTitle()
                }
                "USER_DEFAULTS_TITLE_CHARACTERS" -> {
                    getCharactersInTitle()
                }
                "USER_DEFAULTS_PRINT_BREAD_LABEL" -> {
                    getPrintBreadLabels()
                }
                "USER_DEFAULTS_BREAD_PRINTING_LABEL" -> {
                    getBreadPrintingLabels()
                }
                "USER_DEFAULTS_SUBTEMP_ENABLED" -> {
                    isSubtempEnabled()
                }
                "LAST_PRINT_LINE_NEW" -> {
                    getLastPrintLine()
                }
                "USER_DEFAULTS_ENABLE_SIGN_BAKING" -> {
                    getSignEnabledBaking()
                }
                "USER_DEFAULTS_ENABLE_WEEK_VIEW_BREAD" -> {
                    getWeekViewEnabledBread()
                }
                "USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE_BAKING" -> {
                    getAskEmployeesToCountBeforeBaking()
                }
                "USER_DEFAULTS_QUICK_START_STARTUP_BAKING_SCHEDULE" -> {
                    // The key is passed without a store suffix, but the getter adds the current
                    // store number itself.
                    isQuickStartBakingScheduleComplete()
                }
                "USER_DEFAULTS_DISPOSING_BREAD_MORNING" -> {
                    getDisposingBreadMorning()
                }
                "USER_DEFAULTS_ENABLE_WEEK_VIEW_PREP" -> {
                    getWeekViewEnabledPrep()
                }
                "USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE" -> {
                    getAskEmployeesToCountBefore()
                }
                "USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE" -> {
                    isQuickStartPreppingScheduleComplete()
                }
                "USER_DEFAULTS_ENABLE_SIGN_RETARDING" -> {
                    getSignEnabledRetarding()
                }
                "USER_DEFAULTS_AUTO_IMPORT_BREAD_REPORT" -> {
                    isAutoImportBreadReportEnabled()
                }
                "USER_DEFAULTS_PREDICTION_PERCENTAGES_ENABLED" -> {
                    getPredictionPercentagesEnabled()
                }
                "USER_DEFAULTS_ALLOW_BIOMETRIC_SIGN_IN" -> {
                    getAllowBiometric()
                }
                "SETTING_ALLOW_FINGERPRINT_LOGIN" -> {
                    getBiometricLoginSetting()
                }
                "USER_DEFAULTS_SHOULD_ALLOW_FRACTIONS_IN_PREPPING" -> {
                    getShouldAllowFractionsInPrepping()
                }
                "USER_DEFAULTS_ALLOWED_PRINTERS" -> {
                    getAllowedPrinters()
                }
                "USER_DEFAULTS_LOCALE" -> {
                    getApplicationLanguage()
                }
                "SETTINGS_TIMERS_DISPLAY_ON_TOP_PERMISSION" -> {
                    // This permission is checked through the system alert window check, which is
                    // why it has no pair in settingsPermissionsMap.
                    context?.let { RuntimePermissionsManager.checkSystemAlertWindowPermission(it) } ?: false
                }
                "SETTINGS_PHONE_STATE_TIMERS_PERMISSION" -> {
                    // Each permission branch asks RuntimePermissionsManager live, so the answer
                    // follows the system state rather than any stored value.
                    context?.let { RuntimePermissionsManager.checkPermission(it, RuntimePermissions.READ_PHONE_STATE_TIMERS.permission) } ?: false
                }
                "SETTINGS_PREPPING_CAMERA_PERMISSION" -> {
                    context?.let { RuntimePermissionsManager.checkPermission(it, RuntimePermissions.CAMERA_PREPPING.permission) } ?: false
                }
                "SETTINGS_CHECKLIST_CAMERA_PERMISSION" -> {
                    context?.let { RuntimePermissionsManager.checkPermission(it, RuntimePermissions.CAMERA_CHECKLIST.permission) } ?: false
                }
                "USER_DEFAULTS_CHECKLIST_USING_OLD" -> {
                    getUseOldChecklistVersion()
                }
                "OPERATING_USER_SESSION_TIMEOUT_OPS" -> {
                    // Triggers the key migration inside getUserSessionTimeOut when the newer key
                    // is empty.
                    getUserSessionTimeOut()
                }
                "SETTING_USER_ENFORCE_PIN" -> {
                    getUserEnforcePin()
                }
                "USER_DEFAULTS_TIMEOUT_KEY" -> {
                    getAppTimeOut()
                }
                "USER_DEFAULTS_ALARM_SOUND" -> {
                    // Read directly with no default, so this branch can return null.
                    SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND")
                }
                "USER_DEFAULTS_PREPPING_TIMER" -> {
                    getPreppingTimer()
                }
                "SETTINGS_SERVER", "SERIAL_NUMBER_SETTINGS" -> {
                    // Both keys return the same combined text: serial number, a space, then the
                    // server name with "Dev" as its default. A serial of "A1" with nothing stored
                    // for the server gives "A1 Dev"; a null context gives null.
                    var environmentInfo: String? = null
                    if (context != null) {
                        environmentInfo = TerminalSharedPreferences(context).getString("SERIAL_NUMBER_SETTINGS", "") + " "
                        environmentInfo += TerminalSharedPreferences(context).getString("SETTINGS_SERVER", "Dev")
                    }
                    environmentInfo
                }
                "SETTINGS_CURRENT_VERSION_ID" -> {
                    // run executes only for a non-null context; a null context leaves null as the
                    // value.
                    context?.run { getCurrentVersion(context) }
                }
                "SETTINGS_PORT_TCPIP_SERVER" -> {
                    return getRemotePrintingTcpIpPort()
                }
                "SETTINGS_START_PRINT_SERVER_WITH_APP" -> {
                    return getRemotePrintingStartsWithAppEnable()
                }
                "SETTINGS_TRANSACT_PRINTING_CONTRAST" -> {
                    return getPrintingContrast()
                }
                "SETTINGS_INVENTORY_MANAGEMENT_FILL_MANUALLY" -> {
                    return getInventoryManagementFillFieldManually()
                }
                "SETTINGS_INVENTORY_MANAGEMENT_NAVIGATION_DIRECTION" -> {
                    return getInventoryManagementNavigationDirection()
                }
                "SETTINGS_PRINTERS_PREPPING_LABELS" ->{
                    return getAccuPreppingLabelLocation()
                }
                "SETTINGS_PRINTERS_TIMER_LABELS" ->{
                    return getAccuTimerLabelLocation()
                }
                "SETTINGS_PRINTERS_LABEL_SIZE_WIRELESS" ->{
                    return getWirelessPrinterLabelSize()
                }
                "SETTINGS_PRINTERS_LABEL_SIZE_LEFT" ->{
                    return getAccuLeftPrinterLabelSize()
                }
                "SETTINGS_PRINTERS_LABEL_SIZE_RIGHT" ->{
                    return getAccuRightPrinterLabelSize()
                }
                "SETTINGS_PRINTER_GO_LABEL_SIZES" ->{
                    return getGoLabelPrinterLabelSize()
                }
                "SETTING_PULL_TO_SYNC" -> {
                    return getPullToSync()
                }
                "SETTING_LOG_FILES_LIMIT" -> {
                    return getLogFilesLimit()
                }
                "DEV_SYNC_SET_KIOSK_ETAG_VALUE" -> {
                    return getKioskEtagValue()
                }
                "SEND_EMAIL_SETTINGS" -> {
                    return getSendEmailDeviceClientEnabled()
                }
                "DEV_USER_DEFAULTS_SAVE_LABEL_BITMAP" -> {
                    return getSaveLabelBitmap()
                }
                "DEV_CONSUME_ADVANCED_CHECKLIST" -> {
                    return getConsumeAdvancedChecklistSetting()
                }
                "DEV_USER_DEFAULTS_READ_TIMERS_FROM_PORTAL" -> {
                    return getReadTimersFromPortal()
                }
                "DEV_CHECKLIST_TASKS_TIME_SENSITIVE" -> {
                    return getMakeChecklistTasksTimeSensitive()
                }
                "SETTINGS_SD_CARD_THRESHOLD" -> {
                    return getSdCardThreshold()
                }
                "SETTINGS_INTERNAL_STORAGE_THRESHOLD" -> {
                    return getInternalStorageThreshold()
                }
                "SETTINGS_LOG_FILES_LOCATION" -> {
                    return getLogFilesLocation()
                }
                "SETTING_MEDIA_FILES_LOCATION" -> {
                    return getMediaFilesLocation()
                }
                "SETTINGS_MEDIA_AUTO_DOWNLOAD" -> {
                    return getMediaAutoDownload()
                }
                "SETTINGS_CHECKLIST_ID_VIDEO_MAX_SIZE" -> {
                    return getChecklistVideoRecordingMaximumSize()
                }
                "SETTINGS_USER_UNIT_MEASURE" -> {
                    // Returns the temperature unit symbol looked up from the stored key, not the
                    // key itself.
                    return TemperatureUnit.fromUnitKey(getUserUnitMeasure()).symbol
                }
                "SETTINGS_UNIT_OF_MEASURE_LABEL_SIZE" -> {
                    return getUnitOfMeasureLabelSize()
                }
                "SETTINGS_CLEAR_SEARCH_LABELING" -> {
                    // Returns the whole OptionSetFromPortalStatus rather than a boolean, so
                    // callers receive both the value and whether it came from configuration.
                    return getClearSearchAfterPrint()
                }
                "SETTINGS_CHECKLIST_NEXT_TASK_AFTER_COMPLETE" -> {
                    return getGoToNextTaskAfterCompletion()
                }
                "SETTINGS_ALLOW_PRINT_PANEL_TO_SHOW" -> {
                    return getPrintPanelDialogStatus()
                }
                "SETTINGS_COLLAPSE_EXTRAS_KIOSK" -> {
                    return getKioskExtrasCollapsed()
                }
                "SETTINGS_COLLAPSE_CATEGORIES_KIOSK" -> {
                    return getKioskCategoriesCollapsed()
                }
                "SETTINGS_COLLAPSE_CATEGORIES_MEDIA" -> {
                    return getMediaCategoriesCollapsed()
                }
                "SETTINGS_STORE_GEOFENCE_RADIUS" -> {
                    return getStoreGeofenceRadius()
                }
                "SETTINGS_SEVEN_ELEVEN_FONT" -> {
                    return getSevenElevenLabelFont()
                }
                "USER_DEFAULTS_LABEL_EDITOR_STORE_ADDRESS" -> {
                    return getLabelEditorStoreAddress()
                }
                "SETTINGS_DEFAULT_KEYBOARD_LABELING" -> {
                    return getDefaultKeyboardLabeling()
                }
                "SETTINGS_DISABLE_SWITCHING_PRINTER_SIDE" -> {
                    return getDisableSwitchingPrinterSide()
                }
                "DEV_USER_DEFAULTS_ENABLE_INVENTORY_MANAGEMENT" ->{
                    return getInventoryManagementEnabled()
                }
                "DEV_USER_DEFAULTS_DISABLE_AUTOMATIC_SYNC" ->{
                    return getDisableAutomaticSync()
                }
                "SETTINGS_AUTOMATIC_RECURRING_SYNC" ->{
                    return getAutomaticRecurringSync()
                }
                "DEV_LOG_ZY_LOGS_IN_LOGCAT" ->{
                    return getLogZyLogsInLogcat()
                }
                "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_FORCE_REPORT_PICKER" ->{
                    return getInventoryManagementForceReportPicker()
                }
                "DEV_USER_DEFAULTS_ENABLE_PRINT_BLOCKING" ->{
                    return getPrintBlockingEnabled()
                }
                "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_REAL_PRINT_DATA" ->{
                    return getInventoryManagementUseRealPrintData()
                }
                "PREPPING_SUGGESTIONS_PERCENTAGE" ->{
                    return getPreppingSuggestionsPercentage()
                }
                "USER_DEFAULTS_PREP_THAW_ALPHABETICAL_ORDER" ->{
                    return getPreppingSortingAlphabetically()
                }
                "USER_DEFAULTS_COLLAPSE_ON_HAND_COUNT_CATEGORIES" ->{
                    return getPreppingCollapseCategories()
                }
                "USER_DEFAULTS_USE_MANUAL_SALES_DATA" ->{
                    return getUseManualSalesData()
                }
                "USER_DEFAULTS_MANUAL_SALES_DATA" ->{
                    return getManualSalesData()
                }
                "USER_DEFAULTS_PREPPING_DISABLE_SUGGESTIONS" ->{
                    return getDisableSuggestions()
                }
                "USER_DEFAULTS_GOLABEL_FIRMWARE_VERSION" ->{
                    return getGoLabelFirmwareVersion()
                }
                "USER_DEFAULTS_GO_TO_ACTIVE_PREPPING_SCHEDULE" ->{
                    return getGoToActivePreppingSchedule()
                }
                "SETTINGS_END_USER_SESSION_SWITCHING_MODULE" ->{
                    return isEndUserSessionSwitchingModuleEnabled()
                }
                "USER_DEFAULTS_BOTTLES_ONE_LABEL_PRINT" ->{
                    return getBottlesOneLabelPrint()
                }
                "USER_DEFAULTS_THAWING_ONE_LABEL_PRINT" ->{
                    return getThawingOneLabelPrint()
                }
                "USER_DEFAULTS_LABEL_SIZE_SELECTION" -> {
                    // This key has no backing value and always gives null.
                    return null
                }
                else -> null
            }
            return null
        }

        /**
         * Routes a settings key and value to the matching setter only when the value has the
         * runtime type that key expects; a value of another type, or an unknown key, is ignored
         * without error. The return statements inside branches only end the method early, since
         * every setter returns Unit.
         */
        fun setSyncUserDefault(key: String, value: Any) {
            when(key) {
                "USER_DEFAULTS_LABEL_EDITOR_STORE_NAME" -> {
                    // Only String values are saved; other types fall through and leave the stored
                    // name untouched.
                    if (value is String){ setLabelEditorStoreName(value) }
                }
                "USER_DEFAULTS_LABEL_EDITOR_STORE_PHONE" -> {
                    if (value is String) {
                        setLabelEditorStorePhone(value)
                    }
                }
                "USER_DEFAULTS_LABEL_EDITOR_STORE_EMAIL" -> {
                    if (value is String) {
                        setLabelEditorStoreEmail(value)
                    }
                }
                "USER_DEFAULTS_CAPITALIZE_TITLE" -> {
                    if (value is Boolean) {
                        setCapitalizePrintTitle(value)
                    }
                }
                "USER_DEFAULTS_TITLE_CHARACTERS" -> {
                    if (value is Int) {
                        setCharactersInTitle(value)
                    }
                }
                "USER_DEFAULTS_PRINT_BREAD_LABEL" -> {
                    if (value is Boolean) {
                        setPrintBreadLabels(value)
                    }
                }
                "USER_DEFAULTS_BREAD_PRINTING_LABEL" -> {
                }
                "USER_DEFAULTS_SUBTEMP_ENABLED" -> {
                    if (value is Boolean) {
                        setSubtempEnabled(value)
                    }
                }
                "LAST_PRINT_LINE_NEW" -> {
                    if (value is String) {
                        // An empty input is turned into the store-based default before saving, so
                        // the empty string is never stored under this key.
                        val lastPrintLine = if (value.isEmpty()) {
                            val storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(SubWayApplication.getAppContext()) ?: ""
                            if (storeNumber.isNotEmpty()) LAST_PRINT_LINE_DEFAULT_VALUE.replace("[store#]", storeNumber) else LAST_PRINT_LINE_DEFAULT_VALUE
                        } else value
                        setLastPrintLine(lastPrintLine)
                    }
                }
                "USER_DEFAULTS_ENABLE_SIGN_BAKING" -> {
                    if (value is Boolean) {
                        setSignEnabledBaking(value)
                    }
                }
                "USER_DEFAULTS_ENABLE_WEEK_VIEW_BREAD" -> {
                    if (value is Boolean) {
                        setWeekViewEnabledBread(value)
                    }
                }
                "USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE_BAKING" -> {
                    if (value is Boolean) {
                        setAskEmployeesToCountBeforeBaking(value)
                    }
                }
                "USER_DEFAULTS_QUICK_START_STARTUP_BAKING_SCHEDULE" -> {
                    if (value is Boolean) {
                        setQuickStartBakingScheduleComplete(value)
                    }
                }
                "USER_DEFAULTS_DISPOSING_BREAD_MORNING" -> {
                    // This key arrives as text; it is saved only when it parses as an Int, so
                    // "abc" leaves the old value.
                    if (value is String) {
                        value.toIntOrNull()?.let { setDisposingBreadMorning(it) }
                    }
                }
                "USER_DEFAULTS_ENABLE_WEEK_VIEW_PREP" -> {
                    if (value is Boolean) {
                        setWeekViewEnabledPrep(value)
                    }
                }
                "USER_DEFAULTS_ASK_EMPLOYEES_TO_COUNT_BEFORE" -> {
                    if (value is Boolean) {
                        setAskEmployeesToCountBefore(value)
                    }
                }
                "USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE" -> {
                    if (value is Boolean) {
                        setQuickStartPreppingScheduleComplete(value)
                    }
                }
                "USER_DEFAULTS_ENABLE_SIGN_RETARDING" -> {
                    if (value is Boolean) {
                        setSignEnabledRetarding(value)
                    }
                }
                "USER_DEFAULTS_AUTO_IMPORT_BREAD_REPORT" -> {
                    if (value is Boolean) {
                        setAutoImportBreadReportEnabled(value)
                    }
                }
                "USER_DEFAULTS_PREDICTION_PERCENTAGES_ENABLED" -> {
                    if (value is Boolean) {
                        setPredictionPercentagesEnabled(value)
                    }
                }
                "USER_DEFAULTS_ALLOW_BIOMETRIC_SIGN_IN" -> {
                    if (value is Boolean) {
                        setAllowBiometric(value)
                    }
                }
                "SETTING_ALLOW_FINGERPRINT_LOGIN" -> {
                    if (value is Boolean) {
                        // Goes through setBiometricLoginSetting, so true is saved as SET or UNSET
                        // depending on whether a login is saved.
                        setBiometricLoginSetting(value)
                    }
                }
                "USER_DEFAULTS_SHOULD_ALLOW_FRACTIONS_IN_PREPPING" -> {
                    if (value is Boolean) {
                        setShouldAllowFractionsInPrepping(value)
                    }
                }
                "USER_DEFAULTS_ALLOWED_PRINTERS" -> {
                    if (value is String) {
                        setAllowedPrinters(value)
                    }
                }
                "USER_DEFAULTS_LOCALE" -> {
                    if (value is String) {
                        setApplicationLanguage(value)
                    }
                }
                "USER_DEFAULTS_CHECKLIST_USING_OLD" -> {
                    if (value is Boolean) {
                        setUseOldChecklistVersion(value)
                    }
                }
                "OPERATING_USER_SESSION_TIMEOUT_OPS" -> {
                    if (value is String) {
                        // Arrives as text like the other numeric timers; "1800" is saved as 1800,
                        // non-numeric text is dropped.
                        value.toIntOrNull()?.let { setUserSessionTimeOut(it) }
                    }
                }
                "SETTING_USER_ENFORCE_PIN" -> {
                    if (value is Boolean) {
                        setUserEnforcePin(value)
                    }
                }
                "USER_DEFAULTS_TIMEOUT_KEY" -> {
                    if (value is String) {
                        // Parsed from text; a parsed 0 is saved, and getAppTimeOut then reads it
                        // as the 300 default.
                        value.toIntOrNull()?.let { setAppTimeOut(it) }
                    }
                }
                "USER_DEFAULTS_ALARM_SOUND" -> {
                    if (value is String) {
                        SyncedUserDefaults.setString("USER_DEFAULTS_ALARM_SOUND", value)
                    }
                }
                "USER_DEFAULTS_PREPPING_TIMER" -> {
                    if (value is String) {
                        // Parsed from text; a parsed 0 goes on to setPreppingTimer, which ignores
                        // it.
                        value.toIntOrNull()?.let { setPreppingTimer(it) }
                    }
                }
                "SETTINGS_PORT_TCPIP_SERVER" -> {
                    if (value is Int) {
                        // This key expects an actual Int, unlike the timeout keys above that
                        // expect text.
                        return setRemotePrintingTcpIpPort(value)
                    }
                }
                "SETTINGS_START_PRINT_SERVER_WITH_APP" -> {
                    if (value is Boolean) {
                        return setRemotePrintingStartsWithAppEnable(value)
                    }
                }
                "SETTINGS_TRANSACT_PRINTING_CONTRAST" -> {
                    if (value is Int) {
                        return setPrintingContrast(value)
                    }
                }
                "SETTINGS_INVENTORY_MANAGEMENT_FILL_MANUALLY" -> {
                    if (value is String) {
                        return setInventoryManagementFillFieldManually(value)
                    }
                }
                "SETTINGS_INVENTORY_MANAGEMENT_NAVIGATION_DIRECTION" -> {
                    if (value is String) {
                        return setInventoryManagementNavigationDirection(value)
                    }
                }
                "SETTINGS_PRINTERS_PREPPING_LABELS" -> {
                    if (value is String) {
                        return setAccuPreppingLabelLocation(value)
                    }
                }
                "SETTINGS_PRINTERS_TIMER_LABELS" -> {
                    if (value is String) {
                       return setAccuTimerLabelLocation(value)
                    }
                }
                "SETTINGS_PRINTERS_LABEL_SIZE_WIRELESS" -> {
                    if (value is LabelSizeModel) {
                       return setWirelessPrinterLabelSize(value)
                    }
                }
                "SETTINGS_PRINTERS_LABEL_SIZE_LEFT" -> {
                    if (value is LabelSizeModel) {
                        return setAccuLeftPrinterLabelSize(value)
                    }
                }
                "SETTINGS_PRINTERS_LABEL_SIZE_RIGHT" -> {
                    if (value is LabelSizeModel) {
                        return setAccuRightPrinterLabelSize(value)
                    }
                }
                "SETTINGS_PRINTER_GO_LABEL_SIZES" -> {
                    if (value is LabelSizeModel) {
                       return  setGoLabelPrinterLabelSize(value)
                    }
                }
                "SETTING_PULL_TO_SYNC" -> {
                    if (value is Boolean) {
                        return setPullToSync(value)
                    }
                }
                "SETTING_LOG_FILES_LIMIT" -> {
                    if (value is Int) {
                        return setLogFilesLimit(value)
                    }
                }
                "DEV_SYNC_SET_KIOSK_ETAG_VALUE" -> {
                    if (value is String) {
                        setKioskEtagValue(value)
                        // After saving the kiosk etag, the timers etag is reset to "0" as part of
                        // the same write.
                        return AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setTimersEtag("0")
                    }
                }
                "SEND_EMAIL_SETTINGS" -> {
                    if (value is Boolean) {
                        return setSendEmailDeviceClientEnabled(value)
                    }
                }
                "DEV_USER_DEFAULTS_SAVE_LABEL_BITMAP" -> {
                    if (value is Boolean) {
                        return setSaveLabelBitmap(value)
                    }
                }
                "DEV_CONSUME_ADVANCED_CHECKLIST" -> {
                    if (value is String) {
                        return setConsumeAdvancedChecklistSetting(value)
                    }
                }
                "DEV_USER_DEFAULTS_READ_TIMERS_FROM_PORTAL" -> {
                    if (value is Boolean) {
                        return setReadTimersFromPortal(value)
                    }
                }
                "DEV_CHECKLIST_TASKS_TIME_SENSITIVE" -> {
                    if (value is Boolean) {
                        return setMakeChecklistTasksTimeSensitive(value)
                    }
                }
                "SETTINGS_SD_CARD_THRESHOLD" -> {
                    if (value is Float) {
                        return setSdCardThreshold(value)
                    }
                }
                "SETTINGS_INTERNAL_STORAGE_THRESHOLD" -> {
                    if (value is Float) {
                        return setInternalStorageThreshold(value)
                    }
                }
                "SETTINGS_LOG_FILES_LOCATION" -> {
                    if (value is Int) {
                       return setLogFilesLocation(value)
                    }
                }
                "SETTING_MEDIA_FILES_LOCATION" -> {
                    if (value is Int) {
                        return  setMediaFilesLocation(value)
                    }
                }
                "SETTINGS_MEDIA_AUTO_DOWNLOAD" -> {
                    if (value is Boolean) {
                        return setMediaAutoDownload(value)
                    }
                }
                "SETTINGS_CHECKLIST_ID_VIDEO_MAX_SIZE" -> {
                    if (value is Int) {
                        return setChecklistVideoRecordingMaximumSize(value)
                    }
                }
                "SETTINGS_USER_UNIT_MEASURE" -> {
                    if (value is String) {
                        return setUserUnitMeasure(value)
                    }
                }
                "SETTINGS_UNIT_OF_MEASURE_LABEL_SIZE" -> {
                    if (value is String) {
                        return setUnitOfMeasureLabelSize(value)
                    }
                }
                "SETTINGS_CLEAR_SEARCH_LABELING" -> {
                    // Computed before the type check: for a Boolean it is true when the chosen
                    // value equals the portal setting, so picking true while ClearSearchAfterPrint
                    // is "True" marks the value as matching configuration.
                    val isSetFromPortal = value == NomeSettingsManager.getSettingValue("ClearSearchAfterPrint").equals("true", true)
                    if (value is Boolean) {
                        // Stamps the current day through formatToMMDDYYYY; once a non-empty
                        // last-updated string is saved, getClearSearchAfterPrint returns the user
                        // value.
                        return setClearSearchAfterPrint(OptionSetFromPortalStatus(value, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                    else if (value is OptionSetFromPortalStatus) {
                        // A status object is rebuilt with only its isEnabled kept; the source flag
                        // and timestamp are recomputed here.
                        return setClearSearchAfterPrint(OptionSetFromPortalStatus(value.isEnabled, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                }
                "SETTINGS_CHECKLIST_NEXT_TASK_AFTER_COMPLETE" -> {
                    if (value is Boolean) {
                        return setGoToNextTaskAfterCompletion(value)
                    }
                }
                "SETTINGS_ALLOW_PRINT_PANEL_TO_SHOW" -> {
                    // Same scheme as clear search, compared against the allowPrintingDialog
                    // setting.
                    val isSetFromPortal = value == NomeSettingsManager.getSettingValue("allowPrintingDialog").equals("true", true)
                    if (value is Boolean) {
                        setPrintPanelDialogStatus(OptionSetFromPortalStatus(value, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                    else if (value is OptionSetFromPortalStatus) {
                        setPrintPanelDialogStatus(OptionSetFromPortalStatus(value.isEnabled, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                }
                "SETTINGS_COLLAPSE_EXTRAS_KIOSK" -> {
                    if (value is Boolean) {
                        return setKioskExtrasCollapsed(value)
                    }
                }
                "SETTINGS_COLLAPSE_CATEGORIES_KIOSK" -> {
                    // Compared against the CollapseCategoriesInLabeling setting before saving the
                    // kiosk category status.
                    val isSetFromPortal = value == NomeSettingsManager.getSettingValue("CollapseCategoriesInLabeling").equals("true", true)
                    if (value is Boolean) {
                        setKioskCategoriesCollapsed(OptionSetFromPortalStatus(value, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                    else if (value is OptionSetFromPortalStatus) {
                        setKioskCategoriesCollapsed(OptionSetFromPortalStatus(value.isEnabled, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                }
                "SETTINGS_COLLAPSE_CATEGORIES_MEDIA" -> {
                    // Compared against the CollapseCategoriesInMedia setting before saving the
                    // media category status.
                    val isSetFromPortal = value == NomeSettingsManager.getSettingValue("CollapseCategoriesInMedia").equals("true", true)
                    if (value is Boolean) {
                        setMediaCategoriesCollapsed(OptionSetFromPortalStatus(value, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                    else if (value is OptionSetFromPortalStatus) {
                        setMediaCategoriesCollapsed(OptionSetFromPortalStatus(value.isEnabled, isSetFromPortal, formatToMMDDYYYY(Date())))
                    }
                }
                "SETTINGS_STORE_GEOFENCE_RADIUS" -> {
                    if (value is String) {
                        // The radius arrives as text and is saved only when it parses as an Int.
                        value.toIntOrNull()?.let { return setStoreGeofenceRadius(it) }
                    }
                }
                "SETTINGS_SEVEN_ELEVEN_FONT" -> {
                    if (value is String) {
                        return setSevenElevenLabelFont(value)
                    }
                }
                "USER_DEFAULTS_LABEL_EDITOR_STORE_ADDRESS" -> {
                    if (value is String) {
                       return setLabelEditorStoreAddress(value)
                    }
                }
                "SETTINGS_DEFAULT_KEYBOARD_LABELING" -> {
                    if (value is String) {
                       return setDefaultKeyboardLabeling(value)
                    }
                }
                "SETTINGS_DISABLE_SWITCHING_PRINTER_SIDE" -> {
                    if (value is Boolean) {
                       return setDisableSwitchingPrinterSide(value)
                    }
                }
                "DEV_USER_DEFAULTS_ENABLE_INVENTORY_MANAGEMENT" -> {
                    if (value is Boolean) {
                       return setInventoryManagementEnabled(value)
                    }
                }
                "DEV_USER_DEFAULTS_DISABLE_AUTOMATIC_SYNC" -> {
                    if (value is Boolean) {
                        return setDisableAutomaticSync(value)
                    }
                }
                "SETTINGS_AUTOMATIC_RECURRING_SYNC" -> {
                    if (value is Boolean) {
                       return setAutomaticRecurringSync(value)
                    }
                }
                "DEV_LOG_ZY_LOGS_IN_LOGCAT" -> {
                    if (value is Boolean) {
                       return setLogZyLogsInLogcat(value)
                    }
                }
                "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_FORCE_REPORT_PICKER" -> {
                    if (value is Boolean) {
                       return setInventoryManagementForceReportPicker(value)
                    }
                }
                "DEV_USER_DEFAULTS_ENABLE_PRINT_BLOCKING" -> {
                    if (value is Boolean) {
                        return setPrintBlockingEnabled(value)
                    }
                }
                "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_REAL_PRINT_DATA" -> {
                    if (value is Boolean) {
                       return setInventoryManagementUseRealPrintData(value)
                    }
                }
                "PREPPING_SUGGESTIONS_PERCENTAGE" -> {
                    if (value is Double) {
                       return setPreppingSuggestionsPercentage(value)
                    }
                }
                "USER_DEFAULTS_PREP_THAW_ALPHABETICAL_ORDER" -> {
                    if (value is Boolean) {
                       return setPreppingSortingAlphabetically(value)
                    }
                }
                "USER_DEFAULTS_COLLAPSE_ON_HAND_COUNT_CATEGORIES" -> {
                    if (value is Boolean) {
                       return setPreppingCollapseCategories(value)
                    }
                }
                "USER_DEFAULTS_USE_MANUAL_SALES_DATA" -> {
                    if (value is Boolean) {
                       return setUseManualSalesData(value)
                    }
                }
                "USER_DEFAULTS_MANUAL_SALES_DATA" -> {
                    if (value is String) {
                       return setManualSalesData(value)
                    }
                }
                "USER_DEFAULTS_PREPPING_DISABLE_SUGGESTIONS" -> {
                    if (value is Boolean) {
                       return setDisableSuggestions(value)
                    }
                }
                "USER_DEFAULTS_GOLABEL_FIRMWARE_VERSION" -> {
                    if (value is String) {
                       return setGoLabelFirmwareVersion(value)
                    }
                }
                "USER_DEFAULTS_GO_TO_ACTIVE_PREPPING_SCHEDULE" -> {
                    if (value is Boolean) {
                       return setGoToActivePreppingSchedule(value)
                    }
                }
                "SETTINGS_END_USER_SESSION_SWITCHING_MODULE" -> {
                    if (value is Boolean) {
                       return setEndUserSessionSwitchingModuleEnabled(value)
                    }
                }
                "USER_DEFAULTS_BOTTLES_ONE_LABEL_PRINT" -> {
                    if (value is Boolean) {
                       return setBottlesOneLabelPrint(value)
                    }
                }
                "USER_DEFAULTS_THAWING_ONE_LABEL_PRINT" -> {
                    if (value is Boolean) {
                       return setThawingOneLabelPrint(value)
                    }
                }
                "USER_DEFAULTS_LABEL_SIZE_SELECTION" -> {
                }
            }
        }
        /* ************************************** DEV Server option **************************************/


        // Property forms of the getters and setters above, in which the Kotlin callers read and write them.
        val allowedPrinters: String
            /**
             * Each property gets a distinct JVM getter name because its default name, such as
             * getAllowedPrinters, would clash with the function of the same name above; Kotlin
             * callers still use the plain property name.
             */
            @JvmName("allowedPrintersProperty") get() = getAllowedPrinters()
        val askEmployeesToCountBefore: Boolean
            @JvmName("askEmployeesToCountBeforeProperty") get() = getAskEmployeesToCountBefore()
        val automaticRecurringSync: Boolean
            @JvmName("automaticRecurringSyncProperty") get() = getAutomaticRecurringSync()
        val bottlesOneLabelPrint: Boolean
            @JvmName("bottlesOneLabelPrintProperty") get() = getBottlesOneLabelPrint()
        val capitalizePrintTitle: Boolean
            @JvmName("capitalizePrintTitleProperty") get() = getCapitalizePrintTitle()
        val charactersInTitle: Int
            @JvmName("charactersInTitleProperty") get() = getCharactersInTitle()
        val checklistOpeningTime: LocalTime?
            @JvmName("checklistOpeningTimeProperty") get() = getChecklistOpeningTime()
        val consumeAdvancedChecklistSetting: String
            @JvmName("consumeAdvancedChecklistSettingProperty") get() = getConsumeAdvancedChecklistSetting()
        var didAdviseOnSystemAlertWindowForTimers: Boolean
            @JvmName("didAdviseOnSystemAlertWindowForTimersProperty") get() = getDidAdviseOnSystemAlertWindowForTimers()
            /**
             * The setter may share the getter's JVM name because it takes a parameter, so the two
             * compile as distinct overloads.
             */
            @JvmName("didAdviseOnSystemAlertWindowForTimersProperty") set(value) = setDidAdviseOnSystemAlertWindowForTimers(value)
        val disableSuggestions: Boolean
            @JvmName("disableSuggestionsProperty") get() = getDisableSuggestions()
        val goToNextTaskAfterCompletion: Boolean
            @JvmName("goToNextTaskAfterCompletionProperty") get() = getGoToNextTaskAfterCompletion()
        val hasScaleModels: Boolean
            @JvmName("hasScaleModelsProperty") get() = getHasScaleModels()
        val internalStorageThreshold: Float
            @JvmName("internalStorageThresholdProperty") get() = getInternalStorageThreshold()
        val inventoryManagementEnabled: Boolean
            @JvmName("inventoryManagementEnabledProperty") get() = getInventoryManagementEnabled()
        val inventoryManagementFillFieldManually: String
            @JvmName("inventoryManagementFillFieldManuallyProperty") get() = getInventoryManagementFillFieldManually()
        val inventoryManagementNavigationDirection: String
            @JvmName("inventoryManagementNavigationDirectionProperty") get() = getInventoryManagementNavigationDirection()
        val inventoryManagementUseRealPrintData: Boolean
            @JvmName("inventoryManagementUseRealPrintDataProperty") get() = getInventoryManagementUseRealPrintData()
        val kioskExtrasCollapsed: Boolean
            @JvmName("kioskExtrasCollapsedProperty") get() = getKioskExtrasCollapsed()
        val labelEditorStoreAddress: String
            @JvmName("labelEditorStoreAddressProperty") get() = getLabelEditorStoreAddress()
        val labelEditorStoreEmail: String
            @JvmName("labelEditorStoreEmailProperty") get() = getLabelEditorStoreEmail()
        val labelEditorStoreName: String
            @JvmName("labelEditorStoreNameProperty") get() = getLabelEditorStoreName()
        val labelEditorStorePhone: String
            @JvmName("labelEditorStorePhoneProperty") get() = getLabelEditorStorePhone()
        val lastPrintLine: String
            @JvmName("lastPrintLineProperty") get() = getLastPrintLine()
        val logFilesLimit: Int
            @JvmName("logFilesLimitProperty") get() = getLogFilesLimit()
        var logFilesLocation: Int
            @JvmName("logFilesLocationProperty") get() = getLogFilesLocation()
            @JvmName("logFilesLocationProperty") set(value) = setLogFilesLocation(value)
        val logZyLogsInLogcat: Boolean
            @JvmName("logZyLogsInLogcatProperty") get() = getLogZyLogsInLogcat()
        val makeChecklistTasksTimeSensitive: Boolean
            @JvmName("makeChecklistTasksTimeSensitiveProperty") get() = getMakeChecklistTasksTimeSensitive()
        val mediaAutoDownload: Boolean
            @JvmName("mediaAutoDownloadProperty") get() = getMediaAutoDownload()
        var mediaFilesLocation: Int
            @JvmName("mediaFilesLocationProperty") get() = getMediaFilesLocation()
            @JvmName("mediaFilesLocationProperty") set(value) = setMediaFilesLocation(value)
        val preDefinedLabelSizeModels: ArrayList<LabelSizeModel>
            @JvmName("preDefinedLabelSizeModelsProperty") get() = getPreDefinedLabelSizeModels()
        val preppingSortingAlphabetically: Boolean
            @JvmName("preppingSortingAlphabeticallyProperty") get() = getPreppingSortingAlphabetically()
        val printBlockingEnabled: Boolean
            @JvmName("printBlockingEnabledProperty") get() = getPrintBlockingEnabled()
        val printingContrast: Int
            @JvmName("printingContrastProperty") get() = getPrintingContrast()
        val pullToSync: Boolean
            @JvmName("pullToSyncProperty") get() = getPullToSync()
        val readTimersFromPortal: Boolean
            @JvmName("readTimersFromPortalProperty") get() = getReadTimersFromPortal()
        val saveLabelBitmap: Boolean
            @JvmName("saveLabelBitmapProperty") get() = getSaveLabelBitmap()
        val sdCardThreshold: Float
            @JvmName("sdCardThresholdProperty") get() = getSdCardThreshold()
        val shouldAllowFractionsInPrepping: Boolean
            @JvmName("shouldAllowFractionsInPreppingProperty") get() = getShouldAllowFractionsInPrepping()
        val shouldConsumeAdvancedChecklist: Boolean
            @JvmName("shouldConsumeAdvancedChecklistProperty") get() = getShouldConsumeAdvancedChecklist()
        val showIngredients: Boolean
            @JvmName("showIngredientsProperty") get() = getShowIngredients()
        val showPresets: Boolean
            @JvmName("showPresetsProperty") get() = getShowPresets()
        val storeNumber: String
            @JvmName("storeNumberProperty") get() = getStoreNumber()
        val tempLabelFilesLocation: Int
            @JvmName("tempLabelFilesLocationProperty") get() = getTempLabelFilesLocation()
        val thawingOneLabelPrint: Boolean
            @JvmName("thawingOneLabelPrintProperty") get() = getThawingOneLabelPrint()
        val unitOfMeasureLabelSize: String?
            @JvmName("unitOfMeasureLabelSizeProperty") get() = getUnitOfMeasureLabelSize()
        val useManualSalesData: Boolean
            @JvmName("useManualSalesDataProperty") get() = getUseManualSalesData()
        val useOldChecklistVersion: Boolean
            @JvmName("useOldChecklistVersionProperty") get() = getUseOldChecklistVersion()
        val userEnforcePin: Boolean
            @JvmName("userEnforcePinProperty") get() = getUserEnforcePin()
        var userSessionTimeOut: Int?
            @JvmName("userSessionTimeOutProperty") get() = getUserSessionTimeOut()
            /**
             * Writing null through this property passes null on to setUserSessionTimeOut; reading
             * still never gives null because of the one-hour default.
             */
            @JvmName("userSessionTimeOutProperty") set(value) = setUserSessionTimeOut(value)
        val userUnitMeasure: String
            @JvmName("userUnitMeasureProperty") get() = getUserUnitMeasure()

        // The printer station picked in the printer discovery dialog (kept in TerminalSharedPreferences).
        private val terminalPrefs get() = TerminalSharedPreferences(SubWayApplication.getAppContext())
        /**
         * A terminalPrefs access builds a new TerminalSharedPreferences each time; -1 means no
         * printer station has been picked yet.
         */
        fun getTransactPrinterStationConnectedId(): Int = terminalPrefs.getInt(TerminalSharedPreferences.PREFS_PRINTER_STATION_ID, -1)
        fun setTransactPrinterStationConnectedId(id: Int) = terminalPrefs.saveInt(TerminalSharedPreferences.PREFS_PRINTER_STATION_ID, id)
        /**
         * A null host is stored as an empty string, which the matching property returns as its
         * default too.
         */
        fun setTransactPrinterStationConnectedIPAddress(host: String?) = terminalPrefs.saveString(TerminalSharedPreferences.PREFS_PRINTER_STATION_IP_ADDRESS, host ?: "")
        fun setTransactPrinterStationConnectedName(name: String) = terminalPrefs.saveString(TerminalSharedPreferences.PREFS_PRINTER_STATION_NAME, name)
        fun setTransactPRIDLeft(prid: Int) = terminalPrefs.saveInt(TerminalSharedPreferences.PREFS_PRINTER_STATION_PRID_LEFT, prid)
        fun setTransactPRIDRight(prid: Int) = terminalPrefs.saveInt(TerminalSharedPreferences.PREFS_PRINTER_STATION_PRID_RIGHT, prid)
        val transactPrinterStationConnectedId: Int
            @JvmName("transactPrinterStationConnectedIdProperty") get() = getTransactPrinterStationConnectedId()
        /**
         * Returns an empty string when no address has been saved.
         */
        val transactPrinterStationConnectedIPAddress: String
            get() = terminalPrefs.getString(TerminalSharedPreferences.PREFS_PRINTER_STATION_IP_ADDRESS, "")
        /**
         * -1 until a left printer id is saved by setTransactPRIDLeft.
         */
        val transactPRIDLeft: Int
            get() = terminalPrefs.getInt(TerminalSharedPreferences.PREFS_PRINTER_STATION_PRID_LEFT, -1)
        /**
         * -1 until a right printer id is saved by setTransactPRIDRight.
         */
        val transactPRIDRight: Int
            get() = terminalPrefs.getInt(TerminalSharedPreferences.PREFS_PRINTER_STATION_PRID_RIGHT, -1)
        /**
         * No setter for this preference appears in this class; it reads false until written
         * elsewhere.
         */
        val transactConnectWithIpAddress: Boolean
            get() = terminalPrefs.getBoolean(TerminalSharedPreferences.PREFS_PRINTER_STATION_CONNECT_WITH_IP, false)
        /**
         * Item subtitles are printed by default until a false is stored.
         */
        val printItemSubtitle: Boolean
            get() = SyncedUserDefaults.getBoolean("USER_DEFAULTS_PRINT_ITEM_SUBTITLE") ?: true
    }
}
