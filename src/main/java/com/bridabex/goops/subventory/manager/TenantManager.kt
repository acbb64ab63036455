/*
 * Keeps track of which tenant is current and stores tenant records in Realm. A tenant has a
 * numeric id and a string key. assignCurrentTenant looks a tenant up by key, or creates one,
 * through findOrCreateTenant. It then writes the tenant's numeric id to UserDefaultsHelper and a
 * serialized copy to AppSharedPreferences. currentTenant reads that id back and resolves it with
 * findTenant. The previous tenant key is stored on its own, separately from the current id.
 */
package com.bridabex.goops.subventory.manager

import android.content.Context
import android.text.TextUtils
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Tenant
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.ArrayList
import java.util.UUID

class TenantManager {

    companion object {


        /**
         * After this call, currentTenant returns null until assignCurrentTenant succeeds again.
         */
        fun resetCurrentTenant(ctx: Context) {

            // clear the current tenant id from user defaults
            UserDefaultsHelper.getInstance(ctx).setTenantId(ctx, null)
        }

        // MARK: - Current

        fun currentTenant(ctx: Context): Tenant? {
            val tenantId = UserDefaultsHelper.getInstance(ctx).tenantId
            // No stored id means no current tenant, so Realm is not queried.
            if (tenantId != null) {
                return findTenant(tenantId)
            }
            return null
        }


        fun previousTenant(ctx: Context) : String? {
            return AppSharedPreferences.getInstance(ctx).getPreviousTenantId()
        }

        fun setPreviousTenant(ctx: Context, tenantKey: String?) {
            // A null key is saved as an empty string, not removed.
            AppSharedPreferences.getInstance(ctx).setPreviousTenantId(tenantKey ?: "")
        }

        /**
         * Looks up by the numeric "id" field, not by the string key.
         */
        fun findTenant(id: Int): Tenant? {
            return RealmService.getInstance().find("id", id, Tenant::class.java)
        }


        /**
         * An empty tenantId returns null and leaves the stored current tenant and its serialized
         * copy as they were.
         */
        fun assignCurrentTenant(ctx: Context, tenantId: String, name: String): Tenant? {
            var tenant: Tenant? = null
            if (!TextUtils.isEmpty(tenantId)) {
                val org = findOrCreateTenant(tenantId, name)
                if (org != null) {
                    // The numeric Realm id is stored, not tenantId, so currentTenant must resolve
                    // it through findTenant.
                    UserDefaultsHelper.getInstance(ctx).setTenantId(ctx, org.id)
                    tenant = org
                }
            }

            if (tenant != null) {
                AppSharedPreferences.getInstance(ctx)
                    .saveCurrentTenant(Utilities.getSerializedTenant(TenantGoOps(tenant)))
            }

            return tenant
        }

        /**
         * An existing tenant with this key only has its name overwritten, so a key maps to at most
         * one record created here.
         */
        fun findOrCreateTenant(tenantId: String, tenantName: String): Tenant? {

            var tenant: Tenant? = findTenantWithKey(tenantId)
            if (tenant != null) {

                // if we find the entry, just update it
                RealmService.getInstance().update {
                    tenant!!.name = tenantName
                }
            } else {
                tenant = createTenant(tenantId, tenantName)
            }

            return tenant
        }

        private fun findTenantWithKey(tenantId: String): Tenant? {
            return RealmService.getInstance().find("key", tenantId, Tenant::class.java)
        }



        fun findAllTenant(): ArrayList<Tenant> {
            return ArrayList(RealmService.getInstance().findAll(Tenant::class.java))
        }



        /**
         * Linear scan that returns the first tenant whose key matches, or null.
         */
        fun findTenantInList(key: String, tenants: ArrayList<Tenant>): Tenant? {

            for (tenant: Tenant in tenants) {
                if (tenant.key == key) return tenant
            }

            return null
        }


        // MARK: - Local


        private fun createTenant(tenantId: String, name: String): Tenant? {

            // The primary key is the Int hash of a random UUID string, for example a value such as
            // -1538024561.
            val id = UUID.randomUUID().toString().hashCode()

            RealmService.getInstance().update {
                val tenant = RealmService.getInstance().createObject(Tenant::class.java, id)
                tenant?.key = tenantId
                tenant.name = name
            }

            // Reads the tenant back by id after the write transaction, so the caller gets the
            // stored object.
            return findTenant(id)
        }

    }


}
