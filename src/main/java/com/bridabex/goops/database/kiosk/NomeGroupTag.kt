package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table keyed by id; every other column is nullable, so rows may
 * hold only an id and readers must handle nulls.
 */
@Entity
data class NomeGroupTag(
    @PrimaryKey
    var id: String,
    var name: String? = null,
    var description: String? = null,
    var isPrintable: Boolean? = false,
    var storeNumber: String? = null,
    var tenantId: String? = null,
    var ranking: Int? = null,
) : BaseEntity()
