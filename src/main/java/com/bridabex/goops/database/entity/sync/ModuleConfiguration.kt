/*
 * Holds two nullable module flags and derives on/off decisions from them, with each check treating
 * null differently.
 */
package com.bridabex.goops.database.entity.sync

data class ModuleConfiguration(
        var enabled: Boolean? = false,
        var comingSoon: Boolean? = false) {

    /**
     * A null comingSoon fails this check but passes isEnabledAndNotComingSoon, and
     * shouldTurnOffModule is false when both flags are null.
     */
    fun isEnabled(): Boolean = enabled == true && comingSoon == false

    fun shouldTurnOffModule(): Boolean = enabled == false || comingSoon == true

    fun isEnabledAndNotComingSoon(): Boolean = enabled == true && comingSoon != true
}
