/*
 * Mutable postal address whose seven parts are all nullable strings that default to null.
 */
package com.bridabex.goops.nome.models

data class StoreAddress(
        var address1: String? = null,
        var address2: String? = null,
        var city: String? = null,
        var state: String? = null,
        var zipCode: String? = null,
        var country: String? = null,
        var countryISOCode: String? = null
)
