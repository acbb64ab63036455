/*
 * Exposes the session's printing-block flag and store configs for the main and sub locations.
 */
package com.bridabex.inventory.integration

import com.bridabex.inventory.model.StoreConfig

interface SessionProvider {
    fun shouldBlockPrinting(): Boolean
    fun getMainLocationConfig(): StoreConfig
    fun getSubLocationsConfig(): List<StoreConfig>
}
