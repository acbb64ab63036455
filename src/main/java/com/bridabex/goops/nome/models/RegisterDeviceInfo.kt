/*
 * Mutable holder for a registration code, message and serial number, each nullable.
 */
package com.bridabex.goops.nome.models

data class RegisterDeviceInfo(
        var code: Int? = null,
        var message: String? = null,
        var serialNumber: String? = null
)
