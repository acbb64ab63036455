/*
 * Resolves which API host and which login path the app uses. Two companion functions decide from
 * BuildConfig flags, the SETTINGS_SERVER entry read through TerminalSharedPreferences, and, for
 * the host only, Flavor.isBohaOps(). The constructor calls both functions once and caches the
 * results in two properties, so an instance reflects the settings at the moment it was built. Java
 * callers reach the cached values through the explicit getters or the renamed property getters.
 */
package com.bridabex.goops.nome.parameters

import android.content.Context
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences

/**
 * The Context is used only while the properties are initialised; the instance keeps no reference
 * to it.
 */
class NomeParametersClass(context: Context) {

    companion object {
        //API environments
        private const val PRODUCTION_API_URL = "https://mobile-api-prod.example/"
        /**
         * Each host ends in '/', and the login paths and NomeParameters API paths have no leading
         * slash, so joining a host and a path gives a single separator.
         */
        private const val STAGING_API_URL = "https://mobile-api-staging.example/"
        private const val UNIFIED_API_URL = "https://unified-mobile-api-staging.example/"
        private const val DEV_API_URL = "https://mobile-api-dev.example/"
        private const val INIT_API_URL = "https://mobile-api-init.example/"

        //Production API used by the other flavors
        private const val PRODUCTION_API_ZY_URL = "https://portal-api-prod.example/"

        //Login endpoints
        private const val PRODUCTION_LOGIN_URL = "common/nome-prod/login"
        private const val STAGING_LOGIN_URL = "common/nome/login"
        private const val UNIFIED_LOGIN_URL = "common/nome-aws/login"
        private const val DEV_LOGIN_URL = "common/nome/login"
        private const val INIT_LOGIN_URL = "common/nome-init/login"

        //Environments
        const val UNIFIED_ENVIRONMENT = "Unified"
        const val DEV_ENVIRONMENT = "Development"
        const val STAGING_ENVIRONMENT = "Staging"
        private const val PRODUCTION_ENVIRONMENT = "Production"
        private const val INIT_ENVIRONMENT = "Initialization"


        /**
         * In debug builds and Development builds SETTINGS_SERVER chooses the server: "Dev", "Stag",
         * "Unified" or "Init". A missing value defaults to "Dev". Any other value falls through to
         * production, where the flavor picks the host.
         */
        fun getNomeAPIBaseURL(context: Context): String {
            // Every branch below reassigns url, so this starting value is never returned as-is.
            var url: String = PRODUCTION_API_URL
            // Only debug builds and builds whose BUILD_ENVIRONMENT is "Development" let
            // SETTINGS_SERVER override the host.
            if (BuildConfig.DEBUG || BuildConfig.BUILD_ENVIRONMENT == DEV_ENVIRONMENT) {
                // Only the first read passes the "Dev" default, so a missing entry resolves there.
                // Each later branch creates a new TerminalSharedPreferences and reads the key
                // again; for example, "Stag" fails the first test, matches the second and gives
                // STAGING_API_URL.
                url =
                    if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER", "Dev") == "Dev") {
                        DEV_API_URL
                    } else if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER") == "Stag") {
                        STAGING_API_URL
                    } else if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER") == "Unified") {
                        UNIFIED_API_URL
                    } else if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER") == "Init") {
                        INIT_API_URL
                    } else {
                        // Here, and in the release fallback below, isBohaOps() true gives
                        // PRODUCTION_API_URL and false gives PRODUCTION_API_ZY_URL.
                        if (!Flavor.isBohaOps()) {
                            PRODUCTION_API_ZY_URL
                        } else {
                            PRODUCTION_API_URL
                        }
                    }
            } else if (STAGING_ENVIRONMENT == DEV_ENVIRONMENT) {
                url = STAGING_API_URL
            } else if (UNIFIED_ENVIRONMENT == DEV_ENVIRONMENT) {
                url = UNIFIED_LOGIN_URL
            } else if (INIT_ENVIRONMENT == DEV_ENVIRONMENT) {
                url = INIT_API_URL
            } else {
                // Builds that are neither debug nor Development reach this branch, because each
                // preceding else-if compares two different constant strings.
                if (!Flavor.isBohaOps()) {
                    url = PRODUCTION_API_ZY_URL
                } else {
                    url = PRODUCTION_API_URL
                }
            }
            return url
        }

        fun getNomeLoginURL(context: Context): String {
            // Every path below reassigns loginURL, so this starting value is never returned as-is.
            var loginURL = STAGING_LOGIN_URL
            if (BuildConfig.DEBUG || BuildConfig.BUILD_ENVIRONMENT == DEV_ENVIRONMENT) {
                loginURL =
                    if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER", "Dev") == "Dev") {
                        // DEV_LOGIN_URL and STAGING_LOGIN_URL hold the same path, so "Dev" and
                        // "Stag" differ only in the host that getNomeAPIBaseURL picks.
                        DEV_LOGIN_URL
                    } else if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER") == "Stag") {
                        STAGING_LOGIN_URL
                    } else if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER") == "Unified") {
                        UNIFIED_LOGIN_URL
                    } else if (TerminalSharedPreferences(context).getString("SETTINGS_SERVER") == "Init") {
                        INIT_LOGIN_URL
                    } else {
                        // Unlike the host fallback, the login fallback ignores the flavor: every
                        // flavor gets PRODUCTION_LOGIN_URL here and in the release branch.
                        PRODUCTION_LOGIN_URL
                    }
            } else if (STAGING_ENVIRONMENT == DEV_ENVIRONMENT) {
                loginURL = STAGING_LOGIN_URL
            } else if (UNIFIED_ENVIRONMENT == DEV_ENVIRONMENT) {
                loginURL = UNIFIED_LOGIN_URL
            } else if (INIT_ENVIRONMENT == DEV_ENVIRONMENT) {
                loginURL = INIT_LOGIN_URL
            } else {
                loginURL = PRODUCTION_LOGIN_URL
            }
            return loginURL
        }
    }

    /**
     * The getter rename frees the JVM name getNOME_API_BASE_URL for the explicit function below,
     * which would otherwise clash with Kotlin's generated getter. The value is computed once at
     * construction, so a later change to SETTINGS_SERVER needs a new instance to take effect.
     */
    @get:JvmName("nomeApiBaseUrl")
    val NOME_API_BASE_URL = getNomeAPIBaseURL(context)
    /**
     * The rename likewise frees getNOME_LOGIN, and this value is also fixed at construction.
     */
    @get:JvmName("nomeLogin")
    val NOME_LOGIN = getNomeLoginURL(context)

    /**
     * Returns the cached value rather than recomputing it, so it stays consistent for this
     * instance's lifetime.
     */
    fun getNOME_API_BASE_URL(): String {
        return NOME_API_BASE_URL
    }

    fun getNOME_LOGIN(): String {
        return NOME_LOGIN
    }

}
