/*
 * Keeps the app's persisted settings and sync bookkeeping in the Context's default
 * SharedPreferences, behind typed getter and setter pairs. Most accessors resolve their key from a
 * string resource through ctx and then call one of the private persistX or getPersistedX helpers.
 * Those helpers do the actual edit-and-apply or the typed read with a fallback default. Some keys
 * are built per store by appending a store number to the resource key, and a few use literal
 * strings. The property block at the end re-exposes many accessors as Kotlin properties under
 * renamed JVM getters and setters.
 */
package com.bridabex.sharedcomponents.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.sharedcomponents.BuildConfig
import com.bridabex.sharedcomponents.R
import com.bridabex.sharedcomponents.constants.UserManagement
import java.util.Date
import java.util.HashMap

/**
 * The constructor is internal, so code outside the module cannot call it directly; the companion
 * hands ::AppSharedPreferences to SingletonHolderSharedComponents with Context as the argument
 * type. No value is cached beyond mPref and ctx, so every read goes to SharedPreferences and sees
 * the latest apply() made in this process.
 */
class AppSharedPreferences internal constructor(context: Context) {
    /**
     * These fallbacks pair with specific getters. defaultPreppingSettingsEtagLastCheck,
     * defaultBreadSettingsEtagLastCheck, defaultSyncForeignKeyEtag and
     * defaultKioskMenuForeignKeyEmailSent are also written back by resetAllETags, so changing one
     * changes both the never-saved reading and the value after a reset.
     */
    private val defaultBreadSettingsEtagLastCheck: Long = 0L
    private val defaultKioskMenuForeignKeyEmailSent: Boolean = false
    private val defaultLiteVersion: Boolean = false
    private val defaultLiteVersionChecked: Boolean = false
    private val defaultPreppingSettingsEtagLastCheck: Long = 0L
    private val defaultSyncForeignKeyEtag: Boolean = false
    private val defaultTimersForeignKeyEmailSent: Boolean = false
    private val quickStartQuidePreppingScheduleComplete: Boolean = false

    /**
     * Passes the constructor reference to the inherited holder type and declares no members of its
     * own.
     */
    companion object :
        SingletonHolderSharedComponents<AppSharedPreferences, Context>(::AppSharedPreferences) {
    }

    /**
     * This single default SharedPreferences instance backs every helper below. Any other code that
     * opens the same default file sees and changes the same entries.
     */
    private var mPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Kept to resolve preference keys from string resources on every call. Stored data is
     * addressed by the resource's string value, so editing a prefs_* string leaves earlier saved
     * values under the old key, where no getter here reads them.
     */
    private val ctx = context

    private val widthDefault = 50
    private val heightDefault = 50
    private val originXDefault = 0
    private val originYDefault = -15
    private val printSpeedDefault = 4
    private val densityDefault = 15
    private val storeNameDefault: String = "Sbw #[store#]"
    val storeNameDefaultBoha: String = "#[store#]"
    private val printGapDefault = 1
    private val positionTuningXDefault = "0,0,0,0,0"
    private val positionTuningYDefault = "0,0,0,0,0"
    private val fontDefault = "TSS24.BF2"
    private val storeNumXPositionDefault = 370
    private val storeNumYPositionDefault = 240
    private val smallFontSizeDefault = 1
    private val largeFontSizeDefault = 3
    private val printLineDistanceBetweenLines = 30
    private val printLineTitleCharNumber = 12
    private val pixelPerMMDefault = 8
    private val printLineSubTitlePxPerChar = 16
    /**
     * Returned by getOperatorSessionLength when no session length has been saved.
     * saveOperatorSessionLength replaces it.
     */
    private val operatorDefaultSessionLength: Long = 3600
    private val defaultArtistName = ""
    private val defaultOperatorName = ""
    private val defaultPublicID = ""
    /**
     * This is a String, not an Int, because getAccuPrintBriefLabelSize reads it with
     * getPersistedString. Writing an Int under that key would make getString throw
     * ClassCastException.
     */
    private val accuPrinterBriefLabelSizeDefault = "2"
    private val configurationStatusDefault: Boolean = true
    private val quickStartQuideEnabledDefault: Boolean = true
    /**
     * Fallback for getChecklistSyncForeignKeyEtag. It is "-1", unlike the other etag fallbacks,
     * which are "0" or empty.
     */
    private val defaultChecklistSyncForeignKeyEtag: String = "-1"
    private val defaultJsonConfigurationEtag: String = ""
    private val defaultBreadSettingsEtag: String = ""
    private val defaultPreppingSettingsEtag: String = ""
    /**
     * Evaluates to 300,000. getSyncAlarmTime returns it when nothing is stored, and
     * resetSyncAlarmTime writes it back explicitly.
     */
    private val defaultSyncAlarmTime: Long =  (1000 * 60 * 5).toLong ()// 5 minutes
    /**
     * A literal key rather than a string resource. updatePermissionHistoryMap and
     * permissionHistoryMap both use it, so the JSON one writes is the JSON the other parses.
     */
    private val permissionsHistoryMapKey = "PERMISSIONS_HISTORY_MAP_KEY"
    /**
     * Fallback for getChecklistVideoInputSizeLimit until a limit is saved.
     */
    private val defaultVideoSizeLimit = 40

    /**
     * Sentinel strings stored in place of null. setLastSyncVersion(null) writes
     * defaultLastSyncVersion and getLastSyncVersion turns it back into null;
     * getLastCheckListSyncVersion treats the second one the same way. A real version string equal
     * to a sentinel would therefore also read back as null.
     */
    private val defaultLastSyncVersion = "defaultLastSyncVersion"
    private val defaultCheckListLastSyncVersion = "defaultCheckListLastSyncVersion"

    /** Purge Date **/
    fun purgeDateOps(storeNumber: String): Date? {
        // The key is per store: storeNumber is appended to the resource key with no separator, so
        // prefix P and store "12" give "P12". A stored 0 means no purge date, so a Date at exactly
        // epoch 0 cannot be told apart from unset and reads back as null.
        val longDate = getPersistedLong(
            ctx.getString(R.string.prefs_purge_date_ops) + storeNumber,
            0L
        )

        return if (longDate != 0L) Date(longDate) else null
    }

    fun setPurgeDateOps(date: Date?, storeNumber: String) {
        // A null date is written as 0L, which purgeDateOps reads back as null. Passing null
        // therefore clears the value without removing the key.
        val longDate = date?.time
        persistLong(ctx.getString(R.string.prefs_purge_date_ops) + storeNumber, longDate ?: 0L)
    }

    fun purgeDateChecklist(storeNumber: String): Date? {
        // Uses the same 0-as-unset rule and per-store key scheme as purgeDateOps, under the
        // checklist purge prefix.
        val longDate = getPersistedLong(
            ctx.getString(R.string.prefs_purge_date_checklist) + storeNumber,
            0L
        )

        return if (longDate != 0L) Date(longDate) else null
    }

    fun setPurgeDateChecklist(date: Date?, storeNumber: String) {
        // Null is stored as 0L here too, so purgeDateChecklist returns null afterwards.
        persistLong(ctx.getString(R.string.prefs_purge_date_checklist) + storeNumber, date?.time ?: 0L)
    }
    /** Last Criteria Sync Date **/
    fun lastCriteriaSyncDate(storeNumber: String): Date? {
        // Builds its key from prefs_subops_last_criteria_sync_date. lastChecklistCriteriaSyncDate
        // builds its key from a different resource, prefs_last_criteria_sync_date, so the two
        // dates are stored separately per store.
        val longDate = getPersistedLong(
            ctx.getString(R.string.prefs_subops_last_criteria_sync_date) + storeNumber, 0L)
        return if (longDate != 0L) Date(longDate) else null
    }

    fun setLastCriteriaSyncDate(lastCriteriaSyncDate: Date?, storeNumber: String) {
        // Null is stored as 0L and reads back as null from lastCriteriaSyncDate.
        val longDate = lastCriteriaSyncDate?.time
        persistLong(
            ctx.getString(R.string.prefs_subops_last_criteria_sync_date) + storeNumber,
            longDate ?: 0L
        )
    }

    fun setPreppingSettingsEtagLastCheck(value: Long) {
        val key = ctx.getString(R.string.prefs_prep_settings_etag_last_check)
        persistLong(key, value)
    }

    fun getPreppingSettingsEtagLastCheck(): Long {
        val key = ctx.getString(R.string.prefs_prep_settings_etag_last_check)
        // Returns 0 until a check time is stored. resetAllETags writes that same 0 back, so after
        // a reset this reads as it did before any check.
        return getPersistedLong(key, defaultPreppingSettingsEtagLastCheck)
    }

    fun setBreadSettingsEtagLastCheck(value: Long) {
        val key = ctx.getString(R.string.prefs_bread_settings_etag_last_check)
        // resetAllETags writes defaultBreadSettingsEtagLastCheck (0) here during a reset.
        persistLong(key, value)
    }

    fun setSyncAlarmTime(value: Long) {
        val key = ctx.getString(R.string.prefs_sync_alarm_time)
        persistLong(key, value)
    }

    fun resetSyncAlarmTime() {
        val key = ctx.getString(R.string.prefs_sync_alarm_time)
        // Writes the default explicitly instead of removing the key. getSyncAlarmTime returns the
        // same 300,000 either way.
        persistLong(key, defaultSyncAlarmTime)
    }
    fun getSyncAlarmTime(): Long {
        val key = ctx.getString(R.string.prefs_sync_alarm_time)
        return getPersistedLong(key, defaultSyncAlarmTime)
    }

