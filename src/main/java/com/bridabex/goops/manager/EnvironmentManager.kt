/*
 * Keeps the terminal's saved server environment in step with the installed build. Migration either
 * converts the legacy version 0 preference keys into an environment or reloads the already-saved
 * one, and then marks the storage as implementation version 1. It can then optionally check the
 * result against BuildConfig.BUILD_ENVIRONMENT. All reads and writes go through
 * TerminalSharedPreferences.serverEnvironment, so getCurrentEnvironment only succeeds once
 * migration or saveSelectedEnvironment has stored a value. Every step is written to both ZYLog and
 * Crashlytics, and a mismatch between saved and build environments is also recorded as a non-fatal
 * exception.
 */
package com.bridabex.goops.manager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences

object EnvironmentManager {

    /**
     * One Crashlytics instance serves both the breadcrumb logging in log and the exception
     * recorded when the saved and build environments disagree.
     */
    val firebase: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Returns true for every build and flavor; no condition is checked.
     */
    @JvmStatic
    fun isEnvironmentSwitchingAllowed() = true

    /**
     * Synchronized on the object, so concurrent callers run the read-migrate-write sequence one at
     * a time instead of interleaving on the same preferences.
     */
    @JvmStatic
    @Synchronized
    fun migrateEnvironmentIfNeeded(onSuccess: (() -> Unit)? = null, onFailure: ((savedEnvironment: Environment, buildEnvironment: Environment) -> Unit)? = null) {

        log("Migrating environment")

        val prefs = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())

        // Version 0 means the environment still lives in the legacy keys. If those yield nothing
        // usable, the build default is stored, so serverEnvironment is non-null after this branch.
        if (prefs.serverEnvironmentImplementationVersion == 0) {
            log("Environment is at version 0")
            val oldPrefsEnvironment = getEnvironmentFromV0Preferences()
            log("Environment from old prefs: $oldPrefsEnvironment")

            prefs.serverEnvironment = oldPrefsEnvironment ?: getDefaultEnvironmentBasedOnBuild()
            prefs.serverEnvironmentImplementationVersion = 1
        } else {
            // Already migrated: reloading applies the current code's values to the saved
            // environment. A null saved environment stays null, yet the version is still set to 1.
            log("Environment does not require explicit migration. Refreshing environment values...")
            val currentEnv = prefs.serverEnvironment
            log("Current Saved environment: $currentEnv")
            prefs.serverEnvironment = currentEnv?.reloaded()
            prefs.serverEnvironmentImplementationVersion = 1
        }

        log("Migrated environment: ${prefs.serverEnvironment}")
        log("Build Environment: ${BuildConfig.BUILD_ENVIRONMENT}")

