/*
 * Defines flavor flags, each a case-insensitive substring test on the fixed literal "boha".
 */
package com.bridabex.checklist

object AppFlavor {
    @JvmStatic
    val isSubOps = "boha".contains("sub", ignoreCase = true)
    @JvmStatic
    val isGoOps = "boha".contains("go", ignoreCase = true)
    @JvmStatic
    val isBohaOps = "boha".contains("boha", ignoreCase = true)
}
