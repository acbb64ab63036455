package com.bridabex.goops.database.entity.sync

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

/**
 * Print count report of a custom label template, synced per store.
 */
@Entity
class CustomLabelPrintReport() : BaseSyncModel() {

    @PrimaryKey
    @NonNull lateinit var key: String

    var templateName: String? = null

    var type: Int? = null

    var user: String? = null
}
