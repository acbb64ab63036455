/*
 * Keeps checklist sync state and settings in the app's default SharedPreferences through one
 * process-wide instance obtained from the companion's getInstance. Each public property or method
 * reads its key from string resources and routes through a private typed persist or get helper.
 * Those helpers write with apply, so writes don't wait for the disk. Several values use a sentinel
 * to mean absent: 0 for dates and long etags, a marker string for the sync version. resetAllETags
 * returns the sync values to those sentinels, while clearAll deletes every key except the two
 * license keys.
 */
package com.bridabex.checklist.persistence.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.bridabex.checklist.R
import org.threeten.bp.LocalDateTime
import java.util.Date

class ChecklistSharedPreferences private constructor(context: Context) {

    /**
     * The companion inherits getInstance, so callers write
     * ChecklistSharedPreferences.getInstance(context), and the private constructor leaves that as
     * the only way to build one.
     */
    companion object : SingletonHolderSharedComponents<ChecklistSharedPreferences, Context>(::ChecklistSharedPreferences)
    private var mPref: SharedPreferences
    private val ctx: Context = context

    init {
        mPref = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Value written back by resetAllETags; this etag is a String, while checklistEtag and
     * nomeChecklistEtag are Longs.
     */
    private val defaultChecklistSyncForeignKeyEtag = "0"
    private var defaultChecklistSyncForeignKeyEmailSent = false

    /**
     * Marker stored in place of null for lastCheckListSyncVersion, because getPersistedString
     * never returns null; a real version with exactly this text would read back as null.
     */
    private val defaultCheckListLastSyncVersion = "defaultCheckListLastSyncVersion"

    // The sync date is stored per store; 0 means no sync yet.
    fun lastChecklistCriteriaSyncDate(storeNumber: String): Date? {
        // The key is the resource prefix followed by the store number, so prefix plus "042" and
        // prefix plus "043" are kept apart.
        val persistedLong = getPersistedLong(ctx.getString(R.string.prefs_last_criteria_sync_date) + storeNumber, 0L)
        if (persistedLong == 0L) {
            return null
        }
        return Date(persistedLong)
    }

    fun setLastChecklistCriteriaSyncDate(lastCriteriaSyncDate: Date?, storeNumber: String) {
        val lastCriteriaSyncDateLong = lastCriteriaSyncDate?.time
        // A null date persists 0, which the getter turns back into null, so a date exactly at the
        // epoch would also read as null.
        persistLong(ctx.getString(R.string.prefs_last_criteria_sync_date) + storeNumber, lastCriteriaSyncDateLong ?: 0)
    }

    var checklistFilterSetting: String get() {
        val key = ctx.getString(R.string.filter_settings_checklist)
        // Pipe-separated default returned until a filter value has been stored.
        val default = "MY_TASKS|CHECKLIST|STATUS|TIME|TYPE|LOCATION|SEVERITY"
        return getPersistedString(key, default)
    }

    set(value) {
        val key = ctx.getString(R.string.filter_settings_checklist)
        persistString(key, value)
    }

    var lastDbVersion: Int
        get() {
            val key = ctx.getString(R.string.prefs_checklist_database_version)
            val default = 0
            return getPersistedInt(key, default)
        }
        set(dbVersion) {
            val key = ctx.getString(R.string.prefs_checklist_database_version)
            persistInt(key, dbVersion)
        }

    var lastCheckListSyncVersion: String?
        get() {
            val key = ctx.getString(R.string.prefs_last_check_list_sync_version_error)
            val returnedValue = getPersistedString(key, defaultCheckListLastSyncVersion)
            return if (returnedValue
                            == defaultCheckListLastSyncVersion) null
            else returnedValue
        }
        set(value) {
            // Mapping null to the marker lets the getter map it back, so null round-trips.
            val valueToPersist = value ?: defaultCheckListLastSyncVersion
            val key = ctx.getString(R.string.prefs_last_check_list_sync_version_error)
            persistString(key, valueToPersist)
        }


    var checklistSyncForeignKeyEtag: String
        get() {
            val key = ctx.getString(R.string.prefs_checklist_sync_foreign_email_etag)
            val default = defaultChecklistSyncForeignKeyEtag
            return getPersistedString(key, default)
        }
        set(etag) {
            val key = ctx.getString(R.string.prefs_checklist_sync_foreign_email_etag)
            persistString(key, etag)
        }


    var checklistSyncForeignKeyEmailSent: Boolean
        get() {
            val key = ctx.getString(R.string.prefs_checklist_foreign_key_email_sent)
            val default = defaultChecklistSyncForeignKeyEmailSent
            return getPersistedBoolean(key, default)
        }
        set(emailSent) {
            val key = ctx.getString(R.string.prefs_checklist_foreign_key_email_sent)
            persistBoolean(key, emailSent)
        }


    /**
     * The default is LocalDateTime.MIN as text; passing null instead lets a caller detect that no
     * date is stored, including after setChecklistRefreshDate(null).
     */
    fun getChecklistRefreshDateOrDefault(defaultValue: String? = LocalDateTime.MIN.toString()): String? {
        val key = ctx.getString(R.string.checklist_refresh_date)
        return getPersistedNullableString(key) ?: defaultValue
    }

    fun setChecklistPerEmployee(hasChecklistPerEmployee: Boolean) {
        val key = ctx.getString(R.string.prefs_checklist_has_employee)
        persistBoolean(key, hasChecklistPerEmployee, )
    }

    fun setChecklistRefreshDate(dateString: String?) {
        val key = ctx.getString(R.string.checklist_refresh_date)
        // In SharedPreferences, putString with a null value removes the key, so the getter falls
        // back to its default.
        persistNullableString(key, dateString)
    }

    var checklistEtag: Long
        get() {
            val key = ctx.getString(R.string.checklist_etag)
            val default = 0L
            return getPersistedLong(key, default)
        }
        set(etag) {
            val key = ctx.getString(R.string.checklist_etag)
            persistLong(key, etag)
        }


    var nomeChecklistEtag: Long
        get() {
            val key = ctx.getString(R.string.nome_checklist_etag)
            val default = 0L
            return getPersistedLong(key, default)
        }
        set(etag) {
            val key = ctx.getString(R.string.nome_checklist_etag)
            persistLong(key, etag)
        }


    @SuppressLint("CommitPrefEdits")
    private fun persistString(key: String, value: String) {
        val editor = mPref.edit()
        editor.putString(key, value)
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        editor.apply()
    }

    private fun getPersistedString(key: String, defaultValue: String): String {
        // getString is declared nullable, so the elvis keeps this helper's return non-null.
        return mPref.getString(key, defaultValue) ?: defaultValue
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistNullableString(key: String, value: String?) {
        val editor = mPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun getPersistedNullableString(key: String): String? {
        return mPref.getString(key, null)
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistInt(key: String, value: Int) {
        val editor = mPref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun getPersistedInt(key: String, defaultValue: Int): Int {
        return mPref.getInt(key, defaultValue)
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistLong(key: String, value: Long) {
        val editor = mPref.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    private fun getPersistedLong(key: String, defaultValue: Long): Long {
        return mPref.getLong(key, defaultValue)
    }

    @SuppressLint("CommitPrefEdits")
    private fun persistBoolean(key: String, value: Boolean) {
        val editor = mPref.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun getPersistedBoolean(key: String, defaultValue: Boolean): Boolean {
        return mPref.getBoolean(key, defaultValue)
    }

    // Removes every preference except the license ones.
    fun clearAll() {
        val allKeys = mPref.all
        // The license keys come from the shared components' resources, not this module's.
        val licenseURL = ctx.getString(com.bridabex.sharedcomponents.R.string.prefs_license_url)
        val licenseVersion = ctx.getString(com.bridabex.sharedcomponents.R.string.prefs_license_version)

        // Taking the license keys out of the key map means the loop below never removes them.
        if (allKeys.containsKey(licenseURL)) allKeys.remove(licenseURL)
        if (allKeys.containsKey(licenseVersion)) allKeys.remove(licenseVersion)

        for ((key) in allKeys) {
            // Each key gets its own editor and a synchronous commit, so clearAll blocks until
            // every removal has been written.
            mPref.edit().remove(key).commit()
        }
    }

    fun resetAllETags() {
        // Each setter writes its own key, so the order doesn't matter; lastDbVersion, the filter
        // setting, per-store criteria sync dates and the per-employee flag are left as they are.
        checklistSyncForeignKeyEtag = defaultChecklistSyncForeignKeyEtag
        checklistSyncForeignKeyEmailSent = defaultChecklistSyncForeignKeyEmailSent
        checklistEtag = 0
        nomeChecklistEtag = 0
        setChecklistRefreshDate(null)
        lastCheckListSyncVersion = null
    }
}
