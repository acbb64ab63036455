/*
 * Saves the user-data part of a sync response: it takes the roles wrapper and the ETag from the
 * response and writes modules, permissions, roles and role permissions through SyncDataManager,
 * one batch at a time. Each batch runs on bgDispatcher and is awaited before the next starts.
 * Roles and role permissions are stamped with the current store number and tenant key before they
 * are inserted. The ETag is stored only after every insert finishes, and any exception marks the
 * response as failed.
 */
package com.bridabex.goops.sync

import android.content.Context
import android.text.TextUtils
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.SyncDataManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.RolesData
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * This operation saves the user data: modules, permissions, roles and role permissions
 *
 * @see SyncOperation
 */
class SaveSyncUserData(context: Context, fullResponse: SyncResponse, coroutineScope: CoroutineScope) :
    SyncOperation(context, fullResponse, coroutineScope) {
    /**
     * This is a separate Main-dispatcher scope, not the scope passed to the constructor; each
     * async below switches to bgDispatcher for the insert itself.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    override suspend fun executeOperation() {
        val results = fullResponse.userInfoWrapper
        val etag = fullResponse.syncETag

        saveData(context, results, etag)
    }

    private suspend fun saveData(context: Context, results: RolesData?, etag: String?) {
        try {
            val simpleName = SaveSyncUserData::class.java.simpleName
            ZYLog.logLine("Saving User Data returned from the API...", simpleName, "")
            val syncDataManager = SyncDataManager(context)

            // If there is no current store, tenant or tenant key, the method returns without
            // saving anything and without setting the failed flag.
            val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return
            val tenant = TenantManagerGoOps.currentTenant(context) ?: return
            val tenantId = tenant.key ?: return
            // modules
            results?.modules?.let { modules ->
                val modulesNumber = modules.size
                ZYLog.log("Saving list of Modules - it contains $modulesNumber element(s)")
                // Awaiting each insert keeps a fixed order: modules, permissions, roles, then role
                // permissions.
                uiScope.async(bgDispatcher) {
                    syncDataManager.insertModules(modules)
                }.await()
            }

            // permissions
            results?.permissions?.let { permissions ->
                val permissionsNumber = permissions.size
                ZYLog.log("Saving list of Permissions - it contains $permissionsNumber element(s)")
                uiScope.async(bgDispatcher) {
                    syncDataManager.insertPermissions(permissions)
                }.await()
            }

            // roles
            results?.roles?.let { roles ->
                val rolesNumber = roles.size
                ZYLog.log("Saving list of Roles - it contains $rolesNumber status(es)")
                // This changes the role objects inside the response itself.
                for (role in roles) {
                    role.storeNumber = storeNumber
                    role.tenantId = tenantId
                }
                uiScope.async(bgDispatcher) {
                    syncDataManager.insertRoles(roles)
                }.await()
            }

            // role permissions
            results?.rolePermissions?.let { rolePermissions ->
                val rolePermissionsNumber = rolePermissions.size
                ZYLog.log("Saving list of Role Permissions - it contains $rolePermissionsNumber file(s)")
                for (item in rolePermissions) {
                    item.storeNumber = storeNumber
                    item.tenantId = tenantId
                }
                uiScope.async(bgDispatcher) {
                    syncDataManager.insertRolesPermissions(rolePermissions)
                }.await()
            }

            // ETag
            if (etag != null && !TextUtils.isEmpty(etag)) {
                val userStoreNumber = UserDefaultManager.storeNumber
                AppSharedPreferences.getInstance(context).setEtagUserData(etag, userStoreNumber)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Batches inserted before the exception are not undone here. Only the flag on the
            // shared response records the failure.
            fullResponse.failed = true
            ZYLog.log("Error in saving user sync data")
        }
    }
}
