/*
 * Mutable store record that nests a StoreAddress. Every field, including the address, is nullable
 * and defaults to null.
 */
package com.bridabex.goops.nome.models

data class StoreDetails(
        var locationId: Int? = null,
        var description: String? = null,
        var phoneNumber: String? = null,
        var storeNumber: String? = null,
        var name: String? = null,
        var email: String? = null,
        var address: StoreAddress? = null
)
