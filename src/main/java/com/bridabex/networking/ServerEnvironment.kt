/*
 * Holds a display label plus two base URLs, one for the orders host and one for the portal host.
 * The companion offers four fixed environments and a production factory. In that factory only the
 * portal host changes with the app flavor. The label is private but, as a data-class constructor
 * property, still takes part in equals, hashCode and toString.
 */
package com.bridabex.networking

import com.bridabex.utils.system.AppFlavor

data class ServerEnvironment(
    private val name: String,
    val zyHostname: String,
    val portalHostname: String
) {

    companion object {
        val dev =
            ServerEnvironment(
                "Dev",
                "https://developorders.platform.example/",
                "https://nome-api-mobile-dev.platform.example/"
            )


        val staging =
            ServerEnvironment(
                "Staging",
                "https://orders.staging.ordering.example/",
                "https://nome-api-mobile-staging.platform.example/"
            )


        /**
         * Init uses the same orders host as Prod and differs only in its portal host.
         */
        val init =
            ServerEnvironment(
                "Init",
                "https://orders.ordering.example/",
                "https://nome-api-mobile-init.platform.example/"
            )

        /**
         * Unified shares its orders host with staging and points its portal at a separate unified
         * host.
         */
        val unified =
            ServerEnvironment(
                "Unified",
                "https://orders.staging.ordering.example/",
                "https://unifiedportal-mobile-api.staging.ordering.example/"
            )


        /**
         * The when is an argument expression, so it must cover every AppFlavor value; adding a
         * flavor will not compile until it gets a host here.
         */
        fun Prod(appFlavor: AppFlavor): ServerEnvironment =
            ServerEnvironment(
                "Prod", "https://orders.ordering.example/", when (appFlavor) {
                    AppFlavor.Boha -> "https://m-api-b.partner.example/"
                    AppFlavor.Go, AppFlavor.Sub -> "https://m-api-portal.ordering.example/"
                }
            )
    }
}