    fun setPreppingSettingsEtag(etag: String) {
        val key = ctx.getString(R.string.prefs_prep_settings_etag)
        // resetAllETags writes the empty default back through this setter, matching what
        // getPreppingSettingsEtag returns before anything is saved.
        persistString(key, etag)
    }

    fun getPreppingSettingsEtag(): String {
        val key = ctx.getString(R.string.prefs_prep_settings_etag)
        return getPersistedString(key, defaultPreppingSettingsEtag)
    }

    fun setBreadSettingsEtag(etag: String) {
        val key = ctx.getString(R.string.prefs_bread_settings_etag)
        persistString(key, etag)
    }

    fun setJsonConfigurationEtag(etag: String) {
        val key = ctx.getString(R.string.prefs_json_configuration_etag)
        // resetAllETags passes defaultJsonConfigurationEtag here, the same empty string
        // getJsonConfigurationEtag falls back to.
        persistString(key, etag)
    }

    fun getJsonConfigurationEtag(): String {
        val key = ctx.getString(R.string.prefs_json_configuration_etag)
        return getPersistedString(key, defaultJsonConfigurationEtag)
    }

    fun setPrepSettingsNotPosted(size: String) {
        val key = ctx.getString(R.string.prefs_prep_settings_not_posted)
        persistString(key, size)
    }

    fun getBreadSettingsStoresNotPosted(): String {
        val key = ctx.getString(R.string.prefs_bread_settings_stores_not_posted)
        // Empty when nothing has been saved. The string is stored and returned unchanged, with no
        // parsing here.
        return getPersistedString(key, "")
    }

    fun setBreadSettingsStoresNotPosted(size: String) {
        val key = ctx.getString(R.string.prefs_bread_settings_stores_not_posted)
        persistString(key, size)
    }

    fun getPrepSettingsNotPosted(): String {
        val key = ctx.getString(R.string.prefs_prep_settings_not_posted)
        return getPersistedString(key, "")
    }

    fun getConfigurationStatus(): Boolean {
        val key = ctx.getString(R.string.prefs_configuration_status)
        // Reads true until saveConfigurationStatus(false) is called, because
        // configurationStatusDefault is true.
        return getPersistedBoolean(key, configurationStatusDefault)
    }

    fun saveConfigurationStatus(status: Boolean) {
        val key = ctx.getString(R.string.prefs_configuration_status)
        persistBoolean(key, status)
    }

    fun setConfigurationFileDate(date: Long) {
        val key = ctx.getString(R.string.prefs_configuration_date)
        persistLong(key, date)
    }

    fun isQuickStartGuideEnabled(): Boolean {
        val key = ctx.getString(R.string.prefs_is_quick_start_guide_enabled)
        // Defaults to true through quickStartQuideEnabledDefault, so it reads true until
        // setQuickStartGuideEnabled(false) is saved.
        return getPersistedBoolean(key, quickStartQuideEnabledDefault)
    }

    fun setQuickStartGuideEnabled(status: Boolean) {
        val key = ctx.getString(R.string.prefs_is_quick_start_guide_enabled)
        persistBoolean(key, status)
    }

    fun isQuickStartGuidePreppingScheduleComplete(): Boolean {
        val key = ctx.getString(R.string.prefs_is_quick_start_guide_prepping_schedule_complete)
        // Defaults to false until setQuickStartGuidePreppingScheduleComplete(true) is saved.
        return getPersistedBoolean(key, quickStartQuidePreppingScheduleComplete)
    }

    fun setQuickStartGuidePreppingScheduleComplete(status: Boolean) {
        val key = ctx.getString(R.string.prefs_is_quick_start_guide_prepping_schedule_complete)
        persistBoolean(key, status)
    }

    fun isSupportLogin(): Boolean {
        val key = ctx.getString(R.string.prefs_support_login)
        return getPersistedBoolean(key, false)
    }

    fun setIsSupportLogin(status: Boolean) {
        val key = ctx.getString(R.string.prefs_support_login)
        persistBoolean(key, status)
    }

    fun isLiteVersion(): Boolean? {
        val key = ctx.getString(R.string.prefs_lite_version)
        // Tri-state: null when the key is absent, otherwise the stored Boolean. defaultLiteVersion
        // is only passed after contains() has confirmed the key exists, so the stored value is
        // what comes back.
        return getPersistedNullableBoolean(key, defaultLiteVersion)
    }

    fun setIsLiteVersion(liteVersion: Boolean?) {
        val key = ctx.getString(R.string.prefs_lite_version)
        // Passing null removes the key through persistNullableBoolean. isLiteVersion then returns
        // null again, rather than false.
        persistNullableBoolean(key, liteVersion)
    }
    fun isLiteVersionUpdateChecked(): Boolean {
        val key = ctx.getString(R.string.prefs_lite_version_checked)
        return getPersistedBoolean(key, defaultLiteVersionChecked)
    }

    fun setIsLiteVersionChecked(liteVersionChecked: Boolean) {
        val key = ctx.getString(R.string.prefs_lite_version_checked)
        persistBoolean(key, liteVersionChecked)
    }

    fun isSyncingDisabled(): Boolean {
        val key = ctx.getString(R.string.prefs_is_syncing_disabled)
        return getPersistedBoolean(key, false)
    }
    fun printReportsToSyncDate(storeNumberSuffix: String?): String {
        // storeNumberSuffix is nullable and is concatenated directly. A null suffix therefore
        // yields a key ending in the text "null", a slot separate from any real store. Empty
        // string is returned when nothing was saved.
        return getPersistedString(
            ctx.getString(R.string.prefs_print_reports_fetch_to_date) + storeNumberSuffix,
            ""
        )
    }

    fun setPrintReportsToSyncDate(storeNumberSuffix: String?, toDate: String) {
        // Same null-suffix rule as the getter. toDate is stored exactly as given, with no date
        // parsing.
        persistString(
            ctx.getString(R.string.prefs_print_reports_fetch_to_date) + storeNumberSuffix,
            toDate
        )
    }

    fun printReportsFromSyncDate(storeNumberSuffix: String?): String {
        return getPersistedString(
            ctx.getString(R.string.prefs_print_reports_fetch_from_date) + storeNumberSuffix,
            ""
        )
    }

    fun setPrintReportsFromSyncDate(storeNumberSuffix: String?, toDate: String) {
        // Uses the from-date prefix with the same null-suffix behaviour. printReportsFromSyncDate
        // reads this key back.
        persistString(
            ctx.getString(R.string.prefs_print_reports_fetch_from_date) + storeNumberSuffix,
            toDate
        )
    }

    fun etagDictionary(storeNumber: String): String {
        // Defaults to "0" when the store has no dictionary etag yet, unlike etag(), which defaults
        // to empty.
        return getPersistedString(ctx.getString(R.string.prefs_etag_dictionary) + storeNumber, "0")
    }

    fun setEtagDictionary(etag: String, storeNumber: String) {
        persistString(ctx.getString(R.string.prefs_etag_dictionary) + storeNumber, etag)
    }

    fun setEtagUserData(etag: String, storeNumber: String) {
        // Per-store key. etagUserData reads the same prefix plus storeNumber and also falls back
        // to "0".
        persistString(ctx.getString(R.string.prefs_etag_user_data) + storeNumber, etag)
    }

    fun etagUserData(storeNumber: String): String {
        return getPersistedString(ctx.getString(R.string.prefs_etag_user_data) + storeNumber, "0")
    }

    fun etag(): String {
        val key = ctx.getString(R.string.prefs_etag)
        // A single global etag with an empty fallback. resetAllETags does not write this key.
        return getPersistedString(key, "")
    }
    fun setPreviousTenantId(size: String) {
        val key = ctx.getString(R.string.prefs_previous_tenant_id)
        persistString(key, size)
    }

    fun getPreviousTenantId(): String {
        val key = ctx.getString(R.string.prefs_previous_tenant_id)
        return getPersistedString(key, "")
    }
    fun getAccuPrintBriefLabelSize(): String {
        val key = ctx.getString(R.string.prefs_accu_print_brief_label_size)
        // Returns the stored label size as a String, or "2" when nothing has been saved.
        return getPersistedString(key, accuPrinterBriefLabelSizeDefault)
    }

    fun saveOperatorPublicID(name: String) {
        val key = ctx.getString(R.string.prefs_operator_publicID)
        persistString(key, name)
    }

    val operatorPublicID: String get() {
        // Recomputed on every access, so it reflects the latest saveOperatorPublicID. It is empty
        // when nothing has been saved.
        val key = ctx.getString(R.string.prefs_operator_publicID)
        return getPersistedString(key, defaultPublicID)
    }

    fun saveOperatorName(name: String) {
        val key = ctx.getString(R.string.prefs_operator_name)
        persistString(key, name)
    }

    val operatorRole: String get() {
        val key = ctx.getString(R.string.prefs_operator_role)
        return getPersistedString(key, "")
    }

    fun saveOperatorID(id: String?) {
        val key = ctx.getString(R.string.prefs_operator_ID)
        // A null ID is written as defaultPublicID, the same empty fallback operatorID uses. Saving
        // null and never saving therefore read the same.
        persistString(key, id ?: defaultPublicID)
    }

    val operatorID: String get() {
        val key = ctx.getString(R.string.prefs_operator_ID)
        return getPersistedString(key, defaultPublicID)
    }

    fun saveOperatorRole(role: String?) {
        val key = ctx.getString(R.string.prefs_operator_role)
        // Null becomes the empty string, matching operatorRole's fallback.
        persistString(key, role ?: "")
    }

    val operatorName: String get() {
        val key = ctx.getString(R.string.prefs_operator_name)
        return getPersistedString(key, defaultOperatorName)
    }

