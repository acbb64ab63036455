/*
 * Bundles a nullable Tenant list with an optional Throwable, null unless a caller supplies one.
 */
package com.bridabex.goops.viewmodel.data

import com.bridabex.goops.database.entity.Tenant

data class TenantList constructor(
        var tenantList: List<Tenant>?,
        val error: Throwable? = null
)
