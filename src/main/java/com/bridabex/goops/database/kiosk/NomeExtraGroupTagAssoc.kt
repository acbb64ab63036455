package com.bridabex.goops.database.kiosk

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * Join table between extras and group tags: the composite primary key allows each extraId and
 * groupTagId pair to be stored only once.
 */
@Entity(tableName = "NomeExtraGroupTagAssoc", primaryKeys = ["extraId", "groupTagId"], indices = [Index("extraId"), Index("groupTagId")])
data class NomeExtraGroupTagAssoc(
    @ColumnInfo(index = true)
    var extraId: String,
    @ColumnInfo(index = true)
    var groupTagId: String,
) : BaseEntity()
