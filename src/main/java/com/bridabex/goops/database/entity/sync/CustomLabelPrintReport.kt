package com.bridabex.goops.database.entity.sync

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Print count report of a custom label template, synced per store.
 */
@Entity
class CustomLabelPrintReport() : BaseSyncModel() {

    @PrimaryKey
    lateinit var key: String

    var templateName: String? = null

    var type: Int? = null

    var user: String? = null
}
