package com.bridabex.goops.database.entity.sync

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

/**
 * Prepping products configuration of a store, kept as the raw JSON the server sent.
 */
@Entity
class PreppingProductsConfiguration() : BaseSyncModel(), java.io.Serializable {

    @PrimaryKey
    @NonNull lateinit var key: String

    var rawJson: String? = null
}
