/*
 * Forwards tenant requests to the repository. The tenant list for an app name is wrapped in a
 * TenantList, and errors become a TenantList that carries the error. Tenant info and clearing
 * stored tenants pass straight through.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.entity.TenantInfo
import com.bridabex.goops.repository.TenantRepository
import com.bridabex.goops.viewmodel.data.TenantList
import io.reactivex.Observable

class TenantViewModel(private val tenantRepository: TenantRepository?) : ViewModel() {

    fun getTenantList(appName: String): Observable<TenantList>? {
        return tenantRepository?.getTenants(
            appName
        )?.map {
            TenantList(it)
        }?.onErrorReturn { TenantList(null, it) }
    }

    fun getTenantInfo(tenantId: String): Observable<TenantInfo>? {
        return tenantRepository?.getTenantInfo(tenantId)
    }

    fun clearAllDbTenants() {
        tenantRepository?.clearDbTenants()
    }
}
