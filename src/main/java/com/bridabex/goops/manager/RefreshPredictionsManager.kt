/*
 * Checks whether the current store's prepping predictions are stale for the current week and, if
 * they are, runs a server round trip to regenerate them while a progress dialog is shown.
 * triggerRefreshPredictions is the entry point: it asks needsPredictionsRefresh, then runs
 * refreshPredictions, whose chained settings and prediction calls rebuild the local prepping
 * schedule. The shared refreshingPredictions flag makes a second trigger return while a chain is
 * still running. When the chain finishes, the prediction date is stamped and, if permitted,
 * inventory template changes are applied. generateRefreshDates separately builds twelve week-long
 * date ranges that step back from the current week.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.copyAndAddDays
import com.bridabex.goops.viewmodel.startOfDay
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
Refreshes the prediction data on the server if needed.
 */
object RefreshPredictionsManager {
    /**
     * Returns twelve maps of fromDate/toDate strings, newest range first; simDate replaces the
     * current date when it is given.
     */
    fun generateRefreshDates(simDate: Date? = null) : ArrayList<HashMap<String, Any>> {
        val startDay = TenantUtils.getWeekStartDay()
        val arr = ArrayList<HashMap<String, Any>>()

        val cal = Calendar.getInstance()
        val today = if(simDate != null) {
            simDate
        } else {
            Date()
        }

        // Get the "Week" we are currently in according to the start day
        cal.firstDayOfWeek = startDay
        cal.time = today.startOfDay()

        // Move backwards to the start of the week based on which day of week today falls
        var dayOfWeek =  cal[Calendar.DAY_OF_WEEK]
        // Steps back to the most recent start day, never forward: with startDay 2 and a dayOfWeek
        // of 4 the offset is -2, and with a dayOfWeek of 1 it is 2-1-7 = -6.
        val offset = startDay - dayOfWeek - (if(dayOfWeek < startDay) 7 else 0)

        if(startDay != dayOfWeek) {
            cal.add(Calendar.DAY_OF_YEAR, offset)
        }
        var startOfWeek = cal.time

        var weekDates = ArrayList<Date>()
        for(x in 0 until 7) {
            val date = startOfWeek.copyAndAddDays(x)
            weekDates.add(date)
        }
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        // Only the first and last week dates are used: for a week starting on day S, the first
        // range runs from S-8 to S+6-7 = S-1.
        var startD = weekDates.get(0).copyAndAddDays(-8)
        var endD = weekDates.get(weekDates.count()-1).copyAndAddDays(-7)
        var dict = HashMap<String, Any>()
        // The date is followed by a literal "T00-00-00" suffix that uses hyphens, not colons.
        dict["fromDate"] = dateFormat.format(startD) + "T00-00-00"
        dict["toDate"] = dateFormat.format(endD) + "T00-00-00"
        arr.add(dict)

        // Adds eleven more ranges, each shifted 7 days earlier, so the oldest range runs from S-85
        // to S-78.
        for(x in 0 until 11) {
            dict = HashMap<String, Any>()
            startD = startD.copyAndAddDays(-7)
            endD = endD.copyAndAddDays(-7)
            dict["fromDate"] = dateFormat.format(startD) + "T00-00-00"
            dict["toDate"] = dateFormat.format(endD) + "T00-00-00"
            arr.add(dict)
        }

        return arr
    }

    /**
     * Set for as long as a refreshPredictions chain is running, and cleared only in its
     * invokeCallback.
     */
    private var refreshingPredictions = false

    // Check validity of prediction data for the current week
    private fun needsPredictionsRefresh(context: Context) : Boolean {
        // With no current store there is nothing to refresh.
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return false
        val licenses = LicensingInfo.getLicenses(context)
        if(PreppingThawingManager.prepSettingsFileExists(context)) {
            // Checks only when prepping is enabled, comingSoon is explicitly false, and the case
            // of a prep-only license with suggestions disabled does not apply.
            if(licenses != null && licenses.prepping?.enabled == true && licenses.prepping?.comingSoon == false && !(licenses.prepOnlyLicense == true && UserDefaultManager.getDisableSuggestions())) {
                // A store with no stored prediction date always needs a refresh.
                val predictionDate =
                    AppSharedPreferences.getInstance(context).currentPredictionDatePrep(
                        storeNumber
                    ) ?: return true
                // A refresh is needed when the stored date falls outside the inclusive window from
                // previousDayOfWeek of the week start day to nextDayOfWeek of the week ending day.
                if (!TimeDateUtils.dateInBetweenInclusive(
                        predictionDate,
                        TimeDateUtils.previousDayOfWeek(TenantUtils.getWeekStartDay()),
                        TimeDateUtils.nextDayOfWeek(TenantUtils.getWeekEndingDay())
                    )
                ) {
                    return true
                }
            }
        }
        return false
    }

