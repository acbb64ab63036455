package com.bridabex.goops.nome.models

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.bridabex.goops.database.kiosk.NomeMenu

/**
 * Every field except displayOrder has a default or is required, and isRemoved defaults to false
 * rather than null.
 */
@Entity(tableName = "NomeBatch", foreignKeys = [ForeignKey(entity = NomeMenu::class, parentColumns = ["id"], childColumns = ["menuId"])])
class NomeBatchEntity (
    @PrimaryKey var id: String,
    var menuId: String,
    var name: String,
    var displayOrder: Int? = null,
    var isRemoved: Boolean? = false,
) {
    // The batch table has no draft or completed columns; the batch list sorts by these when set.
    @Ignore var isDraft: Boolean? = null
    @Ignore var isCompleted: Boolean? = null
}
