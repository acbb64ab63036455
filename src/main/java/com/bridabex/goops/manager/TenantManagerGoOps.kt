/*
 * Resolves the current tenant. It reads the serialized tenant from AppSharedPreferences first. If
 * nothing is there, it falls back to the Realm-backed TenantManager via the application context,
 * wraps the result in TenantGoOps, and saves it back to preferences so later calls read the cached
 * copy. A null context returns null with no lookup.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.TenantManager
import com.bridabex.goops.subventory.realm.pojos.Tenant
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

object TenantManagerGoOps {
    fun currentTenant(context: Context?): TenantGoOps? {
        var tenant: TenantGoOps? = null
        if (context != null) {
            tenant = Utilities.getCurrentTenant(AppSharedPreferences.getInstance(context).currentTenant)

            if (tenant == null) {
                // The fallback uses the application context, while the cache write below uses the
                // caller's context.
                val subwayApplication: Context = SubWayApplication.getAppContext()
                val realmTenant: Tenant? = TenantManager.currentTenant(subwayApplication)
                if (realmTenant != null) {
                    tenant = TenantGoOps(realmTenant)
                    AppSharedPreferences.getInstance(context).saveCurrentTenant(Utilities.getSerializedTenant(tenant))
                }
            }
        }

        return tenant
    }
}
