package com.bridabex.inventory.service

/**
 * Provides the base URL and configuration of the services
 */
data class InventoryEnvironment (
        val zyBaseUrl : String,
        val nomeBaseUrl : String,
        val useHttp1_1 : Boolean
)
