package com.bridabex.utils.system

/**
 * The product a build is made for: Flavor.flavor picks it from the build flavor, and
 * ServerEnvironment.Prod picks the portal host by it.
 */
enum class AppFlavor {
    Boha,
    Sub,
    Go
}
