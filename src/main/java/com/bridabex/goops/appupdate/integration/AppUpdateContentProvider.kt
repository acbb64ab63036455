/*
 * Feeds the app-update library the app name, tenant, store, device, version and server details it
 * asks for by delegating to the app's own managers and utilities. Values whose sources can be
 * null, such as the store number and the serial number, are turned into empty strings. The tenant
 * id is the one value passed on as nullable. Every call reads fresh values, so tenant, store and
 * environment changes show up on the next request.
 */
package com.bridabex.goops.appupdate.integration

import android.content.Context
import com.bridabex.appupdate.integration.AppContentProvider
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.utilities.Flavor

class AppUpdateContentProvider(
    private val context: Context
) : AppContentProvider {
    override fun getHeaderAppName(): String {
        // SubOps is checked before BohaOps. Any other flavor gets "GoOps" here but "GoOpsAndroid"
        // in getAndroidAppName.
        return if (Flavor.isSubOps()) "SubOps" else if (Flavor.isBohaOps()) "BohaOps" else "GoOps"
    }

    override fun getAndroidAppName(): String {
        return if (Flavor.isSubOps()) "SubOps" else if (Flavor.isBohaOps()) "BohaOps" else "GoOpsAndroid"
    }

    // Key of the current tenant, or null when none is set
    override fun getTenantId(): String? {
        return TenantManagerGoOps.currentTenant(context)?.key
    }

    // Returning Global Store
    override fun getStoreId(): String {
        // A null store number becomes an empty string.
        return SubWayApplication.getCurrentStoreNumber().orEmpty()
    }

    // Returning Global Instance Id
    override fun getAppInstanceId(): String {
        return UserDefaultsHelper.getInstance(context).appInstanceId(context)
    }

    // Returning Global Serial Id

    override fun getDeviceSerialNumber(): String {
        // A null serial number becomes an empty string.
        return NomeUtils.getDeviceSerialNumber(context).orEmpty()
    }

    override fun getDeviceName(): String {
        return Utilities.getUtilities().getDeviceName(false)
    }

    override fun deviceSystemName(): String {
        return Utilities.getUtilities().deviceSystemName()
    }

    override fun deviceSystemVersion(): String {
        return Utilities.getUtilities().deviceSystemVersion()
    }

    override fun deviceModel(): String {
        return Utilities.getUtilities().deviceModel()
    }

    override fun deviceLocalizedModel(): String {
        return Utilities.getUtilities().deviceLocalizedModel()
    }

    override fun getVersionName(): String {
        return Utilities.getUtilities().getVersionName(context)
    }

    override fun getVersionCode(): String {
        return Utilities.getUtilities().getVersionCode(context)
    }

    override fun getBaseURL(): String {
        // The URL follows whichever environment is current when this is called.
        return EnvironmentManager.getCurrentEnvironment().nomeBaseUrl
    }

}
