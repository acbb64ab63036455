/*
 * Maps a pair of sync status codes to a localized status label taken from the application's string
 * resources.
 */
package com.bridabex.goops.entity

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication

class EPCDataDisplayGrouped(
    val epc: String? = null,
    val atmaSyncStatus: Int?,
    val syncStatus: Int? = 0
) {
    fun getDisplayStatus(): String{
        // The checks run in this order, so syncStatus 0 or 2 shows queued whatever atmaSyncStatus
        // holds, and syncStatus 1 with atmaSyncStatus 0 shows added. A null syncStatus goes
        // straight to the atmaSyncStatus codes 0 to 4, and any other combination gives an empty
        // string.
        return if (this.syncStatus == 1 && this.atmaSyncStatus == null){
            SubWayApplication.getAppContext().getString(R.string.epc_sync_status_processing)
        }else if (this.syncStatus == 0 || this.syncStatus == 2){
            SubWayApplication.getAppContext().getString(R.string.epc_sync_status_queued)
        }else if(this.atmaSyncStatus == 0){
            SubWayApplication.getAppContext().getString(R.string.atma_sync_status_added)
        }else if(this.atmaSyncStatus == 1){
            SubWayApplication.getAppContext().getString(R.string.atma_sync_status_already_exists)
        }else if(this.atmaSyncStatus == 2){
            SubWayApplication.getAppContext().getString(R.string.atma_sync_status_failed)
        }else if(this.atmaSyncStatus == 3){
            SubWayApplication.getAppContext().getString(R.string.atma_sync_status_invalid_item)
        }else if(this.atmaSyncStatus == 4){
            SubWayApplication.getAppContext().getString(R.string.atma_sync_status_missing_master_data)
        }else {
            ""
        }
    }
}
