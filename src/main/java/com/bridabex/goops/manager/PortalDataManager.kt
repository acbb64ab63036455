/*
 * Pulls incremental Labeling, Timers and Settings data from the portal and decides from its
 * response codes whether to hand back a payload, log the terminal out, refresh tokens or change
 * the sync alarm. sync() is the entry point: it may first swap the registration id or refresh the
 * token, and those paths call back into sync() or swapRegistrationId(). Each module's last entity
 * tag, kept in AppSharedPreferences, is sent as the request's epoch date.
 * handleForeignKeyFailureCount() and sendForeignKeyEmail() reset that tag after repeated
 * foreign-key failures and report them by email. The save*Async methods write synced rows to Room
 * DAOs on the IO dispatcher, keeping download state already held locally.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.database.entity.sync.settings.PortalSettingsData
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelSizeDows
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.database.kiosk.dao.NomeCategoryDao
import com.bridabex.goops.database.kiosk.dao.NomeCustomFieldsDao
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao
import com.bridabex.goops.database.kiosk.dao.NomeItemDao
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeSizeAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao
import com.bridabex.goops.database.kiosk.dao.NomeRecipeDao
import com.bridabex.goops.nome.NomeManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.nome.models.CommonPortalModel
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.RefreshTokenRequest
import com.bridabex.goops.nome.models.StoreDetails
import com.bridabex.goops.nome.models.TokenRefreshModel
import com.bridabex.goops.nome.services.NomeRetrofitClient
import com.bridabex.goops.nome.services.NomeRetrofitServices
import com.bridabex.goops.repository.SendEmailRepository
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.SendLogsMethod
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.PortalSyncDataUpdate
import com.bridabex.accuops.debug.R
import com.bridabex.sharedcomponents.constants.UserManagement
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.sharedcomponents.utilities.ConsumeNewChecklistOptions
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Opened once per AppDatabase; every DAO is looked up in init, so the sync and save methods below
 * share the same database handles and preferences instance.
 */
