/*
 * Tells which app variant is running. The three flags test BuildConfig.FLAVOR for a substring,
 * ignoring case, so they stay fixed for the process. JvmName getters and JvmStatic functions give
 * Java callers the same values.
 */
package com.bridabex.goops.utilities

import com.bridabex.goops.BuildConfig
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.utils.system.AppFlavor

object Flavor {
    @get:JvmName("subOps")
    val isSubOps = BuildConfig.FLAVOR.contains("subops", ignoreCase = true)
    @get:JvmName("goOps")
    val isGoOps = BuildConfig.FLAVOR.contains("goops", ignoreCase = true)
    @get:JvmName("bohaOps")
    val isBohaOps = BuildConfig.FLAVOR.contains("accuops", ignoreCase = true)

    @JvmStatic
    fun isSubOps() = isSubOps
    @JvmStatic
    fun isGoOps() = isGoOps
    @JvmStatic
    fun isBohaOps() = isBohaOps

    /**
     * Boha takes priority over Sub, and any flavor that matches neither falls back to Go.
     */
    val flavor: AppFlavor get() =
        if (isBohaOps) {
            AppFlavor.Boha
        } else if (isSubOps) {
            AppFlavor.Sub
        } else {
            AppFlavor.Go
        }

    @JvmStatic
    fun isConnectedToPortal() = isConnectedToPortal

    /**
     * Checked again on every read: true only when the access token is non-null and the refresh
     * token is non-empty; any exception gives false.
     */
    @get:JvmName("connectedToPortal")
    val isConnectedToPortal: Boolean get() = try {
        TokenCredentials.nomeToken(SubWayApplication.getAppContext()).token() != null
                && !TokenCredentials.nomeRefreshToken(SubWayApplication.getAppContext()).token().isNullOrEmpty()
    } catch (e:Exception){ false }
}
