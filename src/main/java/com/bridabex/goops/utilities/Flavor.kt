package com.bridabex.goops.utilities

import com.bridabex.goops.BuildConfig
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.utils.system.AppFlavor

object Flavor {
    @JvmStatic
    val isSubOps = BuildConfig.FLAVOR.contains("subops", ignoreCase = true)
    @JvmStatic
    val isGoOps = BuildConfig.FLAVOR.contains("goops", ignoreCase = true)
    @JvmStatic
    val isBohaOps = BuildConfig.FLAVOR.contains("accuops", ignoreCase = true)

    fun getFlavor(): AppFlavor =
        if (isBohaOps) {
            AppFlavor.Boha
        } else if (isSubOps) {
            AppFlavor.Sub
        } else {
            AppFlavor.Go
        }

    @JvmStatic
    val isConnectedToPortal: Boolean get() = try {
        TokenCredentials.nomeToken(SubWayApplication.getAppContext()).token() != null
                && !TokenCredentials.nomeRefreshToken(SubWayApplication.getAppContext()).token().isNullOrEmpty()
    } catch (e:Exception){ false }
}
