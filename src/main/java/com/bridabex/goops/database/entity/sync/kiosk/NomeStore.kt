/*
 * Room keeps each store as one row keyed by its non-null id string, and every other column may be
 * null.
 */
package com.bridabex.goops.database.entity.sync.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NomeStore(

    @PrimaryKey var id: String,
    var name: String? = null,
    var description: String? = null,
    var storeNumber: String? = null,
    var phoneNumber: String? = null,
    var addressLine1: String? = null,
    var addressLine2: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zipCode: String? = null,
    var country: String? = null,
    var phoneNumberCountryCode: String? = null,
    var countryISOCode: String? = null,
    var email: String? = null,
    var storeTypeId: Int? = null,
    var storeType: String? = null,
    var isRemoved: Boolean? = false,
    var opsStoreNumber: String? = null
) {

    /**
     * A null name prints as an empty string rather than the word "null".
     */
    override fun toString(): String {
        return name ?: ""
    }

    /**
     * These are known values for storeTypeId, but nothing here checks that a stored id matches
     * either one.
     */
    companion object {
        const val STORE_TYPE_STORE_ID = 1
        const val STORE_TYPE_SUB_LOCATION_ID = 2
    }
}
