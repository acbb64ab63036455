/*
 * Holds one process-wide ChecklistModule that bundles the app context, environment, repository,
 * upload manager, shared preferences and the host's provider objects. initialize builds the
 * dependencies in a fixed order: the SqlDelight context, the database, the two Retrofit services,
 * then the repository and upload manager. Only after all of these are built does it store the
 * module. deinitialize clears translations, deinitializes the repository and drops the module.
 * Callers must call initialize before reading instance or getInstance, which return null until
 * then and again after deinitialize.
 */
package com.bridabex.checklist

import android.content.Context

import com.bridabex.checklist.integration.ErrorReportingProvider
import com.bridabex.checklist.integration.LoggingProvider
import com.bridabex.checklist.integration.ReportProvider
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.integration.UsersProvider
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.SingleRepository
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.checklist.service.retrofit.ChecklistService
import com.bridabex.checklist.service.retrofit.NomeChecklistService
import com.bridabex.checklist.service.retrofit.UploadManager
import com.bridabex.delightUtils.AndroidSqlDelightDependencies
import com.bridabex.localization.EntityLocalizer

class ChecklistModule private constructor(
    val appContext: Context,
    val environment: ChecklistEnvironment,
    val repository: SingleRepository,
    val uploadManager: UploadManager,
    val sessionProvider: SessionProvider,
    val loggingProvider: LoggingProvider,
    val errorReportingProvider: ErrorReportingProvider,
    val usersProvider: UsersProvider,
    val reportProvider: ReportProvider
) {
    /**
     * Assigned in the init block from appContext, so it is ready as soon as the constructor
     * returns.
     */
    val preferences: ChecklistSharedPreferences

    // region Initialization

    companion object {
        /**
         * Set only by initialize and cleared only by deinitialize; null means the module is not
         * initialized.
         */
        private var _instance: ChecklistModule? = null
        private val TAG = ChecklistModule::class.java.simpleName

        fun isInitialized(): Boolean {
            return _instance != null
        }

        fun getInstance(): ChecklistModule? {
            return _instance
        }

        /**
         * JvmName is needed because this property's default JVM getter name, getInstance, would
         * clash with the getInstance function above.
         */
        val instance: ChecklistModule?
            @JvmName("instanceOrNull") get() = _instance

        /**
         * Throws IllegalStateException on a second call unless deinitialize ran in between. If any
         * creation step throws, _instance stays null, so a later call still passes the guard.
         * accountID is passed only to the repository.
         */
        @Synchronized
        fun initialize(
            appContext: Context,
            environment: ChecklistEnvironment,
            sessionProvider: SessionProvider,
            loggingProvider: LoggingProvider,
            errorReportingProvider: ErrorReportingProvider,
            usersProvider: UsersProvider,
            reportProvider: ReportProvider,
            accountID: Int
        ) {
            if (_instance != null)
                throw IllegalStateException("Checklist Module already initialized")

            AndroidSqlDelightDependencies.setContext(appContext)

            val moduleDatabase = ChecklistDatabase.getAppDatabase(appContext)

            val checklistService = ChecklistService.create(appContext, environment, sessionProvider)
            val nomeChecklistService = NomeChecklistService.create(appContext, environment, sessionProvider)

            val checklistRepository = SingleRepository.getInstance(
                appContext, checklistService, nomeChecklistService, sessionProvider,
                environment, accountID
            )

            // The upload manager is given the database directly, while the repository is built
            // from the two services instead.
            val uploadManager = UploadManager.getInstance(
                appContext, moduleDatabase, environment, sessionProvider
            )

            _instance = ChecklistModule(appContext, environment, checklistRepository, uploadManager, sessionProvider, loggingProvider, errorReportingProvider, usersProvider, reportProvider)
        }

        @Synchronized
        fun deinitialize() {
            // With no module, this block and the repository call below are both skipped, so
            // deinitialize does nothing.
            _instance?.let {
                AndroidSqlDelightDependencies.setContext(it.appContext)
                EntityLocalizer.default.clearAllCachedTranslations()
            }
            _instance?.repository?.deinitialize()
            _instance = null
        }
    }

    // endregion

    init {
        this.preferences = ChecklistSharedPreferences.getInstance(appContext)
    }
}
