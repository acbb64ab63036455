/*
 * Holds the server endpoints the app talks to: one named preset per server tier, plus a custom
 * environment keyed by a base URL the caller supplies. Each preset is a computed companion
 * property that builds a fresh instance from the matching ServerEnvironment hostnames. It picks
 * the checklist portal URL from the session state at that moment. reloaded maps an id back to a
 * freshly built preset, and the two to...Environment methods copy the values into the checklist
 * and inventory module settings.
 */
package com.bridabex.goops.server

import com.google.gson.annotations.SerializedName
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.inventory.service.InventoryEnvironment
import com.bridabex.networking.ServerEnvironment
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * The constructor is private, so code here creates instances only through the presets and
 * newCustomEnvironment.
 */
data class Environment private constructor(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String,
    @SerializedName("zyBaseUrl") @get:JvmName("zyBaseUrlValue") val zyBaseUrl: String,
    @SerializedName("zyWebAdminBaseUrl") val zyWebAdminBaseUrl: String,
    @SerializedName("nomeBaseUrl") @get:JvmName("nomeBaseUrlValue") val nomeBaseUrl: String,
    @SerializedName("nomeLoginUri") val nomeLoginUri: String,
    @SerializedName("checklistPortalBaseUrl") @get:JvmName("checklistPortalBaseUrlValue") val checklistPortalBaseUrl: String,
    @SerializedName("equipmentBaseUrl") val equipmentBaseUrl: String,
    @SerializedName("useHttp1_1") val useHttp1_1: Boolean
){
    fun getZyBaseUrl() = zyBaseUrl
    fun getNomeBaseUrl() = nomeBaseUrl
    fun getChecklistPortalBaseUrl() = checklistPortalBaseUrl

    companion object {
        /**
         * && binds tighter than ||, so this is true when the flavor is portal-connected, or when
         * no user is logged in and the nome flow is active. A logged-in user outside a portal
         * flavor gets false.
         */
        private fun sessionIsConnectedToPortal(): Boolean = Flavor.isConnectedToPortal() || !AppSharedPreferences.getInstance(
            SubWayApplication.getAppContext()).isLoggedIn() && SubWayApplication.getIsNomeFlow()

        /**
         * This is a getter, not a stored value, so each read builds a new instance and the
         * checklist URL follows the current session. When sessionIsConnectedToPortal is false the
         * web admin URL is used; otherwise it uses the portal list URL that isBohaOps chooses.
         */
        val DEVELOPMENT get() = ServerEnvironment.dev.let { serv -> Environment(
            "DEVELOPMENT",
            "Development",
            serv.zyHostname,
            "https://webadmin.dev.example/",
            serv.portalHostname,
            "common/nome/login",
            if (!sessionIsConnectedToPortal()) "https://webadmin.dev.example/" else if (Flavor.isBohaOps()) "https://ops-portal.dev.example/checklist/ops/list/" else "https://portal.dev.example/checklist/ops/list/",
            "https://serviceapi.example/",
            true
        ) }

        val STAGING get() = ServerEnvironment.staging.let { serv -> Environment(
            "STAGING",
            "Staging",
            serv.zyHostname,
            "https://webadmin.staging.example/",
            serv.portalHostname,
            "common/nome/login",
            if (!sessionIsConnectedToPortal()) "https://webadmin.staging.example/" else if (Flavor.isBohaOps()) "https://ops-portal.staging.example/checklist/ops/list/" else "https://portal.staging.example/checklist/ops/list/",
            "https://serviceapi.example/",
            true
        ) }

        val UNIFIED get() = ServerEnvironment.unified.let { serv -> Environment(
            "UNIFIED",
            "Unified",
            serv.zyHostname,
            "https://webadmin.staging.example/",
            serv.portalHostname,
            "common/nome-aws/login",
            if (!sessionIsConnectedToPortal()) "https://webadmin.staging.example/" else if (Flavor.isBohaOps()) "https://ops-portal.staging.example/checklist/ops/list/" else "https://portal.staging.example/checklist/ops/list/",
            "https://serviceapi.example/",
            true
        ) }

        val INITIALIZATION get() = ServerEnvironment.init.let { serv -> Environment(
            "INITIALIZATION",
            "Init",
            serv.zyHostname,
            "https://webadmin.example/",
            serv.portalHostname,
            "common/nome-init/login",
            if (!sessionIsConnectedToPortal()) "https://webadmin.staging.example/" else if (Flavor.isBohaOps()) "https://ops-portal.staging.example/checklist/ops/list/" else "https://portal.staging.example/checklist/ops/list/",
            "https://serviceapi.example/",
            true
        ) }

        /**
         * Hostnames here come from ServerEnvironment.Prod built for the current build flavor, and
         * this is the only preset with useHttp1_1 false.
         */
        val PRODUCTION get() = ServerEnvironment.Prod(Flavor.flavor).let { serv -> Environment(
            "PRODUCTION",
            "Production",
            serv.zyHostname,
            "https://webadmin.example/",
            serv.portalHostname,
            "common/nome-prod/login",
            if (!sessionIsConnectedToPortal()) "https://webadmin.example/" else if (Flavor.isBohaOps()) "https://portal.example/checklist/ops/list/" else "https://portal.example/checklist/ops/list/",
            "https://serviceapi.example/",
            false
        ) }

        /**
         * Only the zy base URL comes from the caller; the other values are copied from
         * DEVELOPMENT, which is rebuilt on every read. The id CUSTOM sends reloaded to its else
         * branch, which keeps zyBaseUrl.
         */
        fun newCustomEnvironment(zyBaseUrl: String): Environment {
            return Environment ("CUSTOM", "Custom", zyBaseUrl,
                DEVELOPMENT.zyWebAdminBaseUrl,
                DEVELOPMENT.nomeBaseUrl, DEVELOPMENT.nomeLoginUri,
                if (!sessionIsConnectedToPortal()) "https://webadmin.dev.example/" else if (Flavor.isBohaOps()) "https://ops-portal.dev.example/checklist/ops/list/" else "https://portal.dev.example/checklist/ops/list/",
                DEVELOPMENT.equipmentBaseUrl,
                DEVELOPMENT.useHttp1_1
            )
        }
    }
    /**
     * The final flag is true only when id is exactly DEVELOPMENT, so a custom environment built on
     * development values still passes false.
     */
    fun toChecklistEnvironment(): ChecklistEnvironment {
        return ChecklistEnvironment(
            zyBaseUrl,
            zyWebAdminBaseUrl,
            equipmentBaseUrl,
            nomeBaseUrl,
            useHttp1_1,
            id == "DEVELOPMENT"
            )
    }
    fun toInventoryEnvironment(): InventoryEnvironment{
        return InventoryEnvironment(
            zyBaseUrl,
            nomeBaseUrl,
            useHttp1_1
        )
    }

    /**
     * Matches the stored name by substring in the order shown, so the first listed id that the
     * name contains wins. An empty or unmatched value falls back to the build default from
     * EnvironmentManager.
     */
    private fun findSavedEnvironment(): Environment {
        return TerminalSharedPreferences.getInstance(
            SubWayApplication.getAppContext()).getString(
            "PREFS_SERVER_ENVIRONMENT", ""
        ).let { name ->
            when {
                name.isEmpty() -> EnvironmentManager.getDefaultEnvironmentBasedOnBuild()
                name.contains("DEVELOPMENT") -> DEVELOPMENT
                name.contains("STAGING") -> STAGING
                name.contains("UNIFIED") -> UNIFIED
                name.contains("INITIALIZATION") -> INITIALIZATION
                name.contains("PRODUCTION") -> PRODUCTION
                else -> EnvironmentManager.getDefaultEnvironmentBasedOnBuild()
            }
        }
    }

    /**
     * Rebuilds from the id instead of returning this, so a deserialized or long-held instance gets
     * URLs computed under the current session. A null id defers to the stored preference.
     */
    fun reloaded() = id.let { id ->
        when (id) {
            null -> findSavedEnvironment()
            "DEVELOPMENT" -> DEVELOPMENT
            "STAGING" -> STAGING
            "UNIFIED" -> UNIFIED
            "INITIALIZATION" -> INITIALIZATION
            "PRODUCTION" -> PRODUCTION
            else -> newCustomEnvironment(zyBaseUrl)
        }}
}