        // The cross-check only runs when both callbacks are supplied. Passing only one, or calling
        // the parameterless overload, migrates without checking and without invoking either
        // callback.
        if (onSuccess != null && onFailure != null) {
            val migratedEnvironment = prefs.serverEnvironment
            if (migratedEnvironment == null) {
                throw IllegalStateException("Server Environment not set up during migration")
            }

            // The wrappers add logging around the caller's callbacks. On a mismatch, a non-fatal
            // exception is recorded before the caller's onFailure runs.
            crossCheckSavedEnvironmentWithBuildEnvironment(migratedEnvironment, onSuccess = {
                log("The migrated environment matches the environment of the installed build")
                log("${migratedEnvironment.id} will be used")
                onSuccess()
            }, onFailure = { saved: Environment, build: Environment ->
                log("A(n) ${build.id} environment build was installed on top of a build pointing to ${saved.id}")
                firebase.recordException(IllegalStateException("A(n) ${build.id} environment build was installed on top of a build pointing to ${saved.id}"))
                onFailure(saved, build)
            })
        }
    }

    /**
     * Overload for Java callers that migrates but skips the build cross-check.
     */
    @JvmStatic
    fun migrateEnvironmentIfNeeded() = migrateEnvironmentIfNeeded(null, null)

    // Returns the current environment. Throws if no environment has been saved
    @JvmStatic
    fun getCurrentEnvironment(): Environment {

        val prefs = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
        val environment = prefs.serverEnvironment

        if (environment == null) {
            throw IllegalStateException("Server Environment not set up")
        }

        return environment
    }

    // override the currently saved environment with the supplied environment
    @JvmStatic
    fun saveSelectedEnvironment(environment: Environment) {
        log("saveSelectedEnvironment(): saving environment: $environment")

        val prefs = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
        prefs.serverEnvironment = environment
    }

    // refresh saved environment with the latest values (from our code)
    @JvmStatic
    fun refreshSavedEnvironment() {
        // Throws IllegalStateException if nothing has been saved yet, so call this only after
        // migration.
        val currentEnvironment = getCurrentEnvironment()
        log("refreshSavedEnvironment(): current environment: $currentEnvironment")

        // reloading environment to refresh its changes
        val reloadedEnvironment = currentEnvironment.reloaded()

        // save environment
        saveSelectedEnvironment(reloadedEnvironment)
    }

    private fun crossCheckSavedEnvironmentWithBuildEnvironment(
        savedEnvironment: Environment,
        onSuccess: () -> Unit,
        onFailure: (savedEnvironment: Environment, buildEnvironment: Environment) -> Unit,
    ) {
        // Debug builds accept the saved environment unconditionally, whatever BUILD_ENVIRONMENT
        // says.
        if (BuildConfig.DEBUG) {
            log("This is a debug build. The environment read from prefs will be used if it's not null. Otherwise the default environment will be used")
            onSuccess()
            return
        }

        // Comparison is by id, so a reloaded copy still matches its constant. For example, a
        // release Staging build with PRODUCTION saved calls onFailure(saved, STAGING), and an
        // unknown build value throws.
        when (BuildConfig.BUILD_ENVIRONMENT) {
            "Production" -> {
                if (savedEnvironment.id != Environment.PRODUCTION.id) {
                    onFailure(savedEnvironment, Environment.PRODUCTION)
                    return
                }
                onSuccess()
            }

            "Staging" -> {
                if (savedEnvironment.id != Environment.STAGING.id) {
                    onFailure(savedEnvironment, Environment.STAGING)
                    return
                }
                onSuccess()
            }

            "Initialization" -> {
                if (savedEnvironment.id != Environment.INITIALIZATION.id) {
                    onFailure(savedEnvironment, Environment.INITIALIZATION)
                    return
                }
                onSuccess()
            }

            "Unified" -> {
                if (savedEnvironment.id != Environment.UNIFIED.id) {
                    onFailure(savedEnvironment, Environment.UNIFIED)
                    return
                }
                onSuccess()
            }

            "Development" -> {
                // Development builds accept whichever environment is saved
                onSuccess()
            }

            else -> throw IllegalStateException("BUILD_ENVIRONMENT is not specified")
        }
    }

    /**
     * Legacy lookup: portal-connected flavors read a short label from SETTINGS_SERVER, and other
     * flavors read PREFS_SERVER, which may hold a known base URL or a key name. A null return
     * makes the caller fall back to the build default.
     */
    private fun getEnvironmentFromV0Preferences(): Environment? {

        // Just for convinience purpose we'll define the urls here
        val API_BASE_URL_PROD = "https://orders.vendor.example/"
        val API_BASE_URL_STAGING = "https://orders.staging.vendor.example/"
        val API_BASE_URL_DEV = "https://developorders.devhost.example"

        val context = SubWayApplication.getAppContext()

        val prefs = TerminalSharedPreferences.getInstance(context)

        // A missing key yields the empty default, which matches no case below and so produces
        // null.
        val v0PrefServer = prefs.getString("PREFS_SERVER", "")
        val v0PrefServerSettings = prefs.getString("SETTINGS_SERVER", "")

        log("PREFS_SERVER: $v0PrefServer")
        log("SERVER_SETTINGS: $v0PrefServerSettings")

        if (Flavor.isConnectedToPortal()) {
            // The branch-level returns exit the function directly, and the else branch evaluates
            // to null for an unrecognised label.
            return when (v0PrefServerSettings) {
                "Prod" -> return Environment.PRODUCTION
                "Stag" -> return Environment.STAGING
                "Dev" -> return Environment.DEVELOPMENT
                "Init" -> return Environment.INITIALIZATION
                "Unified" -> return Environment.UNIFIED
                else -> {
                    // unknown setting: no environment
                    null
                }
            }
        } else {
            return when (v0PrefServer) {
                API_BASE_URL_PROD -> Environment.PRODUCTION
                "PREFS_PRODUCTION_SERVER" -> Environment.PRODUCTION
                API_BASE_URL_STAGING -> Environment.STAGING
                "PREFS_STAGING_SERVER" -> Environment.STAGING
                API_BASE_URL_DEV -> Environment.DEVELOPMENT
                "PREFS_DEVELOPMENT_SERVER" -> Environment.DEVELOPMENT
                else -> {
                    // Any other value starting with "http", in any letter case, is kept as a
                    // custom environment built from that exact string.
                    if (v0PrefServer.isNotEmpty() && v0PrefServer.startsWith("http", ignoreCase = true)) {
                        return Environment.newCustomEnvironment(v0PrefServer)
                    } else {
                        // do nothing. Go to fallback (default) environment
                        return null
                    }
                }
            }
        }
    }

    /**
     * Default used when no legacy value exists. Development builds choose by flavor: BohaOps gets
     * STAGING, SubOps gets PRODUCTION, and any other flavor gets DEVELOPMENT. An unrecognised
     * BUILD_ENVIRONMENT throws.
     */
    fun getDefaultEnvironmentBasedOnBuild(): Environment {
        return when (BuildConfig.BUILD_ENVIRONMENT) {
            "Production" -> Environment.PRODUCTION
            "Staging" -> Environment.STAGING
            "Initialization" -> Environment.INITIALIZATION
            "Unified" -> Environment.UNIFIED
            "Development" -> {
                when {
                    Flavor.isBohaOps() -> Environment.STAGING
                    Flavor.isSubOps() -> Environment.PRODUCTION
                    else -> Environment.DEVELOPMENT
                }
            }
            else -> throw IllegalStateException("BUILD_ENVIRONMENT is not specified")
        }
    }

    /**
     * Each message goes to the local log with an "Environment-Logs" prefix and to Crashlytics
     * without it, so crash reports carry the migration trail.
     */
    private fun log(message: String) {
        ZYLog.log("Environment-Logs: $message")
        firebase.log(message)
    }
}
