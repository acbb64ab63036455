/*
 * Holds the results and status of the individual sync calls in one mutable object passed to every
 * sync step. Steps both read inputs from it and write outcomes back: SaveTimersSyncData, for
 * example, reads timersResponse and timersSyncETag, then writes failed and shouldLogOut. A
 * cancelled step sets canceled.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.BrandSyncWrapper
import com.bridabex.goops.database.entity.sync.SyncWrapper
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.nome.models.EPCResponse
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.RolesData
import com.bridabex.inventory.model.Inventory
import com.bridabex.inventory.model.InventoryTemplate

import java.util.Date

class SyncResponse { // This will house the responses from the individual calls
    var kioskResponse: PortalResponse<PortalData>? = null
    var inventoryLastSyncDate: Date? = null
    var inventoryFromSyncDate: Date? = null
    var inventoryTemplateLastSyncDate: String? = null
    var inventories: List<Inventory>? = null
    var inventoryTemplates: List<InventoryTemplate>? = null
    var inventoryToTemplateMap: Map<String, String>? = null
    var settingsResponse: PortalResponse<PortalData>? = null
    var timersResponse: PortalResponse<PortalData>? = null
    var epcResponse: EPCResponse? = null
    var syncETag: String = ""
    /**
     * Passed unchanged, possibly null, to TimersDataManager.saveTimersData whenever timersResponse
     * is set.
     */
    var timersSyncETag: String? = "0"
    var settingsSyncETag: String? = "0"
    var kioskSyncETag: String? = "0"
    var brandSyncETag: String = ""
    /**
     * The three wrappers start as fresh default instances rather than null, so readers get an
     * object unless a step assigns null.
     */
    var brandSyncWrapper: BrandSyncWrapper? = BrandSyncWrapper()
    var syncWrapper: SyncWrapper? = SyncWrapper()
    var userInfoWrapper: RolesData? = RolesData()
    var epcSyncEtag: String? = "0"
    /**
     * The status flags all start false; SaveTimersSyncData overwrites failed on each run that has
     * a timers response.
     */
    var failed: Boolean = false
    /**
     * The error fields stay null until a step assigns them.
     */
    var errorCode: Int? = null
    var errorMessage: String? = null
    var errorDetails: String? = null
    var shouldLogOut: Boolean = false
    var shouldRestart: Boolean = false
    var canceled : Boolean = false


}