    fun saveOperatorStartTime(startTime: Long) {
        val key = ctx.getString(R.string.prefs_operator_start_time)
        persistLong(key, startTime)
    }

    val operatorStartTime: Long get() {
        val key = ctx.getString(R.string.prefs_operator_start_time)
        // Returns 0 before any start time is saved, the same reading as an explicit
        // saveOperatorStartTime(0).
        return getPersistedLong(key, 0L)
    }

    fun getPrintTitleChar(): Int {
        val key = ctx.getString(R.string.prefs_print_title_chars)
        // Falls back to printLineTitleCharNumber (12). It shares its key with savePrintTitleChar
        // and the printTitleChar property.
        return getPersistedInt(key, printLineTitleCharNumber)
    }

    /**
     * Label print settings that the print preference dialogs read and save (each an Int under
     * its own key).
     */
    val printSpeed: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_speed), printSpeedDefault)
    /**
     * Each getter in this block re-reads its preference on access. A value saved through the
     * matching save function is seen by the next read without re-creating the instance.
     */
    fun savePrintSpeed(value: Int) = persistInt(ctx.getString(R.string.prefs_print_speed), value)
    val printDensity: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_density), densityDefault)
    fun savePrintDensity(value: Int) = persistInt(ctx.getString(R.string.prefs_print_density), value)
    val printGap: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_gap), printGapDefault)
    fun savePrintGap(value: Int) = persistInt(ctx.getString(R.string.prefs_print_gap), value)
    val printOriginX: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_origin_x), originXDefault)
    fun savePrintOriginX(value: Int) = persistInt(ctx.getString(R.string.prefs_print_origin_x), value)
    /**
     * The Y origin falls back to -15, not 0. A reading of 0 therefore means a value was saved, not
     * that the setting is untouched.
     */
    val printOriginY: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_origin_y), originYDefault)
    fun savePrintOriginY(value: Int) = persistInt(ctx.getString(R.string.prefs_print_origin_y), value)
    val printSmallFontSize: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_small_font_size), smallFontSizeDefault)
    fun savePrintSmallFontSize(value: Int) = persistInt(ctx.getString(R.string.prefs_print_small_font_size), value)
    val printLargeFontSize: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_large_font_size), largeFontSizeDefault)
    fun savePrintLargeFontSize(value: Int) = persistInt(ctx.getString(R.string.prefs_print_large_font_size), value)
    /**
     * The store number position falls back to 370 on X and 240 on Y when nothing is saved.
     */
    val printStoreNumXPosition: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_store_num_x_position), storeNumXPositionDefault)
    fun savePrintStoreNumXPosition(value: Int) = persistInt(ctx.getString(R.string.prefs_print_store_num_x_position), value)
    val printStoreNumYPosition: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_store_num_y_position), storeNumYPositionDefault)
    fun savePrintStoreNumYPosition(value: Int) = persistInt(ctx.getString(R.string.prefs_print_store_num_y_position), value)
    val printDistanceBetweenLines: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_distance_between_lines), printLineDistanceBetweenLines)
    fun savePrintDistanceBetweenLines(value: Int) = persistInt(ctx.getString(R.string.prefs_print_distance_between_lines), value)
    val printSubTitlePxPerChar: Int get() = getPersistedInt(ctx.getString(R.string.prefs_print_sub_title_px_per_char), printLineSubTitlePxPerChar)
    fun savePrintSubTitlePxPerChar(value: Int) = persistInt(ctx.getString(R.string.prefs_print_sub_title_px_per_char), value)
    /**
     * The JVM getter is renamed because a property named printTitleChar would otherwise compile to
     * getPrintTitleChar(), which clashes with the function of that name above.
     */
    @get:JvmName("printTitleCharSetting")
    val printTitleChar: Int get() = getPrintTitleChar()
    fun savePrintTitleChar(value: Int) = persistInt(ctx.getString(R.string.prefs_print_title_chars), value)

    fun isPrintCapitalizeTitle(): Boolean {
        val key = ctx.getString(R.string.prefs_print_capitalize_title)
        // Reads false until the key has been written as true.
        return getPersistedBoolean(key, false)
    }

    fun sendEmailFromDeviceClient(): Boolean {
        val key = ctx.getString(R.string.prefs_send_email_from_device_client)
        return getPersistedBoolean(key, false)
    }

    fun setSendEmailFromDeviceClient(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_send_email_from_device_client)
        persistBoolean(key, enable)
    }

    fun useOldChecklistVersion(): Boolean {
        val key = ctx.getString(R.string.prefs_checklist_use_old_checklist_version)
        return getPersistedBoolean(key, false)
    }

    fun setOldChecklistVersion(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_checklist_use_old_checklist_version)
        persistBoolean(key, enable)
    }

    fun setGoNextTaskAfterCompletion(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_checklist_go_to_next_task)
        persistBoolean(key, enable)
    }

    fun getGoNextTaskAfterCompletion(): Boolean {
        val key = ctx.getString(R.string.prefs_checklist_go_to_next_task)
        // Reads true until setGoNextTaskAfterCompletion(false) is saved.
        return getPersistedBoolean(key, true)
    }

    fun getLiveIqFilesNames(): String {
        val key = ctx.getString(R.string.prefs_live_iq_file_name)
        return getPersistedString(key, "")
    }

    fun getLastExportEmail(): String {
        val key = ctx.getString(R.string.prefs_export_last_saved_email)
        return getPersistedString(key, "")
    }

    fun setLastExportEmail(value: String?) {
        val key = ctx.getString(R.string.prefs_export_last_saved_email)
        // Null is stored as empty, so getLastExportEmail cannot tell a cleared value from one
        // never saved. The two label setters below follow the same rule.
        persistString(key, value ?: "")
    }

    fun getLastExportLabelName(): String {
        val key = ctx.getString(R.string.prefs_export_last_saved_label_name)
        return getPersistedString(key, "")
    }

    fun setLastExportLabelName(value: String?) {
        val key = ctx.getString(R.string.prefs_export_last_saved_label_name)
        persistString(key, value ?: "")
    }

    fun getLastExportLabelCategory(): String {
        val key = ctx.getString(R.string.prefs_export_last_saved_label_category)
        return getPersistedString(key, "")
    }

    fun setLastExportLabelCategory(value: String?) {
        val key = ctx.getString(R.string.prefs_export_last_saved_label_category)
        persistString(key, value ?: "")
    }

    var lastKnownLocationLatitude: Double? get() {
        val key = ctx.getString(R.string.prefs_last_known_location_latitude)
        val value = getPersistedString(key, "0.0")
        return if (value == "0.0") null else value.toDouble()
    }

    set(value) {
        val key = ctx.getString(R.string.prefs_last_known_location_latitude)
        // Null is written as "0.0" (0.0.toString()), which the getter maps back to null, so null
        // round-trips.
        persistString(key, (value ?: 0.0).toString())
    }

    var lastKnownLocationLongitude: Double? get() {
        val key = ctx.getString(R.string.prefs_last_known_location_longitude)
        // Same "0.0" sentinel and parsing rule as lastKnownLocationLatitude, under its own key.
        val value = getPersistedString(key, "0.0")
        return if (value == "0.0") null else value.toDouble()
    }

    set(value) {
        val key = ctx.getString(R.string.prefs_last_known_location_longitude)
        persistString(key, (value ?: 0.0).toString())
    }

    var lastKnownLocationTime: Long get() {
        val key = ctx.getString(R.string.prefs_last_known_location_time)
        // Reads 0 when never set. It is built from a different resource than
        // saveLastKnownLocationTimeStamp, which uses prefs_last_known_time_location.
        return getPersistedLong(key, 0L)
    }

    set(value) {
        val key = ctx.getString(R.string.prefs_last_known_location_time)
        persistLong(key, value)
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistInt(key: String, value: Int) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // read right after this returns the new value, even while the disk write is still pending.
        val editor = mPref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun getPersistedLong(key: String, def: Long): Long {
        // Returns def only when the key is absent. If the key holds a value of another type,
        // getLong throws ClassCastException, so a key must keep one type for its whole life.
        return mPref.getLong(key, def)
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistString(key: String, value: String) {
        val editor = mPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun getPersistedString(key: String, def: String): String {
        // getString can yield null through its platform type. The Elvis falls back to def, which
        // keeps every string getter here non-null.
        val strValue = mPref.getString(key, def)

        return strValue ?: def
    }

    private fun getPersistedBoolean(key: String, def: Boolean): Boolean {
        // Same type rule as the other typed reads: def is returned only for an absent key.
        return mPref.getBoolean(key, def)
    }

    private fun getPersistedNullableBoolean(key: String, def: Boolean): Boolean? {
        // contains() is checked first so that an absent key yields null instead of def. This is
        // what makes isLiteVersion tri-state.
        return if (!mPref.contains(key)) null else mPref.getBoolean(key, def)
    }

    /**
     **
     * Updates the hashMap object in preferences with a new permission history entry
     ***
     */
    fun updatePermissionHistoryMap(permissionCode: Int, status: Int) {
        // Read-modify-write: it loads the current map through permissionHistoryMap, starts an
        // empty HashMap when nothing is stored, and sets or overwrites the entry for
        // permissionCode. It then serialises the whole map back to JSON. With nothing stored, (3,
        // 1) stores {"3":1}; a later (3, 2) replaces that entry rather than adding a second one.
        val gson = Gson()
        var permissionsHistoryMap = permissionHistoryMap

        if (permissionsHistoryMap == null) {
            permissionsHistoryMap = java.util.HashMap()
        }

        permissionsHistoryMap[permissionCode] = status
        val hashMapJSONString = gson.toJson(permissionsHistoryMap)

        persistString(this.permissionsHistoryMapKey, hashMapJSONString)
    }

    /**
     **
     * Restore the hashMap object from preferences and return it
     ***
     */
    val permissionHistoryMap: HashMap<Int, Int>? get() {
        // An empty stored string, including the never-saved case, returns null rather than an
        // empty map. Gson writes Int keys as JSON strings, and the TypeToken's Int key type lets
        // it parse them back, so {"3":1} becomes a map from 3 to 1.
        val gson = Gson()
        val type = object : TypeToken<HashMap<Int?, Int?>?>() {}.type
        val storedHashMapString = getPersistedString(this.permissionsHistoryMapKey, "")

        return if (storedHashMapString.isEmpty()) null else gson.fromJson<HashMap<Int, Int>>(
            storedHashMapString,
            type
        )

    }

    fun getPreppingTimeLimit(): Int {
        val key = ctx.getString(R.string.prefs_prepping_timer_limit)
        // The limit is stored as a String and parsed here. The fallback "1" gives 1, while any
        // stored text that is not a decimal integer makes toInt() throw NumberFormatException.
        return getPersistedString(key, "1").toInt()
    }

    fun shouldPreppingRoundProductQuantities(): Boolean {
        val key = ctx.getString(R.string.prefs_prepping_round_product_quantities)
        return getPersistedBoolean(key, true)
    }

    fun setAppStartTime(value: Long) {
        val key = ctx.getString(R.string.prefs_app_start_time)
        persistLong(key, value)
    }

    fun getAppStartTime(): Long {
        val key = ctx.getString(R.string.prefs_app_start_time)
        // With no stored start time, this returns the current time on each call, so two reads
        // before setAppStartTime can differ. Once a value is set, it is stable.
        return getPersistedLong(key, Date().time)
    }

    fun setUpTime(value: Long) {
        val key = ctx.getString(R.string.prefs_up_time)
        persistLong(key, value)
    }

    fun getUpTime(): Long {
        val key = ctx.getString(R.string.prefs_up_time)
        // The fallback subtracts time since boot from the wall clock, giving the wall-clock moment
        // the device booted. At currentTimeMillis 1,000,000 and elapsedRealtime 400,000 it returns
        // 600,000. It is recomputed on each call while nothing is stored.
        return getPersistedLong(key, System.currentTimeMillis() - SystemClock.elapsedRealtime())
    }

    fun setLoginTime(value: Long) {
        val key = ctx.getString(R.string.prefs_login_time)
        persistLong(key, value)
    }

    fun getLoginTime(): Long {
        val key = ctx.getString(R.string.prefs_login_time)
        return getPersistedLong(key, 0L)
    }

    fun setStatusId(statusId: Int) {
        // Uses a literal key that the statusId property getter also reads directly. Both must keep
        // the same spelling.
        persistInt("prefs_terminal_statusId", statusId)
    }

    fun setUseSystemDefaultLanguage(useDefault: Boolean) {
        val key = ctx.getString(R.string.PREFS_APP_LANGUAGE_USE_SYSTEM_DEFAULT)
        persistBoolean(key, useDefault)
    }

    fun getUseSystemDefaultLanguage(defaultValue: Boolean): Boolean {
        val key = ctx.getString(R.string.PREFS_APP_LANGUAGE_USE_SYSTEM_DEFAULT)
        // The caller supplies the fallback, so an unsaved preference reads according to the call
        // site, not this class.
        return getPersistedBoolean(key, defaultValue)
    }

    fun setKioskWasOpened(kioskOpened: Boolean) {
        val key = ctx.getString(R.string.prefs_app_KioskWasOpened)
        persistBoolean(key, kioskOpened)
    }

    fun getWasKiokOpened(): Boolean {
        val key = ctx.getString(R.string.prefs_app_KioskWasOpened)
        // Reads false until setKioskWasOpened(true) has been saved.
        return getPersistedBoolean(key, false)
    }

    fun setLocationId(locationId: Int) {
        // Literal key shared with getLocationId, which returns 0 until a location is saved.
        persistInt("prefs_terminal_locationId", locationId)
    }

    fun getLocationId(): Int {
        return getPersistedInt("prefs_terminal_locationId", 0)
    }

    fun getKioskSelectedMenuId(): String {
        val key = ctx.getString(R.string.pref_app_selected_kiosk_menu_id)
        return getPersistedString(key, "")
    }

    fun setKioskSelectedMenuId(value: String) {
        val key = ctx.getString(R.string.pref_app_selected_kiosk_menu_id)
        persistString(key, value)
    }

    fun setAccountId(accountID: Int) {
        // Literal key shared with getAccountId, which also falls back to 0.
        persistInt("prefs_terminal_accountID", accountID)
    }

    fun getAccountId(): Int {
        return getPersistedInt("prefs_terminal_accountID", 0)
    }

    fun setSyncDbErrorMessage(value: Int) {
        val key = ctx.getString(R.string.prefs_sync_db_error_message)
        persistInt(key, value)
    }

    fun getSyncDbErrorMessage(): Int {
        val key = ctx.getString(R.string.prefs_sync_db_error_message)
        // Reads 0 until an error message value is saved.
        return getPersistedInt(key, 0)
    }

    fun setLastSyncVersion(value: String?) {
        var valueToPersist = value
        if (valueToPersist == null) {
            // Null is stored as the defaultLastSyncVersion sentinel rather than removing the key.
            // resetAllETags relies on this path to clear the version.
            valueToPersist = defaultLastSyncVersion
        }

        val key = ctx.getString(R.string.prefs_last_sync_version_error)
        persistString(key, valueToPersist)
    }

    fun getLastSyncVersion(): String? {
        val key = ctx.getString(R.string.prefs_last_sync_version_error)
        val returnedValue =  getPersistedString(key, defaultLastSyncVersion)

        // Maps the sentinel back to null, whether setLastSyncVersion(null) stored it or it came
        // back as the fallback for a missing key. Callers therefore see null for both never-set
        // and cleared.
        if (returnedValue == defaultLastSyncVersion) {
            return null
        }

        return returnedValue
    }

    fun setLastSyncDate(storeNumber: String?, value: Long) {
        // Nothing is written for a null or empty storeNumber. Otherwise the key would be the bare
        // prefix or end in "null".
        if (storeNumber != null && storeNumber.isNotEmpty()) {
            persistLong(ctx.getString(R.string.prefs_prep_last_sync_date) + storeNumber, value)
        }
    }

    fun setSyncErrorCode(errorCode: Int) {
        val key = ctx.getString(R.string.pref_sync_error_code)
        persistInt(key, errorCode)
    }

    fun getLastSyncDate(storeNumber: String?): Long {
        // Mirrors the guard in setLastSyncDate and returns 0 for a null or empty store. Neither
        // method ever touches a key without a real store suffix.
        return if (storeNumber != null && storeNumber.isNotEmpty()) {
            getPersistedLong(ctx.getString(R.string.prefs_prep_last_sync_date) + storeNumber, 0L)
        } else {
            0L
        }
    }

    fun setLastDataSync(value: Long) {
        val key = ctx.getString(R.string.prefs_settings_last_data_sync)
        persistLong(key, value)
    }

    fun getLastDataSync(): Long {
        val key = ctx.getString(R.string.prefs_settings_last_data_sync)
        // Reads 0 until setLastDataSync stores a time.
        return getPersistedLong(key, 0L)
    }

    fun setLastDataSyncTimers(value: Long) {
        val key = ctx.getString(R.string.prefs_settings_last_data_sync_timers)
        persistLong(key, value)
    }

    fun getKioskForeignKeyFailureCount(): Int {
        val key = ctx.getString(R.string.prefs_kiosk_sync_foreign_key_failure_count)
        // Failure counters read 0 until a count is saved. Incrementing is done by callers through
        // the setter, not here.
        return getPersistedInt(key, 0)
    }

    fun setKioskForeignKeyFailureCount(count: Int) {
        val key = ctx.getString(R.string.prefs_kiosk_sync_foreign_key_failure_count)
        persistInt(key, count)
    }

    fun getTimersForeignKeyFailureCount(): Int {
        val key = ctx.getString(R.string.prefs_timers_sync_foreign_key_failure_count)
        return getPersistedInt(key, 0)
    }

    fun setTimersForeignKeyFailureCount(count: Int) {
        val key = ctx.getString(R.string.prefs_timers_sync_foreign_key_failure_count)
        persistInt(key, count)
    }

    fun getTimersEtag(): String {
        val key = ctx.getString(R.string.prefs_timers_etag)
        // The timers, settings, kiosk menu and EPC etags all fall back to "0". resetAllETags
        // writes "0" to the first three, so they then read the same as before any save.
        return getPersistedString(key, "0")
    }

    fun setTimersEtag(etag: String) {
        val key = ctx.getString(R.string.prefs_timers_etag)
        persistString(key, etag)
    }

    fun getSettingsEtag(): String {
        val key = ctx.getString(R.string.prefs_settings_etag)
        return getPersistedString(key, "0")
    }

    fun setSettingsEtag(etag: String) {
        val key = ctx.getString(R.string.prefs_settings_etag)
        persistString(key, etag)
    }

    fun getKioskMenuEtag(): String {
        val key = ctx.getString(R.string.prefs_kiosk_menu_etag)
        return getPersistedString(key, "0")
    }

    fun setKioskMenuEtag(etag: String) {
        val key = ctx.getString(R.string.prefs_kiosk_menu_etag)
        persistString(key, etag)
    }

    fun getEPCEtag(): String {
        val key = ctx.getString(R.string.prefs_epc_etag)
        return getPersistedString(key, "0")
    }

    fun setEPCEtag(etag: String) {
        val key = ctx.getString(R.string.prefs_epc_etag)
        persistString(key, etag)
    }

    fun setShouldSendKioskHeaderFailure(shouldSendHeader: Boolean) {
        val key = ctx.getString(R.string.prefs_kiosk_menu_header_failure)
        persistBoolean(key, shouldSendHeader)
    }

    fun getShouldSendKioskHeaderFailure(): Boolean {
        val key = ctx.getString(R.string.prefs_kiosk_menu_header_failure)
        // Both header-failure flags read true until they are saved as false.
        return getPersistedBoolean(key, true)
    }


    fun setShouldSendTimersHeaderFailure(shouldSendHeader: Boolean) {
        val key = ctx.getString(R.string.prefs_timers_header_failure)
        persistBoolean(key, shouldSendHeader)
    }

    fun getShouldSendTimersHeaderFailure(): Boolean {
        val key = ctx.getString(R.string.prefs_timers_header_failure)
        return getPersistedBoolean(key, true)
    }

    fun getKioskMenuForeignKeyEmailSent(): Boolean {
        val key = ctx.getString(R.string.prefs_kiosk_menu_foreign_key_email_sent)
        // Reads defaultKioskMenuForeignKeyEmailSent (false) when unset, the same value
        // resetAllETags writes back.
        return getPersistedBoolean(key, defaultKioskMenuForeignKeyEmailSent)
    }

    fun setKioskMenuForeignKeyEmailSent(emailSent: Boolean) {
        val key = ctx.getString(R.string.prefs_kiosk_menu_foreign_key_email_sent)
        persistBoolean(key, emailSent)
    }

    fun getTimersForeignKeyEmailSent(): Boolean {
        val key = ctx.getString(R.string.prefs_timers_foreign_key_email_sent)
        return getPersistedBoolean(key, defaultTimersForeignKeyEmailSent)
    }

    fun setTimersForeignKeyEmailSent(emailSent: Boolean) {
        val key = ctx.getString(R.string.prefs_timers_foreign_key_email_sent)
        persistBoolean(key, emailSent)
    }

    fun getSyncForeignKeyEtagSent(): Boolean {
        val key = ctx.getString(R.string.prefs_sync_foreign_email_etag_sent)
        // Reads defaultSyncForeignKeyEtag (false) when unset. resetAllETags writes that same value
        // back through setSyncForeignKeyEtagSent.
        return getPersistedBoolean(key, defaultSyncForeignKeyEtag)
    }

    fun setSyncForeignKeyEtagSent(etag: Boolean) {
        val key = ctx.getString(R.string.prefs_sync_foreign_email_etag_sent)
        persistBoolean(key, etag)
    }

    fun setLastSyncFromAlarm(value: Long) {
        val key = ctx.getString(R.string.prefs_last_sync_from_alarm_manager)
        persistLong(key, value)
    }

    fun lastSyncFromAlarm(): Long {
        val key = ctx.getString(R.string.prefs_last_sync_from_alarm_manager)
        return getPersistedLong(key, 0L)
    }

    fun setLastPurgeFromAlarm(value: Long) {
        val key = ctx.getString(R.string.prefs_last_purge_from_alarm_manager)
        persistLong(key, value)
    }

    fun lastPurgeFromAlarm(): Long {
        val key = ctx.getString(R.string.prefs_last_purge_from_alarm_manager)
        return getPersistedLong(key, 0L)
    }

    /** Store Brand Data **/

    fun brandEtagDictionary(storeNumber: String): String {
        // Per-store brand dictionary etag, defaulting to "0" like etagDictionary, under a separate
        // brand prefix.
        return getPersistedString(ctx.getString(R.string.prefs_brand_etag_dictionary) + storeNumber, "0")
    }

    fun setBrandEtagDictionary(etag: String, storeNumber: String) {
        persistString(ctx.getString(R.string.prefs_brand_etag_dictionary) + storeNumber, etag)
    }

    fun brandSyncMigrationVersion(storeNumber: String): Int {
        // Per-store migration version, returning 4 when the store has none recorded. The key is
        // read as an Int, so it must only be written through setBrandSyncMigrationVersion.
        return getPersistedInt(ctx.getString(R.string.prefs_brand_sync_migration_version) + storeNumber, 4)
    }

    fun setBrandSyncMigrationVersion(version: Int, storeNumber: String) {
        persistInt(ctx.getString(R.string.prefs_brand_sync_migration_version) + storeNumber, version)
    }

    fun currentPredictionDatePrep(storeNumber: String): Date? {
        val longDate = getPersistedLong(
            ctx.getString(R.string.prefs_current_prediction_date_prep) + storeNumber,
            0L
        )
        // A stored 0 means no prediction date, so this returns null until
        // setCurrentPredictionDatePrep runs for that store.
        return if (longDate != 0L) Date(longDate) else null
    }

    fun setCurrentPredictionDatePrep(currentPredictionDatePrep: Date, storeNumber: String) {
        // Takes a non-null Date, so unlike the purge and criteria setters, this method cannot
        // clear the value back to null.
        val longDate = currentPredictionDatePrep.time
        persistLong(
            ctx.getString(R.string.prefs_current_prediction_date_prep) + storeNumber,
            longDate
        )
    }

    fun saveManagerName(name: String) {
        val key = ctx.getString(R.string.prefs_manager_name)
        persistString(key, name)
    }

    fun getManagerName(): String {
        val key = ctx.getString(R.string.prefs_manager_name)
        // Falls back to defaultOperatorName, the empty string, when no manager name is saved.
        return getPersistedString(key, defaultOperatorName)
    }

    fun saveOperatorSessionLength(timeout: Long) {
        val key = ctx.getString(R.string.prefs_operator_session_length)
        persistLong(key, timeout)
    }

    fun getOperatorSessionLength(): Long {
        val key = ctx.getString(R.string.prefs_operator_session_length)
        // Returns operatorDefaultSessionLength (3600) until a length is saved.
        return getPersistedLong(key, operatorDefaultSessionLength)
    }

    fun getAutomaticRecurringSync(): Boolean {
        val key = ctx.getString(R.string.prefs_automatic_recurring_sync)
        // Reads true until setAutomaticRecurringSync(false) is saved.
        return getPersistedBoolean(key, true)
    }

    fun setAutomaticRecurringSync(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_automatic_recurring_sync)
        persistBoolean(key, enable)
    }

    fun getIsMasterLocationCode(): Boolean {
        val key = ctx.getString(R.string.prefs_is_master_location_code)
        return getPersistedBoolean(key, false)
    }

    fun saveIsMasterLocationCode(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_is_master_location_code)
        persistBoolean(key, enable)
    }

    fun didShowPrintServiceMissing(): Boolean {
        val key = ctx.getString(R.string.prefs_missing_print_service)
        return getPersistedBoolean(key, false)
    }

    fun setDidShowPrintServiceMissing(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_missing_print_service)
        persistBoolean(key, enable)
    }

    fun getLicenseUrl(): String {
        val key = ctx.getString(R.string.prefs_license_url)
        // License URL and version survive clearAll, which skips both keys. They are empty only
        // before the first save.
        return getPersistedString(key, "")
    }

    fun getLicenseVersion(): String {
        val key = ctx.getString(R.string.prefs_license_version)
        return getPersistedString(key, "")
    }

    fun setLicenseUrl(url: String) {
        val key = ctx.getString(R.string.prefs_license_url)
        persistString(key, url)
    }

    fun setLicenseVersion(version: String) {
        val key = ctx.getString(R.string.prefs_license_version)
        persistString(key, version)
    }

    fun saveSalesDataFilesNames(fileNames: String) {
        val key = ctx.getString(R.string.prefs_sales_data_file_names)
        persistString(key, fileNames)
    }

    fun getSalesDataFilesNames(): String {
        val key = ctx.getString(R.string.prefs_sales_data_file_names)
        return getPersistedString(key, "")
    }

    fun getCurrentStore(): String {
        val key = ctx.getString(R.string.prefs_current_store)
        return getPersistedString(key, "")
    }

    fun saveCurrentStore(store: String?) {
        // Null is stored as the empty string, matching getCurrentStore's fallback, so a cleared
        // store reads the same as one never set.
        if (store == null)
        {
            val key = ctx.getString(R.string.prefs_current_store)
            persistString(key, "")
        }
        else
        {
            val key = ctx.getString(R.string.prefs_current_store)
            persistString(key, store)
        }
    }

    fun getCurrentTenant(): String {
        val key = ctx.getString(R.string.prefs_current_tenant)
        return getPersistedString(key, "")
    }

    fun saveCurrentTenant(tenant: String) {
        val key = ctx.getString(R.string.prefs_current_tenant)
        persistString(key, tenant)
    }

    private fun getPersistedInt(key: String, def: Int): Int {
        // getInt returns def only for an absent key. A key written with another type throws
        // ClassCastException.
        return mPref.getInt(key, def)
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistLong(key: String, value: Long) {
        // Same apply() semantics as persistInt: the in-memory value changes immediately and the
        // disk write follows asynchronously.
        val editor = mPref.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistBoolean(key: String, value: Boolean) {
        val editor = mPref.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun persistNullableBoolean(key: String, value: Boolean?) {
        val editor = mPref.edit()

        // A null value removes the key instead of writing false. Absence is how
        // getPersistedNullableBoolean represents null.
        if (value != null) {
            editor.putBoolean(key, value)
        } else {
            editor.remove(key)
        }

        editor.apply()
    }

    fun saveCurrentModulePosition(value: Int) {
        val key = ctx.getString(R.string.prefs_current_module_position)
        persistInt(key, value)
    }

    fun getCurrentModulePosition(): Int {
        val key = ctx.getString(R.string.prefs_current_module_position)
        // Returns -1 when no module position has been saved, so -1 is the not-set marker.
        return getPersistedInt(key, -1)
    }

    fun setUserManagement(value: Int) {
        val key = ctx.getString(R.string.prefs_user_management)
        persistInt(key, value)
    }

    fun getUserManagementOrNull(): UserManagement? {
        val key = ctx.getString(R.string.prefs_user_management)
        val prefsUserManagementValue = getPersistedInt(key, -1)
        // -1 marks an unset value. This method returns null for it instead of passing it to
        // UserManagement.withValue, so callers can tell "not chosen" apart from a stored value.
        if (prefsUserManagementValue == -1) {
            return null
        }

        return UserManagement.withValue(prefsUserManagementValue)
    }

    fun getUserManagement(): UserManagement {
        val key = ctx.getString(R.string.prefs_user_management)
        // Passes the stored Int, or -1 when nothing is saved, straight to
        // UserManagement.withValue. getUserManagementOrNull is the variant that turns -1 into null
        // first.
        return UserManagement.withValue(getPersistedInt(key, -1))
    }

    fun setLabelSizesAfterLogin(value: Boolean) {
        val key = ctx.getString(R.string.prefs_show_label_sizes_after_login)
        persistBoolean(key, value)
    }

    fun getLabelSizesAfterLogin(): Boolean {
        val key = ctx.getString(R.string.prefs_show_label_sizes_after_login)
        // Reads false until setLabelSizesAfterLogin(true) is saved.
        return getPersistedBoolean(key, false)
    }

    fun setDateMediaUpdated(value: Long) {
        val key = ctx.getString(R.string.prefs_date_media_updated)
        persistLong(key, value)
    }

    fun setUserClickedUpdate(value: Long) {
        val key = ctx.getString(R.string.prefs_date_media_updated)
        persistLong(key, value)
    }

    fun getDateMediaUpdated(): Long {
        val key = ctx.getString(R.string.prefs_date_media_updated)
        // Reads 0 when no media update time has been stored.
        return getPersistedLong(key, 0L)
    }

    fun setDateFontsDownloadUpdated(value: Long) {
        val key = ctx.getString(R.string.prefs_date_fonts_download_updated)
        persistLong(key, value)
    }

    fun getDateFontsDownloadUpdated(): Long {
        val key = ctx.getString(R.string.prefs_date_fonts_download_updated)
        return getPersistedLong(key, 0L)
    }

    fun setDateLabelsDownloadUpdated(value: Long) {
        val key = ctx.getString(R.string.prefs_date_labels_download_updated)
        persistLong(key, value)
    }

    fun getDateLabelsDownloadUpdated(): Long {
        val key = ctx.getString(R.string.prefs_date_labels_download_updated)
        return getPersistedLong(key, 0L)
    }

    fun saveWeatherResponse(json: String) {
        val key = ctx.getString(R.string.prefs_weather_response)
        persistString(key, json)
    }

    fun getWeatherResponse(): String {
        val key = ctx.getString(R.string.prefs_weather_response)
        return getPersistedString(key, "")
    }

    fun saveLastKnownLatitudeLocation(location: String) {
        val key = ctx.getString(R.string.prefs_last_known_latitude_location)
        // These latitude and longitude entries are Strings saved as given and read back with "0.0"
        // as the fallback, unparsed. They use different resource ids from the
        // lastKnownLocationLatitude and lastKnownLocationLongitude properties.
        persistString(key, location)
    }

    fun saveLastKnownLongitudeLocation(location: String) {
        val key = ctx.getString(R.string.prefs_last_known_longitude_location)
        persistString(key, location)
    }

    fun saveLastKnownLocationTimeStamp(timeStamp: Long) {
        val key = ctx.getString(R.string.prefs_last_known_time_location)
        persistLong(key, timeStamp)
    }

    fun getLastKnownLocationTimeStamp(): Long {
        val key = ctx.getString(R.string.prefs_last_known_time_location)
        return getPersistedLong(key, 0L)
    }

    fun getLastKnownLatitudeLocation(): String {
        val key = ctx.getString(R.string.prefs_last_known_latitude_location)
        return getPersistedString(key, "0.0")
    }

    fun getLastKnownLongitudeLocation(): String {
        val key = ctx.getString(R.string.prefs_last_known_longitude_location)
        return getPersistedString(key, "0.0")
    }

    fun setDidAdviseOnSystemAlertWindow(flag: Boolean) {
        val key = ctx.getString(R.string.prefs_system_alert_window)
        persistBoolean(key, flag)
    }

    fun getDidAdviseOnSystemAlertWindow(): Boolean {
        val key = ctx.getString(R.string.prefs_system_alert_window)
        return getPersistedBoolean(key, false)
    }

    fun setLastPromptForAlarmsAndReminders(time: Long) {
        val key = ctx.getString(R.string.prefs_last_prompt_for_alarms_and_reminders)
        persistLong(key, time)
    }

    fun getLastPromptForAlarmsAndReminders(): Long {
        val key = ctx.getString(R.string.prefs_last_prompt_for_alarms_and_reminders)
        return getPersistedLong(key, 0L)
    }

    fun setChecklistVideoInputSizeLimit(size: Int) {
        val key = ctx.getString(R.string.prefs_checklist_video_input_size_limit)
        persistInt(key, size)
    }

    fun getChecklistVideoInputSizeLimit(): Int {
        val key = ctx.getString(R.string.prefs_checklist_video_input_size_limit)
        // Returns defaultVideoSizeLimit (40) until a limit is saved.
        return getPersistedInt(key, defaultVideoSizeLimit)
    }

    fun saveLastKnownUnreadChatMessageCount(messageCount: Int) {
        val key = ctx.getString(R.string.prefs_last_known_unread_chat_message_count)
        persistInt(key, messageCount)
    }

    fun getLastKnownUnreadChatMessageCount(): Int {
        val key = ctx.getString(R.string.prefs_last_known_unread_chat_message_count)
        // Reads 0 until a count is saved.
        return getPersistedInt(key, 0)
    }

    fun setStoreGeofenceRadius(radius: Int) {
        val key = ctx.getString(R.string.prefs_store_geofence_radius)
        // Saved in every build, but only debug builds read it back in getStoreGeofenceRadius.
        persistInt(key, radius)
    }

    fun getRateAppLastDate(): Long {
        val key = ctx.getString(R.string.rate_app_counter)
        return getPersistedLong(key, 0L)
    }

    fun setRateAppLastDate(rateCounter: Long) {
        val key = ctx.getString(R.string.rate_app_counter)
        persistLong(key, rateCounter)
    }

    fun getStoreGeofenceRadius(): Int {
        // Only debug builds read the saved radius, falling back to 500. Release builds return 500
        // regardless of what setStoreGeofenceRadius stored.
        return if (BuildConfig.DEBUG) {
            val key = ctx.getString(R.string.prefs_store_geofence_radius)
            getPersistedInt(key, 500)
        } else {
            500
        }
    }

    fun lastChecklistCriteriaSyncDate(storeNumber: String): Date? {
        // Same 0-as-unset, per-store scheme as the other date getters, under
        // prefs_last_criteria_sync_date.
        val longDate = getPersistedLong(
            ctx.getString(R.string.prefs_last_criteria_sync_date) + storeNumber,
            0L
        )
        return if (longDate != 0L) Date(longDate) else null
    }

    fun getChecklistFilterSetting(): String {
        val key = ctx.getString(R.string.filter_settings_checklist)
        // The fallback is a pipe-separated list of seven filter names. The stored value is
        // returned as a single unparsed string.
        return getPersistedString(key, "MY_TASKS|CHECKLIST|STATUS|TIME|TYPE|LOCATION|SEVERITY")
    }

    fun getLastDbVersion(): Int {
        val key = ctx.getString(R.string.prefs_checklist_database_version)
        return getPersistedInt(key, 0)
    }

    fun getLastCheckListSyncVersion(): String? {
        val key = ctx.getString(R.string.prefs_last_check_list_sync_version_error)
        // Same sentinel scheme as getLastSyncVersion, using defaultCheckListLastSyncVersion
        // instead.
        var returnedValue =  getPersistedString(key, defaultCheckListLastSyncVersion)

        if (returnedValue == defaultCheckListLastSyncVersion)
            return null

        return returnedValue
    }

    fun getChecklistSyncForeignKeyEtag(): String {
        val key = ctx.getString(R.string.prefs_checklist_sync_foreign_email_etag)
        // Returns "-1" until an etag is stored under this key.
        return getPersistedString(key, defaultChecklistSyncForeignKeyEtag)
    }

    fun getChecklistRefreshDateOrDefault(s: String?): String? {
        val key = ctx.getString(R.string.checklist_refresh_date)
        // Returns the stored refresh date if the key exists, otherwise the caller's s. Because the
        // lookup uses a null default, a stored empty string is returned as is rather than replaced
        // by s.
        val persistedNullableString = getPersistedNullableString(key)

        return persistedNullableString ?: s
    }

    private fun getPersistedNullableString(key: String): String? {
        // Passes null as the default so absence surfaces as null, unlike getPersistedString, which
        // substitutes a fallback.
        return mPref.getString(key, null)
    }

    fun getChecklistEtag(): Long {
        val key = ctx.getString(R.string.checklist_etag)
        // Read as a Long with 0 when unset, so this key must only ever hold a Long.
        return getPersistedLong(key, 0L)
    }

    fun setChecklistPreferencesMigratedToModule(migrated: Boolean) {
        val key = ctx.getString(R.string.prefs_checklist_preferences_migrated_to_module)
        persistBoolean(key, migrated)
    }

    fun getChecklistPreferencesMigratedToModule(): Boolean {
        val key = ctx.getString(R.string.prefs_checklist_preferences_migrated_to_module)
        return getPersistedBoolean(key, false)
    }

    fun setDevSettingsInventoryManagementEnabled(enabled: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management)
        persistBoolean(key, enabled)
    }

    fun getDevSettingsInventoryManagementEnabled(): Boolean {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management)
        return getPersistedBoolean(key, false)
    }

    fun setDevSettingsPrintBlockingEnabled(enabled: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management_print_blocking)
        persistBoolean(key, enabled)
    }

    fun getDevSettingsPrintBlockingEnabled(): Boolean {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management_print_blocking)
        // Defaults to true, unlike the neighbouring dev-setting flags, which default to false.
        return getPersistedBoolean(key, true)
    }

    fun setDevSettingsInventoryManagementForceReportPicker(force: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management_force_report_picker)
        persistBoolean(key, force)
    }

    fun getDevSettingsInventoryManagementForceReportPicker(): Boolean {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management_force_report_picker)
        return getPersistedBoolean(key, false)
    }
    fun getSaveLabelBitmap(): Boolean {
        val key = ctx.getString(R.string.prefs_dev_save_label_bitmap)
        return getPersistedBoolean(key, false)
    }

    fun setSaveLabelBitmap(force: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_save_label_bitmap)
        persistBoolean(key, force)
    }
    fun setReadTimersFromPortal(force: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_read_timers_from_portal)
        persistBoolean(key, force)
    }

    fun setDevSettingsInventoryManagementUseRealPrintData(force: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management_use_real_print_data)
        persistBoolean(key, force)
    }

    fun setDevSettingLogZYLogsInLogcat(force: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_settings_log_zy_logs_in_logcat)
        persistBoolean(key, force)
    }

    fun getDevSettingsInventoryManagementUseRealPrintData(): Boolean {
        val key = ctx.getString(R.string.prefs_dev_settings_inventory_management_use_real_print_data)
        // Also defaults to true, so real print data is used until this is saved as false.
        return getPersistedBoolean(key, true)
    }

    fun getDevSettingsDisableAutomaticSync(): Boolean {
        val key = ctx.getString(R.string.prefs_dev_settings_disable_automatic_sync)
        return getPersistedBoolean(key, false)
    }

    fun setDevSettingsDisableAutomaticSync(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_dev_settings_disable_automatic_sync)
        persistBoolean(key, enable)
    }

    fun getLogZyLogsInLogcat(): Boolean {
        val key = ctx.getString(R.string.prefs_dev_settings_log_zy_logs_in_logcat)
        return getPersistedBoolean(key, false)
    }

    fun setRemotePrintingSettingsStartWithApp(enable: Boolean) {
        val key = ctx.getString(R.string.prefs_remote_printing_settings_start_with_app)
        persistBoolean(key, enable)
    }

    fun getRemotePrintingSettingsStartWithApp(): Boolean {
        val key = ctx.getString(R.string.prefs_remote_printing_settings_start_with_app)
        return getPersistedBoolean(key, false)
    }

    fun setRemotePrintingSettingsTcpIpPort(port: Int) {
        val key = ctx.getString(R.string.prefs_remote_printing_settings_tcp_ip_port)
        persistInt(key, port)
    }

    fun getRemotePrintingSettingsTcpIpPort(): Int {
        val key = ctx.getString(R.string.prefs_remote_printing_settings_tcp_ip_port)
        // Reads 0 when no port has been saved.
        return getPersistedInt(key, 0)
    }

    fun setUnitOfMeasureLabelSize(symbols: String) {
        val key = ctx.getString(R.string.prefs_unit_of_measure_label_size)
        persistString(key, symbols)
    }

    fun getUnitOfMeasureLabelSize(): String {
        val key = ctx.getString(R.string.prefs_unit_of_measure_label_size)
        return getPersistedString(key, "")
    }

    fun setIsLoggedIn(isSignedOn: Boolean) {
        val key = ctx.getString(R.string.prefs_is_signed_on)
        persistBoolean(key, isSignedOn)
    }

    fun isLoggedIn(): Boolean {
        val key = ctx.getString(R.string.prefs_is_signed_on)
        // Reads false until setIsLoggedIn(true) is saved.
        return getPersistedBoolean(key, false)
    }
    fun clearAll() {
        // Takes a snapshot of every stored entry and drops the license URL and version keys from
        // it. It then removes the remaining keys one by one, so the license settings survive while
        // everything else is deleted, including literal-key and per-store entries.
        val map = mPref.all
        val keyLicenseUrl  = ctx.getString(R.string.prefs_license_url)
        val keyLicenseVersion  = ctx.getString(R.string.prefs_license_version)

        // The removal is from the snapshot, not from mPref. That is what exempts these keys from
        // the loop below.
        if (map.containsKey(keyLicenseUrl)) {
            map.remove(keyLicenseUrl)
        }

        if (map.containsKey(keyLicenseVersion)) {
            map.remove(keyLicenseVersion)
        }
        // Iterates the snapshot, so preferences written elsewhere while this runs are not
        // included. Each removal uses commit(), which writes synchronously, so the call returns
        // only after every removal has been written.
        for (entry in map.entries) {
            mPref.edit().remove(entry.key).commit()
        }
    }
    /**
     * Writes each sync etag and related flag back to the value its getter falls back to. That is
     * "0" for kiosk menu, timers and settings; empty for JSON configuration, bread and prepping; 0
     * for the two last-check times; and false for the two flags. The per-store dictionaries, the
     * EPC etag and etag() are left as they are.
     */
    fun resetAllETags() {
        setSyncForeignKeyEtagSent(defaultSyncForeignKeyEtag)
        setKioskMenuForeignKeyEmailSent(defaultKioskMenuForeignKeyEmailSent)
        setKioskMenuEtag("0")
        setTimersEtag("0")
        setSettingsEtag("0")
        setJsonConfigurationEtag(defaultJsonConfigurationEtag)
        setBreadSettingsEtag(defaultBreadSettingsEtag)
        setPreppingSettingsEtag(defaultPreppingSettingsEtag)
        setPreppingSettingsEtagLastCheck(defaultPreppingSettingsEtagLastCheck)
        setBreadSettingsEtagLastCheck(defaultBreadSettingsEtagLastCheck)
        // Goes through setLastSyncVersion(null), which stores the sentinel, so getLastSyncVersion
        // returns null after the reset.
        setLastSyncVersion(null)
    }

    // Property forms of the accessors above, as the Kotlin callers read and write them.
    val userManagement: UserManagement
        @JvmName("userManagementProp") get() = getUserManagement()
    /**
     * Setters carry their own renamed JVM names, because setSyncDbErrorMessage(Int) already exists
     * with the same signature.
     */
    var syncDbErrorMessage: Int
        @JvmName("syncDbErrorMessageProp") get() = getSyncDbErrorMessage()
        @JvmName("syncDbErrorMessagePropSet") set(value) = setSyncDbErrorMessage(value)
    var kioskMenuEtag: String
        @JvmName("kioskMenuEtagProp") get() = getKioskMenuEtag()
        @JvmName("kioskMenuEtagPropSet") set(value) = setKioskMenuEtag(value)
    var preppingSettingsEtag: String
        @JvmName("preppingSettingsEtagProp") get() = getPreppingSettingsEtag()
        @JvmName("preppingSettingsEtagPropSet") set(value) = setPreppingSettingsEtag(value)
    var licenseUrl: String
        @JvmName("licenseUrlProp") get() = getLicenseUrl()
        @JvmName("licenseUrlPropSet") set(value) = setLicenseUrl(value)
    var licenseVersion: String
        @JvmName("licenseVersionProp") get() = getLicenseVersion()
        @JvmName("licenseVersionPropSet") set(value) = setLicenseVersion(value)
    var lastDataSync: Long
        @JvmName("lastDataSyncProp") get() = getLastDataSync()
        @JvmName("lastDataSyncPropSet") set(value) = setLastDataSync(value)
    var timersEtag: String
        @JvmName("timersEtagProp") get() = getTimersEtag()
        @JvmName("timersEtagPropSet") set(value) = setTimersEtag(value)
    var salesDataFilesNames: String
        @JvmName("salesDataFilesNamesProp") get() = getSalesDataFilesNames()
        @JvmName("salesDataFilesNamesPropSet") set(value) = saveSalesDataFilesNames(value)
    var dateMediaUpdated: Long
        @JvmName("dateMediaUpdatedProp") get() = getDateMediaUpdated()
        @JvmName("dateMediaUpdatedPropSet") set(value) = setDateMediaUpdated(value)
    var rateAppLastDate: Long
        @JvmName("rateAppLastDateProp") get() = getRateAppLastDate()
        @JvmName("rateAppLastDatePropSet") set(value) = setRateAppLastDate(value)
    var checklistVideoInputSizeLimit: Int
        @JvmName("checklistVideoInputSizeLimitProp") get() = getChecklistVideoInputSizeLimit()
        @JvmName("checklistVideoInputSizeLimitPropSet") set(value) = setChecklistVideoInputSizeLimit(value)
    var settingsEtag: String
        @JvmName("settingsEtagProp") get() = getSettingsEtag()
        @JvmName("settingsEtagPropSet") set(value) = setSettingsEtag(value)
    var preppingSettingsEtagLastCheck: Long
        @JvmName("preppingSettingsEtagLastCheckProp") get() = getPreppingSettingsEtagLastCheck()
        @JvmName("preppingSettingsEtagLastCheckPropSet") set(value) = setPreppingSettingsEtagLastCheck(value)
    var kioskForeignKeyFailureCount: Int
        @JvmName("kioskForeignKeyFailureCountProp") get() = getKioskForeignKeyFailureCount()
        @JvmName("kioskForeignKeyFailureCountPropSet") set(value) = setKioskForeignKeyFailureCount(value)
    var timersForeignKeyFailureCount: Int
        @JvmName("timersForeignKeyFailureCountProp") get() = getTimersForeignKeyFailureCount()
        @JvmName("timersForeignKeyFailureCountPropSet") set(value) = setTimersForeignKeyFailureCount(value)
    var syncAlarmTime: Long
        @JvmName("syncAlarmTimeProp") get() = getSyncAlarmTime()
        @JvmName("syncAlarmTimePropSet") set(value) = setSyncAlarmTime(value)
    var jsonConfigurationEtag: String
        @JvmName("jsonConfigurationEtagProp") get() = getJsonConfigurationEtag()
        @JvmName("jsonConfigurationEtagPropSet") set(value) = setJsonConfigurationEtag(value)
    var isMasterLocationCode: Boolean
        @JvmName("isMasterLocationCodeProp") get() = getIsMasterLocationCode()
        @JvmName("isMasterLocationCodePropSet") set(value) = saveIsMasterLocationCode(value)
    var accountId: Int
        @JvmName("accountIdProp") get() = getAccountId()
        @JvmName("accountIdPropSet") set(value) = setAccountId(value)
    var labelSizesAfterLogin: Boolean
        @JvmName("labelSizesAfterLoginProp") get() = getLabelSizesAfterLogin()
        @JvmName("labelSizesAfterLoginPropSet") set(value) = setLabelSizesAfterLogin(value)
    var ePCEtag: String
        @JvmName("ePCEtagProp") get() = getEPCEtag()
        @JvmName("ePCEtagPropSet") set(value) = setEPCEtag(value)
    var dateFontsDownloadUpdated: Long
        @JvmName("dateFontsDownloadUpdatedProp") get() = getDateFontsDownloadUpdated()
        @JvmName("dateFontsDownloadUpdatedPropSet") set(value) = setDateFontsDownloadUpdated(value)
    val accuPrintBriefLabelSize: String
        @JvmName("accuPrintBriefLabelSizeProp") get() = getAccuPrintBriefLabelSize()
    var locationId: Int
        @JvmName("locationIdProp") get() = getLocationId()
        @JvmName("locationIdPropSet") set(value) = setLocationId(value)
    var upTime: Long
        /**
         * Reading upTime goes through getUpTime. With nothing saved, each read recomputes the
         * boot-time fallback.
         */
        @JvmName("upTimeProp") get() = getUpTime()
        @JvmName("upTimePropSet") set(value) = setUpTime(value)
    var appStartTime: Long
        /**
         * Goes through getAppStartTime, so it returns the current time on each read until a start
         * time is set.
         */
        @JvmName("appStartTimeProp") get() = getAppStartTime()
        @JvmName("appStartTimePropSet") set(value) = setAppStartTime(value)
    var loginTime: Long
        @JvmName("loginTimeProp") get() = getLoginTime()
        @JvmName("loginTimePropSet") set(value) = setLoginTime(value)
    var lastExportLabelName: String
        @JvmName("lastExportLabelNameProp") get() = getLastExportLabelName()
        @JvmName("lastExportLabelNamePropSet") set(value) = setLastExportLabelName(value)
    var lastExportLabelCategory: String
        @JvmName("lastExportLabelCategoryProp") get() = getLastExportLabelCategory()
        @JvmName("lastExportLabelCategoryPropSet") set(value) = setLastExportLabelCategory(value)
    var lastExportEmail: String
        @JvmName("lastExportEmailProp") get() = getLastExportEmail()
        @JvmName("lastExportEmailPropSet") set(value) = setLastExportEmail(value)
    val preppingTimeLimit: Int
        /**
         * Read-only and parsed through getPreppingTimeLimit, so non-numeric stored text throws
         * NumberFormatException here too.
         */
        @JvmName("preppingTimeLimitProp") get() = getPreppingTimeLimit()
    var kioskMenuForeignKeyEmailSent: Boolean
        @JvmName("kioskMenuForeignKeyEmailSentProp") get() = getKioskMenuForeignKeyEmailSent()
        @JvmName("kioskMenuForeignKeyEmailSentPropSet") set(value) = setKioskMenuForeignKeyEmailSent(value)
    var timersForeignKeyEmailSent: Boolean
        @JvmName("timersForeignKeyEmailSentProp") get() = getTimersForeignKeyEmailSent()
        @JvmName("timersForeignKeyEmailSentPropSet") set(value) = setTimersForeignKeyEmailSent(value)
    val liveIqFilesNames: String
        @JvmName("liveIqFilesNamesProp") get() = getLiveIqFilesNames()
    var configurationStatus: Boolean
        @JvmName("configurationStatusProp") get() = getConfigurationStatus()
        @JvmName("configurationStatusPropSet") set(value) = saveConfigurationStatus(value)
    var devSettingsDisableAutomaticSync: Boolean
        @JvmName("devSettingsDisableAutomaticSyncProp") get() = getDevSettingsDisableAutomaticSync()
        @JvmName("devSettingsDisableAutomaticSyncPropSet") set(value) = setDevSettingsDisableAutomaticSync(value)
    var currentTenant: String
        @JvmName("currentTenantProp") get() = getCurrentTenant()
        @JvmName("currentTenantPropSet") set(value) = saveCurrentTenant(value)
    var dateLabelsDownloadUpdated: Long
        @JvmName("dateLabelsDownloadUpdatedProp") get() = getDateLabelsDownloadUpdated()
        @JvmName("dateLabelsDownloadUpdatedPropSet") set(value) = setDateLabelsDownloadUpdated(value)
    var remotePrintingSettingsStartWithApp: Boolean
        @JvmName("remotePrintingSettingsStartWithAppProp") get() = getRemotePrintingSettingsStartWithApp()
        @JvmName("remotePrintingSettingsStartWithAppPropSet") set(value) = setRemotePrintingSettingsStartWithApp(value)
    var remotePrintingSettingsTcpIpPort: Int
        @JvmName("remotePrintingSettingsTcpIpPortProp") get() = getRemotePrintingSettingsTcpIpPort()
        @JvmName("remotePrintingSettingsTcpIpPortPropSet") set(value) = setRemotePrintingSettingsTcpIpPort(value)
    var lastKnownUnreadChatMessageCount: Int
        @JvmName("lastKnownUnreadChatMessageCountProp") get() = getLastKnownUnreadChatMessageCount()
        @JvmName("lastKnownUnreadChatMessageCountPropSet") set(value) = saveLastKnownUnreadChatMessageCount(value)
    val wasKiokOpened: Boolean
        @JvmName("wasKiokOpenedProp") get() = getWasKiokOpened()
    var previousTenantId: String
        @JvmName("previousTenantIdProp") get() = getPreviousTenantId()
        @JvmName("previousTenantIdPropSet") set(value) = setPreviousTenantId(value)
    var weatherResponse: String
        @JvmName("weatherResponseProp") get() = getWeatherResponse()
        @JvmName("weatherResponsePropSet") set(value) = saveWeatherResponse(value)
    var isLoggedIn: Boolean
        /**
         * A Boolean property named isLoggedIn compiles its getter to isLoggedIn(), the same
         * signature as the function above, hence the rename. The other is-prefixed properties that
         * follow are renamed for the same reason.
         */
        @JvmName("isLoggedInProp") get() = isLoggedIn()
        @JvmName("isLoggedInPropSet") set(value) = setIsLoggedIn(value)
    var isSupportLogin: Boolean
        @JvmName("isSupportLoginProp") get() = isSupportLogin()
        @JvmName("isSupportLoginPropSet") set(value) = setIsSupportLogin(value)
    val isSyncingDisabled: Boolean
        @JvmName("isSyncingDisabledProp") get() = isSyncingDisabled()
    val isPrintCapitalizeTitle: Boolean
        @JvmName("isPrintCapitalizeTitleProp") get() = isPrintCapitalizeTitle()
    var isLiteVersion: Boolean?
        @JvmName("isLiteVersionProp") get() = isLiteVersion()
        /**
         * Setting null removes the key, as with setIsLiteVersion, and the getter then returns
         * null.
         */
        @JvmName("isLiteVersionPropSet") set(value) = setIsLiteVersion(value)
    val isLiteVersionUpdateChecked: Boolean
        @JvmName("isLiteVersionUpdateCheckedProp") get() = isLiteVersionUpdateChecked()
    val isQuickStartGuideEnabled: Boolean
        @JvmName("isQuickStartGuideEnabledProp") get() = isQuickStartGuideEnabled()
    var statusId: Int
        /**
         * Reads the literal key directly, with 0 as the fallback. The key must stay identical to
         * the one used in setStatusId.
         */
        @JvmName("statusIdProp") get() = getPersistedInt("prefs_terminal_statusId", 0)
        @JvmName("statusIdPropSet") set(value) = setStatusId(value)
    var oldChecklistVersion: Boolean
        get() = useOldChecklistVersion()
        /**
         * Only the setter is renamed. The getter compiles to getOldChecklistVersion(), which
         * clashes with nothing, while the setter would clash with setOldChecklistVersion(Boolean).
         */
        @JvmName("oldChecklistVersionPropSet") set(value) = setOldChecklistVersion(value)
    val managerName: String
        /**
         * Read-only view of getManagerName, empty when no name is saved.
         */
        @JvmName("managerNameProp") get() = getManagerName()
}
