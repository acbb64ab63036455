/*
 * Serializable tenant record whose fields are marked for Gson exposure; the secondary constructor
 * copies id, key and name from a Tenant, leaving imageName empty.
 */
package com.bridabex.goops.entity

import com.google.gson.annotations.Expose
import com.bridabex.goops.subventory.realm.pojos.Tenant

import java.io.Serializable

data class TenantGoOps (
    @Expose
    var id: Int = 0,

    @Expose
    var key: String = "",

    @Expose
    var imageName: String = "",

    @Expose
    var name: String = "",

) : Serializable {

    constructor(tenant: Tenant) : this() {
        this.id = tenant.id
        this.key = tenant.key
        this.name = tenant.name
    }
}
