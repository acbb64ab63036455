/*
 * Holds user roles until run, which looks up the current store number and tenant key and passes
 * all three to SyncDataManager.updateUserRolesDate.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.SyncDataManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.nome.models.UsersRoles

class SaveSyncDataUserRolesArrayUpdate(
    private val context: Context,
    private val syncDataManager: SyncDataManager,
    private val usersRoles: ArrayList<UsersRoles>
) {
    fun run() {
        // If the store number, the tenant or its key is null, run returns without updating
        // anything.
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return
        val tenant = TenantManagerGoOps.currentTenant(context) ?: return
        val tenantId = tenant.key ?: return
        syncDataManager.updateUserRolesDate(
            usersRoles,
            storeNumber,
            tenantId
        )
    }
}
