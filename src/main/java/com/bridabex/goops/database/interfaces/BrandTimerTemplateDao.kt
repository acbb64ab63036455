/*
 * Room queries for brand timer templates, scoped to one tenant except in findAll.
 */
package com.bridabex.goops.database.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.entity.BrandTimerTemplate
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication

@Dao
abstract class BrandTimerTemplateDao: BaseDao<BrandTimerTemplate> {

    /**
     * tenantId defaults to the current tenant's key, or to an empty string when there is no
     * current tenant. The tenant comparison ignores case, while id must match exactly.
     */
    @Query("SELECT * FROM BrandTimerTemplate WHERE tenantId=:tenantId COLLATE NOCASE AND id = :id")
    abstract fun get(id: String, tenantId: String = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key ?: ""): BrandTimerTemplate?

    @Query("SELECT * FROM BrandTimerTemplate WHERE tenantId=:tenantId COLLATE NOCASE")
    abstract fun getAll(tenantId: String = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key ?: ""): List<BrandTimerTemplate>


    /**
     * Ignores tenant entirely and returns template rows from every tenant.
     */
    @Query("SELECT * FROM BrandTimerTemplate")
    abstract fun findAll(): List<BrandTimerTemplate>
}
