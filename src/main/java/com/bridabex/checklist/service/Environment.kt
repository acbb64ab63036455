/*
 * Holds three fixed server configurations and maps the app flavor, portal connection state and a
 * chosen configuration to a portal address. Callers pick one of the companion presets.
 * getPortalURL compares the value passed in against those presets by data-class equality, so any
 * Environment with the same four values counts as that preset.
 */
package com.bridabex.checklist.service

import com.bridabex.checklist.AppFlavor
import com.bridabex.checklist.ChecklistModule

data class Environment(val baseUrl: String,
                       val uploadUrl: String,
                       val equipmentUrl: String,
                       val useHttp1_1: Boolean) {

    companion object {

        val DEV: Environment = Environment("https://orders.dev.example",
            "https://wa.dev.example",
            "https://serviceapi.example/",
            true)

        val STAGING: Environment = Environment("https://orders.staging.example/",
            "https://wa.staging.example/",
            "https://serviceapi.example/",
            true)
            
        val PRODUCTION: Environment = Environment("https://orders.prod.example/",
            "https://wa.prod.example/",
            "https://serviceapi.example/",
            false)

        /**
         * The flavor is checked first. Sub-ops, or go-ops while not connected, gets the upload
         * host. Go-ops while connected gets the portal list. Any other flavor gets the legacy
         * portal list. For example, go-ops, disconnected, with STAGING yields the staging upload
         * host.
         */
        fun getPortalURL(isConnectedToPortal:Boolean,environment: Environment?): String{
            return if (AppFlavor.isSubOps || (AppFlavor.isGoOps && !isConnectedToPortal)) {
                // A null or unmatched environment falls through to the production address in every
                // branch.
                when (environment) {
                    DEV -> "https://wa.dev.example/"
                    STAGING -> "https://wa.staging.example/"
                    else -> "https://wa.prod.example/"
                }
            }else if (AppFlavor.isGoOps && isConnectedToPortal) {
                when (environment) {
                    DEV -> "https://portal.dev.example/checklist/ops/list/"
                    STAGING -> "https://portal.staging.example/checklist/ops/list/"
                    else -> "https://portal.prod.example/checklist/ops/list/"
                }
            } else {
                when (environment) {
                    DEV -> "https://legacy-portal.dev.example/checklist/ops/list/"
                    STAGING -> "https://legacy-portal.staging.example/checklist/ops/list/"
                    else -> "https://legacy-portal.prod.example/checklist/ops/list/"
                }
            }
        }

    }
}
