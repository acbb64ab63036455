/*
 * Reads one template history row for the current tenant by id, and clears the whole history table
 * across all tenants.
 */
package com.bridabex.goops.database.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.entity.BrandTimerTemplateHistory
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication

@Dao
abstract class BrandTimerTemplateHistoryDao: BaseDao<BrandTimerTemplateHistory> {

    /**
     * Uses the same tenant default and case-insensitive tenant match as the template lookup, and
     * returns null when no row matches.
     */
    @Query("SELECT * FROM BrandTimerTemplateHistory WHERE tenantId=:tenantId COLLATE NOCASE AND id = :id")
    abstract fun get(id: String, tenantId: String = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key ?: ""): BrandTimerTemplateHistory?

    @Query("DELETE FROM BrandTimerTemplateHistory")
    abstract fun deleteAll()
}
