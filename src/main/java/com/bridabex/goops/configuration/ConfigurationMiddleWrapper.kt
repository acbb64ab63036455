/*
 * Mutable holder for one optional brand string, which is null by default.
 */
package com.bridabex.goops.configuration

class ConfigurationMiddleWrapper (
    var brand : String? = null
)
