package com.bridabex.goops.manager

import android.content.Context
import org.json.JSONArray

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * The current location for the app's own modules: the store kept in the preferences (saved there
 * when a store becomes current), else the Realm current store, which is then kept.
 */
object StoreManagerGoOps {

    /** The number StoreManager.isDemoStore recognizes; demo sign-in uses it for every brand. */
    private const val DEMO_MODE_STORE_NUMBER = "99999"

    fun currentStore(context: Context?): StoreGoOps? {
        var store: StoreGoOps? = null
        if (context != null) {
            store = Utilities.getCurrentStore(AppSharedPreferences.getInstance(context).getCurrentStore())

            if (store == null) {
                val realmStore: Store? = StoreManager.currentStore(SubWayApplication.getAppContext())
                if (realmStore != null) {
                    store = StoreGoOps(realmStore)
                    AppSharedPreferences.getInstance(context).saveCurrentStore(Utilities.getSerializedStore(store))
                }
            }
        }

        return store
    }

    fun currentStoreNumber(context: Context?): String? {
        return currentStore(context)?.number
    }

    fun currentStoreNumberStripped(context: Context?): String? {
        return currentStore(context)?.numberStripped
    }

    /**
     * As StoreManager.storeNumberForDisplay: the demo label for the demo store, the number when
     * signed on, else empty; null without a current store.
     */
    fun currentStoreNumberForDisplay(context: Context?): String? {
        val store = currentStore(context) ?: return null
        return when {
            isDemoStore(store) -> context?.getString(R.string.demo_mode)
            UserDefaultsHelper.getInstance(context).isSignedOn -> store.number
            else -> ""
        }
    }

    /** The number printed on label reports: the stripped number when there is one. */
    fun currentStoreNumberForDisplayAD(context: Context?): String? {
        val store = currentStore(context) ?: return null
        return if (store.numberStripped.isNullOrEmpty()) store.number else store.numberStripped
    }

    fun isDemoMode(context: Context?): Boolean {
        return currentStore(context)?.let { isDemoStore(it) } == true
    }

    private fun isDemoStore(store: StoreGoOps): Boolean {
        return store.number.equals(DEMO_MODE_STORE_NUMBER, ignoreCase = true)
    }

    fun getDemoModeStoreSubwayNumber(): String = DEMO_MODE_STORE_NUMBER

    fun getDemoModeStoreZippyGrillNumber(): String = DEMO_MODE_STORE_NUMBER

    /** The demo access code is given out with the demo account; none is kept in the app. */
    fun getDemoModeAccessCodeSubwayDefault(): String = ""

    fun getDemoModeAccessCodeZippyGrillDefault(): String = ""

    /**
     * True when every quick start card would show complete: the prepping schedule and the
     * suggestions (unless the licence is prep-only), and a stored printer.
     */
    fun isQuickGuideIssuesAllComplete(context: Context): Boolean {
        val printerStored = (AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getAll()?.size ?: 0) > 0
        if (LicensingInfo.prepOnlyLicense) {
            return printerStored
        }
        return UserDefaultManager.isQuickStartPreppingScheduleComplete()
                && PreppingThawingManager.isQuickGuideStartPredictionComplete(context)
                && printerStored
    }

    /**
     * Reads the store's prepping settings and this week's suggestions from the backend and keeps
     * them as the current schedule; the callback gets whether it worked and the error.
     */
    fun loadSettingsFromCloud(context: Context, callback: (Boolean, String?) -> Unit) {
        PreppingThawingManager.getSettings(false, null, false, context) { error, etag, settings ->
            if (error != null) {
                callback(false, error)
                return@getSettings
            }
            PreppingThawingManager.getPredictions(context) { predictionsError, predictions ->
                if (predictionsError != null) {
                    callback(false, predictionsError)
                    return@getPredictions
                }
                etag?.let { AppSharedPreferences.getInstance(context).setPreppingSettingsEtag(it) }
                PreppingThawingManager.saveSettingsAndCurrentRevision(
                    context,
                    PreppingThawingManager.buildLocalPreppingSchedule(settings, JSONArray(predictions ?: ArrayList<HashMap<String, Any?>>()), context)
                )
                callback(true, null)
            }
        }
    }
}
