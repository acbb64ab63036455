/*
 * Defines a Room table row for a currency, keyed by a string id.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Extends BaseEntity, so Room also maps any fields that class declares.
 */
@Entity
data class NomeCurrency(

    @PrimaryKey var id: String,

    var currency: String? = null,

    var code: String? = null

) : BaseEntity()
