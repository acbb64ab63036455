/*
 * Adapts the checklist module's error-reporting interface to the host app. Breadcrumb messages go
 * to Crashlytics. A foreign-key sync failure can trigger one email plus a support notification
 * with the serialized sync payload attached. A general sync failure can be forwarded to support. A
 * process-wide flag on SubWayApplication stops foreign-key emails from overlapping: it is set when
 * the email call reports Running and cleared on Success or Failure. Whether anything is sent
 * depends on portal settings or stored configuration, shared preferences, support-login state and
 * the build type.
 */
package com.bridabex.goops.checklist.integration

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.ErrorReportingProvider
import com.bridabex.checklist.persistence.database.viewmodels.Resource
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.service.retrofit.SyncWrapper
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.SendLogsMethod
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Callback
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities

class ChecklistErrorReportingProvider : ErrorReportingProvider {
    /**
     * The Crashlytics instance is fetched once per provider and reused for every log call.
     */
    private val crashlytics = FirebaseCrashlytics.getInstance()

    override fun log(message: String) {
        crashlytics.log(message)
    }

    override fun sendForeignKeyErrorEmail(
        context: Context,
        isNomeChecklist: Boolean,
        eTagResponse: String,
        eTagSaved: String?,
        syncWrapper: SyncWrapper,
        onSuccess: () -> Unit,
        onException: (Exception) -> Unit
    ) {
        // While an earlier email is still in progress, this returns without invoking either
        // onSuccess or onException.
        if (SubWayApplication.isSendingChecklistEmailRunning) return
        val foreignKeyEmailSent = ChecklistSharedPreferences.getInstance(context).checklistSyncForeignKeyEmailSent
        // This value is nullable and is later tested with == false, so a missing module instance
        // or session provider blocks sending, just as a support login does.
        val isSupportLogin = ChecklistModule.instance?.sessionProvider?.isSupportLogin(context)

        // On portal builds the setting text goes through toBoolean, so any value other than a
        // case-insensitive "true" disables sending. A missing setting enables it, as does missing
        // stored configuration on other builds.
        val sendEmailOnForeignKeyFailure = if (Flavor.isConnectedToPortal()) {
            NomeSettingsManager.getSettingValue("AutoSendEmailOnException")?.toBoolean() ?: true
        } else {
            ConfigurationManager.getStoredConfiguration(context).appSettings?.sendEmailOnForeignKeyFailure ?: true
        }

        if (sendEmailOnForeignKeyFailure && !foreignKeyEmailSent && isSupportLogin == false) {
            try {
                // The payload is serialized before the email starts and captured by the callback,
                // which writes it to a file only after a Success result.
                val gsonString = Gson().toJson(syncWrapper)
                // With an app name of "App", a Nome checklist gives "App Nome Checklist Sync", and
                // any other checklist gives "App  Checklist Sync" with a double space.
                val subject = "${context.getString(R.string.app_name)} ${if (isNomeChecklist) "Nome" else ""} Checklist Sync"
                Utilities.sendForeignKeyEmailImmediate(context, subject, eTagResponse) { result ->
                    when (result) {
                        is Callback.Running -> {
                            SubWayApplication.isSendingChecklistEmailRunning = true
                        }

                        is Callback.Success -> {
                            SubWayApplication.isSendingChecklistEmailRunning = false
                            val sendLogsMethod = SendLogsMethod.newInstance(context)
                            // The serial-number label is followed by the device serial, or by
                            // nothing when the serial is null.
                            val storeNumber = context.getString(R.string.fetch_logs_serial_number) + (NomeUtils.getDeviceSerialNumber(context) ?: "")
                            val resolutionFlag = context.getString(R.string.app_name) + " Checklist Sync Foreign key issue"
                            val subject = context.getString(R.string.fetch_logs_subject_field)
                            // Create a file with the text and return the path
                            val fileName = Utilities.tmpFileName + eTagResponse
                            val filePath = Utilities.writeTextFile(context, fileName, gsonString ?: "")
                            sendLogsMethod.sendSupportNotification(resolutionFlag, "", "", subject, storeNumber, filePath, 1)
                            // onSuccess runs only after the support notification has been
                            // requested; a Failure result calls neither callback.
                            onSuccess()
                        }

                        is Callback.Failure -> {
                            // Clearing the flag lets the next foreign-key failure try again.
                            SubWayApplication.isSendingChecklistEmailRunning = false
                        }
                    }
                }
            } catch (ex: Exception) {
                // Only exceptions that escape the try block while serializing or starting the
                // email reach here.
                onException(ex)
            }
        }
    }

    /**
     * Sync failures are forwarded only when the user default allows it, the build is not DEBUG,
     * and the stored failure version is null or equals the current version string.
     */
    override fun sendSyncError(context: Context, resource: Resource<Unit>, callback: ((String) -> Unit)?) {
            if (UserDefaultManager.getSendLogsToSupportOnSyncFailure()) {
                val version = com.bridabex.goops.subventory.utilities.Utilities.getUtilities().getVersionName(context)
                val build = com.bridabex.goops.subventory.utilities.Utilities.getUtilities().getVersionCode(context)
                // A version name "2.3" with version code 45 produces "2.3b45"; the callback
                // receives this string once the notification completes.
                val stringToCompare = version + "b" + build

                val lastUserCheckListSyncFailureVersion = ChecklistSharedPreferences.getInstance(context).lastCheckListSyncVersion
                if (!BuildConfig.DEBUG && (lastUserCheckListSyncFailureVersion == null ||
                            lastUserCheckListSyncFailureVersion == stringToCompare)
                ) {
                    val sendLogsMethod = SendLogsMethod.newInstance(context)
                    // The signed-in user name is passed in the first argument position of
                    // sendSupportNotification.
                    val toAddress = UserDefaultsHelper.getInstance(context).userName()
                    // The sync_failed format receives the current store number, or an empty string
                    // when there is none.
                    val subject = String.format(
                        context.getString(R.string.sync_failed),
                        StoreManagerGoOps.currentStoreNumber(context) ?: ""
                    )
                    sendLogsMethod.sendSupportNotification(
                        toAddress, "", "", subject, resource.message ?: ""
                    ) { callback?.invoke(stringToCompare) }
                }
            }
        }
}
