/*
 * Extra printer parameters with one nullable flag, null by default.
 */
package com.bridabex.goops.data

data class PrinterExtraParamsModel(
    val connectedWithIpAddress: Boolean? = null
)
