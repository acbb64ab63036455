package com.bridabex.goops.subventory.utilities

/**
 * Names the app identity that the common request headers carry: each service client is built
 * with one of these, and the header builders pick the appName (and appVersion) from it.
 */
class CommonHeaderIdentifier {

    enum class HeaderType {
        DEFAULT,
        COMMON,
        GOVENTORY,
        LICENSE,
        MOCKPOSAGENT
    }
}