open class PortalDataManager(val context: Context, appDatabase: AppDatabase) {
    /**
     * Holds the per-module entity tags, foreign-key failure counters, header-failure flags and
     * sync error codes that the sync methods read and write.
     */
    val appSharedPreferences = AppSharedPreferences.getInstance(context)
    val usersDao: UsersDao
    private val labelSizeAssoc: NomeLabelSizesAssocDao
    private val labelSizeDowsDao: NomeLabelSizeDowsDao
    private val labelTemplateDao: NomeLabelTemplateDao
    private val labelSizesDao: NomeLabelSizesDao
    private val fontsDao: NomeFontsDao
    val categoryDao: NomeCategoryDao
    val itemDao: NomeItemDao
    val nomeRecipeDao: NomeRecipeDao
    val nomeItemRecipeAssocDao: NomeItemRecipeAssocDao
    val nomeItemRecipeSizeAssocDao: NomeItemRecipeSizeAssocDao
    val nomeCustomFieldsDao: NomeCustomFieldsDao
    /**
     * Read once when the manager is built, so a store change made later is not seen by
     * saveLabelSizeArrayAsync or checkIfNoUsersAndLogout until a new instance exists.
     */
    val storeNumber = UserDefaultManager.getStoreNumber()
    val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Every save*Async method runs its DAO work on this dispatcher even though the coroutine is
     * started from uiScope.
     */
    val bgDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Scope whose async calls return the Deferred handles of the save methods; callers await those
     * handles to know when the rows are written and to receive any exception.
     */
    val uiScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        usersDao = appDatabase.nomeUsersDao()
        labelSizeAssoc = appDatabase.nomeLabelSizesAssoc()
        labelSizeDowsDao = appDatabase.nomeLabelSizeDowsDao()
        labelTemplateDao = appDatabase.nomeLabelTemplateDao()
        labelSizesDao = appDatabase.nomeLabelSizesDao()
        fontsDao = appDatabase.nomeFontsDao()
        categoryDao = appDatabase.nomeCategoryDao()
        itemDao = appDatabase.nomeItemDao()
        nomeRecipeDao = appDatabase.nomeRecipeDao()
        nomeItemRecipeAssocDao = appDatabase.nomeItemRecipeAssocDao()
        nomeItemRecipeSizeAssocDao = appDatabase.nomeItemRecipeSizeAssocDao()
        nomeCustomFieldsDao = appDatabase.nomeCustomFieldsDao()
    }

    /**
     * moduleName is the text used in log lines, bus messages and the foreign-key email subject,
     * for example "Timers sync failed".
     */
    enum class Module(val moduleName: String) {
        Labeling(moduleName = "Labeling"),
        Timers(moduleName = "Timers"),
        Settings(moduleName = "Settings")
    }

    /**
     * Counts foreign-key failures per module and, once the count is past its limit, resets the
     * module's entity tag so the next sync requests everything again. When the tag is already "0",
     * it instead reports a pending header failure through callSuccessfulSync and clears the
     * pending flag. Trace for Labeling: stored count 3 and tag "abc" saves count 4, sets the tag
     * to "0" and raises the kiosk header-failure flag; the next call sees tag "0", sends the
     * header and clears the flag.
     */
    suspend fun handleForeignKeyFailureCount(module: Module) {
        // "0" is the tag this class writes to force a full fetch, so a tag still at "0" means no
        // incremental data has been accepted since the last reset.
        val isEtagDifferentThanDefault = when (module) {
            Module.Labeling -> appSharedPreferences.kioskMenuEtag != "0"
            Module.Timers -> appSharedPreferences.timersEtag != "0"
            Module.Settings -> appSharedPreferences.settingsEtag != "0"
        }

        val foreignKeyFailureCount: Int = when (module) {
            Module.Labeling -> appSharedPreferences.kioskForeignKeyFailureCount
            Module.Timers -> appSharedPreferences.timersForeignKeyFailureCount
            // Settings keeps no failure counter, so for Settings it neither increments nor resets
            // anything and the header-failure branch below does nothing either.
            Module.Settings -> 0
        }
        if (isEtagDifferentThanDefault) {
            // The stored counter is only raised here; this method never lowers it again.
            val mForeignKeyFailureCount = foreignKeyFailureCount + 1
            when (module) {
                Module.Labeling -> appSharedPreferences.kioskForeignKeyFailureCount = mForeignKeyFailureCount
                Module.Timers -> appSharedPreferences.timersForeignKeyFailureCount = mForeignKeyFailureCount
                else -> {} // No action needed for these cases
            }

            // Compares the count read before the increment, so the reset happens on the call that
            // moves the counter from 3 to 4 and never again while it keeps rising.
            when (module) {
                Module.Labeling ->
                    if (foreignKeyFailureCount == 3) {
                        appSharedPreferences.kioskMenuEtag = "0"
                        appSharedPreferences.setShouldSendKioskHeaderFailure(true)
                    }
                Module.Timers ->
                    if (foreignKeyFailureCount == 3) {
                        appSharedPreferences.timersEtag = "0"
                        appSharedPreferences.setShouldSendTimersHeaderFailure(true)
                    }
                else -> {} // No action needed for these cases
            }
        } else {
            // Reached when the tag is "0"; the pending flag set by the reset above is consumed
            // exactly once here.
            when (module) {
                Module.Labeling ->
                    if (appSharedPreferences.getShouldSendKioskHeaderFailure()) {
                        // The true argument builds the portal service with the sync-failure
                        // header; the flag is cleared only after this call returns.
                        callSuccessfulSync(true, Module.Labeling)

                        Log.e("syncFailureHeader", "etag is 0")
                        Log.e("syncFailureHeader", appSharedPreferences.getShouldSendKioskHeaderFailure().toString())
                        // The logs around this line print the flag before and after clearing, so
                        // the log shows it switching from true to false.
                        appSharedPreferences.setShouldSendKioskHeaderFailure(false)
                        Log.e("syncFailureHeader", appSharedPreferences.getShouldSendKioskHeaderFailure().toString())
                    }
                Module.Timers ->
                    if (appSharedPreferences.getShouldSendTimersHeaderFailure()) {
                        callSuccessfulSync(true, Module.Timers)

                        Log.e("syncFailureHeader", "etag is 0")
                        Log.e("syncFailureHeader", appSharedPreferences.getShouldSendTimersHeaderFailure().toString())
                        appSharedPreferences.setShouldSendTimersHeaderFailure(false)
                        Log.e("syncFailureHeader", appSharedPreferences.getShouldSendTimersHeaderFailure().toString())
                    }
                else -> {} // No action needed for these cases
            }
        }
    }

    /**
     * Emails the foreign-key failure report with the given files attached. Labeling and Timers
     * each have an in-flight flag and a success counter in SubWayApplication; an email goes out
     * only while no other is running for that module and fewer than three have succeeded. Any
     * other module passes both checks every time.
     */
    fun sendForeignKeyEmail(eTag: String?, files: ArrayList<File>, module: Module) {
        ZYLog.log("Sending ${module.moduleName} foreign key email:eTag = $eTag")
        var shouldSendForeignKeyEmail = false
        val isSendingEmailRunning: Boolean
        // isSendingEmailRunning is a val, so each branch must assign it exactly once; the else
        // branch covers Settings.
        when (module) {
            Module.Labeling -> {
                isSendingEmailRunning = SubWayApplication.isSendingKioskEmailRunning
                shouldSendForeignKeyEmail = SubWayApplication.kioskForeignKeyEmailCounter < 3
            }
            Module.Timers -> {
                isSendingEmailRunning = SubWayApplication.isSendingTimersEmailRunning
                shouldSendForeignKeyEmail = SubWayApplication.timersForeignKeyEmailCounter < 3
            }
            else -> {
                shouldSendForeignKeyEmail = true
                isSendingEmailRunning = false
            }
        }

        // Only Labeling and Timers get a recipient address here.
        var failureEmail: String

        when (module) {
            Module.Labeling, Module.Timers -> failureEmail = "failure-reports@alerts.example"
            else -> failureEmail = ""
        }
        // Example: kioskForeignKeyEmailCounter at 2 with no Labeling email in flight lets one more
        // email start; at 3 nothing is sent for Labeling.
        if (!isSendingEmailRunning && shouldSendForeignKeyEmail) {
            when (module) {
                // Set before the request starts so that a second call arriving while this email is
                // pending is skipped by the check above.
                Module.Labeling -> SubWayApplication.isSendingKioskEmailRunning = true
                Module.Timers -> SubWayApplication.isSendingTimersEmailRunning = true
                else -> {} // No action needed for these cases
            }

            val retrofitService = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).getSoService()
            val sendEmailRepository = SendEmailRepository(context, retrofitService)
            val recipients = ArrayList<String>()

            recipients.add(failureEmail)
            val htmlContent = Utilities.buildForeignKeyEmailTemplate(context, eTag)
            // The request is asynchronous; the running flag stays true until one of the two
            // callbacks below clears it.
            sendEmailRepository.sendEmailCallback(
                recipients,
                "Foreign Key failures in ${module.moduleName} Sync",
                htmlContent,
                emptyList(),
                files,
                object : OnSendEmailListener {
                    // A failed send clears the running flag but leaves the counter alone, so the
                    // next call can retry without using up one of the three allowed emails.
                    override fun onFailure(t: Throwable) {
                        when (module) {
                            Module.Labeling -> SubWayApplication.isSendingKioskEmailRunning = false
                            Module.Timers -> SubWayApplication.isSendingTimersEmailRunning = false
                            else -> {}
                        }
                    }

                    // Only a successful send counts toward the limit of three and marks the email
                    // as sent in preferences.
                    override fun onSuccess(message: String) {
                        when (module) {
                            Module.Labeling -> {
                                SubWayApplication.isSendingKioskEmailRunning = false
                                // The email-sent flag set next is what sync() reads to stop
                                // logging the full response body for this module.
                                SubWayApplication.kioskForeignKeyEmailCounter++
                                appSharedPreferences.setKioskMenuForeignKeyEmailSent(true)
                            }
                            Module.Timers -> {
                                SubWayApplication.isSendingTimersEmailRunning = false
                                SubWayApplication.timersForeignKeyEmailCounter++
                                appSharedPreferences.setTimersForeignKeyEmailSent(true)
                            }
                            else -> {}
                        }
                    }
                }
            )
        }
    }

    /**
     * Builds a portal service, with or without the sync-failure header, and passes it with the
     * module to the two-argument callSuccessfulSync on the IO dispatcher.
     */
    suspend fun callSuccessfulSync(syncFailureHeader: Boolean, module: Module) {
        Log.e("syncFailureHeader", syncFailureHeader.toString())
        val service = getPortalService(syncFailureHeader)
        // The service can be null here when the device serial number is unavailable; safeApiCall
        // wraps the outcome instead of letting an exception escape, and the result is discarded.
        ApiUtils.safeApiCall(Dispatchers.IO) { callSuccessfulSync(service, module) }
    }

    /**
     * Get a PortalService associated with the current tenant
     */
    fun getPortalService(syncFailureHeader: Boolean? = false): PortalService? {
        ZYLog.logLine("Getting portal service...", PortalDataManager::class.java.simpleName, "")
        // Without a device serial number no service is built, and every caller treats the null
        // result as a failure or skips the request.
        val serial = NomeUtils.getDeviceSerialNumber(context) ?: return null
        val token = TokenCredentials.nomeToken(context).token()
        val tenant = TenantManagerGoOps.currentTenant(context)
        // The tenant key may be null when there is no current tenant; it is passed on as is.
        return PortalService.create(context, token, serial, tenant?.key, syncFailureHeader)
    }

    /**
     * Asks the portal to reset the master access code and reports the outcome through the
     * listener. If no service can be built, the listener is never called.
     */
    fun resetMasterAccessCode(callback: SwapLocationListener) {
        ZYLog.logLine("Reset Master Access Code...", PortalDataManager::class.java.simpleName, "reset MLAC")
        val service = getPortalService()
        // enqueue runs the request asynchronously, so the listener is called later from Retrofit's
        // callback, not before this method returns.
        service?.resetMasterAccess()?.enqueue(object : Callback<PortalResponse<CommonPortalModel?>> {
            override fun onResponse(
                call: Call<PortalResponse<CommonPortalModel?>>,
                response: Response<PortalResponse<CommonPortalModel?>>
            ) {
                val body = response.body()
                // Success needs an HTTP 2xx, a parsed body and no errorCode in that body; an HTTP
                // error yields the body's code or null when there is no body.
                if (response.isSuccessful && body != null && body.errorCode == null) callback.onSuccess()
                else callback.onFailure(body?.errorCode)
            }

            // Transport failures such as no connection report a null error code, which callers can
            // tell apart from a portal error code.
            override fun onFailure(call: Call<PortalResponse<CommonPortalModel?>>, t: Throwable) {
                callback.onFailure(null)
            }
        })
    }

    /**
     * Same request flow and success rule as resetMasterAccessCode, but for the given store number.
     */
    fun resetAccessCode(storeNumber: String, callback: SwapLocationListener) {
        ZYLog.logLine("Reset Access Code...", PortalDataManager::class.java.simpleName, "reset MLAC")
        val service = getPortalService()
        service?.resetAccessCode(storeNumber)?.enqueue(object : Callback<PortalResponse<CommonPortalModel?>> {
            override fun onResponse(
                call: Call<PortalResponse<CommonPortalModel?>>,
                response: Response<PortalResponse<CommonPortalModel?>>
            ) {
                val body = response.body()
                if (response.isSuccessful && body != null && body.errorCode == null) callback.onSuccess()
                else callback.onFailure(body?.errorCode)
            }

            override fun onFailure(call: Call<PortalResponse<CommonPortalModel?>>, t: Throwable) {
                callback.onFailure(null)
            }
        })
    }

    /**
     * Moves this device to another store through the portal; success and failure follow the same
     * rule as the access-code resets.
     */
    fun changeStore(storeNumber: String, callback: SwapLocationListener) {
        ZYLog.logLine("Changing store via portal...", PortalDataManager::class.java.simpleName, "changestore")
        val service = getPortalService()
        service?.swapLocation(storeNumber)?.enqueue(object : Callback<PortalResponse<CommonPortalModel?>> {
            override fun onResponse(
                call: Call<PortalResponse<CommonPortalModel?>>,
                response: Response<PortalResponse<CommonPortalModel?>>
            ) {
                val body = response.body()
                if (response.isSuccessful && body != null && body.errorCode == null) callback.onSuccess()
                else callback.onFailure(body?.errorCode)
            }

            override fun onFailure(call: Call<PortalResponse<CommonPortalModel?>>, t: Throwable) {
                callback.onFailure(null)
            }
        })
    }

    /**
     * Fetches store details for the serial number and store number; no listener call happens when
     * the service cannot be built.
     */
    fun getStoreInfo(serialNumber: String, storeNumber: String, callback: StoreInfoListener) {
        ZYLog.logLine("Get Store Info...", PortalDataManager::class.java.simpleName, "store info")
        val service = getPortalService()
        service?.getStoreInfo(serialNumber, storeNumber)?.enqueue(object : Callback<PortalResponse<StoreDetails?>> {
            override fun onResponse(
                call: Call<PortalResponse<StoreDetails?>>,
                response: Response<PortalResponse<StoreDetails?>>
            ) {
                val body = response.body()
                val storeInfo = body?.results
                // Unlike the methods above, success here needs only an HTTP 2xx and non-null
                // results; an errorCode in the body is ignored whenever results are present.
                if (response.isSuccessful && storeInfo != null) callback.onSuccess(storeInfo)
                else callback.onFailure(body?.errorCode)
            }

            override fun onFailure(call: Call<PortalResponse<StoreDetails?>>, t: Throwable) {
                callback.onFailure(null)
            }
        })
    }

    /*
    Returns true when the store number from the sync differs from the one saved locally
     */
    private fun compareStoreNumbers(
        settingsArray: ArrayList<NomeSettings>
    ): Boolean {
        // Stays false when the sync carries no storeNumber setting, when either value is null, or
        // when the two differ only in letter case.
        var shouldLogOutData = false
        // Only the first entry with this id is used if the list holds duplicates.
        val storeNumberSetting = settingsArray.firstOrNull { it.id == "storeNumber" }
        storeNumberSetting?.let {
            val storeNumberFromSync = it.value
            val currentStoreNumber = NomeSettingsManager.getSettingValue("storeNumber")
            // Example: saved "1234" and synced "1235" returns true, while saved "abc" and synced
            // "ABC" returns false.
            if (currentStoreNumber != null && storeNumberFromSync != null && !storeNumberFromSync.equals(currentStoreNumber, ignoreCase = true)) {
                shouldLogOutData = true
                ZYLog.logLine("Location number saved in the app is different than the one in the sync. Logging out", "Sync", "[currentStoreNumber $currentStoreNumber | storeNumberSync $storeNumberFromSync]")
            }
        }
        return shouldLogOutData
    }

    /**
     * Outcome of sync() and its helpers. A default instance, with failed false and no response,
     * means there was nothing to apply, as for codes 5001 and 217. response and eTag are set
     * together only on an HTTP 200 with a body; shouldRestart is set when the portal asks for a
     * full sync.
     */
    data class SyncResult(
        val failed: Boolean = false,
        val errorMessage: String? = null,
        val errorCode: Int? = null,
        private val canceled: Boolean = false,
        val shouldRestart: Boolean = false,
        val response: PortalResponse<out PortalData?>? = null,
        val eTag: String? = null
    )

    /**
     * Copies the settings that are kept in TerminalSharedPreferences rather than the database.
     * Each value counts as true only when it reads "true" in any letter case; a missing entry or
     * any other text saves false.
     */
    private fun saveConfigurationSettings(settingArray: ArrayList<NomeSettings>) {
        ZYLog.logLine("Saving configuration settings", "Sync", "")
        val sharedPreferences = TerminalSharedPreferences.getInstance(context)
        /**
         * Example: a CollapseCategoriesInLabeling value of "TRUE" saves true, while "1" or a
         * missing entry saves false.
         */
        val collapseLabelingCategories = settingArray.firstOrNull { it.id == "CollapseCategoriesInLabeling" }?.value?.toBoolean() ?: false
        sharedPreferences.saveBoolean("PREFS_KIOSK_CATEGORIES_COLLAPSED_CONFIG", collapseLabelingCategories)
        val collapseMediaCategories = settingArray.firstOrNull { it.id == "CollapseCategoriesInMedia" }?.value?.toBoolean() ?: false
        sharedPreferences.saveBoolean("PREFS_MEDIA_CATEGORIES_COLLAPSED_CONFIG", collapseMediaCategories)
        val clearSearchInLabeling = settingArray.firstOrNull { it.id == "ClearSearchAfterPrint" }?.value?.toBoolean() ?: false
        sharedPreferences.saveBoolean("PREFS_LABELING_CLEAR_SEARCH", clearSearchInLabeling)
        val sendLogsOnException = settingArray.firstOrNull { it.id == "AutoSendLogsOnException" }?.value?.toBoolean() ?: false
        sharedPreferences.saveBoolean("PREFS_SEND_LOGS_ON_SYNC_FAILURE", sendLogsOnException)
        val requirePinForUsers = settingArray.firstOrNull { it.id == "RequirePinForUsers" }?.value?.toBoolean() ?: false
        sharedPreferences.saveBoolean("PREFS_USER_MANAGEMENT_ENFORCE_PIN_CONFIG", requirePinForUsers)
        /**
         * Runs on every settings sync in which the PIN requirement is true, not just when it
         * changes.
         */
        if (requirePinForUsers) Utilities.setDefaultPinForTerminalUsers(context)
        val hasScaleModels = settingArray.firstOrNull { it.id == "HasScaleModels" }?.value?.toBoolean() ?: false
        sharedPreferences.saveBoolean("PREFS_HAS_SCALE_MODELS", hasScaleModels)
    }

    /**
     * Raises the checklist-changed signal when the server's consumeAdvancedOpsChecklist differs
     * from the stored one. It must run before NomeSettingsManager.saveValues, because after
     * saving, the stored value already equals the incoming one and no change would be seen.
     */
    private fun shouldChangeChecklistFlag(settingsArray: ArrayList<NomeSettings>) {
        // Only acts when the local preference says the server decides this setting; with any other
        // choice the incoming value is ignored here.
        if (UserDefaultManager.getConsumeAdvancedChecklistSetting().equals(ConsumeNewChecklistOptions.SERVER.name, true)) {
            val newConsumeAdvancedChecklist = settingsArray.firstOrNull { it.id == "consumeAdvancedOpsChecklist" }

            newConsumeAdvancedChecklist?.let {
                val stringCurrentConsumeAdvancedChecklist = (NomeSettingsManager.getSettingValue("consumeAdvancedOpsChecklist")?.lowercase(Locale.US) ?: "false")
                val currentConsumeAdvancedChecklist = stringCurrentConsumeAdvancedChecklist.equals("true", ignoreCase = true)
                // A missing stored value counts as false. An incoming null value makes the right
                // side null, which never equals a Boolean, so a null value always raises the
                // signal.
                if (currentConsumeAdvancedChecklist != it.value?.equals("true", ignoreCase = true)) {
                    Utilities.checklistFlagChanged()
                }
            }
        }
    }

    /**
     * Runs one incremental sync for the module and turns the portal's answer into a SyncResult. A
     * pending registration swap or an HTTP 401 sends control to swapRegistrationId or
     * refreshToken, and a successful refresh calls sync again. Settings syncs also save the
     * settings, may log out on a store change and may request a restart for a full sync. Callers
     * apply the payload and store the returned eTag.
     */
    suspend fun sync(module: Module): SyncResult {
        ZYLog.logLine("Syncing in progress...", PortalDataManager::class.java.simpleName, "")
        // An invalid refresh token ends the sync before any request, returning "LOGOUT" with error
        // code 1208.
        if (!Utilities.isNomeRefreshTokenValid(context)) {
            ZYLog.log("Refresh Token", "refersh token not valid")
            val message = "Sync - Refresh token is no longer valid"
            ZYLog.logLine(message, PortalDataManager::class.java.simpleName, "logout the user")
            return SyncResult(failed = true, errorMessage = "LOGOUT", errorCode = 1208)
        } else ZYLog.log("Refresh Token", "refresh token valid")

        // While a registration id swap is pending, no module data is fetched; the swap path runs
        // instead.
        if (NomeUtils.shouldSwapDeviceRegistrationId(context) != null) {
            return swapRegistrationId(module)
        }
        val service = getPortalService()
        // A missing service, for example without a serial number, is reported as a plain failure
        // with no message.
        service ?: return SyncResult(failed = true)
        // The module's stored entity tag is sent as the epoch date; after a reset it is "0",
        // asking for every record.
        val response = ApiUtils.safeApiCall(Dispatchers.IO) {
            when (module) {
                Module.Labeling -> service.getKioskUpdates(epochDateAssignToJson(appSharedPreferences.kioskMenuEtag))
                Module.Timers -> service.getTimersUpdates(epochDateAssignToJson(appSharedPreferences.timersEtag))
                Module.Settings -> service.getSettingsUpdates(epochDateAssignToJson(appSharedPreferences.settingsEtag))
            }
        }
        Log.e("${module.moduleName} sync", response.toString())
        // Network, cancellation and generic errors each post a bus update and end the sync; only
        // Success reads the response further.
        when (response) {
            is ApiUtils.ResultWrapper.NetworkError -> {
                Log.i("${module.moduleName} sync", "failure internet connection")
                val failedSyncInfo = "${module.moduleName} sync failed"
                with(response.exception) {
                    printStackTrace()
                    ZYLog.logLine(
                        failedSyncInfo,
                        PortalDataManager::class.java.simpleName,
                        Unit.toString()
                    )
                }
                MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync failed"))
                return SyncResult(failed = true)
            }
            is ApiUtils.ResultWrapper.CancellationError -> {
                MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync Cancelled"))
                // Only cancellation returns canceled rather than failed, so failed stays false for
                // it.
                return SyncResult(canceled = true)
            }
            is ApiUtils.ResultWrapper.GenericError -> {
                MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync GenericError"))
                return SyncResult(failed = true)
            }
            is ApiUtils.ResultWrapper.Success -> {
                // A Success with a null Response is treated as a plain failure.
                val syncResponse = response.value ?: return SyncResult(failed = true)

                // A missing Etag header is taken as no data change, and the log then skips the
                // response body.
                val eTagHeader = syncResponse.headers()["Etag"]
                ZYLog.log("Sync - header: ${syncResponse.raw().headers}")
                val body = syncResponse.body()
                var logMessage = ""
                // Once the foreign-key email for Labeling or Timers has gone out, the body is no
                // longer logged because the email already carries the details.
                if (eTagHeader != null) {
                    when (module) {
                        Module.Labeling ->
                            logMessage =
                                if (!appSharedPreferences.getKioskMenuForeignKeyEmailSent())
                                    "Sync - Response from server: ${Gson().toJson(syncResponse.body())}"
                                else
                                    "Sync - Response from server - Email sent with all needed details etag = $eTagHeader"
                        Module.Timers ->
                            logMessage =
                                if (!appSharedPreferences.getTimersForeignKeyEmailSent())
                                    "Sync - Response from server: ${Gson().toJson(syncResponse.body())}"
                                else
                                    "Sync - Response from server - Email sent with all needed details etag = $eTagHeader"
                        Module.Settings -> logMessage = "Sync - Response from server: ${Gson().toJson(syncResponse.body())}"
                    }
                } else {
                    logMessage = "Sync - Response from server- eTag is null no data changes,not logging all response body"
                }
                ZYLog.log(logMessage)

                // Stores the portal error code for every successful HTTP answer, or 0 when the
                // body has none, so a stale code from an earlier sync is cleared.
                if (body?.errorCode != null)
                    appSharedPreferences.setSyncErrorCode(body.errorCode!!.toInt())
                else
                    appSharedPreferences.setSyncErrorCode(0)

                // Only Settings responses carry PortalSettingsData; for the other modules this
                // block is skipped.
                if (module == Module.Settings) {
                    if (body?.results is PortalSettingsData) {
                        val results = body.results as PortalSettingsData
                        val settingsArray = results.settingsArray
                        if (settingsArray != null) {
                            //Save settings that are not stored in the database
                            saveConfigurationSettings(settingsArray)
                            ZYLog.logLine("Checking if location number saved locally is the same as the one from the sync", "Sync", "")
                            // Settings are saved when the list is empty, when the store numbers
                            // match, or when a master location code is in use; only a real store
                            // change on a normal terminal logs out instead.
                            if (settingsArray.isEmpty() || !compareStoreNumbers(settingsArray) || appSharedPreferences.getIsMasterLocationCode()) {
                                // toInt throws on a value that is not a number; a missing entry
                                // leaves the user management mode as it was.
                                val newUserManagement = settingsArray.firstOrNull { it.id == "UserManagement" }?.value?.toInt()
                                if (newUserManagement != null) appSharedPreferences.setUserManagement(newUserManagement)
                                ZYLog.log("Saving list of settings - it contains ${settingsArray.size} element(s)")
                                val licenses = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
                                // The checklist flag is checked only when the checklist license is
                                // enabled and not marked coming soon.
                                val isConsumeChecklistEnabled = licenses?.checklist?.enabled == true && licenses.checklist?.comingSoon != true
                                if (settingsArray.isNotEmpty() && isConsumeChecklistEnabled)
                                    shouldChangeChecklistFlag(settingsArray)
                                // Must follow shouldChangeChecklistFlag, which compares against
                                // the values saved before this line.
                                NomeSettingsManager.saveValues(settingsArray)
                            } else {
                                ZYLog.log("Store number changed in nome (location number), logging out")
                                // The true argument is passed for store changes, the same as for
                                // codes 205, 209 and 216 below.
                                Utilities.logout(context, null, true)
                            }
                            // These run on either branch; checkFetchLogsSettings also removes the
                            // fetchLogs entry from settingsArray.
                            checkFetchLogsSettings(settingsArray)
                            checkClearAppData(settingsArray)
                            // A full-sync request returns before the error code and HTTP code
                            // checks, so the response is not handed back for saving.
                            if (logFullSyncEvent(settingsArray)) return SyncResult(shouldRestart = true)
                        }
                    }
                }
                // The portal errorCode is checked before the HTTP status. Codes 205, 207, 209 and
                // 216 log the terminal out and fail with a message; 5001 and 217 end with an empty
                // result that has nothing to save.
                when (body?.errorCode?.toInt()) {
                    205 -> {
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - Device is no longer assigned to a location"))
                        ZYLog.logLine(
                            "${module.moduleName} sync - Device is no longer assigned to a location",
                            PortalDataManager::class.java.simpleName,
                            "response code = ${body?.errorCode}"
                        )
                        Utilities.logout(context, null, true)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_no_longer_assigned))
                    }
                    207 -> {
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - Device is no longer assigned to a location"))
                        ZYLog.logLine(
                            "${module.moduleName} sync - Device is no longer active",
                            PortalDataManager::class.java.simpleName,
                            "response code = ${body?.errorCode}"
                        )
                        Utilities.logout(context, null, false)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_is_no_longer_active))
                    }
                    209 -> {
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - Device is assigned to a new location"))
                        ZYLog.logLine(
                            "${module.moduleName} sync - Device is assigned to a new location",
                            PortalDataManager::class.java.simpleName,
                            "response code = ${body?.errorCode}"
                        )
                        Utilities.logout(context, null, true)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_assigned_to_new_location))
                    }
                    216 -> {
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - Device is deleted from portal"))
                        ZYLog.logLine(
                            "${module.moduleName} sync - Device is deleted from portal",
                            PortalDataManager::class.java.simpleName,
                            "response code = ${body?.errorCode}"
                        )
                        Utilities.logout(context, null, true)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_deleted_from_portal))
                    }
                    5001 -> {
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - Data not modified,Provided epochtime is greater than last sync datetime"))
                        ZYLog.logLine(
                            "${module.moduleName} sync - Data not modified,Provided epochtime is greater than last sync datetime",
                            PortalDataManager::class.java.simpleName,
                            "response code = ${body?.errorCode}"
                        )
                        return SyncResult()
                    }
                    217 -> {//no data published
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - Data menu not published"))
                        ZYLog.logLine(
                            "${module.moduleName} sync - Data menu not published",
                            PortalDataManager::class.java.simpleName,
                            "response code = ${body?.errorCode}"
                        )
                        return SyncResult()
                    }
                }

                // Only HTTP 200 and 401 are handled; any other status falls through to the generic
                // failure at the end.
                when (syncResponse.code()) {
                    200 -> {
                        ZYLog.logLine(
                            "${module.moduleName} sync - response code 200",
                            PortalDataManager::class.java.simpleName,
                            ""
                        )
                        // A 500 or 503 statusCode inside an HTTP 200 body is still treated as a
                        // failure, and its message is saved for display.
                        if (body?.statusCode == 500 || body?.statusCode == 503) {
                            ZYLog.logLine(
                                "${module.moduleName} sync - response code ${body?.statusCode}",
                                PortalDataManager::class.java.simpleName,
                                "Internal Error 500"
                            )
                            appSharedPreferences.setSyncDbErrorMessage(R.string.internal_error_500)
                            MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - response code ${body?.statusCode}"))
                            return SyncResult(failed = true, errorMessage = context.getString(R.string.internal_error_500))
                        }
                        ZYLog.logLine(
                            "eTag = $eTagHeader",
                            PortalDataManager::class.java.simpleName,
                            ""
                        )
                        // The eTag returned here may be null; callers decide what to store as the
                        // next epoch date.
                        return if (body != null) {
                            SyncResult(response = body, eTag = eTagHeader)
                        } else SyncResult(failed = true)
                    }
                    // The token refresh is asked to re-run this sync when it succeeds, so a caller
                    // receives the data of the retried request.
                    401 -> {
                        ZYLog.logLine(
                            "${module.moduleName} sync - need to refresh the token",
                            PortalDataManager::class.java.simpleName,
                            "response code = ${syncResponse.code()}"
                        )
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("${module.moduleName} sync - need to refresh the token"))

                        // When the serial number is unavailable no refresh is attempted and
                        // control reaches the failure below.
                        NomeUtils.getDeviceSerialNumber(context)?.let {
                            Log.e("serial", it)
                            return refreshToken(context, it, true, module)
                        }
                    }
                }
            }
        }

        // Reached for HTTP codes other than 200 and 401, and for a 401 without a serial number.
        return SyncResult(failed = true)
    }

    /**
     * Logs the terminal out when user management is required and the stored store number has no
     * users, or none of its users has a store number. Any exception while checking also logs out,
     * so a failed check counts the same as having no users.
     */
    fun checkIfNoUsersAndLogout() {
        // When user management is required and no user is assigned to this store, log the terminal out
        try {
            if (appSharedPreferences.getUserManagement() == UserManagement.Required) {
                val userArr: List<NomeUser>? = usersDao.getAllUsers(storeNumber)
                ZYLog.logLine("getting all ${userArr?.size ?: 0} users", KioskDataManager::class.java.simpleName, "")
                // Example: two users whose storeNumber values are both empty or null still trigger
                // the logout.
                if (userArr.isNullOrEmpty() || !userArr.any { !it.storeNumber.isNullOrEmpty() }) {
                    ZYLog.log("Logging out the user cause users are empty and user management is required")
                    SubWayApplication.noUsersAssigned = true
                    Utilities.logout(context, false, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The same flag and logout as the normal path are used, so callers cannot tell a
            // failed lookup from an empty one.
            SubWayApplication.noUsersAssigned = true
            Utilities.logout(context, false, false)
            ZYLog.log("Error when trying to check if no users and logout:${e.message}")
        }
    }

    /**
     * Builds the refresh request body; only the serial number is written to the log, not the
     * refresh token.
     */
    internal fun tokenAssignToJson(tokenAssign: RefreshTokenRequest): JsonObject {
        val json = JsonObject()
        json.addProperty("serialNumber", tokenAssign.serialNumber)
        json.addProperty("refreshToken", tokenAssign.refreshToken)
        ZYLog.log("[tokenAssignToJson]: serialNumber = ${tokenAssign.serialNumber}")
        return json
    }

    /**
     * Builds the request body for all three module syncs. With epochDate "0" the result is
     * {"epochDate":"0","includeRemaining":true,"includeAppCreatedUsers":true,"VersionNumber":2}. A
     * null tag becomes a JSON null through Gson's addProperty.
     */
    fun epochDateAssignToJson(epochDate: String?): JsonObject {
        val json = JsonObject()
        json.addProperty("epochDate", epochDate)
        json.addProperty("includeRemaining", true)
        json.addProperty("includeAppCreatedUsers", true)
        json.addProperty("VersionNumber", 2)

        // The whole body is logged, epoch date included.
        ZYLog.log("[epochDateAssignToJson]: $json")
        return json
    }

    /**
     * Request body holding the device serial number.
     */
    internal fun getSwapRegistrationJson(): JsonObject {
        val jsonObject = JsonObject()
        // A missing serial number is written as a JSON null rather than omitted, since Gson's
        // addProperty stores null as JsonNull.
        jsonObject.addProperty("deviceId", NomeUtils.getDeviceSerialNumber(context))
        return jsonObject
    }

    /**
     * Exchanges the stored refresh token for new tokens using the NomeRetrofitClient service
     * rather than PortalService. On a 202 it saves both tokens and the session length, then
     * re-runs sync when doAutoSync is true or swapRegistrationId when false. Every other outcome
     * fails, with "LOGOUT" and the portal code for the listed logout codes, or "Error token
     * Expired" otherwise.
     */
    private suspend fun refreshToken(context: Context, serial: String, doAutoSync: Boolean, module: Module): SyncResult {
        val retrofit = NomeRetrofitClient.getClient(context)
        // Without a Retrofit client no request is made and the result is a plain failure.
        val service = retrofit?.create(NomeRetrofitServices::class.java) ?: return SyncResult(failed = true)
        val refreshTokenRequest = RefreshTokenRequest(serial, TokenCredentials.nomeRefreshToken(context).token())

        // The serial number goes both in the call and in the JSON body built by tokenAssignToJson.
        val response = ApiUtils
            .safeApiCall(Dispatchers.IO) { service.refreshToken(serial, tokenAssignToJson(refreshTokenRequest)) }
        when (response) {

            is ApiUtils.ResultWrapper.NetworkError -> {
                Log.d("${module.moduleName} sync", "unable to refresh token ")
                ZYLog.logLine(
                    "Refreshing token failed - network error",
                    PortalDataManager::class.java.simpleName,
                    ""
                )
                // A network error reports "Error token Expired", the same message as a rejected
                // refresh.
                return SyncResult(
                    failed = true,
                    errorMessage = "Error token Expired"
                )
            }
            is ApiUtils.ResultWrapper.CancellationError -> {
                ZYLog.logLine(
                    "Refreshing token - Canceled",
                    PortalDataManager::class.java.simpleName,
                    ""
                )
                return SyncResult(canceled = true)
            }
            is ApiUtils.ResultWrapper.GenericError -> {
                ZYLog.logLine(
                    "Refreshing token - Received code from server:  ${response.code}}",
                    PortalDataManager::class.java.simpleName,
                    ""
                )
                return SyncResult(
                    failed = true,
                    errorMessage = "Error token Expired"
                )
            }
            is ApiUtils.ResultWrapper.Success -> {
                val syncResponse = response.value
                ZYLog.logLine(
                    "Refreshing token",
                    PortalDataManager::class.java.simpleName,
                    ""
                )
                // Branches on statusCode inside the body, not on the HTTP status, so 202 and 200
                // here are portal values.
                val code = syncResponse.body()?.statusCode
                when (code) {
                    // Both token values are masked as "***" in the logs; only whether each is
                    // present can be seen.
                    202 -> {
                        ZYLog.logLine(
                            "Refreshing token - Received code from server: 202",
                            PortalDataManager::class.java.simpleName,
                            ""
                        )
                        ZYLog.logLine(
                            "Token + " + (syncResponse.body()
                                ?.let {
                                    it.results as TokenRefreshModel?
                                })?.token?.let { "***" }, "", ""
                        )
                        ZYLog.logLine(
                            "Refresh Token + " + (syncResponse.body()
                                ?.let {
                                    it.results as TokenRefreshModel?
                                })?.refreshToken?.let { "***" }, "", ""
                        )
                        Log.e("new tokens", "statusCode = ${syncResponse.body()?.statusCode}")
                        // A successful refresh puts the sync alarm back on its default interval,
                        // undoing any backoff from changeSyncAlarmTime.
                        resetSyncAlarmToFiveMinutes()
                        ZYLog.logLine("Sync Time is " + AppSharedPreferences.getInstance(context).syncAlarmTime, "", "")
                        TokenCredentials.nomeToken(context).setNomeToken(
                            context, (syncResponse.body()
                                ?.let {
                                    it.results as TokenRefreshModel?
                                })?.token
                        )
                        TokenCredentials.nomeRefreshToken(context).setNomeRefreshToken(
                            context, (syncResponse.body()
                                ?.let {
                                    it.results as TokenRefreshModel?
                                })?.refreshToken
                        )
                        val tokenTimeUntilExpiry = Utilities.getTokenExpirySessionLength(context)
                        // When the expiry length cannot be read, 3600 is saved as the session
                        // length.
                        appSharedPreferences.saveOperatorSessionLength(tokenTimeUntilExpiry ?: 3600L)
                        // Re-entering sync or swapRegistrationId uses the new token, because both
                        // build their service from TokenCredentials again.
                        return if (doAutoSync) {
                            sync(module)
                        } else {
                            swapRegistrationId(module)
                        }
                    }
                    200 -> {
                        val errorCode = syncResponse.body()?.errorCode
                        // These portal codes, together with the default alarm reset, turn the
                        // result into "LOGOUT" carrying the portal code so the caller can log out.
                        if (errorCode == 207 || errorCode == 209 || errorCode == 204 || errorCode == 203 ||
                            errorCode == 409 || errorCode == 1208
                        ) {
                            resetSyncAlarmToFiveMinutes()
                            ZYLog.logLine(
                                "Refreshing token - Received code from server: $code  & $errorCode}",
                                PortalDataManager::class.java.simpleName,
                                ""
                            )
                            return SyncResult(failed = true, errorMessage = "LOGOUT", errorCode = syncResponse.body()?.errorCode)
                        }
                        ZYLog.logLine(
                            "Refreshing token - Received code from server:  $code & $errorCode}",
                            PortalDataManager::class.java.simpleName,
                            ""
                        )
                        // Any other errorCode with status 200 is reported as an expired token
                        // without changing the alarm.
                        return SyncResult(failed = true, errorMessage = "Error token Expired")
                    }
                    else -> {
                        // For statusCode 1249, 500 or 503 the next sync is pushed to a random
                        // delay; other codes keep the current alarm time.
                        if (code == 1249 || code == 500 || code == 503) {
                            changeSyncAlarmTime()
                        }
                        ZYLog.logLine(
                            "Refreshing token - Received code from server:  ${code}}",
                            PortalDataManager::class.java.simpleName,
                            ""
                        )
                        return SyncResult(failed = true, errorMessage = "Error token Expired")
                    }
                }
            }
        }
    }

    /**
     * Cancels the sync alarm, saves a new random interval and restarts the alarm with it.
     */
    private fun changeSyncAlarmTime() {
        SyncAlarmManager.cancelSyncAlarm()
        // Picks a whole number of minutes from 10 to 20 and converts it to milliseconds; for
        // example 13 gives 13 * 60 * 1000 = 780000.
        val changeSyncTime = (10..20).random() * 60 * 1000L
        ZYLog.logLine("Changing Sync Alarm Time $changeSyncTime}", PortalDataManager::class.java.simpleName, "")
        AppSharedPreferences.getInstance(context).setSyncAlarmTime(changeSyncTime)
        ZYLog.logLine("Sync Time is " + AppSharedPreferences.getInstance(context).syncAlarmTime, "", "")
        SyncAlarmManager.startSync(false)
    }

    /**
     * Cancels the sync alarm, restores the interval given by resetSyncAlarmTime and starts the
     * alarm again.
     */
    private fun resetSyncAlarmToFiveMinutes() {
        SyncAlarmManager.cancelSyncAlarm()
        ZYLog.logLine("Reset Sync Alarm Time to five minutes", PortalDataManager::class.java.simpleName, "")
        // The stored interval must be reset before startSync so that the restarted alarm uses it.
        AppSharedPreferences.getInstance(context).resetSyncAlarmTime()
        SyncAlarmManager.startSync(false)
    }

    /**
     * Sends the swap request through nomeSwapResponse, using the stored deviceRegistrationID as
     * the serial. A 401 leads to a token refresh that calls this method again; an HTTP 200 that is
     * not a status 500 or 503 logs the terminal out and still ends as a failure.
     */
    private suspend fun swapRegistrationId(module: Module): SyncResult {
        ZYLog.logLine("swapRegistrationId entered", NomeManager::class.java.simpleName, "")
        // The registration id stored in preferences is used here in place of the device serial
        // number read by getPortalService.
        val serial = TerminalSharedPreferences.getInstance(context)
            .getString("deviceRegistrationID", "")

        val token = TokenCredentials.nomeToken(context).token()
        val tenant = TenantManagerGoOps.currentTenant(context)
        // Built directly rather than through getPortalService, so it is never sent with the
        // sync-failure header.
        val service = PortalService.create(context, token, serial, tenant?.key)
        val response = ApiUtils
            .safeApiCall(Dispatchers.IO) { nomeSwapResponse(service, serial) }
        when (response) {
            is ApiUtils.ResultWrapper.NetworkError -> {
                Log.i("swapRegistrationId", "failure internet connection")
                val failedSyncInfo = "swapRegistrationId failed"
                with(response.exception) {
                    printStackTrace()
                    ZYLog.logLine(
                        failedSyncInfo,
                        PortalDataManager::class.java.simpleName,
                        Unit.toString()
                    )
                }
                return SyncResult(failed = true)
            }
            is ApiUtils.ResultWrapper.CancellationError -> {
                Log.i("swapRegistrationId", "CancellationError")
                return SyncResult(canceled = true)
            }
            is ApiUtils.ResultWrapper.GenericError -> {
                Log.i("swapRegistrationId", "GenericError")
                return SyncResult(failed = true)
            }
            is ApiUtils.ResultWrapper.Success -> {
                Log.i("swapRegistrationId", "Success")
                val syncResponse = response.value
                Log.i("swapRegistrationId", "Success $syncResponse")
                val body = syncResponse.body()
                // Unlike sync(), these logout cases are matched on the body's statusCode, not its
                // errorCode.
                when (body?.statusCode) {
                    205 -> {
                        ZYLog.logLine("swapRegistrationId - Device is no longer assigned to a location",
                            PortalDataManager::class.java.simpleName, "")
                        Utilities.logout(context, null, true)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_no_longer_assigned))
                    }
                    207 -> {
                        ZYLog.logLine("swapRegistrationId- Device is no longer active",
                            PortalDataManager::class.java.simpleName, "")
                        Utilities.logout(context, null, false)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_is_no_longer_active))
                    }
                    209 -> {
                        ZYLog.logLine(
                            "swapRegistrationId- Device is assigned to a new location",
                            PortalDataManager::class.java.simpleName, "")
                        Utilities.logout(context, null, true)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_assigned_to_new_location))
                    }
                    216 -> {
                        ZYLog.logLine(
                            "swapRegistrationId - Device is deleted from portal",
                            PortalDataManager::class.java.simpleName, ""
                        )
                        Utilities.logout(context, null, true)
                        return SyncResult(failed = true, errorMessage = context.getString(R.string.terminal_deleted_from_portal))
                    }
                }

                // Any HTTP code other than 200 and 401 skips both branches and ends in the failure
                // below.
                when (syncResponse.code()) {
                    200 -> {
                        ZYLog.logLine(
                            "${module.moduleName} swapRegistrationId - response code 200",
                            PortalDataManager::class.java.simpleName,
                            ""
                        )
                        // A 500 or 503 status saves the error message for display but does not log
                        // out.
                        if (body?.statusCode == 500 || body?.statusCode == 503) {
                            ZYLog.logLine(
                                "${module.moduleName} sync - response code ${body?.statusCode}",
                                PortalDataManager::class.java.simpleName,
                                "Internal Error 500"
                            )
                            appSharedPreferences.setSyncDbErrorMessage(R.string.internal_error_500)
                            return SyncResult(failed = true, errorMessage = context.getString(R.string.internal_error_500))
                        }
                        ZYLog.logLine(
                            "Nome sync server error",
                            PortalDataManager::class.java.simpleName,
                            "in swapRegistrationId error" + syncResponse.code() + " " + response
                        )
                        ZYLog.logLine(
                            "Logout fired due to the following error",
                            PortalDataManager::class.java.simpleName,
                            "in swapRegistrationId error" + syncResponse.code() + " " + response
                        )
                        // The false argument is the same one used for the inactive-device case;
                        // after the logout, control continues to the failure result at the end.
                        Utilities.logout(context, null, false)
                    }
                    401 -> {
                        ZYLog.logLine(
                            "${module.moduleName} swapRegistrationId - need to refresh the token",
                            PortalDataManager::class.java.simpleName,
                            ""
                        )
                        // doAutoSync is false, so a successful refresh repeats the swap instead of
                        // running a module sync.
                        return refreshToken(context, serial!!, false, module)
                    }
                }
            }
        }

        return SyncResult(failed = true)
    }

    /**
     * Callback for changeStore and both access-code resets; onFailure gets the portal errorCode,
     * or null when there was no body or the request failed in transport.
     */
    interface SwapLocationListener {
        fun onSuccess()
        fun onFailure(errorCode: Int?)
    }

    /**
     * Callback for getStoreInfo; onSuccess receives the parsed store details.
     */
    interface StoreInfoListener {
        fun onSuccess(storeInfo: StoreDetails)
        fun onFailure(errorCode: Int?)
    }

    /**
     * Callback for the foreign-key email; its onSuccess and onFailure clear the in-flight flag in
     * sendForeignKeyEmail.
     */
    interface OnSendEmailListener {
        fun onSuccess(message: String)
        fun onFailure(t: Throwable)
    }

    /**
     * Saves templates one at a time on the IO dispatcher. A template whose jsonUrl has not changed
     * and whose label was already downloaded keeps the stored json, so it is not fetched again.
     */
    fun saveLabelTemplatesAsync(labelTemplates: ArrayList<NomeLabelTemplate>): Deferred<Unit> {
        ZYLog.log("Saving list of label templates - it contains ${labelTemplates.size} template(s)")
        // The old templates are read inside the coroutine, so the comparison sees the rows present
        // when the work starts on the IO thread.
        return uiScope.async(bgDispatcher) {
            val oldLabelTemplates = labelTemplateDao.findAll()
            for (newLabelTemplate in labelTemplates) {
                val presentTemplate = oldLabelTemplates?.firstOrNull { it.id == newLabelTemplate.id }
                presentTemplate?.let {
                    // Example: stored jsonUrl "a" downloaded and incoming jsonUrl "a" copies the
                    // json over; an incoming jsonUrl "b" keeps whatever download state the synced
                    // template carries.
                    if (presentTemplate.jsonUrl == newLabelTemplate.jsonUrl && presentTemplate.isLabelDownloaded == true) {
                        newLabelTemplate.json = presentTemplate.json
                        newLabelTemplate.isLabelDownloaded = true
                    }
                }
                // Each template is written separately, matched to its stored row by id.
                labelTemplateDao.insert(newLabelTemplate)
            }
        }
    }

    /**
     * Stamps every size with the store number and current tenant key on the calling thread, then
     * inserts them all in one call on the IO dispatcher.
     */
    fun saveLabelSizeArrayAsync(labelSizes: ArrayList<NomeLabelSizes>): Deferred<Unit> {
        ZYLog.log("Saving list of label sizes - it contains ${labelSizes.size} label size(s)")
        // Changes the caller's objects in place; a null tenant leaves tenantId null.
        labelSizes.forEach {
            it.storeNumber = storeNumber
            it.tenantId = TenantManagerGoOps.currentTenant(context)?.key
        }
        return uiScope.async(bgDispatcher) { labelSizesDao.insertAll(labelSizes) }
    }

    /**
     * Saves label size day-of-week rows, matching stored rows by labelSizeId. When any of the
     * seven day values differs from the stored row, isDownloaded is set to 1 before insert;
     * otherwise the incoming value is kept.
     */
    fun saveLabelSizeDowsAsync(labelSizeDOWs: ArrayList<NomeLabelSizeDows>): Deferred<Unit> {
        ZYLog.log("Saving list of label sizes dows - it contains ${labelSizeDOWs.size}")
        return uiScope.async(bgDispatcher) {
            val oldLabelSizeDows = labelSizeDowsDao.findAll()
            for (newLabelSizeDOWs in labelSizeDOWs) {
                // Only the first stored row with the same labelSizeId is compared; a size with no
                // stored row is inserted unchanged.
                oldLabelSizeDows?.firstOrNull { it.labelSizeId == newLabelSizeDOWs.labelSizeId }?.let {
                    if (it.mon != newLabelSizeDOWs.mon || it.tue != newLabelSizeDOWs.tue || it.wed != newLabelSizeDOWs.wed ||
                        it.thu != newLabelSizeDOWs.thu || it.fri != newLabelSizeDOWs.fri || it.sat != newLabelSizeDOWs.sat || it.sun != newLabelSizeDOWs.sun
                    ) {
                        // Example: stored mon true and incoming mon false with the other days
                        // equal sets isDownloaded to 1.
                        newLabelSizeDOWs.isDownloaded = 1
                    }
                }
                labelSizeDowsDao.insert(newLabelSizeDOWs)
            }
        }
    }

    /**
     * The remaining save methods insert their lists unchanged in one call each on the IO
     * dispatcher, with no merge against stored rows.
     */
    fun saveLabelTemplateSizesAsync(labelTemplateSizes: ArrayList<NomeLabelSizeAssoc>): Deferred<Unit> {
        ZYLog.log("Saving list of label template size associations - it contains ${labelTemplateSizes.size} element(s)")
        return uiScope.async(bgDispatcher) { labelSizeAssoc.insertAll(labelTemplateSizes) }
    }

    fun saveNomeCategoryArrayAsync(categories: ArrayList<NomeCategory>): Deferred<Unit> {
        ZYLog.log("Saving list of labeling categories - it contains ${categories.size} element(s)")
        return uiScope.async(bgDispatcher) { categoryDao.insertAll(categories) }
    }

    fun saveNomeItemArrayAsync(items: ArrayList<NomeItem>): Deferred<Unit> {
        ZYLog.log("Saving list of labeling items - it contains ${items.size} item(s)")
        return uiScope.async(bgDispatcher) { itemDao.insertAll(items) }
    }

    fun saveNomeRecipeArrayAsync(recipeArray: ArrayList<NomeRecipe>): Deferred<Unit> {
        ZYLog.log("Saving list of recipeArray - it contains ${recipeArray.size} element(s)")
        return uiScope.async(bgDispatcher) { nomeRecipeDao.insertAll(recipeArray) }
    }

    fun saveNomeItemRecipeAssocArrayAsync(itemRecipeAssocArray: ArrayList<NomeItemRecipeAssoc>): Deferred<Unit> {
        ZYLog.log("Saving list of itemRecipeAssocArray - it contains ${itemRecipeAssocArray.size} element(s)")
        return uiScope.async(bgDispatcher) { nomeItemRecipeAssocDao.insertAll(itemRecipeAssocArray) }
    }

    fun saveNomeItemRecipeSizeAssocArrayAsync(itemRecipeSizeArrayAssoc: ArrayList<NomeItemRecipeSizeAssoc>): Deferred<Unit> {
        ZYLog.log("Saving list of itemRecipeSizeArrayAssoc - it contains ${itemRecipeSizeArrayAssoc.size} element(s)")
        return uiScope.async(bgDispatcher) { nomeItemRecipeSizeAssocDao.insertAll(itemRecipeSizeArrayAssoc) }
    }

    /**
     * Saves fonts one at a time. For a font already stored, each of the four styles keeps its
     * downloaded state when its URL is unchanged and it was downloaded; otherwise that style's
     * attempt counter goes back to 0. New fonts are inserted as received.
     */
    fun saveFontsArrayAsync(fonts: ArrayList<NomeFonts>): Deferred<Unit> {
        ZYLog.log("Saving list of Fonts  - it contains " + fonts.size + " ")
        return uiScope.async(bgDispatcher) {
            val oldFonts = fontsDao.getAllNomeFonts()
            for (newFont in fonts) {
                val presentTemplate = oldFonts?.firstOrNull { it.id == newFont.id }
                presentTemplate?.let {
                    // Example: same regular URL and downloaded keeps isRegularDownloaded true; a
                    // new regular URL sets regularNumberOfAttempts to 0 and leaves the download
                    // flag as sent by the sync.
                    if (presentTemplate.regularFontURL == newFont.regularFontURL && presentTemplate.isRegularDownloaded == true) {
                        newFont.isRegularDownloaded = true
                    } else newFont.regularNumberOfAttempts = 0

                    if (presentTemplate.italicFontURL == newFont.italicFontURL && presentTemplate.isItalicDownloaded == true) {
                        newFont.isItalicDownloaded = true
                    } else newFont.italicNumberOfAttempts = 0

                    if (presentTemplate.boldFontURL == newFont.boldFontURL && presentTemplate.isBoldDownloaded == true) {
                        newFont.isBoldDownloaded = true
                    } else newFont.boldNumberOfAttempts = 0

                    if (presentTemplate.boldItalicFontURL == newFont.boldItalicFontURL && presentTemplate.isBoldItalicDownloaded == true) {
                        newFont.isBoldItalicDownloaded = true
                    } else newFont.boldItalicNumberOfAttempts = 0
                }
                // Fonts are matched to stored rows by id.
                fontsDao.insert(newFont)
            }
        }
    }

    /**
     * Sends the device logs as a support notification when the fetchLogs setting is true, with the
     * serial number appended to the subject text.
     */
    private fun checkFetchLogsSettings(settingsArray: ArrayList<NomeSettings>?) {
        val fetchLogsSetting = settingsArray?.firstOrNull { it.id == "fetchLogs" }
        fetchLogsSetting?.let {
            // Removes the entry from the caller's list, so later steps that receive settingsArray
            // no longer see it.
            settingsArray?.remove(it)
            if (fetchLogsSetting.value?.toBoolean() == true) {
                // A missing serial number adds nothing to the subject text.
                val emailSubjectField = context.getString(R.string.fetch_logs_serial_number).plus(NomeUtils.getDeviceSerialNumber(context) ?: "")
                SendLogsMethod.newInstance(
                    context
                ).sendSupportNotification(
                    context.getString(R.string.fetch_logs_from_field),
                    "",
                    "",
                    context.getString(R.string.fetch_logs_subject_field),
                    emailSubjectField
                )
            }
        }
    }

    /**
     * Clears the app data when the clearAppData setting reads "true" in any letter case; the entry
     * stays in the list.
     */
    private fun checkClearAppData(settingsArray: ArrayList<NomeSettings>?) {
        val clearAppDataSetting = settingsArray?.firstOrNull { it.id == "clearAppData" }
        clearAppDataSetting?.let {
            if (clearAppDataSetting.value?.toBoolean() == true) {
                Utilities.clearAppData(context)
            }
        }
    }

    /**
     * Returns true when the fullSync setting is true, after resetting the stored epoch dates so
     * the next syncs request everything; sync() then returns shouldRestart.
     */
    private fun logFullSyncEvent(settingsArray: ArrayList<NomeSettings>?): Boolean {
        val fullSync = settingsArray?.firstOrNull { it.id == "fullSync" }
        fullSync?.let {
            if (fullSync.value?.toBoolean() == true) {
                ZYLog.log("Full Sync received from portal")
                // Done before returning so that the restarted syncs already send the reset dates.
                Utilities.resetEpochDate(context)
                ZYLog.log("Etags have been reset to 0")
                return true
            }
        }
        return false
    }
}
