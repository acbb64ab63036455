package com.bridabex.inventory.integration

import com.bridabex.inventory.model.StoreConfig

interface SessionProvider {
    fun shouldBlockPrinting(): Boolean
    /**
     * Nullable, so there may be no main location configured.
     */
    fun getMainLocationConfig(): StoreConfig?
    fun getSubLocationsConfig(): List<StoreConfig>
}
