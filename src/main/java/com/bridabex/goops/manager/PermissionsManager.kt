/*
 * Answers the app's permission questions from the sign-in type, support-login flag, portal flavor
 * and locally stored roles. The three sign-in checks read shared singletons and need no context,
 * while doesCurrentUserHavePermission needs a current store and tenant before it falls back to a
 * Room role lookup. The fetch methods supply the permission id lists that callers pass into that
 * lookup. addRolesForOldUsers and createUserRole give every device user of the current store who
 * has no role row the store's default role.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.Roles
import com.bridabex.goops.nome.models.UsersRoles
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper.SIUserSignInType.SIUserSignInTypeAccessCode
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.md5
import com.bridabex.sharedcomponents.constants.UserManagement
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

object PermissionsManager {

    /**
     * Because the whole if chain is negated, any early false branch yields true: partner-id
     * sign-in, the modify-settings flag, or (with includeSupport) a support login each allow
     * changes, and only the final else denies them.
     */
    fun canChangeStoreSettings(includeSupport: Boolean = true): Boolean {
        return !if (UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).userSignInType() == SIUserSignInTypePartnerId)
            false
        else if (UserDefaultsHelper.getInstance(
                SubWayApplication.getAppContext()
            ).canModifyStoreSettings()
        )
            false
        else if (includeSupport && AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isSupportLogin())
            false
        else
            true
    }
    /**
     * Negated like the method above, so this returns true for partner-id sign-in or, when
     * includeSupport is true, for a support login, and false otherwise.
     */
    fun isMasterAccessCode(includeSupport: Boolean = true): Boolean {
        return !if (UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).userSignInType() == SIUserSignInTypePartnerId)
            false
        else if (includeSupport && AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isSupportLogin())
            false
        else
            true
    }
    /**
     * Returns true for access-code sign-in or, with includeSupport, a support login.
     */
    fun isAccessCode(includeSupport: Boolean = true): Boolean {
        return !if (UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).userSignInType() == SIUserSignInTypeAccessCode)
            false
        else if (includeSupport && AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isSupportLogin())
            false
        else
            true
    }

    /**
     * A null context, store number or tenant key denies at once, before any database access.
     */
    fun doesCurrentUserHavePermission(context: Context?, listPermissions: ArrayList<Int>, moduleId: String): Boolean {
        return if (context == null) {
            false
        } else {
            val mContext = context
            val mStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
            if (mStoreNumber == null) {
                false
            } else {
                val mTenantId = TenantManagerGoOps.currentTenant(context)?.key
                if (mTenantId == null) {
                    false
                } else {
                    // Portal builds trust the manager flag and non-portal builds trust
                    // isMasterAccessCode(true); either grants every permission without reading
                    // roles.
                    if (Flavor.isConnectedToPortal() && Utilities.isManager(mContext)
                        || !Flavor.isConnectedToPortal() && isMasterAccessCode(true)) {
                        true
                    } else {
                        val appDatabase = AppDatabase.getAppDatabase(mContext)
                        val mUserId = SessionManager(mContext).sessionUserPublicID
                        // A user without roles matches no role permission.
                        val mRoleIds = appDatabase.userRolesDao().getCurrentUserRoles(mStoreNumber, mUserId)?.map { it.roleKey }
                        val mPermissions = appDatabase.rolePermissionDao().getPermissionsForRoles(mStoreNumber, mTenantId, mRoleIds.orEmpty(), moduleId)
                        // Every requested id must be present: with role permissions [1, 2, 3],
                        // fetchEditPermissions() [1, 3] passes but fetchAssignPermissions() [7]
                        // fails. An empty request list passes whenever the DAO returns a list, and
                        // a null list denies.
                        mPermissions?.map { it.permissionId }?.containsAll(listPermissions) ?: false
                    }
                }
            }
        }
    }

    /**
     * Each of the store number, tenant key and default role must exist, or nothing is inserted.
     */
    fun addRolesForOldUsers(context: Context) {
        val appDatabase = AppDatabase.getAppDatabase(context)
        val mStoreNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return
        val mTenantId = TenantManagerGoOps.currentTenant(context)?.key ?: return
        val mRoleId = appDatabase.rolesDao().getDefaultRole(mStoreNumber, mTenantId) ?: return

        val usersRolesList = appDatabase.userRolesDao().getAllUserRoles(mStoreNumber)
        // The double negation keeps a user when the store has no role rows at all or when no row's
        // userKey equals the user's id. With role rows for users A and B and device users A, B and
        // C, only C gets a role.
        val usersList = appDatabase.nomeUsersDao().getAllDeviceUsers(mStoreNumber)?.filterNot{ mUser ->
            !(usersRolesList.isNullOrEmpty() || !usersRolesList.groupBy { it.userKey }.keys.contains(mUser.id))
        } ?: return

        usersList.forEach { nomeUser ->
            val mUserRole = createUserRole(context, mStoreNumber, mTenantId, nomeUser, mRoleId)
            appDatabase.userRolesDao().insert(mUserRole)
        }
    }
    /**
     * Null user or role turns into the text "null" inside the key string but into an empty string
     * in userKey and roleKey.
     */
    private fun createUserRole(context: Context, storeNumber: String, tenantId: String, user: NomeUser?, defaultRole: Roles?): UsersRoles {
        return UsersRoles().apply {
            // Hashing user, role, store and tenant gives the same key for the same combination, so
            // repeated runs produce identical keys.
            key = "${user?.id}${defaultRole?.roleId}$storeNumber$tenantId".md5()
            userKey = user?.id ?: ""
            roleKey = defaultRole?.roleId ?: ""
            // Both timestamps are UTC wall-clock times in the sync format, taken by two separate
            // now() calls.
            createdAt = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC)).toString()
            lastUpdatedAt = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC)).toString()
            createdBy = "${user?.firstName} ${user?.lastName}"
            lastUpdateBy = "${user?.firstName} ${user?.lastName}"
            this.storeNumber = storeNumber
            this.tenantId = tenantId
            this.syncStatus = Utilities.getSyncStatus(context,0)
            this.isRemoved = false
        }
    }

    /**
     * Permission id lists that callers pass to doesCurrentUserHavePermission, which needs every id
     * in a list; edit and add each need two ids.
     */
    fun fetchEditPermissions(): ArrayList<Int> {
        return arrayListOf(
                1,
                3)
    }

    fun fetchAssignPermissions(): ArrayList<Int> {
        return arrayListOf(7)
    }

    fun fetchAddPermissions(): ArrayList<Int> {
        return arrayListOf(
                1,
                2)
    }

    fun fetchDeletePermissions(): ArrayList<Int> {
        return arrayListOf(4)
    }

    fun fetchAdvancedPermissions(): ArrayList<Int> {
        return arrayListOf(6)
    }

    fun fetchViewReportsPermissions(): ArrayList<Int> {
        return arrayListOf(5)
    }

    /**
     * A null moduleId is never in the module list, so it only requires a session when user
     * management is Required on a portal build.
     */
    fun sessionIsRequired(context: Context, moduleId: String? = null): Boolean {
        val userManagement: UserManagement = AppSharedPreferences.getInstance(context).userManagement

        // Non-portal builds ignore the stored UserManagement setting and use the module list
        // alone.
        return if (!Flavor.isConnectedToPortal()) {
            // module ids that need a signed-in user
            val requiredModules = listOf(
                "12",
                "3",
                "11",
                "2",
                "15"
            )
            requiredModules.contains(moduleId)
        } else {
            when (userManagement) {
                UserManagement.Required -> {
                    true
                }
                // Partial uses the same module list as non-portal builds, so a change to one list
                // should match the other.
                UserManagement.Partial -> {
                    val requiredModules = listOf(
                        "12",
                        "3",
                        "11",
                        "2",
                        "15"
                    )
                    requiredModules.contains(moduleId)
                }
                UserManagement.Off -> {
                    false
                }
            }
        }
    }
}
