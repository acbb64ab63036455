/*
 * Holds the current location's number, address, contact details, time zone and coordinates; the
 * secondary constructor fills it from a Realm Store.
 */
package com.bridabex.goops.entity

import com.google.gson.annotations.Expose
import com.bridabex.goops.subventory.realm.pojos.Store

import java.io.Serializable

/**
 * The current location as the app keeps it in its preferences (serialized with its exposed fields
 * by Utilities.getSerializedStore), built from the Realm store it was chosen from.
 */
data class StoreGoOps (
    @Expose
    var id: Int = 0,

    @Expose
    var number: String? = null,

    @Expose
    var numberStripped: String? = null,

    @Expose
    var address1: String? = null,

    @Expose
    var city: String? = null,

    @Expose
    var state: String? = null,

    @Expose
    var country: String? = null,

    @Expose
    var postalCode: String? = null,

    @Expose
    var email: String? = null,

    @Expose
    var phone: String? = null,

    @Expose
    var timeZone: String? = null,

) : Serializable {

    /**
     * Starts from the all-default primary constructor, then copies each field from the Realm
     * object, latitude and longitude included.
     */
    constructor(store: Store) : this() {
        this.id = store.id
        this.number = store.number
        this.numberStripped = store.numberStripped
        this.address1 = store.address1
        this.city = store.city
        this.state = store.state
        this.country = store.country
        this.postalCode = store.postalCode
        this.email = store.email
        this.phone = store.phone
        this.timeZone = store.timeZone
        this.latitude = store.latitude
        this.longitude = store.longitude
    }

    /**
     * Declared in the body rather than the primary constructor, so the data class's equals,
     * hashCode, copy and toString leave latitude and longitude out.
     */
    @Expose
    var latitude: Double? = null

    @Expose
    var longitude: Double? = null
}
