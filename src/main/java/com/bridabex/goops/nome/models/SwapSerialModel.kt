/*
 * A mutable data holder for one optional serial number, null until set.
 */
package com.bridabex.goops.nome.models

data class SwapSerialModel(
    var serialNumber : String? = null
)