    fun triggerRefreshPredictions(
        activity: androidx.fragment.app.FragmentActivity,
        context: Context
    ) {
        // Drops the call while a refresh chain is running.
        if (refreshingPredictions) {
            return
        }
        if (needsPredictionsRefresh(context)) {
            ProgressDialogManager.getInstance().show(
                activity.supportFragmentManager,
                context.getString(R.string.refreshing_prepping_suggestions)
            )
            // The error string is ignored, so the steps below run whether or not the refresh
            // succeeded.
            refreshPredictions(activity, context) { _ ->
                ProgressDialogManager.getInstance().hide()
                val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return@refreshPredictions
                if(PreppingThawingManager.prepSettingsFileExists(context)) {
                    // Stamps the current time, which needsPredictionsRefresh then compares against
                    // the week window.
                    AppSharedPreferences.getInstance(context).setCurrentPredictionDatePrep(
                        Date(),
                        storeNumber
                    )
                }
                if(PermissionsManager.canChangeStoreSettings(false)) {
                    // The loaded flag for the store records whether the template changes
                    // succeeded.
                    PreppingThawingManager.applyInventoryTemplateChanges(context) { predictionsError ->
                        if(predictionsError != null) {
                            PreppingThawingManager.setInventoryTemplatesLoaded(context, storeNumber, false)
                            Log.d("", "Error creating Inventory Templates: $predictionsError")
                        } else {
                            PreppingThawingManager.setInventoryTemplatesLoaded(context, storeNumber, true)
                        }
                    }
                }
            }
        }
    }

    // Refresh the prediction data on the server for the current week
    // This will need to run before applying templates - generating suggestions on server
    private fun refreshPredictions(
        activity: androidx.fragment.app.FragmentActivity,
        context: Context,
        callback: (String?) -> Unit
    ) {
        val mContext = context
        // The callback runs before the flag is cleared, so a trigger made from inside the callback
        // still returns early.
        fun invokeCallback(error: String?) {
            callback.invoke(error)
            refreshingPredictions = false
            ProgressDialogManager.getInstance().hide()
        }

        refreshingPredictions = true

        // Load settings, compare the etag with the stored one
        // Post settings - triggers predictions server refresh
        // Load settings again
        // Load predictions
        // Build the local prepping schedule from settings and predictions
        // Save out the new settings and the etag
        PreppingThawingManager.getSettings(false, null, true, context) { error, etag, settings ->
            if(error != null || (etag != null && etag != AppSharedPreferences.getInstance(mContext).preppingSettingsEtag) ) {
                // Stops on a load error or when the server etag differs from the stored
                // preppingSettingsEtag; on a mismatch error may be null, so the caller is told it
                // succeeded.
                invokeCallback(error)
                return@getSettings
            }

            PreppingThawingManager.postSettings(mContext, null, null) { postError ->
                if(postError == "Error") {
                    // Only the exact string "Error" stops the chain, and it reports null; any
                    // other post error lets the chain go on.
                    invokeCallback(null)
                    return@postSettings
                }

                // Reloads the settings with the third flag false, unlike the first load.
                PreppingThawingManager.getSettings(false, null, false, mContext) { getError, eTag, pSettings ->
                    if(getError != null) {
                        invokeCallback(getError)
                        return@getSettings
                    }

                    PreppingThawingManager.getPredictions(mContext) { predictionsError, predictions ->
                        if(predictionsError == null && (predictions != null || pSettings != null)) {
                            // The new etag and the check time are stored only after the
                            // predictions load succeeds.
                            if(eTag != null) {
                                AppSharedPreferences.getInstance(mContext).preppingSettingsEtag = eTag
                            }
                            AppSharedPreferences.getInstance(mContext).preppingSettingsEtagLastCheck = System.currentTimeMillis()

                            // Builds the schedule from the reloaded settings and the predictions,
                            // then saves it.
                            val preps = PreppingThawingManager.buildLocalPreppingSchedule(
                                pSettings,
                                JSONArray(predictions),
                                mContext
                            )
                            PreppingThawingManager.saveSettingsAndCurrentRevision(mContext, preps)

                            UserDefaultManager.setPreppingSettingsManualPredictionsLogicChange(true)

                            invokeCallback(null)
                        } else {
                            // A predictions error, or null predictions together with null
                            // settings, ends the chain with this message.
                            invokeCallback("Error in predictions")
                        }
                    }
                }
            }
        }
    }
}
