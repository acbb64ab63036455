/*
 * Mutable process-wide flags for configuration update progress and last update-check time.
 */
package com.bridabex.goops.subventory

import java.util.Date

object Globals {
    @JvmField
    var SIUpdatingConfiguration : Boolean = false
    @JvmField
    var SILastUpdateCheckTime : Date? = null
}
