/*
 * Fetches the remote JSON configuration and the licensing info through Retrofit, and works out
 * from the local database whether a prepping schedule is running now. getJsonConfiguration sends
 * the stored ETag, reuses the saved configuration on a 304 and saves a fresh one otherwise,
 * reporting through JsonConfigurationListener or the lambda overload. getLicensingInfo stores the
 * licence data, then either logs the user out or notifies the listener and MainBus. The Retrofit
 * service and the store number are read once at construction, so a later store change needs a new
 * instance.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.widget.Toast

import com.bridabex.accuops.debug.R
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.configuration.ConfigurationModelWrapper
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.server.RetrofitServices
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.PreppingRunningStatus
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.LicensingInfoUpdateSync
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date
import java.util.concurrent.TimeUnit

class ScheduleManager(val context: Context) {
    /**
     * When this is null, getJsonConfiguration reports "Invalid tenant Id" and getLicensingInfo
     * calls neither listener method.
     */
    private val retrofitService: RetrofitServices? = ApiUtils(context, HeaderType.DEFAULT).soService
    /**
     * Falls back to an empty string when there is no current store, and is sent as-is in both
     * requests; getRunningPreppingStatus takes its own store number instead.
     */
    private val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""

    /**
     * Gets one call per request that reaches the tenant check; when there is no token, neither
     * method is called and only a log line is written.
     */
    interface JsonConfigurationListener {
        fun onSuccess(result: ConfigurationModel?)
        fun onError(errorMessage: String)
    }

    fun getJsonConfiguration(jsonConfigurationListener: JsonConfigurationListener?) {
        val appSharedPreferences = AppSharedPreferences.getInstance(context)
        val tokenCredentials = TokenCredentials.tokenCredentials(context)
        // The token is passed on as the third request argument; a null token skips the request
        // entirely and goes to the log-only branch at the end.
        val token = tokenCredentials.token()?.let {
            val deviceId = UserDefaultsHelper.getInstance(context).appInstanceId(context)
            // The value bound here is the result of the enqueue chain, so it is null when the
            // tenant has no key or retrofitService is null, and either case routes to the error
            // branch below.
            val tenantId = TenantManagerGoOps.currentTenant(context)?.key?.let { tenId ->
                retrofitService?.getConfigurationJson(
                    appSharedPreferences.jsonConfigurationEtag, Utilities.getAppVersionCode(context),
                    it,
                    deviceId,
                    Utilities.getConfigurationFileVersion(tenId),
                    storeNumber
                )
                    ?.enqueue(object : Callback<ConfigurationModelWrapper> {
                        override fun onResponse(
                            call: Call<ConfigurationModelWrapper>,
                            response: Response<ConfigurationModelWrapper>
                        ) {
                            // Any HTTP response, including an error status, resets the sync error
                            // flag to 0; onFailure sets it to 1.
                            AppSharedPreferences.getInstance(SubWayApplication.getAppContext())
                                .syncDbErrorMessage = 0
                            // A 304 carries no body, so the stored configuration is applied
                            // instead; the returned Pair holds a success flag first and the
                            // configuration second.
                            if (response.code() == 304) {
                                val implementConfigurationLogic = ConfigurationManager.implementConfigurationLogic(
                                    context,
                                    null
                                )
                                if (implementConfigurationLogic.first) {
                                    jsonConfigurationListener?.onSuccess(implementConfigurationLogic.second)
                                } else {
                                    // Clears the stored ETag when the cached configuration could
                                    // not be applied.
                                    appSharedPreferences.jsonConfigurationEtag = ""
                                    jsonConfigurationListener?.onError("Failed to get Json configuration")
                                }
                            } else {
                                // Every non-304 status lands here; for an error status Retrofit's
                                // body() is null, so result is null and the no-brand error branch
                                // runs.
                                val result = response.body()?.result
                                // The ETag is stored before the brand is checked, so it is kept
                                // even when saving the configuration fails below.
                                response.headers().get("Etag")
                                    ?.let { appSharedPreferences.jsonConfigurationEtag = it }
                                result?.brand?.let { brand ->
                                    try {
                                        // Any exception while saving is caught: the user sees a
                                        // toast and the listener gets the same localized message.
                                        val configurationResult = ConfigurationManager.saveConfiguration(
                                            context,
                                            brand
                                        )
                                        jsonConfigurationListener?.onSuccess(configurationResult)
                                    } catch (e: Exception) {
                                        Toast.makeText(context, context.getString(R.string.error_updating_configuration), Toast.LENGTH_SHORT).show()
                                        jsonConfigurationListener?.onError(context.getString(R.string.error_updating_configuration))
                                        ZYLog.logLine(
                                            "Failed to get Json configuration", ScheduleManager::class.java.simpleName, ""
                                        )
                                    }
                                } ?: kotlin.run {
                                    // Reached when the body, its result or its brand is null.
                                    jsonConfigurationListener?.onError("Failed to get Json configuration")
                                    ZYLog.logLine(
                                        "Failed to get Json configuration", ScheduleManager::class.java.simpleName, ""
                                    )
                                }
                            }
                        }

                        // Transport failures such as timeouts report the same "Invalid tenant Id"
                        // message as a missing tenant key.
                        override fun onFailure(call: Call<ConfigurationModelWrapper>, t: Throwable) {
                            AppSharedPreferences.getInstance(SubWayApplication.getAppContext())
                                .syncDbErrorMessage = 1
                            jsonConfigurationListener?.onError("Invalid tenant Id")
                            ZYLog.logLine(
                                "Failed to get Json configuration", ScheduleManager::class.java.simpleName, ""
                            )
                        }
                    })
            } ?: kotlin.run {
                jsonConfigurationListener?.onError("Invalid tenant Id")
                ZYLog.logLine(
                    "Failed to get Json configuration", ScheduleManager::class.java.simpleName, ""
                )
            }
        } ?: ZYLog.logLine("Failed to get Json configuration", ScheduleManager::class.java.simpleName, "")
    }

    /**
     * The lambda form: the configuration with a null error on success, a null configuration with
     * the error message otherwise.
     */
    fun getJsonConfiguration(callback: (Pair<ConfigurationModel?, String?>) -> Unit) {
        // Each listener call maps to exactly one callback invocation with one side of the Pair
        // set.
        getJsonConfiguration(object : JsonConfigurationListener {
            override fun onSuccess(result: ConfigurationModel?) = callback(Pair(result, null))
            override fun onError(errorMessage: String) = callback(Pair(null, errorMessage))
        })
    }

    /**
     * A schedule of today that was started, has not ended and is still within the prepping timer
     * (USER_DEFAULTS_PREPPING_TIMER, in hours) is in progress, with the time it has left. Reads
     * the database, so it runs off the main thread.
     */
    fun getRunningPreppingStatus(storeNumber: String): PreppingRunningStatus {
        // A missing setting, or one that is not an Int, ends the check at once as nothing started.
        val threshold = (UserDefaultManager.getSyncUserDefault("USER_DEFAULTS_PREPPING_TIMER") as? Int)
            ?: return PreppingRunningStatus.NothingStarted()
        val scheduleDao = AppDatabase.getAppDatabase(context).preppingThawingScheduleDao()
        // Settings for today are checked in list order, and the first running schedule found wins.
        PreppingThawingManager.getPreppingSettings(storeNumber, context, Date()).first.forEach { model ->
            val schedule: PreppingThawingSchedule? = scheduleDao.getPreppingThawingSchedule(model.uniqueId, storeNumber)
            val startTime = schedule?.startTimeLong
            // A schedule counts as started only with a non-zero start time and an end time that is
            // null or zero.
            if (startTime != null && startTime != 0L && (schedule?.endTimeLong ?: 0L) == 0L) {
                // With a 4-hour timer and a start 3 hours ago, timeLeft is 3,600,000 ms and
                // InProgress is returned; started 5 hours ago it is negative and the loop moves
                // on.
                val timeLeft = startTime + TimeUnit.HOURS.toMillis(threshold.toLong()) - System.currentTimeMillis()
                if (timeLeft > 0) {
                    return PreppingRunningStatus.InProgress(timeLeft, model, PreppingScheduleStatus.IN_PROGRESS)
                }
            }
        }
        return PreppingRunningStatus.NothingStarted()
    }

    /**
     * onSuccess is called only when no logout happens; the logout branches call neither method.
     */
    interface LicensingInfoListener {
        fun onSuccess(result: LicensingModuleWrapper?)
        fun onError(errorMessage: String)
    }

    /**
     * Runs the request asynchronously, compares the stored lite flag with the prepOnlyLicense from
     * the server and logs out when the licence newly becomes prep-only or was already prep-only
     * before the update check. The store number from construction is sent as-is.
     */
    fun getLicensingInfo(licensingInfoListener: LicensingInfoListener?) {
        retrofitService?.getLicensingInfoJson(storeNumber)
            ?.enqueue(object : Callback<RetrofitResponse<LicensingModuleWrapper>> {
                override fun onResponse(call: Call<RetrofitResponse<LicensingModuleWrapper>>?,
                                        response: Response<RetrofitResponse<LicensingModuleWrapper>>?) {
                    val appSharedPreferences = AppSharedPreferences.getInstance(context)
                    val licensingInfoResponse = response?.body()?.results
                    val isLiteVersion = appSharedPreferences.isLiteVersion()
                    val newLiteVersion = licensingInfoResponse?.licensingInfo?.prepOnlyLicense

                    // The licence data is stored before the logout decision, even when the
                    // response or its licensingInfo is null.
                    LicensingInfo.storeLicenseInfoFromApi(context,licensingInfoResponse?.licensingInfo)
                    // An empty or failed body gives a null newLiteVersion, so neither logout
                    // branch fires and the listener receives null.
                    if (isLiteVersion == false && newLiteVersion == true) {
                        // previously false, now true
                        ZYLog.logLine(
                            "Logging out: Got newLiteVersion = $newLiteVersion while isLiteVersion = $isLiteVersion",
                            ScheduleManager::class.java.simpleName,
                            ""
                        )

                        Utilities.logout(context, null, true, false, null)
                    } else if (isLiteVersion == true && newLiteVersion == true && !appSharedPreferences.isLiteVersionUpdateChecked()) {
                        // previously was true and new update is true, but check user already updated the version of app with new release
                        ZYLog.logLine(
                            "Logging out: License lite was true in the json before user updated the app so need to log out",
                            ScheduleManager::class.java.simpleName,
                            ""
                        )

                        Utilities.logout(context, null, true, false, null)
                    } else {
                        // no logout needed: hand the result to the listener and notify the UI
                        licensingInfoListener?.onSuccess(licensingInfoResponse)
                        MainBus.getInstance()?.send(LicensingInfoUpdateSync())
                    }

                    // Set after every response, including ones that logged out, so the second
                    // logout branch can fire only until one response has been handled.
                    appSharedPreferences.setIsLiteVersionChecked(true)
                }

                override fun onFailure(call: Call<RetrofitResponse<LicensingModuleWrapper>>?, t: Throwable?) {
                    // A failed request stores nothing, sends no bus event and leaves the
                    // update-checked flag unchanged.
                    licensingInfoListener?.onError("Failed to get licensing info")

                }
            })
    }
}
