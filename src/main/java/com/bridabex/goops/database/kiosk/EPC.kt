/*
 * Room row in table epc holding a gtin and request id; syncStatus and deviceSyncStatus default to
 * 0, atmaSyncStatus to null.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "epc")
data class EPC(
    @PrimaryKey(autoGenerate = false)
    var id: String,

    var reportId:String? = null,
    var date: Long? = null,
    var gtin: String,
    var requestId: String,
    var syncStatus: Int? = 0,
    var deviceSyncStatus: Int?= 0,
    var atmaSyncStatus:Int?= null,
    var isRemoved: Boolean = false

) {
}
