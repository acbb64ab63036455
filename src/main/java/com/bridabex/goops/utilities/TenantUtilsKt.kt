/*
 * Compares a possibly null tenant's key, ignoring case, with tenant ids stored as string
 * resources. A null tenant or a null key never matches, so each check then returns false.
 */
@file:JvmName("TenantUtilsKt")

package com.bridabex.goops.utilities

import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.subventory.SubWayApplication

fun TenantGoOps?.isSubway(): Boolean {
    return SubWayApplication.getAppContext().getString(R.string.subway_tenant_id)
        .equals(this?.key, true)
}

fun TenantGoOps?.is7Eleven(): Boolean {
    return SubWayApplication.getAppContext().getString(R.string.seven_eleven_tenant_id)
        .equals(this?.key, true)
}

fun TenantGoOps?.isBlaze(): Boolean {
    return SubWayApplication.getAppContext().getString(R.string.blaze_tenant_id)
        .equals(this?.key, true)
}
